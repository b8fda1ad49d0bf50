/*
 * Maps a request's Throwable to a Chinese message and an ErrorStatus code by testing its type in a
 * fixed order, and stores both in companion fields before returning the message. Because those
 * fields are shared, errorCode and errorMsg hold whatever the most recent handleException call
 * set.
 */
package com.talrovik.nanguai.tuiyou.net.exception

import com.google.gson.JsonParseException

import com.talrovik.nanguai.tuiyou.utils.Logger

import org.json.JSONException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

import retrofit2.HttpException

/**
 * Turns a request failure into a message for the user; errorCode holds the code of the last one.
 */
class ExceptionHandle {
    companion object {
        var errorCode = ErrorStatus.UNKNOWN_ERROR
        var errorMsg = "请求失败，请稍后重试"

        fun handleException(e: Throwable): String {
            // Every failure is logged before it is classified.
            Logger.e(e)
            if (e is SocketTimeoutException || e is ConnectException || e is UnknownHostException) {
                errorMsg = "网络连接异常"
                errorCode = ErrorStatus.NETWORK_ERROR
            } else if (e is HttpException) {
                // The HTTP status goes into the text: a 500 reply gives 服务器异常(500).
                errorMsg = "服务器异常(" + e.code() + ")"
                errorCode = ErrorStatus.SERVER_ERROR
            } else if (e is JsonParseException || e is JSONException || e is ParseException) {
                errorMsg = "数据解析异常"
                errorCode = ErrorStatus.API_ERROR
            } else if (e is IllegalArgumentException) {
                errorMsg = "参数错误"
                errorCode = ErrorStatus.SERVER_ERROR
            } else {
                errorMsg = "请求失败，请稍后重试"
                errorCode = ErrorStatus.UNKNOWN_ERROR
            }
            return errorMsg
        }
    }
}
