/*
 * Adds a builder step that sets the video URL to TApp.getProxyUrl's result. If that result is null
 * or empty, the step falls back to the given URL.
 */
package com.talrovik.nanguai.tuiyou.view.video

import android.text.TextUtils

import com.talrovik.nanguai.tuiyou.TApp
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder

fun GSYVideoOptionBuilder.setUrlCache( url: String?) : GSYVideoOptionBuilder{
    val urlCache = TApp.getProxyUrl(url)
    Logger.d("urlCache=$urlCache   url=$url")
    if (!TextUtils.isEmpty(urlCache)){
        return setUrl(urlCache)
    }else{
        return setUrl(url)
    }
}
