/*
 * Sets a MyPagerAdapter on the pager before handing the pager to the base class, because the base
 * class builds its tabs from the adapter it finds there.
 */
package com.talrovik.nanguai.tuiyou.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager

import com.talrovik.nanguai.tuiyou.ui.adapter.MyPagerAdapter

/**
 * The tab row that also builds its pager from fragments and titles; when the member-day page is
 * open it is the first tab and is drawn bold.
 */
class NewSlidingTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SlidingTabLayout(context, attrs) {

    fun setViewPager(vp: ViewPager, titles: Array<String>, activity: FragmentActivity, fragments: ArrayList<Fragment>, isOpen: Boolean) {
        vp.adapter = MyPagerAdapter(activity.supportFragmentManager, fragments, titles)
        setViewPager(vp)
        // Applied after the tabs exist; updateTabSelection changes only colour, so the bold first
        // tab stays bold.
        if (isOpen) (tabsContainer.getChildAt(0) as? TextView)?.paint?.isFakeBoldText = true
    }
}
