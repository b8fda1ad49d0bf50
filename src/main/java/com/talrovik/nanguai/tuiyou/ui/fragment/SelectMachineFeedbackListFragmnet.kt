/*
 * Lets the user pick one machine feedback option and hands it back to the calling activity. The
 * options come from getMachineOption with the body as given. resultLoadData shows them all at
 * once, then switches off pull-to-refresh and load-more so the list stays a single complete page.
 * Tapping a row puts the option, serialized to JSON, in the "data" extra, sets RESULT_OK and
 * finishes the activity.
 */
package com.talrovik.nanguai.tuiyou.ui.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.base.BaseListFragment
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.MachineFeedbackTypeBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.utils.JsonUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.Observable

class SelectMachineFeedbackListFragmnet : BaseListFragment<List<MachineFeedbackTypeBean>, MachineFeedbackTypeBean>() {

    companion object {
        fun getInstance(): SelectMachineFeedbackListFragmnet {
            return SelectMachineFeedbackListFragmnet()
        }
    }

    override fun initView() {
        super.initView()
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setBackgroundColor(Color.WHITE)
    }

    override fun initAdapter(): BaseAdapter<MachineFeedbackTypeBean>? {
        return object : BaseAdapter<MachineFeedbackTypeBean>(R.layout.item_report_reason) {
            override fun convert(holder: BaseViewHolder, item: MachineFeedbackTypeBean) {
                // The row layout's checkbox is hidden, since a tap selects and returns the option
                // at once.
                holder.setText(R.id.tv_title, item.option_text)
                        .setVisible(R.id.checkbox, false)
                        .setOnClickListener {
                            val intent = Intent()
                            intent.putExtra("data", JsonUtils.toJson(item))
                            activity?.setResult(Activity.RESULT_OK, intent)
                            activity?.finish()
                        }


            }
        }
    }


    override fun requestLoadData(httpBody: HttpBody): Observable<BaseBean<List<MachineFeedbackTypeBean>>>? {

        return RetrofitManager.service.getMachineOption(httpBody.toJson())
    }

    override fun resultLoadData(data: List<MachineFeedbackTypeBean>) {
        setList(data)
        // Refresh is switched off only after the first result arrives. loadMoreEnd(true) ends
        // paging and hides the end-of-list footer.
        view!!.findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setEnableRefresh(false)
        mAdapter?.loadMoreModule?.loadMoreEnd(true)
    }
}
