/*
 * A screen titled for youth mode whose only action, btnOk, opens VerifyPasswordActivity with this
 * activity and 1 as arguments; whatever comes back through onActivityResult is only logged.
 */
package com.talrovik.nanguai.tuiyou.ui.pwd

import android.content.Context
import android.content.Intent
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.utils.Logger
import kotlinx.android.synthetic.main.activity_password.*

class PasswordModeActivity : BaseActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, PasswordModeActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initView() {
        setTitle("青少年模式")
        btnOk.setOnClickListener {
            // This activity itself is passed as the starting context.
            VerifyPasswordActivity.start(this, 1)
        }
    }

    override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_password
    }

    override fun start() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("requestCode=$requestCode  resultCode=$resultCode   data=$data")
    }

}
