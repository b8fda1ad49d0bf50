/*
 * Shows a paged list of circles in one of two modes, followed circles or circles of a chosen
 * category, with the mode read from the arguments in initView. Requests are built in
 * requestLoadData, which adds the mode and an optional category id to the body. resultLoadData
 * then sends first-page banners to the main fragment found by tag, sends category tabs to a parent
 * CircleTypeFragment in query mode, and passes the items to setList. EventBus messages and page
 * visibility trigger reloads, while follow taps update a single row in place; EventBus
 * registration in initView is undone in onDestroyView.
 */
package com.talrovik.nanguai.tuiyou.ui.circle_type

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.MessageEvent
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RxBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestFollow
import com.talrovik.nanguai.tuiyou.utils.Logger
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleTypeListFragment : BaseListFragment<CircleTypeBean, CircleTypeBean.ListBean>() {
    companion object {
        val TYPE_FOLLOW =0  //我的关注
        var TYPE_QUERY = 1  //分类查询
             private set




        /**
         * The mode goes into the arguments and is read back in initView, while the category id is
         * assigned straight to mCircleTypeId and later sent as type_id.
         */
        fun getInstance(type:Int=TYPE_FOLLOW,circleTypeId: String?=null): CircleTypeListFragment {
            val fragment = CircleTypeListFragment()
            val bundle = Bundle()
            bundle.putInt(Constants.BUNDLE_DATA, type)
            fragment.arguments = bundle
            fragment.mCircleTypeId=circleTypeId
            return fragment
        }



    }

    /**
     * While null, no type_id is added to the request; load replaces it and reloads from the start.
     */
    var mCircleTypeId: String?=null


    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread. A follow change patches the matching row in query mode but reloads
     * the whole list in follow mode; an edit-circle change reloads only in query mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent?) {
        Logger.d(event)
        when (event?.tag) {

            Constants.EVENT_BUS_CIRCLE_FOLLOW_CHANGLE -> {

                if (mType == TYPE_QUERY) {   //分类查询  直接刷新关注状态
                    refreshPostFollow(event?.obj)
                } else {
                    refreshData()
                }
            }
            Constants.EVENT_BUS_EDIT_CIRCLE_CHANGE -> {

                if (mType == TYPE_QUERY) {
                    refreshData()
                }

            }
        }

    }


    override fun initView() {
        super.initView()
        EventBus.getDefault().register(this)
        // Falls back to TYPE_FOLLOW when the arguments are missing or lack the key, so mType is
        // set before any request or event reads it.
        mType = arguments?.getInt(Constants.BUNDLE_DATA, TYPE_FOLLOW)?:TYPE_FOLLOW
        view!!.findViewById<RecyclerView>(R.id.mRecyclerView).setBackgroundColor(Color.WHITE)
    }


    /**
     * Ignores anything that is not an RxBean; otherwise copies follow_id onto the first row with
     * the same circle_id and stops searching. The whole adapter is redrawn even when no row
     * matched.
     */
    private fun refreshPostFollow(obj: Any?) {
        if (obj is RxBean) {
            val data = mAdapter?.data
            if (data != null) {
                for (bean in data) {
                    if (bean.circle_id == obj.circle_id) {
                        bean.follow_id = obj.follow_id
                        break
                    }
                }
            }
            mAdapter?.notifyDataSetChanged()

        }

    }

    /**
     * Only follow mode reacts to becoming visible: a logged-in user gets a fresh load, while
     * anyone else gets an empty list with mPage reset to 0.
     */
    override fun onShowPage(show: Boolean) {
        super.onShowPage(show)
        Logger.d("mType=$mType  show=$show   login=${AppData.isLogin()}")
        if (mType==TYPE_FOLLOW&&show) {
            //我的关注
                if (AppData.isLogin()){
                    refreshData()
                }else{
                    mPage=0
                    setList(ArrayList())
                }
        }
    }


    fun load(circleTypeId: String) {
        Logger.d(circleTypeId)
        this.mCircleTypeId = circleTypeId
        refreshData()
    }

    override fun initAdapter(): BaseAdapter<CircleTypeBean.ListBean>? {
        return CircleTypeAdapter(this, R.layout.item_circle_type)
    }


    /**
     * Example: in query mode with category id "5", the body gains type=1 and type_id="5"; in
     * follow mode with no id, only type=0 is added.
     */
    override fun requestLoadData(requestBody: HttpBody): Observable<BaseBean<CircleTypeBean>>? {
        requestBody.add("type",mType)
        mCircleTypeId?.let {
            requestBody.add("type_id", it)
        }
        return RetrofitManager.service.getCircleType(requestBody.toJson())
    }


    /**
     * Banners and category tabs are pushed only for page 0, so later pages only pass their items
     * to setList.
     */
    override fun resultLoadData(data: CircleTypeBean) {
        if(mPage==0){
            setBannerList(data.carouselList)
            if (mType==TYPE_QUERY){
                setCircleTypeList(data.typeList)
            }
        }
        Logger.d("mPage = $mPage   list="+data.list?.size+" ")
        data.list?.forEach {
            Logger.d(it)
        }
        setList(data.list)
    }

    /**
     * Looks up the main fragment in the activity's fragment manager by its TAG; if it is not found
     * or is of another type, the banner data is dropped.
     */
    fun setBannerList(list: List<CircleTypeBean.CarouselListBean>?) {
        val fragmentByTag = activity?.supportFragmentManager?.findFragmentByTag(CircleTypeMainFragment.TAG) as? CircleTypeMainFragment
        fragmentByTag?.setBannerList(list)
    }

    /**
     * Only a parent of type CircleTypeFragment receives the category list; any other parent is
     * ignored.
     */
    fun setCircleTypeList(list: List<CircleTypeBean.TypeListBean>?) {
        val fragment= parentFragment
        if (fragment is CircleTypeFragment) {
            fragment.setCircleTypeList(list)
        }
    }


    /**
     * Passes an empty string as the third argument to requestFollow. Its callback stores the
     * returned follow id on the item and redraws only the row at position.
     */
    fun setFollow(
        view: View,
        follow_id: String?,
        item: CircleTypeBean.ListBean,
        position: Int
    ) {
        requestFollow(view, follow_id, "", item.circle_id) {
            item.follow_id = it
            mAdapter?.notifyItemChanged(position)
        }
    }


}
