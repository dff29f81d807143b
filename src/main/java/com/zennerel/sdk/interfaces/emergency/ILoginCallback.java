package com.zennerel.sdk.interfaces.emergency;

/**
 * The account and password the emergency login screen collected.
 */
public interface ILoginCallback {
    void onLogin(String username, String password);
}
