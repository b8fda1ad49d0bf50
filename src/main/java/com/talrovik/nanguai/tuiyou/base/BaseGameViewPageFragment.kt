/*
 * Fragment on a fixed pager layout that sets up only its toolbar. When title is null or empty, the
 * toolbar is hidden. Otherwise, the status bar is switched to dark mode, the toolbar gets
 * status-bar padding, and the title text is shown. lazyLoad does nothing here, so the first load
 * that BaseFragment triggers has no effect.
 */
package com.talrovik.nanguai.tuiyou.base

import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.gone
import com.talrovik.nanguai.tuiyou.utils.StatusBarUtil

abstract class BaseGameViewPageFragment : BaseFragment() {

    final override fun getLayoutId(): Int
        = R.layout.fragment_viewpage

    private val tabList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()

    abstract val title: CharSequence?
    abstract val titles: List<String>

    override fun initView() {
        // An empty string counts like null here, so a title of "" also hides the toolbar.
        if (title.isNullOrEmpty()) {
            requireView().findViewById<Toolbar>(R.id.toolbar).gone()
        } else {
            activity?.let { StatusBarUtil.darkMode(it) }
            activity?.let { StatusBarUtil.setPaddingSmart(it, requireView().findViewById<Toolbar>(R.id.toolbar)) }
            requireView().findViewById<TextView>(R.id.title_bar_title).apply {
                text = title
            }
        }
    }

    abstract fun getFragments(): List<BaseFragment>

    override fun lazyLoad() {}

}
