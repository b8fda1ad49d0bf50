/*
 * A Glide bitmap transformation that redraws the source onto an ARGB_8888 bitmap of the same size.
 * It paints the source through a BitmapShader into a rounded rectangle, so the pixels outside the
 * curved corners are left transparent. The radius is converted from dp to pixels once at
 * construction, and that pixel value is used both for drawing and for the disk cache key.
 */
package com.talrovik.nanguai.tuiyou.glide

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

class GlideRoundTransform @JvmOverloads constructor(dp:Int=4) : BitmapTransformation() {

    private var radius: Float

    init {
        // Uses the system display density. For example, a density of 3.0 with the default dp of 4
        // gives a radius of 12 px.
        this.radius = Resources.getSystem().displayMetrics.density * dp
    }

    /**
     * outWidth and outHeight are ignored, so the result always has the source's dimensions.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        return roundCrop(pool, toTransform)
    }

    private fun roundCrop(pool: BitmapPool, source: Bitmap?): Bitmap? {
        if (source == null) return null

        var result: Bitmap? = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        if (result == null) {
            result = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
        }

        val canvas = Canvas(result!!)
        val paint = Paint()
        // A CLAMP shader combined with a rectangle equal to the bitmap bounds maps source pixels
        // one to one. Only the corner areas outside the curve stay unpainted.
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        val rectF = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())
        canvas.drawRoundRect(rectF, radius, radius, paint)
        return result
    }

    /**
     * The class name and the radius are written to the cache key.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Different radii give different keys. For example, a radius of 12.0 appends "12.0" to the
        // class name.
        messageDigest.update((javaClass.name + radius).toByteArray(Charsets.UTF_8))
    }
}
