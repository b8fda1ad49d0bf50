/*
 * Java decoder wrapper whose native decoder instance comes from the static nativeCreateDecoder
 * call.
 */
package org.webrtc;

public class H265Decoder extends WrappedNativeVideoDecoder {

    public static native boolean nativeIsSupported();

    public static native long nativeCreateDecoder();

    @Override
    public long createNativeVideoDecoder() {
        return nativeCreateDecoder();
    }
}
