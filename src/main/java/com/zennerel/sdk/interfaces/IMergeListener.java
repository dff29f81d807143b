package com.zennerel.sdk.interfaces;

import com.zennerel.sdk.models.MergeUserResult;

/**
 * The game's listener: every SDK result comes back through it.
 */
public interface IMergeListener {
    void onInit();

    void onLoginResult(MergeUserResult result);

    void onLogout();

    void onPayResult(String result);

    void onExitResult();

    void onResult(int code, String msg);

    void onSubmitRoleInfoResult(String message);
}
