/*
 * Plays the three-tile mode. fillBoard places each value from 1 to valueCount three times and
 * leaves leftover cells at 0; remaining starts at valueCount. selectTile moves through CASILLA_1,
 * CASILLA_2 and CASILLA_3 as long as each new tile matches the one before it. Every mismatch
 * shares one exit that plays the error sound, sets ESPERA_FALLO and schedules hideRunnable after
 * 750 ms. hideRunnable covers whichever tiles are uncovered and clears the references.
 */
package com.alpha.tilematch.game;

import com.alpha.tilematch.R;
import com.alpha.tilematch.activities.JuegoActivity;
import com.alpha.tilematch.utils.Sounds;
import com.alpha.tilematch.views.CasillaView;
import com.alpha.tilematch.views.TableroView;

import java.util.ArrayList;
import java.util.Random;

public class TriplesBoard extends BoardGame {
    /**
     * The number of distinct values, each placed three times; getTotalPairs reports it.
     */
    private int valueCount;

    private CasillaView firstTile;
    private CasillaView secondTile;
    private CasillaView thirdTile;

    private Runnable hideRunnable;


    public TriplesBoard(JuegoActivity activity, int rows, int cols, int difficulty, TableroView boardView) {
        super(activity, rows, cols, difficulty, boardView);

        fillBoard();

        this.remaining = this.valueCount;

        this.mismatchReset = this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                if (TriplesBoard.this.state == BoardState.FIN) {
                    return;
                }
                TriplesBoard.this.firstTile.setTapada(true);
                TriplesBoard.this.secondTile.setTapada(true);
                // thirdTile is null when the mismatch happened on the second tile, because the
                // CASILLA_2 branch clears it.
                if (TriplesBoard.this.thirdTile != null) {
                    TriplesBoard.this.thirdTile.setTapada(true);
                }

                TriplesBoard.this.state = BoardState.CASILLA_1;
                TriplesBoard.this.firstTile = TriplesBoard.this.secondTile = TriplesBoard.this.thirdTile = null;
            }
        };
    }

    /**
     * Randomly place triples; leftover cells in the last column are left empty
     */
    private void fillBoard() {
        int total = cols * rows;
        // Example: a 4 by 4 board has 16 cells, so valueCount is 5 and over is 1, and only the
        // bottom cell of the last column stays 0.
        int over = total % 3;
        this.valueCount = total / 3;
        ArrayList<Integer> randomGrid = new ArrayList<>(valueCount);
        int i = 0;
        int fila = 0;
        int columna = 0;
        Random r = new Random();

        // Each pass empties randomGrid before the next pass refills it, so each pass fills its own
        // run of cells, column by column.
        for (int j = 0; j < 3; j++) {
            // Add each value once per pass
            for (i = 0; i < this.valueCount; i++) {
                randomGrid.add(i + 1);
            }

            while (!randomGrid.isEmpty()) {
                // With two leftover cells, both ends of the last column stay 0; 5 rows by 4
                // columns, for example, leaves (0,3) and (4,3) empty. A skipped cell still
                // advances fila but removes no value.
                if ((over == 1 && columna == cols - 1 && fila == rows - 1) || (over == 2 && columna == cols - 1 && (fila == 0 || fila == rows - 1))) {
                    tiles[fila][columna] = 0;
                } else {
                    tiles[fila][columna] = randomGrid.remove(r.nextInt(randomGrid.size()));
                }

                fila++;
                if (fila >= rows) {
                    fila = 0;
                    columna++;
                }
            }
        }
    }

    @Override
    protected int limitForDifficulty(int difficulty) {
        int limite;

        switch (difficulty) {
            case R.id.id_boton_super_facil:
                limite = 0;
                break;
            case R.id.id_boton_normal:
                limite = 45;
                break;
            case R.id.id_boton_dificil:
                limite = 25;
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
        // Taps are ignored once time has run out, even before the timer thread sets FIN.
        if (this.timeLimit != 0 && this.elapsed >= this.timeLimit) {
            return;
        }

        if (this.state == BoardState.CASILLA_1) {
            this.firstTile = casilla;
            this.firstTile.setTapada(false);

            this.state = BoardState.CASILLA_2;
            Sounds.clickSound.play();
            // Clearing the later tiles keeps hideRunnable from covering tiles that belong to an
            // earlier group.
            this.secondTile = null;
            this.thirdTile = null;
            return;
        } else if (this.state == BoardState.CASILLA_2) {
            this.secondTile = casilla;
            this.secondTile.setTapada(false);
            Sounds.clickSound.play();
            this.thirdTile = null;

            // A match only moves on to CASILLA_3; a mismatch falls through to the shared error
            // path below.
            if (this.firstTile.matches(secondTile)) {
                this.state = BoardState.CASILLA_3;
                return;
            }

        } else if (this.state == BoardState.CASILLA_3) {
            this.thirdTile = casilla;
            this.thirdTile.setTapada(false);
            Sounds.clickSound.play();

            // Comparing with secondTile is enough, because secondTile already matched firstTile.
            if (secondTile.matches(thirdTile)) {
                Sounds.successSound.play();

                this.remaining -= 1;
                if (this.remaining == 0) {
                    this.state = BoardState.FIN;
                    activity.finishLevel();
                } else {
                    this.state = BoardState.CASILLA_1;
                    addBonusTime();
                }

                return;
            }
        } else {
            // INICIO, ESPERA_FALLO, ESPERA_INICIAL, PAUSA and FIN all end here, so taps in those
            // states have no effect.
            return;
        }

        Sounds.errorSound.play();
        this.state = BoardState.ESPERA_FALLO;

        this.handler.postDelayed(this.hideRunnable, 750);
    }

    @Override
    public int getBonusTime() {
        return 10;
    }

    @Override
    public int getTotalPairs() {
        return this.valueCount;
    }
}
