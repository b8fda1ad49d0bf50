/*
 * Shows the collected-games list: the base activity inflates the shared activity_like layout and
 * places the fragment from getFragment in it, and initView adds the title once the base view setup
 * has run.
 */
package com.talrovik.nanguai.tuiyou.ui.activity

import android.content.Context
import android.content.Intent

import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragmentActivity
import com.talrovik.nanguai.tuiyou.ui.fragment.CollectionGameListFragment

/**
 * 我收藏的机台.
 */
class CollectionGameActivity : BaseFragmentActivity<CollectionGameListFragment>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CollectionGameActivity::class.java))
        }
    }

    override fun layoutId(): Int = R.layout.activity_like

    override fun getFragment(): CollectionGameListFragment = CollectionGameListFragment.getInstance()

    override fun initData() {
    }

    override fun initView() {
        // The base class does its own view setup before the title is set.
        super.initView()
        setTitle("我的收藏")
    }

    override fun start() {
    }
}
