/*
 * Hosts one NewsFragment, titled 消息中心, in fl_container and is launched through the companion start
 * function; it inflates the same activity_entertainment layout as EntertainmentActivity, so that
 * layout must keep the fl_container id.
 */
package com.talrovik.nanguai.tuiyou.ui.news

import android.content.Context
import android.content.Intent

import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.ui.fragment.NewsFragment

class NewsActivity : BaseActivity() {


    companion object {
        fun start(context: Context) {
            val intent = Intent(context, NewsActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        // The cast needs NewsFragment to be a BaseFragment.
        addFragment(R.id.fl_container,NewsFragment.getInstance("消息中心") as BaseFragment)
    }

    override fun start() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_entertainment
    }

    override fun initData() {
    }
}
