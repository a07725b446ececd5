// Stand-in for MPAndroidChart's Utils (com.github.mikephil.charting.utils.Utils).
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class Utils {
    private static DisplayMetrics metrics;

    /** init */
    public static void a(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    /** convertDpToPixel: dp as they are until init has run */
    public static float a(float dp) {
        return metrics == null ? dp : dp * metrics.density;
    }
}
