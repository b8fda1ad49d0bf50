// Stand-in for the WebRTC Android library (org.webrtc), not served here: makes video encoders.
package org.webrtc;

import androidx.annotation.Nullable;

public interface VideoEncoderFactory {
    @Nullable
    VideoEncoder createEncoder(VideoCodecInfo info);

    VideoCodecInfo[] getSupportedCodecs();
}
