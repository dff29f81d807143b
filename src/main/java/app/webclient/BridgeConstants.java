/*
 * Names the bridge actions shared by the page and native code, and sets how reply events are named
 * and what result codes exist.
 */
package app.webclient;

public final class BridgeConstants {

    public static String heartbeatAction = "heartbeat";
    public static String initAction = "init";
    public static String loginAction = "login";
    public static String logoutAction = "logout";
    public static String logoutFromSdkAction = "logoutFromSDK";
    public static String updateVerAction = "updateVer";

    public static String payAction = "pay";
    public static String requestAdvAction = "requestAdv";
    public static String uploadPlayerInfoAction = "uploadPlayerInfo";
    public static String accountCenterAction = "accountCenter";
    public static String openWebviewAction = "openWebview";

    public static String restartAction = "restart";
    public static String exitAction = "exit";

    /**
     * Gives the reply event for an action, e.g. pay becomes on_pay.
     */
    public static String eventName(String action) {
        return "on_" + action;
    }

    /**
     * Sent to the page as the ordinal: OK is 0 and FAIL is 1.
     */
    public enum ResultCode {
        OK,
        FAIL
    }
}
