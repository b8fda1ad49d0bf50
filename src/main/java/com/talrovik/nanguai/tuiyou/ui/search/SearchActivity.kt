/*
 * Hosts SearchFragment and feeds it queries. The keyboard's search action and the search button
 * both call search, which hides the keyboard and hands the trimmed text to the fragment; cancel
 * simply closes the screen.
 */
package com.talrovik.nanguai.tuiyou.ui.search

import android.content.Context
import android.content.Intent
import android.view.inputmethod.EditorInfo

import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragmentActivity
import com.talrovik.nanguai.tuiyou.hideKeyboard

import kotlinx.android.synthetic.main.activity_search.*

/**
 * 搜索圈子: the typed name is searched on the keyboard's search key or the search button; the
 * results are listed by SearchFragment.
 */
class SearchActivity : BaseFragmentActivity<SearchFragment>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchActivity::class.java))
        }
    }

    override fun layoutId(): Int = R.layout.activity_search

    override fun getFragment(): SearchFragment = SearchFragment.instance

    override fun initData() {
    }

    override fun initView() {
        super.initView()
        mContentEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search()
            }
            // Other editor actions do nothing. Returning false leaves the action to the default
            // handling even after a search has run.
            false
        }
        btn_search.setOnClickListener { search() }
        btn_cancel.setOnClickListener { finish() }
    }

    private fun search() {
        mContext.hideKeyboard(mContentEdit)
        // mFragment is nullable, so before the base class sets it the call is skipped. The text is
        // trimmed, so " abc " searches abc, and blank input is still passed on.
        mFragment?.search(mContentEdit.text.toString().trim())
    }

    override fun start() {
    }
}
