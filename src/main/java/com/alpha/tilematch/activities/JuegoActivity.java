package com.alpha.tilematch.activities;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alpha.tilematch.R;
import com.alpha.tilematch.ads.InterstitialLoader;
import com.alpha.tilematch.dialogs.LoseDialog;
import com.alpha.tilematch.dialogs.MemoryErrorDialog;
import com.alpha.tilematch.dialogs.StartDialog;
import com.alpha.tilematch.dialogs.WinDialog;
import com.alpha.tilematch.game.BoardGame;
import com.alpha.tilematch.game.PairsBoard;
import com.alpha.tilematch.game.QuadBoard;
import com.alpha.tilematch.game.TriplesBoard;
import com.alpha.tilematch.utils.Effects;
import com.alpha.tilematch.utils.Prefs;
import com.alpha.tilematch.utils.Sounds;
import com.alpha.tilematch.views.TableroView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Actividad en la que se juega el juego.
 */
public class JuegoActivity extends BaseActivity {

    /**
     * Color accent aplicado a la barra de progreso en versiones anteriores a Lollipop.
     */
    public static int accentColor;

    /**
     * Material design toolbar.
     */
    private Toolbar toolbar;

    /**
     * Tablero de juego.
     */
    private BoardGame board;

    /**
     * Vista del tablero del juego.
     */
    private TableroView boardView;

    /**
     * Barra del tiempo.
     */
    private ProgressBar timeBar;

    /**
     * Muestra el tiempo actual que se lleva jugando. {@link JuegoActivity#updateTimeTask} es la tarea para actualizarlo.
     */
    private TextView currentTimeText;

    /**
     * Muestra el tiempo máximo especificado por el tablero, en cuanto se puede perder.  {@link JuegoActivity#updateTimeTextTask} es la tarea para actualizarlo.
     */
    private TextView maxTimeText;

    /**
     * Raíz del layout, se utiliza para saber el tamaño máximo que se puede colocar para colocar el tablero.
     */
    private View rootLayout;

    /**
     * El tiempo máximo antes de perder el juego.
     */
    private int maxTime;

    /**
     * El tiempo actual que lleva el juego.
     */
    private int currentTime;

    /**
     * El id del stream del sonido de alerta que suena mientras corre el timer.
     */
    private int tickStreamId;

    /**
     * El id del botón se seleccionó para el tipo de juego.
     */
    private int difficultyId;

    /**
     * El número de juego a mostrar.
     */
    private int levelNumber;

    /**
     * Indica si es la primera vez que se abre esta actividad. En {@link JuegoActivity#onResume()} se revisa si esta vez es la primera y genera {@link JuegoActivity#startButton}.
     */
    private boolean firstResume;

    /**
     * Indica si el sonido y el parpadeo del timer están activos, ver {@link JuegoActivity#setTimerRunning(boolean)}.
     */
    private boolean timerRunning;

    /**
     * Botón de inicio del diálogo inicial; otro hilo espera a que exista.
     */
    private volatile Button startButton;

    /**
     * Anuncio intersticial.
     */
    private InterstitialAd interstitialAd;

    /**
     * {@link Runnable} para actualizar la barra y el texto del tiempo actual.
     */
    private Runnable updateTimeTask;

    /**
     * {@link Runnable} para actualizar el texto del tiempo máximo.
     */
    private Runnable updateTimeTextTask;

    /**
     * Runnable para actualizar el tiempo máximo.
     */
    private Runnable updateMaxTimeTask;

    /**
     * Dado el id especificado miesde el nivel, crea un tablero (en {@link JuegoActivity#board}).
     * @param levelNumber El número de nivel que se debe crear.
     * @param difficultyId El id de botón presionado en modo.
     * @param boardView La vista que debe mostrar el tablero.
     */
    private void createBoard(int levelNumber, int difficultyId, TableroView boardView) {
        int rows, columns;

        // Levels repeat in cycles of ten: 1, 11 and 21 share a 3x4 grid, 2, 12 and 22 share 4x4,
        // and so on. Any number outside 1-9, 11-19 or 21-29 (10, 20, 30 and higher) gets the 6x8
        // grid.
        switch (levelNumber) {
            case 1:
            case 11:
            case 21:
                columns = 3;
                rows = 4;
                break;
            case 2:
            case 12:
            case 22:
                columns = 4;
                rows = 4;
                break;
            case 3:
            case 13:
            case 23:
                columns = 4;
                rows = 5;
                break;
            case 4:
            case 14:
            case 24:
                columns = 4;
                rows = 6;
                break;
            case 5:
            case 15:
            case 25:
                columns = 7;
                rows = 4;
                break;
            case 6:
            case 16:
            case 26:
                columns = 5;
                rows = 6;
                break;
            case 7:
            case 17:
            case 27:
                columns = rows = 6;
                break;
            case 8:
            case 18:
            case 28:
                columns = 5;
                rows = 8;
                break;
            case 9:
            case 19:
            case 29:
                columns = 6;
                rows = 7;
                break;
            default:
                columns = 6;
                rows = 8;
        }

        // Levels 1-10 use pairs, 11-20 triples, and anything above 20 quads. A level 0 or a
        // negative level would still build a PairsBoard here.
        if (levelNumber <= 10)
            board = new PairsBoard(this, columns, rows, difficultyId, boardView);
        else if (levelNumber <= 20)
            board = new TriplesBoard(this, columns, rows, difficultyId, boardView);
        else
            board = new QuadBoard(this, columns, rows, difficultyId, boardView);
    }

    /**
     * Dado el id de modo elegido, retorna el nombre.
     * @param dificultadId El id de modo seleccionado.
     * @return El nombre en el string resource.
     */
    private String getDifficultyName(int dificultadId) {
        switch (dificultadId) {
            case R.id.id_boton_super_facil:
                return getResources().getString(R.string.texto_dificultad_super_facil);
            case R.id.id_boton_normal:
                return getResources().getString(R.string.texto_dificultad_normal);
            case R.id.id_boton_dificil:
                return getResources().getString(R.string.texto_dificultad_dificil);
            default:
                return null;
        }
    }

    /**
     * Dada que la acción en la que se colocó el tiempo máximo ya terminó (el tiempo fue volado a la forma del texto), este coloco en texto y lo hace pulsar.
     */
    private void updateMaxTimeText() {
        maxTimeText.setText(String.valueOf(board.getTimeLimit()));
        Effects.getInstance(this).pulse(maxTimeText);
    }

    /**
     * Acomoda todos los layouts para que el tablero pueda mostrar todas las imágenes.
     */
    private void layoutBoard() {
        int totalWidth = rootLayout.getWidth();
        int totalHeight = rootLayout.getHeight();

        int horizontalMargin = getResources().getDimensionPixelSize(R.dimen.margen_tablero_horizontal);
        int verticalMargin = getResources().getDimensionPixelSize(R.dimen.margen_tablero_vertical);
        int boardWidth = totalWidth - horizontalMargin * 2;
        // The board gets what is left of the root after the margins on both sides and the toolbar,
        // time bar and banner heights. For example, 1080 wide with 16 px margins gives 1048. This
        // is only valid once layout has run, which is why it is called from onPreDraw.
        int boardHeight = totalHeight - verticalMargin * 2 - toolbar.getHeight() - timeBar.getHeight() - adBanner.getHeight();

        boardView.startLoading(boardWidth, boardHeight);
        boardView.requestLayout();
    }

    /**
     * Lo lanza el board view luego de que termine de cargar todas las imágenes.
     * @return El {@link Runnable} adecuado para hacer las cosas luego de que cargó el tablero. Ver función para conocer las tareas específicas.
     */
    private Runnable createBoardLoadTask() {
        return new Runnable() {
            @Override
            public void run() {
                // The memory-error dialog is queued here, and the start button stays disabled.
                if (!boardView.isLoaded()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MemoryErrorDialog.showMemoryError(JuegoActivity.this, new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            });
                        }
                    });
                    return;
                }
                // Busy-waits on a worker thread until onResume has stored the start dialog's
                // button; startButton is volatile so this loop sees that write. If the dialog
                // never appears, the loop never ends.
                while (startButton == null){
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startButton.setText(R.string.texto_boton_dialogo_inicial_comenzar);
                        startButton.setEnabled(true);
                    }
                });
            }
        };
    }

    /**
     * @return Un {@link Runnable} para actualizar las barras y textos con el tiempo que se lleva.
     */
    private Runnable createTimeTask() {
        return new Runnable() {
            @Override
            public void run() {
                currentTimeText.setText(String.valueOf(currentTime));
                timeBar.setProgress(currentTime);
            }
        };
    }

    /**
     * @return El {@link Runnable} para hacer el efecto de fly para el tiempo extra, y actualizar el tiempo máximo.
     */
    private Runnable createMaxTimeTask() {
        return new Runnable() {
            @Override
            public void run() {
                timeBar.setMax(maxTime);
                // The bar max changes right away, but the text only changes when the fly animation
                // finishes and runs updateTimeTextTask.
                Effects.getInstance(JuegoActivity.this).flyTo(updateTimeTextTask, extraTimeLabels, maxTimeText);
            }
        };
    }

    /**
     * Un {@link Runnable} que actualiza el tiempo máximo, no el fly hacia el texto, usualmente en {@link JuegoActivity#createMaxTimeTask()} se lanza luego de acabar de hacer el fly.
     */
    private Runnable createTimeTextTask() {
        return new Runnable() {
            @Override
            public void run() {
                updateMaxTimeText();
            }
        };
    }

    /**
     * Vistas para las vistas que van a hacer fly para mostrar el tiempo extra bonus.
     */
    private ArrayList<TextView> extraTimeLabels;

    /**
     * Actualiza el {@link JuegoActivity#currentTime} con el tiempo de juego actual que se lleva.
     * @param timeElapsed El tiempo que se ha llevado jugando actualmente.
     */
    public void setCurrentTime(int timeElapsed) {
        currentTime = timeElapsed;
        // This may be called from the board's timer thread, so UI updates are posted to the UI
        // thread.
        runOnUiThread(updateTimeTask);
    }

    /**
     * Inicia o para el sonido y el parpadeo del timer.
     * @param timerRunning Indica si debe empezar o no.
     */
    public void setTimerRunning(boolean timerRunning) {
        // Any failure in the sound pool or effects is logged and swallowed so the game keeps
        // going.
        try{
            if (!timerRunning){
                Sounds.getPool(this).getPlayer().stop(tickStreamId);
                Effects.getInstance(this).cancelAll();
                this.timerRunning = false;
            }
            else{
                // This guard keeps repeated start calls from stacking tick loops. The running
                // state is only set when playLoop returned a nonzero stream id; on 0 the timer
                // stays off and a later call can try again.
                if (!this.timerRunning){
                    tickStreamId = Sounds.tickSound.playLoop(100);
                    if (tickStreamId != 0){
                        this.timerRunning = true;
                        Effects.getInstance(this).blink(currentTimeText, timeBar);
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Actualiza el tiempo límite de juego.
     * @param giveTime El tiempo que se debe de agregar.
     */
    public void setMaxTime(int giveTime) {
        // In super-easy mode the limit never changes, so the bar max and the fly-in effect are
        // both skipped.
        if (difficultyId == R.id.id_boton_super_facil)
            return;

        maxTime = giveTime;
        runOnUiThread(updateMaxTimeTask);
    }

    @Override
    public boolean onSupportNavigateUp() {
        Sounds.clickSound.play();
        finish();
        return super.onSupportNavigateUp();
    }

    /**
     * Termina el nivel: guarda el tiempo si es récord y muestra el diálogo final.
     */
    public void finishLevel() {
        boolean win = true;
        int[] levelScores = Prefs.loadLevelScores(this, difficultyId);

        // The score array is indexed from 0, so levelNumber must be at least 1. A stored -1 means
        // there is no record yet, so any time counts as a new record.
        int currentRecord = levelScores[levelNumber - 1];
        int timeElapsed = board.getElapsed();
        // Equalling the record does not beat it; only a strictly lower time is saved.
        if (currentRecord != -1 && timeElapsed >= currentRecord) {
            win = false;
            Sounds.applauseSound.play();
        }
        else{
            Prefs.saveLevelScore(this, difficultyId, levelNumber, timeElapsed, levelScores);
            Sounds.ovationSound.play();
        }

        //Mostrar mensaje de victoria
        if (win){
            WinDialog.showWin(this, board, true, getDifficultyName(difficultyId), levelNumber, 5, interstitialAd);
        }
        else{
            WinDialog.showWin(this, board, false, getDifficultyName(difficultyId), levelNumber, 5, interstitialAd);
        }

    }

    /**
     * Termina el juego porque el tiempo se acabó.
     */
    public void onTimeUp() {
        setTimerRunning(false);
        Sounds.loseSound.play();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoseDialog.showLose(JuegoActivity.this, interstitialAd);
            }
        });
    }

    /**
     * @return El número de nivel que se está jugando actualmente.
     */
    public int getLevelNumber() {
        return levelNumber;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The content view is set before super.onCreate because BaseActivity looks up the banner
        // view by id there.
        setContentView(R.layout.activity_juego);
        super.onCreate(bundle);

        Intent intent = getIntent();
        levelNumber = intent.getIntExtra(ElegirNivelActivity.EXTRA_LEVEL, 0);
        difficultyId = intent.getIntExtra(ElegirNivelActivity.EXTRA_DIFFICULTY, -1);
        // A missing level extra gives 0. finish() does not return, so creation goes on with the
        // default 6x8 pairs board.
        if (levelNumber == 0) {
            finish();
        }

        rootLayout = findViewById(R.id.id_layout_juego);
        boardView = findViewById(R.id.id_tablero_view);
        boardView.removeAllViews();
        boardView.setRunnableFinCargaImagenes(createBoardLoadTask());

        createBoard(levelNumber, difficultyId, boardView);
        boardView.setPartida(board);

        // The tasks are created after createBoard because they read board and the view fields when
        // they run.
        updateTimeTextTask = createTimeTextTask();
        updateTimeTask = createTimeTask();
        updateMaxTimeTask = createMaxTimeTask();

        firstResume = true;

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        //Información para el jugador
        ((TextView) findViewById(R.id.id_juego_modo)).setText(getDifficultyName(difficultyId));

        timeBar = findViewById(R.id.id_barra_tiempo);
        timeBar.setProgress(0);
        timeBar.setMax(board.getTimeLimit());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Before Lollipop the bar cannot take the theme tint, so the accent color is applied
            // through a color filter. This also stores it in the static field.
            accentColor = ResourcesCompat.getColor(getResources(), R.color.colorAccent, null);
            timeBar.getProgressDrawable().setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        currentTimeText = findViewById(R.id.id_texto_tiempo_actual);
        maxTimeText = findViewById(R.id.id_texto_tiempo_max);
        currentTimeText.setText(String.valueOf(0));
        maxTimeText.setText(String.valueOf(board.getTimeLimit()));

        interstitialAd = InterstitialLoader.load(this, R.string.interstitial_ad_id, R.string.test_device_id, new Runnable() {
            @Override
            public void run() {
                // The posted finish() with no transition closes the activity after the
                // interstitial callback fires.
                rootLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
            }
        });

        timerRunning = false;
        // Ten reusable TextViews serve as the bonus-time fly-in labels that are passed to Effects.
        extraTimeLabels = new ArrayList<TextView>(10);
        for (int i = 0; i < 10; i++) {
            TextView view = new TextView(this);
            extraTimeLabels.add(view);
        }
        Effects.getInstance(JuegoActivity.this).showExtraTime(board.getBonusTime(), extraTimeLabels, findViewById(R.id.id_layout_juego), boardView);

        rootLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // This runs on the first frame after layout, when the real sizes are known. The
                // listener removes itself so the board is only measured once, and returning false
                // skips that frame's draw.
                if (!boardView.isLoaded()){
                    rootLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    layoutBoard();
                    return false; //cancelar
                }
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        boardView.recycleTiles();
        board.end();
        setTimerRunning(false);
        Effects.getInstance(this).cancelAll();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The board is paused before effects and sound stop, so the game clock does not run while
        // the activity is hidden.
        board.pause();
        Effects.getInstance(this).cancelAll();
        setTimerRunning(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        board.resume();
        // The start dialog is shown only on the first resume, and its button is what the load task
        // waits for.
        if (firstResume) {
            firstResume = false;
            startButton = StartDialog.showStart(this, board, difficultyId);
        }
    }
}
