/*
 * One static weak reference names the screen that expects a WeChat answer. It is set on create, on
 * resume and just before a login request, and it is cleared on destroy only while it still points
 * to that screen. The entry activities call onWxResp, which dispatches by answer type to that
 * screen. A login code is then traded on a background thread in requestWxUser, and the outcome
 * returns on the main thread to onWxLoginSuccess or showError. Subclasses override the two success
 * hooks, which do nothing by default.
 */
package com.talrovik.nanguai.tuiyou.wxapi

import android.os.Bundle
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

import java.lang.ref.WeakReference

/**
 * Base of the screens that log in, pay or share through WeChat. Requests go out through weChatApi;
 * the answers come back through WXEntryActivity / WXPayEntryActivity to the last such screen shown.
 */
abstract class BaseWxActivity : BaseActivity() {

    lateinit var weChatApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        weChatApi = WXAPIFactory.createWXAPI(this, Constants.APP_ID_WECHAT, true)
        weChatApi.registerApp(Constants.APP_ID_WECHAT)
        waiting = WeakReference(this)
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        waiting = WeakReference(this)
    }

    override fun onDestroy() {
        // The identity check keeps a newer screen registered when an older screen is destroyed
        // after it.
        if (waiting?.get() === this) waiting = null
        super.onDestroy()
    }

    /**
     * 微信登录: asks WeChat for an authorization code; the answer arrives in onWxResp.
     */
    fun loginWX(view: View?) {
        if (!weChatApi.isWXAppInstalled) {
            Toast.makeText(this, "请先安装微信", Toast.LENGTH_SHORT).show()
            return
        }
        // Set again here so that the screen which sent the request is the one that receives the
        // answer.
        waiting = WeakReference(this)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = packageName
        weChatApi.sendReq(req)
    }

    open fun onWxLoginSuccess(userBean: WxUserBean?) {}

    /**
     * code is WeChat's errCode of the payment: 0 paid, -2 cancelled, anything else failed.
     */
    open fun onWxPaySuccess(code: Int) {}

    /**
     * Trades the authorization code for the account's user info with WeChat's OAuth API.
     */
    private fun requestWxUser(code: String) {
        showLoadingDialog()
        Thread {
            // Any failure becomes a null user: a network error, a missing access_token or openid
            // field, or JSON that does not parse.
            val user = try {
                val client = OkHttpClient()
                val token = JSONObject(get(client, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" +
                        Constants.APP_ID_WECHAT + "&secret=" + Constants.APP_SECRET_WECHAT + "&code=" + code +
                        "&grant_type=authorization_code"))
                val info = get(client, "https://api.weixin.qq.com/sns/userinfo?access_token=" +
                        token.getString("access_token") + "&openid=" + token.getString("openid"))
                Gson().fromJson(info, WxUserBean::class.java)
            } catch (e: Exception) {
                null
            }
            runOnUiThread {
                hideLoadingDialog()
                // A bean without openid also counts as failed, so an error answer that Gson parsed
                // into an empty bean ends as the login-failed message.
                if (user?.openid != null) onWxLoginSuccess(user) else showError("微信登录失败", -1)
            }
        }.start()
    }

    private fun get(client: OkHttpClient, url: String): String {
        // Blocking call, run only on the thread started in requestWxUser; use closes the response
        // after its body is read.
        client.newCall(Request.Builder().url(url).build()).execute().use { return it.body()!!.string() }
    }

    companion object {
        /**
         * Static, so it outlives any one activity; the weak reference still lets a finished screen
         * be collected if onDestroy never cleared it.
         */
        private var waiting: WeakReference<BaseWxActivity>? = null

        /**
         * WeChat's answer: a login code is traded for the user, a payment result is passed on;
         * share answers need nothing.
         */
        fun onWxResp(resp: BaseResp) {
            // If no screen is waiting, or the screen has been collected, the answer is dropped.
            val activity = waiting?.get() ?: return
            // A failed or cancelled login passes its errCode to showError. A payment's errCode
            // goes to the hook unchanged, whatever its value, and other answer types match no
            // branch.
            when (resp) {
                is SendAuth.Resp ->
                    if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp.code != null) activity.requestWxUser(resp.code)
                    else activity.showError("微信登录已取消", resp.errCode)
                is PayResp -> activity.onWxPaySuccess(resp.errCode)
            }
        }
    }
}
