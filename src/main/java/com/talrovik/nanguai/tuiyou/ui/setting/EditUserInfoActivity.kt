/*
 * One screen edits three profile fields. initData reads the type, initView fills the text field or
 * the sex radio group from the cached user, and save picks the value and the request key by the
 * same type. The cached user changes and the screen closes with RESULT_OK only after the server
 * request succeeds, so the cache never holds an unsent value.
 */
package com.talrovik.nanguai.tuiyou.ui.setting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.showToast

import kotlinx.android.synthetic.main.activity_edit_user_info.*

/**
 * Edits one item of the profile, by the BUNDLE_TYPE extra: nickname, sex or signature. Saving sends
 * it to the server, stores it in the cached user and answers RESULT_OK.
 */
class EditUserInfoActivity : BaseActivity() {

    companion object {
        const val TYPE_NAME = 0
        const val TYPE_SEX = 1
        const val TYPE_SIGNATURE = 2

        fun start(context: Context, type: Int, requestCode: Int) {
            val intent = Intent(context, EditUserInfoActivity::class.java).putExtra(Constants.BUNDLE_TYPE, type)
            // Only an Activity can receive the result; any other context starts the screen plainly
            // and the requestCode is dropped.
            if (context is Activity) context.startActivityForResult(intent, requestCode) else context.startActivity(intent)
        }
    }

    var mType = TYPE_NAME

    override fun layoutId(): Int = R.layout.activity_edit_user_info

    override fun initData() {
        // A missing or unknown type falls into the nickname branch in initView, save and the cache
        // update alike.
        mType = intent.getIntExtra(Constants.BUNDLE_TYPE, TYPE_NAME)
    }

    override fun initView() {
        val user = AppData.getUser()
        when (mType) {
            TYPE_SEX -> {
                setTitle("修改性别")
                et_content.visibility = View.GONE
                rg_sex.visibility = View.VISIBLE
                // Sex is stored as a string: "2" checks the woman button, and anything else,
                // including a null user, checks man.
                rg_sex.check(if (user?.user_sex == "2") R.id.rb_woman else R.id.rb_man)
            }
            TYPE_SIGNATURE -> {
                setTitle("修改个性签名")
                et_content.hint = "写点什么介绍自己吧"
                et_content.setText(user?.user_autograph)
            }
            else -> {
                setTitle("修改昵称")
                et_content.hint = "请输入昵称"
                et_content.setText(user?.user_nickname)
            }
        }
        btn_save.setOnClickListener { save() }
    }

    private fun save() {
        // The woman button maps to "2" and anything else to "1", matching how initView reads the
        // cached value.
        val value = if (mType == TYPE_SEX) {
            if (rg_sex.checkedRadioButtonId == R.id.rb_woman) "2" else "1"
        } else {
            et_content.text.toString().trim()
        }
        // Only the nickname must be non-empty; an empty signature is sent as it is.
        if (mType == TYPE_NAME && value.isEmpty()) {
            showToast("请输入昵称")
            return
        }
        val key = when (mType) {
            TYPE_SEX -> "user_sex"
            TYPE_SIGNATURE -> "user_autograph"
            else -> "user_nickname"
        }
        requestService(RetrofitManager.service.updateUser(HttpBody.newInstance().add(key, value).toJson()), {
            // value was fixed before the request, so the cache stores exactly what was sent. With
            // no cached user, only the toast, the result and finish run.
            AppData.getUser()?.let { user ->
                when (mType) {
                    TYPE_SEX -> user.user_sex = value
                    TYPE_SIGNATURE -> user.user_autograph = value
                    else -> user.user_nickname = value
                }
                AppData.setUser(user, true)
            }
            showToast("保存成功")
            // The result is set before finish so that a caller that used startActivityForResult
            // receives RESULT_OK.
            setResult(Activity.RESULT_OK)
            finish()
        })
    }

    override fun start() {
    }
}
