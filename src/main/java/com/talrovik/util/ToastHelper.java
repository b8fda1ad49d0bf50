/*
 * Forwards to the base library's ToastUtils, so this package's toasts all go through one call.
 */
package com.talrovik.util;

import android.content.Context;

import com.czrong.baselibrary.utils.ToastUtils;

/**
 * Short toasts; empty text shows nothing.
 */
public class ToastHelper {

    public static void showToast(Context context, String msg) {
        ToastUtils.showToast(context, msg);
    }
}
