/*
 * Configures Glide for the app with a fixed-size memory cache, an extra loader for String models
 * and an OkHttp-backed loader for GlideUrl. The @GlideModule annotation lets Glide's annotation
 * processor generate the GlideApp entry point that ImageLoaderUtils uses.
 */
package com.talrovik.nanguai.tuiyou.glide

import android.content.Context

import cc.shinichi.library.glide.progress.ProgressManager

import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule

import java.io.InputStream

import okhttp3.Call

@GlideModule
class CustomAppGlideModule : AppGlideModule() {
    /**
     * glide 单独缓存配置
     *
     * @param context context
     * @param builder builder
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.also {
            // 10L * 1024 * 1024 is 10,485,760 bytes, the size budget of the in-memory resource
            // cache.
            it.setMemoryCache(LruResourceCache(10L * 1024 * 1024))
        }
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // append places this loader after any loaders already registered for String to
        // InputStream.
        registry.append(String::class.java, InputStream::class.java, CustomBaseGlideUrlLoader.Factory())
        // GlideUrl fetches go through the OkHttpClient taken from ProgressManager instead of
        // Glide's default HTTP stack.
        registry.replace(GlideUrl::class.java, InputStream::class.java,
                OkHttpUrlLoader.Factory(ProgressManager.getOkHttpClient() as Call.Factory))
    }

    /**
     * Returning false stops Glide from also scanning AndroidManifest for old-style module
     * declarations.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }
}
