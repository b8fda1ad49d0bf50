/*
 * Declares the callbacks of a post list screen and the two requests its presenter serves. Neither
 * request takes a page or a circle id, so the presenter holds both the paging state and the choice
 * of feed; setCircleData may receive null.
 */
package com.talrovik.nanguai.tuiyou.mvp.contract

import com.talrovik.nanguai.tuiyou.base.IBaseView
import com.talrovik.nanguai.tuiyou.base.IPresenter
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostBean

/**
 * A list of posts: the home feed or one circle's feed.
 */
interface PostHomeContract {

    interface View : IBaseView {

        fun setHomeData(homeBean: PostBean)

        fun setMoreData(itemList: List<PostBean>)

        fun showNoMoreData()

        fun showError(msg: String, errorCode: Int)

        fun setCircleData(data: CircleTypeBean.ListBean?)
    }

    interface Presenter : IPresenter<View> {

        fun requestHomeData()

        fun loadMoreData()
    }
}
