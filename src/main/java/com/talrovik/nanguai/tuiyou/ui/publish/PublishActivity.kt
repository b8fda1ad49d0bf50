/*
 * Lets the user pick images or one video, uploads them, and then publishes a post whose target
 * comes from the launch extras. When the screen starts, it opens the picture picker and asks the
 * server for the posting notice. On publish, the first selected item's MIME type picks the path.
 * Images are uploaded one by one on a worker thread and returned through the handler, while a
 * video is uploaded through an Rx observable. Both paths, and a post with no media, end in
 * postIdealDataToWeb. The video duration field must be set before that call sends a video post.
 */
package com.talrovik.nanguai.tuiyou.ui.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils

import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.api.HttpBody
import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.extension.textIsEmpty
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ImgBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.ReleaseDescBean
import com.talrovik.nanguai.tuiyou.mvp.model.bean.UploadVideoBean
import com.talrovik.nanguai.tuiyou.picture.PictureSelectorActivity
import com.talrovik.nanguai.tuiyou.utils.FileUtil
import com.talrovik.nanguai.tuiyou.utils.JsonUtils
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.UploadUtil
import com.talrovik.nanguai.tuiyou.utils.okgo.JsonCallBack
import com.talrovik.nanguai.tuiyou.utils.storage.StorageUtil
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okrx2.adapter.ObservableBody

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_publish.*

import org.json.JSONObject

/**
 * 发布帖子界面
 */
class PublishActivity : BasePublishActivity() {

    /**
     * start() packs the post target into extras that initData reads back with the same keys and
     * defaults.
     */
    companion object {

        /**
         * 发布到首页
         */
        val POST_TYPE_HOME = 1

        /**
         * 发布到圈子
         */
        val POST_TYPE_CIRCLE = 2

        /**
         * @param post_type 发布的类型
         * @param type_id 动态所属类型
         * @param circle_id 动态所属的圈子id
         */
        fun start(context: Context, post_type: Int = POST_TYPE_HOME, type_id: Int = 0, circle_id: Int = 0, requestCode: Int = 0) {
            val intent = Intent(context, PublishActivity::class.java)
                    .putExtra("post_type", post_type)
                    .putExtra("type_id", type_id)
                    .putExtra("circle_id", circle_id)
            intent.putExtra("circle_id", circle_id)
            intent.putExtra(Constants.BUNDLE_TYPE, TYPE_POST)
            // An Activity context is started for a result with requestCode (0 by default), so the
            // caller gets the RESULT_OK set on back or on success. Any other context starts the
            // screen plainly and gets no result.
            if (context is Activity) {
                context.startActivityForResult(intent, requestCode)
            } else {
                context.startActivity(intent)
            }
        }
    }

    /**
     * 发布帖子类型
     */
    var post_type = 0
    /**
     * 动态所属类型
     */
    var type_id = 0
    /**
     * 所属圈子
     */
    var circle_id = 0

    /**
     * Set once the picker returns OK. It decides whether cancelling the picker closes this screen
     * in onActivityResult.
     */
    var isSelectedPictures = false

    override fun layoutId(): Int {
        return R.layout.activity_publish
    }

    /**
     * Passes the current selectList so the picker opens with what is already chosen.
     */
    override fun onAddPicClick() {
        PictureSelectorActivity.start(mContext as Activity, selectList)
    }

    override fun initData() {
        super.initData()
        // The fallback values are the same as the defaults of start(), so a bare launch publishes
        // to the home feed with type and circle 0.
        post_type = intent.getIntExtra("post_type", POST_TYPE_HOME)
        type_id = intent.getIntExtra("type_id", 0)
        circle_id = intent.getIntExtra("circle_id", 0)
        getReleaseDescFromWeb()
    }

    override fun initView() {
        super.initView()
        // The picker opens as soon as the view is set up, so the first thing the user sees is the
        // selection screen.
        onAddPicClick()
    }

    override fun onBackPressed() {
        // The caller receives RESULT_OK even when the user backs out without publishing.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun initListener() {
        super.initListener()
        mBtnPublish?.setOnClickListener {
            // Taps within 1000 ms of the last tap are dropped and still reset the timestamp. For
            // example, with taps at 0, 600 and 1300 ms, only the first goes through, because 1300
            // is only 700 ms after 600.
            if (System.currentTimeMillis() - mLastTime < 1 * 1000) {
                mLastTime = System.currentTimeMillis()
                return@setOnClickListener
            }
            mLastTime = System.currentTimeMillis()
            if (selectList.size > 0) {
                //帖子要带视频或者图片
                //将图片或者视频上传到web
                transResoureToUrl()
            } else {
                //没有图片或者视频 发空帖子
                postIdealDataToWeb("", "", "", "1")
            }
        }
    }

    /**
     * 将图片上传到服务器也可能刚选的就是视频，将地址或视频存到集合中
     */
    private fun transResoureToUrl() {
        // Only the first selected item's MIME type decides whether the whole selection is sent as
        // images or as a video.
        val mimeType = selectList[0].mimeType
        if (mimeType == "image/png" || mimeType == "image/jpeg" || mimeType == "image/jpg"
                || mimeType == "image/bmp" || mimeType == "image/gif" || mimeType == "image/webp") {
            //上传图片到服务器
            showLoadingDialog("上传中...").setOnCancelListener {
                mBtnPublish.isEnabled = true
            }
            uploadImgsToWeb()
        } else {
            //上传视频到服务器
            showLoadingDialog("上传中...").setOnCancelListener {
                showTipDialog("中断上传", "确定中断上传？", {
                    finish()
                    mBtnPublish.isEnabled = true
                })
            }
            // On Android 10 and later the check and upload use realPath, and on earlier versions
            // they use path. The error toast always shows the extension taken from path.
            if (SdkVersionUtils.isQ()) {
                if (StorageUtil.isInvalidVideoFile(selectList[0].realPath)) {
                    uploadVideo(File(selectList[0].realPath))
                } else {
                    mBtnPublish.isEnabled = true
                    hideLoadingDialog()
                    showToast(this, String.format(getString(R.string.no_support_format), FileUtil.getExtensionName(selectList[0].path)))
                }
            } else {
                if (StorageUtil.isInvalidVideoFile(selectList[0].path)) {
                    uploadVideo(File(selectList[0].path))
                } else {
                    hideLoadingDialog()
                    showToast(this, String.format(getString(R.string.no_support_format), FileUtil.getExtensionName(selectList[0].path)))
                    mBtnPublish.isEnabled = true
                }
            }
        }
    }

    /**
     * 视频时长
     */
    var localVideoDuration = 0L

    /**
     * 上传视频到服务器
     */
    fun uploadVideo(file: File?) {

        // Width, height, rotation and duration are read on the calling thread before the upload
        // starts. Width and height are later sent as strings with the post.
        val mmr = MediaMetadataRetriever()
        mmr.setDataSource(file?.path)
        val mmrVideoWidth = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        val mmrVideoHeight = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        val mmrVideoRotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)
        val mmrVideoDuration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toLong()

        // A multipart POST whose JsonCallBack converter turns the reply into
        // BaseBean<UploadVideoBean>. ObservableBody then makes it emit only that parsed body.
        val uploadVideoObservable = OkGo.post<BaseBean<UploadVideoBean>>(UrlConstant.URL_UPLOADING_VIDEO)
                .params("uploadVideo", file)
                .isMultipart(true)
                .converter(object : JsonCallBack<BaseBean<UploadVideoBean>>() {
                    override fun onSuccess(response: Response<BaseBean<UploadVideoBean>>?) {

                    }
                })
                .adapt(ObservableBody<BaseBean<UploadVideoBean>>())

        // The upload runs on the IO scheduler, and both consumers run on the main thread, so they
        // can touch the dialog, button and toasts.
        uploadVideoObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer {
                            if (it.isOK()) {

                                // Stored in the field because postIdealDataToWeb reads
                                // localVideoDuration when it adds post_video_time.
                                localVideoDuration = FileUtil.getLocalVideoDuration(file?.absolutePath)

                                Logger.d("localVideoDuration=${localVideoDuration}")
                                //帖子带有视频 上传到服务器成功
                                //1.上传文字 2.上传图片 3.帖子里带着视频的url
                                postIdealDataToWeb(it.data.poster, "", it.data.video, "2", mmrVideoWidth, mmrVideoHeight)
                            } else {
                                showToast(this, it.info)
                                hideLoadingDialog()
                                mBtnPublish.isEnabled = true
                            }
                        },
                        Consumer<Throwable> {
                            mBtnPublish.isEnabled = true
                            hideLoadingDialog()
                            showError("上传失败", 0)
                        }
                )
    }

    /**
     * 上传图片到服务器
     */
    private fun uploadImgsToWeb() {

        // Each upload below is a blocking call, so the loop runs off the main thread. It hands the
        // collected URLs back through handler.
        val thread = object : Thread() {
            override fun run() {
                val paths: ArrayList<String> = arrayListOf()
                //上传图片到服务器
                for (i in 0 until selectList.size) {
                    val uploadUtil: UploadUtil = UploadUtil()
                    //判断是否是Android10
                    var absolutePath: String
                    Logger.d("${SdkVersionUtils.isQ()}" +
                            "  CompressPath:${selectList.get(i).compressPath}" +
                            "  Path:${selectList.get(i).path}"
                    )
                    // On Android 10 and later the compressed file is preferred when compressPath
                    // is non-empty. On older versions the original path is always uploaded.
                    absolutePath = if (SdkVersionUtils.isQ()) {
                        // 优先上传压缩图，压缩路径为空时上传原图
                        val compressPath = selectList.get(i).compressPath
                        if (TextUtils.isEmpty(compressPath)) {
                            uploadUtil.uploadPicToWebServer(selectList.get(i).path)
                        } else {
                            uploadUtil.uploadPicToWebServer(compressPath)
                        }
                    } else {
                        uploadUtil.uploadPicToWebServer(selectList.get(i).path)
                    }
                    // Uploads that return an empty string are dropped. So if 3 images are picked
                    // and 1 fails, only 2 URLs are posted, and the cover is the first one that
                    // succeeded.
                    if (!TextUtils.isEmpty(absolutePath)) {
                        paths.add(absolutePath)
                    }
                }

                //把上传结果交给主线程发布帖子
                val message: Message = Message()
                val bundle: Bundle = Bundle()
                // The "img_list" key must match the one read in handleMessage.
                bundle.putStringArrayList("img_list", paths)
                message.data = bundle
                handler.sendMessage(message)
            }
        }
        thread.start()
    }

    /**
     * 将最终相关数据post到web
     * @param post_cover 发布的视频封面
     * @param post_imgs 图片集合
     * @param post_video 发布的视频地址
     * @param post_content_type 发布类型=>1-图文; 2-视频
     */
    private fun postIdealDataToWeb(post_cover: String, post_imgs: String, post_video: String, post_content_type: String, post_video_width: String = "", post_video_height: String = "") {
        Logger.d(post_imgs)
        //如果是空帖子
        if ("1" == post_content_type) {
            if (post_imgs.textIsEmpty()) {
                val trim = mContentEdit.text.toString().trim()
                if (trim.length < 10) {
                    showToast(this, "发布帖子内容不能少于10个字")
                    return
                }
            }
        }
        val body = HttpBody.newInstance()
        body.add("post_type", post_type)          //发布的类型
                .add("type_id", type_id)     //动态所属类型
                .add("circle_id", circle_id)          //所属的圈子ID
                .add("post_cover", post_cover)//发布的视频封面
                .add("post_content", mContentEdit.text.toString())  //发布的文章内容
                .add("post_imgs", post_imgs)//发布的图片集合
                .add("post_content_type", post_content_type)    //发布类型=>1-图文;2-视频

        // Video-only fields are added just for content type "2". The duration comes from
        // localVideoDuration formatted by FileUtil.formatSeconds.
        if ("2" == post_content_type) {
            val formatSeconds = FileUtil.formatSeconds(localVideoDuration)
            Logger.d("post_video_time=${formatSeconds}")
            body.add("post_video", post_video)//发布的视频地址
                    .add("post_video_time", formatSeconds)//发布视频时长
                    .add("post_video_width", post_video_width)//宽
                    .add("post_video_height", post_video_height)
        }

        // The whole body is sent as one JSON string in the "mapStr" query parameter of a GET.
        val jsonObject = JSONObject(body)
        OkGo.get<String>(UrlConstant.URL_PUBLISH_POST)
                .tag(this)
                .params("mapStr", jsonObject.toString())
                .execute(object : StringCallback() {
                    // On success the activity returns RESULT_OK and closes. A server-side refusal
                    // keeps the screen open and shows the server's info text.
                    override fun onSuccess(response: Response<String>) {
                        mBtnPublish.isEnabled = true
                        hideLoadingDialog()
                        val bean: BaseBean<*> = JsonUtils.fromJson(response.body(), BaseBean::class.java)
                        if (bean.isOK()) {
                            showToast(this@PublishActivity, "发布成功")
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else {
                            showToast(this@PublishActivity, bean.info)
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                        mBtnPublish.isEnabled = true
                        hideLoadingDialog()
                        showToast(this@PublishActivity, "发布失败")
                    }
                })
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and can
     * update the UI after the upload thread finishes.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val img_list = msg.data.getStringArrayList("img_list")
            val arrayList = ArrayList<ImgBean>()
            img_list?.let {
                for (s: String in it) {
                    arrayList.add(ImgBean(s))
                }
                // If no image upload succeeded, the publish stops and the button and dialog are
                // reset.
                if (it.isEmpty()) {
                    mBtnPublish.isEnabled = true
                    hideLoadingDialog()
                    showError("上传失败", 0)
                    return
                }
                // The first uploaded URL is used as the cover, and every URL is sent as a JSON
                // array of ImgBean.
                postIdealDataToWeb(it[0], JsonUtils.toJson(arrayList), "", "1")
            } ?: throw  NullPointerException()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("requestCode=${requestCode}, resultCode=${resultCode}, data=${data}")
        // Any non-OK result, such as cancelling the picker opened in initView, closes the screen
        // if nothing has been selected yet. Once a pick has succeeded, later cancels keep the
        // screen open.
        if (resultCode == Activity.RESULT_OK) {
            //图片选择器的请求码
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                isSelectedPictures = true
            }
        } else {
            //还没有选过图片就取消时关闭界面
            if (!isSelectedPictures) {
                finish()
            }
        }
    }

    /**
     * Set to true only when the server reports is_limit == 0. It stays true if the request fails
     * or the reply is not OK.
     */
    var isReleaseAble = true
    /**
     * 用户发帖、回复描述——是否受限
     */
    private fun getReleaseDescFromWeb() {
        // An HttpBody with no fields is sent, wrapped the same way as the publish request.
        // Non-empty copywriting from the reply replaces the text of tv_release_desc.
        val body = HttpBody.newInstance()
        val jsonObject = JSONObject(body)
        OkGo.get<String>(UrlConstant.URL_PUBLISH_DESCRIPTION_POST)
                .tag(this)
                .params("mapStr", jsonObject.toString())
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>) {
                        val bean: ReleaseDescBean = JsonUtils.fromJson(response.body(), ReleaseDescBean::class.java)
                        if (bean.isOK()) {
                            //可发布
                            isReleaseAble = bean.data.is_limit == 0
                            if (!TextUtils.isEmpty(bean.data.copywriting)) {
                                tv_release_desc.text = bean.data.copywriting
                            }
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        super.onError(response)
                    }
                })
    }
}
