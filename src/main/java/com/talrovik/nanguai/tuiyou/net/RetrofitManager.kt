/*
 * Builds one shared HTTP client and one ApiService when the object is first used; every caller
 * then gets those same instances.
 */
package com.talrovik.nanguai.tuiyou.net

import com.talrovik.nanguai.tuiyou.api.ApiService
import com.talrovik.nanguai.tuiyou.api.UrlConstant

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one Retrofit client of the app, on UrlConstant.BASE_URL; callers reach it as
 * RetrofitManager.service or RetrofitManager.getService().
 */
object RetrofitManager {

    /**
     * Logs whole request and response bodies through MyHttpLoggingInterceptor; a connection gives
     * up after 10 seconds, reads and writes after 20.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(HttpLoggingInterceptor(MyHttpLoggingInterceptor()).setLevel(HttpLoggingInterceptor.Level.BODY))
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build()

    @JvmField
    val service: ApiService = Retrofit.Builder()
            .baseUrl(UrlConstant.BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)

    fun getService(): ApiService = service
}
