/*
 * Plays levels through the Level helper, which opens JuegoActivity as a level button would. Each
 * test drives the level by clicking dialog buttons and tiles and by letting the main looper run,
 * either in real time with run and runUntil or on the looper clock alone with idleFor. Assertions
 * read the start, record and lose dialogs, the time labels and bar, whether tiles are clickable,
 * and the board's elapsed seconds. Two nested shadows, switched on per test with @Config, replace
 * bitmap scaling and decoding with failing versions to reach the out-of-memory and decode-failure
 * paths.
 */
package com.alpha.tilematch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alpha.tilematch.AppTest;
import com.alpha.tilematch.Level;
import com.alpha.tilematch.R;
import com.alpha.tilematch.utils.Prefs;
import com.alpha.tilematch.views.CasillaView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLegacyBitmap;

import java.io.InputStream;
import java.time.Duration;
import java.util.List;

public class JuegoActivityTest extends AppTest {

    /**
     * Reads the text of a TextView found by id under a window's root view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void levelOpensWithItsBoardAndTheStartDialog() throws Exception {
        // Normal level 1 gives a 30 s limit, 5 s more per match, and a board of 12 tiles.
        Level level = new Level(1, R.id.id_boton_normal);
        View dialog = shownDialog().getWindow().getDecorView();
        assertEquals("Time limit: 30 s", text(dialog, R.id.dialogo_inicio_0));
        assertEquals("Each match adds 5 s to the limit.", text(dialog, R.id.dialogo_inicio_1));
        assertEquals("The tiles show for 5 s before they turn.", text(dialog, R.id.tiempo_inicial));
        assertEquals("Start", level.startButton().getText().toString());

        assertEquals("Normal", text(level.activity.getWindow().getDecorView(), R.id.id_juego_modo));
        assertEquals("30", text(level.activity.getWindow().getDecorView(), R.id.id_texto_tiempo_max));
        assertTrue(level.boardView.isLoaded());
        assertEquals(12, level.boardView.getChildCount());
        assertTrue(level.boardView.getLadoCasilla() > 0);
        // The board must fit within the width of the game layout.
        assertTrue(level.boardView.getWidth() <= level.activity.findViewById(R.id.id_layout_juego).getWidth());
    }

    @Test
    public void playingEveryPairWinsAndSavesTheRecord() throws Exception {
        Level level = new Level(1, R.id.id_boton_normal);
        level.startPlaying();
        ProgressBar bar = level.activity.findViewById(R.id.id_barra_tiempo);
        // Level 1's board holds the values 1 to 6; clicking both tiles of a value matches them and
        // leaves them unclickable.
        for (int value = 1; value <= 6; value++) {
            List<CasillaView> pair = level.tilesWith(value);
            pair.get(0).performClick();
            pair.get(1).performClick();
            assertFalse(pair.get(0).isClickable() || pair.get(1).isClickable());
            if (value == 1) {
                // After the first match, the bar's maximum is already 30 + 5 = 35, while the label
                // shows 35 only after 1.2 s of looper time.
                assertEquals(35, bar.getMax());
                run(1200);
                assertEquals("35", text(level.activity.getWindow().getDecorView(), R.id.id_texto_tiempo_max));
            }
        }

        // Matching the last pair wins, and the record dialog is the latest one shown.
        View record = shownDialog().getWindow().getDecorView();
        int elapsed = level.board.getElapsed();
        assertEquals(elapsed + " seconds", text(record, R.id.id_tiempo_dialogo_record));
        assertEquals("Normal", text(record, R.id.id_modo_dialogo_record));
        assertEquals("Level 1", text(record, R.id.id_nivel_dialogo_record));
        // Level 1's record is stored at index 0 of the mode's scores and equals the board's
        // elapsed seconds.
        assertEquals(elapsed, Prefs.loadLevelScores(level.activity, R.id.id_boton_normal)[0]);

        record.findViewById(R.id.id_boton_ok).performClick();
        assertTrue(level.activity.isFinishing());
    }

    @Test
    public void aMismatchIsCoveredAgainAfter750Milliseconds() throws Exception {
        // In super easy level 2, values 1 and 2 are on different tiles, so clicking one of each is
        // a mismatch.
        Level level = new Level(2, R.id.id_boton_super_facil);
        level.startPlaying();
        CasillaView first = level.tilesWith(1).get(0), second = level.tilesWith(2).get(0);
        first.performClick();
        second.performClick();
        // idleFor advances only the looper clock: at 740 ms both tiles are still shown, and by 760
        // ms they are covered and clickable again, so the delay falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(740));
        assertFalse(first.isClickable() || second.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertTrue(first.isClickable() && second.isClickable());
    }

    @Test
    public void runningOutOfTimeWarnsThenLosesAndNoLeaves() throws Exception {
        // Hard level 1 has a 5 s limit, as the retry test's dialog shows, so the warning colour
        // appears before time runs out and the lose dialog comes with elapsed at 5.
        Level level = new Level(1, R.id.id_boton_dificil);
        level.startPlaying();
        TextView time = level.activity.findViewById(R.id.id_texto_tiempo_actual);
        int warning = level.activity.getColor(R.color.color_aviso_fin_tiempo);
        runUntil(() -> time.getCurrentTextColor() == warning, 3000);
        assertEquals(warning, time.getCurrentTextColor());

        runUntil(() -> shownDialog() != null, 8000);
        View lose = shownDialog().getWindow().getDecorView();
        assertEquals(5, level.board.getElapsed());
        // Answering NO on the lose dialog finishes the activity.
        lose.findViewById(R.id.id_boton_dialogo_perder_NO).performClick();
        assertTrue(level.activity.isFinishing());
    }

    @Test
    public void retryAfterLosingStartsTheLevelAgain() throws Exception {
        Level level = new Level(1, R.id.id_boton_dificil);
        // onTimeUp is called directly, which reaches the lose dialog without waiting for the limit
        // to run out.
        level.activity.onTimeUp();
        run(100);
        shownDialog().findViewById(R.id.id_boton_dialogo_perder_SI).performClick();
        // Answering YES puts a new activity in the controller, with the start dialog showing again
        // and the current time back at 0.
        run(500);
        JuegoActivity again = level.controller.get();
        assertNotSame(level.activity, again);
        assertEquals("Time limit: 5 s", text(shownDialog().getWindow().getDecorView(), R.id.dialogo_inicio_0));
        assertEquals("0", text(again.getWindow().getDecorView(), R.id.id_texto_tiempo_actual));
    }

    /** Scaling a picture runs out of memory. */
    @Implements(Bitmap.class)
    public static class NoMemoryBitmap extends ShadowLegacyBitmap {
        @Implementation
        protected static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
            throw new OutOfMemoryError();
        }
    }

    @Test
    @Config(shadows = NoMemoryBitmap.class)
    public void imagesThatCannotLoadShowTheMemoryErrorWhichClosesTheLevel() throws Exception {
        Level level = new Level(1, R.id.id_boton_normal);
        // The board stays unloaded, the error dialog shows over the start dialog, and its positive
        // button finishes the activity.
        assertFalse(level.boardView.isLoaded());
        AlertDialog error = (AlertDialog) shownDialog();
        assertEquals("The images of this level could not be loaded.", text(error.getWindow().getDecorView(), android.R.id.message));
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run(100);
        assertTrue(level.activity.isFinishing());
    }

    /** Every other picture fails to decode, as when memory runs short. */
    @Implements(BitmapFactory.class)
    public static class EveryOtherDecodeFails extends ShadowBitmapFactory {
        static int decodes;

        @Implementation
        protected static Bitmap decodeStream(InputStream stream, Rect outPadding, BitmapFactory.Options options) {
            // Odd-numbered calls decode normally and even-numbered ones return null: the 1st call
            // decodes, the 2nd returns null, and the 3rd decodes.
            return ++decodes % 2 == 0 ? null : ShadowBitmapFactory.decodeStream(stream, outPadding, options);
        }
    }

    @Test
    @Config(shadows = EveryOtherDecodeFails.class)
    public void imagesThatFailToDecodeAreReplacedByOthers() throws Exception {
        Level level = new Level(1, R.id.id_boton_normal);
        // Even with half the decodes returning null, the board still loads and the start button
        // becomes enabled.
        assertTrue(level.boardView.isLoaded());
        assertTrue(level.startButton().isEnabled());
    }

    @Test
    public void leavingPausesTheClockAndComingBackResumesIt() throws Exception {
        Level level = new Level(1, R.id.id_boton_normal);
        level.startPlaying();
        level.controller.pause();
        // The 50 ms lets the pause take effect before elapsed is read; another 1.5 s must not
        // change it.
        run(50);
        int elapsed = level.board.getElapsed();
        run(1500);
        assertEquals(elapsed, level.board.getElapsed());
        level.controller.resume();
        // After resume, the clock advances again within 2.5 s.
        runUntil(() -> level.board.getElapsed() > elapsed, 2500);
        assertTrue(level.board.getElapsed() > elapsed);

        CasillaView first = level.tilesWith(1).get(0), second = level.tilesWith(2).get(0);
        first.performClick();
        second.performClick();
        // A mismatch is left pending across a pause and resume: 2.5 s later both tiles are covered
        // again, and elapsed has grown by at most 3.
        level.controller.pause().resume();
        int resumedAt = level.board.getElapsed();
        run(2500);
        assertTrue(first.isClickable() && second.isClickable());
        assertTrue(level.board.getElapsed() - resumedAt <= 3);
    }

    @Test
    public void upArrowClosesTheLevel() throws Exception {
        Level level = new Level(3, R.id.id_boton_normal);
        // The start dialog is dismissed first; then every ImageButton child of the toolbar is
        // clicked, which includes the up arrow.
        shownDialog().dismiss();
        ViewGroup toolbar = level.activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        assertTrue(level.activity.isFinishing());
    }
}
