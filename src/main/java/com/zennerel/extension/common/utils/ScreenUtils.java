/*
 * Compares the current configuration's orientation with landscape or portrait; an undefined
 * orientation makes both methods return false.
 */
package com.zennerel.extension.common.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen orientation from the current configuration.
 */
public class ScreenUtils {

    public static boolean isScreenLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isScreenPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
