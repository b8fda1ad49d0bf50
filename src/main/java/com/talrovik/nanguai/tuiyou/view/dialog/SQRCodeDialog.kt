/*
 * Shows the current user's nickname and QR code image, fetching them from the server the first
 * time the dialog is shown. The result is cached in mUserInfo, and show() fetches only while it is
 * null. The hosting BaseActivity supplies the loading overlay, error display and subscription
 * tracking.
 */
package com.talrovik.nanguai.tuiyou.view.dialog

import android.app.Dialog
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.JsonObject
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.load
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.exception.ExceptionHandle
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.rx.scheduler.SchedulerUtils
import io.reactivex.disposables.Disposable

class SQRCodeDialog(val mActivity: BaseActivity)
    : Dialog(mActivity, R.style.dialog_default_style) {

    /**
     * Stays null until a response fills it, and show() uses null to decide whether to fetch.
     */
    var mUserInfo: UserBean? = null

    /**
     * This init block runs before the view properties below are initialised, so the layout is
     * already set when they call findViewById.
     */
    init {
        setContentView(R.layout.dialog_qrcode)
    }

    var tv_name: TextView? = findViewById(R.id.tv_name)
    var iv_qrcode: ImageView? = findViewById(R.id.iv_qrcode)

    override fun show() {
        super.show()

        if (mUserInfo == null) {
            getQrUserCode()
        }
    }

    fun getQrUserCode() {
        val params = JsonObject()
        params.addProperty("user_id", AppData.getUserId())

        mActivity.showLoadingDialog()
        // Sends the user id as a JSON string. A bean whose isOK is false goes to showError with
        // its info and code, and a stream error is mapped through ExceptionHandle. The loading
        // overlay is hidden on both paths.
        val disposable: Disposable? = RetrofitManager.service.getQrUserCode(params.toString())
            .compose(SchedulerUtils.ioToMain())
            ?.subscribe({ bean ->
                mActivity.hideLoadingDialog()
                if (bean.isOK) {
                    mUserInfo = bean.data
                    tv_name?.text = mUserInfo!!.user_nickname
                    iv_qrcode?.load(mUserInfo!!.qrCode)
                } else {
                    mActivity.showError(bean.info, bean.code.toInt())
                }
            }, { t ->
                mActivity.hideLoadingDialog()
                mActivity.showError(ExceptionHandle.handleException(t), ExceptionHandle.errorCode)
            })
        if (disposable != null) {
            mActivity.addSubscription(disposable)
        }

        // A second request for the same data goes through requestService. Its callback also fills
        // mUserInfo and both views for any non-null result, so whichever response is handled last
        // sets what is shown.
        mActivity.requestService(
            service = RetrofitManager.service.getQrUserCode(params.toString())
        ) {
            it?.let { bean ->
                mUserInfo = bean
                tv_name?.text = bean.user_nickname
                iv_qrcode?.load(bean.qrCode)
            }
        }
    }
}
