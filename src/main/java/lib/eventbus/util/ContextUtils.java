package lib.eventbus.util;

import android.content.Context;

/**
 * Keeps the application context the bus was initialised with.
 */
public final class ContextUtils {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        return sContext;
    }
}
