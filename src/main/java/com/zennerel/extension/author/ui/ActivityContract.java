/*
 * Pairs the pre-authorization screen's View, which shows the splash, consent and exit steps and
 * closes dialogs, with the Presenter, which starts the flow, requests permissions and opens the
 * game.
 */
package com.zennerel.extension.author.ui;

import android.app.Activity;

import com.zennerel.extension.common.intefaecs.IBasePresenter;
import com.zennerel.extension.common.intefaecs.IBaseView;

/**
 * 业务类空壳
 */
public interface ActivityContract
{
    interface View extends IBaseView
    {
        void showChannelSplashPng();
        void showChannelSplashActivity();
        void showPreAuthorization();
        void showExit();
        void closeAllDialog();
    }

    interface Presenter extends IBasePresenter
    {
        void init(Activity activity);
        void requestPermission(Activity activity);
        void jumpToGame(Activity activity);
    }
}
