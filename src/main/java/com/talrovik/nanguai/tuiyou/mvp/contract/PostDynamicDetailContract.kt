/*
 * Declares both sides of a post's detail page. The View receives the post, its picture URLs or its
 * video URL, and pages of comments; the Presenter fetches them by post id. Neither request passes
 * a page number, so the presenter must keep the comment page count itself.
 */
package com.talrovik.nanguai.tuiyou.mvp.contract

import com.talrovik.nanguai.tuiyou.base.IBaseView
import com.talrovik.nanguai.tuiyou.base.IPresenter
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostCommentBean

/**
 * A post's page: the post with its pictures or video, then its comments page by page.
 */
interface PostDynamicDetailContract {

    interface View : IBaseView {

        fun setDetailData(data: PostBean)

        fun setBanner(urls: MutableList<String>)

        fun setVideo(url: String)

        fun setMoreData(itemList: List<PostCommentBean>)

        fun showNoMoreData()

        fun showError(errorMsg: String, errorCode: Int)
    }

    interface Presenter : IPresenter<View> {

        fun requestDetailData(postId: Int)

        fun loadMoreData(postId: Int)
    }
}
