/*
 * Collects a machine-screenshot feedback report and submits it. The user picks a machine and a
 * feedback type in two picker activities whose results arrive in onActivityResult. Those results
 * fill machineId and optionId and show the matching views, which inspectSubmitBtn then uses to
 * enable publishing. On publish, any selected pictures upload on a worker thread, and the
 * resulting URLs come back through handler on the UI thread. The first URL, or an empty string
 * when no picture is selected, is then sent with the form fields as one JSON string in a GET
 * request.
 */
package com.talrovik.nanguai.tuiyou.ui.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.loadFillet
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.DataBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ImgBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.MachineFeedbackTypeBean
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.ui.activity.SelectMachineFeedbackTypeActivity
import com.talrovik.nanguai.tuiyou.ui.activity.SelectMachineListActivity
import com.talrovik.nanguai.tuiyou.utils.JsonUtils
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.UploadUtil
import com.talrovik.nanguai.tuiyou.utils.selectPictuteFromPictureSelector
import com.talrovik.nanguai.tuiyou.visible
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_machine_screenshot_feedback.*
import org.json.JSONObject

class UploadMachineScreenshotActivity : BasePublishActivity() {

    companion object {
        /**
         * Launches with startActivity rather than for a result, so the RESULT_OK set after a
         * successful post reaches no caller on this path.
         */
        fun start(context: Context) {
            val starter = Intent(context, UploadMachineScreenshotActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * These codes tell the two picker results apart in onActivityResult.
     */
    val REQUEST_CODE_SELECT_MACHINE = 128 // 点击机台
    val REQUEST_CODE_SELECT_TYPE = 129 // 反馈类型

    /**
     * Both are set only when a picker returns a parsable bean; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var machineId: String
    lateinit var optionId: String

    override fun onAddPicClick() {
        selectPictuteFromPictureSelector(this, selectList, 1)
    }

    override fun initData() {
        super.initData()
    }

    override fun initView() {
        super.initView()
        setTitle(R.string.me_feedback_machine_screenshot)

        // This visibility serves as the machine-chosen flag that inspectSubmitBtn reads.
        mMachineLayout.visibility = View.GONE // 默认隐藏选择的机台
    }

    override fun initListener() {
        super.initListener()

        btn_select_machine.setOnClickListener {
            SelectMachineListActivity.start(this, REQUEST_CODE_SELECT_MACHINE)
        }

        btn_select_type.setOnClickListener {
            SelectMachineFeedbackTypeActivity.start(this, REQUEST_CODE_SELECT_TYPE)
        }

        mBtnPublish?.setOnClickListener {
            // Ignores taps within 500 ms of the last accepted tap; for example, taps at 1000 ms
            // and 1300 ms differ by 300 ms, so the second is dropped.
            if (System.currentTimeMillis() - mLastTime < 500L) {
                return@setOnClickListener
            }
            // Only accepted taps move the timestamp; with no picture selected, the post goes out
            // at once with an empty violent_img.
            mLastTime = System.currentTimeMillis()
            //上传
            if (selectList.isNotEmpty()) transResoureToUrl() else postIdealDataToWeb("")
        }
    }

    /**
     * Only the first item's MIME type is checked here, while uploadImgsToWeb uploads every item in
     * selectList.
     */
    private fun transResoureToUrl() {
        val cSelectMedia = selectList[0]
        val mimeType = cSelectMedia.mimeType
        if ((mimeType == "image/png" || mimeType == "image/jpeg" || mimeType == "image/jpg"
                    || mimeType == "image/bmp" || mimeType == "image/gif" || mimeType == "image/webp")
        ) {
        } else {
            // A non-image first item ends here silently, with no dialog, upload or post.
            return
        }
        // The dialog stays open until handler or the post callbacks hide it.
        showLoadingDialog("上传中...").setOnCancelListener {
            // 关闭回调
        }
        uploadImgsToWeb()
    }

    private fun uploadImgsToWeb() {
        // Uploads run on a plain thread, and the URLs go back through handler so that views are
        // touched only on the UI thread.
        val thread = Thread {
            var imgUrl: String
            val urlList = ArrayList<String>()
            val size = selectList.size
            var i = 0
            while (i < size) {
                val up = UploadUtil()
                SdkVersionUtils.isQ().toString().let {
                    val compressPath = selectList[i].compressPath
                    Logger.d("${it}  CompressPath:$compressPath  Path:${selectList[i].path}")
                }
                // On Android Q and later, the compressed copy's path is uploaded; otherwise the
                // original path is used.
                imgUrl = if (SdkVersionUtils.isQ()) {
                    // Android Q 特有
                    up.uploadPicToWebServer(selectList[i].compressPath)
                } else {
                    up.uploadPicToWebServer(selectList[i].path)
                }
                // Empty results are dropped, so the list can be shorter than the selection; with
                // two pictures and one failure, one URL is sent.
                if (!TextUtils.isEmpty(imgUrl)) {
                    urlList.add(imgUrl)
                }
                i++
            }
            val message = Message()
            val bundle = Bundle()
            bundle.putStringArrayList("img_list", urlList)
            message.data = bundle
            handler.sendMessage(message)
        }
        thread.start()
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on the main thread.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            var stringArrayList: ArrayList<ImgBean>? = null
            // A missing "img_list" bundle entry throws; an empty list posts nothing, closes the
            // loading dialog and shows an error when every upload failed.
            if (msg.data.getStringArrayList("img_list")?.let {
                    stringArrayList = ArrayList<ImgBean>()
                    for (i in it) {
                        stringArrayList!!.add(ImgBean(i))
                    }
                } == null) {
                throw NullPointerException()
            } else stringArrayList?.let {
                // Only the first uploaded URL is posted; any others are discarded.
                if (it.size > 0) postIdealDataToWeb(it[0].img) else {
                    hideLoadingDialog()
                    showToast("提交失败，请稍后再试！")
                }
            }
        }
    }

    /**
     * imgList holds a single image URL or an empty string.
     */
    private fun postIdealDataToWeb(imgList: String) {

        Logger.d(imgList)

        // Reads optionId and machineId, so both pickers must have returned before publishing; the
        // publish button's enabled state depends on their views being visible.
        var map = HttpBody.newInstance()
            .add("user_code", AppData.getUser()?.user_code)
            .add("violent_img", imgList)
            .add("violent_content", mContentEdit.text.toString())
            .add("violent_type", optionId)

        if (machineId != null) {
            map.add("machine_id", machineId)
        }

        // The map is turned into one JSON string and sent as the single query parameter mapStr.
        val body = JSONObject(map)

        OkGo.get<String>(UrlConstant.URL_ADDUSER_VIOLENT)
            .tag(this@UploadMachineScreenshotActivity)
            .params("mapStr", body.toString())
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    hideLoadingDialog()
                    // The server's info message is shown either way; only a response where isOK()
                    // is true sets RESULT_OK and closes the screen.
                    val bean: BaseBean<*> = JsonUtils.fromJson(response.body(), BaseBean::class.java)
                    showToast(bean.info)
                    if (bean.isOK()) {
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }

                // Request failures only close the dialog and show a toast, which keeps the form so
                // the user can publish again.
                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    hideLoadingDialog()
                    showToast("提交失败，请稍后再试！")
                }
            })
    }

    override fun layoutId(): Int = R.layout.activity_machine_screenshot_feedback


    override fun inspectSubmitBtn() { // 判断文字图片是否存在，为拍照提交按钮是否可用作判断
        val enable = mContentEdit?.text?.run { return@run isNotEmpty() }
            ?: false || selectList.isNotEmpty() // 内容没有输入框也不为空则提交

        Logger.d(enable)

        // All four conditions must hold: text entered, at least one picture, the machine layout
        // shown and the type label shown. For example, text and a picture without a type leave the
        // button disabled.
        mBtnPublish.isEnabled =
            mContentEdit?.text?.isNotEmpty()
                ?: false && selectList.isNotEmpty() && mMachineLayout.visibility == View.VISIBLE && btn_select_text.visibility == View.VISIBLE

    }

    /**
     * Any non-OK result, such as backing out of a picker, leaves the earlier selection and button
     * state unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_MACHINE) {
                // If parsing yields null, the layout hides, which disables publishing, while
                // machineId keeps any value it already had.
                JsonUtils.fromJson(data?.getStringExtra("data"), DataBean::class.java)?.let { bean ->

                    machineId = bean.machine_id

                    mMachineLayout.visibility = View.VISIBLE
                    mMachineLayout.findViewById<ImageView>(R.id.game_img)
                        .loadFillet(bean.machine_logo, 5)
                    mMachineLayout.findViewById<TextView>(R.id.item_name).text =
                        bean.machine_name
                    mMachineLayout.findViewById<TextView>(R.id.item_tv_price).text =
                        bean.machine_price.toString()
                    mMachineLayout.findViewById<ImageView>(R.id.item_iv_status).visibility =
                        View.GONE
                    // The service and status views belong to a reused list-item layout and are
                    // hidden here.
                    mMachineLayout.findViewById<TextView>(R.id.mLlService).visible(false)

                } ?: run {  // 驳回时还原无机台布局
                    mMachineLayout.visibility = View.GONE
                }

                // Re-evaluated after each machine result because the layout's visibility may have
                // changed.
                inspectSubmitBtn()

            } else if (requestCode == REQUEST_CODE_SELECT_TYPE) {
                // optionId takes option_text, so the label shown to the user is also the value
                // sent as violent_type.
                JsonUtils.fromJson(data?.getStringExtra("data"), MachineFeedbackTypeBean::class.java)
                    ?.let { bean ->

                        optionId = bean.option_text

                        btn_select_text.visibility = View.VISIBLE
                        btn_select_text.text = bean.option_text


                    } ?: run {  // 驳回时还原无类型
                    btn_select_text.visibility = View.GONE
                }

                // Re-evaluated because the type label's visibility feeds the enable check.
                inspectSubmitBtn()
            }
        }
    }
}
