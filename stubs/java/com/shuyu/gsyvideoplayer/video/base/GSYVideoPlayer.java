// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served here: a renderer, so it shows no video, only the
// cover, a title, back and full-screen buttons; it keeps the play / pause / full-screen / release state.
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public abstract class GSYVideoPlayer extends GSYBaseVideoPlayer {
    private final TextView titleTextView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private View thumbImageView;
    private VideoAllCallBack videoAllCallBack;
    private String url;
    private String title;
    private boolean cacheWithPlay, looping, playing, paused, fullscreen, released;

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.WHITE);
        backButton = new ImageView(context);
        fullscreenButton = new ImageView(context);
        backButton.setBackgroundColor(0x66FFFFFF);
        fullscreenButton.setBackgroundColor(0x66FFFFFF);
        addView(backButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.START);
        titleParams.leftMargin = size;
        titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        addView(titleTextView, titleParams);
        addView(fullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        this.cacheWithPlay = cacheWithPlay;
        this.title = title;
        titleTextView.setText(title);
        released = false;
        return true;
    }

    public void setThumbImageView(View view) {
        if (thumbImageView != null) removeView(thumbImageView);
        thumbImageView = view;
        if (view != null) addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    /**
     * No media is prepared, so onPrepared never reaches the callback, unlike GSYVideoPlayer, which
     * calls it once the video is ready.
     */
    public void startPlayLogic() {
        if (url == null) return;
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.getCurrentPlayer() != null && manager.getCurrentPlayer() != this) manager.getCurrentPlayer().release();
        manager.setCurrentPlayer(this);
        playing = true;
        paused = false;
        released = false;
    }

    public void onVideoPause() {
        if (playing) paused = true;
    }

    public void onVideoResume() {
        paused = false;
    }

    /**
     * Returns this same view; GSYVideoPlayer instead builds a new full-screen player, adds it to
     * the window and returns that one.
     */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        fullscreen = true;
        GSYVideoManager.instance().setCurrentPlayer(this);
        if (videoAllCallBack != null) videoAllCallBack.onEnterFullscreen(url, title, this);
        return this;
    }

    /** Leaves full screen; false when it was not in full screen. */
    public boolean quitWindowFullscreen() {
        if (!fullscreen) return false;
        fullscreen = false;
        if (videoAllCallBack != null) videoAllCallBack.onQuitFullscreen(url, title, this);
        return true;
    }

    public void release() {
        playing = false;
        paused = false;
        fullscreen = false;
        released = true;
    }
}
