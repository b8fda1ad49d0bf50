// Stand-in for the Tencent LEB WebRTC SDK (com.tencent.xbright.lebwebrtcsdk), not served here: playback statistics.
package com.tencent.xbright.lebwebrtcsdk;

public class LEBWebRTCStatsReport {
    public float mVideoDecodeFps, mVideoDecoderAvgFps, mVideoRenderFps, mFrozenRate;
    public long mVideoRenderReceived, mVideoRenderDropped, mTotalFrozenTimeMs, mVideoBitrate;
    public long mFramesDecoded, mFramesDropped, mFramesReceived, mVideoPacketsLost, mVideoPacketsReceived;
    public long mVideoDelayMs, mVideoJitterBufferDelayMs, mVideoNacksSent;
    public long mAudioPacketsLost, mAudioPacketsReceived, mAudioBitrate, mAudioDelayMs, mAudioJitterBufferDelayMs;
    public long mAudioNacksSent, mRTT, mAverageBitRate, mPlayTimeMs;
    public int mFrameWidth, mFrameHeight;
    public long mFirstVideoPacketDelayMs, mFirstFrameRenderDelayMs, mFirstAudioPacketDelayMs;
}
