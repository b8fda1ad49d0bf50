// Stand-in for the Tencent LEB WebRTC SDK (com.tencent.xbright.lebwebrtcsdk), not served here: player settings.
package com.tencent.xbright.lebwebrtcsdk;

public class LEBWebRTCParameters {
    private String streamUrl;
    private int loggingSeverity;
    private boolean hwDecode;
    private int connectionTimeOutInMs = 5000;
    private int statsReportPeriodInMs = 1000;

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public void setLoggingSeverity(int loggingSeverity) {
        this.loggingSeverity = loggingSeverity;
    }

    public void enableHwDecode(boolean enable) {
        this.hwDecode = enable;
    }

    public int getConnectionTimeOutInMs() {
        return connectionTimeOutInMs;
    }

    public void setConnectionTimeOutInMs(int ms) {
        this.connectionTimeOutInMs = ms;
    }

    public void setStatsReportPeriodInMs(int ms) {
        this.statsReportPeriodInMs = ms;
    }
}
