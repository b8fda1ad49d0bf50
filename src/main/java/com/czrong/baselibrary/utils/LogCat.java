/*
 * Passes the caller's tag straight to Android Log at debug level; a null message is logged as
 * "null".
 */
package com.czrong.baselibrary.utils;

import android.util.Log;

/**
 * Debug log lines under the caller's tag.
 */
public class LogCat {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
