/*
 * Runs the phone-number login screen, which offers SMS-code login, WeChat login and tourist entry,
 * each gated by the agreement checkbox state held in isCheckAgreement. Text watchers on the phone
 * and code fields enable or disable the buttons as the user types. Requesting a code starts a
 * one-second Handler countdown, and codeRuning keeps the watchers from re-enabling the code button
 * while it runs. Code login and WeChat login both post a JSON body built by HttpBody, store the
 * returned user through AppData.setUser, and then open MainActivity.
 */
package com.talrovik.nanguai.tuiyou.ui.login

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Message
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.webkit.WebView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.extension.textIsEmpty
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.ui.activity.MainActivity
import com.talrovik.nanguai.tuiyou.ui.web.WebActivity
import com.talrovik.nanguai.tuiyou.utils.RegexUtils
import com.talrovik.nanguai.tuiyou.utils.SPUtils
import com.talrovik.nanguai.tuiyou.wxapi.BaseWxActivity
import com.talrovik.nanguai.tuiyou.wxapi.WxUserBean

import kotlinx.android.synthetic.main.activity_login.*

/**
 * 登录
 */
class LoginActivity : BaseWxActivity() {

    // Stays true from startRunTime until the countdown reaches zero, and tells the text watchers
    // not to touch btn_get_code in that time.
    var codeRuning = false
    // Seconds left in the countdown; mHandler lowers it by one per message.
    var codeTime = 0
    //是否勾选隐私协议
    var isCheckAgreement = true

    //验证码倒计时秒数
    var codeMaxTime = 60

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginActivity::class.java))
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_login
    }

    override fun start() {}

    // Pre-fills the phone field, shows the checkbox image for the current flag, and enables login
    // only when the prefilled text is non-empty.
    override fun initView() {
        et_phone.setText(getPhone())
        checkbox.setImageResource(if(isCheckAgreement) R.drawable.ic_login_checked_s else R.drawable.ic_login_checked_n)
        btn_login.isEnabled = et_phone.text?.isNotEmpty() == true
        showUserAgreementDialog()
    }

    // Returns an empty string when none of READ_SMS, READ_PHONE_NUMBERS or READ_PHONE_STATE is
    // granted, and null in every other case, so the field never receives an actual number.
    private fun getPhone(): String? {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        ) {
            val telephonyManager = (mContext.getSystemService(Context.TELEPHONY_SERVICE)) as TelephonyManager
            return ""
        }
        return null
    }

    override fun initListener() {
        super.initListener()
        et_phone.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Login only needs a non-empty phone field here; inspectLogin does the full check
                // on click.
                btn_login.isEnabled = charSequence?.isNotEmpty() == true
                // While the countdown runs, edits to the phone field leave btn_get_code disabled;
                // otherwise it follows RegexUtils.checkMobile.
                if (!codeRuning){
                    btn_get_code.isEnabled = RegexUtils.checkMobile(charSequence.toString()) //启用的条件
                }
            }
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
        })
        et_code.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                // Re-enables the code button on any code edit once the countdown is over, even if
                // the phone field fails RegexUtils.checkMobile.
                btn_get_code.isEnabled = !codeRuning
            }
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {}
        })
        checkbox.setOnClickListener {
            isCheckAgreement = !isCheckAgreement //点击后取反
            checkbox.setImageResource(if(isCheckAgreement) R.drawable.ic_login_checked_s else R.drawable.ic_login_checked_n)
        }
        btn_get_code.setOnClickListener {
            getCode()
        }
        btn_agreement_user.setOnClickListener {
            WebActivity.start(mContext, "用户协议", UrlConstant.getWebUrl(UrlConstant.WEB_USER_AGREEMENT))
        }
        btn_agreement_privacy.setOnClickListener {
            WebActivity.start(mContext, "隐私协议", UrlConstant.getWebUrl(UrlConstant.WEB_PRIVACY_AGREEMENT))
        }
        btn_login_tourist.setOnClickListener {
            // The same agreement gate appears before tourist, WeChat and code login; each shows
            // the toast and stops when the box is unchecked.
            if (!isCheckAgreement){
                "阅读并同意《用户协议》与《隐私协议》".showToast()
                return@setOnClickListener
            }
            AppData.loginTourist()
            toMain()
        }
        btn_login.setOnClickListener {//登录
            // inspectLogin shows its own toast on failure, so login() runs only once every check
            // has passed.
            if (inspectLogin()){
                login()
            }
        }
        //微信登录
        btn_login_wechat.setOnClickListener {
            if (!isCheckAgreement){
                "阅读并同意《用户协议》与《隐私协议》".showToast()
                return@setOnClickListener
            }
            loginWX(it)
        }
        ll_login.setOnClickListener {
            if (!isCheckAgreement){
                "阅读并同意《用户协议》与《隐私协议》".showToast()
                return@setOnClickListener
            }
            loginWX(it)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * 弹窗用户协议
     */
    fun showUserAgreementDialog() {
        // SP_FIRST_USE defaults to true, so only a fresh install sees the dialog.
        if (SPUtils.getBoolean(Constants.SP_FIRST_USE, true)) {//首次使用，弹出用户协议
            // The flag is cleared before the dialog opens, so the dialog never appears again, even
            // if it is closed without pressing the confirm button.
            SPUtils.setBoolean(Constants.SP_FIRST_USE, false)

            val webView = WebView(mContext)
            webView.loadUrl(UrlConstant.getWebUrl(UrlConstant.WEB_USER_AGREEMENT))

            AlertDialog
                .Builder(mContext)
                .setTitle("用户协议")
                .setView(webView)
                .setPositiveButton(
                    "确认"
                ) { dialog, _ -> //继续使用 dialog 消失
                    dialog.dismiss()
                }
                .create()
                .show()
        }
    }

    // Checks in a fixed order (agreement, then phone format, then a non-empty code) and stops at
    // the first failure with one toast.
    fun inspectLogin(): Boolean {
        if (!isCheckAgreement) {
            "阅读并同意《用户协议》与《隐私协议》".showToast()
            return false
        }
        // The phone text is trimmed first, so surrounding spaces do not fail the format check.
        if ( RegexUtils.checkMobile(et_phone.text.toString().trim()) ) { //有效电话
        } else {
            showToast("请输入正确的手机号码")
            return false
        }
        if (et_code.text.isNullOrEmpty()) {
            showToast(et_code.hint)
            return false
        }
        return true
    }

    private fun toMain() {
        MainActivity.start(mContext)
    }

    // Sends the WeChat union id, openid, nickname, avatar and sex together with the stored push
    // id, and on success stores the returned user and opens the main screen; the failure callback
    // does nothing.
    override fun onWxLoginSuccess(userBean: WxUserBean?) {
        val body = HttpBody.newInstance(false)
            .add("user_union_id", userBean?.unionid)
            .add("user_openid", userBean?.openid)
            .add("user_nickname", userBean?.nickname)
            .add("user_img", userBean?.headimgurl)
            .add("user_push_id", SPUtils.getString(Constants.SP_GT_CID))
            .add("user_sex", userBean?.sex)
        requestService(
            RetrofitManager.service.loginWx(body.toJson())
            , {userBean->
                AppData.setUser(userBean!!, true)
                toMain()
            }, { _, _ ->
            }
        )
    }

    override fun showError(errorMsg: String, errorCode: Int) {
        super.showError(errorMsg, errorCode)
    }

    override fun initData() {

    }


    // Drives the code countdown one message per second; startRunTime posts the first message.
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // From codeMaxTime 60, the first tick shows "59 秒"; after 60 ticks codeTime is 0, and
            // the label briefly set to "0 秒" is replaced with "获取验证码".
            codeTime--
            btn_get_code.text = "$codeTime 秒"
            if (codeTime <= 0) { //结束
                btn_get_code.isEnabled = true
                btn_get_code.text = "获取验证码"
                codeRuning = false
            }
            else { //循环
                // Each tick posts the next one, so the countdown keeps itself going until it
                // reaches zero.
                sendEmptyMessageDelayed(0, 1000)
                codeRuning = true
            }
        }
    }
    /**
     * 获取验证码
     */
    private fun getCode() {
        // Only emptiness is checked here; a non-empty number is sent even if
        // RegexUtils.checkMobile would reject it.
        if (et_phone.text.textIsEmpty()) {
            showToast(et_phone.hint.toString())
            return
        }
        // The button stays disabled until the request either starts the countdown on success or
        // re-enables it on failure.
        btn_get_code.isEnabled = false //避免连续点击

        val body = HttpBody.newInstance(false)
            .add("user_phone", et_phone.text.toString().trim())
        requestService(RetrofitManager.service.sendCode(body.toJson())
            ,{
                startRunTime()
            }, {_, _ ->
                btn_get_code.isEnabled = true
            }
        )
    }
    // The countdown starts only after the server accepts the send-code request.
    private fun startRunTime() {
        codeTime = codeMaxTime
        btn_get_code.text = "$codeTime 秒"
        // Clears any pending tick first, so only one countdown runs at a time.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.sendEmptyMessageDelayed(0, 1000)
        codeRuning = true
    }

    /**
     * 登录
     */
    fun login() {
        // The phone and code values are trimmed, matching the checks in inspectLogin.
        val body = HttpBody.newInstance(false)
                .add("user_phone", et_phone.text.toString().trim())
                .add("code", et_code.text.toString().trim())
                .add("user_push_id", SPUtils.getString(Constants.SP_GT_CID))
        // Both the success and failure callbacks set btn_login enabled again.
        requestService(RetrofitManager.service.login(body.toJson())
                , { userBean: UserBean? ->
            btn_login.isEnabled = true
            // The non-null assertion means a successful response with a null user throws here
            // before navigation.
            AppData.setUser(userBean!!, true)
            toMain()
        }, { _, _ ->
            btn_login.isEnabled = true
        }
        )
    }

}
