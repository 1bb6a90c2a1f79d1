/*
 * Plays the two-tile mode. fillBoard places each value from 1 to pairCount twice at random, and
 * remaining starts at pairCount. selectTile moves from CASILLA_1 to CASILLA_2. A match lowers
 * remaining and adds bonus time, or ends the level when remaining reaches zero. A mismatch sets
 * ESPERA_FALLO, and after 750 ms mismatchReset covers both tiles.
 */
package com.alpha.tilematch.game;

import com.alpha.tilematch.R;
import com.alpha.tilematch.activities.JuegoActivity;
import com.alpha.tilematch.utils.Sounds;
import com.alpha.tilematch.views.CasillaView;
import com.alpha.tilematch.views.TableroView;

import java.util.ArrayList;
import java.util.Random;

public class PairsBoard extends BoardGame {

    /**
     * The number of distinct values, written by fillBoard; QuadBoard's override sets it to a
     * quarter of the cells instead of half.
     */
    int pairCount;

    private CasillaView firstTile;
    private CasillaView secondTile;


    public PairsBoard(JuegoActivity activity, int rows, int cols, int difficulty, TableroView boardView) {
        super(activity, rows, cols, difficulty, boardView);

        // This must run before remaining is set, because remaining copies the pairCount that
        // fillBoard computes.
        fillBoard(this.tiles);

        this.remaining = this.pairCount;

        this.mismatchReset = new Runnable() {
            @Override
            public void run() {
                // Skipped once the game has ended, so a finished board is not covered again.
                if (PairsBoard.this.state == BoardState.FIN) {
                    return;
                }
                PairsBoard.this.firstTile.setTapada(true);
                PairsBoard.this.secondTile.setTapada(true);

                PairsBoard.this.state = BoardState.CASILLA_1;
            }
        };
    }

    @Override
    protected int limitForDifficulty(int difficulty) {
        int limite;

        switch (difficulty) {
            case R.id.id_boton_super_facil:
                // 0 marks no limit; selectTile skips its time check when the limit is 0.
                limite = 0;
                break;
            case R.id.id_boton_normal:
                limite = 30;
                break;
            case R.id.id_boton_dificil:
                limite = 5;
                break;
            default:
                limite = -1;
                break;
        }

        return limite;
    }

    /**
     * Handle player selection of a tile of the current mode
     *
     * @param casilla the tile selected
     */
    @Override
    public void selectTile(CasillaView casilla) {
        // Ignores taps once time has run out, even before the timer thread has set FIN.
        if (this.timeLimit != 0 && this.elapsed >= this.timeLimit) {
            return;
        }

        if (this.state == BoardState.CASILLA_1) {
            this.firstTile = casilla;
            this.firstTile.setTapada(false);

            this.state = BoardState.CASILLA_2;
            Sounds.clickSound.play();
        } else if (this.state == BoardState.CASILLA_2) {
            this.secondTile = casilla;
            this.secondTile.setTapada(false);

            Sounds.clickSound.play();

            if (this.firstTile.matches(this.secondTile)) {
                Sounds.successSound.play();

                this.remaining -= 1;
                if (this.remaining == 0) {
                    this.state = BoardState.FIN;
                    activity.finishLevel();
                } else {
                    this.state = BoardState.CASILLA_1;
                    addBonusTime();
                }
            } else {
                Sounds.errorSound.play();
                this.state = BoardState.ESPERA_FALLO;

                // During ESPERA_FALLO each tap matches neither branch and is ignored until the
                // reset runs.
                this.handler.postDelayed(this.mismatchReset, 750);
            }
        }
    }

    /**
     * Randomly place pairs
     */
    protected void fillBoard(int[][] grid) {
        Random r = new Random();
        int total = cols * rows;
        // Odd cell counts round down: 3 rows by 5 columns give 15 cells, 7 values and 14 filled
        // cells, and grid[2][4] keeps its initial 0.
        this.pairCount = total / 2;
        ArrayList<Integer> randomGrid = new ArrayList<Integer>(this.pairCount);
        int i = 0;
        int fila = 0;
        int columna = 0;

        // Two passes each add the values 1 to pairCount once and draw them without replacement, so
        // every value lands exactly twice.
        for (int j = 0; j < 2; j++) {
            // Add values to the array as pairs
            for (i = 0; i < this.pairCount; i++) {
                randomGrid.add(i + 1);
            }

            while (!randomGrid.isEmpty()) {
                grid[fila][columna] = randomGrid.remove(r.nextInt(randomGrid.size()));

                // The board fills column by column: fila advances first and wraps to the next
                // columna after the last row.
                fila++;
                if (fila >= rows) {
                    fila = 0;
                    columna++;
                }
            }
        }
    }

    @Override
    public int getBonusTime() {
        return 5;
    }

    @Override
    public int getTotalPairs() {
        return this.pairCount;
    }
}
