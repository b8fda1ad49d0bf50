/*
 * Shows a bottom-anchored, full-width dialog with two steps. In the first step the user picks one
 * circle from a list. In the second step a pay page lets them choose an amount and see a running
 * total. show fills the hint, total and list, but for the user type it jumps straight to the pay
 * page. setPayType switches steps by toggling layouts, title and navigation buttons, and it copies
 * the chosen circle into a summary row. Confirming on the pay page hands the selection and amount
 * to onPayListener, and any dismiss returns the dialog to the list step.
 */
package com.talrovik.nanguai.tuiyou.view.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.extension.loadImageFillet
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RecommendBean
import com.talrovik.nanguai.tuiyou.ui.pay.PayRecommendPositionActivity
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.view.AmountView
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.visible

class CircleClassDialog(val mActivity: BaseActivity) : Dialog(mActivity, R.style.dialog_default_style) {

    // Dialog steps: choosing a circle from the list, then the payment page
    companion object {
        val TYPE_CIRCLE_CLASS = 0
        var TYPE_PAY = 1
            private set
    }


    var mType = TYPE_CIRCLE_CLASS
    /**
     * Receives the chosen circle and the AmountView amount; the circle can be null when the pay
     * page was reached without a selection.
     */
    var onPayListener: ((CircleTypeBean.ListBean?, Int) -> Unit)? = null
    /**
     * Set by tapping a row and never cleared here, so it carries over across dismiss and later
     * show calls.
     */
    var selectItem: CircleTypeBean.ListBean? = null
    var mAdapter: BaseAdapter<CircleTypeBean.ListBean>? = null
    /**
     * True when the last show call used PayRecommendPositionActivity.TYPE_USER.
     */
    var isUserModde = false

    init {
        setContentView(R.layout.dialog_circle_class)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)
        // Resetting here makes the next show start on the list step, unless show switches to the
        // pay page again.
        setOnDismissListener {
            if (mType != TYPE_CIRCLE_CLASS) {
                setPayType(TYPE_CIRCLE_CLASS)
            }
        }

        // In the list step this only advances once a circle is selected; in the pay step it
        // reports the result and closes.
        findViewById<TextView>(R.id.btnOk).setOnClickListener {
            if (mType == TYPE_CIRCLE_CLASS) {
                if (null == selectItem) {
                    mActivity.showToast("请选择圈子")
                    return@setOnClickListener
                }
                setPayType(TYPE_PAY)
            } else {
                onPayListener?.invoke(selectItem, findViewById<AmountView>(R.id.amount_view).amount)
                dismiss()
            }
        }
        findViewById<ImageView>(R.id.btn_back).setOnClickListener {
            setPayType(TYPE_CIRCLE_CLASS)
        }
        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }

        val mRecyclerView = findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = object : BaseAdapter<CircleTypeBean.ListBean>(R.layout.item_circle_type_pay_recommend) {
            override fun convert(holder: BaseViewHolder, item: CircleTypeBean.ListBean) {
                holder.loadImageFillet(com.talrovik.live.qisheng.R.id.iv_avatar, item.circle_img,5)
                holder.setText(R.id.tv_name, item.circle_name)
                        .setGone(R.id.layout, true)
                        .setVisible(com.chad.library.R.id.checkbox, false)
                        .setImageResource(com.chad.library.R.id.checkbox,if(item.isSelect) R.drawable.ic_login_checked_s else R.drawable.ic_login_checked_n)

                // Single choice: clear every flag, mark this row, then redraw the whole list so
                // the checkbox images match.
                holder.setOnClickListener {
                    data.forEach {
                        it.isSelect=false
                    }
                    item.isSelect = true
                    notifyDataSetChanged()
                    selectItem=item
                }

            }
        }
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        // Puts the views into the list step before the first show.
        setPayType(TYPE_CIRCLE_CLASS)
    }

    fun show(data: List<CircleTypeBean.ListBean>?, recommendBean: RecommendBean?, type: Int) {
        super.show()
        Logger.d(type)
        Logger.d(recommendBean)
        findViewById<TextView>(R.id.tv_sum_hint).text = recommendBean?.recommend_state
        recommendBean?.let {
            // Shows the total for an amount of 1 until the AmountView reports a change.
            findViewById<TextView>(R.id.tv_sum_all).text = (1 * it.recommend_num).toString()
        }
        findViewById<AmountView>(R.id.amount_view).setGoods_storage(10000)
        // The total is amount times recommend_num, so 3 and 5 give 15; with no recommendBean the
        // total stays unchanged.
        findViewById<AmountView>(R.id.amount_view).setOnAmountChangeListener { view, amount ->
            Logger.d(amount)
            recommendBean?.let {
                findViewById<TextView>(R.id.tv_sum_all).text = (amount * it.recommend_num).toString()
            }
        }

        isUserModde = type == PayRecommendPositionActivity.TYPE_USER


        // The user type skips the list, so the adapter keeps whatever data it already had.
        if (type == PayRecommendPositionActivity.TYPE_USER) {
            setPayType(TYPE_PAY)
        } else {
            mAdapter?.setList(data)
            // Null or empty data shows tv_empty instead of the list.
            val empty = data.isNullOrEmpty()
            findViewById<TextView>(R.id.tv_empty).visible(empty)
            findViewById<RecyclerView>(R.id.mRecyclerView).visible(!empty)
        }
    }


    fun setPayType(type: Int) {
        mType = type
        findViewById<LinearLayout>(R.id.layout_pay).visible(mType == TYPE_PAY)
        findViewById<LinearLayout>(R.id.layout_list).visible(mType == TYPE_CIRCLE_CLASS)

        findViewById<TextView>(R.id.tv_title).text = if (mType == TYPE_CIRCLE_CLASS) "确认使用" else "占用位置"

        // User mode hides both back and close in either step; otherwise back appears only on the
        // pay page and close only on the list.
        if (isUserModde) {
            findViewById<ImageView>(R.id.btn_back).visible(false)
            findViewById<ImageView>(R.id.btn_close).visible(false)
        } else {
            findViewById<ImageView>(R.id.btn_back).visible(mType == TYPE_PAY)
            findViewById<ImageView>(R.id.btn_close).visible(mType == TYPE_CIRCLE_CLASS)
        }
        // Fills the pay page summary row with the selected circle's image and name through a
        // throwaway view holder; with no selection the row keeps its previous visibility.
        selectItem?.let {
            BaseViewHolder(findViewById<View>(R.id.layout_circle)).loadImageFillet(com.talrovik.live.qisheng.R.id.iv_avatar, it.circle_img,5).
                    setText(R.id.tv_name, it.circle_name).setGone(R.id.layout, true)
                    .setVisible(com.chad.library.R.id.checkbox,false)
            findViewById<View>(R.id.layout_circle).visible(true)
        }
    }


}
