/*
 * Adds an edit block that opens an Editor, runs the caller's changes on it and saves them with
 * apply.
 */
package com.talrovik.nanguai.tuiyou

import android.content.SharedPreferences

/**
 * 以下函数均为 SharedPreferences 相关扩展
 *
 */

fun SharedPreferences.edit(action: SharedPreferences.Editor.() -> Unit) {
    val editor = edit()
    action(editor)
    // apply saves asynchronously and reports no success result.
    editor.apply()


}
