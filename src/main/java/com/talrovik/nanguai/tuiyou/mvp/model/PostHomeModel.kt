/*
 * Builds the JSON request bodies for the post feeds and returns each answer as an Observable.
 * SchedulerUtils.ioToMain is applied to both, so callers handle them the same way. Both bodies
 * carry the page key, and the circle feed adds circle_id.
 */
package com.talrovik.nanguai.tuiyou.mvp.model

import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostListBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class PostHomeModel {

    /**
     * A page (from 0) of the home feed.
     */
    fun loadMoreData(page: Int): Observable<BaseBean<PostListBean>> {
        return RetrofitManager.service.getHomeList(HttpBody.newInstance().add("page", page).toJson())
                .compose(SchedulerUtils.ioToMain())
    }

    /**
     * A page (from 0) of one circle's feed.
     */
    fun loadMoreDataCircle(circleId: Int, page: Int): Observable<BaseBean<PostListBean>> {
        return RetrofitManager.service.getCircleList(HttpBody.newInstance().add("page", page).add("circle_id", circleId).toJson())
                .compose(SchedulerUtils.ioToMain())
    }
}
