/*
 * Shows InvitationListFragment under the title 邀请好友, inside fl_container of the activity_like
 * layout. initView sets the title and adds the fragment, and the companion start opens the screen
 * from any Context.
 */
package com.talrovik.nanguai.tuiyou.ui.share

import android.content.Context
import android.content.Intent

import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.ui.fragment.InvitationListFragment

class InvitationListActivity : BaseActivity(){
    override fun layoutId(): Int = R.layout.activity_like

    override fun start() {

    }

    override fun initView() {
        setTitle("邀请好友")
        // A new fragment instance is added on each initView call.
        addFragment(R.id.fl_container, InvitationListFragment.getInstance())
    }

    override fun initData() {
    }

    companion object{
        fun start(context: Context) {
            context.startActivity(Intent(context, InvitationListActivity::class.java))
        }
    }
}
