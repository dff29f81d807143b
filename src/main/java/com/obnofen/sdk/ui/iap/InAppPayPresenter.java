/*
 * Runs the payment for the in-app dialog: it first asks the server for the order and, on success,
 * starts the channel payment through PaymentManager. A failure is passed to the view only while it
 * is still attached. The constructor registers this presenter with its view, and onDetached breaks
 * that link.
 */
package com.obnofen.sdk.ui.iap;

import android.app.Activity;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.PaymentManager;
import com.obnofen.sdk.repository.PaymentRepository;
import com.zennerel.extension.common.utils.CheckUtils;
import com.zennerel.extension.net.models.HttpCode;
import com.zennerel.extension.payment.models.OrderInfo;

public class InAppPayPresenter implements InAppPayContract.Presenter {
    public InAppPayContract.View mInAppPayView;

    public InAppPayPresenter(InAppPayContract.View mInAppPayView) {
        // The view is checked before use, because the next line calls back into it to register
        // this presenter.
        this.mInAppPayView = CheckUtils.checkNotNull(mInAppPayView, "InAppPayView is null");
        this.mInAppPayView.setPresenter(this);
    }

    @Override
    public void onDetached() {
        // After this, the request callbacks below no longer touch the view.
        mInAppPayView = null;
    }

    @Override
    public void pay(final Activity activity, final OrderInfo orderInfo) {
        PaymentRepository.getServerOrderInfo(orderInfo, new RepositoryCallback<OrderInfo>() {
            @Override
            public void onFailure(HttpCode code, String msg) {
                // the view may already be detached when the request returns
                if (mInAppPayView != null) {
                    mInAppPayView.onPayFailure(msg);
                }
            }

            @Override
            public void onSuccess(OrderInfo data) {
                // Payment goes ahead with the order passed to pay, which already holds the channel
                // the dialog set on it.
                PaymentManager.getInstance().invokeChannelPayment(activity, orderInfo);
            }
        });
    }

}
