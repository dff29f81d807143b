// Stand-in for the Xiaomi game-center SDK (not served by any registry): sign-in, billing and exit.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * Answers on the main thread, as the real SDK does. Sign-in needs the player's consent first and
 * signs in this device's account with a new session each time; billing answers unpaid (-18003)
 * unless a test sets another answer with setPayResult; exit confirms at once (10001).
 */
public class MiCommplatform {

    public static final int NOT_AGREED = -102;
    public static final int PAY_FAILED = -18003;
    public static final int EXIT_CONFIRMED = 10001;

    private static final MiCommplatform INSTANCE = new MiCommplatform();
    private static int payResult = PAY_FAILED;

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean agreed;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /** Only a test calls this: the answer of the next purchases. */
    public static void setPayResult(int code) {
        payResult = code;
    }

    public void onUserAgreed(Activity activity) {
        agreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (!agreed) {
            main.post(() -> listener.finishLoginProcess(NOT_AGREED, null));
            return;
        }
        String device = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        String uid = String.valueOf(Math.abs(String.valueOf(device).hashCode()));
        MiAccountInfo info = new MiAccountInfo(uid, "mi_" + uid, UUID.randomUUID().toString());
        main.post(() -> listener.finishLoginProcess(0, info));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        boolean valid = agreed && buyInfo.getCpOrderId() != null && !buyInfo.getCpOrderId().isEmpty()
                && buyInfo.getAmount() > 0;
        int code = valid ? payResult : PAY_FAILED;
        main.post(() -> listener.finishPayProcess(code));
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        main.post(() -> listener.onExit(EXIT_CONFIRMED));
    }
}
