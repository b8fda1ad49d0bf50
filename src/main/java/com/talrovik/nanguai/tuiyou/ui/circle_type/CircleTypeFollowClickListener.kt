/*
 * Forwards a follow-button tap to the list fragment's setFollow with the tapped view, the item's
 * current follow_id, the item itself and the holder's layout position at tap time.
 */
package com.talrovik.nanguai.tuiyou.ui.circle_type

import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean

class CircleTypeFollowClickListener(private val fragment: CircleTypeListFragment, private val item: CircleTypeBean.ListBean, private val holder: BaseViewHolder) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.setFollow(v!!,  item.follow_id,item, holder.layoutPosition)
    }

}
