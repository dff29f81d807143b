// Stand-in for the OAID library that this package repackages (not served by a registry): reads a vendor id provider.
package com.zennerel.extension.common.msa;

import android.app.Application;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Reads the OAID from the vendor id provider that the device has (a content provider answering
 * with a "value" column); "" when it has none. register keeps the application context and
 * getOAID keeps the last id read.
 */
public final class DeviceIdentifier {

    private static final String[][] PROVIDERS = {
            // authority, uri, selection argument
            {"com.vivo.vms.IdProvider", "content://com.vivo.vms.IdProvider/IdentifierId/OAID", null},
            {"com.meizu.flyme.openidsdk", "content://com.meizu.flyme.openidsdk/", "oaid"},
    };

    private static Context sContext;
    private static volatile String sOaid;

    public static void register(Application application) {
        sContext = application;
    }

    static String[] findProvider(Context context) {
        Context ctx = context != null ? context : sContext;
        if (ctx == null) {
            return null;
        }
        for (String[] provider : PROVIDERS) {
            ContentProviderClient client = ctx.getContentResolver().acquireContentProviderClient(provider[0]);
            if (client != null) {
                client.release();
                return provider;
            }
        }
        return null;
    }

    public static String getOAID(Context context) {
        if (!TextUtils.isEmpty(sOaid)) {
            return sOaid;
        }
        String[] provider = findProvider(context);
        if (provider == null) {
            return "";
        }
        Context ctx = context != null ? context : sContext;
        String[] args = provider[2] == null ? null : new String[]{provider[2]};
        try (Cursor cursor = ctx.getContentResolver().query(Uri.parse(provider[1]), null, null, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("value");
                String value = index < 0 ? null : cursor.getString(index);
                sOaid = value == null ? "" : value;
                return sOaid;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
