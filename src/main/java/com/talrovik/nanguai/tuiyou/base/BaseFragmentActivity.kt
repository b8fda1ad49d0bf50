/*
 * Hosts the single fragment returned by getFragment in the fl_container slot of a shared layout,
 * added once when initView runs.
 */
package com.talrovik.nanguai.tuiyou.base

import com.talrovik.nanguai.tuiyou.R

abstract class BaseFragmentActivity<T : BaseFragment> : BaseActivity() {

    var mFragment: T? = null
    abstract fun getFragment(): T

    override fun layoutId(): Int {
        return R.layout.activity_fragment
    }

    override fun initView() {
        mFragment = getFragment()
        addFragment(R.id.fl_container, mFragment!!)
    }
}
