/*
 * Hosts a RecreationFragment through BaseFragmentActivity; start() launches it with an optional
 * user id extra, which initData reads into mUserId.
 */
package com.talrovik.nanguai.tuiyou.ui.test

import android.content.Context
import android.content.Intent
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.base.BaseFragmentActivity
import com.talrovik.nanguai.tuiyou.ui.recreation.RecreationFragment

class TestActivity : BaseFragmentActivity<RecreationFragment>() {

    companion object {
        fun start(context: Context, userId: String = "") {
            context.startActivity(Intent(context, TestActivity::class.java).putExtra(Constants.BUNDLE_USER_ID, userId))
        }
    }


    private var mUserId = ""

    override fun getFragment(): RecreationFragment = RecreationFragment.getInstance()

    override fun start() {
    }

    override fun initData() {
        // When start() was used, the extra is always present, defaulting to the empty string.
        mUserId = intent.getStringExtra(Constants.BUNDLE_USER_ID)
    }
}
