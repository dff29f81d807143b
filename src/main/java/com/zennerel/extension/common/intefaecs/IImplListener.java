/*
 * Hooks an implementation receives from the host: activity resume, pause and destroy; application
 * and channel SDK startup with an app id; register, login, role, level, payment, logout and exit
 * reports; and the permission-request result callback.
 */
package com.zennerel.extension.common.intefaecs;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface IImplListener {

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityDestroy(Activity activity);

    void applicationOnCreate(Application app, Context context, String appId);

    void channelSdkOnInit(Context context, String appId);


    void registerReport(Context context, String roleId);

    void loginReport(Context context, String id);

    void createRoleReport(Context context, String id);

    void roleLevelReport(Context context, int level);

    void payReport(Context context, String orderId, String id, int price);

    void logoutReport(Context context);

    void exitGameReport(Context context);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
