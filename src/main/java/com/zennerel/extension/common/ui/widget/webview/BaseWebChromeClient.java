/*
 * Handles a WebView's browser callbacks for an activity: it logs console, alert and confirm events
 * when logging is on, hands the view to CrashManager on each progress update, and serves file
 * uploads that pages request. An upload request keeps the page's callback in mUploadMessageArray
 * (the Uri[] form) or mUploadMessage (the single-Uri form), then starts a camera, album, chooser
 * or video activity under one of three request codes. The host must forward the activity result to
 * onActivityResult, which turns the picked or captured file into a Uri and delivers it, or answers
 * null through onReceiveValue. Paths that answer a stored callback then set it to null, and
 * imageName carries the camera file name from launch to result.
 */
package com.zennerel.extension.common.ui.widget.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.zennerel.extension.common.manager.CommonConfigs;
import com.zennerel.extension.common.manager.CrashManager;
import com.zennerel.extension.common.utils.Logger;
import com.zennerel.extension.common.utils.PathUtils;

import java.io.File;

public class BaseWebChromeClient extends WebChromeClient {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; BaseWebView
     * forwards every result here, so the host's own request codes must not reuse these values.
     */
    private final int REQ_CAMERA = 1;
    private final int REQ_CHOOSE = 2;
    private final int VIDEO_REQUEST = 120;
    /**
     * Folder for camera output: openCamera and openFileInput create it if needed, and
     * onActivityResult rebuilds the same path from imageName to find the photo.
     */
    private final String PATH = Environment.getExternalStorageDirectory() + "/DCIM";

    /**
     * Name of the latest camera target file, set just before the camera starts and read when its
     * result arrives; a second launch overwrites it.
     */
    private String imageName;
    /**
     * Pending callback of the single-Uri openFileChooser form, answered once and then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser, which expects an array of Uris.
     */
    private ValueCallback<Uri[]> mUploadMessageArray;

    /**
     * Used to start the picker activities, show the dialog and toast, read the logging switch and
     * build FileProvider Uris.
     */
    protected final Activity mActivity;

    public BaseWebChromeClient(Activity activity) {
        super();
        mActivity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Runs on every progress step, so the view is handed to CrashManager repeatedly while a
        // page loads, before the default handling.
        CrashManager.getInstance().addJavaScriptsCrashReport(view);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (CommonConfigs.isPrintLogger(mActivity)) {
            Logger.log("onCloseWindow");
        }
        super.onCloseWindow(window);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (CommonConfigs.isPrintLogger(mActivity)) {
            Logger.log("onConsoleMessage --> consoleMessage:" + consoleMessage + " , message:" + consoleMessage.message());
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (CommonConfigs.isPrintLogger(mActivity)) {
            Logger.log("onJsAlert --> url:" + url + " , message:" + message + " , result:" + result);
        }
        // False leaves the alert to the WebView's default handling, so logging is the only added
        // effect.
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (CommonConfigs.isPrintLogger(mActivity)) {
            Logger.log("onJsConfirm --> url:" + url + " , message:" + message + " , result:" + result);
        }
        // As with onJsAlert, false keeps the default confirm handling.
        return false;
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (CommonConfigs.isPrintLogger(mActivity)) {
            Logger.log("onShowFileChooser , " + webView + " , " + filePathCallback + " , " + fileChooserParams);
        }
        if (fileChooserParams == null || fileChooserParams.getAcceptTypes() == null
                || fileChooserParams.getAcceptTypes().length <= 0) {
            onReceiveValue();
            filePathCallback.onReceiveValue(null);
        } else if (fileChooserParams.getAcceptTypes()[0].equals("image/*")) {
            // An earlier callback still waiting is answered with null before it is replaced, so
            // that request is not left unanswered.
            if (mUploadMessageArray != null) {
                mUploadMessageArray.onReceiveValue(null);
            }
            mUploadMessageArray = filePathCallback;
            selectImage();
        } else if (fileChooserParams.getAcceptTypes()[0].equals("video/*")) {
            if (mUploadMessageArray != null) {
                mUploadMessageArray.onReceiveValue(null);
            }
            mUploadMessageArray = filePathCallback;
            recordVideo();
        } else if (fileChooserParams.getAcceptTypes()[0].equals("*/*")) {
            if (mUploadMessageArray != null) {
                mUploadMessageArray.onReceiveValue(null);
            }
            mUploadMessageArray = filePathCallback;
            openFileInput();
        } else {
            // Types not matched exactly by the three cases, e.g. "image/png", are refused with
            // null.
            onReceiveValue();
            filePathCallback.onReceiveValue(null);
        }
        // True claims the request; each branch above either answers filePathCallback now or keeps
        // it for onActivityResult.
        return true;
    }

    /**
     * Single-Uri entry point with no accept type; it is handled as an image request.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        Logger.log("openFileChooser , uploadMsg : " + uploadMsg);
        openFileChooser(uploadMsg, "image/*");
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        Logger.log("openFileChooser , " + uploadMsg + " , " + acceptType);
        try {
            if (acceptType.equals("image/*")) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                }
                mUploadMessage = uploadMsg;
                selectImage();
            } else {
                onReceiveValue();
                uploadMsg.onReceiveValue(null);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * The capture hint is logged and otherwise ignored.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        Logger.log("openFileChooser , " + uploadMsg + " , " + acceptType + " , " + capture);
        openFileChooser(uploadMsg, acceptType);
    }

    /**
     * Reached through BaseWebView.onActivityResult. Any result other than RESULT_OK, e.g. the user
     * backing out of the camera, answers the pending upload with null via onReceiveValue.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("onActivityResult --> RequestCode : " + requestCode + " , ResultCode : " + resultCode + " , Intent : " + data);
        try {
            if (resultCode != Activity.RESULT_OK) {
                onReceiveValue();
                return;
            }
            switch (requestCode) {
                case REQ_CAMERA:
                    // The camera was told to write to PATH/imageName, so the result Intent is not
                    // read; handleFile checks that the file really exists.
                    handleFile(new File(PATH, imageName));
                    break;
                case REQ_CHOOSE:
                    if (data == null || data.getData() == null) {
                        // The camera entry of the chooser answers with no data: its photo is in the
                        // file it was given.
                        handleFile(new File(PATH, imageName));
                        break;
                    }
                    Uri uri = data.getData();
                    // PathUtils turns the returned content Uri into a file path; when it cannot,
                    // the upload gets null.
                    String path = PathUtils.getPath(mActivity, uri);
                    if (path == null) {
                        onReceiveValue();
                        break;
                    }
                    // The page receives a file Uri built from the resolved path, not the Uri the
                    // picker returned.
                    handleFile(new File(path));
                    break;
                case VIDEO_REQUEST:
                    // A video result with no upload waiting is dropped.
                    if (mUploadMessage == null && mUploadMessageArray == null) {
                        return;
                    }
                    // Past the early return resultCode is RESULT_OK, so result is the Intent's
                    // Uri, or null when no Intent came back.
                    Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                            : data.getData();
                    // The array callback takes precedence when both are set, and only the one
                    // answered is cleared.
                    if (mUploadMessageArray != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            mUploadMessageArray.onReceiveValue(new Uri[]{result});
                        } else {
                            mUploadMessageArray.onReceiveValue(new Uri[]{});
                        }
                        mUploadMessageArray = null;
                    } else if (mUploadMessage != null) {
                        if (resultCode == Activity.RESULT_OK) {
                            mUploadMessage.onReceiveValue(result);
                        } else {
                            mUploadMessage.onReceiveValue(Uri.EMPTY);
                        }
                        mUploadMessage = null;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // A failure while building the result still answers the pending upload with null.
            e.printStackTrace();
            onReceiveValue();
        }
    }

    /**
     * Offers camera or album in a two-item dialog; item 0 opens the camera and item 1 the album,
     * matching the order of menus. Cancelling the dialog answers the pending upload with null.
     */
    private void selectImage() {
        Logger.log("selectImage");
        try {
            String[] menus = new String[]{"拍摄", "从相册中选择"};
            new AlertDialog.Builder(mActivity)
                    .setOnCancelListener(dialogInterface -> onReceiveValue())
                    .setItems(menus, (dialogInterface, which) -> {
                        switch (which) {
                            case 0:
                                openCamera();
                                break;
                            case 1:
                                openAlbum();
                                break;
                            default:
                                break;
                        }
                    }).show();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Picks one image from external media; the answer comes back as REQ_CHOOSE.
     */
    private void openAlbum() {
        Logger.log("openAlbum");
        try {
            if (hasSdCard()) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                mActivity.startActivityForResult(intent, REQ_CHOOSE);
            }
        } catch (Exception e) {
            Logger.error(e);
            onReceiveValue();
        }
    }

    private void openCamera() {
        Logger.log("openCamera");
        try {
            if (hasSdCard()) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A millisecond count names the file, e.g. a count of 12345 gives "12345.png"
                // under PATH.
                imageName = System.currentTimeMillis() + ".png";
                File file = new File(PATH);
                // The folder must exist before the camera writes into it.
                if (!file.exists()) {
                    file.mkdirs();
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri(new File(PATH, imageName)));
                mActivity.startActivityForResult(intent, REQ_CAMERA);
            }
        } catch (Exception e) {
            Logger.error(e);
            onReceiveValue();
        }
    }

    /**
     * Tests only that external storage is mounted. When it is not, it shows a toast, answers the
     * pending upload with null and returns false, so callers need not answer again.
     */
    private boolean hasSdCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            Toast.makeText(mActivity, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
            onReceiveValue();
            return false;
        }
    }

    /**
     * Answers with null the callback that matches the platform and clears it: the array callback
     * from Lollipop on, the single-Uri one before. Does nothing when that callback is already
     * null.
     */
    private void onReceiveValue() {
        Logger.log("onReceiveValue");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (mUploadMessageArray != null) {
                    mUploadMessageArray.onReceiveValue(null);
                    mUploadMessageArray = null;
                }
            } else {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(null);
                    mUploadMessage = null;
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Delivers file as a file Uri to the callback that matches the platform and clears it. A
     * missing file or a directory fails isFile and gets null instead; with no pending callback it
     * returns without answering.
     */
    private void handleFile(File file) {
        Logger.log("handleFile , " + file);
        try {
            if (file.isFile()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mUploadMessageArray == null) {
                        return;
                    }
                    Uri[] results = new Uri[]{Uri.fromFile(file)};
                    mUploadMessageArray.onReceiveValue(results);
                    mUploadMessageArray = null;
                } else {
                    if (mUploadMessage == null) {
                        return;
                    }
                    Uri value = Uri.fromFile(file);
                    mUploadMessage.onReceiveValue(value);
                    mUploadMessage = null;
                }
            } else {
                onReceiveValue();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Opens a system chooser for any content type, with the camera added as an extra option that
     * writes to PATH/imageName. Both options answer as REQ_CHOOSE, which is why onActivityResult
     * treats an empty result there as a camera photo.
     */
    private void openFileInput() {
        Logger.log("openFileInput");
        try {
            // Unlike openCamera, no extension is added; the name only has to match when the result
            // arrives.
            imageName = String.valueOf(System.currentTimeMillis());
            File file = new File(PATH);
            if (!file.exists()) {
                file.mkdirs();
            }
            Uri origUri = outputUri(new File(PATH, imageName));
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            camera.putExtra(MediaStore.EXTRA_OUTPUT, origUri);
            Intent content = new Intent(Intent.ACTION_GET_CONTENT);
            content.setType("*/*");
            Intent chooser = Intent.createChooser(content, "选择操作");
            // EXTRA_INITIAL_INTENTS puts the camera intent beside the content sources in the
            // chooser.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{camera});
            mActivity.startActivityForResult(chooser, REQ_CHOOSE);
        } catch (Exception e) {
            Logger.error(e);
            onReceiveValue();
        }
    }

    /**
     * Where the camera writes: a content Uri of the app's FileProvider (@xml/common_files_path), as
     * a file Uri may not leave the app from Android 7 on.
     */
    private Uri outputUri(File file) {
        // Needs a FileProvider with authority "<package>.fileprovider" whose paths cover PATH;
        // otherwise getUriForFile throws, and both callers catch that and answer null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Records one video with the camera app; the answer comes back as VIDEO_REQUEST.
     */
    private void recordVideo() {
        Logger.log("recordVideo");
        try {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Quality 1 asks for high quality, and the duration limit is given in seconds.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
            mActivity.startActivityForResult(intent, VIDEO_REQUEST);
        } catch (Exception e) {
            Logger.error(e);
            onReceiveValue();
        }
    }
}
