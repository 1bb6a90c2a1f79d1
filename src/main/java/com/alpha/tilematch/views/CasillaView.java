/*
 * Draws one square board cell that shows either a shared covered background or a shared uncovered
 * background with its picture centred on it, optionally mirrored left to right. The owning
 * TableroView must be set with setTableroView before setBitmap, because the cell takes its side
 * length from it both for drawing and in onMeasure. setTapada switches between the two faces and
 * makes only covered cells clickable, and matches compares the picture object and mirror flag of
 * two cells.
 */
package com.alpha.tilematch.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.alpha.tilematch.R;

public class CasillaView extends View {

    /**
     * Shared by every cell and loaded once, on first construction, so their bounds are common to
     * all cells.
     */
    private static Drawable coveredDrawable;
    private static Drawable uncoveredDrawable;
    /**
     * Reset by each new cell in init, so the next setBitmap call resizes the shared drawables to
     * the current tile side.
     */
    private static Boolean boundsSet = false;

    private Bitmap bitmap;
    private float offsetX;
    private float offsetY;
    private TableroView tablero;
    private int tileSize;
    private Paint paint;
    private Matrix flipMatrix;
    private boolean flipped;
    private boolean covered;
    private boolean empty;

    public CasillaView(Context context) {
        super(context);
        init();
    }

    public CasillaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CasillaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        covered = true;
        tileSize = 0;
        paint = new Paint();
        flipMatrix = new Matrix();
        flipped = false;
        empty = false;

        setSoundEffectsEnabled(false); // por defecto las tapadas no emiten sonido

        boundsSet = false;

        if (coveredDrawable == null) {
            coveredDrawable = getResources().getDrawable(R.drawable.
                    drawable_casilla_tapada);
        }
        if (uncoveredDrawable == null) {
            uncoveredDrawable = getResources().getDrawable(R.drawable.
                    drawable_casilla_destapada);
        }
    }

    public void setEmpty() {
        empty = true;
    }

    public void setBitmap(Bitmap bitmap, boolean flipped) {
        this.bitmap = bitmap;
        this.flipped = flipped;
        tileSize = tablero.getLadoCasilla();
        // Integer division centres the picture: a 100 pixel tile with an 81 pixel wide picture
        // gives offsetX 9.
        offsetX = (tileSize - this.bitmap.getWidth()) / 2;
        offsetY = (tileSize - this.bitmap.getHeight()) / 2;
        // Mirroring about x = 0 and then shifting right by width plus offset puts the flipped
        // picture where the plain one would be: with width 80 and offset 10, x in 0..80 maps to
        // -80..0 and then to 10..90.
        flipMatrix.postScale(-1, 1);
        flipMatrix.postTranslate(this.bitmap.getWidth() + offsetX, offsetY);

        if (!boundsSet) { // los drawables son compartidos: sus limites se fijan una sola vez
            boundsSet = true;

            coveredDrawable.setBounds(0, 0, tileSize, tileSize);
            uncoveredDrawable.setBounds(0, 0, tileSize, tileSize);
        }
    }

    public boolean matches(CasillaView cell) {
        // Reference comparison: two cells match only when they hold the same Bitmap object and the
        // same mirror flag.
        return bitmap == cell.bitmap && flipped == cell.flipped;
    }

    public boolean isEmpty() {
        return empty;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Empty cells draw nothing, not even a background.
        if (empty) return;

        if (covered) {
            if (tileSize > 0) { // comprobar que ya se ha calculado
                coveredDrawable.draw(canvas);
            }
        } else {
            uncoveredDrawable.draw(canvas);
            if (bitmap != null) {
                if(flipped) {
                    canvas.drawBitmap(bitmap, flipMatrix, paint);
                } else {
                    canvas.drawBitmap(bitmap, offsetX, offsetY, paint);
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int widthMode;
        int heightSize;
        int heightMode;

        // Once attached to a board, the cell is an exact square of the board's tile side, whatever
        // the parent asks for.
        if (tablero != null) {
            int tileSide = tablero.getLadoCasilla();

            widthMode = MeasureSpec.EXACTLY;
            widthSize = tileSide;
            heightMode = MeasureSpec.EXACTLY;
            heightSize = tileSide;
        } else { // por si acaso no se ha inicializado el TableroView
            widthMode = MeasureSpec.getMode(widthMeasureSpec);
            widthSize = MeasureSpec.getSize(widthMeasureSpec);

            heightMode = MeasureSpec.getMode(heightMeasureSpec);
            heightSize = MeasureSpec.getSize(heightMeasureSpec);
        }

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);

        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    public void setTableroView(TableroView tablero) {
        this.tablero = tablero;
    }

    public void setTapada(boolean covered) {
        this.covered = covered;
        // Only covered cells take clicks, so an uncovered cell cannot be selected again.
        this.setClickable(covered);

        invalidate();
    }
}
