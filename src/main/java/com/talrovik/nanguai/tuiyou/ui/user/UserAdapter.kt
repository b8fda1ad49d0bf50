/*
 * convert binds a UserBean into item_user_follow. targetUserId works out which user the row stands
 * for; that id hides the follow button on the viewer's own row and is the id sent by
 * requestFollow. The follow request runs through the hosting BaseActivity, and its answer goes to
 * SetFollowCallback with the item, this adapter, the activity, the button and the position. Row
 * taps go to the listener set with setOnItemClicklistener, if any.
 */
package com.talrovik.nanguai.tuiyou.ui.user

import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.extension.setText
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean
import com.talrovik.nanguai.tuiyou.net.requestFollow
import com.talrovik.nanguai.tuiyou.updateFollowView
import com.talrovik.nanguai.tuiyou.view.AvatarView

/**
 * Users of the follow / fans lists (TYPE_FOLLOW) or of a search (TYPE_SEARCH), each with a follow
 * button; a tap on the row goes to the listener set with setOnItemClicklistener.
 */
class UserAdapter(val type: Int) : BaseAdapter<UserBean>(R.layout.item_user_follow) {

    companion object {
        val TYPE_FOLLOW = 0
        val TYPE_SEARCH = 1
    }

    /**
     * Null until it is set, so row taps do nothing before then.
     */
    private var onItemClickListener: ((BaseViewHolder, UserBean) -> Unit)? = null

    fun setOnItemClicklistener(listener: (holder: BaseViewHolder, item: UserBean) -> Unit) {
        onItemClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: UserBean) {
        val userId = targetUserId(item)
        holder.getView<AvatarView>(R.id.iv_avatar).load(item.user_img, item.is_expiration == 1, item.privilege_logo)
        holder.setText(R.id.tv_name, item.user_nickname)
            .setText(R.id.tv_signature, item.user_autograph, true)
            .setGone(R.id.btn_follow, AppData.isMy(userId ?: ""))
        val btnFollow = holder.getView<TextView>(R.id.btn_follow)
        updateFollowView(btnFollow, item.follow_id)
        btnFollow.setOnClickListener {
            // If the adapter's context is not a BaseActivity, the tap is dropped.
            val activity = context as? BaseActivity ?: return@setOnClickListener
            // The position is read at tap time, and the tapped button itself is passed along with
            // the item's current follow_id.
            activity.requestFollow(it, item.follow_id, userId ?: "", 0,
                SetFollowCallback(item, this, activity, it, holder.layoutPosition))
        }
        holder.itemView.setOnClickListener { onItemClickListener?.invoke(holder, item) }
    }

    /**
     * In a follow entry the other user is follow_type_id, unless that is the viewer himself (a fan
     * entry); a search result is the user himself.
     */
    private fun targetUserId(item: UserBean): String? {
        val followed = item.follow_type_id
        // In a follow list, an entry with follow_type_id "B" seen by viewer "A" stands for B. If
        // follow_type_id is the viewer's own id, or is empty, the row falls back to user_id. In
        // TYPE_SEARCH it is always user_id.
        return if (type == TYPE_FOLLOW && !followed.isNullOrEmpty() && !AppData.isMy(followed)) followed else item.user_id
    }
}
