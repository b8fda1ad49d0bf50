/*
 * convert fills an item_post_comment row with the avatar, name, formatted time, text and a
 * reply-count line, then sets the two tap targets. The replies screen is opened by comment_id and
 * the author's page by user_id.
 */
package com.talrovik.nanguai.tuiyou.ui.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.extension.setText
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostCommentBean
import com.talrovik.nanguai.tuiyou.timeLrsjFormat
import com.talrovik.nanguai.tuiyou.ui.activity.UserInfoActivity
import com.talrovik.nanguai.tuiyou.ui.post.PostCommentDetailActivity
import com.talrovik.nanguai.tuiyou.view.AvatarView

/**
 * 帖子评论: a tap on a comment opens its replies, a tap on the author his page.
 */
class PostCommentAdapter : BaseAdapter<PostCommentBean>(R.layout.item_post_comment) {

    override fun convert(holder: BaseViewHolder, item: PostCommentBean) {
        holder.getView<AvatarView>(R.id.iv_avatar).load(item.user_img, item.is_expiration == 1, item.privilege_logo)
        // With replyTotalCount 3 the line reads 共3条回复 >. At 0 or below the line gets null, with
        // the same true flag that the content uses.
        holder.setText(R.id.tv_name, item.user_nickname)
            .setText(R.id.tv_time, timeLrsjFormat(item.lrsj))
            .setText(R.id.tv_content, item.comment_detail, true)
            .setText(R.id.tv_reply, if (item.replyTotalCount > 0) "共${item.replyTotalCount}条回复 >" else null, true)
        holder.itemView.setOnClickListener { PostCommentDetailActivity.start(context, item.comment_id) }
        holder.getView<AvatarView>(R.id.iv_avatar).setOnClickListener { UserInfoActivity.start(context, item.user_id) }
    }
}
