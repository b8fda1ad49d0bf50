/*
 * Overwrites the density fields of the application's and the activity's display metrics, so
 * layouts sized in dp span the screen as they do on the design. The first call records the system
 * density and font scaled density. Every call then derives new values from the current pixel size
 * and writes the same three values to both metrics. It has to run before the activity inflates its
 * views, because views already measured keep their sizes.
 */
package com.czrong.baselibrary.utils;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

/**
 * Screen adaptation by density: the screen's width (or height) is made to measure as many dp as the
 * 360 x 640 dp design, on the application and on the activity. Font scale is kept.
 */
public class ScreenUtil {
    private static final float DESIGN_WIDTH_DP = 360f;
    private static final float DESIGN_HEIGHT_DP = 640f;

    private static float sDensity;
    private static float sScaledDensity;

    public static void setCustomDensity(Activity activity, Application application, boolean adaptHeight) {
        DisplayMetrics appMetrics = application.getResources().getDisplayMetrics();
        // Recorded once, before anything is overwritten, so the font-scale ratio stays the user's
        // setting on later calls. This relies on the first call seeing untouched metrics.
        if (sDensity == 0) {
            sDensity = appMetrics.density;
            sScaledDensity = appMetrics.scaledDensity;
        }
        // A 1080 px wide screen gives 1080 / 360 = 3.0, so 360 dp spans the full width. With
        // adaptHeight, 640 dp spans heightPixels instead.
        float targetDensity = adaptHeight ? appMetrics.heightPixels / DESIGN_HEIGHT_DP : appMetrics.widthPixels / DESIGN_WIDTH_DP;
        // Keeps the user's font size setting: if scaledDensity was 1.15 times density, it stays
        // 1.15 times the new density.
        float targetScaledDensity = targetDensity * (sScaledDensity / sDensity);
        // dpi is 160 times the density, truncated, so a density of 3.0 gives 480.
        int targetDensityDpi = (int) (160 * targetDensity);

        // The application's metrics change too, so views inflated with that context agree with the
        // activity.
        appMetrics.density = targetDensity;
        appMetrics.scaledDensity = targetScaledDensity;
        appMetrics.densityDpi = targetDensityDpi;

        DisplayMetrics activityMetrics = activity.getResources().getDisplayMetrics();
        activityMetrics.density = targetDensity;
        activityMetrics.scaledDensity = targetScaledDensity;
        activityMetrics.densityDpi = targetDensityDpi;
    }
}
