// Stand-in for the WebRTC Android library (org.webrtc), not served here: a video encoder (type only).
package org.webrtc;

public interface VideoEncoder {
}
