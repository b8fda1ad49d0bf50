/*
 * Shows the users the current user follows, their fans, or a follow list topped by a grid of
 * recommended users, depending on the type given to getInstance. The base list fragment pages data
 * through requestLoadData and hands each page to resultLoadData. The recommended grid is loaded
 * separately by getUserRecommendList on lazyLoad and on every refresh. Follow taps inside the grid
 * come back through setFollow, which stores the new follow id and redraws that cell. Once the
 * first page has arrived, each onResume refreshes the list.
 */
package com.talrovik.nanguai.tuiyou.ui.follow

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.gone
import com.talrovik.nanguai.tuiyou.visible
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.extension.listIsEmpty
import com.talrovik.nanguai.tuiyou.extension.listIsNotEmpty
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ListBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean
import com.talrovik.nanguai.tuiyou.net.requestFollow
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.exception.ExceptionHandle
import com.talrovik.nanguai.tuiyou.rx.scheduler.SchedulerUtils
import com.talrovik.nanguai.tuiyou.ui.activity.UserInfoActivity
import com.talrovik.nanguai.tuiyou.ui.user.UserAdapter
import com.talrovik.nanguai.tuiyou.ui.web.WebActivity
import com.talrovik.nanguai.tuiyou.utils.Logger

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class FollowListFragment : BaseListFragment<ListBean<UserBean>, UserBean>() {
    companion object {
        /**
         * These type values are stored under Constants.BUNDLE_TYPE, and any other value makes
         * requestLoadData return null.
         */
        val TYPE_FOLLOW = 0
        val TYPE_FANS = 1
        val TYPE_FOLLOW_RECOMMEND = 2
        /**
         * Keeps the type in the arguments Bundle, from which initView reads it again when the
         * fragment is recreated, and sets mType directly on the instance.
         */
        fun getInstance(type: Int): FollowListFragment {
            val fragment = FollowListFragment()
            fragment.arguments = Bundle().apply { putInt(Constants.BUNDLE_TYPE, type) }
            fragment.mType = type
            return fragment
        }
    }

    override fun initView() {
        // The type is read before super.initView so that the base setup already sees it. With no
        // arguments, the value set by getInstance is kept.
        mType = arguments?.getInt(Constants.BUNDLE_TYPE) ?: mType
        super.initView()
        // Only the recommend type gets the header. Its views and adapter are created here, so
        // mLayoutRecommend and mRecommendUserAdapter stay null for the other types.
        if (mType == TYPE_FOLLOW_RECOMMEND) {
            mHeaderView = initHeaderView()
            addHeaderView(mHeaderView!!)
        }
        (mAdapter as? UserAdapter)!!.setOnItemClicklistener { holder, item ->
            val userId = when (mType) {
                TYPE_FOLLOW_RECOMMEND, TYPE_FOLLOW -> {
                    //推荐里面的用户
                    item.follow_type_id
                }
                else -> {
                    item.user_id
                }
            }
            Logger.d("mType=$mType  userId=$userId")
            UserInfoActivity.start(mActivity, userId)
        }
    }


    override fun lazyLoad() {
        super.lazyLoad()
        Logger.d()
        // The recommended grid has its own request, separate from the paged list that the base
        // class loads.
        if (mType == TYPE_FOLLOW_RECOMMEND) {
            getUserRecommendList()
        }
    }

    /**
     * Stays true until the first page reaches resultLoadData, so resuming before then does not
     * trigger a second fetch.
     */
    private var firstRequestData = true

    override fun onResume() {
        super.onResume()
        Logger.d("TUIYOU_OKHTTP  hasLoadData=$hasLoadData  isRefresh")
        //第一次不需要刷新数据
        if (!firstRequestData) {
            refreshData()
        }
    }

    override fun refreshData() {
        super.refreshData()
        // Refreshing also reloads the recommended grid, so the grid and the list are updated
        // together.
        if (mType == TYPE_FOLLOW_RECOMMEND) {
            getUserRecommendList()
        }
    }


    private var mHeaderView: View? = null
    private fun initHeaderView(): View {
        val view = View.inflate(context, R.layout.head_follow_recommend_user, null)
        view.findViewById<View>(R.id.btn_explain).setOnClickListener {
            WebActivity.start(mActivity, "说明", UrlConstant.getWebUrl(UrlConstant.WEB_RECOMMEND_EXPLAIN_USER))
        }
        mLayoutRecommend = view.findViewById(R.id.layout_recommend)
        mRecommendUserRecyclerView = view.findViewById(R.id.mRecyclerView_recommend)
        mRecommendUserRecyclerView?.layoutManager = GridLayoutManager(mActivity, 6)
        // The adapter gets this fragment so that its click listeners can call setFollow and reach
        // mActivity.
        mRecommendUserAdapter = RecommendUserAdapter(this, R.layout.item_user_recommend)
        mRecommendUserRecyclerView?.adapter = mRecommendUserAdapter
        return view
    }

    private var mLayoutRecommend: View? = null
    private var mRecommendUserRecyclerView: RecyclerView? = null
    internal var mRecommendUserAdapter: BaseAdapter<UserBean>? = null

    override fun initAdapter(): BaseAdapter<UserBean>? {
        return UserAdapter(UserAdapter.TYPE_FOLLOW)
    }


    override fun requestLoadData(requestBody: HttpBody): Observable<BaseBean<ListBean<UserBean>>>? =
            when (mType) {
                TYPE_FOLLOW -> {
                    //我的关注
                    RetrofitManager.service.getUserFollowList(requestBody.toJson())
                }
                TYPE_FANS -> {
                    //我的粉丝
                    RetrofitManager.service.getUserFollowFansList(requestBody.toJson())
                }
                // The recommend type loads the same followed-users list as TYPE_FOLLOW. Only the
                // header differs.
                TYPE_FOLLOW_RECOMMEND -> {
                    RetrofitManager.service.getUserFollowList(requestBody.toJson())
                }
                else -> {
                    null
                }
            }


    override fun resultLoadData(data: ListBean<UserBean>) {
        // The empty hint is shown only when the first page (mPage 0) comes back with an empty
        // list.
        view!!.findViewById<TextView>(R.id.tv_empty).visible(mPage == 0 && listIsEmpty(data.list))
        setList(data.list)
        firstRequestData = false
    }


    private fun getUserRecommendList() {
        val requestBody = HttpBody.newInstance().add(Constants.BUNDLE_USER_ID, AppData.userId)
        val subscription = RetrofitManager.service.getUserRecommendList(requestBody.toJson()).compose(SchedulerUtils.ioToMain<BaseBean<ListBean<UserBean>>>())
        if (subscription != null) {
            // A successful reply with a non-empty list fills the grid and shows the recommend
            // section. A failed reply or an empty list hides the section, and an error goes to
            // showError instead.
            addSubscription(subscription.subscribe(Consumer {
                if (it.isOK()) {
                    it.data.let {
                        if (listIsNotEmpty(it.list)) {
                            Logger.d(it.list.size)
                            mRecommendUserAdapter?.setList(it.list)
                            mLayoutRecommend.visible()
                            return@Consumer
                        }
                    }
                }
                mLayoutRecommend.gone()
            }, Consumer {
                showError(ExceptionHandle.handleException(it), ExceptionHandle.errorCode)
            }))
        }
    }

    internal fun setFollow(view: View, follow_id: String?, data: UserBean?, position: Int) {
        data?.let {
            // requestFollow gets the item's current follow_id and its user_id. The callback's
            // followId replaces the item's follow_id and redraws only that grid cell. If data is
            // null, nothing happens.
            requestFollow(view, follow_id, it.user_id) { followId ->
                it.follow_id = followId
                mRecommendUserAdapter?.notifyItemChanged(position)
            }
        }
    }


}
