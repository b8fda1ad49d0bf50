/*
 * Forwards a follow-button click to the owning SearchFragment's setFollow with the item, its
 * follow_id and the holder's layout position read at click time.
 */
package com.talrovik.nanguai.tuiyou.ui.search

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean

internal class CircleTypeFollowClickListener(private val mAdapter: CircleTypeAdapter, private val item: CircleTypeBean.ListBean, private val holder: BaseViewHolder)
    : View.OnClickListener {
    override fun onClick(v: View) {
        mAdapter.fragment.setFollow(v, item.follow_id, item, holder.layoutPosition)
    }
}
