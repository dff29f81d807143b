package com.zennerel.extension.common.utils;

import android.content.Context;

/**
 * Looks resources up by name in the host app's package. A name that is not found gives id 0.
 */
public class ResourceHelper {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static int getColorId(Context context, String name) {
        return getId(context, name, "color");
    }

    /**
     * The colour value (ARGB) of the named colour resource; 0 (transparent) for a name not found,
     * as the one-tap login page's blank colour names are.
     */
    public static int getColor(Context context, String name) {
        int id = getColorId(context, name);
        return id == 0 ? 0 : context.getResources().getColor(id);
    }

    /**
     * The named dimension in pixels.
     */
    public static int getDimen(Context context, String name) {
        return context.getResources().getDimensionPixelSize(getId(context, name, "dimen"));
    }

    public static String getString(Context context, String name) {
        return context.getResources().getString(getStringId(context, name));
    }
}
