/*
 * Shows one of three static screens chosen by the BUNDLE_TYPE extra: about us, version number or
 * common problems. layoutId reads the type into mType and picks the layout, and initView uses
 * mType to set the title.
 */
package com.talrovik.nanguai.tuiyou.ui.setting

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity

class AboutUsActivity : BaseActivity() {


    companion object {
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, AboutUsActivity::class.java)
                    .putExtra(Constants.BUNDLE_TYPE, type))
        }

        val TYPE_ABOUT_US = 0
        val TYPE_VERVSION_CODE = 1
        val TYPE_USUAL_PROBLEM = 2
    }

    var mType: Int = 0

    override fun start() {
    }

    override fun layoutId(): Int {
        // A missing or unknown type falls back to the about-us layout, and an unknown type then
        // gets no title in initView.
        mType = intent.getIntExtra(Constants.BUNDLE_TYPE, TYPE_ABOUT_US)
        if (mType == TYPE_VERVSION_CODE)
            return R.layout.activity_version_code
        else if (mType == TYPE_USUAL_PROBLEM)
            return R.layout.activity_usual_problem

        return R.layout.activity_about_us
    }

    override fun initView() {
        // mType is only set in layoutId, so this relies on layoutId having run first.
        if (mType == TYPE_ABOUT_US) {
            setTitle("关于我们")
        } else if (mType == TYPE_VERVSION_CODE) {
            setTitle("版本号")
            findViewById<TextView>(R.id.tv_version).text = "版本号 1.4.2"
        } else if (mType == TYPE_USUAL_PROBLEM) {
            setTitle("常见问题")
        }


    }

    override fun initData() {

    }

}
