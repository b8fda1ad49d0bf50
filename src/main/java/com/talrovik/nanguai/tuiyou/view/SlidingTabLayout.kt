/*
 * setViewPager rebuilds the tab TextViews from the adapter and hooks pageListener into the pager.
 * From then on every page change, by swipe or by tab tap, goes through updateTabSelection, which
 * recolours the tabs and scrolls the chosen one toward the centre. tabsContainer is protected so
 * subclasses can style the built tabs.
 */
package com.talrovik.nanguai.tuiyou.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.talrovik.nanguai.tuiyou.R

/**
 * A scrolling row of tabs, one per page of the ViewPager it is given, named by the pager adapter's
 * page titles; the selected tab follows the pager.
 */
open class SlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    protected val tabsContainer = LinearLayout(context)
    private var viewPager: ViewPager? = null

    private val pageListener = object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) {
            updateTabSelection(position)
        }
    }

    /**
     * Without a pager it reads 0, and a write changes only the selection colours.
     */
    var currentTab: Int
        get() = viewPager?.currentItem ?: 0
        set(value) {
            viewPager?.currentItem = value
            // Called directly because the page listener stays quiet when the page doesn't change.
            updateTabSelection(value)
        }

    init {
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        addView(tabsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(vp: ViewPager) {
        viewPager = vp
        // Removed first so that calling setViewPager again doesn't add the listener twice.
        vp.removeOnPageChangeListener(pageListener)
        vp.addOnPageChangeListener(pageListener)
        tabsContainer.removeAllViews()
        // With no adapter the row stays empty.
        val adapter = vp.adapter ?: return
        val padding = (resources.displayMetrics.density * 12).toInt()
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            tab.setPadding(padding, 0, padding, 0)
            // A tap only moves the pager; the listener then updates the selection.
            tab.setOnClickListener { vp.currentItem = i }
            tabsContainer.addView(tab, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        }
        updateTabSelection(vp.currentItem)
    }

    private fun updateTabSelection(position: Int) {
        for (i in 0 until tabsContainer.childCount) {
            val tab = tabsContainer.getChildAt(i) as TextView
            tab.isSelected = i == position
            tab.setTextColor(ContextCompat.getColor(context, if (i == position) R.color.colorAccent else R.color.text_content))
        }
        // Centres the tab: a tab at left 900 with width 200, in a row 1080 wide, scrolls to 900 -
        // 440 = 460.
        tabsContainer.getChildAt(position)?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
    }
}
