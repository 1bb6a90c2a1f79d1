/*
 * Drives the main menu under Robolectric and checks what each of its buttons does. It covers the
 * sound toggle's label and effect, the intents started by play, more games and share, and how the
 * shared sound pool is released and rebuilt as screens stop and start. Each test begins with a
 * fresh menu from openMenu. Sound state is read back through the static sounds in Sounds, and a
 * play result of 0 is taken to mean nothing played.
 */
package com.alpha.tilematch.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import com.alpha.tilematch.AppTest;
import com.alpha.tilematch.R;
import com.alpha.tilematch.utils.Prefs;
import com.alpha.tilematch.utils.Sounds;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void openMenu() {
        // setup() runs create, start and resume and makes the window visible, so views and click
        // listeners exist before any test taps. The controller is kept so tests can later drive
        // pause and stop on this same instance.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * The label shows the current sound state: "Sound off" while muted and "Sound on" after one
     * click.
     */
    private String soundLabel() {
        return ((Button) activity.findViewById(R.id.boton_config)).getText().toString();
    }

    @Test
    public void menuOpensWithItsBannerAndSoundOff() {
        assertTrue(activity.adBanner instanceof AdView);
        assertSame(activity.findViewById(R.id.banner), activity.adBanner);
        // A fresh menu starts muted: the label reads off and the click sound returns 0.
        assertEquals("Sound off", soundLabel());
        assertEquals(0, Sounds.clickSound.play());
    }

    @Test
    public void soundSwitchFlipsLabelAndSoundAndIsRestoredAfterStop() {
        activity.findViewById(R.id.boton_config).performClick();
        assertEquals("Sound on", soundLabel());
        assertTrue(Sounds.clickSound.play() != 0);

        // Pausing and stopping is what stores the setting. After sound was switched on, the MUTE
        // key reads true, and a newly built menu shows the on label from it.
        controller.pause().stop();
        assertTrue(Prefs.getPrefs(activity).getBoolean("MUTE", false));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Sound on", ((Button) again.findViewById(R.id.boton_config)).getText().toString());

        // Switching back off silences the other sounds too, shown here by the error sound
        // returning 0.
        again.findViewById(R.id.boton_config).performClick();
        assertEquals(0, Sounds.errorSound.play());
    }

    @Test
    public void playOpensTheModeChoice() {
        activity.findViewById(R.id.boton_jugar).performClick();
        // getNextStartedActivity pops the intent that the click passed to startActivity. If the
        // click started nothing it is null, and the next line fails.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ElegirModoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void moreGamesOpensTheStoreSearch() {
        activity.findViewById(R.id.boton_mas_juegos).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("market://search?q=pub:SAMPLEDEV", next.getDataString());
    }

    @Test
    public void shareSendsTheWebLinkThroughAChooser() {
        activity.findViewById(R.id.boton_compartir).performClick();
        // Share wraps its send intent in a chooser. The chooser is what gets started, and the
        // plain-text send intent is read back from its EXTRA_INTENT extra.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.titulo_chooser), chooser.getStringExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.enlace_web), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void soundPoolIsFreedWhenTheLastScreenStopsAndRebuiltOnTheNextStart() {
        activity.findViewById(R.id.boton_config).performClick();
        ActivityController<ElegirModoActivity> modes = Robolectric.buildActivity(ElegirModoActivity.class).setup();
        controller.pause().stop();
        assertTrue(Sounds.clickSound.play() != 0);

        modes.pause().stop();
        assertEquals(0, Sounds.clickSound.play());
        // Even after release, getPool still returns a pool whose player is non-null.
        assertNotNull(Sounds.getPool(activity).getPlayer());

        modes.restart().start().resume();
        assertTrue(Sounds.clickSound.play() != 0);
        // Looped sounds also play after the rebuild, and the player is not left paused.
        assertTrue(Sounds.tickSound.playLoop(100) != 0);
        assertFalse(Sounds.getPool(activity).getPlayer().isPaused());
    }
}
