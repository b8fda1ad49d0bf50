/*
 * Shows the current user's QR code and nickname in a dialog. The two views are looked up once in
 * init. Every show() call sends a new request keyed by AppData.userId, and the success callback
 * stores the returned UserBean and fills the name and image. A null result leaves the earlier
 * contents unchanged.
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
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.utils.Logger

class QRCodeDialog(val mActivity: BaseActivity) : Dialog(mActivity, R.style.dialog_default_style) {

    var mUserInfo: UserBean? = null
    /**
     * Found with findViewById in init. The null-safe calls below skip the update if an id is
     * absent.
     */
    var tv_name: TextView? = null
    var iv_qrcode: ImageView? = null

    init {
        setContentView(R.layout.dialog_qrcode)
        tv_name = findViewById(R.id.tv_name)
        iv_qrcode = findViewById(R.id.iv_qrcode)
    }

    override fun show() {
        super.show()
        // The request runs on every show, so a reopened dialog fetches again instead of reusing
        // mUserInfo.
        getQrUserCode()
    }

    fun getQrUserCode() {
        val paramsObj = JsonObject()
        // The request body is a JSON object with one user_id property, serialized to a string.
        paramsObj.addProperty("user_id", AppData.userId)
        requestService(mActivity, RetrofitManager.service.getQrUserCode(paramsObj.toString()),
                {
                    if (it != null) {
                        mUserInfo = it
                        Logger.d("name=${it.user_nickname}  qrCode=${it.qrCode}")
                        tv_name?.text = it.user_nickname
                        iv_qrcode?.load(it.qrCode)
                    }
                })
    }

}
