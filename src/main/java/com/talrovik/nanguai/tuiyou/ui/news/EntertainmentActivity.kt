/*
 * Hosts one EntertainmentFragment, created with the title 娱乐中心, in the fl_container view of the
 * activity_entertainment layout; the companion start function launches it from any Context, and
 * start and initData do nothing.
 */
package com.talrovik.nanguai.tuiyou.ui.news

import android.content.Context
import android.content.Intent

import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.ui.fragment.EntertainmentFragment

class EntertainmentActivity : BaseActivity() {

    val readTime = 10
    var isCanCancle = false

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, EntertainmentActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        // The cast throws a ClassCastException at run time unless the fragment from getInstance is
        // a BaseFragment.
        addFragment(R.id.fl_container,EntertainmentFragment.getInstance("娱乐中心") as BaseFragment)
    }

    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_entertainment
    }

    override fun initData() {
    }
}
