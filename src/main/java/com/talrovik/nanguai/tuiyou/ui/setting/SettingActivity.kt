/*
 * Builds the settings screen by wrapping each included row layout in a BaseViewHolder to set its
 * label, divider and click handling; four rows carry a Switch. The video-sound switch only changes
 * local mute state. The other three switches send an updateUser request, and on failure they flip
 * themselves back, with serviceEdit telling the resulting listener call not to send again. Logout
 * and account deletion both end in loginout, which clears the stored user, closes the activities
 * AppManager tracks and opens the login screen.
 */
package com.talrovik.nanguai.tuiyou.ui.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Switch
import androidx.appcompat.app.AlertDialog
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.extension.setOnClickListener
import com.talrovik.nanguai.tuiyou.extension.textIsEmpty
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.ui.login.LoginActivity
import com.talrovik.nanguai.tuiyou.ui.pwd.PasswordModeActivity
import com.talrovik.nanguai.tuiyou.ui.web.WebActivity
import com.talrovik.nanguai.tuiyou.utils.AppManager
import com.talrovik.nanguai.tuiyou.utils.SPUtils
import com.talrovik.nanguai.tuiyou.utils.VideoPlayUtils
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * describe:设置
 */
class SettingActivity : BaseActivity(), View.OnClickListener {
    override fun layoutId(): Int = R.layout.activity_setting


    private var systemNewsReminders: Switch? = null//系统消息提醒开关
    private var videoSwitch: Switch? = null//视频音效开关
    private var anonymousRankingSwitch: Switch? = null//隐藏排行开关
    private var anonymousUserInfoSwitch: Switch? = null//隐藏昵称开关
    /**
     * A failure callback sets this to false just before flipping its switch back; that flip fires
     * the switch listener, which sees false, resets it to true and skips the request, so the
     * rollback is not sent as a new change.
     */
    private var serviceEdit = true //是否可以进行接口请求

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    /**
     * Every row reuses the same child ids (tv_item, switch_item, line), so each switch is found by
     * locating its row first and then searching inside it. The teen-mode row shows "已关闭" when the
     * stored APP_PASSWORD is empty. initListener dereferences the switches with !!, so it needs
     * this method to have found them first.
     */
    override fun initView() {
        setTitle("设置")
        BaseViewHolder(findViewById(R.id.layout_system_news_reminders))
            .setOnClickListener(this)
            .setText(R.id.tv_item, "系统消息")
        BaseViewHolder(findViewById(R.id.layout_video))
            .setOnClickListener(this)
            .setText(R.id.tv_item, "视频音效")
        BaseViewHolder(findViewById(R.id.layout_anonymous_ranking))
            .setOnClickListener(this)
            .setText(R.id.tv_item, "隐藏排行")
        BaseViewHolder(findViewById(R.id.layout_anonymous_user_info))
            .setOnClickListener(this)
            .setText(R.id.tv_item, "隐藏昵称")?.setVisible(R.id.line, false)
        BaseViewHolder(findViewById(R.id.layout_logout))
            .setOnClickListener(this)
            .setText(R.id.tv_item, R.string.setting_logout)?.setVisible(R.id.line, false)
        BaseViewHolder(findViewById(R.id.layout_cancellation))
            .setOnClickListener(this)
            .setText(R.id.tv_item, "注销账号")?.setVisible(R.id.line, false)



        //青少年模式
        BaseViewHolder(findViewById(R.id.layout_password))
            .setOnClickListener(this)
            .setText(R.id.tv_item, "青少年模式")
            .setVisible(R.id.line, false)
            .setText(R.id.tv_switch,if(textIsEmpty(SPUtils.getString(Constants.APP_PASSWORD)))"已关闭" else "已开启")

        systemNewsReminders = findViewById<View>(R.id.layout_system_news_reminders)
            .findViewById(R.id.switch_item)
        videoSwitch = findViewById<View>(R.id.layout_video)
            .findViewById(R.id.switch_item)
        anonymousRankingSwitch = findViewById<View>(R.id.layout_anonymous_ranking)
            .findViewById(R.id.switch_item)

        anonymousUserInfoSwitch = findViewById<View>(R.id.layout_anonymous_user_info)
            .findViewById(R.id.switch_item)

    }

    override fun initListener() {
        super.initListener()
        // The video switch needs no serviceEdit guard because it makes no request and never rolls
        // itself back.
        videoSwitch!!.setOnCheckedChangeListener { _, isChecked -> setVideoSwitch(isChecked) }
        // true means the change came from the user or a row click; false means it came from a
        // failure rollback.
        systemNewsReminders!!.setOnCheckedChangeListener { _, isChecked ->
            if (!serviceEdit) {
                serviceEdit = true
            } else {
                setNotificationSwitch(isChecked)
            }
        }
        anonymousRankingSwitch!!.setOnCheckedChangeListener { _, isChecked ->
            if (!serviceEdit) {
                serviceEdit = true
            } else {
                setAnonymousRankingSwitch(isChecked)
            }
        }
        anonymousUserInfoSwitch!!.setOnCheckedChangeListener { _, isChecked ->
            if (!serviceEdit) {
                serviceEdit = true
            } else {
                setAnonymousUserInfoSwitch(isChecked)
            }
        }
    }

    /**
     * When logged out, every server-backed switch shows on because !AppData.isLogin is true. When
     * logged in, a switch is on only if its user field equals "1", so a null user or "0" leaves it
     * off.
     */
    override fun start() {
        videoSwitch?.isChecked = !VideoPlayUtils.isNeedMute()
        systemNewsReminders?.isChecked = "1" == AppData.getUser()?.is_admin || !AppData.isLogin
        anonymousRankingSwitch?.isChecked = "1" == AppData.getUser()?.user_is_ranking || !AppData.isLogin
        anonymousUserInfoSwitch?.isChecked = "1" == AppData.getUser()?.user_is_watch || !AppData.isLogin
    }

    override fun initData() {}


    /**
     * 视频音效开关
     */
    fun setVideoSwitch(open: Boolean) {
        // Mutes the running player manager and records the same flag through VideoPlayUtils, which
        // start() reads to set the switch.
        GSYVideoManager.instance().let {
            it.setNeedMute(!open)
            VideoPlayUtils.setVidoeNeedMute(needMute = !open)
        }


    }

    /**
     * 系统消息开关（is_admin  1是开，0是关）
     */
    fun setNotificationSwitch(open: Boolean) {
        // When logged out, the switch only changes on screen; nothing is sent and nothing is
        // rolled back.
        if (!AppData.isLogin) return
        val body = HttpBody.newInstance()
        // Example: open = true sends is_admin "1". On success the same string is written into the
        // cached user and saved.
        val is_admin = if (open) "1" else "0"
        body.add("is_admin", is_admin)

        requestService(this, RetrofitManager.service.updateUser(body.toJson()), { updateUserIsAddmin(is_admin) }, { _, _ ->
            serviceEdit = false
            // Inverting the current state restores the value from before the toggle, because the
            // switch already shows the new one.
            systemNewsReminders?.isChecked = !(systemNewsReminders?.isChecked ?: false)

        })
    }

    /**
     * 隐藏排名开关（user_is_ranking  1是开，0是关）
     */
    fun setAnonymousRankingSwitch(open: Boolean) {
        if (!AppData.isLogin) return
        val body = HttpBody.newInstance()
        val is_admin = if (open) "1" else "0"

        body.add("user_is_ranking", is_admin)
        // On success user_is_ranking is updated on the cached user; on failure the same
        // serviceEdit rollback runs.
        requestService(this, RetrofitManager.service.updateUser(body.toJson()), { updateUserIsRanking(is_admin) }, { _, _ ->
            serviceEdit = false
            anonymousRankingSwitch?.isChecked = !(anonymousRankingSwitch?.isChecked ?: false)

        })
    }

    /**
     * 隐藏昵称开关(user_is_watch  1是开，0是关）
     */
    fun setAnonymousUserInfoSwitch(open: Boolean) {
        if (!AppData.isLogin) return
        val body = HttpBody.newInstance()
        val flag = if (open) "1" else "0"
        body.add("user_is_watch", flag)
        // On success the flag is written into the cached user inline rather than through a helper,
        // and it is saved the same way as the other updates.
        requestService(this, RetrofitManager.service.updateUser(body.toJson()), { AppData.getUser()?.let { it.user_is_watch = flag; AppData.setUser(it, true) } }, { _, _ ->
            serviceEdit = false
            anonymousUserInfoSwitch?.isChecked = !(anonymousUserInfoSwitch?.isChecked ?: false)
        })
    }

    /**
     * Changes only the cached user; does nothing when no user is stored.
     */
    private fun updateUserIsAddmin(is_admin: String) {
        AppData.getUser()?.let {
            it.is_admin = is_admin
            AppData.setUser(it, true)
        }

    }

    private fun updateUserIsRanking(is_admin: String) {
        AppData.getUser()?.let {
            it.user_is_ranking = is_admin
            AppData.setUser(it, true)
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_about_us -> WebActivity.start(this, "关于我们", UrlConstant.getWebUrl(UrlConstant.WEB_ABOUT))
            R.id.layout_privacy_agreement -> WebActivity.start(this, "隐私协议", UrlConstant.getWebUrl(UrlConstant.WEB_PRIVACY_AGREEMENT))
            R.id.layout_user_agreement -> WebActivity.start(this, getMContext().getString(R.string.app_name) + "公约", UrlConstant.getWebUrl(UrlConstant.WEB_CONVENTION))
            R.id.layout_law -> WebActivity.start(this, getString(R.string.setting_law), UrlConstant.getWebUrl(UrlConstant.WEB_LAW))
            // When logged in, the confirm dialog leads to requestLoginout; when logged out, the
            // row acts as a login entry.
            R.id.layout_logout -> {//退出
                if (AppData.isLogin) {
                    showTipDialog("退出登录", "是否退出登录？") {
                        requestLoginout()
                    }
                } else {
                    LoginActivity.start(getMContext())
                }
            }

            R.id.layout_cancellation -> {//注销账号
                // The account is deleted only after the positive button is pressed; cancel just
                // dismisses the dialog.
                AlertDialog.Builder(getMContext())
                        .setTitle("是否要注销当前账号？")
                        .setMessage("注销后，您的数据将被删除，您将无法再使用 此账号登录")
                        .setPositiveButton(R.string.confirm) { dialog, _ ->
                            dialog.dismiss()
                            cancellationAccount()
                        }
                        .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                        .create().show()


            }

            // Setting isChecked fires the switch listener, so a row tap follows the same path as
            // tapping the switch.
            R.id.layout_video -> videoSwitch?.let { it.isChecked = !it.isChecked }
            R.id.layout_anonymous_ranking -> anonymousRankingSwitch?.let { it.isChecked = !it.isChecked }
            R.id.layout_anonymous_user_info -> anonymousUserInfoSwitch?.let { it.isChecked = !it.isChecked }
            R.id.layout_system_news_reminders -> systemNewsReminders?.let { it.isChecked = !it.isChecked }
            R.id.layout_password -> {
                // The row stays disabled for 500 ms so a quick second tap cannot open the
                // teen-mode screen twice.
                v?.isEnabled = false
                PasswordModeActivity.start(getMContext())
                v?.postDelayed({ v.isEnabled = true }, 500)

            }
        }
    }

    /**
     * 退出登录请求
     */
    private fun requestLoginout() {
        val body = HttpBody.newInstance()
        body.add("zt", 5)
        // Both callbacks call loginout, so the local session is cleared whether the request
        // succeeds or fails.
        requestService(this, RetrofitManager.service.updateUser(body.toJson()), { loginout() }, { _, _ -> loginout() })

    }


    /**
     * 注销账号
     */
    private fun cancellationAccount() {
        // Tourist sessions are refused before any request is built.
        if (AppData.isTouristLogin()) {
            showToast(this, "通过游客登录，不可以注销账号")
            return
        }
        val body = HttpBody.newInstance()
        // Sends an empty body. On failure the server message is toasted if present, and the user
        // stays logged in.
        requestService(this, RetrofitManager.service.deleteUserData(body.toJson()), {
            loginout(false)
        }, { msg, _ -> msg?.let { showToast(this, it) } })

    }

    /**
     * Both callers leave showToast false.
     */
    private fun loginout(showToast: Boolean = false) {
        if (showToast) showToast(this, "退出登录成功")
        AppData.setUser(null, true)
        // The logout row label is recomputed from AppData.isLogin after the user is cleared.
        BaseViewHolder(findViewById(R.id.layout_logout))
            .setText(R.id.tv_item, if (AppData.isLogin) R.string.setting_logout else R.string.login)
        // Closing the tracked activities before starting LoginActivity leaves the login screen as
        // the one shown.
        AppManager.getAppManager().finishAllActivity()
        LoginActivity.start(getMContext())

    }

    override fun onResume() {
        super.onResume()
        // Refreshes the label on every return, since logging in through LoginActivity can change
        // AppData.isLogin while this screen waits in the back stack.
        BaseViewHolder(findViewById(R.id.layout_logout))
            .setText(R.id.tv_item, if (AppData.isLogin) R.string.setting_logout else R.string.login)

    }

}
