/*
 * Pairs the in-app payment view with its presenter: the presenter offers one pay operation for an
 * activity and order, and the view receives the success or failure that follows.
 */
package com.obnofen.sdk.ui.iap;

import android.app.Activity;

import com.zennerel.extension.common.intefaecs.IBasePresenter;
import com.obnofen.sdk.ui.base.BaseView;
import com.zennerel.extension.payment.models.OrderInfo;

public class InAppPayContract {
    public interface View extends BaseView<Presenter> {
        void onPaySuccess();

        void onPayFailure(String msg);
    }

    public interface Presenter extends IBasePresenter {
        void pay(Activity activity, OrderInfo orderInfo);
    }
}
