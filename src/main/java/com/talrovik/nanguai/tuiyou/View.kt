/*
 * Small view helpers. The visibility toggles accept a null view and then do nothing; the other
 * helpers set compound drawables and convert dp to pixels.
 */
package com.talrovik.nanguai.tuiyou

import android.content.res.Resources
import android.view.View
import android.widget.TextView

/**
 * 以下函数均为 View 相关扩展
 *
 */

fun View?.visible(show: Boolean = true) {
    // visible(false) uses GONE, so the view also gives up its space, unlike invisible(true).
    this?.visibility = if (show) View.VISIBLE else View.GONE
}

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View.invisible(invisible: Boolean) {
    visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

/**
 * Puts one drawable beside the text, or none when res is 0.
 * @param direction 0 left, 1 top, 2 right, 3 bottom
 */
fun TextView.setDrawableRes(res: Int, direction: Int = 0) {
    setCompoundDrawablesWithIntrinsicBounds(
            if (direction == 0) res else 0,
            if (direction == 1) res else 0,
            if (direction == 2) res else 0,
            if (direction == 3) res else 0)
}

/**
 * Uses the system display density and rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
 * + 0.5, which truncates to 28.
 */
fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

@JvmName("floatDp2px")
fun Float.dp2px(): Int = dp2px(this)
