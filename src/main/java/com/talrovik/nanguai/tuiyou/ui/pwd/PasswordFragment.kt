/*
 * Checks a four-character entry against the password stored in SPUtils under
 * Constants.APP_PASSWORD. The text-change listener set in initView drives every check. A match
 * hides the keyboard and calls the onPasswordSuccess callback the host supplies; a mismatch adds
 * to errorCount and runs the shake-then-clear feedback. Every third miss opens a dialog pointing
 * to the feedback screen, but only while showErrorHint is still true. The field is emptied on
 * resume and the keyboard hidden on pause.
 */
package com.talrovik.nanguai.tuiyou.ui.pwd

import android.content.DialogInterface
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import androidx.appcompat.app.AlertDialog
import com.talrovik.nanguai.tuiyou.Constants
import com.talrovik.nanguai.tuiyou.R
import com.talrovik.nanguai.tuiyou.base.BaseFragment
import com.talrovik.nanguai.tuiyou.hideKeyboard
import com.talrovik.nanguai.tuiyou.showToast
import com.talrovik.nanguai.tuiyou.ui.publish.FeedbackActivity
import com.talrovik.nanguai.tuiyou.utils.Logger
import com.talrovik.nanguai.tuiyou.utils.SPUtils
import com.talrovik.nanguai.tuiyou.view.pwd.PwdEditText
import kotlinx.android.synthetic.main.fragment_password.*

class PasswordFragment : BaseFragment() {

    // Misses since the hint dialog last showed; it is reset to zero only when that dialog opens,
    // so after the hint is turned off it simply keeps growing.
    var errorCount = 0
    // Text from the previous listener call, so the same four characters arriving twice in a row
    // are not checked or counted twice.
    var oldText: String? = null
    // Set by the host; if it is left null, a correct entry only hides the keyboard.
    var onPasswordSuccess: (() -> Unit)? = null

    // Cleared by either dialog button, after which further misses never bring the dialog back;
    // dismissing the dialog any other way leaves it true.
    var showErrorHint = true

    companion object {
        fun getInstance(): PasswordFragment {
            val fragment = PasswordFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun lazyLoad() {
    }

    override fun initView() {
        et_password.setOnTextChangeListeven(object : PwdEditText.OnTextChangeListeven {
            override fun onTextChange(s: String) {
                // A cleared field sets oldText to an empty string in between, so typing "1234",
                // clearing, and typing "1234" again is checked a second time.
                if (s.length == 4 && s != oldText) {
                    if (s == SPUtils.getString(Constants.APP_PASSWORD)) {
                        hideKeyboard(et_password)
                        onPasswordSuccess?.invoke()
                    } else {
                        errorCount++
                        Logger.d("errorCount=$errorCount")
                        onPasswordError()
                        // The third, sixth and later multiples of three misses open the dialog,
                        // because the count restarts from zero each time it opens.
                        if (errorCount >= 3 && showErrorHint) {
                            showErrorHintDialog()
                            errorCount = 0
                        }
                    }
                }
                // Recorded on every call, including partial and unchanged text.
                oldText = s
            }
        })
    }

    private fun showErrorHintDialog() {
        val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {//Yes button clicked
                    dialog.dismiss()
                    FeedbackActivity.start(mActivity, FeedbackActivity.TYPE_PASSWORD)
                    showErrorHint = false
                }
                DialogInterface.BUTTON_NEGATIVE -> {//No button clicked
                    dialog.dismiss()
                    showErrorHint = false
                }
            }
        }
        val builder = AlertDialog.Builder(mActivity)
        builder.setTitle("忘记密码？")
                .setMessage("请通过“意见反馈”上传身份证正反面，并说明您的情况，客服确认您的身份证后，会帮助您重置密码。")
                .setPositiveButton(R.string.confirm, dialogClickListener)
                .setNegativeButton(R.string.cancel, dialogClickListener).create().show()
    }

    private fun onPasswordError() {
        val shakeAnimation = shakeAnimation(3)
        shakeAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                // The field is cleared only after the shake ends, so the wrong digits stay visible
                // while it moves.
                et_password.clearText()
            }

            override fun onAnimationStart(animation: Animation) {

            }

        })
        et_password.startAnimation(shakeAnimation)
        showToast("输入密码错误")
    }

    fun shakeAnimation(CycleTimes: Int): Animation? {
        val translateAnimation = TranslateAnimation(0f, 10f, 0f, 10f)
        // With three cycles, the 10-pixel diagonal shift swings back and forth three times within
        // the 500 ms.
        translateAnimation.interpolator = CycleInterpolator(CycleTimes.toFloat())
        translateAnimation.duration = 500
        return translateAnimation
    }

    override fun onResume() {
        super.onResume()
        // Every return to this screen starts from an empty field.
        et_password.clearText()
    }

    override fun onPause() {
        super.onPause()
        hideKeyboard(et_password)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_password
    }
}
