/*
 * Hides the real EditText text with a transparent colour, no cursor, no background and no long
 * press, and draws its own boxes instead. The length filter caps the text at count characters, so
 * onDraw never has more dots to draw than boxes. Each text change both redraws the view and
 * reports the whole current string.
 */
package com.talrovik.nanguai.tuiyou.view.pwd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

/**
 * A 4-digit password field drawn as four boxes with a dot per typed digit; every change is reported
 * to the OnTextChangeListeven.
 */
class PwdEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {

    interface OnTextChangeListeven {
        fun onTextChange(text: String)
    }

    private val count = 4
    private var onTextChangeListeven: OnTextChangeListeven? = null
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = resources.displayMetrics.density
        color = Color.GRAY
    }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }

    init {
        // A fifth digit is dropped by the filter, so the listener never receives a string longer
        // than four characters.
        filters = arrayOf(InputFilter.LengthFilter(count))
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        isCursorVisible = false
        isLongClickable = false
        setTextColor(Color.TRANSPARENT)
        background = null
    }

    fun setOnTextChangeListeven(listener: OnTextChangeListeven) {
        onTextChangeListeven = listener
    }

    /**
     * This goes through setText, so it also reaches onTextChanged and the listener receives an
     * empty string.
     */
    fun clearText() {
        setText("")
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        invalidate()
        onTextChangeListeven?.onTextChange(text?.toString() ?: "")
    }

    override fun onDraw(canvas: Canvas) {
        val gap = resources.displayMetrics.density * 10
        // Boxes are square, sized by the width left after the gaps but never taller than the view.
        // Example: width 300, height 80, density 2 gives gap 20 and (300 − 60) / 4 = 60, so size
        // is 60; then left = (300 − 240 − 60) / 2 = 0 and top = (80 − 60) / 2 = 10.
        val size = minOf((width - gap * (count - 1)) / count, height.toFloat())
        val left = (width - size * count - gap * (count - 1)) / 2
        val top = (height - size) / 2
        val length = text?.length ?: 0
        for (i in 0 until count) {
            val x = left + i * (size + gap)
            canvas.drawRect(x, top, x + size, top + size, boxPaint)
            // The dot radius is an eighth of the box side, drawn at the box centre; boxes past the
            // typed length stay empty.
            if (i < length) canvas.drawCircle(x + size / 2, top + size / 2, size / 8, dotPaint)
        }
    }
}
