/*
 * Checks that CrashManager installs LocalCrashHandler, which keeps uncaught crash reports in the
 * ExtensionCommon preferences under CrashData and reads them on the next init. It also checks that
 * CrashManager hands the activity to BuglyManager only when the showBugly meta-data flag is set,
 * and that the OAID read through DeviceIdentifier is stored and reused.
 */
package com.zennerel.extension.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.zennerel.extension.author.ConsentFlowTest;
import com.zennerel.extension.author.PreAuthorApplication;
import com.zennerel.extension.common.crash.LocalCrashHandler;
import com.zennerel.extension.common.manager.CrashManager;
import com.zennerel.extension.common.manager.MsaManager;
import com.zennerel.extension.common.msa.DeviceIdentifier;
import com.zennerel.extension.crashreport.manager.BuglyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Crash capture and the Bugly join, and device ids.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashAndDeviceIdTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void uncaughtCrashIsKeptForTheNextRun() {
        CrashManager.getInstance().applicationOnCreate(app);
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // applicationOnCreate makes the handler the default for every thread, so any uncaught
        // exception reaches it.
        assertSame(LocalCrashHandler.getInstance(), handler);

        // Called directly, the handler records the thread name and the exception line without the
        // test thread dying.
        handler.uncaughtException(new Thread("worker"), new IllegalStateException("boom"));
        String kept = app.getSharedPreferences("ExtensionCommon", 0).getString("CrashData", "");
        assertTrue(kept, kept.contains("Thread : worker") && kept.contains("IllegalStateException: boom"));

        // the next run reads the kept reports once
        LocalCrashHandler.getInstance().init(app);
        // After the read, CrashData is left as an empty string rather than removed.
        assertEquals("", app.getSharedPreferences("ExtensionCommon", 0).getString("CrashData", null));

        // a kept report with a comma in its text is read back whole and kept as it was
        String report = "Time : 2024-05-01 10:00:00\nThread : main\njava.lang.IllegalStateException: boom, again\n";
        // Reports are kept as a bracketed list; this one is written as a single-entry list.
        app.getSharedPreferences("ExtensionCommon", 0).edit().putString("CrashData", "[" + report + "]").commit();
        LocalCrashHandler.getInstance().init(app);
        handler.uncaughtException(new Thread("worker"), new IllegalStateException("next"));
        kept = app.getSharedPreferences("ExtensionCommon", 0).getString("CrashData", "");
        // The old report appears whole between list separators, with the new report's Time line
        // after it, so reading did not split it at its inner comma.
        assertTrue(kept, kept.contains(", " + report + ", Time : "));
    }

    @Test
    public void crashManagerReachesBuglyManagerBehindItsSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CrashManager.getInstance().init(activity, "merge-app");
        // With the manifest flag absent, init never hands the activity to BuglyManager.
        assertEquals("off by the manifest", null, BuglyManager.getInstance().mActivity);

        // metaData edits the live manifest meta-data, so the second init sees the flag.
        ConsentFlowTest.metaData().putBoolean("showBugly", true);
        CrashManager.getInstance().init(activity, "merge-app");
        assertSame(activity, BuglyManager.getInstance().mActivity);
    }

    @Test
    public void oaidIsReadFromTheDeviceAndKept() throws Exception {
        // The OAID is taken from the DeviceIdentifier property set here.
        System.setProperty(DeviceIdentifier.DEVICE_OAID_PROPERTY, "oaid-1234");
        PreAuthorApplication.onProxyApplicationCreate(app, app);
        MsaManager.getInstance().initOaId(app);
        // The id is stored asynchronously, so the test polls up to 100 times at 50 ms, about five
        // seconds.
        for (int i = 0; i < 100 && app.getSharedPreferences("ExtensionCommon", 0).getString("ThirdPartOaId", null) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("{\"OaId\":\"oaid-1234\"}", app.getSharedPreferences("ExtensionCommon", 0).getString("ThirdPartOaId", null));
        // After the property is cleared getOaId still returns the id, so it comes from the stored
        // copy.
        System.clearProperty(DeviceIdentifier.DEVICE_OAID_PROPERTY);
        assertEquals("oaid-1234", MsaManager.getInstance().getOaId(app));
    }
}
