// Stand-in for the WebRTC Android library (org.webrtc), not served here: a decoder backed by native code.
package org.webrtc;

public abstract class WrappedNativeVideoDecoder {
    public abstract long createNativeVideoDecoder();
}
