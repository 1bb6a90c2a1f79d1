/*
 * Keeps one SoundPlayer shared by several users and records every clip loaded through it, with its
 * context and resource, so the pool can be rebuilt later. acquire and release count users: the
 * first acquire rebuilds the pool and reloads every recorded clip, and the release that brings the
 * count to zero frees the pool.
 */
package com.alpha.tilematch.sound;

import android.content.Context;

import java.util.LinkedList;
import java.util.List;

public class SoundCache {

    private class SoundEntry{
        private SoundEntry(SoundPlayer.Clip clip, Context context, int resId){
            this.clip = clip;
            this.context = context;
            this.resId = resId;
        }
        private SoundPlayer.Clip clip;
        private Context context;
        private int resId;
    }

    private SoundPlayer player;
    private List<SoundEntry> entries;
    private int users;

    public SoundCache(int maxStreams){
        if(player != null)
            player.release();
        player = new SoundPlayer(maxStreams);
        entries = new LinkedList<>();
        users = 0;
    }

    /**
     * Reloads into the same Clip objects, so clips already handed out pick up the new pool's IDs.
     */
    private void reloadAll(){
        for(SoundEntry entry : entries){
            entry.clip.load(entry.context, entry.resId);
        }
    }

    public SoundPlayer.Clip load(Context context, int resId){
        SoundPlayer.Clip clip = player.load(context, resId);
        entries.add(new SoundEntry(clip, context, resId));
        return clip;
    }

    public SoundPlayer getPlayer(){
        return player;
    }

    public void release(){
        --users;
        if(users <= 0)
            users = 0;
        if(users == 0){
            player.release();
        }

    }

    public void acquire(){
        if(users == 0){
            player.recreate();
            reloadAll();
        }
        users++;

    }
}
