/*
 * darkMode makes the window paint its own white status bar with dark icons. setPaddingSmart pushes
 * a view down by the status bar height, but only when the layout extends under the bar.
 */
package com.talrovik.nanguai.tuiyou.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * Status bar look: a light bar with dark icons.
 */
class StatusBarUtil {
    companion object {

        fun darkMode(activity: Activity) {
            val window = activity.window
            // The translucent flag must be cleared and the bar-background flag set, or
            // statusBarColor has no effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.WHITE
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        /**
         * Moves the view's content below the status bar, only when the window draws under it.
         */
        fun setPaddingSmart(context: Context, view: View) {
            if (view.rootView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN == 0) return
            // The height comes from the framework dimen; when that isn't found the height is 0 and
            // nothing moves.
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            val height = if (id > 0) context.resources.getDimensionPixelSize(id) else 0
            // A fixed height grows too, so the extra padding doesn't eat the content; wrap and
            // match heights are negative and are left alone.
            view.layoutParams?.let { if (it.height > 0) it.height += height }
            view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
        }
    }
}
