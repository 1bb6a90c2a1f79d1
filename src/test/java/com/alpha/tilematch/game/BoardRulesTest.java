/*
 * Checks the rules of the three board kinds: how PairsBoard, TriplesBoard and QuadBoard fill their
 * grids, and the time limit and bonus each gets per difficulty. It also follows taps through the
 * BoardState steps and checks which finish times are kept as records. Boards are either built
 * directly on a JuegoActivity with a TableroView, or taken from a Level made from a level number
 * and difficulty, whose tilesWith finds tiles by value. Tests set the state to CASILLA_1
 * themselves before tapping. They advance the main looper so the delayed cover-up after a mismatch
 * runs.
 */
package com.alpha.tilematch.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alpha.tilematch.AppTest;
import com.alpha.tilematch.Level;
import com.alpha.tilematch.R;
import com.alpha.tilematch.activities.JuegoActivity;
import com.alpha.tilematch.game.BoardGame.BoardState;
import com.alpha.tilematch.utils.Prefs;
import com.alpha.tilematch.views.CasillaView;
import com.alpha.tilematch.views.TableroView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class BoardRulesTest extends AppTest {

    /**
     * A difficulty is identified by the id of the button that picks it, and the same ids key the
     * saved scores.
     */
    private static final int SUPER_EASY = R.id.id_boton_super_facil, NORMAL = R.id.id_boton_normal, HARD = R.id.id_boton_dificil;

    /**
     * Counts cells equal to value. Passing 0 counts empty cells, and a negative value is counted
     * apart from its positive.
     */
    private static int count(int[][] grid, int value) {
        int n = 0;
        for (int[] row : grid)
            for (int cell : row)
                if (cell == value) n++;
        return n;
    }

    /**
     * The tests rely on the mismatch reset having run within 750 ms of main-looper time. That
     * reset covers the turned tiles and returns the board to CASILLA_1.
     */
    private static void waitForTheMismatchReset() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750));
    }

    @Test
    public void boardsPlaceEachValueTheRightNumberOfTimesAndLeaveLeftoverCellsEmpty() {
        JuegoActivity activity = Robolectric.buildActivity(JuegoActivity.class).get();
        TableroView view = new TableroView(activity);

        // 3x5 gives 15 cells. Seven pairs fill 14, so the last cell, [2][4], stays 0.
        PairsBoard pairs = new PairsBoard(activity, 3, 5, NORMAL, view);
        assertEquals(7, pairs.getTotalPairs());
        for (int v = 1; v <= 7; v++) assertEquals(2, count(pairs.getGrid(), v));
        assertEquals(0, pairs.getGrid()[2][4]);

        // 4x4 gives 16 cells: five triples fill 15 and [3][3] stays empty. 5x4 gives 20 cells: six
        // triples fill 18, leaving [0][3] and [4][3] empty.
        TriplesBoard one = new TriplesBoard(activity, 4, 4, NORMAL, view);
        for (int v = 1; v <= 5; v++) assertEquals(3, count(one.getGrid(), v));
        assertEquals(0, one.getGrid()[3][3]);
        TriplesBoard two = new TriplesBoard(activity, 5, 4, NORMAL, view);
        for (int v = 1; v <= 6; v++) assertEquals(3, count(two.getGrid(), v));
        assertEquals(0, two.getGrid()[0][3]);
        assertEquals(0, two.getGrid()[4][3]);

        // 5x6 gives 30 cells. Seven values each placed twice as v and twice as -v fill 28, which
        // means 14 pairs to find and two empty cells. For the 3x3 board, two groups of four fill 8
        // of 9 cells, leaving [2][2] as the one empty cell.
        QuadBoard quads = new QuadBoard(activity, 5, 6, NORMAL, view);
        assertEquals(7, quads.getTotalPairs());
        assertEquals(14, quads.remaining);
        for (int v = 1; v <= 7; v++) {
            assertEquals(2, count(quads.getGrid(), v));
            assertEquals(2, count(quads.getGrid(), -v));
        }
        assertEquals(0, quads.getGrid()[0][5]);
        assertEquals(0, quads.getGrid()[4][5]);
        QuadBoard quadsOneOver = new QuadBoard(activity, 3, 3, NORMAL, view);
        assertEquals(1, count(quadsOneOver.getGrid(), 0));
        assertEquals(0, quadsOneOver.getGrid()[2][2]);
    }

    @Test
    public void limitsAndBonusFollowModeAndDifficulty() {
        JuegoActivity activity = Robolectric.buildActivity(JuegoActivity.class).get();
        TableroView view = new TableroView(activity);
        int[] difficulties = {SUPER_EASY, NORMAL, HARD};
        // limits is indexed [board kind][difficulty], in the order super easy, normal, hard. Pairs
        // get 0, 30 and 5; triples and quads get 0, 45 and 25. The bonus is 5 for pairs and 10 for
        // the others on every difficulty.
        int[][] limits = {{0, 30, 5}, {0, 45, 25}, {0, 45, 25}};
        for (int d = 0; d < 3; d++) {
            BoardGame[] boards = {
                    new PairsBoard(activity, 3, 4, difficulties[d], view),
                    new TriplesBoard(activity, 3, 4, difficulties[d], view),
                    new QuadBoard(activity, 3, 4, difficulties[d], view)};
            for (int b = 0; b < 3; b++) {
                assertEquals(limits[b][d], boards[b].getTimeLimit());
                assertEquals(b == 0 ? 5 : 10, boards[b].getBonusTime());
            }
        }
    }

    @Test
    public void pairsTurnTwoTilesAndCoverAMismatchWhileIgnoringTaps() throws Exception {
        Level level = new Level(1, NORMAL);
        PairsBoard board = (PairsBoard) level.board;
        board.state = BoardState.CASILLA_1;
        CasillaView a = level.tilesWith(1).get(0), b = level.tilesWith(2).get(0), c = level.tilesWith(3).get(0);

        board.selectTile(a);
        assertEquals(BoardState.CASILLA_2, board.state);
        board.selectTile(b);
        assertEquals(BoardState.ESPERA_FALLO, board.state);
        // While in ESPERA_FALLO a third tap is ignored. c stays clickable, and the tests treat
        // clickable as not turned.
        board.selectTile(c);
        assertTrue(c.isClickable());
        waitForTheMismatchReset();
        assertEquals(BoardState.CASILLA_1, board.state);
        assertTrue(a.isClickable() && b.isClickable());

        // Matching the two 1 tiles takes remaining from 6 to 5. It also adds the 5-second pairs
        // bonus to normal's 30, giving a limit of 35.
        board.selectTile(level.tilesWith(1).get(0));
        board.selectTile(level.tilesWith(1).get(1));
        assertEquals(BoardState.CASILLA_1, board.state);
        assertEquals(5, board.remaining);
        assertEquals(35, board.getTimeLimit());

        // Once elapsed reaches the time limit, taps are ignored.
        board.elapsed = board.getTimeLimit();
        board.selectTile(c);
        assertTrue(c.isClickable());
    }

    @Test
    public void triplesNeedThreeEqualTilesAndCoverWhateverWasTurned() throws Exception {
        Level level = new Level(11, SUPER_EASY);
        TriplesBoard board = (TriplesBoard) level.board;
        board.state = BoardState.CASILLA_1;
        CasillaView one = level.tilesWith(1).get(0), two = level.tilesWith(2).get(0);

        // On triples, two unequal tiles are already a mismatch; the board does not wait for a
        // third.
        board.selectTile(one);
        board.selectTile(two);
        assertEquals(BoardState.ESPERA_FALLO, board.state);
        waitForTheMismatchReset();
        assertTrue(one.isClickable() && two.isClickable());

        // Two equal tiles wait in CASILLA_3 for a third. A wrong third tile makes all turned tiles
        // clickable again, including the equal pair.
        board.selectTile(level.tilesWith(1).get(0));
        board.selectTile(level.tilesWith(1).get(1));
        assertEquals(BoardState.CASILLA_3, board.state);
        board.selectTile(two);
        assertEquals(BoardState.ESPERA_FALLO, board.state);
        waitForTheMismatchReset();
        assertEquals(BoardState.CASILLA_1, board.state);
        assertTrue(level.tilesWith(1).get(1).isClickable() && two.isClickable());

        // Three equal tiles clear the group. The super easy limit stays 0 after the match.
        for (CasillaView tile : level.tilesWith(1)) board.selectTile(tile);
        assertEquals(BoardState.CASILLA_1, board.state);
        assertEquals(3, board.remaining);
        assertEquals(0, board.getTimeLimit());
    }

    @Test
    public void onMirrorBoardsATileDoesNotMatchItsMirroredCopy() throws Exception {
        // On this board 1 and -1 are different tiles. Tapping one of each is a mismatch, while the
        // two -1 tiles match and take remaining from 6 to 5.
        Level level = new Level(21, SUPER_EASY);
        PairsBoard board = (PairsBoard) level.board;
        board.state = BoardState.CASILLA_1;
        assertEquals(6, board.remaining);

        board.selectTile(level.tilesWith(1).get(0));
        board.selectTile(level.tilesWith(-1).get(0));
        assertEquals(BoardState.ESPERA_FALLO, board.state);
        waitForTheMismatchReset();

        board.selectTile(level.tilesWith(-1).get(0));
        board.selectTile(level.tilesWith(-1).get(1));
        assertEquals(5, board.remaining);
    }

    @Test
    public void onlyAStrictlyBetterTimeIsSavedAsARecord() throws Exception {
        Level level = new Level(1, NORMAL);
        Prefs.saveLevelScore(level.activity, NORMAL, 1, 20, Prefs.loadLevelScores(level.activity, NORMAL));
        // The dialog already showing is dismissed, so the next shownDialog call sees the one
        // finishLevel opens.
        shownDialog().dismiss();

        // An equal time of 20 is not a record: the dialog has no OK button and 20 stays stored. At
        // 19 the OK button appears, 19 is stored at index 0 (level 1), and the activity is not
        // finishing.
        level.board.elapsed = 20;
        level.activity.finishLevel();
        assertNull(shownDialog().findViewById(R.id.id_boton_ok));
        assertEquals(20, Prefs.loadLevelScores(level.activity, NORMAL)[0]);
        shownDialog().dismiss();

        level.board.elapsed = 19;
        level.activity.finishLevel();
        assertNotNull(shownDialog().findViewById(R.id.id_boton_ok));
        assertEquals(19, Prefs.loadLevelScores(level.activity, NORMAL)[0]);
        assertFalse(level.activity.isFinishing());
    }
}
