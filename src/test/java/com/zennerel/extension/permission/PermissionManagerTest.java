/*
 * Checks PermissionManager.requestPermission along each way it can answer. It answers access at
 * once when every default permission is already held, and "none" when asking is switched off.
 * Otherwise it starts PermissionRequestActivity and answers from that screen's
 * onRequestPermissionsResult. The recording callback turns each answer into one string, so a test
 * asserts the exact sequence. openScreen both checks the start intent and runs the screen it
 * names.
 */
package com.zennerel.extension.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zennerel.extension.author.ConsentFlowTest;
import com.zennerel.extension.permission.interfaces.IPermissionRequestCallback;
import com.zennerel.extension.permission.manager.PermissionManager;
import com.zennerel.extension.permission.ui.PermissionRequestActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * PermissionManager.requestPermission, its PermissionRequestActivity and the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    /**
     * The default set, in the order the screen is asked for them.
     */
    private static final String STORAGE_R = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String STORAGE_W = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One entry per callback answer, such as "access 8" or "refused 8
     * [android.permission.READ_PHONE_STATE]" as List.toString prints it.
     */
    private final List<String> calls = new ArrayList<>();
    private final IPermissionRequestCallback callback = new IPermissionRequestCallback() {
        public void onPermissionsAccess(int requestCode) {
            calls.add("access " + requestCode);
        }

        public void onPermissionsRefused(int requestCode, List<String> denied) {
            calls.add("refused " + requestCode + " " + denied);
        }

        public void onPermissions() {
            calls.add("none");
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void grantedOnTheScreenAnswersAccess() {
        PermissionManager.getInstance().requestPermission(activity, 8, callback);
        PermissionRequestActivity screen = openScreen(activity);
        shadowOf(app).grantPermissions(STORAGE_R, STORAGE_W, PHONE);
        // new int[3] is all zeros, which is PERMISSION_GRANTED for each of the three permissions.
        screen.onRequestPermissionsResult(8, new String[]{STORAGE_R, STORAGE_W, PHONE}, new int[3]);
        assertEquals(Arrays.asList("access 8"), calls);
        // the switch that skips the screen next time
        assertEquals(true, app.getSharedPreferences("ExtensionCommon", 0).getBoolean("hasActiveApp", false));
    }

    @Test
    public void partlyGrantedAsksAndReportsOnlyTheRefused() {
        // Storage is granted beforehand, yet openScreen still expects the screen to ask for all
        // three.
        shadowOf(app).grantPermissions(STORAGE_R, STORAGE_W);
        PermissionManager.getInstance().requestPermission(activity, 8, callback);
        PermissionRequestActivity screen = openScreen(activity);
        shadowOf(app).denyPermissions(PHONE);
        // Only the entry marked PERMISSION_DENIED is passed on as refused.
        screen.onRequestPermissionsResult(8, new String[]{STORAGE_R, STORAGE_W, PHONE},
                new int[]{0, 0, PackageManager.PERMISSION_DENIED});
        assertEquals(Arrays.asList("refused 8 [" + PHONE + "]"), calls);
    }

    @Test
    public void allGrantedBeforeAnswersAtOnce() {
        shadowOf(app).grantPermissions(STORAGE_R, STORAGE_W, PHONE);
        // Everything is held beforehand, so access is answered during the call and no screen is
        // started.
        PermissionManager.getInstance().requestPermission(activity, 8, callback);
        assertEquals(Arrays.asList("access 8"), calls);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void skippingActivationAnswersOnceWithoutAsking() {
        // With the flag true and an explicit list, the answer is "none" and nothing is started.
        PermissionManager.getInstance().requestPermission(activity, true, 8, new ArrayList<>(Arrays.asList(PHONE)), callback);
        assertEquals(Arrays.asList("none"), calls);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void activatedAppAnswersOnceWithoutAsking() {
        // Both the RequestPermissionActive meta-data and the hasActiveApp preference are set;
        // commit writes synchronously, so the preference is stored before the request runs.
        ConsentFlowTest.metaData().putBoolean("RequestPermissionActive", true);
        app.getSharedPreferences("ExtensionCommon", 0).edit().putBoolean("hasActiveApp", true).commit();
        PermissionManager.getInstance().requestPermission(activity, 8, callback);
        assertEquals(Arrays.asList("none"), calls);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The PermissionRequestActivity that from started, asking for the default list, running. */
    public static PermissionRequestActivity openScreen(Activity from) {
        // Takes the next started intent off the queue, so each call needs its own start.
        Intent request = shadowOf(from).getNextStartedActivity();
        assertEquals(PermissionRequestActivity.class.getName(), request.getComponent().getClassName());
        // The requested permissions travel as the "permissions" string-array extra, in the default
        // order.
        assertEquals(Arrays.asList(STORAGE_R, STORAGE_W, PHONE), Arrays.asList(request.getStringArrayExtra("permissions")));
        // The screen is built from that same intent and taken through setup, so its result handler
        // runs on a resumed activity.
        return Robolectric.buildActivity(PermissionRequestActivity.class, request).setup().get();
    }
}
