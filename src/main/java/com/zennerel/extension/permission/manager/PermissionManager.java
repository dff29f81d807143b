/*
 * Decides whether runtime permissions still need to be asked for and, if so, opens
 * PermissionRequestActivity to ask, reporting through an IPermissionRequestCallback. Both shorter
 * requestPermission overloads funnel into the five-argument one. That method stores the callback
 * on the singleton, where getCallback returns it, so a newer request replaces an older one. The
 * callback gets onPermissions when nothing is asked: the skip flag is set, an active app is found,
 * the list is empty, or the device is older than M. It gets onPermissionsAccess with the request
 * code when every permission is already granted. The request and check methods log exceptions
 * instead of throwing them.
 */
package com.zennerel.extension.permission.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.PermissionChecker;

import com.zennerel.extension.common.manager.CommonConfigs;
import com.zennerel.extension.permission.interfaces.IPermissionRequestCallback;
import com.zennerel.extension.permission.ui.PermissionRequestActivity;
import com.zennerel.extension.permission.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Permission请求权限工具类
 */
public class PermissionManager {

    /**
     * Must be volatile so the unlocked read in getInstance never sees a partly built instance.
     */
    private static volatile PermissionManager instance;
    /**
     * Holds the callback from the most recent request. It is overwritten on each call and never
     * cleared here.
     */
    private IPermissionRequestCallback mCallback;

    private PermissionManager() {
    }

    /**
     * Double-checked locking: the fast path skips the lock, and the second check inside it makes
     * two racing threads create one instance.
     */
    public static PermissionManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (PermissionManager.class) {
            if (instance == null) {
                instance = new PermissionManager();
            }
        }
        return instance;
    }

    /**
     * 请求指定权限
     *
     * @param activity        activity
     * @param requestCode     请求code
     * @param needPermissions 需要的权限
     * @param callback        回调
     */
    public void requestPermission(Activity activity, int requestCode, ArrayList<String> needPermissions, IPermissionRequestCallback callback) {
        Logger.log("Request Permission" + " , " + activity + " , Code : " + requestCode + " , Permissions : " + needPermissions);
        try {
            // Passes false for isSkipActive, so the active-app check still applies.
            requestPermission(activity, false, requestCode, needPermissions, callback);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 请求默认权限（外部存储和读取手机状态权限）
     *
     * @param activity    activity
     * @param requestCode 请求code
     * @param callback    回调
     */
    public void requestPermission(Activity activity, int requestCode, IPermissionRequestCallback callback) {
        Logger.log("Request Permission" + " , " + activity + " , Code : " + requestCode);
        try {
            // The list is built from config flags. With both flags on it holds three permissions
            // (storage read and write, plus phone state). With both off it is empty, and the
            // callback gets onPermissions at once.
            ArrayList<String> permissions = new ArrayList<>();
            // 外卡权限
            boolean isRequestExternalStorage = PermissionConfigs.isRequestExternalStorage(activity);
            Logger.log("requestPermission --> isRequestExternalStorage : " + isRequestExternalStorage);
            if (isRequestExternalStorage) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            // READ_PHONE_STATE
            boolean isRequestReadPhone = PermissionConfigs.isRequestReadPhoneState(activity);
            Logger.log("requestPermission --> isRequestReadPhoneState : " + isRequestReadPhone);
            if (isRequestReadPhone) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            requestPermission(activity, false, requestCode, permissions, callback);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * 请求权限：已有权限时直接回调，否则打开授权界面
     *
     * @param activity        activity
     * @param isSkipActive    是否跳过激活判断
     * @param requestCode     请求code
     * @param needPermissions 需要的权限
     * @param callback        回调
     */
    public void requestPermission(Activity activity, boolean isSkipActive, int requestCode, ArrayList<String> needPermissions, IPermissionRequestCallback callback) {
        Logger.log("Request Permission" + " , " + activity + " , isSkipActive : " + isSkipActive + " , Code : " + requestCode + " , Permissions : " + needPermissions);

        try {

            // Stored before any branch, so getCallback returns it even on the early-return paths.
            // A null callback makes the first callback call throw, and that is caught and logged
            // below.
            mCallback = callback;

            // 激活合规开关
            if (isSkipActive) {
                callback.onPermissions();
                return;
            } else {
                // Only when the active-check config is on and CommonConfigs reports an active app
                // is the request skipped. Otherwise it goes on to the permission check.
                boolean isRequestActive = PermissionConfigs.isRequestPermissionActive(activity);
                Logger.log("requestPermission --> requestPermissionActive : " + isRequestActive);
                if (isRequestActive) {
                    boolean hasActiveApp = CommonConfigs.hasActiveApp(activity);
                    Logger.log("requestPermission --> hasActiveApp : " + hasActiveApp);
                    if (hasActiveApp) {
                        callback.onPermissions();
                        return;
                    }
                }
            }

            // A null list throws here and ends in the catch block without any callback.
            String[] permissions = new String[needPermissions.size()];

            for (int i = 0; i < needPermissions.size(); i++) {
                permissions[i] = needPermissions.get(i);
            }

            Logger.log("Request Permission : " + Arrays.toString(permissions));

            // An empty request counts as "nothing to ask" (onPermissions), not as "all granted"
            // (onPermissionsAccess).
            if (permissions.length == 0) {
                callback.onPermissions();
            } else {
                if (checkPermission(activity, permissions)) {
                    callback.onPermissionsAccess(requestCode);
                } else {
                    // Runtime permission prompts exist only from Android M (API 23). Earlier
                    // devices grant at install time, so the callback gets onPermissions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The activity receives the array under "permissions" and the code under
                        // "requestCode". No callback method is called on this path.
                        Intent intent = new Intent(activity, PermissionRequestActivity.class);
                        intent.putExtra("permissions", permissions);
                        intent.putExtra("requestCode", requestCode);
                        activity.startActivity(intent);
                        // Passing 0 for both animations opens the request screen without a
                        // transition.
                        activity.overridePendingTransition(0, 0);
                    } else {
                        callback.onPermissions();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }

    }

    /**
     * 校验权限
     *
     * @param context     context
     * @param permissions permissions
     * @return result
     */
    public boolean checkPermission(Context context, String... permissions) {
        Logger.log("Check Permission" + " , " + Arrays.toString(permissions));
        try {
            for (String permission : permissions) {
                // PermissionChecker from androidx also takes app-op state into account, not just
                // the manifest grant. The first permission not granted returns false, and an empty
                // array returns true.
                if (PermissionChecker.checkSelfPermission(context, permission) != PermissionChecker.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            Logger.error(e);
        }
        // Reached only after an exception, so a failed check reads as "not granted".
        return false;
    }

    /**
     * Null before any request has been made on this instance.
     */
    public IPermissionRequestCallback getCallback() {
        return mCallback;
    }

}
