// Stand-in for the WebRTC Android library (org.webrtc), not served here: a codec named by its name.
package org.webrtc;

public class VideoCodecInfo {
    public final String name;

    public VideoCodecInfo(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        // Compares names only; org.webrtc also compares the codec parameters.
        return o instanceof VideoCodecInfo && name.equalsIgnoreCase(((VideoCodecInfo) o).name);
    }

    @Override
    public int hashCode() {
        return name.toUpperCase(java.util.Locale.ROOT).hashCode();
    }
}
