/*
 * A channel account plug-in. It starts from init, then handles login, logout, role data, exit and
 * real-name calls. The on* hooks carry the Activity callbacks of the same names, each with the
 * activity they came from.
 */
package com.zennerel.sdk.interfaces.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.zennerel.sdk.models.MergeUserExtraData;

/**
 * A channel's user plug-in: init, accounts, exit and the activity lifecycle.
 */
public interface IUser {
    void init(Activity activity);

    void login();

    void logout();

    void submitExtraData(MergeUserExtraData data);

    void exit(Activity activity);

    void realName(String data);

    /**
     * The support* queries let a caller ask whether the channel implements exit, logout or
     * real-name before it relies on that method.
     */
    boolean supportExitMethod();

    boolean supportLogoutMethod();

    boolean supportRealNameMethod();

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onWindowFocusChanged(Activity activity, boolean hasFocus);

    void onRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState);
}
