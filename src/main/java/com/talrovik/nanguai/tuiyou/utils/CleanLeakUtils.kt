/*
 * Uses reflection to clear fields of the system InputMethodManager that still hold a view
 * belonging to a context that is going away. The caller passes that context; a null context
 * returns at once.
 */
package com.talrovik.nanguai.tuiyou.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import java.lang.reflect.Field

object CleanLeakUtils {
    fun fixInputMethodManagerLeak(destContext: Context?) {
        if (destContext == null) {
            return
        }
        val imm =
            destContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The fields are checked in this order. The loop stops at the first field holding a view
        // from another context, so the fields after it stay untouched.
        val arr = arrayOf("mCurRootView", "mServedView", "mNextServedView")
        var f: Field? = null
        var obj_get: Any? = null
        for (i in arr.indices) {
            var param = arr[i]
            try {
                // Any failure, such as the field not existing on this platform version, is
                // printed, and the loop moves on to the next name.
                f = imm.javaClass.getDeclaredField(param)
                if (f!!.isAccessible == false) {
                    f!!.isAccessible = true
                }
                obj_get = f!![imm]
                // A null or non-View value is skipped without stopping the loop.
                if (obj_get != null && obj_get is View) {
                    var v_get = obj_get as View
                    if (v_get.context === destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f!![imm] = null // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break
                    }
                }
            } catch (t: Throwable) {
                (t as java.lang.Throwable).printStackTrace()
            }
        }
    }
}
