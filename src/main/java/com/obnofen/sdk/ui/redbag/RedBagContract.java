/*
 * Pairs one red-bag presenter with several narrow view interfaces, one per screen: profile, red
 * bag claim, exchange, password reset, gifts, detail list and WeChat binding. Each presenter
 * method takes the view it should answer as a parameter instead of holding one, so a single
 * presenter can serve several pages at once. RedBagDialog does this by passing one instance to all
 * three page layouts. Views learn of outcomes through paired success and failure callbacks, and
 * each failure carries a message string.
 */
package com.obnofen.sdk.ui.redbag;

import com.obnofen.sdk.models.redbag.RedBagBean;
import com.obnofen.sdk.models.redbag.RedBagConfigBean;
import com.obnofen.sdk.models.redbag.RedBagExchangeBean;
import com.obnofen.sdk.models.redbag.RedBagGiftBean;
import com.obnofen.sdk.models.redbag.RedBagGiftPageBean;
import com.obnofen.sdk.models.redbag.RedbagDetailBean;
import com.zennerel.extension.common.intefaecs.IBasePresenter;
import com.obnofen.sdk.ui.base.BaseView;

import java.util.List;

public interface RedBagContract {

    /**
     * Because views arrive per call, this presenter keeps no single view reference to clear,
     * unlike the real-name presenter's onDetached pattern.
     */
    interface Presenter extends IBasePresenter {

        // 查询红包数据
        void fetchProfileInfo(ProfileView view);

        // 领取红包充值
        void receiveRedBag(RedBagView view, int position, RedBagBean redBag);

        // 充值红包碎片配置数据
        void fetchRedBagConfig(RedBagView view);

        // 红包兑换
        void exchangeRedBag(RedBagExchangeView view, String serialNumber);

        // 修改密码
        void resetPassword(ResetPasswordView view, String oldPassword, String newPassword);

        // 检查是否有存在账号密码
        void checkAccountPasswordExists(ProfileView view);

        // 获取红包使用记录
        void fetchRedBagDetailList(RedBagDetailView view);

        // 获取礼包列表
        void fetchRedBagGiftList(GiftView view, RedBagGiftPageBean gift);

        // 领取礼包码
        void fetchRedBagGiftCode(GiftView view, RedBagGiftBean gift);

        // 获取微信绑定code口令
        void fetchWechatBindingCode(RedBagWechatBindingView view);

    }

    /**
     * fetchProfileInfo and checkAccountPasswordExists both take this type, so it receives the
     * account, WeChat and red-bag setters, the profile fetch result, and a boolean saying whether
     * an account password exists.
     */
    interface ProfileView extends BaseView<Presenter> {
        void setAccountInfo(String accountName, String accountBindPhoneNumber);

        void setWechatInfo(String headerUrl, String accountName, String bindingRule, String customerServiceAccount);

        /**
         * Balance, exchanges per day and largest amount arrive as strings ready for display,
         * together with the exchange options.
         */
        void setRedbagInfo(
                String balance,
                String exchangeTimeEveryDay,
                String maxExchangeBalance,
                List<RedBagExchangeBean> exchangeConfig);

        void fetchProfileInfoSuccess();

        void fetchProfileInfoFailure(String message);

        void checkAccountPasswordExistsSuccess(boolean isExist);

        void checkAccountPasswordExistsFailure(String message);
    }

    interface RedBagView extends BaseView<Presenter> {
        void receiveRedBagSuccess(int redBagType, int itemIndex);

        void receiveRedBagFailure(String message);

        /**
         * The role area has three alternatives: filled role details, a server not taking part in
         * the activity, or no role at all.
         */
        void setRoleInfo(String roleName, String serverName, String levelName);

        void setViewServerNotInActivity();

        void setViewNoRoleInfo();

        /**
         * This is the answer to fetchRedBagConfig, which takes a RedBagView rather than a view of
         * its own.
         */
        void fetchRedBagConfigInfoSuccess(RedBagConfigBean redBagConfig);
    }

    interface RedBagExchangeView extends BaseView<Presenter> {
        void exchangeRedBagSuccess();

        void exchangeRedBagFailure(String message);
    }

    interface ResetPasswordView extends BaseView<Presenter> {
        void resetPasswordSuccess();

        void resetPasswordFailure(String message);
    }

    interface GiftView extends BaseView<Presenter> {
        /**
         * Each gift callback hands back the same bean type its request took: a page bean for the
         * list and a gift bean for the code.
         */
        void fetchGiftListSuccess(RedBagGiftPageBean gift);

        void fetchGiftListFailure(String message);

        void fetchGiftCodeSuccess(RedBagGiftBean gift);

        void fetchGiftCodeFailure(String message);
    }

    interface RedBagDetailView extends BaseView<Presenter> {

        void onFetchRedBagDetailListSuccess(List<RedbagDetailBean> items);

        void onFetchRedBagDetailListFailure(String message);

    }

    interface RedBagWechatBindingView extends BaseView<Presenter> {

        void onFetchBindingCodeSuccess(String code);

        void onFetchBindingCodeFailure(String message);

    }

}
