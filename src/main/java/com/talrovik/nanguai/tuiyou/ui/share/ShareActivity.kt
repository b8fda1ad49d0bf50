/*
 * Shows the user's invitation stats and QR code, and shares a rendered invitation card to WeChat
 * as an image. Each resume fetches the share data, fills the text views, stores the QR code URL in
 * qrCode and enables the share button. Tapping share disables the button and opens ShareDialog. A
 * chosen target calls share, which shows layout_share, loads the QR image into it with Glide,
 * captures the layout as a bitmap, adds a scaled thumbnail and sends a SendMessageToWX request
 * through weChatApi. The button is re-enabled by the capture callback, or when the dialog is
 * dismissed without a choice.
 */
package com.talrovik.nanguai.tuiyou.ui.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.extension.textIsEmpty
import com.talrovik.nanguai.tuiyou.load
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.glide.GlideApp
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.StatusBarUtil
import com.talrovik.nanguai.tuiyou.view.dialog.ShareDialog
import com.talrovik.nanguai.tuiyou.visible
import com.talrovik.nanguai.tuiyou.wxapi.BaseWxActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

import java.io.ByteArrayOutputStream

class ShareActivity:BaseWxActivity() {

    /**
     * Wraps layout_share so getShareBitmap can reach the iv_qrcode inside it. It is set in
     * initView, so it must exist before share runs.
     */
    var layoutShare: BaseViewHolder? = null
    /**
     * QR code URL from the latest share data. It stays null until a response arrives, and share
     * stops early while textIsEmpty reports it empty.
     */
    var qrCode:String?=null

    companion object {
        /**
         * Side length in pixels of the square thumbnail. Any capture is scaled to 200x200,
         * whatever its aspect ratio.
         */
        val THUMB_SIZE = 200

        fun start(context: Context) {
            context.startActivity(Intent(context, ShareActivity::class.java))
        }
    }

    override fun initData() {
    }

    override fun layoutId(): Int {
        return R.layout.activity_share
    }

    override fun initView() {
        StatusBarUtil.darkMode(this)
        StatusBarUtil.setPaddingSmart(this, findViewById<Toolbar>(R.id.toolbar))
        findViewById<ImageView>(R.id.title_bar_btn_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.title_bar_btn_more).setOnClickListener {
            InputInvitationCodeActivity.start(mContext)
        }

        findViewById<ImageView>(R.id.title_bar_btn_back).setColorFilter(Color.WHITE)

        findViewById<LinearLayout>(R.id.ll_invitation_count).setOnClickListener {
            InvitationListActivity.start(mContext)
        }

        findViewById<TextView>(R.id.btn_share).setOnClickListener {
            findViewById<TextView>(R.id.btn_share).isEnabled = false
            val shareDialog = ShareDialog(mContext)
            // Lets the dismiss listener tell a cancel from a pick. After a pick, the button stays
            // disabled until share's capture callback re-enables it.
            var targetChosen = false
            shareDialog.onShareListener = {
                targetChosen = true
                share(it)
                shareDialog.dismiss()
            }
            // Also fires after onShareListener calls dismiss, which is why the flag is checked
            // here.
            shareDialog.setOnDismissListener {
                if (!targetChosen) {
                    findViewById<TextView>(R.id.btn_share).isEnabled = true
                }
            }
            shareDialog.show()
        }

        layoutShare = BaseViewHolder(findViewById<LinearLayout>(R.id.layout_share))
    }

    override fun onResume() {
        super.onResume()
        Logger.d()
        // Stays disabled while the request is in flight, so share cannot start before qrCode is
        // refreshed. Only the success callback re-enables it.
        findViewById<TextView>(R.id.btn_share).isEnabled = false
        requestService(RetrofitManager.service.getShareData(HttpBody.newInstance().toJson()),{

            findViewById<TextView>(R.id.btn_share).isEnabled = true


            // Any exception while filling the views is only logged. Fields set before the failing
            // line keep their new values, and later ones keep their old ones.
            try {
                if (it != null) {
                    findViewById<TextView>(R.id.tv_invitation_count).text = it.share_num.toString()
                    findViewById<TextView>(R.id.tv_reward).text = it.log_num.toInt().toString()
                    findViewById<TextView>(R.id.tv_invitation_code).text = it.user_code.toString()
                    findViewById<TextView>(R.id.tv_describe).text = it.copywriting
                    findViewById<TextView>(R.id.tv_invitation_code_img).text =
                        "邀请码  ${it.user_code}"
                    qrCode = it.qrCode
                    findViewById<ImageView>(R.id.iv_qrcode).load(it.qrCode)

                    // The button that opens InputInvitationCodeActivity is shown only when is_up
                    // is 0.
                    findViewById<TextView>(R.id.title_bar_btn_more)
                        .visible(it.is_up == 0)
                }
            }catch ( e:Exception){
                Logger.e(e)
            }



        },{msg,_->
            if (msg != null) {
                showToast(msg)
            }
        })
    }


    /**
     * A type of 0 sends to a chat session; any other value posts to the timeline.
     */
    fun share(type: Int = 0) {
        if (textIsEmpty(qrCode)) {
            Logger.e("qrCode is null")
            showShareError()
            return
        }
        showLoadingDialog("分享中...")
       // The card must be visible and laid out before it is captured in getShareBitmap.
       findViewById<LinearLayout>(R.id.layout_share).visible()
        getShareBitmap(qrCode!!){
            findViewById<TextView>(R.id.btn_share).isEnabled = true
            Logger.d(it)
            if (it == null) {
                hideLoadingDialog()
                showShareError()
            } else {
                val imgObj = WXImageObject(it)
                val msg = WXMediaMessage()
                msg.mediaObject = imgObj
                // The thumbnail is scaled from the capture before the capture is recycled.
                // bmpToByteArray then recycles the thumbnail once it has been compressed.
                val thumbBmp =
                    Bitmap.createScaledBitmap(it, THUMB_SIZE, THUMB_SIZE, true)
                it.recycle()
                msg.thumbData = bmpToByteArray(
                    thumbBmp,
                    true
                ) // 设置缩略图

                val req = SendMessageToWX.Req()
                req.transaction =
                    buildTransaction("img")
                req.message = msg
                req.scene =
                    if (type == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                // The card is hidden again once it has been captured, before the request is sent.
                findViewById<LinearLayout>(R.id.layout_share).visible(false)
                hideLoadingDialog()
                weChatApi.sendReq(req)
            }
        }
    }




    /**
     * Loads url into the iv_qrcode inside the card. On failure it passes null to the callback. On
     * success it posts the capture to the layout's queue so it runs after the drawable is set.
     * Both listener methods return false, so Glide still handles the target itself.
     */
    private fun getShareBitmap(url: String, callback: (Bitmap?) -> Unit) {
        Logger.d()
        val glideRequest =    GlideApp.with(mContext)
            .load( url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // share treats null as a failure: it hides the loading dialog and shows the
                    // error.
                    callback(null)
                    Logger.e("加载图片失败")
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    Logger.d("加载图片完成")
                    // Runs the capture on the UI thread once the image is set, and hands the
                    // bitmap back there, where the share request is built.
                    val layout = findViewById<LinearLayout>(R.id.layout_share)
                    layout.post {
                        val bitmap = createBitmap(layout)

                        callback(bitmap)
                    }
                    return false
                }
            })

        glideRequest.into( layoutShare!!.getView<ImageView>(R.id.iv_qrcode))
    }

    /**
     * Hides the card and shows a failure toast. It is used both when qrCode is missing and when
     * the capture fails.
     */
    private fun showShareError() {
        findViewById<LinearLayout>(R.id.layout_share).visible(false)
        showToast( "分享失败")
    }


    /**
     * Captures the view through its drawing cache and returns that cached bitmap. share treats a
     * null result as a failure.
     */
    fun createBitmap(view:View): Bitmap {
        view.invalidate()
        view.buildDrawingCache()
        return view.drawingCache
    }

    /**
     * Compresses to PNG, a lossless format, so the quality value of 100 has no effect. When
     * needRecycle is set, the bitmap is recycled only after its bytes have been written.
     */
    fun bmpToByteArray(
        bmp: Bitmap,
        needRecycle: Boolean
    ): ByteArray? {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result: ByteArray = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * Appends the current time in milliseconds to the type, giving "img" followed by the millis
     * for share. A null type yields the digits alone.
     */
    fun buildTransaction(type: String?): String? {
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }




    override fun start() {
    }
}
