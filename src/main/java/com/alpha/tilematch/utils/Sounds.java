/*
 * Lazily creates one shared SoundCache with 10 streams and loads the game's clips into static
 * fields on the first getPool call; later calls return the same cache and ignore their context.
 */
package com.alpha.tilematch.utils;

import android.content.Context;

import com.alpha.tilematch.R;
import com.alpha.tilematch.sound.SoundCache;
import com.alpha.tilematch.sound.SoundPlayer;

public class Sounds {
    private static SoundCache pool;

    public static SoundPlayer.Clip successSound;
    public static SoundPlayer.Clip applauseSound;
    public static SoundPlayer.Clip clickSound;
    public static SoundPlayer.Clip errorSound;
    public static SoundPlayer.Clip ovationSound;
    public static SoundPlayer.Clip loseSound;

    public static SoundPlayer.Clip tickSound;

    public static SoundCache getPool(Context context){
        if(pool == null)
            init(context);
        return pool;
    }

    private static void init(Context context){
        pool = new SoundCache(10);
        clickSound = pool.load(context, R.raw.click);
        successSound = pool.load(context, R.raw.acierto);
        errorSound = pool.load(context, R.raw.error);
        applauseSound = pool.load(context, R.raw.aplauso);
        ovationSound = pool.load(context, R.raw.ovacion_16);
        loseSound = pool.load(context, R.raw.perder);
        tickSound = pool.load(context, R.raw.tic_tac);
        // Plays at 0.4 of the master volume; this survives pool rebuilds because reloading reuses
        // the same Clip object.
        ovationSound.setVolume(0.4f);
    }

}
