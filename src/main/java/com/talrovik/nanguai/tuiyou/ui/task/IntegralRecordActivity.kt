/*
 * Hosts an IntegralRecordFragment inside the shared fragment-activity shell, driven by two intent
 * extras. The companion start() packs a type and a title into the launching Intent; getFragment
 * reads the type back to build the fragment, and initView applies the title after the base setup.
 */
package com.talrovik.nanguai.tuiyou.ui.task

import android.content.Context
import android.content.Intent

import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragmentActivity
import com.talrovik.nanguai.tuiyou.ui.fragment.IntegralRecordFragment

class IntegralRecordActivity : BaseFragmentActivity<IntegralRecordFragment>() {
    override fun layoutId(): Int = R.layout.activity_like


    override fun start() {
    }

    override fun initView() {
        super.initView()
        setTitle(intent.getStringExtra(Constants.BUNDLE_TITLE))
    }

    override fun initData() {
    }


    override fun getFragment(): IntegralRecordFragment {
        // If the caller passed no type extra, the fragment is created with type 0.
        return IntegralRecordFragment.getInstance(intent.getIntExtra(Constants.BUNDLE_TYPE, 0))
    }

    companion object {
        fun start(context: Context, type: Int, title: String) {
            context.startActivity(
                Intent(context, IntegralRecordActivity::class.java)
                    .putExtra(Constants.BUNDLE_TYPE, type)
                    .putExtra(Constants.BUNDLE_TITLE, title)
            )
        }
    }
}
