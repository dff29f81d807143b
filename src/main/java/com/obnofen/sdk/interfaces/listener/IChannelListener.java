package com.obnofen.sdk.interfaces.listener;

import com.obnofen.sdk.models.account.ResultAccount;

/**
 * Results of the channel SDK for its caller. onResult carries the failure codes: 1 init, 257
 * login, 513 logout before init, 769 pay, 1025 role report.
 */
public interface IChannelListener {

    void onInit();

    void onLoginResult(ResultAccount resultAccount);

    void onLogout();

    void onExitResult();

    void onPayResult(String orderId);

    void onEnterGameResult();

    void onRealNameResult();

    void onResult(int code, String msg);
}
