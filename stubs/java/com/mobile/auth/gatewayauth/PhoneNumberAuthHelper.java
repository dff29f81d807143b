// Stand-in for the carrier number-auth SDK, which no registry serves: the number is the SIM's own (TelephonyManager line 1), and the login page hands back a token "tok-<number>" that the stand-in server maps to that phone's account.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers with result codes as the SDK's callers compare them: a token and a cancel by the user
 * come with code ""; the environment check succeeds when the SIM has a number. The key is kept, not
 * checked.
 */
public class PhoneNumberAuthHelper {

    public static final int SERVICE_TYPE_LOGIN = 2;
    static final String CODE_SUCCESS = "";
    static final String CODE_CANCEL = "";
    static final String CODE_FAILED = "unavailable";
    public static final String TOKEN_PREFIX = "tok-";

    private static PhoneNumberAuthHelper instance;

    private Context appContext;
    private TokenResultListener tokenListener;
    private AuthUIControlClickListener clickListener;
    private AuthRegisterXmlConfig xmlConfig;
    private AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
    private Dialog page;
    private Button loginButton;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper();
        }
        instance.appContext = context.getApplicationContext();
        instance.tokenListener = listener;
        return instance;
    }

    /** The SDK's key; the stand-in checks none. */
    public void setAuthSDKInfo(String info) {
    }

    public void setAuthListener(TokenResultListener listener) {
        tokenListener = listener;
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        clickListener = listener;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        xmlConfig = config;
    }

    public void removeAuthRegisterXmlConfig() {
        xmlConfig = null;
    }

    public void removeAuthRegisterViewConfig() {
        // Views added in code are not supported by this stand-in; there are none to remove.
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        uiConfig = config;
    }

    /**
     * This stub ignores serviceType and checks only that the SIM reports a number; the real SDK
     * checks the carrier's gateway over mobile data.
     */
    public void checkEnvAvailable(int serviceType) {
        if (phoneNumber() == null) {
            deliver(false, CODE_FAILED, "number auth not available", "");
        } else {
            deliver(true, CODE_SUCCESS, "number auth available", "");
        }
    }

    /**
     * Shows the login page. Its button hands back the token once the privacy box is ticked; back
     * cancels through the click listener.
     */
    public void getLoginToken(Context context, int timeoutMs) {
        // This stub ignores timeoutMs, so the page waits for the user without limit; the real SDK
        // fails the request once that time has passed.
        final String number = phoneNumber();
        if (number == null) {
            deliver(false, CODE_FAILED, "number auth not available", "");
            return;
        }
        quitLoginPage();
        final Dialog dialog = new Dialog(context);
        FrameLayout root = new FrameLayout(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(dp(16), dp(16), dp(16), dp(16));
        TextView nav = new TextView(context);
        nav.setText(uiConfig.navText);
        TextView numberView = new TextView(context);
        numberView.setText(mask(number));
        numberView.setTextColor(uiConfig.numberColor);
        numberView.setTextSize(22);
        final CheckBox privacy = new CheckBox(context);
        privacy.setChecked(uiConfig.privacyState);
        privacy.setText(uiConfig.privacyOneName + " " + uiConfig.privacyTwoName);
        privacy.setVisibility(uiConfig.checkboxHidden ? View.GONE : View.VISIBLE);
        final Button button = new Button(context);
        button.setText(uiConfig.logBtnText);
        button.setTextColor(uiConfig.logBtnTextColor);
        int background = context.getResources().getIdentifier(uiConfig.logBtnBackgroundPath, "drawable", context.getPackageName());
        if (background != 0) {
            button.setBackgroundResource(background);
        }
        button.setOnClickListener(v -> {
            if (privacy.getVisibility() == View.VISIBLE && !privacy.isChecked()) {
                Toast.makeText(context, "请先阅读并同意服务条款", Toast.LENGTH_SHORT).show();
                return;
            }
            button.setEnabled(false);
            deliver(true, CODE_SUCCESS, "token", TOKEN_PREFIX + number);
        });
        column.addView(nav);
        column.addView(numberView);
        column.addView(button);
        column.addView(privacy);
        root.addView(column);
        if (xmlConfig != null && xmlConfig.layoutId != 0) {
            View custom = LayoutInflater.from(context).inflate(xmlConfig.layoutId, root, false);
            root.addView(custom);
            if (xmlConfig.delegate != null) {
                xmlConfig.delegate.onViewCreated(custom);
            }
        }
        dialog.setContentView(root, new ViewGroup.LayoutParams(dp(uiConfig.dialogWidth), dp(uiConfig.dialogHeight)));
        dialog.setOnCancelListener(d -> {
            if (clickListener != null) {
                clickListener.onClick(CODE_CANCEL, context, "{}");
            }
        });
        page = dialog;
        loginButton = button;
        dialog.show();
    }

    public void hideLoginLoading() {
        if (loginButton != null) {
            loginButton.setEnabled(true);
        }
    }

    public void quitLoginPage() {
        if (page != null) {
            page.dismiss();
            page = null;
            loginButton = null;
        }
    }

    /** The SIM's number, or null when there is none or no permission to read it. */
    private String phoneNumber() {
        try {
            TelephonyManager telephony = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            String number = telephony == null ? null : telephony.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    private void deliver(boolean success, String code, String msg, String token) {
        TokenResultListener listener = tokenListener;
        if (listener == null) {
            return;
        }
        String ret;
        try {
            ret = new JSONObject().put("code", code).put("msg", msg).put("token", token).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (success) {
            listener.onTokenSuccess(ret);
        } else {
            listener.onTokenFailed(ret);
        }
    }

    private static String mask(String number) {
        return number.length() < 7 ? number : number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    private int dp(int value) {
        return (int) (value * appContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
