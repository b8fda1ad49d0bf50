/*
 * Loads images into ImageViews with Glide, using two shared option sets. The general set caches
 * everything on disk, center-crops, and shows a placeholder on error. The avatar set also shows a
 * default avatar while loading. Each display method builds a request from the view's context and
 * targets the view. The methods differ in source, options, transition and transformation.
 */
package com.talrovik.util

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.talrovik.live.qisheng.R

object ImageLoaderUtils {
    /**
     * Builds a new RequestOptions on every call, so a caller can change the returned options
     * without affecting other requests.
     */
    fun getDefaultRequestOptions(): RequestOptions =
        RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)  //缓存策略
            .centerCrop()
            .error(R.drawable.placeholder)

    fun getAvatarDefaultRequestOptions(): RequestOptions =
        RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)  //缓存策略
            .centerCrop()
            .placeholder(R.drawable.default_avatar)
            .error(R.drawable.default_avatar)

    /**
     * The general options supply disk caching and the error drawable, and the corners are shaped
     * by RoundedCornersTransformation with the given radius.
     */
    fun displayFillet(
        imageView: ImageView,
        url: String?,
        radius: Int
    ) {
        Glide
            .with(imageView.context)
            .load(url)
            .apply(getDefaultRequestOptions())
            .centerCrop()
            .transform(RoundedCornersTransformation(radius, 0))
            .into(imageView)
    }

    fun display(imageView: ImageView, url: String?) {
        Glide
            .with(imageView.context)
            .load(url)
            .apply(getDefaultRequestOptions())
            .centerCrop()
            .transition(DrawableTransitionOptions().crossFade())//加载动画
            .into(imageView)
    }

    /**
     * When isCahe is false, only this request's fresh options are switched to
     * DiskCacheStrategy.NONE, so other requests keep ALL.
     */
    fun display(imageView: ImageView, url: String?,isCahe:Boolean) {
        val defaultRequestOptions = getDefaultRequestOptions()
        if (!isCahe){
            defaultRequestOptions.diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        Glide
            .with(imageView.context)
            .load(url)
            .apply(defaultRequestOptions)
            .centerCrop()
            .transition(DrawableTransitionOptions().crossFade())//加载动画
            .into(imageView)
    }

    /**
     * No shared options or crop are applied, so fitting follows the ImageView's scale type and no
     * error drawable is set.
     */
    fun displayXY(imageView: ImageView, url: String?) {
        Glide
            .with(imageView.context)
            .load(url)
            .transition(DrawableTransitionOptions().crossFade())//加载动画
            .into(imageView)
    }

    /**
     * Loads a drawable resource id without the shared options, so no error drawable or caching
     * strategy is set here.
     */
    fun display(imageView: ImageView, res: Int) {
        Glide
            .with(imageView.context)
            .load(res)
            .centerCrop()
            .transition(DrawableTransitionOptions().crossFade())//加载动画
            .into(imageView)
    }

    /**
     * Uses the avatar options and passes Integer.MAX_VALUE as the corner radius.
     */
    fun displayAvatar(imageView: ImageView,url: String?) {
        Glide
            .with(imageView.context)
            .load(url)
            .apply(getAvatarDefaultRequestOptions())
            .centerCrop()
            .transition(DrawableTransitionOptions().crossFade())//加载动画
            .transform(
                RoundedCornersTransformation(
                    Integer.MAX_VALUE,
                    0
                )
            )
            .into(imageView)
    }

    /**
     * Same as the URL overload, but loads a nullable resource id.
     */
    fun displayAvatar(imageView: ImageView,res: Int?) {
        Glide
            .with(imageView.context)
            .load(res)
            .apply(getAvatarDefaultRequestOptions())
            .centerCrop()
            .transition(DrawableTransitionOptions().crossFade())//加载动画
            .transform(
                RoundedCornersTransformation(
                    Integer.MAX_VALUE,
                    0
                )
            )
            .into(imageView)
    }


}
