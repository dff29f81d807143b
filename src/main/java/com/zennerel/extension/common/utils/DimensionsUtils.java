/*
 * Converts between dp and px using the system resources' display density, and reads the screen
 * size in pixels from the given context's resources.
 */
package com.zennerel.extension.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp / px conversions with the system display density, and the screen size in pixels.
 */
public class DimensionsUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest whole number: 10dp at
        // density 2.75 is 27.5, and adding 0.5 gives 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getPhoneWidthPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getPhoneHeightPixels(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
