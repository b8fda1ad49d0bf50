/*
 * Uses reflection to reach TabLayout's private "mTabStrip" LinearLayout and rewrites each tab
 * view's padding and layout params. Each tab gets an equal weighted share of the strip and, on API
 * 17 and up, 50dp start and end margins. If the field is absent, the stack trace is printed and
 * the tabs are left unchanged.
 */
package com.talrovik.nanguai.tuiyou.view

import android.annotation.SuppressLint
import android.os.Build
import android.view.ViewGroup
import android.widget.LinearLayout

import com.google.android.material.tabs.TabLayout
import com.talrovik.nanguai.tuiyou.utils.DisplayManager

import java.lang.reflect.Field

object TabLayoutHelper {
    @SuppressLint("ObsoleteSdkInt")
    fun setUpIndicatorWidth(tabLayout: TabLayout) {
        val tabLayoutClass: Class<*> = tabLayout.javaClass
        // Reach the private strip that holds the tab views
        var tabStrip: Field? = null
        try {
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip")
            tabStrip.isAccessible = true
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        }
        var layout: LinearLayout? = null
        try {
            if (tabStrip != null) {
                // Reads the field's value from this particular TabLayout instance.
                layout = tabStrip[tabLayout] as LinearLayout
            }
            if (layout != null) {
                for (i in 0 until layout.childCount) {
                    val child = layout.getChildAt(i)
                    child.setPadding(0, 0, 0, 0)
                    val params: LinearLayout.LayoutParams =
                        LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                    if (Build.VERSION.SDK_INT >= 17) {
                        // dip2px returns a nullable value, and the !! throws if it is null.
                        params.setMarginStart(DisplayManager.dip2px(50f)!!)
                        params.setMarginEnd(DisplayManager.dip2px(50f)!!)
                    }
                    // New params replace the old ones, so any earlier width or weight on the tab
                    // is dropped.
                    child.layoutParams = params
                    child.invalidate()
                }
            }
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
