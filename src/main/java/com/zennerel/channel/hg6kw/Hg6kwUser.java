/*
 * Adapts the user plugin interface to the channel by forwarding the account calls and most
 * activity lifecycle events to the Hg6kwSdk singleton, which calls Hg6kwChannelSdk. No results
 * come back through these methods; they arrive through the listener that Hg6kwSdk registers in
 * initChannelSdk. realName and onRestoreInstanceState have empty bodies. The support flags declare
 * exit and logout as available and real-name as not.
 */
package com.zennerel.channel.hg6kw;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.zennerel.sdk.interfaces.plugin.IUser;
import com.zennerel.sdk.models.MergeUserExtraData;

public class Hg6kwUser implements IUser {

    @Override
    public void init(Activity activity) {
        // Hg6kwSdk declares no init(Activity), so this call reaches the version it inherits from
        // PluginSdk.
        Hg6kwSdk.getInstance().init(activity);
    }

    @Override
    public void login() {
        Hg6kwSdk.getInstance().login();
    }

    @Override
    public void logout() {
        Hg6kwSdk.getInstance().logout();
    }

    @Override
    public void submitExtraData(MergeUserExtraData mergeUserExtraData) {
        // Hg6kwSdk maps the data type onto one of the channel's extra-data types before
        // submitting.
        Hg6kwSdk.getInstance().submitExtraData(mergeUserExtraData);
    }

    @Override
    public void exit(Activity activity) {
        Hg6kwSdk.getInstance().exit(activity);
    }

    @Override
    public void realName(String jsonParam) {

    }

    /**
     * Returns true because exit and logout both forward to calls that open the channel's own exit
     * and logout flows.
     */
    @Override
    public boolean supportExitMethod() {
        return true;
    }

    @Override
    public boolean supportLogoutMethod() {
        return true;
    }

    /**
     * Returns false, which matches realName above having an empty body.
     */
    @Override
    public boolean supportRealNameMethod() {
        return false;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // Hg6kwSdk drops the activity and hands only the codes and the intent to the channel.
        Hg6kwSdk.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration config) {
        Hg6kwSdk.getInstance().onConfigurationChanged(activity, config);
    }

    @Override
    public void onCreate(Activity activity) {
        Hg6kwSdk.getInstance().onCreate(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        Hg6kwSdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Hg6kwSdk.getInstance().onNewIntent(activity, intent);
    }

    @Override
    public void onPause(Activity activity) {
        Hg6kwSdk.getInstance().onPause(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Hg6kwSdk.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart(Activity activity) {
        Hg6kwSdk.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Hg6kwSdk.getInstance().onResume(activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Hg6kwSdk.getInstance().onSaveInstanceState(activity, outState);
    }

    @Override
    public void onStart(Activity activity) {
        Hg6kwSdk.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Hg6kwSdk.getInstance().onStop(activity);
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Hg6kwSdk.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState, PersistableBundle persistentState) {

    }

}
