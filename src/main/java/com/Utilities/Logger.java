/*
 * Thin wrappers over Android Log with the fixed tag "Game". String.valueOf logs a null message as
 * the text "null" instead of failing.
 */
package com.Utilities;

import android.util.Log;

/**
 * Log lines of the games module under one tag.
 */
public class Logger {

    private static final String TAG = "Game";

    public static void d() {
        Log.d(TAG, "");
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
