package com.zennerel.extension.permission.interfaces;

import java.util.List;

/**
 * Outcome of PermissionManager.requestPermission: all granted, some refused (the refused ones
 * listed), or nothing to ask (no permission wanted, already active, or an Android that grants at
 * install).
 */
public interface IPermissionRequestCallback {

    void onPermissionsAccess(int requestCode);

    void onPermissionsRefused(int requestCode, List<String> deniedPermissions);

    void onPermissions();
}
