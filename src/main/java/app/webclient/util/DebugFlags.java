package app.webclient.util;

import app.merge.GameConfig;

/** Debug switches of the game shell, taken from the build constants. */
public final class DebugFlags {

    private DebugFlags() {
    }

    public static boolean isDebug() {
        return GameConfig.DEBUG;
    }
}
