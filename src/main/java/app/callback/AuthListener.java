/*
 * Declares the callbacks an implementer receives as an authentication flow succeeds, fails or
 * changes state.
 */
package app.callback;

public interface AuthListener {

    void onTokenSuccess(String token, String channelName);

    void onTokenFailure(int code, String errMsg);

    void onAuthCancel();

    void onSignInSwitch(int type);

    void onServiceNotAvailable();

}
