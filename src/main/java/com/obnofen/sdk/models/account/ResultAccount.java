/*
 * Holds the account result that a channel SDK returns after login: user id, user name, real-name
 * and adult flags, a token and a free-form extension string. The fields are public, and the
 * getters and setters only read or assign them with no checks, so any value, null included, is
 * stored as given.
 */
package com.obnofen.sdk.models.account;

/**
 * 渠道SDK返回的账号信息
 */
public class ResultAccount {
    public String uid;
    public String userName;
    public boolean isTrueName;
    public boolean isAdult;
    public String token;
    public String extension;

    public String getExtension() {
        return extension;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public boolean isTrueName() {
        return isTrueName;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTrueName(boolean trueName) {
        isTrueName = trueName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Lists all six fields, with userName under the label username and the two flags printed as
     * true or false.
     */
    @Override
    public String toString() {
        return "ResultAccount{" +
                "uid='" + uid + '\'' +
                ", username='" + userName + '\'' +
                ", isTrueName=" + isTrueName +
                ", isAdult=" + isAdult +
                ", token='" + token + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }
}
