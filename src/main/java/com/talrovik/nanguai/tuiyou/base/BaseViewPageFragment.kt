/*
 * Hosts child fragments in a ViewPager with a TabLayout and an optional title bar, using the
 * fragments and titles the subclass supplies. The fragments and titles are passed to
 * BaseFragmentAdapter as two lists that are matched by position.
 */
package com.talrovik.nanguai.tuiyou.base

import androidx.fragment.app.Fragment
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.gone
import com.talrovik.nanguai.tuiyou.utils.StatusBarUtil
import com.talrovik.nanguai.tuiyou.view.TabLayoutHelper
import kotlinx.android.synthetic.main.fragment_viewpage.*

abstract class BaseViewPageFragment : BaseFragment() {
    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    final override fun getLayoutId(): Int {
        return R.layout.fragment_viewpage
    }

    abstract fun getFragments(): List<BaseFragment>
    abstract fun getTitles(): List<String>
    abstract fun getTitle(): CharSequence?

    override fun initView() {
        //        添加标题栏
        if (getTitle().isNullOrEmpty()) {
            // The title bar is hidden when the title is null or empty. Otherwise the status bar is
            // set to dark mode and the toolbar is padded.
            toolbar.gone()
        } else {
            activity?.let { StatusBarUtil.darkMode(it) }
            activity?.let { StatusBarUtil.setPaddingSmart(it, toolbar) }
            title_bar_title.text = getTitle()
        }
        //      初始化tab
        tabList.addAll(getTitles())
        fragments.addAll(getFragments())

//        ViewPager添加适配器
        mViewPager.adapter =
            BaseFragmentAdapter(childFragmentManager, fragments, tabList)
        // Setting the limit to the page count keeps every child page alive.
        mViewPager.offscreenPageLimit = fragments.size
//        关联ViewPager
        mTabLayout.setupWithViewPager(mViewPager)
//       设置tablay 下标线宽度
        TabLayoutHelper.setUpIndicatorWidth(mTabLayout)
    }

    // Does nothing, so this container loads no data of its own.
    override fun lazyLoad() {
    }
}
