/*
 * Resolves a named folder under the app's cache and always returns some folder.
 */
package com.czrong.baselibrary.utils;

import android.content.Context;

import java.io.File;

/**
 * Folders of the app's own cache.
 */
public class SystemUtil {

    /**
     * The named folder in the app's external cache (the internal cache when there is none),
     * created when missing.
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        // getExternalCacheDir returns null when shared storage isn't available.
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, cacheDir);
        // When the folder can't be created, the internal cache root is returned instead, so
        // callers may get a folder without the cacheDir name.
        if (!dir.exists() && !dir.mkdirs()) {
            dir = context.getCacheDir();
        }
        return dir;
    }
}
