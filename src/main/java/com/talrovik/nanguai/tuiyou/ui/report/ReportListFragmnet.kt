/*
 * Shows report reasons as a single-choice list and gives the current choice to ReportActivity
 * through getReport. Reasons come from getReportReason with the HttpBody sent as JSON. Once they
 * load, pull-to-refresh is disabled and load-more is marked finished, so the whole list arrives as
 * one page. The selection is held in each bean's isSelect flag, which both the row click handler
 * and getReport read.
 */
package com.talrovik.nanguai.tuiyou.ui.report

import android.graphics.Color
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ReportReasonBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.Observable

class ReportListFragmnet : BaseListFragment<List<ReportReasonBean>, ReportReasonBean>() {

    override fun requestLoadData(httpBody: HttpBody): Observable<BaseBean<List<ReportReasonBean>>>? {
        return RetrofitManager.service.getReportReason(httpBody.toJson())
    }

    override fun initView() {
        super.initView()
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setBackgroundColor(Color.WHITE)
    }

    override fun resultLoadData(data: List<ReportReasonBean>) {
        setList(data)
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
        mAdapter?.loadMoreModule?.loadMoreEnd(true)
    }


    override fun initAdapter(): BaseAdapter<ReportReasonBean>? {
        return object : BaseAdapter<ReportReasonBean>(R.layout.item_report_reason) {
            override fun convert(holder: BaseViewHolder, item: ReportReasonBean) {
                holder.setText(R.id.mReportTextView, item.report_text)
                    .setVisible(R.id.checkbox, item.isSelect)
                    .setOnClickListener(View.OnClickListener {
                        // A tap clears isSelect on every row and then sets it on the tapped one,
                        // so at most one reason is selected; with A selected, tapping C leaves
                        // only C checked once notifyDataSetChanged redraws each row's checkbox.
                        for (bean in data) {
                            bean.isSelect = false
                        }
                        item.isSelect = true
                        notifyDataSetChanged()
                    })
            }

        }
    }

    /**
     * Returns the last bean whose isSelect is set, or null when none is selected or there is no
     * adapter.
     */
    fun getReport(): ReportReasonBean? {
        var result: ReportReasonBean? = null
        mAdapter?.data?.forEach {
            if (it.isSelect) {
                result = it
            }
        }
        return result
    }

    companion object {

        fun getInstance(): ReportListFragmnet {
            return ReportListFragmnet()
        }

    }
}
