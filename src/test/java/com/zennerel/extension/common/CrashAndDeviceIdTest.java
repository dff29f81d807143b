package com.zennerel.extension.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import com.zennerel.extension.author.PreAuthorApplication;
import com.zennerel.extension.common.crash.LocalCrashHandler;
import com.zennerel.extension.common.manager.CrashManager;
import com.zennerel.extension.common.manager.MsaManager;
import com.zennerel.extension.crashreport.manager.BuglyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * B4 (crash capture and the Bugly join) and B5 (device ids).
 */
@RunWith(RobolectricTestRunner.class)
public class CrashAndDeviceIdTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Bundle metaData() {
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void uncaughtCrashIsKeptForTheNextRun() {
        CrashManager.getInstance().applicationOnCreate(app);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(LocalCrashHandler.getInstance(), handler);

        handler.uncaughtException(new Thread("worker"), new IllegalStateException("boom"));
        String kept = app.getSharedPreferences("ExtensionCommon", 0).getString("CrashData", "");
        assertTrue(kept, kept.contains("Thread : worker") && kept.contains("IllegalStateException: boom"));

        // the next run reads the kept reports once
        LocalCrashHandler.getInstance().init(app);
        assertEquals("", app.getSharedPreferences("ExtensionCommon", 0).getString("CrashData", null));
    }

    @Test
    public void crashManagerReachesBuglyManagerBehindItsSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CrashManager.getInstance().init(activity, "merge-app");
        assertEquals("off by the manifest", null, BuglyManager.getInstance().mActivity);

        metaData().putBoolean("showBugly", true);
        CrashManager.getInstance().init(activity, "merge-app");
        assertSame(activity, BuglyManager.getInstance().mActivity);
    }

    /** A vendor id provider as the device's system offers it. */
    public static class VendorIdProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{"oaid-1234"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void oaidIsReadFromTheDeviceAndKept() throws Exception {
        Robolectric.setupContentProvider(VendorIdProvider.class, "com.vivo.vms.IdProvider");
        PreAuthorApplication.onProxyApplicationCreate(app, app);
        MsaManager.getInstance().initOaId(app);
        for (int i = 0; i < 100 && app.getSharedPreferences("ExtensionCommon", 0).getString("ThirdPartOaId", null) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("{\"OaId\":\"oaid-1234\"}", app.getSharedPreferences("ExtensionCommon", 0).getString("ThirdPartOaId", null));
        assertEquals("oaid-1234", MsaManager.getInstance().getOaId(app));
    }
}
