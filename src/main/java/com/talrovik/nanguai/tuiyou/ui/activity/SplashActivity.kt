/*
 * Sends the user on as soon as the view is set up: to the main screen when logged in, or to login
 * otherwise, then closes itself. A permission-granted callback leads to the same redirect, and the
 * back key does nothing here.
 */
package com.talrovik.nanguai.tuiyou.ui.activity

import android.Manifest

import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.ui.login.LoginActivity
import com.tbruyelle.rxpermissions3.RxPermissions

class SplashActivity :BaseActivity(){
    override fun initView() {
        redirectTo()
    }

    override fun initData() {

    }

    override fun layoutId(): Int {
        return R.layout.activity_splash

    }

    override fun start() {

    }

    fun redirectTo(){
        // AppData picks the destination, and mContext must be non-null here or the !! throws.
        if (AppData.isLogin()){
            MainActivity.start(mContext!!)
        }else{
            LoginActivity.start(mContext!!)
        }
        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not return here.
        finish()
    }

    private fun checkPermission(){
        RxPermissions(this)
            .request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE)
            .subscribe {
                redirectTo()
            }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        redirectTo()
    }

    /**
     * Leaving out the super call swallows the back press.
     */
    override fun onBackPressed() {

    }


}
