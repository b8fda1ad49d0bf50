/*
 * Shows circle search results in a list fragment and keeps each row's follow state current. search
 * stores the keyword and either clears the list when the text is empty or calls refreshData;
 * requestLoadData builds the request with the keyword as circle_name, and resultLoadData hands the
 * returned rows to setList. Follow clicks from the adapter come back into setFollow, which writes
 * the new follow_id into the item and redraws that row. EventBus follow-change events, received
 * between initView and onDestroyView, patch rows by user_id.
 */
package com.talrovik.nanguai.tuiyou.ui.search

import android.os.Bundle
import android.view.View
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.checkLogin
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.extension.textIsEmpty
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.MessageEvent
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RxBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestFollow
import com.talrovik.nanguai.tuiyou.ui.post.PostListFragment
import com.talrovik.nanguai.tuiyou.utils.Logger
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchFragment : BaseListFragment<List<CircleTypeBean.ListBean>, CircleTypeBean.ListBean>() {
    override fun initAdapter(): BaseAdapter<CircleTypeBean.ListBean>? {
        return CircleTypeAdapter(this, R.layout.item_circle_type)
    }

    override fun initView() {
        super.initView()
        // Paired with the unregister in onDestroyView, so events are delivered only while the view
        // exists.
        EventBus.getDefault().register(this)

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onMessageEvent(event: MessageEvent?) {
        Logger.d(event)
        // Acts only on follow-change events, and skips them when mType equals
        // PostListFragment.TYPE_USER.
        if (event?.tag == Constants.EVENT_BUS_USER_FOLLOW_CHANGLE && mType != PostListFragment.TYPE_USER)
            event?.obj?.let { refreshPostFollow(it) }
    }

    /**
     * 如果用户的关注状态变化了，刷新之
     */
    private fun refreshPostFollow(msg: Any?) {
        if (msg == null || msg !is RxBean)
            return

        // Only the first row whose user_id matches is updated, and the whole list is then redrawn
        // even if no row matched.
        mAdapter?.data?.firstOrNull { it.user_id == msg.user_id }?.let {
            it.follow_id = msg.follow_id
        }
        mAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Each read builds a new fragment with an empty arguments bundle.
         */
        val instance: SearchFragment
            get() {
                val fragment = SearchFragment()
                val bundle = Bundle()
                fragment.arguments = bundle
                return fragment
            }
    }

    //关键字
    var keyword = ""

    fun search(text: String) {
        this.keyword = text
        Logger.d(this.keyword)
        // An empty keyword clears the shown rows locally, without any network request.
        if (textIsEmpty(this.keyword)) {
            mAdapter?.data?.clear()
            mAdapter?.notifyDataSetChanged()
        } else {
            refreshData()
        }
    }

    override fun requestLoadData(requestBody: HttpBody): Observable<BaseBean<List<CircleTypeBean.ListBean>>>? {
        return RetrofitManager.service
                .searchCircle(requestBody.add("circle_name", keyword).toJson())
    }

    override fun resultLoadData(data: List<CircleTypeBean.ListBean>) {
        setList(data)
    }

    internal fun setFollow(view: View, followId: String?, item: CircleTypeBean.ListBean?, position: Int) {
        // Returns without requesting when checkLogin() returns true.
        if (checkLogin())
            return
        item?.let {
            requestFollow(view, followId, followCircleId = it.circle_id) { newId ->
                it.follow_id = newId
                // position is the layout position captured at click time; the row at that index is
                // redrawn after its follow_id is replaced.
                mAdapter?.notifyItemChanged(position)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

}
