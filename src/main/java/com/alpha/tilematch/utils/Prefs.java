/*
 * Stores level scores and two unlock flags in the "preferences" SharedPreferences. Scores are kept
 * twice: as one preference per level, keyed by the difficulty value, a dot and the 1-based level,
 * and as a binary file per difficulty holding one int per level in order. Loading creates the file
 * from the preferences when it is absent and reads it first; saving rewrites the file only if it
 * already exists, so a load for that difficulty normally comes before a save.
 */
package com.alpha.tilematch.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alpha.tilematch.R;
import com.alpha.tilematch.activities.ElegirNivelActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class Prefs {


    public static SharedPreferences getPrefs(Activity activity){
        return activity.getSharedPreferences(
                "preferences",
                Context.MODE_PRIVATE);
    }


    /**
     * The difficulty is a button ID that picks the file suffix; any other value uses the name
     * without a suffix, while the preference key uses the raw value either way.
     */
    public static void saveLevelScore(Activity activity, int difficulty, int level, int score, int[] scores){

        String suffix;
        switch(difficulty){
            case R.id.id_boton_super_facil:
                suffix = ".facil";
                break;
            case R.id.id_boton_normal:
                suffix = ".normal";
                break;
            case R.id.id_boton_dificil:
                suffix = ".dificil";
                break;
            default:
                suffix = "";
        }
        File file = new File(activity.getFilesDir(),
                "com.alcamasoft.picture_match.arhivo_niveles".concat(suffix));

        // save in preferences
        SharedPreferences prefs = activity.getSharedPreferences(
                "preferences",
                Context.MODE_PRIVATE);
        String levelStr = difficulty + "." + Integer.toString(level);
        // The preference is written before any check, so it is kept even when the file step below
        // is skipped.
        prefs.edit().putInt(levelStr, score).apply();

        // save the score in a file
        if(!file.exists()){
            return;
        }
        if(scores == null){
            return;
        }
        // Levels are 1-based: level 1 goes to scores[0], and a level of 0 or past the array's
        // length leaves the file untouched.
        if(level <= 0){
            return;
        }
        if(level > scores.length){
            return;
        }
        scores[level - 1] = score;
        DataOutputStream dos;
        try {
            // Rewrites the whole file from the caller's array, each entry as a 4-byte big-endian
            // int; failures are printed, not thrown.
            dos = new DataOutputStream(new FileOutputStream(file));
            if(dos != null){
                for(int i = 0; i < scores.length; i++){
                    dos.writeInt(scores[i]);
                }
                dos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Create a file to store (in binary) the scores of the levels.
     * */
    private static boolean createLevelFile(File file,
            SharedPreferences prefs, int difficulty, int length) {
        // Fills the file with length ints taken from the preferences, -1 where a level has none,
        // printing and skipping any int that fails to write. Returns true only when createNewFile
        // made the file, so a file that already existed gives false.
        boolean created = false;

        try {
            created = file.createNewFile();
        } catch (IOException e1) {
            e1.printStackTrace();
            return created;
        }

        DataOutputStream dos = null;
        try {
            try {
                dos = new DataOutputStream(new FileOutputStream(file));
            } catch (FileNotFoundException e) {
                return false;
            }
            if(dos != null){
                for(int i = 0; i < length; i++){
                    try {
                        dos.writeInt(prefs.getInt(Integer.toString(difficulty)
                                        + "." + String.valueOf(i+1),
                                -1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else{
                return false;
            }
        } finally{
            try {
                dos.close();
            } catch (Exception e) {
            }
        }

        return created;
    }

    public static int[] loadLevelScores(Activity activity, int difficulty){
        int levelCount = ElegirNivelActivity.getLevelCount();
        int[] scores = new int[levelCount];
        // -1 marks a level with no score.
        Arrays.fill(scores, -1);

        SharedPreferences prefs;
        String suffix = "";
        switch (difficulty){
            case R.id.id_boton_super_facil:
                suffix = ".facil";
                break;
            case R.id.id_boton_normal:
                suffix = ".normal";
                break;
            case R.id.id_boton_dificil:
                suffix = ".dificil";
                break;
        }
        prefs = activity.getSharedPreferences(
                "preferences",
                Context.MODE_PRIVATE);
        File file = new File(activity.getFilesDir(),
                "com.alcamasoft.picture_match.arhivo_niveles".concat(suffix));
        DataInputStream dis = null;
        if(!file.exists()){
            // If creating the file fails, dis stays null and every score comes from the
            // preferences.
            boolean created = createLevelFile(file, prefs, difficulty, levelCount);
            if(created){
                try {
                    dis = new DataInputStream(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }else{
            try {
                dis = new DataInputStream(new FileInputStream(file));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        ArrayList<Integer> list = new ArrayList<>(levelCount);
        if(dis != null){
            try {
                // Reads at most levelCount ints; a shorter file ends in an exception that is
                // printed, and the values read so far are kept.
                while(list.size() < levelCount){
                    list.add(dis.readInt());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                dis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Levels past what the file gave fall back to the preferences: with 10 ints stored and 12
        // levels, levels 11 and 12 come from the keys ending ".11" and ".12".
        for(int i = 0; i < levelCount; i++){
            if(i < list.size())
                scores[i] = list.get(i);
            else
                scores[i] = prefs.getInt(Integer.toString(difficulty) + "." + String.valueOf(i + 1), -1);
        }
        return scores;
    }

    public static boolean isMatch3Locked(Activity activity){
        // Locked by default until unlockMatch3 stores false; the mirror flag below works the same
        // way.
        return getPrefs(activity).getBoolean("com.alcamasoft.picture_match_key_match_3_locked", true);
    }

    public static void unlockMatch3(Activity activity){
        getPrefs(activity).edit().putBoolean(
                "com.alcamasoft.picture_match_key_match_3_locked", false
        ).apply();
    }

    public static boolean isMirrorLocked(Activity activity){
        return getPrefs(activity).getBoolean("com.alcamasoft.picture_match_key_mirror_locked", true);
    }

    public static void unlockMirror(Activity activity){
        getPrefs(activity).edit().putBoolean("com.alcamasoft.picture_match_key_mirror_locked", false).apply();
    }
}
