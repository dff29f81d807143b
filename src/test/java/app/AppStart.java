/*
 * Drives the app end to end under Robolectric. startStandInServer points the app's hosts at an
 * in-process server unless a host is already given. start then follows each activity of the app
 * from the launcher intent, setting it up, letting it run and answering its consent dialog or
 * permission request. If the game ends up in front, the page's init call goes through the bridge
 * and the reply is printed. Last, the visible text, with the latest showing dialog's, is printed
 * and the front window or that dialog is drawn into a PNG.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import com.zennerel.extension.net.manager.HttpManager;
import com.zennerel.extension.permission.ui.PermissionRequestActivity;

import app.webclient.GameActivity;
import stubserver.StandInServer;

/**
 * The start command (README): runs the app in Robolectric as a phone does, from the manifest's
 * launcher, then prints the activity in front and the text on screen and saves a screenshot.
 * The stand-in server runs in-process and the app's hosts point at it, unless -Dstand.in.host
 * names another. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void startStandInServer() throws Exception {
        // A host given with -D is checked first, so it wins over the in-process server. Port 0
        // lets the server pick a free port, and the base URL it reports goes into the same
        // property.
        if (System.getProperty(HttpManager.STAND_IN_HOST_PROPERTY) == null) {
            StandInServer server = StandInServer.start(0);
            System.setProperty(HttpManager.STAND_IN_HOST_PROPERTY, server.baseUrl());
            System.out.println("Stand-in server: " + server.baseUrl());
        }
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity front = null;
        List<Activity> opened = new ArrayList<>();
        // Starts from the launcher intent and, after each activity is set up, run and answered,
        // asks nextStarted for the next activity of the app. The loop ends when none was started,
        // leaving front as the last one opened.
        for (Intent next = launch; next != null; next = nextStarted(opened)) {
            // The intent's component names the class. asSubclass throws ClassCastException for a
            // class that is not an Activity, and setup() takes it through create, start, resume
            // and visible.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            front = Robolectric.buildActivity(type, next).setup().get();
            opened.add(front);
            run();
            consent(front);
        }
        System.out.println("Activity in front: " + front.getClass().getName());
        if (front instanceof GameActivity) {
            // The page's first bridge call inits the SDK; the reply is what the page receives.
            WebView page = ((GameActivity) front).gameView.webView;
            // The interface object is found by the name it was registered under and reached by
            // reflection. receiveFromWebView is then invoked with a URL, as the page's script
            // would call it.
            Object js = shadowOf(page).getJavascriptInterface("_iceberg_android_js");
            js.getClass().getMethod("receiveFromWebView", String.class).invoke(js, "http://iceberg/init?appId=app1&appKey=key1");
            run();
            System.out.println("SDK init reply to the page: " + shadowOf(page).getLastEvaluatedJavascript());
        }
        View root = front.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        // The dialog's text is added after the activity's text. If the dialog is showing, root
        // switches to the dialog's decor view, so the screenshot below shows the dialog rather
        // than the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
            text.append("[dialog]\n");
            collect(root, text);
        }
        System.out.println("Text on screen:\n" + text);
        File png = new File(System.getProperty("screenshot", "target/screenshot.png"));
        png.getParentFile().mkdirs();
        // createBitmap rejects a width or height of 0, which a view not yet laid out reports, so
        // each is at least 1. Such a view gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Answers the consent screen as a player who agrees: "agree", then every permission granted. */
    private static void consent(Activity front) throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getIdentifier returns 0 when the app has no view id by that name. The click therefore
        // happens only when the id exists and the latest dialog is showing and holds that view.
        int agree = front.getResources().getIdentifier("author_agree_btn", "id", front.getPackageName());
        if (dialog != null && dialog.isShowing() && agree != 0 && dialog.findViewById(agree) != null) {
            dialog.findViewById(agree).performClick();
            run();
        }
        if (front instanceof PermissionRequestActivity) {
            String[] permissions = front.getIntent().getStringArrayExtra("permissions");
            // Every requested permission is granted on the shadow application. The result is then
            // delivered with an all-zero int array, PERMISSION_GRANTED for each entry, under the
            // intent's request code (0 if absent).
            shadowOf(front.getApplication()).grantPermissions(permissions);
            front.onRequestPermissionsResult(front.getIntent().getIntExtra("requestCode", 0), permissions, new int[permissions.length]);
            run();
        }
    }

    /** The next activity of this app that one of the opened ones started (the system's screens aside). */
    private static Intent nextStarted(List<Activity> opened) {
        // getNextStartedActivity removes each intent it returns, so every start is seen once.
        // Intents without a component or for another package are dropped and the scan goes on,
        // through activities in the order they were opened.
        for (Activity activity : opened) {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(activity.getPackageName())) {
                    return next;
                }
            }
        }
        return null;
    }

    /** Runs what the app posted for a few seconds, letting other threads answer meanwhile. */
    private static void run() throws InterruptedException {
        // Thirty rounds of 100 ms main-looper time plus 100 ms real sleep, about three seconds of
        // wall time. Replies from background threads can be posted during a sleep and run on the
        // next idle.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /**
     * Depth-first walk that appends the text of each non-empty TextView, one per line. A view that
     * is not VISIBLE returns at once, so its whole subtree is left out.
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
