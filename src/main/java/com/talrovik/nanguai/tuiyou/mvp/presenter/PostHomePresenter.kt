/*
 * Loads the paged post feed for either the home list or a single circle, as chosen by mType, and
 * hands each page to the attached view. requestHomeData checks that a view is attached, shows
 * loading, rewinds the page counter and calls loadMoreData, which later pages call directly. A
 * successful reply fills the circle header on the first circle page and converts each post's image
 * JSON into a list. It then appends the posts and advances the page, or reports the end. A non-OK
 * reply is shown as an error with the bean's own message and code.
 */
package com.talrovik.nanguai.tuiyou.mvp.presenter

import com.talrovik.nanguai.tuiyou.base.BasePresenter
import com.talrovik.nanguai.tuiyou.fromJsonImgToList
import com.talrovik.nanguai.tuiyou.mvp.contract.PostHomeContract
import com.talrovik.nanguai.tuiyou.mvp.model.PostHomeModel
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PostListBean
import com.talrovik.nanguai.tuiyou.net.exception.ExceptionHandle
import com.talrovik.nanguai.tuiyou.ui.post.PostListFragment
import io.reactivex.functions.Consumer

class PostHomePresenter : BasePresenter<PostHomeContract.View>(), PostHomeContract.Presenter {

    private val homeModel by lazy { PostHomeModel() }

    var page: Int = 0

    /**
     * Set mType, and mCircleId for circle lists, before requesting, because together they decide
     * which model call loadMoreData makes.
     */
    var mType: Int = 0
    var mCircleId: Int = 0


    override fun requestHomeData() {
        checkViewAttached()
        mRootView?.showLoading()
        page = 0
        loadMoreData()
    }

    override fun loadMoreData() {
        val diposable = when (mType) {
            PostListFragment.TYPE_HOME -> {
                homeModel.loadMoreData(page)
            }
            PostListFragment.TYPE_CIRLE -> {
                homeModel.loadMoreDataCircle(mCircleId,page)
            }
            else -> {
                // An mType that matches neither constant yields null, so no request is sent and
                // nothing is added to the subscriptions.
                null
            }
        }?.subscribe(Consumer<BaseBean<PostListBean>> { bean ->
            mRootView?.apply {
                // As in the detail presenter, loading is dismissed before the isOK check, so a
                // non-OK bean clears it too and is reported below.
                mRootView?.dismissLoading()
                if (bean.isOK()) {
                    when (mType) {
                        PostListFragment.TYPE_HOME -> {

                        }
                        PostListFragment.TYPE_CIRLE -> {
                            // circle header is only filled on the first page
                            if (page == 0) {
                                mRootView?.setCircleData(bean.data.circleMap)
                            }
                        }
                        else -> {
                        }
                    }
                    val postList = bean.data.postList
                    if (postList != null && postList.isNotEmpty()) {
                        // Each item's dynamict_imgList is filled from its post_imgs JSON before
                        // the list reaches the view, so the view receives parsed image lists.
                        postList.forEach { item ->
                            item.dynamict_imgList = fromJsonImgToList(item.post_imgs)
                        }
                        mRootView?.setMoreData(postList)
                        // The page advances only on a non-empty page: home page 0 with posts moves
                        // to 1, while an empty reply keeps the same page for the next call.
                        page++
                    } else {
                        mRootView?.showNoMoreData()
                    }
                } else {
                    mRootView?.showError(bean.info, bean.code.toInt())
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
