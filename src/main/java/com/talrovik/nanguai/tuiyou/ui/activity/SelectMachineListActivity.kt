/*
 * Shows the machine list fragment in a screen that is opened for a result. A caller starts it with
 * a request code, and the overrides give the base class the layout, title and fragment to show.
 */
package com.talrovik.nanguai.tuiyou.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragmentActivity
import com.talrovik.nanguai.tuiyou.ui.fragment.SelectManchineListFragment

class SelectMachineListActivity : BaseFragmentActivity<SelectManchineListFragment>() {

    companion object {
        fun start(context: Context, requestCode: Int) {
            // Only an Activity can receive a result, so any other Context makes this call do
            // nothing.
            if (context is Activity) {
                context.startActivityForResult(Intent(context, SelectMachineListActivity::class.java), requestCode)
            }
        }
    }

    override fun start() {

    }

    override fun initView() {
        super.initView()
        setTitle(R.string.machine_list_screenshot)

    }

    override fun getFragment(): SelectManchineListFragment {
        return SelectManchineListFragment.getInstance()
    }

    override fun initData() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_like
    }
}
