/*
 * Each log call builds its tag from the current stack trace, so every line names its caller
 * without the caller passing a tag.
 */
package com.talrovik.nanguai.tuiyou.utils

import android.util.Log

/**
 * Log lines tagged with the calling class and method; nothing is printed while debug is false.
 */
object Logger {

    /**
     * Public and mutable; setting it to false silences every method here, errors included.
     */
    var debug = true

    private fun tag(): String {
        // the first frame outside Thread, the VM and this class is the caller
        val element = Thread.currentThread().stackTrace.firstOrNull {
            it.className != Logger::class.java.name && it.className != Thread::class.java.name && !it.className.startsWith("dalvik.")
        } ?: return "Logger"
        return element.className.substringAfterLast('.') + "." + element.methodName + "(" + element.lineNumber + ")"
    }

    @JvmStatic
    fun d() {
        if (debug) Log.d(tag(), "")
    }

    @JvmStatic
    fun d(msg: Any?) {
        if (debug) Log.d(tag(), msg.toString())
    }

    @JvmStatic
    fun d(tag: String, msg: Any?) {
        if (debug) Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun e(msg: Any?) {
        if (debug) Log.e(tag(), msg.toString())
    }

    @JvmStatic
    fun e(t: Throwable) {
        if (debug) Log.e(tag(), t.message, t)
    }
}
