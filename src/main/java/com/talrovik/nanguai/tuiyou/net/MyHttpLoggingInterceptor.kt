/*
 * Forwards OkHttp log lines to Logcat under one fixed tag, URL-decoding parameter dumps first so
 * they stay readable.
 */
package com.talrovik.nanguai.tuiyou.net

import android.text.TextUtils
import android.util.Log

import com.talrovik.nanguai.tuiyou.utils.Logger

import java.net.URLDecoder

import okhttp3.logging.HttpLoggingInterceptor

/**
 * 自定义Log
 */
class MyHttpLoggingInterceptor : HttpLoggingInterceptor.Logger {
    override fun log(message: String?) {
        // While Logger.debug is false, every message is dropped.
        if (Logger.debug) {
            var msg = message
            // URL-encoded request parameter dumps are decoded before logging
            if (!TextUtils.isEmpty(msg) && msg!!.startsWith("mapStr")) {

                msg = URLDecoder.decode(msg, "UTF-8")
            }
            Log.d("TUIYOU_OKHTTP", msg);
        }
    }
}
