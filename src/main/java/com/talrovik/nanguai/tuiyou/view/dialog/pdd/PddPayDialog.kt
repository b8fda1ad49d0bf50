/*
 * A payment-method picker that shows only the options whose flag is "1" and records the choice in
 * type. When confirm is tapped, it passes type to the listener given to show(). setPayType keeps
 * type and the two check icons in step, and the agreement link opens a WebActivity.
 */
package com.talrovik.nanguai.tuiyou.view.dialog.pdd

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.ui.web.WebActivity

class PddPayDialog(val mActivity: BaseActivity,
                   val wxIsOpen: String,
                   val aliPayIsOpen: String)
    : Dialog(mActivity, R.style.dialog_default_style) {

    /**
     * Starts at 0, which equals TYPE_PAY_ALI, and keeps that value if neither flag is "1".
     */
    private var type: Int = 0

    init {
        setContentView(R.layout.dialog_pdd_pay)
        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }

        // 微信支付 是否显示
        if (wxIsOpen == "1") {
            findViewById<LinearLayout>(R.id.layout_wechat).visibility = View.VISIBLE
            setPayType(TYPE_PAY_WECHAT)
        } else {
            findViewById<LinearLayout>(R.id.layout_wechat).visibility = View.GONE
        }

        // 支付宝支付 是否显示
        if (aliPayIsOpen == "1") {
            findViewById<LinearLayout>(R.id.layout_ali).visibility = View.VISIBLE
            // When both flags are "1", this call runs after the one for layout_wechat, so the ali
            // row ends up preselected with type = TYPE_PAY_ALI.
            setPayType(TYPE_PAY_ALI)
        } else {
            findViewById<LinearLayout>(R.id.layout_ali).visibility = View.GONE

        }

        // Listeners are attached even to hidden rows, but a GONE row cannot be tapped, so only the
        // visible options change the selection.
        findViewById<LinearLayout>(R.id.layout_ali).setOnClickListener {
            setPayType(TYPE_PAY_ALI)
        }

        findViewById<LinearLayout>(R.id.layout_wechat).setOnClickListener {
            setPayType(TYPE_PAY_WECHAT)
        }

        findViewById<TextView>(R.id.btn_agreement_privacy).setOnClickListener {
            WebActivity.start(mActivity, "充值服务协议", UrlConstant.getWebUrl(UrlConstant.WEB_RECHARGE_AGREEMENT))
        }
    }

    fun show(sum: String, listener: (type: Int) -> Unit) {
        super.show()
        findViewById<TextView>(R.id.tv_sum).text = "¥${sum}"
        // type is read when confirm is tapped, not when show() runs, so the listener receives the
        // choice made after the dialog opened.
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener { listener(type) }
    }

    fun setPayType(type: Int) {
        this.type = type
        // Any value other than TYPE_PAY_ALI falls into the else branch and checks the
        // layout_wechat icon, while type keeps the value that was passed in.
        when (type) {
            TYPE_PAY_ALI -> {
                findViewById<ImageView>(R.id.iv_choice_ali).setImageResource(R.drawable.ic_pdd_checked_s)
                findViewById<ImageView>(R.id.iv_choice_wechat).setImageResource(R.drawable.ic_pdd_checked_n)
            }
            else -> {
                findViewById<ImageView>(R.id.iv_choice_wechat).setImageResource(R.drawable.ic_pdd_checked_s)
                findViewById<ImageView>(R.id.iv_choice_ali).setImageResource(R.drawable.ic_pdd_checked_n)
            }
        }
    }

    companion object {
        const val TYPE_PAY_ALI = 0
        const val TYPE_PAY_WECHAT = 1
    }
}
