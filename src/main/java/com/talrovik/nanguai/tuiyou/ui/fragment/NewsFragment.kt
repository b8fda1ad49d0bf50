/*
 * Shows a tabbed news screen whose title and back-button visibility come from fields set by
 * getInstance. getTitles and getFragments each return three entries in matching order, one
 * NewsListFragment per type. initView connects the back button to the host activity.
 */
package com.talrovik.nanguai.tuiyou.ui.fragment

import android.os.Bundle
import android.widget.ImageView
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.base.BaseViewPageFragment
import com.talrovik.nanguai.tuiyou.ui.news.NewsListFragment
import com.talrovik.nanguai.tuiyou.visible

class NewsFragment : BaseViewPageFragment() {

    companion object {

        /**
         * The title and back flag are stored in instance fields, not in the empty Bundle assigned
         * here. showBack defaults to true here, while an instance built with the plain constructor
         * keeps false.
         */
        fun getInstance(title: String, showBack: Boolean = true): NewsFragment {
            val sf = NewsFragment()
            sf.arguments = Bundle()
            sf.mTitle = title
            sf.showBack = showBack
            return sf
        }
    }

    private var mTitle: String? = null
    private var showBack: Boolean = false

    override fun getTitle(): CharSequence? {
        return mTitle
    }

    override fun initView() {
        super.initView()
        // view!! assumes initView runs once the fragment's view exists. The back button stays
        // hidden unless showBack is true.
        view!!.findViewById<ImageView>(R.id.title_bar_btn_back).visible(showBack)
        view!!.findViewById<ImageView>(R.id.title_bar_btn_back).setOnClickListener { mActivity.onBackPressed() }
    }


    /**
     * Entry order matches getFragments, so a new tab needs an entry at the same index in both
     * lists.
     */
    override fun getTitles(): List<String> {
        val arrayListOf = arrayListOf<String>()
        arrayListOf.add("系统公告")
        arrayListOf.add("我的评论")
        arrayListOf.add("赞我的")
        return arrayListOf
    }

    override fun getFragments(): List<BaseFragment> {
        val arrayListOf = arrayListOf<BaseFragment>()
        arrayListOf.add(NewsListFragment.getInstance(NewsListFragment.TYPE_SYSTEM))
        arrayListOf.add(NewsListFragment.getInstance(NewsListFragment.TYPE_COMMENT))
        arrayListOf.add(NewsListFragment.getInstance(NewsListFragment.TYPE_LIKE))
        return arrayListOf
    }

    override fun lazyLoad() {
        super.lazyLoad()

    }
}
