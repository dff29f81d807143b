/*
 * Logs a fresh account in without binding so the float icon is attached, then drives it with raw
 * touch events dispatched to the icon view, reading FloatViewManager's fields for the screen size,
 * the icon and the hide area. The extra @Before gives the shadow SensorManager an accelerometer
 * and resets the shake state, so shake() can feed readings to whatever listener ShakeSensorManager
 * registered. ChannelAccountApi's red bag status chooses whether a tap opens the red bag dialog or
 * the float web dialog, whose qiqu_float bridge is called directly as the page would.
 */
package com.obnofen.sdk.ui.floatwebview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.obnofen.sdk.manager.FloatViewManager;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.manager.ShakeSensorManager;
import com.obnofen.sdk.ui.ScreenTestSupport;
import com.obnofen.sdk.ui.redbag.RedBagDialog;
import com.obnofen.sdk.ui.widget.FloatHideAreaAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ChannelAccountApi;

/**
 * After login the float icon shows; a tap opens the float window, a drag onto the hide area
 * hides it, a shake brings it back; the float web window's page talks through qiqu_float.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest extends ScreenTestSupport {

    /**
     * Its shadow holds the added accelerometer and delivers the shake readings to registered
     * listeners.
     */
    private SensorManager sensors;

    @Before
    public void accelerometer() {
        sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The shadow sensor manager only lists sensors added to it, so getDefaultSensor in shake()
        // finds this one.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // startSdk resets ShakeSensorManager's sensor manager and registration flag but not this
        // one, and the instance lives across tests.
        ShakeSensorManager.getInstance().isInitPosition = false;
    }

    private static View icon() {
        return FloatViewManager.getInstance().mFloatView;
    }

    private static void touch(int action, float x, float y) {
        // Each event is recycled after dispatch; the idle then runs whatever the touch posted to
        // the main looper.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        icon().dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the icon from the left edge to the middle of the top, where the hide area is. */
    private static void dragToTheHideArea() {
        FloatViewManager floats = FloatViewManager.getInstance();
        // For a 1080-wide, 1920-high screen, the press is at (0, 960) and the move and release at
        // (540, 5).
        touch(MotionEvent.ACTION_DOWN, 0, floats.screenHeight / 2f);
        touch(MotionEvent.ACTION_MOVE, floats.screenWidth / 2f, 5);
        // The hide area is attached only during the drag; after release the manager drops it and
        // sets the field to null.
        assertTrue("the hide area shows while dragging", floats.mFloatHideAreaView.isAttachedToWindow());
        touch(MotionEvent.ACTION_UP, floats.screenWidth / 2f, 5);
        assertNull(floats.mFloatHideAreaView);
    }

    private void shake() throws InterruptedException {
        // Real time, not looper time, passes before the two readings: one at rest, then one with x
        // raised by 40.
        Thread.sleep(2100);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{0, 0, 9.8f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{40, 0, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theIconOpensTheWindowHidesOnTheHideAreaAndAShakeBringsItBack() throws Exception {
        loginWithoutBinding("floater01");
        assertTrue(icon().isAttachedToWindow());

        // startSdk set the red bag status to "1", so the tap opens the red bag dialog.
        tapFloatIcon();
        RedBagDialog window = dialog(RedBagDialog.class);
        assertNotNull("the account's float window (red bag centre)", window);
        click(window, "view_close");
        assertNull(dialog(RedBagDialog.class));

        // The first hide asks through the alert; ticking the box and hiding removes the icon and
        // stops the alert for the next drag.
        dragToTheHideArea();
        FloatHideAreaAlertDialog alert = dialog(FloatHideAreaAlertDialog.class);
        check(alert, "notAlertAnymoreCheckbox");
        click(alert, "hideTextView");
        assertNull(dialog(FloatHideAreaAlertDialog.class));
        assertNull(icon());

        shake();
        assertTrue("a shake shows the icon again", icon().isAttachedToWindow());

        dragToTheHideArea();
        assertNull("not asked again", dialog(FloatHideAreaAlertDialog.class));
        assertNull(icon());
        shake();
        assertNotNull(icon());
    }

    @Test
    public void cancelKeepsTheIconAndAsksAgainNextTime() {
        loginWithoutBinding("floater02");
        dragToTheHideArea();
        FloatHideAreaAlertDialog first = dialog(FloatHideAreaAlertDialog.class);
        // A second drag while the alert is open dismisses it and shows a fresh one.
        dragToTheHideArea();
        assertFalse("a second drag replaces the open alert", first.isShowing());
        // Cancel keeps the icon and leaves the don't-ask box unticked, so the next drag asks
        // again.
        click(dialog(FloatHideAreaAlertDialog.class), "cancelTextView");
        assertTrue(icon().isAttachedToWindow());
        dragToTheHideArea();
        assertNotNull(dialog(FloatHideAreaAlertDialog.class));
    }

    @Test
    public void withoutTheRedBagActivityTheIconOpensTheFloatWebPage() {
        // Set before login so the icon opens the float web page instead of the red bag dialog.
        ChannelAccountApi.setRedBagStatus("0");
        loginWithoutBinding("floater03");
        tapFloatIcon();
        assertNull(dialog(RedBagDialog.class));
        FloatWindowWebViewDialog window = dialog(FloatWindowWebViewDialog.class);
        assertNotNull(window);
        WebView page = view(window, "webview");
        FloatWindowWebViewDialog.FloatWindowJSBridge bridge =
                (FloatWindowWebViewDialog.FloatWindowJSBridge) shadowOf(page).getJavascriptInterface("qiqu_float");

        bridge.toast("来自页面");
        assertEquals("来自页面", ShadowToast.getTextOfLatestToast());
        // The page's JSON turns off auto-login for the last local account, as
        // getLastLoginLocalAccount shows.
        bridge.automaticLogin("{\"userAccount\":\"floater03\",\"isAutoLogin\":false}");
        assertFalse(HgAccountManager.getInstance().getLastLoginLocalAccount().isAutoLogin());

        bridge.switchAccount();
        // One second of looper time lets the switch finish: logout heard, switch flag set, icon
        // removed and the window closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(heard.contains("logout"));
        assertTrue(HgAccountManager.getInstance().switchLoginFlag);
        assertNull(icon());
        assertFalse(window.isShowing());
        bridge.toast("已关闭");
        // The latest toast is still the first one, so the closed window's bridge shows nothing.
        assertEquals("the closed window's bridge is let go", "来自页面", ShadowToast.getTextOfLatestToast());
    }
}
