// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served here: a renderer, so no media is decoded; keeps
// the mute flag and the current player, and passes pause/resume/full-screen/release to it.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    /**
     * Only stored; as nothing is decoded, nothing here applies it to sound, unlike the real
     * manager, which mutes playback.
     */
    private boolean needMute;
    private GSYVideoPlayer currentPlayer;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    public boolean isNeedMute() {
        return needMute;
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public GSYVideoPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    public void setCurrentPlayer(GSYVideoPlayer player) {
        currentPlayer = player;
    }

    public static void releaseAllVideos() {
        GSYVideoPlayer player = INSTANCE.currentPlayer;
        INSTANCE.currentPlayer = null;
        if (player != null) player.release();
    }

    /** Leaves full screen if the current player is in it; true when it was. */
    public static boolean backFromWindowFull(Context context) {
        GSYVideoPlayer player = INSTANCE.currentPlayer;
        return player != null && player.quitWindowFullscreen();
    }

    public static void onResume() {
        if (INSTANCE.currentPlayer != null) INSTANCE.currentPlayer.onVideoResume();
    }

    public static void onPause() {
        if (INSTANCE.currentPlayer != null) INSTANCE.currentPlayer.onVideoPause();
    }
}
