/*
 * The base list fragment drives paging: it builds the HttpBody passed to requestLoadData, which
 * adds the comment id, and it hands each answer to resultLoadData. Page 0 also carries the comment
 * itself, which fills a header view made on first use and reused on later refreshes. The replies
 * of every page go to setList. The comment id comes from the arguments written by getInstance and
 * is read first in initView, ahead of the base setup.
 */
package com.talrovik.nanguai.tuiyou.ui.post

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostCommentBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostCommentDetailsBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostReplyBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.ui.activity.UserInfoActivity
import com.talrovik.nanguai.tuiyou.view.AvatarView

import io.reactivex.Observable

/**
 * A comment (in the header) and its replies, page by page, for the comment id in the arguments.
 */
class PostReplyListFragment : BaseListFragment<PostCommentDetailsBean, PostReplyBean>() {

    companion object {
        fun getInstance(commentId: Int): PostReplyListFragment {
            val fragment = PostReplyListFragment()
            // The id is the only argument. A fragment made without getInstance has no arguments
            // and uses comment id 0.
            fragment.arguments = Bundle().apply { putInt(Constants.BUNDLE_ID, commentId) }
            return fragment
        }
    }

    private var mCommentId = 0
    /**
     * Null until the first page 0 that carries a comment. It is kept so later refreshes reuse the
     * same header instead of adding another one.
     */
    private var mHeaderView: View? = null

    override fun initView() {
        mCommentId = arguments?.getInt(Constants.BUNDLE_ID) ?: 0
        super.initView()
    }

    override fun initAdapter(): BaseAdapter<PostReplyBean> {
        return object : BaseAdapter<PostReplyBean>(R.layout.item_post_reply) {
            override fun convert(holder: BaseViewHolder, item: PostReplyBean) {
                holder.getView<AvatarView>(R.id.iv_avatar).load(item.user_img, item.is_expiration == 1, item.privilege_logo)
                // The reply time lrsj is shown as received, with no formatting.
                holder.setText(R.id.tv_name, item.user_nickname)
                    .setText(R.id.tv_time, item.lrsj)
                    .setText(R.id.tv_content, item.reply_content)
                // mActivity, from the base fragment, is the context used to open the replier's
                // page.
                holder.getView<View>(R.id.iv_avatar).setOnClickListener { UserInfoActivity.start(mActivity, item.user_id) }
            }
        }
    }

    override fun requestLoadData(httpBody: HttpBody): Observable<BaseBean<PostCommentDetailsBean>>? {
        // Adds comment_id to the body that the base class built and sends it.
        return RetrofitManager.service.getPostCommentReplyList(httpBody.add("comment_id", mCommentId).toJson())
    }

    override fun resultLoadData(data: PostCommentDetailsBean) {
        // mPage 0 is the first load or a refresh. A null commentMap leaves the header as it was,
        // or absent, and later pages never touch the header.
        if (mPage == 0) data.commentMap?.let { setComment(it, data.replyTotalCount) }
        setList(data.replyList)
    }

    /**
     * The comment itself, shown once above the replies and refreshed with page 0.
     */
    private fun setComment(comment: PostCommentBean, replyCount: Int) {
        // The elvis creates and adds the header only once. Refreshing page 0 twice rewrites the
        // same header's fields rather than stacking two headers.
        val header = mHeaderView ?: View.inflate(context, R.layout.head_post_reply, null).also {
            mHeaderView = it
            addHeaderView(it)
        }
        header.findViewById<AvatarView>(R.id.iv_avatar).load(comment.user_img, comment.is_expiration == 1, comment.privilege_logo)
        header.findViewById<TextView>(R.id.tv_name).text = comment.user_nickname
        header.findViewById<TextView>(R.id.tv_time).text = comment.lrsj
        header.findViewById<TextView>(R.id.tv_content).text = comment.comment_detail
        // A replyTotalCount of 12 gives 全部回复（12）.
        header.findViewById<TextView>(R.id.tv_count).text = "全部回复（$replyCount）"
        header.findViewById<View>(R.id.iv_avatar).setOnClickListener { UserInfoActivity.start(mActivity, comment.user_id) }
    }
}
