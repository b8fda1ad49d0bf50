/*
 * Shows a paged list of point records for one record type. getInstance puts the type into the
 * arguments, and initView copies it into type. requestLoadData sends it as the "type" field of
 * each request body, and resultLoadData hands the returned list to setList for the adapter to
 * show.
 */
package com.talrovik.nanguai.tuiyou.ui.fragment

import android.os.Bundle
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.IntegralRecordBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ListBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.timeLrsjFormat
import io.reactivex.Observable

class IntegralRecordFragment : BaseListFragment<ListBean<IntegralRecordBean>, IntegralRecordBean>() {

    /**
     * Record type sent with every request; it stays 0 when the fragment has no arguments.
     */
    var type: Int = 0

    override fun initView() {
        super.initView()
        arguments?.run {
            // Read after super.initView, so type is still 0 during the base setup.
            type = getInt(Constants.BUNDLE_TYPE)
        }
    }


    override fun initAdapter(): BaseAdapter<IntegralRecordBean> {
        return object : BaseAdapter<IntegralRecordBean>(R.layout.item_integral_record) {

            override fun convert(helper: BaseViewHolder, item: IntegralRecordBean) {
                // Each row shows the message, a signed amount and the formatted lrsj time; the
                // sign is "-" only when is_consume is 0, so a log_num of 5 shows "-5" for
                // is_consume 0 and "+5" for any other value.
                helper
                    .setText(R.id.tv_name, item.log_message)
                    .setText(R.id.tv_points, "${if (item.is_consume == 0) "-" else "+"}${item.log_num}")
                    .setText(R.id.tv_time, item.lrsj.timeLrsjFormat())
            }
        }

    }


    override fun requestLoadData(httpBody: HttpBody): Observable<BaseBean<ListBean<IntegralRecordBean>>>? {
        // Added on every call, so each request built here carries the type read in initView.
        httpBody.add("type", type)
        return RetrofitManager.service.getIntegralRecordList(httpBody.toJson())
    }

    override fun resultLoadData(data: ListBean<IntegralRecordBean>) {
        setList(data.list)
    }


    companion object {
        fun getInstance(type: Int): IntegralRecordFragment {
            val fragment = IntegralRecordFragment()
            val bundle = Bundle()
            bundle.putInt(Constants.BUNDLE_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
