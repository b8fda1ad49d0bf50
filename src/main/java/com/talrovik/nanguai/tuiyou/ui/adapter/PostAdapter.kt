/*
 * convert fills one item_post row from a PostBean and handles navigation itself: the post detail,
 * the author's page and the comment jump. Every other button tap is forwarded to the single
 * OnItemOperationListener, together with the row's layout position read at tap time. The owner
 * sets mType and isCircleAdmin, which together with AppData.isMy decide which buttons show. The
 * media area shows either the picture grid or the video player, chosen by itemType, and every
 * branch resets the other one because rows are recycled.
 */
package com.talrovik.nanguai.tuiyou.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.extension.setText
import com.talrovik.nanguai.tuiyou.extension.vIsEmpty
import com.talrovik.nanguai.tuiyou.load
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostBean
import com.talrovik.nanguai.tuiyou.timeLrsjFormat
import com.talrovik.nanguai.tuiyou.ui.activity.PostDynamicDetailActivity
import com.talrovik.nanguai.tuiyou.ui.activity.UserInfoActivity
import com.talrovik.nanguai.tuiyou.ui.post.PostListFragment
import com.talrovik.nanguai.tuiyou.updateFollowView
import com.talrovik.nanguai.tuiyou.view.AvatarView
import com.talrovik.nanguai.tuiyou.view.MultiImageView

/**
 * 帖子列表: author, text, pictures or a video, likes and comments. Like, delete, report, follow,
 * picture preview and the menu are handed to the OnItemOperationListener; a tap on the row opens
 * the post, a tap on the author his page.
 */
class PostAdapter : BaseAdapter<PostBean>(R.layout.item_post) {

    interface OnItemOperationListener {
        fun onLikeListener(view: View, postBean: PostBean, position: Int)
        fun onDeleteListener(view: View, postBean: PostBean, position: Int)
        fun onReportListener(view: View, postBean: PostBean, position: Int)
        fun onFollowListener(view: View, postBean: PostBean, position: Int)
        fun onPreviewPicture(view: View, postBean: PostBean, position: Int)
        fun onShowMenu(view: View, postBean: PostBean, position: Int)
    }

    /**
     * The list type of PostListFragment showing these posts.
     */
    var mType = 0

    /**
     * 是否圈主本人: the owner of the circle may delete any post in it.
     */
    var isCircleAdmin = false

    /**
     * All forwarding goes through ?., so taps on those buttons do nothing until a listener is set.
     */
    private var mListener: OnItemOperationListener? = null

    fun setOnItemOperationListener(listener: OnItemOperationListener) {
        mListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: PostBean) {
        // A post with a null user_id is checked as an empty string rather than null.
        val isMy = AppData.isMy(item.user_id ?: "")
        holder.getView<AvatarView>(R.id.iv_avatar).load(item.user_img, item.is_expiration == 1, item.privilege_logo)
        // The viewer's own posts hide follow, menu and report. Delete shows for the viewer's own
        // posts, or for any post when isCircleAdmin is set and mType is
        // PostListFragment.TYPE_CIRLE. For example, another user's post in a circle list seen by
        // the circle's owner shows delete, and the same post in another list does not.
        holder.setText(R.id.tv_name, item.user_nickname)
            .setText(R.id.tv_create_time, timeLrsjFormat(item.lrsj))
            .setText(R.id.tv_content, item.post_content, true)
            .setText(R.id.btn_zan, item.post_likes.toString())
            .setText(R.id.btn_comment, item.comment_num.toString())
            .setGone(R.id.btn_follow, isMy)
            .setGone(R.id.btn_menu, isMy)
            .setGone(R.id.btn_report, isMy)
            .setGone(R.id.btn_delete, !(isMy || (isCircleAdmin && mType == PostListFragment.TYPE_CIRLE)))
        // The icon is ic_like_n when likes_id is empty and ic_like_s otherwise; the number beside
        // it comes separately from post_likes.
        holder.getView<TextView>(R.id.btn_zan).setCompoundDrawablesRelativeWithIntrinsicBounds(
            if (item.likes_id.vIsEmpty()) R.drawable.ic_like_n else R.drawable.ic_like_s, 0, 0, 0)
        updateFollowView(holder.getView(R.id.btn_follow), item.follow_id)

        val multiImageView = holder.getView<MultiImageView>(R.id.mMultiImageView)
        val videoView = holder.getView<StandardGSYVideoPlayer>(R.id.mVideoView)
        // Each branch sets both the grid and the player, so a recycled row never keeps the
        // previous post's pictures or video.
        when (item.itemType) {
            PostBean.TYPE_CONTENT_IMG -> {
                multiImageView.setList(item.dynamict_imgList)
                // The listener is set again on each bind, so the preview gets this row's item and
                // the index of the tapped picture within the grid, not the row position.
                multiImageView.setOnItemClickListener(object : MultiImageView.OnItemClickListener {
                    override fun onItemClick(view: View, position: Int) {
                        mListener?.onPreviewPicture(view, item, position)
                    }
                })
                videoView.visibility = View.GONE
            }
            PostBean.TYPE_CONTENT_VIDEO -> {
                multiImageView.setList(null)
                videoView.visibility = View.VISIBLE
                // The player is set up again on each bind with this post's video and an empty
                // title.
                videoView.setUp(item.post_video, true, "")
                // A new ImageView is made on every bind as the thumbnail, loaded from post_cover
                // and cropped to fill the player.
                videoView.setThumbImageView(ImageView(context).apply {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    load(item.post_cover)
                })
                videoView.setOnClickListener { videoView.startPlayLogic() }
            }
            else -> {
                multiImageView.setList(null)
                videoView.visibility = View.GONE
            }
        }

        // A tap on the row opens the post; the comment button opens the same screen with the extra
        // arguments 0 and true.
        holder.itemView.setOnClickListener { PostDynamicDetailActivity.start(context, item.post_id) }
        holder.getView<View>(R.id.iv_avatar).setOnClickListener { UserInfoActivity.start(context, item.user_id) }
        holder.getView<View>(R.id.tv_name).setOnClickListener { UserInfoActivity.start(context, item.user_id) }
        holder.getView<View>(R.id.btn_comment).setOnClickListener {
            PostDynamicDetailActivity.start(context, item.post_id, 0, true)
        }
        // layoutPosition is read when the tap happens, not when the row was bound, so the listener
        // gets the row's current place even if rows above moved without a rebind.
        holder.getView<View>(R.id.btn_zan).setOnClickListener { mListener?.onLikeListener(it, item, holder.layoutPosition) }
        holder.getView<View>(R.id.btn_delete).setOnClickListener { mListener?.onDeleteListener(it, item, holder.layoutPosition) }
        holder.getView<View>(R.id.btn_report).setOnClickListener { mListener?.onReportListener(it, item, holder.layoutPosition) }
        holder.getView<View>(R.id.btn_follow).setOnClickListener { mListener?.onFollowListener(it, item, holder.layoutPosition) }
        holder.getView<View>(R.id.btn_menu).setOnClickListener { mListener?.onShowMenu(it, item, holder.layoutPosition) }
    }
}
