/*
 * Hosts a RoomRecordFragment inside the shared fragment-activity shell, titled from an intent
 * extra. The companion start() is the launcher that puts the title into the Intent, and initView
 * applies it after the base setup. Unlike the fragment in the integral record screen, this
 * fragment is created without any argument from the intent.
 */
package com.talrovik.nanguai.tuiyou.ui.task

import android.content.Context
import android.content.Intent

import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragmentActivity
import com.talrovik.nanguai.tuiyou.ui.fragment.RoomRecordFragment

class RoomRecordActivity : BaseFragmentActivity<RoomRecordFragment>() {
    override fun layoutId(): Int = R.layout.activity_like


    override fun start() {
    }

    override fun initView() {
        super.initView()
        // The title comes only from the extra that start() sets.
        setTitle(intent.getStringExtra(Constants.BUNDLE_TITLE))
    }

    override fun initData() {
    }


    override fun getFragment(): RoomRecordFragment {
        return RoomRecordFragment.getInstance()
    }

    companion object {
        fun start(context: Context, title: String) {
            context.startActivity(
                Intent(context, RoomRecordActivity::class.java)
                    .putExtra(Constants.BUNDLE_TITLE, title)
            )
        }
    }
}
