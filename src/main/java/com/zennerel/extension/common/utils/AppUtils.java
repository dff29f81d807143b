/*
 * Builds intents that open the dialer, a QQ chat or WeChat. Each carries NEW_TASK except the
 * WeChat launch that waits for a result. The QQ and WeChat jumps first check that the package is
 * installed.
 */
package com.zennerel.extension.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Opens the dialer, QQ or WeChat. The QQ and WeChat jumps throw ActivityNotFoundException when
 * the app is not installed, so callers can tell the user.
 */
public class AppUtils {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static void jumpToTelephonePage(Context context, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in but places no call, so no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // NEW_TASK allows a non-Activity context, such as the application, to start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jumpToQQ(Context context, String qq) {
        checkInstalled(context, QQ_PACKAGE);
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jumpToWeChat(Context context) {
        context.startActivity(weChatLaunchIntent(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void jumpToWeChatForResult(Activity activity, int requestCode) {
        // No NEW_TASK here, because a result comes back only to an activity started within the
        // same task.
        activity.startActivityForResult(weChatLaunchIntent(activity), requestCode);
    }

    private static Intent weChatLaunchIntent(Context context) {
        checkInstalled(context, WECHAT_PACKAGE);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(WECHAT_PACKAGE);
        // A package that is installed but has no launchable activity yields null, which is also
        // reported as ActivityNotFoundException.
        if (intent == null) {
            throw new ActivityNotFoundException(WECHAT_PACKAGE);
        }
        return intent;
    }

    private static void checkInstalled(Context context, String packageName) {
        try {
            // Flags 0, because only the package's presence matters. NameNotFoundException becomes
            // the unchecked exception that callers catch.
            context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new ActivityNotFoundException(packageName + " is not installed");
        }
    }
}
