/*
 * Checks RateDialog.showIfDue, which counts its calls in the activity's private preferences and
 * shows a rating prompt on every fifth call. It also checks how each of the prompt's three buttons
 * changes later calls. Answers reach the test through the callback list. OK opens the store link,
 * or the web link when nothing can open the store link.
 */
package com.alpha.tilematch.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.alpha.tilematch.AppTest;
import com.alpha.tilematch.activities.ElegirModoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class RateDialogTest extends AppTest {

    private static final String MARKET = "market://details?id=com.alpha.tilematch", WEB = "https://example.org/tilematch";

    private final ElegirModoActivity activity = Robolectric.buildActivity(ElegirModoActivity.class).setup().get();
    private final SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
    private final List<RateDialog.Answer> answers = new ArrayList<>();

    /** Asks as a won level asks; true when the fifth ask shows the prompt. */
    private boolean askFiveTimes() {
        for (int i = 1; i <= 4; i++)
            assertFalse(RateDialog.showIfDue(activity, prefs, 5, MARKET, WEB, answers::add));
        return RateDialog.showIfDue(activity, prefs, 5, MARKET, WEB, answers::add);
    }

    /**
     * Taps a button on the showing prompt, then idles the main looper so work posted by the click
     * runs before the checks.
     */
    private void answer(int button) {
        ((AlertDialog) shownDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePromptComesEveryFifthTimeAndRemindLaterStartsTheCountAgain() {
        assertTrue(askFiveTimes());
        answer(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(RateDialog.Answer.NEUTRAL, answers.get(0));
        // Remind later restarts the count: four more calls stay silent and the fifth shows the
        // prompt again.
        assertTrue(askFiveTimes());
    }

    @Test
    public void dontShowAgainStopsItForGood() {
        assertTrue(askFiveTimes());
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(RateDialog.Answer.NEGATIVO, answers.get(0));
        // Two further rounds of five stay silent, so the refusal lasts beyond one cycle.
        assertFalse(askFiveTimes());
        assertFalse(askFiveTimes());
    }

    @Test
    public void okOpensTheStoreAndThenStopsAsking() {
        assertTrue(askFiveTimes());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(RateDialog.Answer.POSITIVO, answers.get(0));
        assertEquals(MARKET, shadowOf(activity).getNextStartedActivity().getDataString());
        // After OK opened the store, no later round shows the prompt.
        assertFalse(askFiveTimes());
    }

    @Test
    public void withNoStoreOkOpensTheWebLinkAndAsksAgainLater() {
        // With checkActivities on, starting an intent that no activity resolves fails. Only the
        // web link is given a browser, so OK falls back to it, and this does not stop the prompt
        // from returning after five more calls.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);

        assertTrue(askFiveTimes());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(WEB, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(askFiveTimes());
    }
}
