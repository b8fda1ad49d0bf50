/*
 * Fetches one page of a post's detail. The post id and page go into a JSON request body, and the
 * server's answer comes back as an Observable composed with SchedulerUtils.ioToMain for threading.
 */
package com.talrovik.nanguai.tuiyou.mvp.model

import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostDetailBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.rx.scheduler.SchedulerUtils

import io.reactivex.Observable

class PostDynamicDetail {

    /**
     * The post and a page (from 0) of its comments.
     */
    fun loadMoreData(postId: Int, page: Int): Observable<BaseBean<PostDetailBean>> {
        return RetrofitManager.service.getPostMains(HttpBody.newInstance().add("post_id", postId).add("page", page).toJson())
                .compose(SchedulerUtils.ioToMain())
    }
}
