/*
 * A Glide loader for String models that are relative paths. handles accepts the model, getUrl
 * prefixes it with UrlConstant.BASE_URL, and the base class fetches that URL through the GlideUrl
 * stream loader the factory supplies. One ModelCache is shared by every loader the factory builds.
 */
package com.talrovik.nanguai.tuiyou.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelCache
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader
import com.talrovik.nanguai.tuiyou.api.UrlConstant

import java.io.InputStream

/**
 * Loads image paths the server gives without a host ("upload/a.png") from the server's base URL.
 */
class CustomBaseGlideUrlLoader(concreteLoader: ModelLoader<GlideUrl, InputStream>, modelCache: ModelCache<String, GlideUrl>)
    : BaseGlideUrlLoader<String>(concreteLoader, modelCache) {

    override fun getUrl(model: String, width: Int, height: Int, options: Options): String = UrlConstant.BASE_URL + model

    /**
     * Empty strings, URLs with a scheme and absolute paths such as "/sdcard/a.png" are left to
     * other loaders; "upload/a.png" becomes BASE_URL + "upload/a.png".
     */
    override fun handles(model: String): Boolean = model.isNotEmpty() && !model.contains("://") && !model.startsWith("/")

    class Factory : ModelLoaderFactory<String, InputStream> {
        // Keeps up to 150 built GlideUrls, keyed by model, width and height.
        private val modelCache = ModelCache<String, GlideUrl>(150)

        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> =
                CustomBaseGlideUrlLoader(multiFactory.build(GlideUrl::class.java, InputStream::class.java), modelCache)

        override fun teardown() {}
    }
}
