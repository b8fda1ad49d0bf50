/*
 * Stores the mute choice in SPUtils under one key; when nothing is saved yet the video is not
 * muted.
 */
package com.talrovik.nanguai.tuiyou.utils

/**
 * The saved video sound setting.
 */
object VideoPlayUtils {
    private const val KEY_NEED_MUTE = "video_need_mute"

    fun isNeedMute(): Boolean = SPUtils.getBoolean(KEY_NEED_MUTE, false)

    fun setVidoeNeedMute(needMute: Boolean) {
        SPUtils.setBoolean(KEY_NEED_MUTE, needMute)
    }
}
