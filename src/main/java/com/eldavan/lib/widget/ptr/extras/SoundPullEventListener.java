/*
 * Plays a raw sound resource whenever a pull-to-refresh view reports a state that has a sound
 * registered. onPullEvent looks the state up in the map, and playSound stops and releases the
 * previous player before creating the next one, so only one sound plays at a time.
 */
package com.eldavan.lib.widget.ptr.extras;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.annotation.RawRes;
import android.view.View;

import com.eldavan.lib.widget.ptr.PullToRefreshBase;

import java.util.HashMap;

public class SoundPullEventListener<V extends View> implements PullToRefreshBase.OnPullEventListener<V> {
    private final Context context;
    private final HashMap<PullToRefreshBase.State, Integer> stateSounds;
    private MediaPlayer player;

    public SoundPullEventListener(Context context) {
        this.context = context;
        stateSounds = new HashMap<>();
    }

    @Override
    public final void onPullEvent(PullToRefreshBase<V> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
        Integer sound = stateSounds.get(state);
        if (sound != null) {
            playSound(sound);
        }
    }

    public void registerSound(PullToRefreshBase.State state, @RawRes int resId) {
        // Registering the same state again replaces its sound.
        stateSounds.put(state, resId);
    }

    public void clearSounds() {
        stateSounds.clear();
    }

    /**
     * Returns null before any sound has played, or when creating the player for the last sound
     * failed.
     */
    public MediaPlayer getPlayer() {
        return player;
    }

    private void playSound(int resId) {
        if (player != null) {
            player.stop();
            player.release();
        }
        player = MediaPlayer.create(context, resId);
        if (player != null) {
            player.start();
        }
    }
}
