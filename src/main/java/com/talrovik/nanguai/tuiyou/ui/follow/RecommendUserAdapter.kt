/*
 * Binds each recommended-user grid cell and wires up three tap targets: the whole cell, the avatar
 * and the follow button. Each gets its own listener class, built with this adapter and the item.
 */
package com.talrovik.nanguai.tuiyou.ui.follow

import android.view.View

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean

internal class RecommendUserAdapter(val fragment: FollowListFragment, layoutResId: Int) : BaseAdapter<UserBean>(layoutResId) {
    override fun convert(holder: BaseViewHolder, item: UserBean) {
        //推荐位已被占用时打开用户主页，否则去购买推荐位
        val isSeize = !item.user_id.isNullOrEmpty()
        val listener = RecommendClickListener(this, isSeize, item)
        holder.itemView.setOnClickListener(listener)
        holder.getView<View>(R.id.iv_head).setOnClickListener(UserInfoClickListener(this, item))
        // The holder is passed so that the follow callback uses the cell's position at the moment
        // of the tap.
        holder.getView<View>(R.id.btn_follow).setOnClickListener(FollowClickListener(this, item, holder))
    }
}
