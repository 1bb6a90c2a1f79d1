/*
 * Wraps an Android SoundPool together with a pause flag and a master volume. Each Clip holds one
 * sound ID plus its own play defaults and plays through its player's pool, scaled by the master
 * volume. The player keeps its construction settings so recreate can build a fresh pool; clip IDs
 * from the old pool are stale until each clip loads again.
 */
package com.alpha.tilematch.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

public class SoundPlayer {

    public static class Clip{
        private int soundId;
        private int priority;
        private int loop;
        private float rate;
        private SoundPlayer player;
        private float clipVolume;

        private Clip(SoundPlayer player){
            this.player = player;
            clipVolume = 1.0f;
            priority = 1;
            loop = 0;
            rate = 1.0f;
        }

        public int play(){
            return playWith(clipVolume, clipVolume, priority, loop, rate);
        }

        public int playWith(float leftVolume, float rightVolume, int priority, int loop, float rate){
            // Returns 0 without playing while paused or after release, the same value
            // SoundPool.play gives on failure. Volumes multiply: a clip volume of 0.4 with a
            // master volume of 1.0 plays at 0.4 on each side.
            if(player == null || player.paused || player.pool == null)
                return 0;
            leftVolume *= player.volume;
            rightVolume *= player.volume;
            return player.pool.play(soundId, leftVolume, rightVolume, priority, loop, rate);
        }

        /**
         * Plays the clip, then repeats it loop more times; -1 repeats it until stopped.
         */
        public int playLoop(int loop){
            return playWith(clipVolume, clipVolume, priority, loop, rate);
        }

        /**
         * Stores the new ID in this Clip, so a reload after recreate updates clips that callers
         * already hold; -1 means there is no pool.
         */
        protected int load(Context context, int resId){
            if(player == null || player.pool == null)
                return -1;
            return soundId = player.pool.load(context, resId, 1);
        }

        public void setVolume(float volume){
            clipVolume = volume;
        }
    }

    private SoundPool pool;
    private boolean paused;
    private float volume;

    private int maxStreams;
    private int streamType;
    private int usage;
    private int contentType;

    public SoundPlayer(int maxStreams){
        this(maxStreams, AudioManager.STREAM_MUSIC, AudioAttributes.USAGE_GAME,
                AudioAttributes.CONTENT_TYPE_SONIFICATION);
    }

    public SoundPlayer(int maxStreams, int streamType, int usage, int contentType){
        createPool(maxStreams, streamType, usage, contentType);
        paused = false;
        volume = 1.0f;
        this.maxStreams = maxStreams;
        this.streamType = streamType;
        this.usage = usage;
        this.contentType = contentType;
    }

    private void createPool(int maxStreams, int streamType, int usage, int contentType){
        // Before Lollipop the legacy constructor takes the stream type; later versions use usage
        // and content type instead and ignore streamType.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            pool = new SoundPool(maxStreams, streamType, 0);
        }else{
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setUsage(usage);
            builder.setContentType(contentType);
            AudioAttributes attributes = builder.build();
            SoundPool.Builder poolBuilder = new SoundPool.Builder();
            poolBuilder.setMaxStreams(maxStreams);
            poolBuilder.setAudioAttributes(attributes);
            pool = poolBuilder.build();
        }
    }

    /**
     * Returns null when the pool has been released.
     */
    public Clip load(Context context, int resId){
        if(pool == null)
            return null;
        Clip clip = new Clip(this);
        if(clip.load(context, resId) == -1)
            return null;
        return clip;
    }

    public void release(){
        if(pool != null){
            pool.release();
            // Clearing the field turns later stop, setPaused and play calls into no-ops and lets
            // release run twice.
            pool = null;
        }
    }

    public void stop(int streamId){
        if(pool != null)
            pool.stop(streamId);
    }

    public void setPaused(boolean paused) {
        boolean prevPause = this.paused;
        // The flag is stored even without a pool, so plays stay blocked after a recreate until
        // sound is enabled again.
        this.paused = paused;
        if(pool == null)
            return;
        if(paused){
            pool.autoPause();
            return;
        }
        // autoResume runs only on a change from paused to unpaused, so repeated calls with false
        // resume nothing.
        if(prevPause)
            pool.autoResume();

    }

    /**
     * Releases the old pool and builds a new one with the settings kept at construction; clips
     * must then be loaded again because their IDs belong to the old pool.
     */
    public void recreate(){
        release();
        createPool(maxStreams, streamType, usage, contentType);
    }

    public boolean isPaused(){
        return paused;
    }

    public void setSoundEnabled(boolean enabled){
        setPaused(!enabled);
    }

    public boolean isSoundEnabled(){
        return !paused;
    }
}
