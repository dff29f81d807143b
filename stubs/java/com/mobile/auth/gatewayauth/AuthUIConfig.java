// Stand-in for the carrier number-auth SDK, which no registry serves: the look of the login page (the stand-in page uses the texts, button, privacy items and size).
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {

    String navText = "";
    String logBtnText = "";
    String logBtnBackgroundPath = "";
    int logBtnTextColor = 0xFFFFFFFF;
    int numberColor = 0xFF333333;
    boolean privacyState;
    boolean checkboxHidden;
    String privacyOneName = "";
    String privacyTwoName = "";
    int dialogWidth;
    int dialogHeight;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        /**
         * Each setter whose body only returns this drops its value in this stub, and
         * setAppPrivacyOne and setAppPrivacyTwo drop their url; the real SDK's builder applies
         * every one of these to its login page.
         */
        public Builder setNavColor(int color) { return this; }
        public Builder setNavTextSizeDp(int size) { return this; }
        public Builder setNavTextColor(int color) { return this; }
        public Builder setWebNavColor(int color) { return this; }
        public Builder setLogoHeight(int height) { return this; }
        public Builder setLogoWidth(int width) { return this; }
        public Builder setLogoOffsetY(int offset) { return this; }
        public Builder setNumFieldOffsetY(int offset) { return this; }
        public Builder setNumberLayoutGravity(int gravity) { return this; }
        public Builder setNumberSize(int size) { return this; }
        public Builder setNumberColor(int color) { config.numberColor = color; return this; }
        public Builder setSloganOffsetY(int offset) { return this; }
        public Builder setSloganTextColor(int color) { return this; }
        public Builder setSloganTextSize(int size) { return this; }
        public Builder setLogBtnOffsetY(int offset) { return this; }
        public Builder setLogBtnWidth(int width) { return this; }
        public Builder setLogBtnMarginLeftAndRight(int margin) { return this; }
        public Builder setLogBtnHeight(int height) { return this; }
        public Builder setLogBtnTextSize(int size) { return this; }
        public Builder setLogBtnTextColor(int color) { config.logBtnTextColor = color; return this; }
        public Builder setPrivacyOffsetY(int offset) { return this; }
        public Builder setDialogWidth(int width) { config.dialogWidth = width; return this; }
        public Builder setDialogHeight(int height) { config.dialogHeight = height; return this; }
        public Builder setScreenOrientation(int orientation) { return this; }
        public Builder setNavReturnHidden(boolean hidden) { return this; }
        public Builder setLogoHidden(boolean hidden) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        public Builder setSwitchAccHidden(boolean hidden) { return this; }
        public Builder setPrivacyState(boolean checked) { config.privacyState = checked; return this; }
        public Builder setCheckboxHidden(boolean hidden) { config.checkboxHidden = hidden; return this; }
        public Builder setDialogBottom(boolean bottom) { return this; }
        public Builder setPageBackgroundPath(String path) { return this; }
        public Builder setNavText(String text) { config.navText = text; return this; }
        public Builder setLogoImgPath(String path) { return this; }
        public Builder setLogBtnText(String text) { config.logBtnText = text; return this; }
        public Builder setLogBtnBackgroundPath(String path) { config.logBtnBackgroundPath = path; return this; }
        public Builder setCheckedImgPath(String path) { return this; }
        public Builder setVendorPrivacyPrefix(String prefix) { return this; }
        public Builder setVendorPrivacySuffix(String suffix) { return this; }
        public Builder setAuthPageActIn(String enter, String exit) { return this; }
        public Builder setAuthPageActOut(String enter, String exit) { return this; }
        public Builder setAppPrivacyColor(int base, int link) { return this; }

        public Builder setAppPrivacyOne(String name, String url) {
            config.privacyOneName = name;
            return this;
        }

        public Builder setAppPrivacyTwo(String name, String url) {
            config.privacyTwoName = name;
            return this;
        }

        public AuthUIConfig create() {
            return config;
        }
    }
}
