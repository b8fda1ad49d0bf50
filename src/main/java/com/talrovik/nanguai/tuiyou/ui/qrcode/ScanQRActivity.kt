/*
 * Reads QR codes from the camera or from a gallery picture, in one of two modes chosen by the
 * BUNDLE_URL extra. With a non-empty URL, a loading layout is shown; any result starting with http
 * is opened in the browser and the screen closes. Otherwise, a result must look like JSON with a
 * user_id and leads to that user's profile. Permissions are requested from initView, and the
 * camera starts spotting only once they are granted. Gallery pictures come back through
 * onActivityResult and are decoded by the same zxingview.
 */
package com.talrovik.nanguai.tuiyou.ui.qrcode

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import cn.bingoogolapple.qrcode.core.QRCodeView
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.extension.textIsNotEmpty
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.startBrowser
import com.talrovik.nanguai.tuiyou.ui.activity.UserInfoActivity
import com.talrovik.nanguai.tuiyou.utils.StatusBarUtil
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.getSinglePhotoPath
import com.talrovik.nanguai.tuiyou.utils.identifyQRCode
import com.talrovik.nanguai.tuiyou.utils.selectPhotoFromPictureSelector
import com.talrovik.nanguai.tuiyou.visible
import kotlinx.android.synthetic.main.activity_scan_qr.*
import org.json.JSONException
import org.json.JSONObject
import pub.devrel.easypermissions.EasyPermissions
import com.luck.picture.lib.config.PictureConfig

class ScanQRActivity : BaseActivity() {
    /**
     * Read from the BUNDLE_URL extra in initData; null or empty selects the user-code mode.
     */
    var mUrl: String? = null

    companion object {
        /**
         * The default empty url starts the user-code mode.
         */
        fun start(context: Context, url: String? = "") {
            context.startActivity(Intent(context, ScanQRActivity::class.java).putExtra(Constants.BUNDLE_URL, url))
        }
    }

    override fun initData() {
        mUrl = intent.getStringExtra(Constants.BUNDLE_URL)
    }

    /**
     * Requested together; onPermissionsDenied finishes the screen, so scanning never runs without
     * them.
     */
    private val BASIC_PERMISSIONS = arrayOf(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.VIBRATE
    )

    private fun checkPermission() {
        // Request code 0; the outcome arrives in onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.requestPermissions(this, getString(R.string.app_name) + " 应用需要以下权限，请允许", 0, *BASIC_PERMISSIONS)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Camera spotting begins only here, after the grant.
        zxingview.startSpotAndShowRect()
        identifyQRCode(this, zxingview, mUrl)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        finish()
    }

    override fun initView() {
        if (mUrl.textIsNotEmpty()) {
            layout_loading.visible(true)
        }

        StatusBarUtil.darkMode(this)
        checkPermission()
        btn_back_scan_qr.setOnClickListener { finish() }
        btn_gallery.setOnClickListener { choosePhoto() }
        zxingview.setDelegate(object : QRCodeView.Delegate {
            override fun onScanQRCodeSuccess(result: String?) {
                Logger.d(result)
                vibrate()
                if (mUrl.textIsNotEmpty()) {
                    // The "http" prefix also accepts https; every other result shows a toast, so
                    // this mode always closes after one decoded code.
                    if (result?.startsWith("http") == true) {
                        this@ScanQRActivity.startBrowser(result)
                        finish()
                    } else {
                        showToast("无效二维码")
                        finish()
                    }
                } else {
                    // These are quick filters before the real parse in onScanCodeSuccess; each
                    // rejection restarts spotting, so the camera keeps scanning.
                    if (result == null) {
                        showInvalidCodeTip()
                    } else if (!result.startsWith("{")) {
                        showInvalidCodeTip()
                    } else if (!result.contains("user_id")) {
                        showInvalidCodeTip()
                    } else {
                        onScanCodeSuccess(result)
                    }
                }
            }

            override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
                // The darkness warning is appended once and cut off again: a tip T becomes T plus
                // the warning line while dark, and returns to T when it brightens.
                val tipText = zxingview.scanBoxView.tipText
                if (isDark) {
                    if (!tipText.contains("\n环境过暗，请打开闪光灯")) {
                        zxingview.scanBoxView.tipText = tipText + "\n环境过暗，请打开闪光灯"
                    }
                } else {
                    if (tipText.contains("\n环境过暗，请打开闪光灯")) {
                        // Everything from the warning onward is dropped, including any text added
                        // after it.
                        val substring = tipText.substring(0, tipText.indexOf("\n环境过暗，请打开闪光灯"))
                        zxingview.scanBoxView.tipText = substring
                    }
                }
            }

            override fun onScanQRCodeOpenCameraError() {
                // In URL mode a camera failure closes the screen; in user-code mode it only shows
                // a toast and stays open.
                if (mUrl.textIsNotEmpty()) {
                    finish()
                } else {
                    "打开相机出错".showToast()
                }
            }
        })
    }

    fun onScanCodeSuccess(result: String?) {
        // Malformed JSON or a missing user_id key is caught and becomes null, which then takes the
        // invalid-code path below.
        val userId = try {
            val jsonObject = JSONObject(result)
            jsonObject.getString("user_id")
        } catch (e: JSONException) {
            // malformed content or missing key counts as an invalid code
            null
        }
        if (userId.textIsNotEmpty()) {
            // The non-null assertion relies on the textIsNotEmpty check just above.
            UserInfoActivity.start(mContext, userId!!)
            finish()
        } else {
            showInvalidCodeTip()
        }
    }

    private fun showInvalidCodeTip() {
        // Spotting is restarted so scanning continues after an invalid code.
        zxingview.startSpotAndShowRect()
        "无效二维码".showToast()
    }

    fun choosePhoto() {
        selectPhotoFromPictureSelector(this)
    }

    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // A 200 ms pulse marks each decoded result.
        vibrator.vibrate(200)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("requestCode=$requestCode, resultCode=$resultCode, data=$data")
        // Cancelled or failed picks are ignored.
        if (resultCode != RESULT_OK) return
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            val singlePhotoPath = getSinglePhotoPath(data)
            // Spotting restarts even when no path comes back, so camera scanning resumes either
            // way.
            zxingview.startSpotAndShowRect()
            if (singlePhotoPath != null) {
                zxingview.decodeQRCode(singlePhotoPath)
            }
        }
    }

    override fun start() {
    }

    override fun onDestroy() {
        // The scanner view is released before the activity's own teardown.
        zxingview.onDestroy()
        super.onDestroy()
    }

    override fun layoutId(): Int {
        return R.layout.activity_scan_qr
    }
}
