/*
 * Receives SDK outcomes: init, login result, logout, payment result, exit, and a generic code with
 * message.
 */
package sdk.callback;

import sdk.login.LoginResult;

public interface SdkListener {
    void onInit();
    void onLogin(LoginResult result);
    void onLogout();
    void onPayResult(String result);
    void onExit();
    void onResult(int code, String msg);
}
