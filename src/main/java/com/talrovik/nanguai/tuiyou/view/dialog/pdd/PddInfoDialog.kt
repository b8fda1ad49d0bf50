/*
 * A confirmation dialog whose avatar, name and amount are filled on each show(avatar, name, sum,
 * listener) call rather than at construction.
 */
package com.talrovik.nanguai.tuiyou.view.dialog.pdd

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.loadAvatar

class PddInfoDialog(val mActivity: BaseActivity)
    : Dialog(mActivity, R.style.dialog_default_style) {

    init {
        setContentView(R.layout.dialog_pdd_info)
        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
    }

    fun show(avatar: String, name: String, sum: String, listener: () -> Unit) {
        super.show()
        findViewById<ImageView>(R.id.iv_avatar).loadAvatar(avatar)
        findViewById<TextView>(R.id.tv_name).text = name
        // The amount is shown as given with a yuan sign in front, for example sum "12.50" displays
        // as ¥12.50.
        findViewById<TextView>(R.id.tv_sum).text = "¥${sum}"
        // Each show() replaces the confirm handler, and confirming does not dismiss the dialog.
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener { listener() }

    }
}
