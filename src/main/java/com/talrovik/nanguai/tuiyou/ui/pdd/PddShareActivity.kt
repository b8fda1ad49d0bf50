/*
 * Shows a share page built from a log id, a user code and a user id that arrive as intent extras.
 * start() fetches details for those ids, then fills in the avatar, nickname, title, member avatars
 * and a QR code. The fetched log_id replaces the one from the intent before the QR code is
 * encoded. The confirm button opens a ShareDialog, and share() sends a snapshot of layout_content
 * to WeChat as an image with a scaled thumbnail.
 */
package com.talrovik.nanguai.tuiyou.ui.pdd

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.TApp
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.base.BaseAdapter
import com.talrovik.nanguai.tuiyou.extension.listIsEmpty
import com.talrovik.nanguai.tuiyou.loadAvatar
import com.talrovik.nanguai.tuiyou.mvp.model.bean.PTLogBean
import com.talrovik.nanguai.tuiyou.net.RetrofitManager
import com.talrovik.nanguai.tuiyou.net.requestService
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.ui.share.ShareActivity
import com.talrovik.nanguai.tuiyou.utils.BitMapUtils
import com.talrovik.nanguai.tuiyou.utils.GsonUtils
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.visible
import com.talrovik.nanguai.tuiyou.view.dialog.ShareDialog
import com.talrovik.nanguai.tuiyou.wxapi.BaseWxActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import kotlinx.android.synthetic.main.activity_pdd_share.*
import java.io.ByteArrayOutputStream

/**
 * description：立即分享
 */
class PddShareActivity : BaseWxActivity() {

    var log_id: String? = null
    var user_code: String? = null
    var user_id: String? = null


    var pddUserAdapter: BaseAdapter<PTLogBean>? = null


    companion object {

        fun start (
            context: Context,
            log_id: String,
            user_code: String,
            user_id: String
        ) {
            // The extra keys must stay the same as the ones initData reads back.
            context.startActivity(
                Intent(context, PddShareActivity::class.java)
                    .putExtra("log_id", log_id)
                    .putExtra("user_code", user_code)
                    .putExtra("user_id", user_id)
            )
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_pdd_share
    }

    override fun initData() {
        log_id = intent.getStringExtra("log_id")
        user_code = intent.getStringExtra("user_code")
        user_id = intent.getStringExtra("user_id")
    }

    override fun onResume() {
        super.onResume()
        // This brings the confirm button back whenever the screen returns to the foreground, for
        // example after WeChat closes.
        showShareUI(false)
    }

    internal fun showShareUI(show: Boolean) {
        // The button's visibility is the inverse of show, so showShareUI(true) hides the button.
        btn_confirm.visible(!show)
    }

    override fun initView() {
        title_bar_btn_back.setOnClickListener { finish() }
        setStatusBarTransparentColor()
        title_bar_btn_back.setColorFilter(Color.WHITE)
        btn_confirm.text = "立即分享"
    }

    override fun start() {
        getDetails()
    }

    fun showQrCode() {
        // The QR bitmap is encoded on a background thread, and only the setImageBitmap call is
        // posted back to the UI thread. The value 200 is the size passed to the encoder.
        TApp.runAsyncThread(Runnable {
            val qrCodeBitMap = QRCodeEncoder.syncEncodeQRCode(
                UrlConstant.BASE_URL + "/exchange_WXUserGroup.do?log_id=$log_id", 200
            )
            TApp.runOnUIThread(Runnable { iv_qrcode.setImageBitmap(qrCodeBitMap) })
        })
    }

    override fun initListener() {
        super.initListener()
        btn_confirm.setOnClickListener {
            // Disabling the button stops a second tap from opening a second dialog. The dismiss
            // listener below enables it again.
            btn_confirm.isEnabled = false
            //分享内容
            showShareUI(true)
            ShareDialog(mContext).apply {
                // The dialog passes the chosen share type, and the dialog is closed once share()
                // has started.
                onShareListener = {
                    share(shareType = it)
                    dismiss()
                }
                this.setOnDismissListener {
                    this@PddShareActivity.btn_confirm.isEnabled = true
                    showShareUI(false)
                }
                show()
            }
        }
    }

    private fun getDetails() {
        requestService(
            this,
            RetrofitManager.getService().getMyKaituan(HttpBody.newInstance().add("log_id", log_id)
                .add("user_code", user_code)
                .add("user_id", user_id)
                .toJson()),
            {
                // A null response is ignored. Otherwise log_id is overwritten with the server's
                // value before showQrCode reads it.
                it?.let {
                    log_id = it.log_id
                    showQrCode()
                    iv_avatar.loadAvatar(it.usetInfo.user_img)
                    tv_progress.text = it.usetInfo.user_nickname
                    tv_msg.text = it.title
                    setUserListUI(it)
                    //subUserNum 不大于 0 时隐藏分享按钮
                    if (it.subUserNum <= 0) {
                        showShareUI(true)
                    }
                }
            })
    }

    /**
     * The fields of item are written to the error log as JSON.
     */
    private fun setUserListUI(item: PTLogBean) {
        Log.e("zl", "setUserListUI: item==" + GsonUtils.toJson(item))
        val layoutUser = layout_user
        // If userList is empty, every slot keeps its current state.
        if (!listIsEmpty(item.userList)) {
            // Every child of layout_user is cast to ImageView. Slots from subUserNum +
            // userList.size onward are hidden. The first userList.size slots get real avatars, and
            // the remaining visible slots get the placeholder. For example, with 5 slots, 2 users
            // and subUserNum 1, slots 0–1 show users, slot 2 shows the placeholder, and slots 3–4
            // are gone.
            for (i in 0 until layoutUser.childCount) {
                val view = layoutUser.getChildAt(i) as ImageView
                if (item.subUserNum + item.userList.size <= i) {
                    view.visibility = View.GONE
                }
                if (i < item.userList.size) {
                    view.loadAvatar(item.userList[i].user_img)
                } else {
                    view.loadAvatar(R.drawable.ic_pdd_avatar)
                }
            }
        }
    }

    private fun showShareError() {
        btn_confirm.visible(true)
        showToast("分享失败")
    }

    internal fun share(shareType: Int = 0) {
        showLoadingDialog("分享中...")
        // layout_share is shown before the capture so that it appears in the snapshot, and it is
        // hidden again after the request is built.
        layout_share.visible()
        BitMapUtils.getBitmap(layout_content) { bmp ->
            btn_confirm.isEnabled = true
            Logger.d(bmp)
            val imgObj = WXImageObject(bmp)
            val msg = WXMediaMessage()
            msg.mediaObject = imgObj
            // The thumbnail is a square of ShareActivity.THUMB_SIZE on each side. After scaling,
            // the full snapshot is recycled, and bmpToByteArray recycles the thumbnail as well.
            val scaledBitmap = Bitmap.createScaledBitmap(
                bmp,
                ShareActivity.THUMB_SIZE,
                ShareActivity.THUMB_SIZE,
                true
            ) //缩略图
            // 释放内存
            bmp.recycle()
            msg.thumbData = bmpToByteArray(scaledBitmap, needRecycle = true)
            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img")
            req.message = msg
            // A shareType of 0 sends to a chat session, and any other value posts to the timeline.
            val type =
                if (shareType == 0) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
            req.scene = type
            layout_share.visible(false)
            hideLoadingDialog()
            weChatApi.sendReq(req)
        }

    }

    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray? {
        val output = ByteArrayOutputStream()
        // The bitmap is recycled only after its PNG bytes have been written to the stream. A
        // failure in close is printed, and the bytes are still returned.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    fun buildTransaction(type: String?): String? {
        // The result is the type followed by the current time in milliseconds, so "img" gives a
        // string such as "img" plus the millisecond count. A null type gives the milliseconds
        // alone.
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }
}
