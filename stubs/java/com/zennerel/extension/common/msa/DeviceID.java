// Stand-in for the OAID library that this package repackages (not served by a registry) and the device's id service behind it.
package com.zennerel.extension.common.msa;

import android.content.Context;

/**
 * Whether this device offers an OAID.
 */
public final class DeviceID {

    public static boolean supportedOAID(Context context) {
        return !DeviceIdentifier.getOAID(context).isEmpty();
    }
}
