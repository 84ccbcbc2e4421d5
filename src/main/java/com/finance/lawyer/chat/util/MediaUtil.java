/*
 * Keeps one process-wide MediaPlayer, created when the class loads; stop halts it only while it is
 * playing, so calls while it is idle do nothing.
 */
package com.finance.lawyer.chat.util;

import android.media.MediaPlayer;

/**
 * 聊天中的媒体播放
 */
public class MediaUtil {

    private static MediaUtil instance = new MediaUtil();

    private MediaPlayer player;

    private MediaUtil() {
        player = new MediaPlayer();
    }

    public static MediaUtil getInstance() {
        return instance;
    }

    /**
     * 停止正在进行的播放
     */
    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }
}
