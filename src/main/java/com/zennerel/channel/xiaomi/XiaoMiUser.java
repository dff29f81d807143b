/*
 * Adapts the framework's user interface onto the shared XiaoMiSdk singleton: init, login and exit
 * are forwarded to it, and every other call, including all activity lifecycle hooks, does nothing.
 * The support flags advertise exit only, matching which optional operation actually does work.
 */
package com.zennerel.channel.xiaomi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.zennerel.sdk.interfaces.plugin.IUser;
import com.zennerel.sdk.models.MergeUserExtraData;

public class XiaoMiUser implements IUser {

    /**
     * Hands the activity to the inherited init of XiaoMiSdk; login and exit later use the same
     * singleton, so they share whatever state that call leaves on it.
     */
    @Override
    public void init(Activity activity) {
        XiaoMiSdk.getInstance().init(activity);
    }

    @Override
    public void login() {
        XiaoMiSdk.getInstance().login();
    }

    @Override
    public void logout() {

    }

    /**
     * False because logout() here and in XiaoMiSdk is empty.
     */
    @Override
    public boolean supportLogoutMethod() {
        return false;
    }

    /**
     * True: exit is the one optional method that reaches the SDK, via miAppExit.
     */
    @Override
    public boolean supportExitMethod() {
        return true;
    }

    /**
     * False; realName is empty here as well.
     */
    @Override
    public boolean supportRealNameMethod() {
        return false;
    }

    @Override
    public void realName(String data) {

    }

    @Override
    public void exit(Activity activity) {
        XiaoMiSdk.getInstance().exit(activity);
    }

    @Override
    public void submitExtraData(MergeUserExtraData data) {

    }

    /**
     * The lifecycle hooks below are empty and are not passed on to XiaoMiSdk, whose own hooks are
     * empty too.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }
}
