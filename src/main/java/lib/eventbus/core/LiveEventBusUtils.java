/*
 * Exposes the bus version string read from the core singleton's versionInfo.
 */
package lib.eventbus.core;

public final class LiveEventBusUtils {
    public static String getVersion() {
        return LiveEventBusCore.get().versionInfo.getVersion();
    }
}
