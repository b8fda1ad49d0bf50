/*
 * Stateless static helpers: dp-to-pixel conversion by display density, a manufacturer check,
 * status bar styling for an activity window, and reading the code and info fields of a JSON
 * answer. The two JSON readers parse the text on every call and never throw; for anything that is
 * not a JSON object they return false or empty text.
 */
package com.Utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.json.JSONObject;

/**
 * Small helpers of the games module: dp to px, the MIUI check, the status bar, and reading the
 * {code, info} envelope of a raw answer.
 */
public class Utils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static boolean isMIUI() {
        // Compares only the device manufacturer string, ignoring case; nothing else about the
        // system is checked.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Lays the screen out under the status bar. The bar takes the theme's dark primary colour,
     * or else is transparent (withoutUseStatusBarColor) or a light shade.
     */
    public static void setStatusBar(Activity activity, boolean useThemeStatusBarColor, boolean withoutUseStatusBarColor) {
        // Setting the status bar colour and drawing system bar backgrounds need API 21, so older
        // devices are left untouched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag has to be cleared, or setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Layout-fullscreen lets content draw under the bar, so the screen's layout must leave
        // room for the bar itself.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        if (useThemeStatusBarColor) {
            TypedValue value = new TypedValue();
            activity.getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, value, true);
            window.setStatusBarColor(value.data);
        } else {
            // Transparent is used when withoutUseStatusBarColor is true; otherwise the fixed shade
            // is used.
            window.setStatusBarColor(withoutUseStatusBarColor ? Color.TRANSPARENT : 0x33000000);
        }
    }

    /** True when the answer is a JSON object whose code is "200". */
    public static boolean isBaseBeanOk(String body) {
        try {
            // optString returns "" for a missing code and turns a numeric 200 into "200", so both
            // the string and the number pass. A null body or invalid JSON is caught and gives
            // false.
            return "200".equals(new JSONObject(body).optString("code"));
        } catch (Exception e) {
            return false;
        }
    }

    /** The info text of the answer, empty when there is none. */
    public static String getBaseBeanInfo(String body) {
        try {
            // A missing info key and unparsable text both come back as "", so callers can't tell
            // them apart.
            return new JSONObject(body).optString("info");
        } catch (Exception e) {
            return "";
        }
    }
}
