// Stand-in for the OAID library that this package repackages (not served by a registry) and the device's id service behind it.
package com.zennerel.extension.common.msa;

import android.app.Application;
import android.content.Context;

/**
 * The device's OAID. The device stand-in gives it in the system property "device.oaid"; a device
 * without one has none ("").
 */
public final class DeviceIdentifier {

    public static final String DEVICE_OAID_PROPERTY = "device.oaid";

    public static void register(Application application) {
    }

    public static String getOAID(Context context) {
        return System.getProperty(DEVICE_OAID_PROPERTY, "");
    }
}
