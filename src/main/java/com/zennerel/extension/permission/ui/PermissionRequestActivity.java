/*
 * Asks the system for the permissions named in its launching Intent and reports the outcome to the
 * callback held by PermissionManager. The names and request code come from the Intent extras in
 * initData. The result comes back through onRequestPermissionsResult, which checks the stored
 * names again, reports either access or the list of refused names, and then finishes with no
 * transition. If no names were passed, the callback's onPermissions is called instead and no
 * request is made.
 */
package com.zennerel.extension.permission.ui;

import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.zennerel.extension.common.ui.base.activity.BaseActivity;
import com.zennerel.extension.common.utils.SharedPreferencesUtils;
import com.zennerel.extension.permission.manager.PermissionManager;
import com.zennerel.extension.permission.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RequiresApi(api = Build.VERSION_CODES.M)
public class PermissionRequestActivity extends BaseActivity {

    /**
     * Read from the "permissions" extra; when it is null, initData takes the onPermissions path
     * and no request is made.
     */
    private String[] requestPermissions;
    /**
     * Used both to start the request and to match the result that comes back; it falls back to a
     * fixed default when the caller omits the extra.
     */
    private int requestPermissionCode;

    @Override
    protected int initLayoutId() {
        return loadLayout("permission_activity_request");
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        try {
            requestPermissions = getIntent().getStringArrayExtra("permissions");
            requestPermissionCode = getIntent().getIntExtra("requestCode", 1010101010);
            Logger.log("Permission : " + Arrays.toString(requestPermissions));
            if (requestPermissions != null) {
                // Sets the "hasActiveApp" flag in the "ExtensionCommon" cache before the system
                // permission prompt is raised.
                SharedPreferencesUtils.saveCacheData(this, "ExtensionCommon", "hasActiveApp", true);
                requestPermissions(requestPermissions, requestPermissionCode);
            } else {
                PermissionManager.getInstance().getCallback().onPermissions();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.log("onRequestPermissionsResult , " + requestCode + " , " + Arrays.toString(permissions));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Results carrying any other request code are ignored.
            if (requestCode == requestPermissionCode) {
                // Decides by asking PermissionManager about the stored names, not by reading
                // grantResults.
                if (PermissionManager.getInstance().checkPermission(this, requestPermissions)) {
                    PermissionManager.getInstance().getCallback().onPermissionsAccess(requestPermissionCode);
                } else {
                    // Collects each stored name that fails the single-name check, in request
                    // order; for example, a request for camera and microphone where only the
                    // camera is granted reports just the microphone.
                    List<String> deniedPermissions = new ArrayList<>();
                    for (String permission : requestPermissions) {
                        if (!PermissionManager.getInstance().checkPermission(this, permission)) {
                            deniedPermissions.add(permission);
                        }
                    }
                    PermissionManager.getInstance().getCallback().onPermissionsRefused(requestCode, deniedPermissions);
                }
                finish();
                // Zero enter and exit animations, so the activity closes without a visible
                // transition.
                overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
