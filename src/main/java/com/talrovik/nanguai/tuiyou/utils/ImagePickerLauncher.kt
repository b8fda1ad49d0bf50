/*
 * Wraps three libraries for image work: ImagePreview shows images full screen, PictureSelector
 * opens the gallery or camera in several preset modes, and Glide loads a URL into a bitmap for QR
 * decoding. Every selector launcher ends with forResult(PictureConfig.CHOOSE_REQUEST), so the
 * calling activity gets the choice back under that request code, and getSinglePhotoPath can read a
 * single pick from it. A long press in the photo-info preview passes the image URL to
 * ScanQRActivity, while identifyQRCode feeds a Glide-loaded bitmap into a ZXingView.
 */
package com.talrovik.nanguai.tuiyou.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap

import cc.shinichi.library.ImagePreview
import cc.shinichi.library.bean.ImageInfo
import cc.shinichi.library.view.listener.OnBigImageLongClickListener

import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.extension.textIsEmpty
import com.talrovik.nanguai.tuiyou.glide.GlideEngine
import com.talrovik.nanguai.tuiyou.ui.qrcode.ScanQRActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.SdkVersionUtils

class ImagePickerLauncher

/**
 * PictureSelector启动封装
 *
 */
fun BaseActivity.previewPicture(image: String) {
    // Shows one image from its string, using the preview library's defaults for everything else.
    ImagePreview.getInstance().setContext(this).setImage(image).start()
}

/**
 * 预览图片，长按可识别图中二维码
 */
fun BaseActivity.previewPicturePhotoInfo(images: List<String>, position: Int = 0) {
    // Each string is used as both the origin URL and the thumbnail URL of its entry.
    val imageInfoList = arrayListOf<ImageInfo>()
    images.forEach {
        Logger.d(it)
        val imageInfo = ImageInfo().apply {
            originUrl = it
            thumbnailUrl = it
        }
        imageInfoList.add(imageInfo)
    }
    // position picks the image shown first, counting from 0 in images.
    ImagePreview.getInstance().setContext(this).setIndex(position).setImageInfoList(imageInfoList)
        .setBigImageLongClickListener(OnBigImageLongClickListener { activity, _, clickPosition ->
            Logger.d()
            // The dialog has a single item. Picking it starts ScanQRActivity from this
            // BaseActivity with the origin URL of the long-pressed entry, looked up by
            // clickPosition. The dialog itself is built on the preview's activity.
            val items = arrayOf("识别图中二维码")
            AlertDialog.Builder(activity)
                .setItems(items) { _, _ ->
                    ScanQRActivity.start(this, imageInfoList[clickPosition].originUrl)
                }
                .create()
                .show()
            true
        })
        .start()
}


/**
 * Works the same as previewPicturePhotoInfo, but without logging and without the long-press QR
 * menu.
 */
fun BaseActivity.previewPicture(images: List<String>, position: Int = 0) {
    val imageInfoList = arrayListOf<ImageInfo>()
    images.forEach {
        val imageInfo = ImageInfo().apply {
            originUrl = it
            thumbnailUrl = it
        }
        imageInfoList.add(imageInfo)
    }
    ImagePreview.getInstance().setContext(this).setIndex(position).setImageInfoList(imageInfoList)
        .start()
}




/**
 * Opens PictureSelector's preview over media that is already chosen, starting at position.
 * Download is turned off in the preview, and Glide loads the images.
 */
fun previewLocalPicture(activity: Activity, position: Int, selectList: List<LocalMedia>) {
    PictureSelector.create(activity)
        .setPictureStyle(null)
        .isNotPreviewDownload(true)
        .loadImageEngine(GlideEngine.createGlideEngine())
        .openExternalPreview(position, selectList)
}

/**
 * A single-pick image picker for avatars, with the camera offered. Cropping is on with a 1:1
 * aspect ratio, and the picked image is compressed at quality 80 in PNG format.
 */
fun selectAvatarFromPictureSelector(activity: Activity) {
    PictureSelector.create(activity)
        .openGallery(PictureMimeType.ofImage())
        .videoMaxSecond(1)
        .loadImageEngine(GlideEngine.createGlideEngine())
        .theme(R.style.picture_default_style)
        .setLanguage(0)
        .setPictureStyle(null)
        .maxVideoSelectNum(1)
        .isAndroidQTransform(false)
        .imageSpanCount(3)
        .cameraFileName("")
        .selectionMode(PictureConfig.SINGLE)
        .isSingleDirectReturn(false)
        .previewImage(true)
        .previewVideo(true)
        .enablePreviewAudio(true)
        .isCamera(true)
        .isZoomAnim(true)
        .imageFormat(PictureMimeType.PNG)
        .enableCrop(true)
        .withAspectRatio(1, 1)
        .compress(true)
        .compressQuality(80)
        .synOrAsy(true)
        .cutOutQuality(90)
        .minimumCompressSize(100)
        .forResult(PictureConfig.CHOOSE_REQUEST)
}

/**
 * Compression is on, so on Android Q the compressed path read by getSinglePhotoPath is there.
 */
fun selectPhotoFromPictureSelector(
    activity: Activity,
    selectList: List<LocalMedia>? = null
) {
    // Uses the same single-pick setup as selectAvatarFromPictureSelector, but without cropping. A
    // non-null selectList is passed to the picker as the items already selected.
    PictureSelector.create(activity)
        .openGallery(PictureMimeType.ofImage())
        .videoMaxSecond(1)
        .loadImageEngine(GlideEngine.createGlideEngine())
        .theme(R.style.picture_default_style)
        .setLanguage(0)
        .setPictureStyle(null)
        .maxVideoSelectNum(1)
        .isAndroidQTransform(false)
        .imageSpanCount(3)
        .cameraFileName("")
        .selectionMode(PictureConfig.SINGLE)
        .isSingleDirectReturn(false)
        .previewImage(true)
        .previewVideo(true)
        .enablePreviewAudio(true)
        .isCamera(true)
        .isZoomAnim(true)
        .selectionMedia(selectList)
        .imageFormat(PictureMimeType.PNG)
        .enableCrop(false)
        .compress(true)
        .compressQuality(80)
        .synOrAsy(true)
        .cutOutQuality(90)
        .minimumCompressSize(100)
        .forResult(PictureConfig.CHOOSE_REQUEST)
}

fun selectAlbumFromPictureSelector(
    activity: Activity,
    selectList: List<LocalMedia>
) {
    // Multiple selection of 1 to 9 items with GIFs excluded and at most one video. Video length is
    // capped by the max_video_duration integer resource, and selectList is shown as already
    // selected.
    PictureSelector.create(activity)
        .openGallery(PictureMimeType.ofImage() and PictureMimeType.ofVideo())
        .videoMaxSecond(activity.resources.getInteger(R.integer.max_video_duration))
        .loadImageEngine(GlideEngine.createGlideEngine())
        .theme(R.style.picture_default_style)
        .setLanguage(0)
        .setPictureStyle(null)
        .maxSelectNum(9)
        .minSelectNum(1)
        .maxVideoSelectNum(1)
        .isAndroidQTransform(false)
        .imageSpanCount(3)
        .cameraFileName("")
        .selectionMode(PictureConfig.MULTIPLE)
        .isSingleDirectReturn(false)
        .previewImage(true)
        .previewVideo(true)
        .enablePreviewAudio(true)
        .isCamera(true)
        .isZoomAnim(true)
        .imageFormat(PictureMimeType.PNG)
        .enableCrop(false)
        .compress(true)
        .compressQuality(80)
        .synOrAsy(true)
        .isGif(false)
        .selectionMedia(selectList)
        .cutOutQuality(90)
        .minimumCompressSize(100)
        .forResult(PictureConfig.CHOOSE_REQUEST)
}

fun selectAlbumFromVideoSelector(
    activity: Activity,
    selectList: List<LocalMedia>
) {
    // A video gallery in multiple mode with at most one video. It sets no maxSelectNum,
    // cutOutQuality or minimumCompressSize, so the library defaults apply to those.
    PictureSelector.create(activity)
        .openGallery(PictureMimeType.ofVideo())
        .videoMaxSecond(activity.resources.getInteger(R.integer.max_video_duration))
        .loadImageEngine(GlideEngine.createGlideEngine())
        .theme(R.style.picture_default_style)
        .setLanguage(0)
        .setPictureStyle(null)
        .maxVideoSelectNum(1)
        .isAndroidQTransform(false)
        .imageSpanCount(3)
        .cameraFileName("")
        .selectionMode(PictureConfig.MULTIPLE)
        .isSingleDirectReturn(false)
        .previewImage(true)
        .previewVideo(true)
        .enablePreviewAudio(true)
        .isCamera(true)
        .isZoomAnim(true)
        .imageFormat(PictureMimeType.PNG)
        .enableCrop(false)
        .compress(true)
        .compressQuality(80)
        .synOrAsy(true)
        .selectionMedia(selectList)
        .forResult(PictureConfig.CHOOSE_REQUEST)
}

fun selectPictuteFromPictureSelector(
    activity: Activity,
    selectList: List<LocalMedia>,
    maxSelect: Int
) {
    // An image-only multi-picker whose upper limit comes from maxSelect. minSelectNum(0) sets no
    // lower limit, and GIFs are excluded.
    PictureSelector.create(activity)
        .openGallery(PictureMimeType.ofImage())
        .loadImageEngine(GlideEngine.createGlideEngine())
        .theme(R.style.picture_default_style)
        .setLanguage(0)
        .setPictureStyle(null)
        .maxSelectNum(maxSelect)
        .minSelectNum(0)
        .isAndroidQTransform(false)
        .imageSpanCount(3)
        .cameraFileName("")
        .selectionMode(PictureConfig.MULTIPLE)
        .isSingleDirectReturn(false)
        .previewImage(true)
        .enablePreviewAudio(true)
        .isCamera(true)
        .isZoomAnim(true)
        .imageFormat(PictureMimeType.PNG)
        .enableCrop(false)
        .compress(true)
        .compressQuality(80)
        .synOrAsy(true)
        .isGif(false)
        .selectionMedia(selectList)
        .cutOutQuality(90)
        .minimumCompressSize(100)
        .forResult(PictureConfig.CHOOSE_REQUEST)
}

/**
 * Reads the first selected item. Where SdkVersionUtils.isQ() holds it returns compressPath,
 * otherwise path. An empty list gives null, and so does a null list, because getOrNull is then
 * never reached.
 */
fun getSinglePhotoPath(intent: Intent?): String? {
    val selectList = PictureSelector.obtainMultipleResult(intent)
    return if (selectList?.isEmpty() == true) {
        null
    } else {
        if (SdkVersionUtils.isQ()) {
            selectList?.getOrNull(0)?.compressPath
        } else {
            selectList?.getOrNull(0)?.path
        }
    }
}

/**
 * 显示无效二维码提示
 */
fun showInvalidCodeTip(zxingview: ZXingView?) {
    // Calls startSpotAndShowRect only when the view is non-null; the toast is shown in either
    // case.
    zxingview?.run {
        startSpotAndShowRect()
    }
    "无效二维码".showToast()
}

/**
 * 识别二维码
 */
fun identifyQRCode(
    context: Context,
    zXingView: ZXingView,
    url: String?
) {
    // Returns early when url.textIsEmpty() holds, so nothing is loaded and no decoding starts.
    if (url.textIsEmpty()) return
    getBitmap(context, url, listener = {
        Logger.d("获取bitmap成功")
        zXingView.run {
            // Decoding begins only after Glide hands over the bitmap. This function returns
            // nothing, so the result is reported through the ZXingView rather than back to the
            // caller.
            decodeQRCode(it)
            Logger.d("开始识别")
        }
    })
}

/**
 * Loads url as a bitmap through Glide, tied to the lifecycle of context. Only onResourceReady is
 * overridden, so if the load fails the listener is never called.
 */
fun getBitmap(context: Context, url: String?, listener: (result: Bitmap) -> Unit) {
    Glide.with(context)
        .asBitmap()
        .load(url)
        .into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                listener(resource)
            }
        })
}
