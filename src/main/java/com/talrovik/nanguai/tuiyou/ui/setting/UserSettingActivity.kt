/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex and signature, plus a button
 * that requests a verification code. Profile fields are read from the cached user in AppData each
 * time the screen resumes, and edits of name, sex and signature are handed to
 * EditUserInfoActivity. An avatar change runs in order: picture selector, then onActivityResult,
 * then uploadPictures, then updateUserService, which updates both the view and the cached user.
 * The code button disables itself, calls the server and, on success, starts a one-second countdown
 * driven by mHandler.
 */
package com.talrovik.nanguai.tuiyou.ui.setting

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.extension.textIsNotEmpty
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.net.requestServiceCompleteBase
import com.talrovik.nanguai.tuiyou.net.uploadPictures
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.loadAvatar
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.previewPicture
import com.talrovik.nanguai.tuiyou.utils.selectAvatarFromPictureSelector
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import kotlinx.android.synthetic.main.activity_user_setting.*

class UserSettingActivity : BaseActivity() {

    companion object {
        /**
         * A single request code is shared by the name, sex and signature editors, so a result
         * cannot tell which field was edited.
         */
        var REQUEST_CODE_EDIT_NAME_OR_SIGNATURE = 1
            private set

        fun start(context: Context) {
            context.startActivity(Intent(context, UserSettingActivity::class.java))
        }
    }

    // Seconds left before the code button unlocks; only startRunTime and mHandler change it.
    var codeTime: Int = 0
    var codeMaxTime: Int = 60


    // Counts the verification-code button down once per second
    val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each tick lowers the count by one and reschedules itself. Starting from 60, the
            // sixtieth tick reaches 0; that tick replaces the "0 秒" text with the original label
            // and re-enables the button instead of scheduling another tick.
            codeTime--
            btn_get_code.text = "$codeTime 秒"
            if (codeTime <= 0) {
                btn_get_code.isEnabled = true
                btn_get_code.text = "获取验证码"
                return
            }
            sendEmptyMessageDelayed(0, 1000)
        }
    }

    override fun initView() {
        setTitle(R.string.personal_information)
        layout_avatar.setOnClickListener {
            onPhotoAction()
        }

        iv_avatar.setOnClickListener {
            AppData.getUser()?.user_img?.let { it1 -> previewPicture(it1) }
        }

        layout_name.setOnClickListener {
            EditUserInfoActivity.start(mContext, EditUserInfoActivity.TYPE_NAME, REQUEST_CODE_EDIT_NAME_OR_SIGNATURE)
        }

        layout_sex.setOnClickListener {
            EditUserInfoActivity.start(mContext, EditUserInfoActivity.TYPE_SEX, REQUEST_CODE_EDIT_NAME_OR_SIGNATURE)
        }

        layout_signature.setOnClickListener {
            EditUserInfoActivity.start(mContext, EditUserInfoActivity.TYPE_SIGNATURE, REQUEST_CODE_EDIT_NAME_OR_SIGNATURE)
        }

        btn_get_code.setOnClickListener {
            getCode()
        }
    }

    private fun getCode() {
        // The button is disabled before the request so repeated taps cannot send overlapping
        // requests; only the failure callback or the end of the countdown enables it again.
        btn_get_code.isEnabled = false
        val body = HttpBody.newInstance(false)
            .add("user_id", AppData.userId)
        requestServiceCompleteBase(RetrofitManager.service.sendValdataCode(body.toJson()), {
            // When the response carries a code, it is shown in a dialog whose title is the
            // response's info text; the countdown starts either way.
            it?.data?.code?.let { code -> showTipDialog(it?.info, code, {}, false) }
            startRunTime()
        }, { errorMsg, errorCode ->
            btn_get_code.isEnabled = true
            errorMsg?.let { showTipDialog("失败", it, {}, false) }
        }, showError = false)
    }

    private fun startRunTime() {
        codeTime = codeMaxTime
        btn_get_code.text = "$codeTime 秒"
        // Clearing pending ticks first keeps a restarted countdown from running two tick chains at
        // double speed.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.sendEmptyMessageDelayed(0, 1000)
    }

    override fun initData() {}

    override fun start() {}

    override fun layoutId(): Int = R.layout.activity_user_setting

    override fun onResume() {
        super.onResume()
        // Rereading the user on every resume shows changes that were stored in AppData while
        // another screen was in front.
        updateUI()
    }

    private fun updateUI() {
        AppData.getUser()?.let { user ->
            iv_avatar.loadAvatar(user.user_img)
            tv_name.text = user.user_nickname
            // The server encodes sex as a string, "1" for male and "2" for female; anything else,
            // including null, shows as unknown.
            tv_sex.text = when (user.user_sex) {
                "1" -> "男"
                "2" -> "女"
                else -> "未知"
            }
            tv_signature.text = user.user_autograph
        }
    }

    fun updateUserService(url: String) {

        val body = HttpBody.newInstance()
            .add("user_img", url)
        // The local avatar and the cached user are changed only after the server accepts the new
        // image URL, so a failed update leaves both as they were.
        requestService(RetrofitManager.service.updateUser(body.toJson()), {
            iv_avatar.loadAvatar(url)
            val user = AppData.getUser()
            user?.apply {
                this.user_img = url
            }
            AppData.setUser(user, true)
            showToast("设置头像成功")
        }, { _, _ ->
            showToast("设置头像失败")
        })
    }

    fun onPhotoAction() {
        selectAvatarFromPictureSelector(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("requestCode=$requestCode, resultCode=$resultCode, data=$data")
        // Cancelled or failed results are dropped before any request code is checked.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            PictureConfig.CHOOSE_REQUEST -> {
                val selectList = PictureSelector.obtainMultipleResult(data)
                // Only the first selected picture is used, and its cropped path (cutPath) is
                // uploaded rather than the original file.
                val url = selectList[0].cutPath
                uploadPictures(url, { imgUrl ->
                    if (imgUrl.textIsNotEmpty()) {
                        updateUserService(imgUrl!!)
                    } else {
                        showToast(getString(R.string.upload_pictures_error))
                    }
                })
            }
            REQUEST_CODE_EDIT_NAME_OR_SIGNATURE -> {
            }
        }
    }

}
