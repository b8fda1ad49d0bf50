/*
 * Shows a user's posts as a grid of cover images on top of BaseListFragment. initAdapter sets up
 * the RecyclerView and returns an adapter that loads each PostBean's post_cover, requestLoadData
 * asks for the posts of mUserId, and resultLoadData replaces the list with postList. getInstance
 * sets mUserId before the fragment loads.
 */
package com.talrovik.nanguai.tuiyou.ui.test

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.dp2px
import com.talrovik.nanguai.tuiyou.extension.loadImage
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostListBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.ui.user.UserAlbumFragment
import com.talrovik.nanguai.tuiyou.view.recyclerview.GridItemDecoration
import io.reactivex.Observable

class TestFragment : BaseListFragment<PostListBean, PostBean>() {

    var mUserId = ""

    override fun initAdapter(): BaseAdapter<PostBean>? {
        // requireView throws if there is no view yet, so this must run after the fragment's view
        // is created.
        val mRecyclerView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        // The span count comes from UserAlbumFragment, not this class's own SPAN_COUNT.
        mRecyclerView.layoutManager = GridLayoutManager(context, UserAlbumFragment.SPAN_COUNT, RecyclerView.VERTICAL, false)
        mRecyclerView.addItemDecoration(GridItemDecoration(UserAlbumFragment.SPAN_COUNT, 7f.dp2px()))
        mRecyclerView.setPadding(10f.dp2px(), 16f.dp2px(), 10f.dp2px(), resources.getDimension(R.dimen.padding_tab_layout_bottom).toInt())
        return object : BaseAdapter<PostBean>(R.layout.picture_image_grid_item) {
            override fun convert(holder: BaseViewHolder, item: PostBean) {
                holder.loadImage(R.id.ivPicture, item.post_cover)
            }
        }
    }

    /**
     * type 0 and toUser_id are added to the shared body; an instance made without getInstance
     * sends an empty id.
     */
    override fun requestLoadData(httpBody: HttpBody): Observable<BaseBean<PostListBean>>? = httpBody.add("type", 0).add("toUser_id", mUserId).run {
        RetrofitManager.getService().getOtherUserInfo(toJson())
    }

    override fun resultLoadData(data: PostListBean) {
        setList(data.postList)
    }


    companion object {
        /**
         * Only code inside this class can change it; the grid above does not read it.
         */
        var SPAN_COUNT = 4
            private set

        fun getInstance(userId: String) = TestFragment().apply { this.mUserId = userId }
    }
}
