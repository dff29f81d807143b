package com.zennerel.extension.common.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of arguments and of what a user typed. Each is* and check*Format method answers true
 * when the text is valid.
 */
public class CheckUtils {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** Chinese name, two or more characters, with an optional middle dot. */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5·]{2,20}$");
    /** Resident ID: 18 characters, the last a digit or X, or the old 15 digits. */
    private static final Pattern ID = Pattern.compile("^(\\d{17}[\\dXx]|\\d{15})$");
    /** Password: 6 to 20 letters and digits. */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,20}$");

    public static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static boolean checkPhoneFormat(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isLegalName(String name) {
        return name != null && NAME.matcher(name).matches();
    }

    public static boolean isLegalId(String id) {
        return id != null && ID.matcher(id).matches();
    }

    /**
     * @return null when the password is valid and equals its confirmation, else the message to
     * show.
     */
    public static String verifyPasswordFormat(String password, String confirm) {
        if (TextUtils.isEmpty(password)) {
            return "密码不能为空";
        }
        if (!PASSWORD.matcher(password).matches()) {
            return "密码须为6-20位字母或数字";
        }
        if (!TextUtils.equals(password, confirm)) {
            return "两次输入的密码不一致";
        }
        return null;
    }
}
