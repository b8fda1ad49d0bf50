/*
 * A single shared engine loads every PictureSelector image through Glide, using the context passed
 * in, so each request follows that context's lifecycle. Full images load at their own size, while
 * folder covers and grid cells are cropped to fixed squares and show a placeholder while loading.
 */
package com.talrovik.nanguai.tuiyou.glide

import android.content.Context
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.talrovik.nanguai.tuiyou.R

/**
 * PictureSelector's image loading, done with Glide.
 */
class GlideEngine private constructor() : ImageEngine {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).into(imageView)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView,
                           longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) {
        callback?.onShowLoading()
        Glide.with(context).load(url).into(imageView)
        callback?.onHideLoading()
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // asBitmap decodes a single frame, so an animated folder cover shows still; centerCrop
        // fills the whole 180 by 180 square.
        Glide.with(context).asBitmap().load(url).override(180, 180).centerCrop()
                .placeholder(R.drawable.placeholder).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        // Grid cells keep Glide's default decoding, unlike folder covers, so animated images stay
        // animated here.
        Glide.with(context).load(url).override(200, 200).centerCrop()
                .placeholder(R.drawable.placeholder).into(imageView)
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so only one engine is ever built, even across
         * threads.
         */
        private val instance by lazy { GlideEngine() }

        @JvmStatic
        fun createGlideEngine(): GlideEngine = instance
    }
}
