/*
 * Checks how Prefs keeps each difficulty's level times in two places. One is the shared
 * preferences, under keys of the form difficulty id, dot, level number. The other is a file in the
 * app's files directory holding one int per level. Loading builds or completes the file from the
 * keys, and saving writes to both.
 */
package com.alpha.tilematch.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alpha.tilematch.AppTest;
import com.alpha.tilematch.R;
import com.alpha.tilematch.activities.ElegirModoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PrefsTest extends AppTest {

    private static final int NORMAL = R.id.id_boton_normal;

    private final Activity activity = Robolectric.buildActivity(ElegirModoActivity.class).get();
    private final File normalFile = new File(activity.getFilesDir(), "com.alcamasoft.picture_match.arhivo_niveles.normal");

    @Test
    public void theScoreFileIsBuiltFromThePreferencesAndKeptInStep() throws Exception {
        // With no file yet, loading makes a 30-level array with -1 where no key exists. It writes
        // all 30 ints, which is 120 bytes.
        Prefs.getPrefs(activity).edit().putInt(NORMAL + ".3", 42).commit();
        int[] scores = Prefs.loadLevelScores(activity, NORMAL);
        assertEquals(30, scores.length);
        assertEquals(-1, scores[0]);
        assertEquals(42, scores[2]);
        assertEquals(30 * 4, normalFile.length());

        // Level 1 is key ".1", array index 0 and the file's first int.
        Prefs.saveLevelScore(activity, NORMAL, 1, 15, scores);
        assertEquals(15, Prefs.getPrefs(activity).getInt(NORMAL + ".1", -1));
        try (DataInputStream in = new DataInputStream(new FileInputStream(normalFile))) {
            assertEquals(15, in.readInt());
        }
        assertEquals(15, Prefs.loadLevelScores(activity, NORMAL)[0]);
        assertEquals(-1, Prefs.loadLevelScores(activity, R.id.id_boton_dificil)[0]);
    }

    @Test
    public void levelsMissingFromAShortFileComeFromThePreferences() throws Exception {
        // A file holding one int overrides the key for level 1, so the result is 7, not 9. The
        // later levels come from the keys, and the file stays at 4 bytes.
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(normalFile))) {
            out.writeInt(7);
        }
        Prefs.getPrefs(activity).edit().putInt(NORMAL + ".1", 9).putInt(NORMAL + ".2", 33).commit();
        int[] scores = Prefs.loadLevelScores(activity, NORMAL);
        assertEquals(7, scores[0]);
        assertEquals(33, scores[1]);
        assertEquals(-1, scores[2]);
        assertTrue(normalFile.length() == 4);
    }
}
