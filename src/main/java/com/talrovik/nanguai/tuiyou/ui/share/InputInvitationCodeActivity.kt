/*
 * Lets a user who is not logged in as a tourist submit an invitation code. The share button checks
 * the login type, trims the typed code and sends it as user_code in a JSON body to addShareMoney
 * through requestService. The block passed to requestService clears the field, enables the button,
 * shows a toast and closes the screen. showError enables the button again after the base handling.
 */
package com.talrovik.nanguai.tuiyou.ui.share

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.extension.textIsEmpty
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.utils.StatusBarUtil

class InputInvitationCodeActivity: BaseActivity() {
    override fun layoutId(): Int = R.layout.activity_input_invitation_code

    override fun start() {

    }

    override fun initView() {
        StatusBarUtil.darkMode(this)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        StatusBarUtil.setPaddingSmart(this, toolbar)
        // The back icon is tinted white so it shows on the dark status bar set above, and a tap
        // goes through onBackPressed.
        findViewById<ImageView>(R.id.title_bar_btn_back).run {
            setColorFilter(Color.WHITE)
            setOnClickListener { onBackPressed() }
        }

        findViewById<TextView>(R.id.btn_share).setOnClickListener {
            //游客，不可以填写邀请码
            if(AppData.isTouristLogin()){
                showToast("通过游客登录，不可以填写邀请码")
                return@setOnClickListener
            }
            val et = findViewById<EditText>(R.id.mContentEdit)
            // Trimming first means input of only spaces counts as empty and is rejected below.
            val code = et.text.trim()
            if(textIsEmpty(code)){
                showToast("请输入邀请码")
                return@setOnClickListener
            }
            // The trimmed CharSequence is sent as is, with no length or format check.
            requestService(
                RetrofitManager.service.addShareMoney(
                    HttpBody.newInstance().add("user_code",code).toJson()),
                {
                    findViewById<EditText>(R.id.mContentEdit).setText("")
                    findViewById<TextView>(R.id.btn_share).isEnabled = true
                    showToast("填写邀请码成功！")
                    finish()
                })
        }
    }

    override fun initData() {
    }

    /**
     * Base error handling runs first, then the share button is enabled again.
     */
    override fun showError(errorMsg: String, errorCode: Int) {
        super.showError(errorMsg, errorCode)
        findViewById<TextView>(R.id.btn_share).isEnabled = true
    }

    companion object{
        fun start(context: Context) {
            context.startActivity(Intent(context, InputInvitationCodeActivity::class.java))
        }
    }
}
