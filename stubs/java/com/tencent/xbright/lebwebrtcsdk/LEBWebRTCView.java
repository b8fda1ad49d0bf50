// Stand-in for the Tencent LEB WebRTC SDK (com.tencent.xbright.lebwebrtcsdk), not served here: player view type.
package com.tencent.xbright.lebwebrtcsdk;

import android.graphics.Bitmap;

public interface LEBWebRTCView {
    interface SnapshotListener {
        void onSnapshot(Bitmap snapshot);
    }
}
