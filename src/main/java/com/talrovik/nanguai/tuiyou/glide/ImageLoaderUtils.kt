/*
 * Image-loading helpers that wrap Glide requests for an ImageView. Most methods go through the
 * generated GlideApp with shared options: full disk caching, center crop, and a placeholder
 * drawable on error. Avatar methods use the default avatar as both placeholder and error image
 * instead. Both option properties build a new RequestOptions on every read, so changing one
 * returned object does not affect other requests. The last two methods use plain Glide, and one of
 * them resizes the bitmap itself to a target width.
 */
package com.talrovik.nanguai.tuiyou.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.utils.DisplayManager

object ImageLoaderUtils {
    val defaultRequestOptions: RequestOptions
        get() = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)//设置图片硬盘缓存
                .centerCrop()
                .error(R.drawable.placeholder)
    val avatarDefaultRequestOptions: RequestOptions
        get() = RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)//设置图片硬盘缓存
                .centerCrop()
                .placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar)
    /**
     * 图片加载
     *
     * @param imageView the image view
     * @param url       the image url
     */
    fun displayFillet(imageView: ImageView, url: String?,radius:Int) {
        // The radius is passed unchanged, together with 0, to RoundedCornersTransformation, which
        // is applied after the center crop.
        GlideApp.with(imageView.context)
                .load(url)
                .apply(defaultRequestOptions)
                .centerCrop()
                .transform(RoundedCornersTransformation(radius,0))
                .into(imageView)
    }
    /**
     * 图片加载
     *
     * @param imageView the image view
     * @param url       the image url
     */
    fun display(imageView: ImageView, url: String?) {
        GlideApp.with(imageView.context)
                .load(url)
                .apply(defaultRequestOptions)
                .centerCrop()
                .transition(DrawableTransitionOptions().crossFade())
                .into(imageView)
    }
    /**
     * 图片加载
     *
     * @param imageView the image view
     * @param url       the image url
     * @param isCahe    whether the disk cache is used
     */
    fun display(imageView: ImageView, url: String?,isCahe:Boolean) {
        // defaultRequestOptions returns a new instance on each read, so turning off the disk cache
        // here affects only this request.
        val requestOptions = defaultRequestOptions
        if (!isCahe)  requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        GlideApp.with(imageView.context)
                .load(url)
                .apply(requestOptions)
                .centerCrop()
                .transition(DrawableTransitionOptions().crossFade())
                .into(imageView)
    }



    /**
     * 图片加载
     *
     * @param imageView the image view
     * @param url       the image url
     */
    fun displayXY(imageView: ImageView, url: String?) {
        // No shared options are applied here, so this call sets no disk cache strategy, no error
        // drawable and no explicit crop.
        GlideApp.with(imageView.context)
                .load(url)
                .transition(DrawableTransitionOptions().crossFade())
                .into(imageView)
    }


    /**
     * 图片加载
     *
     * @param imageView the image view
     * @param res       the image resource
     */
    fun display(imageView: ImageView, res: Int) {
        // Resource ids skip the shared options, so no error drawable or disk cache strategy is
        // set.
        GlideApp.with(imageView.context)
                .load(res)
                .centerCrop()
                .transition(DrawableTransitionOptions().crossFade())
                .into(imageView)
    }
    /**
     *@used  圆形头像 加载
     */
    fun displayAvatar(imageView: ImageView, url: String?) {
        // Shows the default avatar while loading and on failure. It then passes Int.MAX_VALUE as
        // the radius to RoundedCornersTransformation.
        GlideApp.with(imageView.context)
                .load(url)
                .apply(avatarDefaultRequestOptions)
                .centerCrop()
                .transition(DrawableTransitionOptions().crossFade())
                .transform(RoundedCornersTransformation(Int.MAX_VALUE,0))
                .into(imageView)
    }
    /**
     *@used  圆形头像 加载
     */
    fun displayAvatar(imageView: ImageView, res: Int?) {
        GlideApp.with(imageView.context)
                .load(res)
                .apply(avatarDefaultRequestOptions)
                .centerCrop()
                .transition(DrawableTransitionOptions().crossFade())
                .transform(RoundedCornersTransformation(Int.MAX_VALUE,0))
                .into(imageView)
    }
    /**
     * maxWidth defaults to half the screen width reported by DisplayManager. The width is fixed
     * and the height follows the bitmap's aspect ratio.
     */
    fun dislayDroportion(imageView: ImageView, url: String?,maxWidth:Float= DisplayManager.getScreenWidth()!!.div(2).toFloat()){
        Glide.with(imageView.context).asBitmap()
                .load(url)
                .into(object : ImageViewTarget<Bitmap>(imageView) {
                    override fun onLoadStarted(placeholder: Drawable?) {
                        super.onLoadStarted(placeholder)
                    }
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                    }
                    override fun setResource(resource: Bitmap?) {
                        resource?.let { bitmap ->
                            val layoutParams = imageView.layoutParams ?: ViewGroup.LayoutParams(-1, -2)
                            val width = bitmap.width
                            val height = bitmap.height
                            val measureWidth = maxWidth
                            // For example, an 800x600 bitmap with maxWidth 540 gives 540 / (800 /
                            // 600) = 405, so the view height becomes 405.
                            val measureHeight = (measureWidth / (width.toFloat() / height)).toInt()
                            layoutParams.height = measureHeight
                            // The bitmap is scaled in memory, so the ImageView receives a bitmap
                            // already at the measured size and does not depend on its scale type.
                            val scaledBitmap = Bitmap.createScaledBitmap(bitmap, measureWidth.toInt(), measureHeight, true)
                            imageView.setImageBitmap(scaledBitmap)
                        }
                    }
                })


    }
    /**
     * Uses only Glide's defaults, without the shared crop, cache or error settings.
     */
    fun displayOriginal(imageView: ImageView, url: String?){
        Glide.with(imageView.context).load(url).into(imageView)


    }
}
