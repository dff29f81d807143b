package com.obnofen.sdk.models.account;

import android.text.TextUtils;

/**
 * One account saved on this device after a login: name, password ("" for phone and token logins),
 * login token, auto-login flag and date (epoch milliseconds as text, or the server's last login
 * time). Two entries are equal when their account names are.
 */
public class LocalAccount {

    public String account;
    public String password;
    public String token;
    public boolean autoLogin;
    public String date;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LocalAccount)) {
            return false;
        }
        return TextUtils.equals(account, ((LocalAccount) o).account);
    }

    @Override
    public int hashCode() {
        return account == null ? 0 : account.hashCode();
    }

    @Override
    public String toString() {
        // The password is left out of the text, which goes to the log.
        return "LocalAccount{account='" + account + "', autoLogin=" + autoLogin + ", date='" + date + "'}";
    }
}
