/*
 * Shows a settings list of four rows (about us, privacy policy, convention and law), each of which
 * opens a WebActivity page. initView wraps each row view in a BaseViewHolder to set its label and
 * route its clicks to this activity, and onClick picks the page title and URL from the clicked
 * view's id.
 */
package com.talrovik.nanguai.tuiyou.ui.setting

import android.content.Context
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.ui.web.WebActivity

class AboutLIstActivity : BaseActivity(), View.OnClickListener {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AboutLIstActivity::class.java))
        }
    }

    override fun start() {
    }

    override fun layoutId(): Int = R.layout.activity_about_list

    override fun initView() {
        setTitle("关于我们")

        // Each row layout holds tv_item_text for its label; the about and privacy rows leave their
        // line divider at the layout default.
        BaseViewHolder(findViewById(R.id.layout_about_us)).setOnClickListener(this)
                .setText(R.id.tv_item_text, R.string.setting_about)

        BaseViewHolder(findViewById(R.id.layout_privacy_policy)).setOnClickListener(this)
                .setText(R.id.tv_item_text, R.string.setting_privacy_policy)

        // The divider is shown under the convention row and hidden under the law row.
        BaseViewHolder(findViewById(R.id.layout_convention)).setOnClickListener(this)
                .setText(R.id.tv_item_text, R.string.setting_convention)
                ?.setVisible(R.id.line, true)

        BaseViewHolder(findViewById(R.id.layout_law)).setOnClickListener(this)
                .setText(R.id.tv_item_text, R.string.setting_law)
                ?.setVisible(R.id.line, false)

    }

    override fun initData() {

    }


    override fun onClick(v: View?) {
        // Inside apply, this refers to mContext, so every start call and getString in the branches
        // uses it.
        mContext.apply {
            when (v?.id) {
                R.id.layout_about_us -> {
                    WebActivity.start(this,
                            "关于我们",
                            UrlConstant.getWebUrl(UrlConstant.WEB_ABOUT))
                }
                R.id.layout_privacy_policy -> {
                    WebActivity.start(this,
                            "隐私协议",
                            UrlConstant.getWebUrl(UrlConstant.WEB_PRIVACY_AGREEMENT))
                }
                R.id.layout_convention -> {
                    // The title is the app_name string followed by a fixed suffix.
                    WebActivity.start(this,
                            this.getString(R.string.app_name) + "公约",
                            UrlConstant.getWebUrl(UrlConstant.WEB_CONVENTION))
                }
                R.id.layout_law -> {
                    WebActivity.start(this, getString(R.string.setting_law), UrlConstant.getWebUrl(UrlConstant.WEB_LAW))
                }
                else -> {

                }
            }
        }
    }
}
