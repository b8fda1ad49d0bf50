/*
 * Shows one user's posts as a four-column grid of square covers, loaded page by page through the
 * list-fragment base class. getInstance stores the user id both in a field and in the arguments
 * bundle, and initView reads it back from the bundle before the base setup runs. Each load request
 * sends that id, and the first page also passes the returned user profile to the host when it is a
 * UserInfoActivity.
 */
package com.talrovik.nanguai.tuiyou.ui.user

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.dp2px
import com.talrovik.nanguai.tuiyou.extension.loadImageFillet
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostListBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.ui.activity.PostDynamicDetailActivity
import com.talrovik.nanguai.tuiyou.ui.activity.UserInfoActivity
import com.talrovik.nanguai.tuiyou.utils.DisplayManager
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.view.recyclerview.GridItemDecoration
import io.reactivex.Observable

/**
 *desc: 用户的相册
 */
class UserAlbumFragment : BaseListFragment<PostListBean, PostBean>() {

    override fun initView() {
        // The bundle value takes precedence because arguments outlive a recreated fragment while
        // the field does not; if the bundle lacks the key, the field keeps its current value.
        mUserId = arguments?.getString(Constants.BUNDLE_USER_ID) ?: mUserId
        super.initView()
        Logger.d()
    }

    override fun lazyLoad() {
        super.lazyLoad()
        Logger.d()
    }

    override fun initAdapter(): BaseAdapter<PostBean>? {
        // view!! requires this to run after the fragment's view exists, or it throws.
        val mRecyclerView = view!!.findViewById<RecyclerView>(R.id.mRecyclerView)
        mRecyclerView.layoutManager = GridLayoutManager(context, SPAN_COUNT, GridLayoutManager.VERTICAL, false)
        mRecyclerView.addItemDecoration(GridItemDecoration(SPAN_COUNT, dp2px(7f)))
        mRecyclerView.setPadding(dp2px(10f), dp2px(16f), dp2px(10f), resources.getDimension(R.dimen.padding_tab_layout_bottom).toInt())
        mRecyclerView.setBackgroundColor(Color.WHITE)
        return object : BaseAdapter<PostBean>(R.layout.item_album) {
            var itemWidth: Int = 0

            override fun convert(helper: BaseViewHolder, item: PostBean) {
                val mScreenWidth = DisplayManager.getScreenWidth()!!
                // The width is computed once per adapter and then reused: screen width minus 47dp,
                // split across SPAN_COUNT columns. For example, a 1080px screen where dp2px(47f)
                // is 141 gives (1080 - 141) / 4 = 234px square cells.
                if (itemWidth == 0) itemWidth = (mScreenWidth - dp2px(47f)) / SPAN_COUNT
                val layoutParams = helper.itemView.layoutParams
                layoutParams.width = itemWidth
                layoutParams.height = itemWidth
                helper.itemView.layoutParams = layoutParams

                // The duration label is visible only for posts whose itemType is 2, and tapping
                // the cell opens that post's detail screen.
                helper.loadImageFillet(R.id.iv_cover, item.post_cover, 5).setVisible(R.id.tv_duration, item.itemType == 2).setText(R.id.tv_duration, item.post_video_time)
                    .setOnClickListener(View.OnClickListener {
                        PostDynamicDetailActivity.start(mActivity, item.post_id)
                    })
            }
        }
    }

    override fun requestLoadData(httpBody: HttpBody): Observable<BaseBean<PostListBean>>? {
        // The same endpoint returns both the user's profile and the post list, which
        // resultLoadData splits.
        httpBody.add("type", 0).add("toUser_id", mUserId)
        return RetrofitManager.service.getOtherUserInfo(httpBody.toJson())
    }

    override fun resultLoadData(data: PostListBean) {
        // mPage 0 is the first page, so the profile header is filled once per refresh and not on
        // each appended page.
        if (mPage == 0 && activity is UserInfoActivity) {
            (activity as UserInfoActivity).setUserInfo(data.userMap)
        }
        setList(data.postList)
    }

    var mUserId: String = ""

    companion object {
        fun getInstance(userId: String): UserAlbumFragment {
            return UserAlbumFragment().apply {
                mUserId = userId
                arguments = Bundle().apply { putString(Constants.BUNDLE_USER_ID, userId) }
            }
        }

        /**
         * Drives the column count, the item spacing decoration and the cell width divisor
         * together.
         */
        val SPAN_COUNT = 4
    }
}
