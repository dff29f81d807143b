/*
 * Implements the red bag presenter: each method reads the logged-in account and, where needed, the
 * reported role data from HgAccountManager, calls FloatWindowRepository or AccountRepository with
 * fields taken from them, and passes the callback result to the view given for that call. The
 * presenter keeps no state of its own, and each anonymous callback holds on to the view it was
 * handed. The config and exchange requests check for missing data first and report it through the
 * view without sending anything. fetchProfileInfo parses the JSON reply itself and falls back to
 * defaults for the red bag part.
 */
package com.obnofen.sdk.ui.redbag;

import androidx.annotation.NonNull;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.HgAccountManager;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.extraData.Hg6kwUserExtraData;
import com.obnofen.sdk.models.redbag.RedBagBean;
import com.obnofen.sdk.models.redbag.RedBagConfigBean;
import com.obnofen.sdk.models.redbag.RedBagExchangeBean;
import com.obnofen.sdk.models.redbag.RedBagGiftBean;
import com.obnofen.sdk.models.redbag.RedBagGiftPageBean;
import com.obnofen.sdk.models.redbag.RedbagDetailBean;
import com.obnofen.sdk.repository.AccountRepository;
import com.obnofen.sdk.repository.FloatWindowRepository;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.net.models.HttpCode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so one instance can serve every view type in the contract; failures generally
 * reach the view as the message only, and the HTTP code is dropped.
 */
public class RedBagPresenter implements RedBagContract.Presenter {

    /**
     * Does nothing, so requests already sent still call back into their views after detaching.
     */
    @Override
    public void onDetached() {
    }

    @Override
    public void fetchRedBagConfig(RedBagContract.RedBagView view) {
        Hg6kwUserExtraData roleInfo = HgAccountManager.getInstance().getUserExtraData();
        // Without reported role data the view shows its no-role state and no request is made.
        if (roleInfo == null) {
            view.setViewNoRoleInfo();
            return;
        }
        // Copied into finals so the anonymous callback below can read them after the request
        // returns.
        final String roleId = roleInfo.getRoleId();
        final String roleName = roleInfo.getRoleName();
        final String roleLevel = roleInfo.getRoleLevel();
        final String roleCreateTime = roleInfo.getRoleCreateTime();
        final String serverName = roleInfo.getServerName();
        final String serverId = roleInfo.getServerId();
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();

        // Role name and server name are not sent; they are only shown by the view, on success and
        // on failure alike.
        FloatWindowRepository.fetchRedBagList(userAccount.getUid(),
                userAccount.getUserName(),
                serverId,
                roleId,
                roleLevel,
                roleCreateTime,
                new RepositoryCallback<RedBagConfigBean>() {
                    @Override
                    public void onSuccess(RedBagConfigBean data) {
                        // Role info is set before the config so the view has the role line in
                        // place when it fills in the bag list.
                        view.setRoleInfo(roleName, serverName, roleLevel);
                        view.fetchRedBagConfigInfoSuccess(data);
                    }

                    @Override
                    public void onFailure(HttpCode httpCode, String message) {
                        // Every failure, whatever its HTTP code, is shown as the server not taking
                        // part in the activity, which also hides the share and rule buttons.
                        view.setRoleInfo(roleName, serverName, roleLevel);
                        view.setViewServerNotInActivity();
                    }
                });
    }

    @Override
    public void fetchWechatBindingCode(RedBagContract.RedBagWechatBindingView view) {
        // The binding code is requested by user name only; success hands the returned string
        // straight to the view.
        FloatWindowRepository.fetchWeChatBindingCode(HgAccountManager.getInstance().getUserAccount().getUserName(), new RepositoryCallback<String>() {
            @Override
            public void onSuccess(String data) {
                view.onFetchBindingCodeSuccess(data);
            }

            @Override
            public void onFailure(HttpCode httpCode, String message) {
                view.onFetchBindingCodeFailure(message);
            }
        });
    }

    @Override
    public void fetchRedBagDetailList(RedBagContract.RedBagDetailView view) {
        // The detail list is requested by user name only, and the parsed list goes to the view
        // unchanged.
        FloatWindowRepository.fetchRedBagDetailList(HgAccountManager.getInstance().getUserAccount().getUserName(), new RepositoryCallback<List<RedbagDetailBean>>() {
            @Override
            public void onSuccess(List<RedbagDetailBean> data) {
                view.onFetchRedBagDetailListSuccess(data);
            }

            @Override
            public void onFailure(HttpCode httpCode, String message) {
                view.onFetchRedBagDetailListFailure(message);
            }
        });
    }

    @Override
    public void fetchRedBagGiftCode(RedBagContract.GiftView view, final RedBagGiftBean bean) {
        // Only the gift id leaves the bean; on success the returned code is written into the same
        // bean the caller passed, so that object (for example, an adapter row) now carries the
        // code when it reaches the view.
        FloatWindowRepository.fetchGiftCode(HgAccountManager.getInstance().getUserAccount().getUserName(), bean.getGiftId(), new RepositoryCallback<String>() {
            @Override
            public void onSuccess(String data) {
                bean.setGiftCode(data);
                view.fetchGiftCodeSuccess(bean);
            }

            @Override
            public void onFailure(HttpCode httpCode, String message) {
                view.fetchGiftCodeFailure(message);
            }
        });
    }

    @Override
    public void fetchRedBagGiftList(final RedBagContract.GiftView view, RedBagGiftPageBean bean) {
        // The page bean is passed through as given, and the view receives whatever page bean the
        // repository returns.
        FloatWindowRepository.fetchGiftList(bean, new RepositoryCallback<RedBagGiftPageBean>() {
            @Override
            public void onSuccess(RedBagGiftPageBean data) {
                view.fetchGiftListSuccess(data);
            }

            @Override
            public void onFailure(HttpCode httpCode, String message) {
                view.fetchGiftListFailure(message);
            }
        });
    }

    @Override
    public void exchangeRedBag(final RedBagContract.RedBagExchangeView view, String code) {
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        // Checks run in order, account first and then role data, and each one fails through
        // exchangeRedBagFailure with a fixed message before any request is made.
        if (userAccount == null) {
            view.exchangeRedBagFailure("请登录账号后再次尝试");
            return;
        }
        Hg6kwUserExtraData userExtraData = HgAccountManager.getInstance().getUserExtraData();
        if (userExtraData == null) {
            view.exchangeRedBagFailure("请上报角色信息后再次尝试");
            return;
        }
        // Sends the entered code together with the account uid and name and every role field.
        FloatWindowRepository.exchangeRedBag(code, userAccount.getUid(), userAccount.getUserName(), userExtraData.getServerId(),
                userExtraData.getServerName(), userExtraData.getRoleId(), userExtraData.getRoleName(),
                userExtraData.getRoleLevel(), userExtraData.getRoleCreateTime(), new RepositoryCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        view.exchangeRedBagSuccess();
                    }

                    @Override
                    public void onFailure(HttpCode httpCode, String message) {
                        view.exchangeRedBagFailure(message);
                    }
                });
    }

    @Override
    public void receiveRedBag(final RedBagContract.RedBagView view, final int position, final RedBagBean redBagBean) {
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        Hg6kwUserExtraData userExtraData = HgAccountManager.getInstance().getUserExtraData();
        // The reward type is an int on the bean and is sent as its decimal string through
        // String.valueOf.
        FloatWindowRepository.receiveRedBag(userAccount.getUid(), userAccount.getUserName(), redBagBean.getRewardId(),
                String.valueOf(redBagBean.getRewardType()), userExtraData.getServerId(), userExtraData.getServerName(),
                userExtraData.getRoleId(), userExtraData.getRoleName(), userExtraData.getRoleLevel(), userExtraData.getRoleCreateTime(),
                new RepositoryCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        // After a successful claim the bag's reward type and the list position go
                        // back to the view, so it can update that row.
                        view.receiveRedBagSuccess(redBagBean.getRewardType(),position);
                    }

                    @Override
                    public void onFailure(HttpCode httpCode, String message) {
                        view.receiveRedBagFailure(message);
                    }
                });
    }

    @Override
    public void fetchProfileInfo(@NonNull final RedBagContract.ProfileView view) {
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        // Account info is shown at once, before the request; the mobile number is shown only when
        // the account reports it as bound, and otherwise an empty string is passed.
        view.setAccountInfo(userAccount.getUserName(), userAccount.getIsBindMobile() ? userAccount.getMobile() : "");
        FloatWindowRepository.fetchProfileInfo(userAccount.getUserName(), new RepositoryCallback<String>() {
            @Override
            public void onSuccess(String str) {
                // Only a failure in parsing the top-level JSON reaches the outer catch, which
                // reports a fixed parse error message; optString returns an empty string for
                // missing keys, so absent WeChat fields do not fail.
                try {
                    // 微信信息
                    JSONObject dataObject = new JSONObject(str);
                    String avatar = dataObject.optString("avatar");
                    String nickName = dataObject.optString("nickName");
                    String wdRule = dataObject.optString("wdRule");
                    String vName = dataObject.optString("vName");
                    view.setWechatInfo(avatar, nickName, wdRule,vName);
                    // 红包信息
                    String normalBonus = "0.0";
                    String normalWithdraw = "1";
                    String defaultSelectAmount = "100";
                    List<RedBagExchangeBean> exchangeList = new ArrayList<>();
                    // The inner catch takes any exception, such as a null ruleList or normal, or a
                    // quota that is not an array, so the view still gets setRedbagInfo and
                    // success; values already read before the failure are kept.
                    try {
                        JSONObject ruleList = dataObject.optJSONObject("ruleList");
                        JSONObject normal = ruleList.optJSONObject("normal");
                        normalBonus = normal.optString("bonus", "0.0");
                        normalWithdraw = normal.optString("withdraw", "1");
                        // quota is read as text and parsed again; a missing key gives an empty
                        // string, which JSONArray rejects, leaving the list empty.
                        String quotaJson = normal.optString("quota");
                        JSONArray quotaArray = new JSONArray(quotaJson);
                        // Example: quota "[10,50,100]" builds three beans, marks "10" as selected,
                        // and leaves defaultSelectAmount at "100", the last entry.
                        for (int i = 0; i < quotaArray.length(); i++) {
                            RedBagExchangeBean exchangeBean = new RedBagExchangeBean();
                            exchangeBean.setAmount(quotaArray.optString(i));
                            exchangeBean.setSelect(i == 0);
                            exchangeList.add(exchangeBean);
                            if (i == (quotaArray.length() - 1)) {
                                defaultSelectAmount = exchangeBean.getAmount();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The red bag info always reaches the view before the success call, on both
                    // the parsed path and the default path.
                    view.setRedbagInfo(normalBonus, normalWithdraw, defaultSelectAmount, exchangeList);
                    view.fetchProfileInfoSuccess();
                } catch (JSONException e) {
                    Logger.error(e);
                    view.fetchProfileInfoFailure("数据解析出错");
                }
            }

            @Override
            public void onFailure(HttpCode httpCode, String message) {
                view.fetchProfileInfoFailure(message);
            }
        });
    }

    @Override
    public void checkAccountPasswordExists(RedBagContract.ProfileView view) {
        // Asks by user name whether the account has a password and passes the Boolean result to
        // the view.
        AccountRepository.checkAccountPasswordExists(HgAccountManager.getInstance().getUserAccount().getUserName(), new RepositoryCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                view.checkAccountPasswordExistsSuccess(data);
            }

            @Override
            public void onFailure(HttpCode httpCode, String message) {
                view.checkAccountPasswordExistsFailure(message);
            }
        });
    }

    @Override
    public void resetPassword(final RedBagContract.ResetPasswordView view, String oldPassword, final String newPassword) {
        UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
        final String userName = userAccount.getUserName();
        // The session id comes from the stored account, and the old and new passwords are sent as
        // given.
        AccountRepository.resetCommonAccountPassword(userAccount.getSid(), userName, oldPassword, newPassword, new RepositoryCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                view.resetPasswordSuccess();
                // The stored password is updated only on success, after the view has been told.
                HgAccountManager.getInstance().updateAccountPassword(userName, newPassword);
            }

            @Override
            public void onFailure(HttpCode httpCode, String message) {
                view.resetPasswordFailure(message);
            }
        });
    }
}
