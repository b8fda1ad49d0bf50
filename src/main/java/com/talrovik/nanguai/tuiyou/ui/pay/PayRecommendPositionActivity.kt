/*
 * Handles buying a recommendation placement for either a circle or the current user. The type and
 * recommendation id arrive as intent extras. start loads the recommendation details into mData and
 * shows their name and condition. The confirm button then opens a CircleClassDialog, first
 * fetching the circle list for the circle type. The dialog's pay callback sends the purchase
 * request, and on success the screen closes, posting a home refresh event for circle purchases.
 */
package com.talrovik.nanguai.tuiyou.ui.pay

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.extension.listIsEmpty
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.MessageEvent
import com.talrovik.nanguai.tuiyou.mvp.model.bean.RecommendBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.view.dialog.CircleClassDialog
import org.greenrobot.eventbus.EventBus

class PayRecommendPositionActivity : BaseActivity() {
    /**
     * Stays null until the details request returns, so until then the confirm button does nothing
     * beyond the tourist check.
     */
    var mData: RecommendBean? = null
    var mCircleList: List<CircleTypeBean.ListBean>? = null
    var mCircleClassDialog: CircleClassDialog? = null
    var mType = 0
    var mRecommendId = 0

    companion object {
        /**
         * Values of mType, passed as the type argument of start and read back from the intent in
         * initData.
         */
        val TYPE_CIRCLE = 0
        val TYPE_USER = 1
        fun start(context: Context, type: Int, id: Int) {
            context.startActivity(
                Intent(context, PayRecommendPositionActivity::class.java)
                    .putExtra(Constants.BUNDLE_TYPE, type)
                    .putExtra(Constants.BUNDLE_ID, id)
            )
        }
    }

    override fun initView() {
    }

    override fun isSetStatusBar(): Boolean {
        return true
    }

    override fun initData() {
        // Missing extras fall back to the circle type and recommendation id 0.
        mType = intent.getIntExtra(Constants.BUNDLE_TYPE, TYPE_CIRCLE)
        mRecommendId = intent.getIntExtra(Constants.BUNDLE_ID, 0)
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.btnOk).setOnClickListener {
            // Tourist logins are turned away before any dialog or payment request.
            if (AppData.isTouristLogin()) {
                showToast(this, "游客不可购买${mData?.recommend_name}")
                return@setOnClickListener
            }
            Logger.d()
            // Runs only once details have loaded, since mData is null before that.
            mData?.run {
                showCircleClassDialog()
            }
        }
    }

    private fun showCircleClassDialog() {
        if (mType == TYPE_CIRCLE) {
            // When a cached list exists, this callback runs twice, first with the cached list and
            // then with the fresh one, so showDialog is called twice.
            getCircleList {
                if (it.listIsEmpty()) {
                    showToast(this, "没有圈子")
                    return@getCircleList
                }
                showDialog(it)
            }
        } else {
            showDialog(null)
        }
    }

    private fun showDialog(list: List<CircleTypeBean.ListBean>?) {
        // Created once and reused, so the listener reads mType and mData as they are when the
        // payment fires, not when the dialog was built.
        if (mCircleClassDialog == null) {
            mCircleClassDialog = CircleClassDialog(mContext)
            mCircleClassDialog!!.onPayListener = { bean, num ->
                if (mType == TYPE_CIRCLE) {
                    // For circles, the join id is the circle chosen in the dialog, sent as text.
                    payReCommend(mData?.recommend_id, bean?.circle_id.toString(), num)
                } else {
                    // For user placements, the join id is the logged-in user's id and no list is
                    // passed to the dialog.
                    payReCommend(mData?.recommend_id, AppData.getUserId(), num)
                }

            }
        }
        mCircleClassDialog!!.show(list, mData, mType)
    }

    // Serves the cached list first, then always reloads it from the server.
    private fun getCircleList(function: (List<CircleTypeBean.ListBean>?) -> Unit) {
        HttpBody.newInstance().run {
            mCircleList?.let {
                function.invoke(it)
            }
            requestService(RetrofitManager.service.getAdminCircleList(toJson())) {
                mCircleList = it
                function.invoke(mCircleList)
            }
        }
    }

    private fun payReCommend(recommendId: Int?, joinId: String, payNum: Int) {
        HttpBody.newInstance()
            .add("recommend_id", recommendId)
            .add("join_id", joinId)
            .add("pay_num", payNum)
            .let {
                // paySuccess runs from this request's result callback, so the screen closes only
                // after the server answers.
                requestService(RetrofitManager.service.payReCommend(it.toJson())) {
                    paySuccess()
                }
            }
    }

    private fun paySuccess() {
        showToast(this, "购买${mData?.recommend_name}成功")
        // Only circle purchases post the home refresh event; user purchases just close.
        if (mType == TYPE_CIRCLE) {
            EventBus.getDefault().post(MessageEvent(Constants.EVENT_BUS_POST_REFRESH_HOIME, ""))
        }
        finish()

    }

    override fun layoutId(): Int {
        return R.layout.activity_pay_recommend_position
    }

    override fun start() {
        onRefresh()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun onRefresh() {
        HttpBody.newInstance()
            .add("recommend_id", mRecommendId)
            .let { body ->
                requestService(RetrofitManager.service.getRecommendDetails(body.toJson())) {
                    mData = it
                    setTitle(mData?.recommend_name)
                    findViewById<TextView>(R.id.tv_condition).text =
                        mData?.recommend_condition
                    // With debug logging on, the dialog opens as soon as details load, bypassing
                    // the button and its tourist check.
                    if (Logger.debug) {
                        showCircleClassDialog()
                    }
                }
            }
    }

    /**
     * Closes the screen without the toast or refresh event that paySuccess adds.
     */
    fun paymentSuccessful() {
        finish()
    }
}
