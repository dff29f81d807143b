/*
 * Opens the user privacy treaty over a PreAuthorActivity, then drives the treaty dialog's web view
 * clients directly. The web view client is checked for sending non-web schemes to other apps while
 * loading web links itself. The chrome client is checked for answering the page's file input,
 * either through a system chooser or through a camera and album menu. Picks from either come back
 * as activity results to the host activity. Each file-input path is expected to call its callback
 * exactly once, with a URI or with null.
 */
package com.zennerel.extension.treaty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.zennerel.extension.author.ui.PreAuthorActivity;
import com.zennerel.extension.common.ui.widget.webview.BaseWebChromeClient;
import com.zennerel.extension.treaty.manager.TreatyManager;
import com.zennerel.extension.treaty.models.TreatyType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The web view helpers under a treaty page (opening it is in ConsentFlowTest): links to other apps,
 * the page's file input through the host activity's results.
 */
@RunWith(RobolectricTestRunner.class)
public class TreatyWebViewTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tearDown can take the host activity through pause, stop and destroy.
     */
    private ActivityController<PreAuthorActivity> controller;
    private PreAuthorActivity activity;
    private WebView web;

    @Before
    public void setUp() {
        // the treaty opens over the consent dialog, as its links open it
        controller = Robolectric.buildActivity(PreAuthorActivity.class).setup();
        activity = controller.get();
        TreatyManager.getInstance().showTreaty(activity, TreatyType.USER_PRIVACY);
        // The looper is idled so the treaty dialog is showing before its web view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The web view is found by the resource name treaty_web in the app's package, resolved at
        // run time.
        web = ShadowDialog.getLatestDialog().findViewById(app.getResources()
                .getIdentifier("treaty_web", "id", app.getPackageName()));
    }

    @After
    public void tearDown() {
        // Ends the host activity's lifecycle after each test so it does not stay resumed.
        controller.pause().stop().destroy();
    }

    @Test
    public void otherSchemesGoToTheirApp() {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://pay?x=1"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://pay?x=1", view.getDataString());

        // An https link is loaded by the web view itself and starts no activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://m.sdkportal.example/next");
        assertEquals("https://m.sdkportal.example/next", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Minimal chooser parameters: open mode, the one given accept type, no capture, and null
     * title, hint and createIntent.
     */
    private static WebChromeClient.FileChooserParams accepting(String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{type}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
    }

    @Test
    public void fileInputGetsThePhotoTakenFromTheChooser() throws Exception {
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, accepting("*/*")));
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser's first initial intent is the camera, told to write to a content URI.
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());

        // the camera writes its photo where it was told, and answers with no data
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/" + output.getLastPathSegment());
        // One byte is written to the DCIM file named by the URI's last segment, so the photo
        // exists where the camera would have saved it.
        Files.write(photo.toPath(), new byte[]{1});
        // The camera answers OK with null data; the answer is the file: URI of that photo, not the
        // content URI given to the camera.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(photo), answers.get(0)[0]);
    }

    @Test
    public void fileInputGetsThePickedImage() throws Exception {
        // External storage is set to mounted before the menu is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // a plain input, which the client picks nothing for, is answered with nothing
        assertTrue(chrome.onShowFileChooser(web, callback, accepting("")));
        // Answered during the call with null, and removed so later counts start from zero.
        assertEquals(1, answers.size());
        assertNull(answers.remove(0));
        assertTrue(chrome.onShowFileChooser(web, callback, accepting("image/*")));
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        // Item 1 is the album entry; clicking it and idling starts the pick for result.
        assertEquals("从相册中选择", items.getAdapter().getItem(1));
        items.performItemClick(items.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick targets the external images content URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        File picked = File.createTempFile("picked", ".png");
        // The data URI the album returns is passed on as the single answer.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(1, answers.size());
        assertEquals(Uri.fromFile(picked), answers.get(0)[0]);
        // The activity result reaches only the file input; the menu is still the latest dialog, so
        // nothing new was opened.
        assertSame("the result does not restart the consent flow", menu, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fileInputIsAnsweredWhenNothingCanBePicked() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> callback = answers::add;
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // the album answers with no data
        assertTrue(chrome.onShowFileChooser(web, callback, accepting("image/*")));
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // An OK result with null data is still answered once, with null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(1, answers.size());
        assertNull(answers.get(0));

        // no camera app takes the photo
        shadowOf(app).checkActivities(true);
        // With unresolvable intents refused, choosing item 0 cannot start the camera, and the
        // input is answered with null.
        assertTrue(chrome.onShowFileChooser(web, callback, accepting("image/*")));
        shadowOf(Looper.getMainLooper()).idle();
        items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, answers.size());
        assertNull(answers.get(1));

        // an older web view's input of another type is answered with nothing
        List<Uri> older = new ArrayList<>();
        ((BaseWebChromeClient) chrome).openFileChooser(older::add, "video/*");
        assertEquals(1, older.size());
        assertNull(older.get(0));
    }
}
