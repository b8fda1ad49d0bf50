/*
 * Each call reads the metrics afresh, so no value is cached here.
 */
package com.talrovik.nanguai.tuiyou.utils

import android.content.res.Resources

/**
 * Screen size and dp conversion from the system display metrics.
 */
object DisplayManager {

    private val metrics get() = Resources.getSystem().displayMetrics

    fun getScreenWidth(): Int? = metrics.widthPixels

    fun getScreenHeight(): Int? = metrics.heightPixels

    /**
     * Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    fun dip2px(dipValue: Float): Int? = (dipValue * metrics.density + 0.5f).toInt()
}
