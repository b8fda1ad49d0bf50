/*
 * Small file helpers: a file's extension, a video's length read with MediaMetadataRetriever, and
 * seconds shown as a clock.
 */
package com.talrovik.nanguai.tuiyou.utils

import android.media.MediaMetadataRetriever

object FileUtil {

    /**
     * The part after the last dot of a file name, "" when there is none.
     */
    fun getExtensionName(filename: String?): String {
        if (filename == null) return ""
        val dot = filename.lastIndexOf('.')
        // A trailing dot gives "", since in "clip." the dot sits at the last index; "a.tar.gz"
        // gives "gz".
        return if (dot >= 0 && dot < filename.length - 1) filename.substring(dot + 1) else ""
    }

    /**
     * Duration of a local video in seconds, 0 when it can't be read.
     */
    fun getLocalVideoDuration(path: String?): Long {
        if (path.isNullOrEmpty()) return 0
        val mmr = MediaMetadataRetriever()
        return try {
            mmr.setDataSource(path)
            (mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) / 1000
        } catch (e: Exception) {
            0
        } finally {
            // The retriever is released on success and on failure alike.
            mmr.release()
        }
    }

    /**
     * Seconds as mm:ss, or hh:mm:ss from one hour on.
     */
    fun formatSeconds(seconds: Long): String {
        // 3725 s is past an hour and gives 01:02:05; 59 s gives 00:59.
        return if (seconds < 3600) String.format("%02d:%02d", seconds / 60, seconds % 60)
        else String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
    }
}
