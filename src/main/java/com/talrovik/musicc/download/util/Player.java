/*
 * Keeps at most one MediaPlayer and never blocks while it loads. playUrl releases the old player,
 * sets up a new looping one and calls prepareAsync; onPrepared starts it only if playWhenReady is
 * still set. play and pause set that flag first, so a call made while the player prepares takes
 * effect once preparation ends. Every entry point and callback is synchronized on the instance.
 */
package com.talrovik.musicc.download.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays a room's background music from its URL, looping, with android.media.MediaPlayer. playUrl
 * may be called off the main thread; the music starts once it is prepared unless paused or stopped
 * first.
 */
public class Player implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "Player";
    private MediaPlayer mediaPlayer;
    /**
     * Set only in onPrepared for the current player and cleared by release. start and pause wait
     * for it because MediaPlayer allows them only once the player is prepared.
     */
    private boolean prepared;
    private boolean playWhenReady;

    public synchronized void playUrl(String url) {
        release();
        playWhenReady = true;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        mediaPlayer.setLooping(true);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot play " + url + ": " + e.getMessage());
            // A bad data source leaves no half-built player behind, and nothing plays until
            // playUrl is called again.
            release();
        }
    }

    public synchronized void play() {
        playWhenReady = true;
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    public synchronized void pause() {
        playWhenReady = false;
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public synchronized void stop() {
        playWhenReady = false;
        release();
    }

    private void release() {
        if (mediaPlayer != null) {
            // stop() is called only on a prepared player; a player that is still preparing goes
            // straight to release().
            if (prepared) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public synchronized void onPrepared(MediaPlayer mp) {
        // Ignores a late callback from a player that playUrl or stop has already replaced.
        if (mp != mediaPlayer) {
            return;
        }
        prepared = true;
        if (playWhenReady) {
            mp.start();
        }
    }

    @Override
    public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "music error " + what + "/" + extra);
        if (mp == mediaPlayer) {
            release();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call a
        // completion listener.
        return true;
    }
}
