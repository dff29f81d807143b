/*
 * Keeps one process-wide manager that drives one-tap number login through PhoneNumberAuthHelper.
 * initialize must run first: it stores the config, creates the helper with the application context
 * and posts the environment check to the main thread. startLogin then builds the page through
 * AuthUiConfigurer, installs token and UI-click listeners and requests a login token. SDK results
 * become AuthListener calls for a token, a cancel or a switch of sign-in method. Quitting the
 * page, hiding the loading state and showing toasts are all posted to the main-thread handler.
 */
package app.phone.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;

import app.callback.AuthListener;
import app.callback.Callback;
import app.model.PhoneAuthConfig;

public class PhoneAuthManager {
    public AuthUiConfigurer uiConfigurer;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread the SDK
     * callback arrives on.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to true within this class only, by the listener created in initialize.
     */
    public boolean loginSucceeded = false;
    public PhoneNumberAuthHelper authHelper;
    public Context context;
    public Activity activity;
    public AuthListener listener;
    public PhoneAuthConfig authConfig;
    public PhoneAuthManager() {}

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation once.
     */
    public static class InstanceHolder {
        public static PhoneAuthManager instance = new PhoneAuthManager();
    }

    public static PhoneAuthManager getInstance() {
        return InstanceHolder.instance;
    }

    private void logMessage(String message) {
        Log.e("AliyunPhoneAuth", message);
    }

    /**
     * The listener is told first and the page is closed afterwards. With no listener, the page
     * stays open.
     */
    private void dispatchAuthCancel() {
        if (listener == null) return;
        listener.onAuthCancel();
        this.quitAuthPage();
    }

    private void dispatchTokenSuccess(String token) {
        if (listener == null) return;
        // The token is passed with null as the second argument.
        listener.onTokenSuccess(token, null);
    }

    private void dispatchSignInFailure(int errorCode, String errorMessage) {
        logMessage("onSignInFailure = " + errorMessage);
        // errorMessage is parsed as SDK JSON right away, but the decision is deferred 100 ms on
        // the main thread. A null parse result only hides the loading state.
        TokenRet tokenRet = TokenRet.fromJson(errorMessage);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tokenRet == null) {
                    hideLoading();
                    return;
                }
                // A matching code cancels and closes the page. Any other code only hides the
                // loading state and leaves the page open.
                if (TextUtils.equals(tokenRet.getCode(), "")) {
                    dispatchAuthCancel();
                } else {
                    hideLoading();
                }
            }
        }, 100);
    }

    /**
     * type comes from AuthUiConfigurer: 0 for the phone row, 1 for the account row. The listener
     * is told before the page is quit.
     */
    private void dispatchSignInSwitch(int type) {
        logMessage("登录方式切换：type = " + type);
        if (listener == null) return;
        listener.onSignInSwitch(type);
        this.quitAuthPage();
    }

    public void quitAuthPage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both listeners are detached before quitLoginPage, so later SDK events no longer
                // reach this manager through them.
                authHelper.setUIClickListener(null);
                authHelper.setAuthListener(null);
                authHelper.quitLoginPage();
            }
        });
    }

    public void hideLoading() {
        handler.post(() -> authHelper.hideLoginLoading());
    }

    private void showToast(String message) {
        handler.post(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    public void initialize(Context context, PhoneAuthConfig config) {
        authConfig = config;
        // A null config returns early and leaves authHelper unset. startLogin must only be called
        // after initialize received a non-null config.
        if (authConfig == null)
            return;
        String key = authConfig.getAuthKey();
        logMessage("aliyun auth key = " + (TextUtils.isEmpty(key) ? key : "***"));

        // The application context is kept so the singleton does not hold on to a caller's
        // activity.
        this.context = context.getApplicationContext();
        // This first listener only logs and marks loginSucceeded. startLogin installs its own
        // listener through setAuthListener.
        this.authHelper = PhoneNumberAuthHelper.getInstance(this.context, new TokenResultListener() {
            @Override
            public void onTokenFailed(String ret) {
                logMessage("" + ret);
            }

            @Override
            public void onTokenSuccess(String ret) {
                setLoginSucceeded(true);
                logMessage("" + ret);
            }
        });
        authHelper.setAuthSDKInfo(key);
        handler.post(new Runnable() {
            @Override
            public void run() {
                authHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
            }
        });
    }

    public boolean isLoginSucceeded() {
        return this.loginSucceeded;
    }

    public void setLoginSucceeded(boolean success) {
        this.loginSucceeded = success;
    }

    public void startLogin(Activity activity, AuthListener authListener) {
        listener = authListener;
        this.activity = activity;
        String treaty = authConfig.getTreatyUrl();
        logMessage("user treaty = " + treaty);
        String privacy = authConfig.getPrivacyUrl();
        logMessage("user privacy = " + privacy);
        // The page is configured before the listeners are set and the token is requested.
        uiConfigurer = new AuthUiConfigurer(activity, authHelper);
        uiConfigurer.setTreatyUrl(authConfig.getTreatyUrl());
        uiConfigurer.setPrivacyUrl(authConfig.getPrivacyUrl());
        uiConfigurer.setLogoVisible(authConfig.isLogoVisible());
        uiConfigurer.configureAuthPage(new Callback<Integer>() {
            @Override
            public void accept(Integer integer) {
                dispatchSignInSwitch(integer);
            }
        });

        authHelper.setAuthListener(new TokenResultListener() {
            @Override
            public void onTokenFailed(String ret) {
                logMessage("" + ret);
                dispatchSignInFailure(-1, ret);
            }

            @Override
            public void onTokenSuccess(String ret) {
                logMessage("" + ret);
                try {
                    // If fromJson returns null, getCode throws, and the exception text is routed
                    // to dispatchSignInFailure. Results with a non-matching code are ignored here.
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    if (TextUtils.equals("", tokenRet.getCode())) {
                        String token = tokenRet.getToken();
                        dispatchTokenSuccess(token);
                    }
                } catch (Exception ex) {
                    dispatchSignInFailure(-1, ex.toString());
                }
            }
        });
        authHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonString) {
                // Only the matching click code cancels. Every other UI click code is ignored.
                if (TextUtils.equals(code, "")) {
                    logMessage("");
                    dispatchAuthCancel();
                }
            }
        });
        // Requests the token for this activity with a timeout value of 5000. The result arrives
        // through the listener installed above.
        authHelper.getLoginToken(activity, 5000);
    }
}
