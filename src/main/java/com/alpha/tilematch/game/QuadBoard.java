/*
 * Builds the four-tile mode on PairsBoard's two-tile selection flow. The overridden fillBoard
 * places each value from 1 to pairCount twice and its negative twice, and remaining is reset to 2
 * × pairCount, one per pair to clear. Selection still works in pairs, so which pairs count as
 * matches depends on CasillaView.matches.
 */
package com.alpha.tilematch.game;

import com.alpha.tilematch.R;
import com.alpha.tilematch.activities.JuegoActivity;
import com.alpha.tilematch.views.TableroView;

import java.util.ArrayList;
import java.util.Random;

public class QuadBoard extends PairsBoard {

    public QuadBoard(JuegoActivity activity, int rows, int cols, int difficulty, TableroView boardView) {
        super(activity, rows, cols, difficulty, boardView);
        // Replaces the count that PairsBoard's constructor copied; for example, 16 cells give
        // pairCount 4 and 8 pairs to clear.
        this.remaining = 2 * pairCount;
    }

    /**
     * Randomly place quads
     */
    @Override
    protected void fillBoard(int[][] grid) {
        Random r = new Random();
        int total = cols * rows;
        // Called from PairsBoard's constructor, so this assignment decides the pairCount that the
        // line above doubles.
        pairCount = total / 4;
        int over = total % 4;

        ArrayList<Integer> randomGrid = new ArrayList<Integer>(pairCount);

        // Add each value twice and its negative twice
        for (int i = 0; i < pairCount; i++) {
            randomGrid.add(i + 1);
            randomGrid.add(i + 1);
            randomGrid.add(-(i + 1));
            randomGrid.add(-(i + 1));
        }

        int fila = 0;
        int columna = 0;

        while (!randomGrid.isEmpty()) {
            // With leftover cells, the last cell of the last column stays 0, and the first as well
            // unless only one is left over; 3 rows by 6 columns, for example, give 18 cells,
            // pairCount 4 and over 2, leaving (0,5) and (2,5) empty.
            if (over != 0 && columna == cols - 1 && (fila == rows - 1 || over != 1 && fila == 0)) {
                grid[fila][columna] = 0;
            } else {
                grid[fila][columna] = randomGrid.remove(r.nextInt(randomGrid.size()));
            }

            fila++;
            if (fila >= rows) {
                fila = 0;
                columna++;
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

    @Override
    public int getBonusTime() {
        return 10;
    }
}
