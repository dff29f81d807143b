/*
 * Static helpers that write info, warning and debug entries to the Android log under the tag
 * "GameLog".
 */
package app.webclient.util;

import android.util.Log;

/** The game shell's log, under one tag. */
public final class GameLog {

    private static final String TAG = "GameLog";

    private GameLog() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
