package app.common;

import android.content.Context;
import android.content.pm.PackageManager;

/** The installed version of this app, from its package info. */
public final class AppVersion {

    private AppVersion() {
    }

    /** The version code of the installed package, or 0 when the package info can't be read. */
    @SuppressWarnings("deprecation")
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
