/*
 * OkGo hands convertResponse the raw response; the Gson target type is read from the subclass
 * declaration.
 */
package com.talrovik.nanguai.tuiyou.utils.okgo

import com.google.gson.Gson
import com.lzy.okgo.callback.AbsCallback

import java.lang.reflect.ParameterizedType

import okhttp3.Response

/**
 * Parses the response body with Gson into the type argument the subclass gives JsonCallBack.
 */
abstract class JsonCallBack<T> : AbsCallback<T>() {

    override fun convertResponse(response: Response): T {
        // This works only for a direct subclass that names the type, as in object :
        // JsonCallBack<Foo>().
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        return Gson().fromJson(response.body()?.string(), type)
    }
}
