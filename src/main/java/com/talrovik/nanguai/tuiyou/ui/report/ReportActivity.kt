/*
 * Lets the user report a post: it hosts ReportListFragmnet under the title "举报" (Report), with a
 * "完成" (Done) action in the title bar. The post id travels as the Constants.BUNDLE_ID extra, put
 * there by the companion start and read back in initData. Tapping Done asks the fragment for the
 * chosen reason; with none it shows a prompt toast, otherwise postReport sends the reason text and
 * post id, then on success shows a toast and closes the activity.
 */
package com.talrovik.nanguai.tuiyou.ui.report

import android.content.Context
import android.content.Intent
import android.view.View
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseFragmentActivity
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ReportReasonBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.showToast

class ReportActivity : BaseFragmentActivity<ReportListFragmnet>() {

    /**
     * Id of the post being reported; stays 0 when the launching intent has no BUNDLE_ID extra.
     */
    var mPostId = 0

    override fun layoutId(): Int {
        return super.layoutId()
    }

    override fun initView() {
        super.initView()
        setTitle("举报")
        mTitleBar?.setMore("完成")?.setOnMoreClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val report = mFragment?.getReport()
                if (null == report){
                    showToast(this@ReportActivity,"请选择举报原因")
                }else{
                    postReport(report)
                }
            }
        })
    }

    override fun getFragment(): ReportListFragmnet {
        return ReportListFragmnet.getInstance()
    }

    override fun start() {

    }

    override fun initData() {
        mPostId = intent.getIntExtra(Constants.BUNDLE_ID,mPostId)
    }

    fun postReport(reasonBean: ReportReasonBean){
        var body = HttpBody.newInstance()
            .add("report_reason",reasonBean.report_text)
            .add("report_join_id",mPostId)
        requestService(RetrofitManager.service.postReport(body.toJson())){
            showToast(this@ReportActivity,"举报成功")
            finish()
        }
    }

    companion object {

        fun start(context: Context, post_id: Int) {
            val starter = Intent(context, ReportActivity::class.java)
                .putExtra(Constants.BUNDLE_ID, post_id)
            context.startActivity(starter)
        }
    }

}
