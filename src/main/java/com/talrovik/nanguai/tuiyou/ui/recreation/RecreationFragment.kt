/*
 * Hosts the recreation list: it uses fragment_recreation as its layout and, on lazy load, adds a
 * new RecreationListFragment into fl_container, while getInstance builds a fresh fragment each
 * call.
 */
package com.talrovik.nanguai.tuiyou.ui.recreation

import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragment

class RecreationFragment : BaseFragment() {

    override fun getLayoutId(): Int {

        return R.layout.fragment_recreation
    }

    override fun initView() {
    }

    override fun lazyLoad() {
        addFragment(R.id.fl_container,RecreationListFragment.getInstance())
    }

    companion object {

        fun getInstance(): RecreationFragment {
            return RecreationFragment()
        }

    }
}
