/*
 * The confirm label and whether cancel shows are kept in fields, so the setters can be called
 * before or after the dialog is shown. updateButtons copies those fields onto the views, and
 * onCreate runs it once the layout exists. Either button goes through choose, which closes the
 * dialog and then reports the choice.
 */
package com.talrovik.nanguai.tuiyou.view.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.talrovik.nanguai.tuiyou.R

/**
 * A notice with a title, the message and 确定 / 取消; either button closes it and tells the listener
 * which one was chosen.
 */
class CommonToastWithTitleDialog(context: Context?, private val msg: String?) :
    Dialog(context!!, R.style.dialog_default_style) {

    interface onOkclickListener {
        fun onClick(isYes: Boolean)
    }

    private var listener: onOkclickListener? = null
    private var okText: CharSequence? = null
    private var showCancel = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_toast_with_title)
        findViewById<TextView>(R.id.tv_msg).text = msg
        findViewById<View>(R.id.btn_ok).setOnClickListener { choose(true) }
        findViewById<View>(R.id.btn_cancel).setOnClickListener { choose(false) }
        updateButtons()
    }

    private fun choose(isYes: Boolean) {
        // The dialog closes first and the listener runs after; with no listener set, the buttons
        // only close it.
        dismiss()
        listener?.onClick(isYes)
    }

    private fun updateButtons() {
        // The lookups may return null before onCreate has set the content view; a setter called
        // then only stores its value, and onCreate applies it later.
        findViewById<TextView?>(R.id.btn_ok)?.let { if (okText != null) it.text = okText }
        // GONE rather than INVISIBLE, so the hidden cancel button takes no space in the layout.
        findViewById<View?>(R.id.btn_cancel)?.visibility = if (showCancel) View.VISIBLE else View.GONE
    }

    /**
     * Leaves only the confirm button.
     */
    fun setNoCancel() {
        showCancel = false
        updateButtons()
    }

    fun setOkText(text: CharSequence) {
        okText = text
        updateButtons()
    }

    fun setOnOkclickListener(listener: onOkclickListener) {
        this.listener = listener
    }
}
