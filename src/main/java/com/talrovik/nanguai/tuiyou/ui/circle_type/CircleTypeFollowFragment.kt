/*
 * Shows followed circle types by embedding a CircleTypeListFragment in TYPE_FOLLOW mode into
 * fl_container and passing page visibility down to it.
 */
package com.talrovik.nanguai.tuiyou.ui.circle_type

import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragment

class CircleTypeFollowFragment : BaseFragment() {

    companion object {
        fun getInstance():CircleTypeFollowFragment = CircleTypeFollowFragment()
    }

    var mCircleTypeListFragment:CircleTypeListFragment? = null

    override fun getLayoutId(): Int = R.layout.fragment_circle_type_follow

    override fun lazyLoad() {
    }

    override fun initView() {
        mCircleTypeListFragment = CircleTypeListFragment.getInstance(CircleTypeListFragment.TYPE_FOLLOW );
        addFragment(R.id.fl_container, mCircleTypeListFragment!!);
    }

    override fun onShowPage(show: Boolean) {
        super.onShowPage(show)
        // Until initView has created the child, the ?. call skips forwarding.
        mCircleTypeListFragment?.onShowPage(show);
    }
}
