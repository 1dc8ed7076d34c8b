// Stand-in for GSYVideoPlayer's manager (not served by any registry): holds the one current MediaPlayer
// with its list position and tag; pause, resume and release act on it. There is no full-screen window.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private MediaPlayer player;
    private int playPosition = -1;
    private String playTag = "";
    private boolean pausedHere;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    // The player that starts playing registers here; the one before it is released.
    public void setPlayer(MediaPlayer player, int playPosition, String playTag) {
        if (this.player != player) {
            releaseAllVideos();
        }
        this.player = player;
        this.playPosition = playPosition;
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public String getPlayTag() {
        return playTag;
    }

    public static void onPause() {
        if (INSTANCE.player != null && INSTANCE.player.isPlaying()) {
            INSTANCE.player.pause();
            INSTANCE.pausedHere = true;
        }
    }

    public static void onResume(boolean seek) {
        if (INSTANCE.player != null && INSTANCE.pausedHere) {
            INSTANCE.player.start();
        }
        INSTANCE.pausedHere = false;
    }

    public static void releaseAllVideos() {
        if (INSTANCE.player != null) {
            INSTANCE.player.release();
        }
        INSTANCE.player = null;
        INSTANCE.playPosition = -1;
        INSTANCE.playTag = "";
        INSTANCE.pausedHere = false;
    }

    public static boolean backFromWindowFull(Context context) {
        return false;
    }
}
