// Stand-in for the OAID library that this package repackages (not served by a registry): reads a vendor id provider.
package com.zennerel.extension.common.msa;

import android.content.Context;

/**
 * Whether this device offers an OAID (its vendor's id provider is installed).
 */
public final class DeviceID {

    public static boolean supportedOAID(Context context) {
        return DeviceIdentifier.findProvider(context) != null;
    }
}
