/*
 * Drives a paged, pull-to-refresh list on a fixed layout. A refresh or a load-more request calls
 * requestListData, which builds the shared HttpBody with the user id and the current mPage. It
 * sends the subclass's requestLoadData observable on the IO scheduler and handles the result on
 * the main thread. An OK response goes to resultLoadData, and a failure goes to showError. setList
 * applies a page of items: the first page replaces the adapter's contents, later pages are
 * appended, and mPage advances after each non-empty page. The flags isRefresh and loadingMore stop
 * overlapping refresh and load-more requests.
 */
package com.talrovik.nanguai.tuiyou.base

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.extension.listIsEmpty
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.net.exception.ErrorStatus
import com.talrovik.nanguai.tuiyou.net.exception.ExceptionHandle
import com.talrovik.nanguai.tuiyou.rx.scheduler.SchedulerUtils
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.utils.AppTheme
import com.talrovik.nanguai.tuiyou.utils.Logger
import io.reactivex.Observable
import kotlinx.android.synthetic.main.layout_refresh_list.*

abstract class BaseListFragment<Bean, Item> : BaseFragment() {
    var mAdapter: BaseAdapter<Item>? = null
    var mType = 0
    var mPage = 0
    protected var isRefresh = false
    protected var loadingMore = false
    // One body object is reused for every request, and getRequestBody writes the user id and page
    // into it before each call.
    private var mHttpBody: HttpBody

    private var showEmpty = true

    init {
        mHttpBody = HttpBody.newInstance()
    }

    // Final so that the synthetic views used below (multipleStatusView, mRefreshLayout,
    // mRecyclerView) always come from this layout.
    final override fun getLayoutId(): Int {
        return R.layout.layout_refresh_list
    }

    override fun initView() {
        mLayoutStatusView = multipleStatusView
        AppTheme.initRefreshLayout(mRefreshLayout)
//        初始化adapter
        mAdapter = initAdapter()
        mRecyclerView.adapter = mAdapter
        mRecyclerView.itemAnimator = DefaultItemAnimator()

        //关闭条目变更动画
        (mRecyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false

        mRefreshLayout.setOnRefreshListener {
            Logger.d()
            refreshData()
        }
        mAdapter?.loadMoreModule?.setOnLoadMoreListener {
            // Guards against a second page request while one is still in flight; cleared when a page
            // result, an end-of-data or an error is applied.
            if (!loadingMore) {
                loadingMore = true
                requestListData()
            }
        }
        // Auto load-more requests the next page when the list scrolls near its end, and the next
        // setting allows this even when the first page does not fill the screen.
        mAdapter?.loadMoreModule?.isAutoLoadMore = true

        mAdapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = true

        mLayoutStatusView = multipleStatusView
    }

    abstract fun initAdapter(): BaseAdapter<Item>?
    abstract fun requestLoadData(httpBody: HttpBody): Observable<BaseBean<Bean>>?
    abstract fun resultLoadData(data: Bean)

    override fun lazyLoad() {
        Logger.d()
        refreshData()
    }

    fun dismissLoading() {
        mLayoutStatusView?.showContent()
        mRefreshLayout.finishRefresh()
    }

    // Clears loadingMore and ends the refresh spinner, then marks load-more as failed. The error
    // views then replace the content view that dismissLoading showed.
    fun showError(msg: String, errorCode: Int) {
        loadingMore = false
        dismissLoading()
        showToast(msg)
        mAdapter?.loadMoreModule?.loadMoreFail()

        if (errorCode == ErrorStatus.NETWORK_ERROR) {
            mLayoutStatusView?.showNoNetwork()
        } else {
            mLayoutStatusView?.showError()
        }
    }

    /**
     * 设置没有数据的情况
     */
    private fun showNoMoreData() {
        loadingMore = false
        // Passing false keeps the end-of-data footer visible instead of hiding it.
        mAdapter?.loadMoreModule?.loadMoreEnd(false)
    }

    /**
     * 设置分页数据 有数据的情况
     */
    private fun setMoreData(itemList: List<Item>) {
        mLayoutStatusView?.showContent()
        loadingMore = false
        mAdapter?.loadMoreModule?.loadMoreComplete()
        // mPage is still the number of the page just loaded here, because setList increments it
        // only after this call.
        if (mPage == 0) {
            mAdapter?.setList(itemList)
        } else {
            mAdapter?.addData(itemList)
        }
        Logger.d("mPage=${mPage} 设置成功")
    }

    /**
     * 设置list
     */
    fun setList(list: List<Item>?) {
        dismissLoading()
        // Trace: after a refresh, page 0 returns 10 items; they replace the list and mPage becomes
        // 1. The next load-more sends page 1, and its items are appended. An empty page 1 only
        // ends load-more, while an empty page 0 clears the list and may show the empty view.
        if (listIsEmpty(list)) {
            if (mPage == 0) {
                mAdapter?.setList(ArrayList())
                if (isShowEmpty())
                    mLayoutStatusView?.showEmpty()
            }
            showNoMoreData()
        } else {
            setMoreData(list!!)
            mPage++
        }
    }

    open fun isShowEmpty(): Boolean {
        return showEmpty
    }

    /**
     * 添加头部视图，没有adapter时返回index
     */
    fun addHeaderView(view: View, index: Int = -1, orientation: Int = LinearLayout.VERTICAL): Int {
        // After a header is added, the default isShowEmpty returns false, so an empty first page
        // keeps the content view. The passed index is returned when there is no adapter.
        showEmpty = false
        return mAdapter?.addHeaderView(view, index, orientation) ?: index
    }

    fun getRequestBody(): HttpBody {
        mHttpBody.add(Constants.BUNDLE_USER_ID, AppData.getUserId())
        return mHttpBody.add(Constants.BUNDLE_PAGE, mPage)
    }

    open fun refreshData() {
        // Drops a refresh while an earlier one is pending; both subscribe callbacks clear the
        // flag.
        if (isRefresh) return
        isRefresh = true
        mPage = 0
        mLayoutStatusView?.showLoading()
        // Resets any end or fail state of the load-more footer before page 0 is fetched again.
        mAdapter?.loadMoreModule?.loadMoreComplete()
        requestListData()
    }

    /**
     * 加载列表数据
     */
    private fun requestListData() {
        val disposable = requestLoadData(getRequestBody())
            ?.compose(SchedulerUtils.ioToMain())
            ?.subscribe({ t ->
                isRefresh = false
                if (t.isOK()) {
                    resultLoadData(t.data)
                } else {
                    showError(t.info, t.code.toInt())
                }
            }, { t ->
                isRefresh = false
                // The arguments are evaluated left to right, so errorCode is read after
                // handleException has run for this throwable.
                showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            })
        // Registers the subscription through BaseFragment's addSubscription.
        disposable?.let { addSubscription(it) }
    }
}
