/*
 * Changes only the system UI flags of the activity's window decor.
 */
package com.talrovik.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar look of the game screens.
 */
public class StatusBarUtil {

    /**
     * Dark status bar icons and text, for a light status bar (Android 6 and later).
     */
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            // The flag is ORed into the current flags, so other system UI settings stay as they
            // were; below API 23 nothing changes.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
