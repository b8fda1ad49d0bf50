/*
 * convert fills a circle row in the layout given by the owning fragment: a rounded logo with
 * radius 5, the name, the description, a recommend badge and the follow button. Taps go to two
 * listener classes: the row listener gets this adapter and the item, and the follow listener gets
 * the fragment, the item and the holder.
 */
package com.talrovik.nanguai.tuiyou.ui.circle_type

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.extension.loadImageFillet
import com.talrovik.nanguai.tuiyou.extension.setText
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean
import com.talrovik.nanguai.tuiyou.updateFollowView

/**
 * Circles of a category or of the user's follows: a tap opens the circle, the follow button
 * follows or unfollows it through the fragment.
 */
class CircleTypeAdapter(val fragment: CircleTypeListFragment, layoutResId: Int) :
    BaseAdapter<CircleTypeBean.ListBean>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: CircleTypeBean.ListBean) {
        holder.loadImageFillet(R.id.iv_avatar, item.circle_img, 5)
        // iv_vip shows only when circle_recommend is non-zero. The arrow is always hidden and the
        // follow button always shown, reset on every bind so recycled rows match.
        holder.setText(R.id.tv_name, item.circle_name)
            .setText(R.id.tv_content, item.circle_content, true)
            .setGone(R.id.iv_vip, item.circle_recommend == 0)
            .setGone(R.id.iv_arrow, true)
            .setGone(R.id.follow, false)
        updateFollowView(holder.getView<TextView>(R.id.follow), item.follow_id)
        holder.itemView.setOnClickListener(CircleTypeDetailClickListener(this, item))
        // The follow tap is given the fragment rather than the adapter, unlike the row tap, along
        // with the holder of this row.
        holder.getView<View>(R.id.follow).setOnClickListener(CircleTypeFollowClickListener(fragment, item, holder))
    }
}
