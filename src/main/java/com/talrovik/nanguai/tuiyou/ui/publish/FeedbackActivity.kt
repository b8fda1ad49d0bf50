/*
 * Runs a feedback form that sends the user's text and optional pictures to the server. A publish
 * click either starts uploading the selected images or posts the text right away with an empty
 * image field. Uploads run one after another on a worker thread, and the collected URLs go back
 * through a Handler message. The handler wraps each URL in an ImgBean and passes the JSON list to
 * the same posting method, which shows the server's answer and closes the screen on success.
 */
package com.talrovik.nanguai.tuiyou.ui.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.AppData
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ImgBean
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.utils.JsonUtils
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.UploadUtil
import com.talrovik.nanguai.tuiyou.utils.selectPictuteFromPictureSelector
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import org.json.JSONObject

class FeedbackActivity : BasePublishActivity(){

    companion object {

        /**
         * Callers pass one of these as the type argument of start; the value picks the screen
         * title.
         */
        val TYPE_FEEDBACK = 0x00
        var TYPE_PASSWORD = 0x01
            private set

        /**
         * The bundle type extra is always TYPE_FEEDBACK, and the caller's type goes in the
         * separate "FeedbackType" extra, which initData reads back.
         */
        fun start(context: Context,type: Int = TYPE_FEEDBACK) {
            context.startActivity(
                Intent(context, FeedbackActivity::class.java)
                    .putExtra(Constants.BUNDLE_TYPE, TYPE_FEEDBACK)
                    .putExtra("FeedbackType", type))
        }
    }

    override fun onAddPicClick() {
        // Lets the user select up to 9 pictures into the shared selectList.
        selectPictuteFromPictureSelector(this,selectList,9)
    }

    var mFeedbackType = TYPE_FEEDBACK

    override fun initData() {
        super.initData()
        mFeedbackType = intent.getIntExtra("FeedbackType",TYPE_FEEDBACK)
    }

    override fun initView() {
        super.initView()
        setTitle(if(mFeedbackType  == TYPE_FEEDBACK) R.string.me_feedback else R.string.me_feedback_password)
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.mBtnPublish)?.setOnClickListener {
            // Drops clicks that come within 500 ms of the last accepted one: with an accepted
            // click at 1000 ms, a click at 1300 ms returns here.
            if ((System.currentTimeMillis() - mLastTime) < 500) return@setOnClickListener

            mLastTime = System.currentTimeMillis()
            if (selectList?.size ?: 0 > 0) {
                transResoureToUrl()
            } else {
                postIdealDataToWeb("")
            }
        }
    }


    /**
     * Created on the main thread, so messages from the upload thread are handled there, where
     * posting and toasts may touch the UI.
     */
    var handler: Handler = object:Handler(){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val bundle = msg.data
            val urlList = bundle.getStringArrayList("img_list")

            val imgList = ArrayList<ImgBean>()

            // Holds only the URLs that uploaded successfully, so there may be fewer entries than
            // selected pictures.
            for (url in urlList!!) {
                imgList.add(ImgBean(url))
            }

            postIdealDataToWeb(JsonUtils.toJson(imgList))
        }
    }

    private fun transResoureToUrl() {
        // Only the first selected item's MIME type is checked, and that decides whether the whole
        // batch is uploaded.
        val mineType = selectList[0].mimeType
        if (mineType == "image/png" ||
            mineType == "image/jpeg" ||
            mineType == "image/jpg" ||
            mineType == "image/bmp" ||
            mineType == "image/gif" ||
            mineType == "image/webp"
        ) {

            showLoadingDialog("上传中...").setOnCancelListener {
                //取消对话框时不中止上传
            }

            uploadImgsToWeb()
        }
    }

    private fun uploadImgsToWeb() {
        Thread(Runnable {
            val urlList = ArrayList<String>()

            for (local in selectList.indices) {
                val uploadUtil = UploadUtil()

                var url = ""
                Logger.d("${SdkVersionUtils.isQ()}  CompressPath:${selectList[local].compressPath}  Path:${selectList[local].path}")
                // On Android Q and later the compressed file is uploaded, and on older versions
                // the original path.
                if (SdkVersionUtils.isQ()) {
                    url = uploadUtil.uploadPicToWebServer(
                        selectList[local].compressPath
                    )
                } else {
                    url = uploadUtil.uploadPicToWebServer(selectList[local].path )
                }

                // Empty results mean a failed upload and are skipped instead of being sent as
                // blank entries.
                if (!TextUtils.isEmpty(url)) {
                    urlList.add(url)
                }

            }

            val message = Message()
            val bundle = Bundle()
            bundle.putStringArrayList("img_list", urlList)
            message.data = bundle
            handler.sendMessage(message)

        }).start()
    }

    private fun postIdealDataToWeb(imgList: String) {
        Logger.d(imgList)

        val body = HttpBody.newInstance()
        body.add("opinion_user_id", AppData.getUserId())
            .add("opinion_content", findViewById<EditText>(R.id.mContentEdit).text.toString())
            .add("opinion_img", imgList)

        // The user id, content and image JSON go as one JSON string in the mapStr query parameter
        // of a GET request.
        val json = JSONObject(body)

        OkGo.get<String>(UrlConstant.URL_PUBLISH_FEEDBACK)
            .tag(this)
            .params("mapStr", json.toString())
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>) {
                    hideLoadingDialog()
                    val data = JsonUtils.fromJson<BaseBean<*>>(response.body(), BaseBean::class.java)
                    // On success the activity returns RESULT_OK to its caller and closes.
                    // Otherwise the server's info text is shown and the form stays open.
                    if (data.isOK()) {
                        showToast("反馈成功")
                        setResult(Activity.RESULT_OK)
                        finish()
                    } else {
                        showToast(data.info)
                    }
                }

                override fun onError(response: Response<String>?) {
                    super.onError(response)
                    hideLoadingDialog()
                    showToast("反馈失败")
                }
            })
    }

    /**
     * Supplies the layout that BasePublishActivity inflates.
     */
    override fun layoutId() = R.layout.activity_feedback
}
