// Stand-in for the Tencent LEB WebRTC SDK (com.tencent.xbright.lebwebrtcsdk), not served here: player events.
package com.tencent.xbright.lebwebrtcsdk;

import java.nio.ByteBuffer;

public interface LEBWebRTCEvents {
    enum ConnectionState {
        STATE_CONNECT_TIMEOUT,
        STATE_REMOTE_SDP_INVALID
    }

    void onEventOfferCreated(String sdp);

    void onEventConnected();

    void onEventConnectFailed(ConnectionState state);

    void onEventDisconnect();

    void onEventFirstPacketReceived(int mediaType);

    void onEventFirstFrameRendered();

    void onEventResolutionChanged(int width, int height);

    void onEventStatsReport(LEBWebRTCStatsReport statsReport);

    void onEventSEIReceived(ByteBuffer data);
}
