/*
 * Lays out a game board as a grid of CasillaView cells and fills them with randomly chosen
 * pictures from the imagenes assets. setPartida must come first: it sizes the grid from the
 * BoardGame, creates the cells, covers them and routes their clicks to the game. startLoading then
 * fixes the tile side from the available space. On a background thread it loads one bitmap per
 * pair, scales them, assigns them to cells from the game grid and finally runs the registered
 * callback. Grid values are 1-based picture indices, 0 for an empty cell and negative for the
 * mirrored picture.
 */
package com.alpha.tilematch.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;

import com.alpha.tilematch.R;
import com.alpha.tilematch.game.BoardGame;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

public class TableroView extends GridLayout {
    private static final String imageNames[] = {
            "aguacate.png",
            "naranja.png",
            "calabaza.png",
            "cono.png",
            "copa.png",
            "cubo.png",
            "galleta.png",
            "globo.png",
            "oso.png",
            "peon.png",
            "perfume.png",
            "telefono.png",
            "uvas.png",
            "vela.png"
    };

    private Bitmap tiles[];
    private int tileSide;
    /**
     * Volatile because the loading thread writes it while isLoaded may be called from other
     * threads.
     */
    private volatile boolean loaded;
    private BoardGame partida;
    private Runnable onImagesLoaded;

    public TableroView(Context context) {
        super(context);
        reset();
    }

    public TableroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reset();
    }

    public TableroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reset();
    }

    /**
     * Scales each tile so its longer side equals maxSize, keeping the aspect ratio: a 200 by 100
     * picture with maxSize 100 becomes 100 by 50. Returns false if a scaled copy cannot be made,
     * leaving the tiles already scaled in place.
     */
    private boolean scaleTiles(int maxSize) {
        int width, height;
        Bitmap bitmap, newBitmap;
        for (int m = 0; m < tiles.length; m++) {
            bitmap = tiles[m];
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            if (width != maxSize || height != maxSize) {
                if (width > height) {
                    height = Math.round((height / (float)width) * maxSize);
                    width = maxSize;
                } else {
                    width = Math.round((width / (float)height) * maxSize);
                    height = maxSize;
                }
                try {
                    newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
                    if (newBitmap == null) return false;
                    tiles[m] = newBitmap;
                } catch (OutOfMemoryError e) {
                    return false;
                }
                // createScaledBitmap may hand back the same object, so only a distinct original is
                // recycled.
                if (bitmap != newBitmap) bitmap.recycle();
            }
        }
        return true;
    }

    private Bitmap loadBitmap(String filename, AssetManager am, BitmapFactory.Options options) {
        Bitmap res = null;
        InputStream stream = null;

        try {
            stream = am.open(filename);
            options.inJustDecodeBounds = false;
            res = BitmapFactory.decodeStream(stream, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }

        return res;
    }

    /**
     * Fills tiles with distinct random pictures, removing each chosen name from the candidate list
     * so it is never picked twice. With retry set, the first failed decode aborts the pass.
     * Otherwise failed names are dropped, and the pass continues while enough names remain for the
     * empty slots.
     */
    private boolean loadImages(String[] files, int maxSize, boolean retry) {
        ArrayList<String> images = new ArrayList<String>(Arrays.asList(files));

        int[][] tablero = partida.getGrid();
        String img;
        int sel;
    //  Si algun valor es < 0, no usar las imagenes originales
        boolean separarImgs = false;
        for(int c = 0; c < partida.getCols() && !separarImgs; c++)
            for(int r = 0; r < partida.getRows() && !separarImgs; r++)
                separarImgs = tablero[r][c] < 0;

    //  Crear una lista con las imagenes originales para borrarlas (despues)
    //  si el modo espejo esta activado.
        List<String> origImages = null;
        // When the grid has mirrored cells, the names listed in imageNames are removed from the
        // candidates, so only other asset files can be used.
        if (separarImgs) {
            origImages = Arrays.asList(imageNames);
            ListIterator<String> j = images.listIterator();
            String name;
            while (j.hasNext()) {
                name = j.next();
                if (origImages.contains(name)) j.remove();
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        Random random = new Random();
        AssetManager am = getContext().getAssets();

        int m;
        String folder = "imagenes";
        Bitmap bitmap;
        boolean success;

        for (m = 0; m < tiles.length; ) {
            String TAG = "Loading m > "+m;
            Log.i(TAG, "len"+tiles.length);
            sel = random.nextInt(images.size());
            img = folder + File.separator +  images.remove(sel);

            bitmap = loadBitmap(img, am, options);

            success = bitmap != null;
            if (!success) {
                Log.i("Loading", "Error " + options.inSampleSize);
                if (retry) return false;
                // For example, with 5 tiles, 2 already loaded and 2 names left, 3 slots cannot be
                // filled, so the pass fails.
                if(images.size() < tiles.length - m) return false;
            } else {
                Log.i("Loading", "success");
                tiles[m] = bitmap;
            }

            // m advances only on success, so a failed slot is tried again with another name.
            if (success) m++;
        }

        return true;
    }

    private void reset() {
        loaded = false;
        tileSide = 0;
    }

    private boolean prepareTiles() {
        String files[];
        int maxSize;

        do {
            // The picture area is the tile side minus padding on both sides: a 120 pixel tile with
            // 10 pixel padding gives 100.
            maxSize = tileSide - 2 *
                    getContext().getResources().getDimensionPixelSize(R.dimen.padding_casilla);

            files = listImages();
            tiles = new Bitmap[partida.getTotalPairs()];
            if (loadImages(files, maxSize, true)) break;
            // After a failed strict pass the first slot is freed, and a pass that skips the
            // images that fail to decode fills the tiles.
            if (tiles.length > 0) {
                if (tiles[0] != null) {
                    tiles[0].recycle();
                    tiles[0] = null;
                }
            }
            if (!loadImages(files, maxSize, false)) { // try to load the rest
                return false;
            } else {
                break;
            }
        } while (true);
        // Pictures are scaled only after every slot has been loaded.
        if (!scaleTiles(maxSize)) return false;

        return true;
    }

    /**
     * Precondicion: Las imagenes estan redimensionadas y guardadas en el array tiles.
     */
    private void fillBoard() {
        int[][] tablero = partida.getGrid();
        int img, r, c;
        boolean reverse;

        for (c = 0; c < partida.getCols(); c++) {
            for (r = 0; r < partida.getRows(); r++) {
                // The grid view has getRows() columns, so child c * rows + r sits in view row c,
                // column r; with 3 rows, tablero[1][2] goes to child 7.
                CasillaView casilla = (CasillaView) this.getChildAt(
                        c * partida.getRows() + r);

                img = tablero[r][c];
                if (img == 0) {
                    casilla.setEmpty();
                } else {
                    // A negative value selects the same picture mirrored, so -2 and 2 both use
                    // tiles[1] and differ only in the flip flag that matches compares.
                    reverse = img < 0;
                    if (img < 0) img = -img;
                    casilla.setBitmap(tiles[img - 1], reverse);
                }
            }
        }
    }

    /**
     * @return Una lista con la ruta de las imagenes disponibles o
     * {@code null} en caso de error.
     */
    private String[] listImages() {
        try {
            return getContext().getAssets().list("imagenes");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private void attachClickListeners() {
        for (int m = 0, ncasillas = this.getChildCount(); m < ncasillas; m++) {
            this.getChildAt(m).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (partida != null) {
                        CasillaView casilla = (CasillaView) view;
                        // Only non-empty cells are passed to the game's selectTile.
                        if (!casilla.isEmpty()) partida.selectTile(casilla);
                    }
                }
            });
        }
    }

    public void startLoading(int totalWidth, int totalHeight) {
        int width = totalWidth / getColumnCount();
        int height = totalHeight / getRowCount();
        // The tile side is the smaller per-cell share of width and height, so the square grid fits
        // both ways: 600 by 900 with 4 columns and 6 rows gives 150 and 150, so 150.
        tileSide = (width < height) ? width : height;

        // Loading and filling run off the caller's thread, and the callback runs on this same
        // thread whether loading succeeded or failed; isLoaded tells which.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(prepareTiles()) {
                    loaded = true;
                    fillBoard();
                }

                if(onImagesLoaded != null) {
                    onImagesLoaded.run();
                }
            }
        }).start();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void uncoverAll() {
        for (int m = 0, ncasillas = this.getChildCount(); m < ncasillas; m++) {
            ((CasillaView)this.getChildAt(m)).setTapada(false);
        }
    }

    public void coverAll() {
        for (int m = 0, ncasillas = this.getChildCount(); m < ncasillas; m++) {
            ((CasillaView)this.getChildAt(m)).setTapada(true);
        }
    }

    /**
     * Skips null slots and bitmaps that are already recycled, so repeated calls do no harm.
     */
    public void recycleTiles() {
        if (tiles != null) {
            for (Bitmap tile : tiles) {
                if (tile != null && !tile.isRecycled()) tile.recycle();
            }
        }
    }

    public int getLadoCasilla() {
        return tileSide;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before startLoading sets tileSide, the parent's specs are used unchanged; afterwards the
        // board is exactly tileSide times the column and row counts.
        if(tileSide > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(
                tileSide * getColumnCount(), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                tileSide * getRowCount(), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setPartida(BoardGame newPartida) {
        partida = newPartida;

        // The view's columns come from the game's rows and its rows from the game's columns, and
        // fillBoard's child index follows the same layout.
        int totalCols = partida.getRows();
        int totalRows = partida.getCols();

        setColumnCount(totalCols);
        setRowCount(totalRows);
        // Adds cells until their count covers the grid; existing children are reused.
        while (getChildCount() < totalCols * totalRows) {
            CasillaView view = new CasillaView(getContext());
            view.setTableroView(this);
            addView(view);
        }
        // New cells start covered, which also makes them clickable, before listeners are attached
        // to every child.
        coverAll();
        attachClickListeners();
    }

    public void setRunnableFinCargaImagenes(Runnable runnable) {
        onImagesLoaded = runnable;
    }
}
