/*
 * Opens a JuegoActivity with the same two extras that a level button sends and reads its private
 * board by reflection. The constructor then waits up to 10 s of real time for one of two outcomes:
 * the start dialog's button becomes enabled, or the memory error shows. Tests then call
 * startPlaying to press start and wait for the tiles to cover. tile and tilesWith reach a tile by
 * its grid position or by the value the board holds there.
 */
package com.alpha.tilematch;

import static com.alpha.tilematch.AppTest.runUntil;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import com.alpha.tilematch.activities.ElegirNivelActivity;
import com.alpha.tilematch.activities.JuegoActivity;
import com.alpha.tilematch.game.BoardGame;
import com.alpha.tilematch.views.CasillaView;
import com.alpha.tilematch.views.TableroView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A level opened as its level button opens it, with its start dialog ready, or the memory error
 * shown over it.
 */
public class Level {
    public final ActivityController<JuegoActivity> controller;
    public final JuegoActivity activity;
    /**
     * The activity's own board object, so its grid and elapsed time are the ones the game uses.
     */
    public final BoardGame board;
    public final TableroView boardView;

    public Level(int number, int difficulty) throws Exception {
        Intent intent = new Intent()
                .putExtra(ElegirNivelActivity.EXTRA_LEVEL, number)
                .putExtra(ElegirNivelActivity.EXTRA_DIFFICULTY, difficulty);
        controller = Robolectric.buildActivity(JuegoActivity.class, intent).setup();
        activity = controller.get();
        Field field = JuegoActivity.class.getDeclaredField("board");
        field.setAccessible(true);
        board = (BoardGame) field.get(activity);
        boardView = activity.findViewById(R.id.id_tablero_view);
        // The start dialog must be showing in both outcomes: either its button is enabled, or a
        // later dialog without that button, the memory error, is the latest one shown over it.
        runUntil(() -> startButton() != null && (startButton().isEnabled() || memoryErrorShown()), 10000);
    }

    public Button startButton() {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && dialog.findViewById(R.id.id_boton_dialogo_inicio_partida) != null)
                return dialog.findViewById(R.id.id_boton_dialogo_inicio_partida);
        return null;
    }

    private static boolean memoryErrorShown() {
        // The error counts as shown when the latest shown dialog lacks the start button.
        return AppTest.shownDialog().findViewById(R.id.id_boton_dialogo_inicio_partida) == null;
    }

    /** Presses start and waits for the reveal to end, when the tiles are covered again. */
    public void startPlaying() {
        startButton().performClick();
        // The tiles stay unclickable while the reveal shows them, so tile (0, 0) becoming
        // clickable marks the end of the reveal; the extra 100 ms runs any work posted at that
        // moment.
        runUntil(() -> tile(0, 0).isClickable(), 15000);
        AppTest.run(100);
    }

    public CasillaView tile(int row, int col) {
        // Children are ordered column by column; with 3 rows, tile (1, 2) is child 2 * 3 + 1 = 7.
        return (CasillaView) boardView.getChildAt(col * board.getRows() + row);
    }

    /** The tiles showing that value of the board's grid. */
    public List<CasillaView> tilesWith(int value) {
        // The grid is scanned row by row, so the tiles come in that order and get(0) is the first
        // match found in the top rows.
        List<CasillaView> tiles = new ArrayList<>();
        for (int r = 0; r < board.getRows(); r++)
            for (int c = 0; c < board.getCols(); c++)
                if (board.getGrid()[r][c] == value) tiles.add(tile(r, c));
        return tiles;
    }
}
