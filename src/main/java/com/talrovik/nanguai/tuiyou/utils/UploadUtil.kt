/*
 * Sends one file as the multipart part "file" to UrlConstant.URL_UPLOADING through a shared
 * OkHttpClient. The reply is parsed into BaseBean with JsonUtils, and its data is returned as
 * text. Every failure turns into "".
 */
package com.talrovik.nanguai.tuiyou.utils

import com.talrovik.nanguai.tuiyou.api.UrlConstant
import com.talrovik.nanguai.tuiyou.mvp.model.bean.BaseBean

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

/**
 * Uploads one picture file to the server, blocking; call it off the main thread.
 */
class UploadUtil {

    /**
     * Returns the URL the server gives the picture, or "" when the file is missing or the upload fails.
     */
    fun uploadPicToWebServer(path: String?): String {
        val file = File(path ?: return "")
        if (!file.isFile) return ""
        val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
                .build()
        return try {
            // execute blocks until the reply arrives; use closes the response even when parsing
            // throws.
            client.newCall(Request.Builder().url(UrlConstant.URL_UPLOADING).post(body).build()).execute().use { response ->
                val bean = JsonUtils.fromJson(response.body()?.string(), BaseBean::class.java)
                // A missing body, an unsuccessful bean or a null data field each give "".
                if (bean != null && bean.isOK()) bean.data?.toString() ?: "" else ""
            }
        } catch (e: Exception) {
            // Network and parse errors both end here; they are logged only while Logger.debug is
            // true.
            Logger.e(e)
            ""
        }
    }

    companion object {
        /**
         * One client serves every instance, so its connection pool is shared; uploads get 60 s to
         * read and to write.
         */
        private val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build()
    }
}
