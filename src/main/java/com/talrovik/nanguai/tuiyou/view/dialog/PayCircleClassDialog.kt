/*
 * Shows a full-width dialog pinned to the bottom of the window that lists circle entries in a
 * RecyclerView and reports which row the user taps. The constructor inflates the layout and wires
 * the adapter once. Each show(data) call then opens the dialog, hands the list to the adapter and
 * switches between the list and an empty-state text. A tap passes the row's adapter position to
 * onSelectListener and closes the dialog, so callers map that index back to the list they passed
 * in.
 */
package com.talrovik.nanguai.tuiyou.view.dialog

import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.extension.loadImageFillet
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean
import com.talrovik.nanguai.tuiyou.visible
import kotlinx.android.synthetic.main.dialog_circle_class_pay.*

class PayCircleClassDialog(val mActivity: BaseActivity)
    : Dialog(mActivity, R.style.dialog_default_style) {

    // Built once in init. Each show call replaces its contents through setList.
    var mAdapter: BaseAdapter<CircleTypeBean.ListBean>? = null
    // Receives the tapped row's position, not the item. If it is null, a tap only dismisses the
    // dialog.
    var onSelectListener: ((Int) -> Unit)? = null

    companion object {}

    init {
        setContentView(R.layout.dialog_circle_class_pay)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)

        mRecyclerView.layoutManager = LinearLayoutManager(mActivity)
        mAdapter = object : BaseAdapter<CircleTypeBean.ListBean>(R.layout.item_circle_type) {
            override fun convert(holder: BaseViewHolder, item: CircleTypeBean.ListBean) {
                holder.loadImageFillet(R.id.iv_avatar, item.circle_img, 5)
                holder.setText(R.id.tv_name, item.circle_name)
                        .setGone(R.id.iv_arrow, true)
                        .setVisible(R.id.iv_vip, false)
                // The listener is attached on every bind and reads holder.layoutPosition at click
                // time, not when the row is bound. The callback runs before dismiss.
                holder.setOnClickListener(View.OnClickListener {
                    onSelectListener?.invoke(holder.layoutPosition)
                    dismiss()
                })
            }
        }
        mRecyclerView.adapter = mAdapter
    }

    fun show(data: List<CircleTypeBean.ListBean>?) {
        super.show()
        mAdapter?.setList(data)
        // A null list and an empty list both count as empty. For example, emptyList() shows
        // tv_empty and hides the RecyclerView.
        val empty = data == null || data.isEmpty()
        tv_empty.visible(empty)
        mRecyclerView.visible(!empty)
    }
}
