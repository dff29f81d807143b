/*
 * Builds the one-tap login page for PhoneNumberAuthHelper. It measures the screen in dp for the
 * activity's requested orientation, registers an extra XML layout holding two sign-in-switch rows,
 * and installs one of two AuthUIConfig variants chosen by logoVisible. The URL and logo setters
 * must be called before configureAuthPage, because that method reads the URLs and logoVisible
 * while building the config. logoVisible is read again later, when the extra layout's view is
 * created. Taps on the two rows reach the stored callback as 0 or 1.
 */
package app.phone.auth;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennerel.extension.common.utils.DimensionsUtils;
import com.zennerel.extension.common.utils.ResourceHelper;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

import app.callback.Callback;

public class AuthUiConfigurer {

    public final PhoneNumberAuthHelper authHelper;
    public boolean logoVisible;
    public String privacyUrl;
    public String treatyUrl;
    public final Activity activity;
    /**
     * Filled by computeScreenSize, with width and height swapped for landscape rotations. Both
     * stay 0 until configureAuthPage runs.
     */
    public int screenWidthDp;
    public int screenHeightDp;
    /**
     * Receives 0 from the phone sign-in row and 1 from the account sign-in row. While it is null,
     * taps do nothing.
     */
    public Callback<Integer> callback;

    public AuthUiConfigurer(Activity activity, PhoneNumberAuthHelper authHelper) {
        this.activity = activity;
        this.authHelper = authHelper;
    }

    /**
     * Builds a wrap-width, 50dp-high label centred horizontally in a RelativeLayout parent,
     * coloured from the hg_text resource. It is pushed down by marginTop dp, so 20 becomes a top
     * margin of dp2px(20) pixels.
     */
    private View createTextView(String text, int marginTop) {
        TextView textView = new TextView(this.activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, DimensionsUtils.dp2px(50));
        layoutParams.setMargins(0, DimensionsUtils.dp2px(marginTop), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        textView.setText(text);
        textView.setTextColor(ResourceHelper.getColor(this.activity, "hg_text"));
        textView.setTextSize(12);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Returns the orientation the activity requested, an ActivityInfo.SCREEN_ORIENTATION_*
     * constant, not the display's current physical rotation.
     */
    private int getScreenOrientation() {
        return this.activity.getRequestedOrientation();
    }

    // A requested landscape or portrait orientation overrides the current display rotation.
    private void computeScreenSize(int orientation) {
        // Raw pixel sizes are converted to dp first. Each dp value is then stored as width or
        // height according to the effective rotation below.
        int heightPixels = DimensionsUtils.getPhoneHeightPixels(this.activity);
        int widthPixels = DimensionsUtils.getPhoneWidthPixels(this.activity);
        int heightDp = DimensionsUtils.px2dp(heightPixels);
        int widthDp = DimensionsUtils.px2dp(widthPixels);
        int rotation = this.activity.getWindowManager().getDefaultDisplay().getRotation();
        // BEHIND is re-read from the activity's requested orientation before it is classified.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            orientation = this.activity.getRequestedOrientation();
        }
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE) {
            // Landscape requests force the swapped branch. If px2dp yields 360 wide and 780 high,
            // screenWidthDp becomes 780 and screenHeightDp becomes 360.
            rotation = Surface.ROTATION_90;
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ||
                orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT) {
            // Portrait requests map to ROTATION_180, which shares the unswapped branch with
            // ROTATION_0, so measured width and height are kept as they are. Any other request
            // leaves the display's actual rotation in charge.
            rotation = Surface.ROTATION_180;
        }
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                this.screenWidthDp = widthDp;
                this.screenHeightDp = heightDp;
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                this.screenWidthDp = heightDp;
                this.screenHeightDp = widthDp;
                break;
            // Any unexpected rotation value leaves both fields at their previous values.
            default:
                break;
        }
    }

    /**
     * Logs at error level and returns the field as set; it is null if setTreatyUrl was never
     * called.
     */
    private String getTreatyUrl() {
        Log.e("Aliyun", "user treaty url = " + treatyUrl);
        return treatyUrl;
    }

    private String getPrivacyUrl() {
        Log.e("Aliyun", "user privacy url = " + privacyUrl);
        return privacyUrl;
    }

    /**
     * Logo variant of the page. Vertical offsets are multiples of dpi, which is 30 at the only
     * call site: number field at 45, slogan at 30, login button at 90, privacy text at 150. The
     * button is 85% of dialogWidth, 272 for the 320 passed in. The privacy checkbox is shown and
     * starts unchecked.
     */
    private AuthUIConfig buildLogoConfig(int dialogWidth, int dialogHeight, int screenOrientation, int dpi) {
        return new AuthUIConfig.Builder()
                .setPageBackgroundPath("")
                .setNavColor(Color.TRANSPARENT)
                .setNavText("本机号码登录")
                .setNavTextSizeDp(17)
                .setNavTextColor(ResourceHelper.getColor(this.activity, ""))
                .setWebNavColor(ResourceHelper.getColor(this.activity, "theme_brown"))
                .setNavReturnHidden(true)
                .setLogoHeight(30)
                .setLogoWidth(60)
                .setLogoOffsetY(0)
                .setLogoHidden(false)
                .setLogoImgPath("")
                .setNumFieldOffsetY((int) (1.5f * dpi))
                .setNumberLayoutGravity(Gravity.CENTER)
                .setNumberSize(22)
                .setNumberColor(ResourceHelper.getColor(this.activity, "hg6kw_normal_text"))
                .setSloganHidden(true)
                .setSloganOffsetY((int) (1f * dpi))
                .setSloganTextColor(ResourceHelper.getColor(this.activity, "theme_brown"))
                .setSloganTextSize(14)
                .setLogBtnOffsetY((int) (3f * dpi))
                .setLogBtnWidth((int) (dialogWidth * 0.85f))
                .setLogBtnMarginLeftAndRight(15)
                .setLogBtnHeight(40)
                .setLogBtnText("手机号一键登录")
                .setLogBtnTextSize(16)
                .setLogBtnBackgroundPath("hg6kw_bg_rc_gradient_theme_brown_20")
                .setLogBtnTextColor(Color.WHITE)
                .setSwitchAccHidden(true)
                .setPrivacyOffsetY((int) (5f * dpi))
                .setAppPrivacyOne("《用户协议》", getTreatyUrl())
                .setAppPrivacyTwo("", getPrivacyUrl())
                .setAppPrivacyColor(ResourceHelper.getColor(this.activity, "hg6kw_normal_text"),
                        ResourceHelper.getColor(this.activity, "theme_brown"))
                .setPrivacyState(false)
                .setCheckedImgPath("hg6kw_checkbox_treaty")
                .setCheckboxHidden(false)
                .setDialogBottom(false)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("")
                .setVendorPrivacySuffix("")
                .setDialogWidth(dialogWidth)
                .setDialogHeight(dialogHeight)
                .setScreenOrientation(screenOrientation)
                .create();
    }

    /**
     * Same as the logo variant except for the following. The logo is hidden, although a 40x80 size
     * is still set, and the number field sits at offset 0. The button sits at 1.3*dpi (39 with dpi
     * 30) and is 80% wide (256 for 320). The privacy text sits at 3.2*dpi (96).
     */
    private AuthUIConfig buildNoLogoConfig(int dialogWidth, int dialogHeight, int screenOrientation, int dpi) {
        return new AuthUIConfig.Builder()
                .setPageBackgroundPath("")
                .setNavColor(Color.TRANSPARENT)
                .setNavText("本机号码登录")
                .setNavTextSizeDp(17)
                .setNavTextColor(ResourceHelper.getColor(this.activity, ""))
                .setWebNavColor(ResourceHelper.getColor(this.activity, "theme_brown"))
                .setNavReturnHidden(true)
                .setLogoHeight(40)
                .setLogoWidth(80)
                .setLogoOffsetY(0)
                .setLogoHidden(true)
                .setLogoImgPath("")
                .setNumFieldOffsetY(0)
                .setNumberLayoutGravity(Gravity.CENTER)
                .setNumberSize(22)
                .setNumberColor(ResourceHelper.getColor(this.activity, "hg6kw_normal_text"))
                .setSloganHidden(true)
                .setSloganOffsetY((int) (1f * dpi))
                .setSloganTextColor(ResourceHelper.getColor(this.activity, "theme_brown"))
                .setSloganTextSize(14)
                .setLogBtnOffsetY((int) (1.3f * dpi))
                .setLogBtnWidth((int) (dialogWidth * 0.8f))
                .setLogBtnMarginLeftAndRight(15)
                .setLogBtnHeight(40)
                .setLogBtnText("手机号一键登录")
                .setLogBtnTextSize(16)
                .setLogBtnBackgroundPath("hg6kw_bg_rc_gradient_theme_brown_20")
                .setLogBtnTextColor(Color.WHITE)
                .setSwitchAccHidden(true)
                .setPrivacyOffsetY((int) (3.2f * dpi))
                .setAppPrivacyOne("《用户协议》", getTreatyUrl())
                .setAppPrivacyTwo("", getPrivacyUrl())
                .setAppPrivacyColor(ResourceHelper.getColor(this.activity, "hg6kw_normal_text"),
                        ResourceHelper.getColor(this.activity, "theme_brown"))
                .setPrivacyState(false)
                .setCheckedImgPath("hg6kw_checkbox_treaty")
                .setCheckboxHidden(false)
                .setDialogBottom(false)
                .setAuthPageActIn("in_activity", "out_activity")
                .setAuthPageActOut("in_activity", "out_activity")
                .setVendorPrivacyPrefix("")
                .setVendorPrivacySuffix("")
                .setDialogWidth(dialogWidth)
                .setDialogHeight(dialogHeight)
                .setScreenOrientation(screenOrientation)
                .create();
    }

    /**
     * Stores the callback, clears earlier XML and view registrations, measures the screen,
     * registers the switch layout, then installs the UI config. The helper passed to the
     * constructor must already exist.
     */
    public void configureAuthPage(Callback<Integer> callback) {
        this.callback = callback;
        this.authHelper.removeAuthRegisterXmlConfig();
        this.authHelper.removeAuthRegisterViewConfig();
        int screenOrientation = getScreenOrientation();
        this.computeScreenSize(screenOrientation);
        this.authHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceHelper.getLayoutId(activity, "hg6kw_aliyun_auth_other_view"),
                        new AbstractPnsViewDelegate() {
                            @Override
                            public void onViewCreated(View view) {
                                // The layout must contain container_other, rv_phone_sign_in and
                                // rv_account_sign_in. A missing id makes findViewById return null,
                                // and the calls below then throw NullPointerException. The
                                // container's parent must be a FrameLayout for the cast to
                                // succeed.
                                View containerOther = view.findViewById(ResourceHelper.getViewId(activity, "container_other"));
                                View rvPhoneSignIn = view.findViewById(ResourceHelper.getViewId(activity, "rv_phone_sign_in"));
                                View rvAccountSignIn = view.findViewById(ResourceHelper.getViewId(activity, "rv_account_sign_in"));
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) containerOther.getLayoutParams();
                                // Pushes the switch rows below the SDK-drawn content: 240dp when
                                // the logo is shown and 180dp otherwise. The value of logoVisible
                                // at the moment the view is created decides which.
                                params.topMargin = DimensionsUtils.dp2px(logoVisible ? 8 * 30 : 6 * 30);
                                rvPhoneSignIn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The callback is read through the outer instance at tap
                                        // time. A later configureAuthPage call therefore redirects
                                        // taps from views created earlier as well.
                                        if (AuthUiConfigurer.this.callback == null)
                                            return;
                                        // 0 marks the phone sign-in row.
                                        AuthUiConfigurer.this.callback.accept(0);
                                    }
                                });
                                rvAccountSignIn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AuthUiConfigurer.this.callback == null)
                                            return;
                                        // 1 marks the account sign-in row.
                                        AuthUiConfigurer.this.callback.accept(1);
                                    }
                                });
                            }
                        }).build());
        Log.d("Aliyun", "configAuthPage: logoVisible = " + this.logoVisible);
        // Both dialogs are 320 wide. The logo variant is 50 taller (340 vs 290) to make room for
        // the logo, and 30 is the offset unit for both.
        AuthUIConfig uiConfig = this.logoVisible
                ? this.buildLogoConfig(320, 340, screenOrientation, 30)
                : this.buildNoLogoConfig(320, 290, screenOrientation, 30);
        this.authHelper.setAuthUIConfig(uiConfig);
    }

    public boolean isLogoVisible() {
        return logoVisible;
    }

    public void setLogoVisible(boolean logoVisible) {
        this.logoVisible = logoVisible;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public void setTreatyUrl(String treatyUrl) {
        this.treatyUrl = treatyUrl;
    }
}
