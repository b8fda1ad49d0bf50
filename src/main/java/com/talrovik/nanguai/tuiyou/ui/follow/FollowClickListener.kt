/*
 * Handles taps on a recommended user's follow button by passing the view, the item and the
 * holder's layout position at click time to the owning fragment's setFollow.
 */
package com.talrovik.nanguai.tuiyou.ui.follow

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean

internal class FollowClickListener(val adapter: RecommendUserAdapter, val item: UserBean, val holder: BaseViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        adapter.fragment.setFollow(v, item.follow_id, item, holder.layoutPosition)
    }
}
