/*
 * Checks a path's extension against a fixed list of video formats.
 */
package com.talrovik.nanguai.tuiyou.utils.storage

import com.talrovik.nanguai.tuiyou.utils.FileUtil

object StorageUtil {

    /**
     * Extensions are compared after lowercasing, so "clip.MP4" counts; a path without an extension
     * never does.
     */
    private val videoTypes = listOf("mp4", "3gp", "mov", "m4v", "avi", "mkv", "wmv", "flv", "mpeg", "mpg", "webm")

    /**
     * True when the path names a video in a format the upload takes (is in the valid video types).
     */
    fun isInvalidVideoFile(path: String?): Boolean = FileUtil.getExtensionName(path).toLowerCase() in videoTypes
}
