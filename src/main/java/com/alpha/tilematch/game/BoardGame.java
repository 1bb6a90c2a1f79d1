/*
 * Holds the state machine and the clock shared by every match mode. Subclasses fill tiles, set
 * remaining and implement selectTile; this class runs the reveal countdown, the per-second timer,
 * and pause, resume and end. Control goes from start, which uncovers every tile and counts down
 * on a worker thread, into CASILLA_1 and startTimer, whose thread increments elapsed until state
 * becomes FIN or PAUSA. The constructor calls limitForDifficulty before the subclass constructor
 * body has run.
 */
package com.alpha.tilematch.game;

import android.os.Handler;

import com.alpha.tilematch.R;
import com.alpha.tilematch.activities.JuegoActivity;
import com.alpha.tilematch.views.CasillaView;
import com.alpha.tilematch.views.TableroView;

public abstract class BoardGame {
    private static final int[] countdownOptions = {5, 7, 10};

    int[][] tiles;
    /**
     * Read and written by the UI thread and by the countdown and timer threads; volatile makes
     * each thread see the latest value.
     */
    volatile BoardState state;
    /**
     * Saved by pause() so that resume() knows where to return.
     */
    private BoardState previousState;
    int rows;
    int cols;
    /**
     * 0 on super easy means no limit; each completed match adds getBonusTime() to it.
     */
    int timeLimit;
    private TableroView boardView;
    /**
     * Elapsed seconds
     */
    int elapsed;
    /**
     * Matches left before the level is won
     */
    int remaining;
    private int difficulty;

    JuegoActivity activity;
    // Handler for running methods with a delay
    Handler handler;
    /**
     * Covers a mismatch again; the subclass sets it and posts it 750 ms after the mismatch.
     */
    Runnable mismatchReset;
    /**
     * The newest timer thread; an older one that wakes after a quick pause and resume stops.
     */
    private volatile Thread timer;

    BoardGame(JuegoActivity activity, int rows, int cols, int difficulty, TableroView boardView) {
        this.activity = activity;
        this.rows = rows;
        this.cols = cols;
        this.tiles = new int[this.rows][this.cols];
        this.difficulty = difficulty;
        this.boardView = boardView;
        this.state =  BoardState.INICIO;
        this.previousState = this.state;
        this.elapsed = 0;
        // The override runs before the subclass fields are set, so it must rely only on its
        // argument.
        this.timeLimit = limitForDifficulty(this.difficulty);
        // Bound to the constructing thread, so runnables posted to it run on that thread's looper.
        this.handler = new Handler();
    }

    /**
     * The game's timer. Starts as a thread that, every second while the game is neither over nor paused:
     * <ul>
     * <li>Increases the elapsed time.
     * <li>Ends the game once the time limit is reached.
     * <li>Notifies the activity whether five seconds or fewer are left.
     * </ul>
     */
    private void startTimer() {
        // Timer thread
        timer = new Thread(new Runnable() {
            public void run() {
                // Every resume starts a new thread, so this loop must exit on PAUSA, or once a
                // newer thread has started, or two timers would count at the same time.
                while (state != BoardState.FIN && state != BoardState.PAUSA && timer == Thread.currentThread()) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again after the sleep, so a pause or end during that second adds no
                    // tick, nor does a resume within it, which has started a newer thread.
                    if (state == BoardState.FIN || state == BoardState.PAUSA || timer != Thread.currentThread()) {
                        break;
                    }
                    elapsed++;
                    activity.setCurrentTime(elapsed);

                    // Running out sets FIN here; continue then rechecks the loop condition, which
                    // ends the thread.
                    if (elapsed >= timeLimit && difficulty != R.id.id_boton_super_facil) {
                        activity.onTimeUp();
                        state = BoardState.FIN;
                        continue;
                    }

                    if (difficulty != R.id.id_boton_super_facil) {
                        // Example: with a limit of 30 the warning turns on at elapsed 25, and
                        // turns off again if bonus time pushes the limit past elapsed + 5.
                        if (elapsed + 5 >= timeLimit) {
                            activity.setTimerRunning(true);
                        } else if (elapsed + 5 < timeLimit) {
                            activity.setTimerRunning(false);
                        }
                    }
                }
                // The warning is always cleared when the thread ends, whether by pause, win or
                // time up.
                activity.setTimerRunning(false);
            }
        });
        timer.start();
    }

    protected abstract int limitForDifficulty(int difficulty);

    /**
     * Play the initial reveal sequence: show all tiles, wait, then hide and start the timer.
     */
    public void start() {
        this.state = BoardState.ESPERA_INICIAL;
        this.boardView.uncoverAll();

        // A timer thread
        new Thread(new Runnable() {
            public void run() {
                // Counts down to 0 in one-second steps; a countdown of 5, for example, gives six
                // updates over five seconds.
                int countdown = getCountdownSeconds();
                while (true) {
                    activity.setCurrentTime(countdown);
                    if (countdown <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    countdown--;
                }
                // Only hide tiles if game hasn't been paused/ended somehow
                if (state == BoardState.ESPERA_INICIAL) {
                    activity.setCurrentTime(0);

                    // coverAll changes views, so it is posted to the UI thread, while the state
                    // change and the timer start stay on this worker thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            boardView.coverAll();
                        }
                    });

                    state = BoardState.CASILLA_1;
                    startTimer();
                }
            }
        }).start();
    }

    /**
     * Handle player selection of a tile of the current mode
     *
     * @param casilla the tile selected
     */
    public abstract void selectTile(CasillaView casilla);

    /**
     * Resume the game from pause
     */
    public void resume() {
        // Only a paused board resumes; in any other state the call does nothing, so it never
        // starts a second timer.
        if (this.state == BoardState.PAUSA) {
            // The game had not started yet, so there is nothing to resume
            if (previousState == BoardState.INICIO) {
                return;
            } else if (previousState == BoardState.ESPERA_INICIAL) {
                // If previous state was the initial reveal, hide the tiles and start the timer at
                // state CASILLA_1
                this.boardView.coverAll();
                this.state = BoardState.CASILLA_1;
                startTimer();
            } else {
                // Any other saved state is restored as it was, and the timer continues from the
                // current elapsed. pause dropped a pending mismatch reset, so it is posted again.
                this.state = previousState;
                if (previousState == BoardState.ESPERA_FALLO) handler.postDelayed(mismatchReset, 750);
                startTimer();
            }
        }
    }

    /**
     * Pause the game
     */
    public void pause() {
        this.previousState = this.state;
        this.state = BoardState.PAUSA;
        // Clearing the handler drops a pending mismatch reset; resume posts it again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * End the game
     */
    public void end() {
        this.state = BoardState.FIN;
        // Stops a pending mismatch reset from covering tiles after the game has ended.
        handler.removeCallbacksAndMessages(null);
    }

    public int[][] getGrid() {
        return this.tiles;
    }

    public int getRows() {
        return this.rows;
    }

    public int getCols() {
        return this.cols;
    }

    public int getElapsed() {
        return this.elapsed;
    }

    public int getTimeLimit() {
        return this.timeLimit;
    }

    /**
     * @return Seconds to wait before tiles are hidden at the beginning of each level
     */
    public int getCountdownSeconds() {
        // Levels up to 3 wait 5 seconds, levels 4 to 6 wait 7, and level 7 upward waits 10; level
        // 5, for example, gives countdownOptions[1] = 7.
        int levelNumber = activity.getLevelNumber();
        if (levelNumber >= 7) {
            return countdownOptions[2];
        } else if (levelNumber >= 4) {
            return countdownOptions[1];
        } else {
            return countdownOptions[0];
        }
    }

    /**
     * Add bonus time if difficulty is != super easy
     */
    void addBonusTime() {
        if (difficulty == R.id.id_boton_super_facil) {
            return;
        }
        // Example: a pairs board on normal starts at 30, so the first match raises the limit to 35
        // and the activity's maximum follows.
        timeLimit += getBonusTime();
        activity.setMaxTime(timeLimit);
    }

    public abstract int getBonusTime();

    public abstract int getTotalPairs();

    /**
     * In these phases, CASILLA_n waits for the n-th tile of a group, ESPERA_FALLO blocks input
     * until a mismatch is hidden, and ESPERA_INICIAL is the reveal.
     */
    public enum BoardState {
        INICIO,
        CASILLA_1,
        CASILLA_2,
        CASILLA_3,
        ESPERA_FALLO,
        ESPERA_INICIAL,
        PAUSA,
        FIN
    }

}
