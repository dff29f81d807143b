/*
 * Launches PreAuthorActivity as the app's launcher entry under Robolectric and drives its consent
 * dialog, permission screen, splash options, exit dialog and treaty page through their views. Most
 * paths end by checking that the game activity is started once and the launcher finishes. The
 * app's SharedPreferences and manifest meta-data steer the flow, and tests change them before
 * launching.
 */
package com.zennerel.extension.author;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import java.time.Duration;

import com.zennerel.extension.author.ui.PreAuthorActivity;
import com.zennerel.extension.author.ui.dialog.exit.ExitDialog;
import com.zennerel.extension.author.ui.dialog.preAuthor.PreAuthorDialog;
import com.zennerel.extension.common.events.HgEventBus;
import com.zennerel.extension.permission.PermissionManagerTest;
import com.zennerel.extension.permission.ui.PermissionRequestActivity;
import com.zennerel.extension.treaty.ui.TreatyDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The consent flow from the launcher, the treaty page from a consent link and the event bus
 * (the flow's event bus channels bound to the activity).
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Held in a field so tearDown can reach whatever activity a test launched.
     */
    private ActivityController<PreAuthorActivity> controller;

    @After
    public void tearDown() {
        // The bus outlives a test, as it outlives an activity: the activity must be destroyed.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    private ActivityController<PreAuthorActivity> launch() {
        // The intent is resolved from the package manager, so the test also proves
        // PreAuthorActivity is the launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(PreAuthorActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start and resume; idle then runs what those posted, such as showing
        // the consent dialog.
        controller = Robolectric.buildActivity(PreAuthorActivity.class, launch).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ShadowDialog returns the last dialog shown; null means none has been shown in this test.
     */
    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, String idName) {
        Context c = dialog.getContext();
        // The view is found by resource name in the dialog's own package, then the looper is
        // drained so the click's posted effects happen.
        dialog.findViewById(c.getResources().getIdentifier(idName, "id", c.getPackageName())).performClick();
        idle();
    }

    /** The permission screen as the system runs it: asked, answered, then its result. */
    private void answerPermissions(Activity from, boolean grant) {
        // openScreen, from PermissionManagerTest, starts the permission activity the flow asked
        // for from this activity.
        PermissionRequestActivity screen = PermissionManagerTest.openScreen(from);
        // The flow and the screen agree on request code 4257, and the screen's own system request
        // uses the same code.
        assertEquals(4257, screen.getIntent().getIntExtra("requestCode", 0));
        String[] permissions = screen.getIntent().getStringArrayExtra("permissions");
        assertEquals(4257, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Consuming the prompt intent here lets assertGameStarted see only the game start.
        shadowOf(screen).getNextStartedActivity(); // the system's permission prompt
        // A fresh int array is all zeros, which is PERMISSION_GRANTED, so only the denied case
        // needs a fill.
        int[] results = new int[permissions.length];
        if (grant) {
            // The shadow application's permission state is set too, so checks made after the
            // result agree with the answer.
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        screen.onRequestPermissionsResult(4257, permissions, results);
        idle();
        // The screen finishes on either answer.
        assertTrue(screen.isFinishing());
    }

    private static void assertGameStarted(Activity activity) {
        // Taking the next started intent and then finding none after it proves the game is started
        // exactly once.
        Intent game = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the game activity is started", game);
        assertEquals("app.webclient.GameActivity", game.getComponent().getClassName());
        assertNull("started once", shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void agreeAsksPermissionsThenStartsTheGame() {
        PreAuthorActivity activity = launch().get();
        Dialog consent = latest();
        assertTrue(consent instanceof PreAuthorDialog);
        assertTrue(consent.isShowing());
        assertFalse("not cancelable", shadowOf(consent).isCancelable());

        click(consent, "author_agree_btn");
        // Agreeing stores the flag that later launches read to skip the dialog, as
        // consentGivenBeforeSkipsTheDialog shows.
        assertTrue(app.getSharedPreferences("ExtensionPreAuthor", 0).getBoolean("hasShowPreAuthor", false));
        assertFalse(consent.isShowing());
        answerPermissions(activity, true);
        assertGameStarted(activity);
    }

    @Test
    public void refusedPermissionsStillStartTheGame() {
        PreAuthorActivity activity = launch().get();
        click(latest(), "author_agree_btn");
        answerPermissions(activity, false);
        // A refusal is reported by toast but does not hold back the game.
        assertEquals("用户已拒绝授予权限", ShadowToast.getTextOfLatestToast());
        assertGameStarted(activity);
    }

    /** The app's manifest meta-data, as a test may change it. */
    public static Bundle metaData() {
        Application app = RuntimeEnvironment.getApplication();
        // This is the live package info Robolectric answers with, so values put in this bundle are
        // seen by the app's later meta-data reads in the same test.
        return shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
    }

    @Test
    public void channelSplashActivityComesBeforeConsent() {
        // Naming a splash activity makes the launcher start it first and hold the consent dialog
        // back.
        metaData().putString("ChannelSplashActivity", "android.app.Activity");
        PreAuthorActivity activity = launch().get();
        assertNull(latest());
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.app.Activity", splash.getComponent().getClassName());
        // Returning the splash's result is what lets the flow go on to consent.
        shadowOf(activity).receiveResult(splash, Activity.RESULT_OK, null);
        idle();
        assertTrue(latest() instanceof PreAuthorDialog);
    }

    @Test
    public void channelSplashActivityThatCannotBeLoadedGoesOnToConsent() {
        // A class name that does not resolve is passed over and the flow goes straight to consent.
        metaData().putString("ChannelSplashActivity", "app.NoSuchSplashActivity");
        launch();
        assertTrue(latest() instanceof PreAuthorDialog);
    }

    @Test
    public void splashImageLeadsToConsent() {
        // the splash image is read from the assets; a missing one would stop the flow here
        metaData().putBoolean("ChannelSplashPng", true);
        launch();
        // The consent dialog appears only after 1600 ms of virtual time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(latest() instanceof PreAuthorDialog);
    }

    @Test
    public void consentGivenBeforeSkipsTheDialog() {
        app.getSharedPreferences("ExtensionPreAuthor", 0).edit().putBoolean("hasShowPreAuthor", true).commit();
        // With consent stored and these three permissions granted, the launcher shows no dialog or
        // permission screen and goes straight to the game.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        PreAuthorActivity activity = launch().get();
        assertNull(latest());
        assertGameStarted(activity);
    }

    @Test
    public void disagreeShowsExitDialogWhichGoesBackToConsent() {
        ActivityController<PreAuthorActivity> controller = launch();
        Dialog consent = latest();
        // Disagreeing swaps the consent dialog for the exit dialog.
        click(consent, "author_disagree_btn");
        Dialog exit = latest();
        assertTrue(exit instanceof ExitDialog);
        assertTrue(exit.isShowing());
        assertFalse(consent.isShowing());
        assertTrue(((TextView) exit.findViewById(app.getResources()
                .getIdentifier("author_content_tv", "id", app.getPackageName()))).getText().length() > 0);

        // Choosing to reconsider shows a new consent dialog.
        click(exit, "author_consider_btn");
        Dialog again = latest();
        assertTrue(again instanceof PreAuthorDialog);
        assertTrue(again.isShowing());
        assertFalse(exit.isShowing());

        // Event bus: once the activity is gone its observers are dropped.
        controller.pause().stop().destroy();
        HgEventBus.get().with("showExit").post(null);
        idle();
        // The latest dialog is unchanged, so the post after destroy showed no exit dialog.
        assertSame(again, latest());
    }

    @Test
    public void eventPostedFromAnotherThreadReachesTheActivity() throws Exception {
        launch();
        // A post from another thread is delivered on the main looper; join and then idle make sure
        // it was queued and then run.
        Thread poster = new Thread(() -> HgEventBus.get().with("showExit").post(null));
        poster.start();
        poster.join();
        idle();
        assertTrue(latest() instanceof ExitDialog);
    }

    @Test
    public void treatyLinkOpensTheTreatyPage() {
        launch();
        Dialog consent = latest();
        TextView content = consent.findViewById(app.getResources()
                .getIdentifier("author_content_tv", "id", app.getPackageName()));
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The consent text holds three clickable links; the second opens the treaty dialog.
        assertEquals(3, links.length);
        links[1].onClick(content);
        idle();

        Dialog treaty = latest();
        assertTrue(treaty instanceof TreatyDialog);
        WebView web = treaty.findViewById(app.getResources().getIdentifier("treaty_web", "id", app.getPackageName()));
        assertEquals("https://m.sdkportal.example/xieyi/88931.html?showBack=0&buoy=1&short_name=&company=",
                shadowOf(web).getLastLoadedUrl());
        // The treaty page loads in a WebView with a JavaScript interface registered as
        // treaty_bridge.
        assertNotNull(shadowOf(web).getJavascriptInterface("treaty_bridge"));

        click(treaty, "treaty_close_img");
        // Closing the treaty returns to the consent dialog, which stayed shown beneath it.
        assertFalse(treaty.isShowing());
        assertTrue(consent.isShowing());
    }
}
