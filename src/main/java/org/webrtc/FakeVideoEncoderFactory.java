/*
 * Reports the codecs of the given decoder factory as its encoder codecs, yet createEncoder returns
 * null for every codec, so no encoder is ever built.
 */
package org.webrtc;

import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class FakeVideoEncoderFactory implements VideoEncoderFactory {

    @Nullable
    public final VideoDecoderFactory defaultVideoDecoderFactory;

    public FakeVideoEncoderFactory(VideoDecoderFactory defaultVideoDecoderFactory) {
        this.defaultVideoDecoderFactory = defaultVideoDecoderFactory;
    }

    @Nullable
    @Override
    public VideoEncoder createEncoder(VideoCodecInfo videoCodecInfo) {
        return null;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // The linked set drops duplicate codec entries while keeping the decoder factory's order.
        final LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet();
        // With no decoder factory the result is an empty array.
        if (defaultVideoDecoderFactory != null) {
            supportedCodecInfos.addAll(Arrays.asList(defaultVideoDecoderFactory.getSupportedCodecs()));
        }
        return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
    }
}
