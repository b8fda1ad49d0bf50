/*
 * Opens the follow-and-fans screen with no extras. The base activity uses the activity_like layout
 * shared with the other list screens and the fragment from getFragment, and initView sets the
 * title after the base setup.
 */
package com.talrovik.nanguai.tuiyou.ui.activity

import android.content.Context
import android.content.Intent

import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragmentActivity
import com.talrovik.nanguai.tuiyou.ui.follow.FollowAndFansFragment

/**
 * 我的关注与粉丝, two tabs of FollowAndFansFragment.
 */
class FollowActivity : BaseFragmentActivity<FollowAndFansFragment>() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FollowActivity::class.java))
        }
    }

    override fun layoutId(): Int = R.layout.activity_like

    override fun getFragment(): FollowAndFansFragment = FollowAndFansFragment.getInstance()

    override fun initData() {
    }

    override fun initView() {
        super.initView()
        setTitle("关注与粉丝")
    }

    override fun start() {
    }
}
