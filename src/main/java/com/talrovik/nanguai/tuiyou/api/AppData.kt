/*
 * Keeps the signed-in user as process-wide state in a companion object, loads it from
 * SharedPreferences through SPUtils and JsonUtils, and replaces it through setUser. All the
 * setUser overloads end in the three-argument form, which stores the user, optionally writes it
 * back as JSON and optionally posts a user-change EventBus event. Login checks derive from
 * user_id: an empty id means logged out, and the id "0" marks a tourist.
 */
package com.talrovik.nanguai.tuiyou.api

import android.content.Context
import android.text.TextUtils

import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.extension.textIsNotEmpty
import com.talrovik.nanguai.tuiyou.mvp.model.bean.MessageEvent
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UserBean
import com.talrovik.nanguai.tuiyou.utils.JsonUtils
import com.talrovik.nanguai.tuiyou.utils.SPUtils

import org.greenrobot.eventbus.EventBus

class AppData {

    companion object {

        private var user: UserBean? = null

        /** True once setUser has run, so a null user is then kept instead of reloaded. */
        private var userSet = false

        fun init(context: Context) {
            getUser(true)
        }

        fun isLogin(): Boolean {
            return !TextUtils.isEmpty(getUserId())
        }

        fun isTouristLogin(): Boolean {
            val userId = getUserId()
            // A tourist also counts as logged in: with id "0", both isLogin and isTouristLogin
            // return true.
            return !TextUtils.isEmpty(userId) && "0"==userId
        }

        fun loginTourist() {
            setUser(UserBean("0"), true)
        }
        fun isOpenPassWord():Boolean =
                SPUtils.getString(Constants.APP_PASSWORD, "").textIsNotEmpty()

        fun getUserId(): String {
            return getUser()?.user_id ?: ""
        }

        val userId: String @JvmName("userIdOf") get() = getUserId()

        val isLogin: Boolean @JvmName("isLoginOf") get() = isLogin()

        fun isMy(userId: String): Boolean {
            return isLogin() && getUserId() == userId
        }

        private var keyUser = "sp_user"
        /**
         * 设置 执行后通知变更
         */
        fun setUser(user: UserBean?) {
            setUser(user, false)
        }

        /**
         * 设置用户信息
         * @param cache 为true时写入本地缓存
         */
        fun setUser(user: UserBean?, cache: Boolean) {
            setUser(user, cache, true)
        }

        /**
         * 设置用户信息
         * @param cache 为true时写入本地缓存
         * @param sendBus 为true时发送用户变更事件
         */
        fun setUser(user: UserBean?, cache: Boolean, sendBus: Boolean) {
            this.user = user
            userSet = true
            if (cache) {
                SPUtils.setString(keyUser, JsonUtils.toJson(user))
            }
            if (sendBus)
                // The event is posted even when user is null, so listeners also receive null as a
                // change.
                EventBus.getDefault().post(MessageEvent(Constants.EVENT_BUS_USER_CHANGE, user))
        }

        fun getUser(): UserBean? {
            if (user == null && !userSet) {
                // Until setUser runs, reads SharedPreferences again on every call while nothing
                // is cached there, because user stays null.
                this.user = getUser(true)
            }
            return user
        }

        fun getUser(cache: Boolean): UserBean? {
            if (cache) {
                // Overwrites the in-memory user with whatever the cache holds, even after setUser
                // has run.
                user = JsonUtils.fromJson(SPUtils.getString(keyUser), UserBean::class.java)
            }
            return user
        }
    }
}
