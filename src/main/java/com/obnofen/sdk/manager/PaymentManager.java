/*
 * Runs in-app payment. pay checks real-name status and fetches order state, invokeChannelPayment
 * records the order locally and hands it to PayStrategyContext, and onPayFinish routes the result.
 * Each order id is saved through SqlManager before channel payment and deleted once the server has
 * answered a verification. Verification happens right after payment or on the next init, which
 * re-checks whatever is still stored. Results go to ChannelManager, and the payment dialogs close.
 */
package com.obnofen.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.models.account.UserAccount;
import com.obnofen.sdk.repository.PaymentRepository;
import com.zennerel.extension.common.utils.Logger;
import com.zennerel.extension.net.models.HttpCode;
import com.zennerel.extension.payment.PayStrategyContext;
import com.zennerel.extension.payment.callback.PayStrategyCallback;
import com.zennerel.extension.payment.models.OrderInfo;

import java.util.List;

public class PaymentManager {

  /**
   * The holder class is initialized on the first call, so the instance is created lazily, and only
   * once, by JVM class initialization.
   */
  public static PaymentManager getInstance() {
    return SingletonHolder.instance;
  }

  public void deleteOrderInfo(String orderId) {
    SqlManager.getInstance().deleteOrderInfo(orderId);
  }

  public String getLastOrderId() {
    return SqlManager.getInstance().getLastOrderId();
  }

  /**
   * 初始化支付相关的sdk
   */
  public void init(Activity activity) {
    // Payment strategies are set up before leftover stored orders are re-verified.
    PayStrategyContext.init(activity);
    verifyLocalStoredOrderIds();
  }

  /**
   * 调起三方支付
   */
  public void invokeChannelPayment(Activity activity, final OrderInfo orderInfo) {
    // The order is saved first so that an interrupted payment still leaves its id for
    // verifyLocalStoredOrderIds on the next init.
    saveOrderInfo(orderInfo);
    PayStrategyContext.execute(activity, orderInfo, new PayStrategyCallback() {
      @Override
      public void onFailure(int status, String msg) {
        onPayFinish(status, orderInfo, msg);
      }

      @Override
      public void onSuccess() {
        // A channel success is sent as 768, the code onPayFinish routes to onPaySuccess.
        onPayFinish(768, orderInfo, "支付成功");
      }
    });
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Passes the most recently stored order id, as saved by saveOrderInfo.
    PayStrategyContext.onActivityResult(getLastOrderId(), requestCode, resultCode, data);
  }

  public void onDestroy() {
    PayStrategyContext.onDestroy();
  }

  /**
   * 该支付订单支付失败 关闭支付相关弹窗并发送接口回调
   */
  public void onPayFailure(String reason) {
    UiManager.getInstance().dismissLoadingDialog();
    UiManager.getInstance().dismissInAppDialog();
    ChannelManager.getInstance().onPayFailure(reason);
  }

  /**
   * 支付流程结束
   */
  public void onPayFinish(int statusCode, OrderInfo orderInfo, String msg) {
    Logger.log("PaymentManager#onPayFinish# msg = " + msg);
    // 768 succeeds, 769 and 770 fail with msg, and 771 asks the server to verify the order. Any
    // other code is only logged.
    switch (statusCode) {
      case 768:
        onPaySuccess(orderInfo);
        break;
      case 769:
      case 770:
        onPayFailure(msg);
        break;
      case 771:
        verifyOrderIdAfterPayFinish(orderInfo);
        break;
    }
  }

  public synchronized void pay(String price, String zoneId,
      String zoneName, String roleId, String roleName,
      String roleLv, String productId, String productName,
      String cpOrderId, String extension) {
    final UserAccount userAccount = HgAccountManager.getInstance().getUserAccount();
    // Payment is blocked for accounts whose trueNameType is not 1 and that have no true name.
    // Requires a logged-in account.
    if (userAccount.getTrueNameType().intValue() != 1
        && TextUtils.isEmpty(userAccount.getTrueName())) {
      UiManager.getInstance().showRealNameAuthAlertDialog();
      ChannelManager.getInstance().onPayFailure("账号未实名认证");
      return;
    }
    String uid = userAccount.getUid();
    String userName = userAccount.getUserName();
    // An empty or null product id or name falls back to "pay".
    OrderInfo orderInfo = new OrderInfo.Builder()
        .withUid(uid).withUserName(userName)
        .withPrice(price).withServerId(zoneId).withServerName(zoneName)
        .withRoleId(roleId).withRoleName(roleName).withRoleLevel(roleLv)
        .withProductId(TextUtils.isEmpty(productId) ? "pay" : productId)
        .withProductName(TextUtils.isEmpty(productName) ? "pay" : productName)
        .withCpOrderId(cpOrderId)
        .withExtension(extension)
        .build();
    PaymentRepository.getPayState(orderInfo, new RepositoryCallback<OrderInfo>() {
      @Override
      public void onFailure(HttpCode code, String msg) {
        ChannelManager.getInstance().onPayFailure(msg);
      }

      @Override
      public void onSuccess(OrderInfo orderInfo) {
        // The dialog gets the order returned by the server, not the one built locally.
        UiManager.getInstance().showInAppPayDialog(orderInfo);
      }
    });
  }

  public void saveOrderInfo(OrderInfo orderInfo) {
    final String orderId = orderInfo.getOrderId();
    final String channelId = orderInfo.getPayChannel().getValue();
    final String date = String.valueOf(System.currentTimeMillis());
    SqlManager.getInstance().saveOrderInfo(orderId, channelId, date);
  }

  /**
   * 支付成功 关闭支付相关弹窗
   * 发送成功消息回调
   */
  private void onPaySuccess(OrderInfo orderInfo) {
    UiManager.getInstance().dismissLoadingDialog();
    UiManager.getInstance().dismissInAppDialog();
    ChannelManager.getInstance().onPaySuccess(orderInfo);
  }

  private void verifyLocalStoredOrderIds() {
    List<String> storedOrderIds = SqlManager.getInstance().getLocalStoredOrderIds();
    if (storedOrderIds == null || storedOrderIds.isEmpty()) {
      return;
    }
    Logger.log("发起初始化补单流程， storedOrderIds#size = " + storedOrderIds.size());
    // Each stored id gets its own asynchronous verification, and none waits for another.
    for (final String orderId : storedOrderIds) {
      verifyOrderIdAfterInit(orderId);
    }
  }

  /**
   * 补单重试
   */
  private void verifyOrderIdAfterInit(final String orderId) {
    // The id is deleted on both success and failure, so each leftover order is checked at most
    // once.
    PaymentRepository.verifyPayResult(orderId, new RepositoryCallback<String>() {
      @Override
      public void onFailure(HttpCode code, String s) {
        // 校验失败同样删除当前保存的订单
        deleteOrderInfo(orderId);
      }

      @Override
      public void onSuccess(String s) {
        deleteOrderInfo(orderId);
      }
    });
  }

  private void verifyOrderIdAfterPayFinish(final OrderInfo orderInfo) {
    // Deletes the stored id, then re-enters onPayFinish with 768 or 769, so the server's answer
    // decides the result.
    PaymentRepository.verifyPayResult(orderInfo.getOrderId(), new RepositoryCallback<String>() {
      @Override
      public void onFailure(HttpCode code, String s) {
        deleteOrderInfo(orderInfo.getOrderId());
        onPayFinish(769, orderInfo, "支付失败");
      }

      @Override
      public void onSuccess(String s) {
        deleteOrderInfo(orderInfo.getOrderId());
        onPayFinish(768, orderInfo, "支付成功");
      }
    });
  }

  public static class SingletonHolder {

    public static PaymentManager instance = new PaymentManager();
  }
}
