/*
 * Adds ImageView extensions that hand image loading to ImageLoaderUtils for plain, fit-XY, avatar
 * and rounded-corner displays. One overload instead builds Glide RequestOptions from a caller
 * lambda.
 */
package com.talrovik.nanguai.tuiyou

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.talrovik.nanguai.tuiyou.glide.ImageLoaderUtils

/**
 * 以下函数均为 ImageView 相关扩展
 *
 */

fun ImageView.load(url: String?,isCache:Boolean=true) {
    ImageLoaderUtils.display(this, url,isCache)
}

fun ImageView.loadXY(url: String?) {
    ImageLoaderUtils.displayXY(this, url)
}

fun ImageView.load(res: Int) {
    ImageLoaderUtils.display(this, res)
}


fun ImageView.loadAvatar(res: Int) {
    ImageLoaderUtils.displayAvatar(this, res)
}

fun ImageView.loadAvatar(url: String?) {
    ImageLoaderUtils.displayAvatar(this, url)
}

fun ImageView.loadFillet(url: String?, radius: Int) {
    ImageLoaderUtils.displayFillet(this, url, radius)
}

/**
 * The lambda receives a fresh RequestOptions and must return the options to apply, for example {
 * centerCrop() }. Glide is bound to the view's context.
 */
fun ImageView.load(url: String?, options: RequestOptions.() -> RequestOptions) {
    Glide.with(context)
        .load(url)
        .apply(options(RequestOptions()))
        .into(this)
}
