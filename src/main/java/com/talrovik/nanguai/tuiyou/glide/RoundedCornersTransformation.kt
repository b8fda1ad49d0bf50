/*
 * A Glide bitmap transformation. It paints the source through a clamped BitmapShader into a
 * same-sized bitmap from the pool, clipped to a rounded rectangle inset by margin. equals,
 * hashCode and the disk cache key all include radius and margin, so Glide caches each pair of
 * values separately.
 */
package com.talrovik.nanguai.tuiyou.glide

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * Rounds the picture's corners with radius px, drawn margin px inside its edges. A radius of at
 * least half the smaller side gives a circle or an oval.
 */
class RoundedCornersTransformation(private val radius: Int, private val margin: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // Uses the source's size, not outWidth and outHeight, so the output keeps the input's
        // dimensions; pixels outside the rounded rectangle stay transparent.
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // The radius is capped at half the inner shorter side. A 100x60 picture with margin 5 and
        // radius 40 gets min(40, (60 - 10) / 2) = 25, so its short ends become full semicircles.
        val r = minOf(radius.toFloat(), (minOf(width, height) - 2 * margin) / 2f)
        Canvas(bitmap).drawRoundRect(RectF(margin.toFloat(), margin.toFloat(), (width - margin).toFloat(), (height - margin).toFloat()), r, r, paint)
        return bitmap
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // This key must change whenever the output would; otherwise Glide reuses a cached result
        // made with other values.
        messageDigest.update("RoundedCornersTransformation(radius=$radius, margin=$margin)".toByteArray(CHARSET))
    }

    override fun equals(other: Any?): Boolean =
            other is RoundedCornersTransformation && other.radius == radius && other.margin == margin

    override fun hashCode(): Int = "RoundedCornersTransformation".hashCode() + radius * 1000 + margin * 10
}
