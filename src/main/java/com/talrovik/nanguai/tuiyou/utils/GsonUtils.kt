/*
 * Thin static wrappers around one shared Gson instance, callable from Java without INSTANCE.
 */
package com.talrovik.nanguai.tuiyou.utils

import com.google.gson.Gson

object GsonUtils {

    private val gson = Gson()

    @JvmStatic
    fun <T> fromJson(json: String?, classOfT: Class<T>): T = gson.fromJson(json, classOfT)

    @JvmStatic
    fun toJson(any: Any?): String = gson.toJson(any)
}
