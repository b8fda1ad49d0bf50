// Stand-in for the Tencent LEB WebRTC SDK (com.tencent.xbright.lebwebrtcsdk), not served here: the live-stream player
// view; no stream is decoded (a device service), but the session runs as a player's would: startPlay makes an offer
// SDP, an answer given to setRemoteSDP connects, and events arrive on the main thread. The view stays black.
package com.tencent.xbright.lebwebrtcsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.UUID;

public class LEBWebRTCSurfaceView extends View implements LEBWebRTCView {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LEBWebRTCParameters parameters;
    private LEBWebRTCEvents events;
    private boolean offered, connected, paused, muted, released;
    private int videoRotation;
    private int session;
    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            if (offered && !connected && events != null) {
                offered = false;
                events.onEventConnectFailed(LEBWebRTCEvents.ConnectionState.STATE_CONNECT_TIMEOUT);
            }
        }
    };

    public LEBWebRTCSurfaceView(Context context) {
        this(context, null);
    }

    public LEBWebRTCSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void initilize(LEBWebRTCParameters parameters, LEBWebRTCEvents events) {
        this.parameters = parameters;
        this.events = events;
        released = false;
    }

    public void startPlay() {
        if (released || events == null) return;
        paused = false;
        if (offered || connected) return;
        offered = true;
        final int current = ++session;
        final String sdp = createOffer();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (current == session && offered && events != null) events.onEventOfferCreated(sdp);
            }
        });
        int timeout = parameters != null ? parameters.getConnectionTimeOutInMs() : 5000;
        mainHandler.postDelayed(connectTimeout, timeout);
    }

    public void setRemoteSDP(String sdp) {
        if (!offered || connected || events == null) return;
        mainHandler.removeCallbacks(connectTimeout);
        final boolean valid = sdp != null && sdp.trim().startsWith("v=0");
        if (valid) connected = true;
        else offered = false;
        final int current = session;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (events == null || current != session) return;
                if (!valid) {
                    events.onEventConnectFailed(LEBWebRTCEvents.ConnectionState.STATE_REMOTE_SDP_INVALID);
                } else if (connected) {
                    events.onEventConnected();
                    // The first-frame event follows at once although no frame exists, whereas the
                    // SDK raises it only after a decoded frame is drawn.
                    events.onEventFirstFrameRendered();
                }
            }
        });
    }

    public void pausePlay() {
        paused = true;
    }

    public void stopPlay() {
        mainHandler.removeCallbacks(connectTimeout);
        session++;
        offered = false;
        connected = false;
        paused = false;
    }

    public void release() {
        stopPlay();
        mainHandler.removeCallbacksAndMessages(null);
        released = true;
        events = null;
    }

    public void mutePlay(boolean mute) {
        muted = mute;
    }

    public void setVideoRotation(int degrees) {
        videoRotation = degrees;
    }

    /** A black picture of the view's size times scale (no frame is decoded), given to the listener on the main thread. */
    public void takeSnapshot(final SnapshotListener listener, float scale) {
        final int w = Math.max(1, Math.round(getWidth() * scale));
        final int h = Math.max(1, Math.round(getHeight() * scale));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.BLACK);
                if (listener != null) listener.onSnapshot(bitmap);
            }
        });
    }

    private static String createOffer() {
        String id = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
        String ufrag = UUID.randomUUID().toString().substring(0, 8);
        String pwd = UUID.randomUUID().toString().replace("-", "");
        String ice = "a=ice-ufrag:" + ufrag + "\r\na=ice-pwd:" + pwd + "\r\na=setup:actpass\r\n";
        return "v=0\r\n"
                + "o=- " + id + " 2 IN IP4 127.0.0.1\r\n"
                + "s=-\r\n"
                + "t=0 0\r\n"
                + "a=group:BUNDLE 0 1\r\n"
                + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\n"
                + "c=IN IP4 0.0.0.0\r\n" + ice
                + "a=mid:0\r\na=recvonly\r\na=rtcp-mux\r\na=rtpmap:111 opus/48000/2\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\n"
                + "c=IN IP4 0.0.0.0\r\n" + ice
                + "a=mid:1\r\na=recvonly\r\na=rtcp-mux\r\na=rtpmap:96 H264/90000\r\n";
    }
}
