/*
 * Hosts a RecreationListFragment inside the BaseFragmentActivity shell and sets the screen title
 * in initData; the companion start helper is the entry point for launching it.
 */
package com.talrovik.nanguai.tuiyou.ui.pay

import android.content.Context
import android.content.Intent
import com.talrovik.nanguai.tuiyou.base.BaseFragmentActivity
import com.talrovik.nanguai.tuiyou.ui.recreation.RecreationListFragment

class RecreationActivity : BaseFragmentActivity<RecreationListFragment>() {
    override fun getFragment() = RecreationListFragment.getInstance()
    override fun initData() {
        setTitle("娱乐中心")
    }

    override fun start() {
    }

    companion object {
        /**
         * The Intent carries no extras, so the fragment comes only from getFragment.
         */
        fun start(context: Context) {
            val starter = Intent(context,RecreationActivity::class.java)
            context.startActivity(starter)
        }
    }
}
