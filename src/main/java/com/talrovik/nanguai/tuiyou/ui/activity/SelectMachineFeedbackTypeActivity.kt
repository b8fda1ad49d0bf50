/*
 * Hosts the feedback type list fragment under a title asking the user to pick a type. start
 * launches it with startActivityForResult under the given request code, and initData reads an
 * integer id extra into mPostId before the screen is used.
 */
package com.talrovik.nanguai.tuiyou.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.base.BaseFragmentActivity
import com.talrovik.nanguai.tuiyou.ui.fragment.SelectMachineFeedbackListFragmnet

class SelectMachineFeedbackTypeActivity :
    BaseFragmentActivity<SelectMachineFeedbackListFragmnet>() {

    companion object {
        fun start(context: Context, requestCode: Int  = 0) {
            var intent = Intent(context, SelectMachineFeedbackTypeActivity::class.java)
            // startActivityForResult needs an Activity, so with any other context nothing is
            // launched.
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            }
        }
    }

    override fun layoutId(): Int  = super.layoutId()

    override fun start()  {}

    /**
     * Set from the Constants.BUNDLE_ID extra in initData; stays 0 when the extra is absent.
     */
    var mPostId = 0

    override fun getFragment() = SelectMachineFeedbackListFragmnet.getInstance()

    override fun initView() {
        super.initView()
        setTitle("请选择类型")
    }

    override fun initData() {
        mPostId = intent.getIntExtra(Constants.BUNDLE_ID, mPostId)
    }




}
