/*
 * Tests the mode and level screens under Robolectric. Best times are first saved through Prefs as
 * a won level would save them, and then ElegirNivelActivity is opened with a mode button's id as
 * its difficulty extra. Assertions read level button labels and enabled states, the alpha of page
 * titles and help views, the intents that taps start, and the texts of shown dialogs. The last
 * test drives the lifecycle by hand to reach onRestart and onResume, where times are reloaded and
 * unlock dialogs are shown.
 */
package com.alpha.tilematch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alpha.tilematch.AppTest;
import com.alpha.tilematch.R;
import com.alpha.tilematch.utils.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ElegirNivelActivityTest extends AppTest {

    private ActivityController<ElegirNivelActivity> controller;
    private ElegirNivelActivity activity;

    /** Saves best times as a won level does: level, time, level, time... */
    private static void saveTimes(int difficulty, int... levelsAndTimes) {
        // Any activity can serve as the Context for Prefs; this one is only built, not set up, so
        // its onCreate never runs.
        Activity any = Robolectric.buildActivity(ElegirModoActivity.class).get();
        // The scores are reloaded before each pair, so each save gets the scores as they stand
        // after the previous save.
        for (int i = 0; i < levelsAndTimes.length; i += 2)
            Prefs.saveLevelScore(any, difficulty, levelsAndTimes[i], levelsAndTimes[i + 1], Prefs.loadLevelScores(any, difficulty));
    }

    private void open(int difficulty) {
        Intent intent = new Intent().putExtra(ElegirNivelActivity.EXTRA_DIFFICULTY, difficulty);
        // setup runs create, start and resume, so onResume's unlock check has already run when
        // open returns.
        controller = Robolectric.buildActivity(ElegirNivelActivity.class, intent).setup();
        activity = controller.get();
        // Lets the main looper run posted work before the tests read the views.
        run(100);
    }

    private Button level(int number) {
        // Level n is row n - 1 of BOTONES_NIVELES, whose first column is the button id.
        return activity.findViewById(ElegirNivelActivity.BOTONES_NIVELES[number - 1][0]);
    }

    private View onPage(int pageId, int viewId) {
        // Every page has title and help views with the same ids, so the lookup starts from the
        // page's id to pick the right one.
        return activity.findViewById(pageId).findViewById(viewId);
    }

    private String dialogText() {
        Dialog dialog = shownDialog();
        // The message is read as the first child of the OK button's parent, a layout that the help
        // and unlock dialogs both use here.
        return dialog == null ? null : ((TextView) ((android.view.ViewGroup) dialog.findViewById(R.id.boton_ok).getParent()).getChildAt(0)).getText().toString();
    }

    @Test
    public void aModeTapOpensTheLevelsForThatMode() {
        ElegirModoActivity modes = Robolectric.buildActivity(ElegirModoActivity.class).setup().get();
        modes.findViewById(R.id.id_boton_dificil).performClick();
        Intent next = shadowOf(modes).getNextStartedActivity();
        assertEquals(ElegirNivelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.id.id_boton_dificil, next.getIntExtra(ElegirNivelActivity.EXTRA_DIFFICULTY, 0));
    }

    @Test
    public void pageShowsSavedTimesAndOpensALevelOnlyAfterASolvedOne() {
        saveTimes(R.id.id_boton_normal, 1, 12, 2, 20);
        // The hard-mode time checks that the page reads only its own mode's times: level 3 stays
        // unlabelled in normal mode.
        saveTimes(R.id.id_boton_dificil, 3, 40);
        open(R.id.id_boton_normal);

        assertEquals("Level 1 - 12s", level(1).getText().toString());
        assertEquals("Level 2 - 20s", level(2).getText().toString());
        assertEquals("Level 3", level(3).getText().toString());
        // Solving levels 1 and 2 opens level 3, but level 4 stays closed, and so does level 11 on
        // the match 3 page while level 10 is unsolved.
        assertTrue(level(1).isEnabled() && level(2).isEnabled() && level(3).isEnabled());
        assertFalse(level(4).isEnabled());
        assertFalse(level(11).isEnabled());

        assertEquals(1f, onPage(R.id.niveles_match_2, R.id.titulo).getAlpha(), 0);
        View lockedHelp = onPage(R.id.niveles_match_3, R.id.ayuda);
        // The locked match 3 page's help is faded to 0.25 and disabled, while the open match 2
        // page's title is fully opaque.
        assertEquals(0.25f, lockedHelp.getAlpha(), 0);
        assertFalse(lockedHelp.isEnabled());
    }

    @Test
    public void levelButtonStartsTheGameWithItsLevelAndTheMode() {
        // With levels 10 and 11 solved in hard mode, level 12 on the match 3 page is open.
        saveTimes(R.id.id_boton_dificil, 10, 30, 11, 35);
        open(R.id.id_boton_dificil);
        assertTrue(level(12).isEnabled());
        level(12).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JuegoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra(ElegirNivelActivity.EXTRA_LEVEL, 0));
        assertEquals(R.id.id_boton_dificil, next.getIntExtra(ElegirNivelActivity.EXTRA_DIFFICULTY, 0));
    }

    @Test
    public void eachPageHelpOpensItsDialog() {
        saveTimes(R.id.id_boton_normal, 10, 30, 20, 40);
        open(R.id.id_boton_normal);
        // Times for levels 10 and 20 make onResume show both unlock dialogs; they are dismissed
        // here so that only the help dialogs are shown afterwards.
        for (Dialog unlock : ShadowDialog.getShownDialogs())
            unlock.dismiss();

        onPage(R.id.niveles_match_2, R.id.ayuda).performClick();
        assertTrue(dialogText().contains("pair"));
        shownDialog().findViewById(R.id.boton_ok).performClick();
        assertNull(shownDialog());

        onPage(R.id.niveles_match_3, R.id.ayuda).performClick();
        assertTrue(dialogText().contains("three"));
        shownDialog().dismiss();

        ((ViewPager) activity.findViewById(R.id.viewpager_niveles)).setCurrentItem(2);
        run(100);
        View mirrorHelp = onPage(R.id.niveles_mirror, R.id.ayuda);
        assertTrue(mirrorHelp.isEnabled());
        mirrorHelp.performClick();
        assertTrue(dialogText().contains("mirrored"));
    }

    @Test
    public void backFromLevelTenTheLabelsRefreshAndTheUnlockShowsOnce() {
        open(R.id.id_boton_normal);
        // With no level solved, no unlock dialog shows and match 3 is still locked.
        assertNull(shownDialog());
        assertTrue(Prefs.isMatch3Locked(activity));

        // Stopping and then restarting takes the activity through onRestart, as coming back from a
        // level does, with the new time saved in between.
        controller.pause().stop();
        saveTimes(R.id.id_boton_normal, 10, 50);
        controller.restart().start().resume();
        run(100);
        // The reloaded times make onResume unlock match 3 and show its dialog; mirror stays locked
        // because level 20 has no time.
        assertEquals("Match 3 is unlocked!", dialogText());
        assertFalse(Prefs.isMatch3Locked(activity));
        assertTrue(Prefs.isMirrorLocked(activity));
        assertEquals("Level 10 - 50s", level(10).getText().toString());
        assertTrue(level(11).isEnabled());
        assertEquals(1f, onPage(R.id.niveles_match_3, R.id.titulo).getAlpha(), 0);

        shownDialog().findViewById(R.id.boton_ok).performClick();
        // On a second return, match 3 is already unlocked in Prefs, so no dialog shows again.
        controller.pause().stop().restart().start().resume();
        assertNull(shownDialog());
    }
}
