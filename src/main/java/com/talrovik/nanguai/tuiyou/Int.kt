/*
 * Adds Int extensions that treat the receiver as a string resource id for toasts, as a layout id
 * for inflation, or as a count of seconds for duration text.
 */
package com.talrovik.nanguai.tuiyou

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

/**
 * 以下函数均为 Int 相关扩展
 *
 */


fun Int.showToast(duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(TApp.context, this, duration).show()
}

/**
 * 扩展函数
 * 加载布局
 */
fun Int.inflate(parent: ViewGroup, attachToRoot: Boolean = false): View {
    // The parent supplies the layout params even when attachToRoot is false.
    return LayoutInflater.from(parent.context).inflate(this, parent, attachToRoot)
}

/**
 * 视频时长格式化
 *
 * 00:00
 *
 * 00:00:00
 * @return String
 */
fun Int.conversionVideoDuration(): String {
    // Values under 86400 use mm:ss, so the minutes can pass 59: 3725 gives "62:05", while 90000
    // gives "25:00:00".
    return if (this < 60 * 60 * 24) String.format(
        "%02d:%02d",
        this / 60,
        this % 60
    ) else String.format(
        "%02d:%02d:%02d",
        this / 3600,
        this % 3600 / 60,
        this % 60
    )
}
