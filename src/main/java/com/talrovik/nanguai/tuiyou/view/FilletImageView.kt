/*
 * Draws the image clipped to the alpha of a mask drawable. The mask is painted into an offscreen
 * layer, and the image is drawn into a second, nested layer whose paint uses SRC_IN. Restoring the
 * layers in order keeps image pixels only where the mask has coverage. Without a mask the view
 * draws as a plain image view.
 */
package com.talrovik.nanguai.tuiyou.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.talrovik.nanguai.tuiyou.R

class FilletImageView : AppCompatImageView {
    private var mask: Drawable? = null
    private var paintMask: Paint

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mask = resources.getDrawable(R.drawable.image_fask_round_bg)
        paintMask = createMaskPaint()
    }

    private fun createMaskPaint(): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true
        // SRC_IN keeps the source (image) only where the destination (mask) already has alpha, and
        // takes on the mask's alpha there.
        val mode: PorterDuffXfermode =
            PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        paint.xfermode = mode
        return paint
    }

    override fun onDraw(canvas: Canvas) {
        if (mask != null) {
            val width: Float = getWidth().toFloat()
            val height: Float = getHeight().toFloat()
            // 创建图层
            canvas.saveLayer(0f, 0f, width, height, null, Canvas.ALL_SAVE_FLAG)
            if (mask != null) {
                // Bounds are reset on every draw, so the mask always matches the current view
                // size.
                mask!!.setBounds(0, 0, width.toInt(), height.toInt())
                // 绘制
                mask!!.draw(canvas)
            }

            // 绘制源图片
            canvas.saveLayer(0f, 0f, width, height, paintMask, Canvas.ALL_SAVE_FLAG)
            // The image is drawn into the inner layer; paintMask's SRC_IN applies only when this
            // layer is merged on restore.
            super.onDraw(canvas)
            // The first restore blends the image layer onto the mask layer, and the second puts
            // the result on the view's canvas. Both restores are needed to balance the two
            // saveLayer calls.
            canvas.restore()
            canvas.restore()
        } else {
            super.onDraw(canvas)
        }
    }
}
