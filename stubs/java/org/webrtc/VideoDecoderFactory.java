// Stand-in for the WebRTC Android library (org.webrtc), not served here: lists the codecs it can decode.
package org.webrtc;

public interface VideoDecoderFactory {
    VideoCodecInfo[] getSupportedCodecs();
}
