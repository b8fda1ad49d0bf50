/*
 * Collects a code from et_code and passes it, trimmed, to onConfirmClickListener. The dialog stays
 * open after confirm, so the caller decides when to dismiss it.
 */
package com.talrovik.nanguai.tuiyou.view.dialog.pdd

import android.app.Dialog
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseActivity
import com.talrovik.nanguai.tuiyou.extension.textIsEmpty
import com.talrovik.nanguai.tuiyou.showToast

class PddIdDialog(val mActivity: BaseActivity)
    : Dialog(mActivity, R.style.dialog_default_style){

    var onConfirmClickListener: ((value: String) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_pdd)
        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            // Empty input shows the field's hint as a toast, and the listener is not called.
            if (findViewById<EditText>(R.id.et_code).text.textIsEmpty()){
                mActivity.showToast(findViewById<EditText>(R.id.et_code).hint)
                return@setOnClickListener
            }
            onConfirmClickListener?.invoke(findViewById<EditText>(R.id.et_code).text.toString().trim())
        }

    }

    override fun show() {
        super.show()
        // Clearing the field after super.show() makes every opening start empty, even when the
        // same instance is reused.
        findViewById<EditText>(R.id.et_code).setText("")
    }
}
