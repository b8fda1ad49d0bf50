/*
 * Captures a view's drawing cache as a bitmap and passes it to a callback that runs on the UI
 * thread.
 */
package com.talrovik.nanguai.tuiyou.utils

import android.graphics.Bitmap
import android.view.View

import com.talrovik.nanguai.tuiyou.TApp

import java.io.ByteArrayOutputStream

object BitMapUtils {

    /**
     * Invalidates the view and then posts the capture to it. The listener receives
     * view.drawingCache exactly as buildDrawingCache left it, with no copy made.
     */
    fun getBitmap(view:View,listener:(bitmap: Bitmap) -> Unit) {
        view.invalidate()
        // The cache is built on the UI thread, where the view is drawn, and the listener runs
        // there too.
        view.post(Runnable {

            // 开启画布缓存
            view.buildDrawingCache()
            TApp.runOnUIThread(Runnable {

                listener(view.drawingCache)

            })
        })
    }


    /**
     * bitmap -> byte[]
     */
    private fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) {
            bmp.recycle()
        }
        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    private fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }
}
