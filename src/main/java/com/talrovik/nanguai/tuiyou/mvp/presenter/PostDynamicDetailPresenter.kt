/*
 * Loads one post's detail and its comments in pages, and pushes the results to the attached view.
 * requestDetailData shows loading, rewinds the page counter to zero and then calls loadMoreData,
 * which is also called directly for later pages. Each successful response sends the post body and
 * its images or video to the view again. It then either appends the comment page and advances the
 * counter, or reports that no comments remain.
 */
package com.talrovik.nanguai.tuiyou.mvp.presenter

import com.talrovik.nanguai.tuiyou.base.BasePresenter
import com.talrovik.nanguai.tuiyou.fromJsonImgToStringList
import com.talrovik.nanguai.tuiyou.mvp.contract.PostDynamicDetailContract
import com.talrovik.nanguai.tuiyou.mvp.model.PostDynamicDetail
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostDetailBean
import com.talrovik.nanguai.tuiyou.net.exception.ExceptionHandle
import com.talrovik.nanguai.tuiyou.utils.Logger
import io.reactivex.functions.Consumer

class PostDynamicDetailPresenter : BasePresenter<PostDynamicDetailContract.View>(), PostDynamicDetailContract.Presenter {

    private val model by lazy { PostDynamicDetail() }

    /**
     * Zero-based number of the next comment page. It rises only after a non-empty page: after page
     * 0 returns comments it becomes 1, while an empty or failed reply leaves it unchanged, so the
     * next call asks for the same page.
     */
    var page: Int = 0


    override fun requestDetailData(postId: Int) {
        mRootView?.showLoading()
        page = 0
        loadMoreData(postId)
    }

    override fun loadMoreData(postId: Int) {
        Logger.d("postId=$postId  page=$page")
        // The subscription is handed to addSubscription below. In the error consumer, arguments
        // are evaluated left to right, so errorCode is read only after handleException(e) has run.
        val diposable = model.loadMoreData(postId, page)
            .subscribe(Consumer<BaseBean<PostDetailBean>> { bean ->
                mRootView?.apply {
                    mRootView?.dismissLoading()
                    Logger.d()
                    if (bean.isOK()) {
                        val postBean = bean.data.postMap
                        mRootView?.setDetailData(postBean)
                        // 1: image post, 2: video post
                        when (postBean.itemType) {
                            // An itemType other than 1 or 2 gets neither a banner nor a video.
                            1 -> {
                                mRootView?.setBanner(fromJsonImgToStringList(postBean.post_imgs))

                            }
                            2 -> {
                                val videourl = postBean.post_video
                                mRootView?.setVideo(videourl)
                            }
                        }

                        val commentList = bean.data.commentList
                        if (commentList != null && commentList.isNotEmpty()) {
                            mRootView?.setMoreData(commentList)
                            page++
                        } else {
                            mRootView?.showNoMoreData()
                        }

                    }
                }
            }, Consumer<Throwable> { e ->
                mRootView?.showError(ExceptionHandle.handleException(e), ExceptionHandle.errorCode)
                mRootView?.dismissLoading()
            })
        diposable?.let {
            addSubscription(it)
        }
    }
}
