/*
 * Holds the signed-in account and the device's saved account list in one shared instance, and
 * drives login from the choice of dialog to the final result. init loads saved accounts from
 * SqlManager, and login picks a dialog from the newest saved entry. onPreLoginSuccess stores the
 * account and runs the phone-binding step, then the real-name check, then onLoginSuccess, which
 * sends a ResultAccount to ChannelManager. The binding and real-name callbacks re-enter that chain
 * from their dialogs. A one-minute heartbeat timer runs for some accounts and can trigger logout.
 */
package com.obnofen.sdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.models.account.LocalAccount;
import com.obnofen.sdk.models.account.ResultAccount;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.models.extraData.Hg6kwUserExtraData;
import com.obnofen.sdk.models.ui.InvokeSource;
import com.obnofen.sdk.repository.AccountRepository;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.common.events.HgEventBus;
import com.zennerel.extension.net.models.HttpCode;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class HgAccountManager {

  /**
   * The single shared instance, created when the class loads; getInstance returns it.
   */
  public static final HgAccountManager instance = new HgAccountManager();
  public UserAccount mUserAccount;
  public Hg6kwUserExtraData userExtraData;
  /**
   * Saved accounts in order of last save. addLocalAccount moves a re-saved account to the end, so
   * the last element is the most recent. Null until init runs, so methods that iterate it need
   * init first.
   */
  public List<LocalAccount> mLocalAccountList;
  /**
   * Set through setSwitchLoginFlag. While true, login skips the auto-login dialog;
   * onPreLoginSuccess clears it.
   */
  public boolean switchLoginFlag = false;
  /** Whether the account saved by the last login was not yet stored on this device. */
  public boolean newLocalAccount = false;
  public volatile AtomicLong requestLoginId;
  /**
   * The heartbeat timer. Each sendHeartBeats call replaces it, and logout shuts it down.
   */
  public ScheduledExecutorService mScheduledExecutorService;


  public static HgAccountManager getInstance() {
    return instance;
  }

  /**
   * Removes the first entry with the same account name, then appends the new one. For example,
   * re-saving "a" in [a, b] gives [b, a]. Requires init to have loaded the list.
   */
  public void addLocalAccount(LocalAccount localAccount) {
    final String localAccountName = localAccount.getAccount();
    for (int i = 0; i < mLocalAccountList.size(); i++) {
      if (TextUtils.equals(localAccountName, mLocalAccountList.get(i).getAccount())) {
        mLocalAccountList.remove(i);
        break;
      }
    }
    mLocalAccountList.add(localAccount);
  }

  /**
   * Returns null when the list is null or empty, otherwise the most recently saved entry.
   */
  public LocalAccount getLastLoginLocalAccount() {
    if (isLocalAccountListEmpty()) {
      return null;
    }
    int lastPosition = mLocalAccountList.size() - 1;
    return mLocalAccountList.get(lastPosition);
  }

  public List<LocalAccount> getLocalAccountList() {
    return mLocalAccountList;
  }

  public UserAccount getUserAccount() {
    return mUserAccount;
  }

  public Hg6kwUserExtraData getUserExtraData() {
    return userExtraData;
  }

  public synchronized boolean hasLogin() {
    return mUserAccount != null;
  }

  public void init(Context context) {
    mLocalAccountList = SqlManager.getInstance().loadAccountData();
    Logger.log("Local Account : " + mLocalAccountList.toString());
  }

  public boolean isLocalAccountListEmpty() {
    return mLocalAccountList == null || mLocalAccountList.isEmpty();
  }

  /**
   * Example: the newest saved entry has auto-login on and switchLoginFlag is false, so the
   * auto-login dialog opens. With auto-login off but a saved password, the account dialog opens.
   * With no password, the phone dialog opens.
   */
  public void login() {
    if (isLocalAccountListEmpty()) {
      UiManager.getInstance().showPhoneAuthLoginDialog();
    } else {
      LocalAccount localAccount = getLastLoginLocalAccount();
      String password = localAccount.getPassword();
      boolean autoLogin = localAccount.isAutoLogin();
      if (!switchLoginFlag && autoLogin) {
        UiManager.getInstance().showAutoLoginDialog();
      } else if (!TextUtils.isEmpty(password)) {
        UiManager.getInstance().showAccountLoginDialog();
      } else {
        UiManager.getInstance().showPhoneAuthLoginDialog();
      }
    }
  }

  /**
   * 登出
   */
  public void logout() {
    // Returning early when already logged out keeps the channel from being told twice.
    if (!hasLogin()) {
      return;
    }
    stopHeartBeats();
    mUserAccount = null;
    ChannelManager.getInstance().onLogoutResult();
  }

  public void onAccountRegister() {
  }

  /**
   * 取消绑定手机号的后续处理
   */
  public void onBindingCancel(InvokeSource invokeSource) {
    if (invokeSource == InvokeSource.LoginSuccess) {
      startRealNameAuthProcess();
    } else if (invokeSource == InvokeSource.RedBagProfile) {
      HgEventBus.get().with("fetchRedBagProfileInfo").post(null);
    }
  }

  /**
   * 手机号绑定成功后的后续处理
   */
  public void onBindingSuccess(InvokeSource invokeSource) {
    if (invokeSource == InvokeSource.LoginSuccess) {
      startRealNameAuthProcess();
    } else if (invokeSource == InvokeSource.RedBagProfile) {
      HgEventBus.get().with("fetchRedBagProfileInfo").post(null);
    }
  }

  /**
   * 登入失败，发送接口返回失败消息
   */
  public void onLoginFailure(String msg) {
    ChannelManager.getInstance().onLoginFailure(msg);
  }

  public void onLoginStart() {
  }

  /**
   * 登入预成功，保存用户并进入绑定手机流程
   */
  public void onPreLoginSuccess(UserAccount userAccount) {
    mUserAccount = userAccount;
    // Clearing the flag lets the next login call offer the auto-login dialog again.
    switchLoginFlag = false;
    Logger.log(String.format("HgAccountManager#onLoginSuccess ===> %s", userAccount));
    startBindingProcess(userAccount);
  }

  /**
   * 实名验证成功,更新用户对象中的敏感信息(已脱敏)
   */
  public void onRealNameAuthSuccess(InvokeSource invokeSource, String name, String idCardNo,
      int isAdult) {
    if (!TextUtils.isEmpty(name)) {
      // Keeps only the last character of the name, so "ABC" is stored as "**C".
      mUserAccount.setTrueName(String.format("**%s", name.charAt(name.length() - 1)));
    }
    // Keeps the first two and last two characters, so "12345678" becomes "12****78". IDs shorter
    // than four characters leave the stored ID unchanged.
    if (!TextUtils.isEmpty(idCardNo) && idCardNo.length() >= 4) {
      final int length = idCardNo.length();
      mUserAccount.setIdCard(
          String.format("%s****%s", idCardNo.substring(0, 2), idCardNo.substring(length - 2, length)));
    }
    mUserAccount.setAdult(isAdult);

    // Only a LoginSuccess source decides the login: an adult account finishes login, and a minor
    // clears the current account and reports failure. A RedBagProfile source only asks for the
    // profile refresh.
    if (invokeSource == InvokeSource.LoginSuccess) {
      //对登录用户判断是否成年
      if (mUserAccount.isAdult()) {
        onLoginSuccess();
      } else {
        mUserAccount = null;
        onLoginFailure("该账号未成年，处于不可登录时间段");
      }
    } else if (invokeSource != InvokeSource.Pay && invokeSource == InvokeSource.RedBagProfile) {
      HgEventBus.get().with("fetchRedBagProfileInfo").post(null);
    }
    // ChannelManager gets the real-name result on every path, after any login result.
    ChannelManager.getInstance().onRealNameResult();
  }

  /**
   * Unlike login, this ignores auto-login and chooses by saved password only. It needs a non-empty
   * account list.
   */
  public void onSwitchLogin() {
    LocalAccount account = getLastLoginLocalAccount();
    final String password = account.getPassword();
    if (TextUtils.isEmpty(password)) {
      UiManager.getInstance().showPhoneAuthLoginDialog();
    } else {
      UiManager.getInstance().showAccountLoginDialog();
    }
  }

  /**
   * Updates only the first matching account, both in memory and in storage. Unknown names are
   * ignored.
   */
  public void updateAccountPassword(String userAccount, String password) {
    for (int i = 0; i < mLocalAccountList.size(); i++) {
      LocalAccount localAccount = mLocalAccountList.get(i);
      final String account = localAccount.getAccount();
      if (TextUtils.equals(userAccount, account)) {
        localAccount.setPassword(password);
        SqlManager.getInstance().saveAccountInfo(localAccount);
        break;
      }
    }
  }

  public void saveLocalAccount(String userAccount, String password, String token,
      String autoLogin) {
    LocalAccount localAccount = new LocalAccount();
    localAccount.setAccount(userAccount);
    localAccount.setPassword(password);
    localAccount.setToken(token);
    // Only the exact string "1" turns auto-login on; null or "0" turns it off.
    localAccount.setAutoLogin(TextUtils.equals(autoLogin, "1"));
    localAccount.setDate(String.valueOf(System.currentTimeMillis()));
    addLocalAccount(localAccount);
    // Must run before saveAccountInfo: a check after the save would always find the account and
    // report it as not new.
    newLocalAccount = !SqlManager.getInstance().isAccountExist(userAccount);
    SqlManager.getInstance().saveAccountInfo(localAccount);
  }

  public void sendHeartBeats() {
    Logger.log("sendHeartBeats start ");
    // Shutting down any earlier timer keeps only one heartbeat running when this method is called
    // again.
    if (mScheduledExecutorService != null) {
      mScheduledExecutorService.shutdown();// 停止定时器
    }
    mScheduledExecutorService = Executors.newScheduledThreadPool(1);
    // The first tick runs at once, then one runs every minute. Each tick reads the current
    // account, so ticks after logout do nothing.
    mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
      @Override
      public void run() {
        final UserAccount userAccount = getUserAccount();
        if (userAccount == null) {
          return;
        }
        AccountRepository.sendHeartBeats(userAccount.getUserName(), new RepositoryCallback<Boolean>() {
          @Override
          public void onFailure(HttpCode code, String msg) {
            Logger.log("6kw heartbeats code = " + code.toString() + ", msg = " + msg);
          }

          @Override
          public void onSuccess(Boolean aBoolean) {
            // A true response logs out, but only for accounts that have a stored true name.
            if (aBoolean && !TextUtils.isEmpty(userAccount.getTrueName())) {
              logout();
            }
          }
        });
      }
    }, 0, 1, TimeUnit.MINUTES);
  }

  public void setSwitchLoginFlag(boolean switchLoginFlag) {
    this.switchLoginFlag = switchLoginFlag;
  }

  public void setUserExtraData(Hg6kwUserExtraData userExtraData) {
    this.userExtraData = userExtraData;
  }

  /**
   * Requires a logged-in account. Writes "1" or "0" on the account and updates the matching saved
   * entry, if there is one.
   */
  public void updateAutoLoginStatus(boolean isAutoLogin) {
    mUserAccount.setAutoLoginState(isAutoLogin ? "1" : "0");
    final String account = mUserAccount.getUserName();
    for (int i = 0; i < mLocalAccountList.size(); i++) {
      final LocalAccount localAccount = mLocalAccountList.get(i);
      final String localAccountName = localAccount.getAccount();
      if (TextUtils.equals(account, localAccountName)) {
        localAccount.setAutoLogin(isAutoLogin);
        SqlManager.getInstance().saveAccountInfo(localAccount);
        break;
      }
    }
  }

  public void updateLocalAccountList(List<LocalAccount> localAccountList) {
    // Replaces the contents in place, so references obtained from getLocalAccountList see the new
    // entries.
    mLocalAccountList.clear();
    mLocalAccountList.addAll(localAccountList);
  }

  /**
   * 登入成功根据用户是否实名绑定手机处理后续的逻辑
   */
  private void startBindingProcess(UserAccount userAccount) {
    // The binding dialog appears only when no mobile is bound and the account was not in local
    // storage before this login saved it. Every other case goes straight to the real-name check.
    if (!mUserAccount.getIsBindMobile() && newLocalAccount) {
      UiManager.getInstance().showPhoneBindingAlertDialog();
    } else {
      // 实名认证
      startRealNameAuthProcess();
    }
  }

  /**
   * 根据根据用户是否实名认证处理后续的逻辑
   */
  private void startRealNameAuthProcess() {
    // trueNameType 4 with no true name yet opens the real-name dialog; otherwise login completes
    // at once.
    if (mUserAccount.getTrueNameType().intValue() == 4
        && TextUtils.isEmpty(mUserAccount.getTrueName())) {
      UiManager.getInstance().showRealNameAuthenticationDialog();
    } else {
      onLoginSuccess();
    }
  }

  /**
   * 登入成功公共处理的逻辑
   */
  private void onLoginSuccess() {
    UiManager.getInstance().showLoginSuccessToast(mUserAccount.getUserName());
    // Heartbeats start only for trueNameType 4.
    if (mUserAccount.getTrueNameType().intValue() == 4) {
      sendHeartBeats();
    }
    if (getUserAccount().isAccountRegister()) {
      ChannelManager.getInstance().onAccountRegister();
    }
    // Copies into a new ResultAccount only the fields the channel receives.
    ResultAccount account = new ResultAccount();
    account.setAdult(mUserAccount.getAdult());
    account.setToken(mUserAccount.getToken());
    account.setUserName(mUserAccount.getUserName());
    account.setUid(mUserAccount.getUid());
    account.setExtension(mUserAccount.getExtension());
    ChannelManager.getInstance().onLoginResult(account);
  }

  private void stopHeartBeats() {
    if (mScheduledExecutorService != null) {
      Logger.log("Stop heart beats");
      // shutdown lets a running tick finish but schedules no more. The field keeps the stopped
      // executor until the next sendHeartBeats replaces it.
      mScheduledExecutorService.shutdown();
    }
  }
}
