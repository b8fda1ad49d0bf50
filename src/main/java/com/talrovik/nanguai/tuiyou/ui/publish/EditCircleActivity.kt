/*
 * Edits an existing circle: the circle passed in the launching Intent fills the name, description
 * and cover fields, and the publish button checks them before sending. A cover whose path is
 * already a web URL is sent as is. A locally picked image is first uploaded on a worker thread,
 * and the returned URL comes back through a main-thread Handler. The edit is sent as one JSON
 * string in a GET request. On success the screen sets RESULT_OK, closes and posts an EventBus
 * event.
 */
package com.talrovik.nanguai.tuiyou.ui.publish

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.extension.textIsEmpty
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.CircleTypeBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.MessageEvent
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.utils.JsonUtils
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.UploadUtil
import com.talrovik.nanguai.tuiyou.utils.selectPhotoFromPictureSelector
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import kotlinx.android.synthetic.main.activity_edit_circle.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class EditCircleActivity : BasePublishActivity() {

    /**
     * The circle being edited, read from the Intent; its circle_id identifies the circle in the
     * request.
     */
    var mData: CircleTypeBean.ListBean? = null

    override fun layoutId(): Int {
        return R.layout.activity_edit_circle
    }

    override fun onAddPicClick() {
        selectPhotoFromPictureSelector(this, selectList)
    }

    override fun initData() {
        super.initData()
        mData = intent.getParcelableExtra(Constants.BUNDLE_DATA)
        // Without the extra the screen closes at once, because the submit path reads mData with a
        // non-null assertion.
        if (mData == null) {
            Logger.e("请传入 mData")
            showToast(this, "编辑圈子失败")
            this.finish()
        }
    }

    override fun initView() {
        super.initView()
        setTitle("编辑圈子")
        mNameEdit.setText(mData?.circle_name)
        mContentEdit.setText(mData?.bz)
        // The current cover becomes a LocalMedia whose path is its remote URL, so an unchanged
        // cover is later recognised by its "http" prefix and not uploaded again.
        var media = LocalMedia()
        media.path = mData?.circle_img
        selectList.add(media)
    }

    override fun initListener() {
        super.initListener()
        mBtnPublish?.let {
            it.setOnClickListener {

                // Taps less than 500 ms after the last accepted tap are ignored; with taps at 1000
                // ms and 1300 ms, the second returns early.
                if (System.currentTimeMillis() - mLastTime < 500) {
                    return@setOnClickListener
                }
                mLastTime = System.currentTimeMillis()

                var name = mNameEdit.text.toString().trim()
                if (textIsEmpty(name)) {
                    showToast(this, mNameEdit.hint)
                    return@setOnClickListener
                }
                var content = mContentEdit.text.toString().trim()
                if (textIsEmpty(content)) {
                    showToast(this, mContentEdit.hint)
                    return@setOnClickListener
                }

                // A cover is required, so an empty selection stops submission here.
                if (this.selectList.size <= 0) {
                    showToast(this@EditCircleActivity, "请上传封面")
                    return@setOnClickListener
                }

                if (this.selectList.size > 0) {
                    var lc = selectList[0]
                    // Only the first selected item is checked: a path starting with "http" is sent
                    // directly, and any other path goes through upload first.
                    if (lc.path.startsWith("http")) {
                        postIdealDataToWeb(selectList[0].path)
                    } else {
                        transResoureToUrl()
                    }
                } else {
                    postIdealDataToWeb(selectList[0].path)
                }
            }
        }

    }

    /**
     * Overridden with an empty body, so this screen adds no submit-button check of its own; the
     * click listener does all validation.
     */
    override fun inspectSubmitBtn() {

    }

    private fun transResoureToUrl() {
        var type = selectList[0].mimeType
        // Only the listed image MIME types start an upload; any other type shows no dialog and
        // sends nothing.
        when (type) {
            "image/png", "image/jpeg", "image/jpg", "image/bmp", "image/gif", "image/webp" -> {
                //如果是图片需要上传(返回url)
                showLoadingDialog("上传中...").setOnCancelListener { }

                uploadImgsToWeb()
            }
        }
    }

    private fun uploadImgsToWeb() {

        // Uploads run on a new thread because uploadPicToWebServer returns the URL directly. Each
        // selected item is uploaded, and empty results are dropped, so the list can be shorter
        // than the selection.
        Thread(Runnable {
            var img_list = ArrayList<String>()
            for (i in 0 until selectList.size) {
                UploadUtil().apply {
                    Logger.d("${SdkVersionUtils.isQ()}  CompressPath:${selectList[i].compressPath}  Path:${selectList[i].path}")
                    // On Android Q and later the compressed path is uploaded, otherwise the
                    // original path.
                    var imgUrl =
                            if (SdkVersionUtils.isQ()) uploadPicToWebServer(selectList[i].compressPath) else uploadPicToWebServer(selectList[i].path)
                    if (!TextUtils.isEmpty(imgUrl)) {
                        img_list.add(imgUrl)
                    }
                }

            }
            val msg = Message()
            var bundle = Bundle()
            bundle.putStringArrayList("img_list", img_list)
            msg.apply { data = bundle }

            handler.sendMessage(msg)
        }).start()
    }

    /**
     * Created with the no-argument constructor while the activity is built, so handleMessage runs
     * on that thread and can touch the dialog and views.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            var list = msg.data.getStringArrayList("img_list")
            // Only the first uploaded URL is used; an empty or missing list hides the dialog and
            // reports failure.
            if (list != null && list.isNotEmpty()) {
                postIdealDataToWeb(list[0])
            } else {
                hideLoadingDialog()
                showToast(this@EditCircleActivity, "编辑圈子失败")
            }
        }
    }

    private fun postIdealDataToWeb(imgList: String) {
        Logger.d(imgList)
        // The name and content are read again from the fields at send time, trimmed, next to the
        // cover URL and circle_id.
        var map = HttpBody.newInstance().add("circle_id", mData!!.circle_id)
                .add("circle_img", imgList)
                .add("circle_name", mNameEdit.text.toString().trim())
                .add("bz", mContentEdit.text.toString().trim())

        // The whole body is serialized into one JSON string and sent as the mapStr query
        // parameter; the request is tagged with this activity.
        var mapStr = JSONObject(map)
        OkGo.get<String>(UrlConstant.URL_PUBLISH_CIRCLE)
                .tag(this)
                .params("mapStr", mapStr.toString())
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        hideLoadingDialog()
                        var result = JsonUtils.fromJson(response.body(), BaseBean::class.java)
                        // On success the event is posted after finish() so that listeners for
                        // EVENT_BUS_EDIT_CIRCLE_CHANGE can react; otherwise the server's info text
                        // is shown.
                        if (result.isOK()) {
                            showToast(this@EditCircleActivity, "修改成功")
                            setResult(RESULT_OK)
                            finish()
                            EventBus.getDefault().post(MessageEvent(Constants.EVENT_BUS_EDIT_CIRCLE_CHANGE, ""))
                        } else {
                            showToast(this@EditCircleActivity, result.getInfo())
                        }
                    }

                    // Network or HTTP failures close the dialog and show a generic failure
                    // message.
                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        hideLoadingDialog()
                        showToast(this@EditCircleActivity, "编辑圈子失败")
                    }
                })
    }

    companion object {
        /**
         * Puts TYPE_CIRCLE under BUNDLE_TYPE and the circle under BUNDLE_DATA, the key that
         * initData reads.
         */
        fun start(context: Context, data: CircleTypeBean.ListBean) {
            context.startActivity(Intent(context, EditCircleActivity::class.java).putExtra(Constants.BUNDLE_TYPE, TYPE_CIRCLE)
                    .putExtra(Constants.BUNDLE_DATA, data))
        }
    }
}
