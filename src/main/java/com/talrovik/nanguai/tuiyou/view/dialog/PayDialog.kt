/*
 * Presents a payment-method picker at the bottom of the screen for one privilege item and reports
 * the chosen method when the pay button is tapped. show(data, item) stores both objects, fills the
 * price and balance texts, shows the two external-method rows according to flags in data and
 * preselects the first visible one. Every row tap goes through setPayType, which records type and
 * redraws the three check icons. The balance row calls it only when the balance covers the item's
 * exchange price. tv_pay hands type to onSelectListener but does not dismiss the dialog.
 */
package com.talrovik.nanguai.tuiyou.view.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.mvp.model.bean.Privilege
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PrivilegeItem
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.visible
import kotlinx.android.synthetic.main.dialog_pay.*

class PayDialog(val mActivity: BaseActivity)
    : Dialog(mActivity, R.style.dialog_default_style) {

    // Set by show and read by the balance click handler.
    var data: Privilege? = null
    var item: PrivilegeItem? = null
    // -1 means no method is chosen, and tv_pay refuses to continue in that state.
    var type = -1
    var onSelectListener: ((Int) -> Unit)? = null

    companion object {
        val TYPE_BALANCE = 0
        var TYPE_WECHAT = 1
            private set
        var TYPE_ALI = 2
            private set
    }

    init {
        setContentView(R.layout.dialog_pay)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)

        layout_balance.setOnClickListener {
            // Balance payment is only allowed when the balance covers the exchange price
            val sufficient = data?.let { data ->
                item?.let { item ->
                    data.user_money.toInt() - item.privilege_exchange >= 0
                }
            } ?: false
            if (sufficient) {
                setPayType(TYPE_BALANCE)
            } else {
                showToast(context, "南瓜余额不足")
            }
        }
        layout_wechat.setOnClickListener {
            setPayType(TYPE_WECHAT)
        }
        layout_ali.setOnClickListener {
            setPayType(TYPE_ALI)
        }
        tv_pay.setOnClickListener {
            if (type == -1) {
                Logger.e("请选择支付方式")
                showToast(context, "请选择支付方式")
                return@setOnClickListener
            }
            onSelectListener?.invoke(type)
        }
    }

    fun show(data: Privilege, item: PrivilegeItem) {
        super.show()
        this.data = data
        this.item = item
        tv_sum.text = "￥${item.privilege_money}"
        tv_sum_nangua.text = "${item.privilege_exchange}"
        tv_balance.text = "我的南瓜 ${data.user_money}"
        // A row is visible only when its flag string equals "1". Any other value, including null,
        // hides it.
        layout_wechat.visible("1" == data.wx_isOpen)
        layout_ali.visible("1" == data.aliPay_isOpen)
        // Preselection prefers layout_wechat over layout_ali, and the balance row is never
        // preselected. If both rows are hidden, type keeps whatever value it already had.
        if (layout_wechat.visibility == View.VISIBLE) {
            setPayType(TYPE_WECHAT)
        } else if (layout_ali.visibility == View.VISIBLE) {
            setPayType(TYPE_ALI)
        }
    }

    fun setPayType(type: Int) {
        this.type = type
        // All three icons are cleared first, so at most one shows as selected. An unknown value
        // such as 5 clears all three icons and is still stored in type.
        iv_choice_balance.setImageResource(R.drawable.ic_login_checked_n)
        iv_choice_wechat.setImageResource(R.drawable.ic_login_checked_n)
        iv_choice_ali.setImageResource(R.drawable.ic_login_checked_n)
        when (type) {
            TYPE_BALANCE -> iv_choice_balance.setImageResource(R.drawable.ic_login_checked_s)
            TYPE_WECHAT -> iv_choice_wechat.setImageResource(R.drawable.ic_login_checked_s)
            TYPE_ALI -> iv_choice_ali.setImageResource(R.drawable.ic_login_checked_s)
        }
    }

}
