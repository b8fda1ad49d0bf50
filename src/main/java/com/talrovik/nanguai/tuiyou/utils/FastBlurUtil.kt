/*
 * doBlur copies the pixels into an array, blurs them with three rounds of a horizontal then a
 * vertical boxBlur through a scratch array, and writes them back. boxBlur keeps running sums per
 * channel over a sliding window, so its cost doesn't grow with the radius.
 */
package com.talrovik.nanguai.tuiyou.utils

import android.graphics.Bitmap

/**
 * Blur by three passes of a horizontal and a vertical box blur (close to a gaussian blur).
 */
object FastBlurUtil {

    fun doBlur(sentBitmap: Bitmap, radius: Int, canReuseInBitmap: Boolean): Bitmap? {
        if (radius < 1) return null
        // Without reuse the pixels go into a mutable copy and the caller's bitmap is left as it
        // was; a null config falls back to ARGB_8888.
        val bitmap = if (canReuseInBitmap && sentBitmap.isMutable) sentBitmap
        else sentBitmap.copy(sentBitmap.config ?: Bitmap.Config.ARGB_8888, true) ?: return null
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        // The three passes split the radius: radius 10 gives r = 4, a 9-pixel window in each pass.
        val r = radius / 3 + 1
        val tmp = IntArray(w * h)
        repeat(3) {
            boxBlur(pixels, tmp, w, h, r, 1, w)
            boxBlur(tmp, pixels, h, w, r, w, 1)
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
        return bitmap
    }

    /**
     * Blurs every line of src into dst: a line has len pixels step apart, lines start lineStep apart.
     */
    private fun boxBlur(src: IntArray, dst: IntArray, len: Int, lines: Int, r: Int, step: Int, lineStep: Int) {
        val size = 2 * r + 1
        for (line in 0 until lines) {
            val start = line * lineStep
            var a = 0; var red = 0; var g = 0; var b = 0
            for (i in -r..r) {
                // Indexes past either end are clamped to the edge pixel, so the border colour
                // repeats outward.
                val p = src[start + i.coerceIn(0, len - 1) * step]
                a += p ushr 24; red += p shr 16 and 0xff; g += p shr 8 and 0xff; b += p and 0xff
            }
            for (i in 0 until len) {
                dst[start + i * step] = (a / size shl 24) or (red / size shl 16) or (g / size shl 8) or (b / size)
                // Slides the window one place: the pixel leaving at i - r is taken off and the one
                // entering at i + r + 1 is added.
                val out = src[start + (i - r).coerceIn(0, len - 1) * step]
                val inp = src[start + (i + r + 1).coerceIn(0, len - 1) * step]
                a += (inp ushr 24) - (out ushr 24)
                red += (inp shr 16 and 0xff) - (out shr 16 and 0xff)
                g += (inp shr 8 and 0xff) - (out shr 8 and 0xff)
                b += (inp and 0xff) - (out and 0xff)
            }
        }
    }
}
