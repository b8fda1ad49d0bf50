/*
 * Shows either a like list or a comment list of posts, picked by mType. getInstance sets mType and
 * stores it in the arguments, and initView restores it. requestLoadData picks the matching
 * endpoint from it, and the adapter uses it again to choose each row's info line. Rows also vary
 * by each post's itemType between a text body, a cover image, or a cover with a duration label. A
 * click listener on every row's holder opens PostDynamicDetailActivity for that post_id.
 */
package com.talrovik.nanguai.tuiyou.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.extension.loadImage
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostListBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.timeLrsjFormat
import com.talrovik.nanguai.tuiyou.ui.activity.LikeActivity
import com.talrovik.nanguai.tuiyou.ui.activity.PostDynamicDetailActivity
import com.talrovik.nanguai.tuiyou.view.AvatarView
import io.reactivex.Observable

/**
 * 喜欢 我的动态 评论
 */
class LikeDynamicFragment : BaseListFragment<PostListBean, PostBean>() {

    override fun initView() {
        // Set before super.initView, so any use of mType during that call sees this value; with no
        // arguments the existing mType is kept.
        mType = arguments?.getInt(Constants.BUNDLE_TYPE) ?: mType
        super.initView()
    }


    override fun initAdapter(): BaseAdapter<PostBean> {
        return object : BaseAdapter<PostBean>(R.layout.item_like_dynamic) {

            override fun convert(helper: BaseViewHolder, item: PostBean) {
                helper.getView<AvatarView>(R.id.iv_avatar).run {
                    // The expiration flag passed to the avatar is true only when is_expiration is
                    // exactly 1.
                    load(item.user_img, item.is_expiration == 1, item.privilege_logo)
                }

                helper.setText(R.id.tv_name, item.user_nickname)
                    .setText(R.id.tv_time, item.lrsj.timeLrsjFormat())

                // itemType 0 hides the cover and shows post_content as text; 1 shows post_cover
                // without a duration; 2 shows the cover plus post_video_time in tv_duration.
                when (item.itemType) {
                    0 -> {
                        helper.setVisible(R.id.rl_cover, false)
                            .setText(R.id.tv_dynamic_info, item.post_content)
                            .setVisible(R.id.tv_dynamic_info, true)
                    }
                    1 -> {
                        helper.setVisible(R.id.rl_cover, true)
                            .loadImage(R.id.iv_cover, item.post_cover)
                            .setVisible(R.id.tv_duration, false)
                            .setVisible(R.id.tv_dynamic_info, false)
                    }
                    2 -> {
                        helper.setVisible(R.id.rl_cover, true)
                            .loadImage(R.id.iv_cover, item.post_cover)
                            .setVisible(R.id.tv_duration, true)
                            .setText(R.id.tv_duration, item.post_video_time)
                            .setVisible(R.id.tv_dynamic_info, false)
                    }
                }

                // TYPE_LIKE rows show a fixed phrase and TYPE_COMMENT rows show comment_detail;
                // for any other mType, tv_info is not set here.
                when (mType) {
                    LikeActivity.TYPE_LIKE -> {
                        helper.setText(R.id.tv_info, "赞了这条动态")
                    }
                    LikeActivity.TYPE_COMMENT -> {
                        helper.setText(R.id.tv_info, item.comment_detail)
                    }
                }
                helper.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        PostDynamicDetailActivity.start(mActivity as Context, item.post_id)
                    }
                })
            }
        }
    }


    override fun requestLoadData(requestBody: HttpBody): Observable<BaseBean<PostListBean>>? {
        // The endpoint follows mType. Any value other than the two known types yields null, so no
        // request Observable is built.
        return when (mType) {
            LikeActivity.TYPE_LIKE -> {
                RetrofitManager.service.getPostLikesList(requestBody.toJson())
            }
            LikeActivity.TYPE_COMMENT -> {
                RetrofitManager.service.getPostCommentList(requestBody.toJson())
            }
            else -> null
        }
    }

    override fun resultLoadData(data: PostListBean) {

        // Only postList from the response reaches the adapter.
        setList(data.postList)
    }

    companion object {
        fun getInstance(type: Int): LikeDynamicFragment {
            val fragment = LikeDynamicFragment()
            // mType is set on this instance and also kept in the arguments, from which initView
            // reads it again when the fragment is recreated.
            fragment.mType = type
            fragment.arguments = Bundle().apply { putInt(Constants.BUNDLE_TYPE, type) }
            return fragment
        }
    }
}
