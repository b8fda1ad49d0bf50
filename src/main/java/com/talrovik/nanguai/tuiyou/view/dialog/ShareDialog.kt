/*
 * A full-width share sheet pinned to the bottom of the screen that reports which of its two
 * buttons was tapped through onShareListener.
 */
package com.talrovik.nanguai.tuiyou.view.dialog

import android.app.ActionBar
import android.app.Dialog
import android.view.Gravity
import android.view.View
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity

class ShareDialog(val mActivity: BaseActivity)
    : Dialog(mActivity, R.style.dialog_default_style) {

    /**
     * Receives 0 for btn_wechat and 1 for btn_wechat_moments. While it is unset, taps do nothing.
     */
    var onShareListener: ((type: Int) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_share)
        // Sizing is applied after setContentView so the sheet spans the screen width but keeps its
        // content height.
        window?.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)  //设置弹出位置 参数;bottom, left, right, top等

        findViewById<View>(R.id.btn_wechat).setOnClickListener {
            onShareListener?.invoke(0)
        }

        findViewById<View>(R.id.btn_wechat_moments).setOnClickListener {
            onShareListener?.invoke(1)
        }
    }

    override fun show() {
        super.show()

    }
}
