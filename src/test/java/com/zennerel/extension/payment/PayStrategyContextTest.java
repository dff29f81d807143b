/*
 * Drives PayStrategyContext end to end under Robolectric. Each test calls init with a live
 * activity, builds an order for one channel and runs execute with a recording callback. It then
 * plays back the page load, link or activity result the strategy waits for. Answers land in one
 * shared list as "status message" strings. They are read directly when delivered during the call,
 * or through lastResult when they arrive later on the main looper or another thread. The request
 * code a link is started with (769, 770 or 771) is the one the test hands back through
 * onActivityResult.
 */
package com.zennerel.extension.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.zennerel.extension.common.utils.ResourceHelper;
import com.zennerel.extension.payment.callback.PayStrategyCallback;
import com.zennerel.extension.payment.models.OrderInfo;
import com.zennerel.extension.payment.models.PayChannel;
import com.zennerel.extension.payment.strategy.IPayNowAlipayAppStrategy;
import com.zennerel.extension.payment.ui.AppPayLauncherWebDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * PayStrategyContext hands each order to its channel's strategy, and each strategy's result
 * reaches the callback as 768 (paid), 769 (failed), 770 (cancelled) or 771 (ask the server).
 */
@RunWith(RobolectricTestRunner.class)
public class PayStrategyContextTest {

    /**
     * Set anew before each test; the tests inspect the intents this activity starts.
     */
    private Activity activity;
    /**
     * Every callback answer in arrival order, e.g. "768" or "769 支付失败"; both add and lastResult
     * lock the list itself.
     */
    private final List<String> results = new ArrayList<>();

    /**
     * Records onSuccess as the bare status 768 and onFailure as status, a space and the message,
     * so a test compares status and text as one string.
     */
    private final PayStrategyCallback callback = new PayStrategyCallback() {
        @Override
        public void onSuccess() {
            add("768");
        }

        @Override
        public void onFailure(int status, String msg) {
            add(status + " " + msg);
        }

        // Locks the list so an answer from another thread and a read in lastResult do not overlap.
        private void add(String result) {
            synchronized (results) {
                results.add(result);
            }
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can show dialogs and
        // start activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PayStrategyContext keeps its strategies in a static field, so it is initialised again
        // with each test's new activity.
        PayStrategyContext.init(activity);
    }

    /**
     * Only channel, order id, pay data, pay URL and referrer differ between tests; the buyer and
     * product fields are fixed, and values a test does not need are passed as empty strings rather
     * than null.
     */
    private static OrderInfo order(PayChannel channel, String orderId, String payData, String payUrl, String referrer) {
        OrderInfo order = new OrderInfo.Builder().withUid("10001").withUserName("payer").withPrice("6")
                .withProductId("gem").withProductName("gem").build();
        order.setPayChannel(channel);
        order.setOrderId(orderId);
        order.setPayData(payData);
        order.setPayUrl(payUrl);
        order.setReferrer(referrer);
        return order;
    }

    /**
     * Polls for up to 60 000 ms by System.currentTimeMillis. Each round runs the main looper's
     * queued tasks, where posted results are delivered, then checks the list and sleeps 10 ms.
     * Returns the newest answer, not the first, or null if the deadline passes with none.
     */
    private String lastResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (results) {
                if (!results.isEmpty()) {
                    return results.get(results.size() - 1);
                }
            }
            Thread.sleep(10);
        }
        return null;
    }

    /**
     * The dialog's web view is resolved at run time by its resource name "webview" through
     * ResourceHelper.
     */
    private WebView webViewOf(Dialog dialog) {
        return dialog.findViewById(ResourceHelper.getViewId(activity, "webview"));
    }

    @Test
    public void iPayNowResultCodesMapToPaidFailedOrAskTheServer() {
        IPayNowAlipayAppStrategy strategy = new IPayNowAlipayAppStrategy();
        // The callback is set straight on the field, so onIpaynowTransResult is exercised without
        // execute or the plug-in.
        strategy.mPayStrategyCallback = callback;
        // Traced: 00 gives 768; 01, 02 and 03 give 769; 99 gives 771.
        for (String code : new String[]{"00", "01", "02", "03", "99"}) {
            ResponseParams params = new ResponseParams();
            params.respCode = code;
            strategy.onIpaynowTransResult(params);
        }
        List<String> statuses = new ArrayList<>();
        // Only the first three characters, the status, are compared, so the messages are not part
        // of this check.
        for (String result : results) {
            statuses.add(result.substring(0, 3));
        }
        assertEquals(List.of("768", "769", "769", "769", "771"), statuses);
    }

    @Test
    public void alipayOrderRunsThroughTheRealSdkWhichCannotPayHereAnd769IsReported() throws Exception {
        // The SDK takes a request within 3 s of the clock's start for a repeated one.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        PayStrategyContext.init(activity);
        // The pay data is a URL-encoded Alipay order string whose out_trade_no is SO2; pay URL and
        // referrer are passed empty.
        OrderInfo order = order(PayChannel.Alipay, "SO2", "app_id=1001&biz_content=%7B%22out_trade_no%22%3A%22SO2%22%7D"
                + "&method=alipay.trade.app.pay&sign=standin", "", "");

        PayStrategyContext.execute(activity, order, callback);

        // The SDK answers later, so the result is read through lastResult rather than from the
        // list at once.
        assertEquals("769 支付不成功", lastResult());
    }

    @Test
    public void iPayNowH5OrderOpensTheCashierPageThenItsAlipayLinkOnceFor771() throws Exception {
        String payUrl = "http://127.0.0.1:1/pay/h5?order_id=SO3";
        PayStrategyContext.execute(activity, order(PayChannel.IPayNowAlipayH5, "SO3", "", payUrl, ""), callback);
        // Idling the main looper lets the strategy's dialog show before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppPayLauncherWebDialog);
        WebView webView = webViewOf(dialog);
        // The cashier page is the order's pay URL, loaded as given.
        assertEquals(payUrl, shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startapp?orderId=SO3"));

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult launched = shadow.getNextStartedActivityForResult();
        assertEquals(771, launched.requestCode);
        assertEquals(Intent.ACTION_VIEW, launched.intent.getAction());
        assertEquals("alipays://platformapi/startapp?orderId=SO3", launched.intent.getDataString());
        // Robolectric also lists an intent started for result among plain started ones; the next
        // call returning null shows the link was launched exactly once.
        assertEquals(launched.intent, shadow.getNextStartedActivity());
        assertNull(shadow.getNextStartedActivity());
        // The dialog is dismissed once the link is handed to the app.
        assertFalse(dialog.isShowing());

        // Even with RESULT_CANCELED, the matching id SO3 is reported as 771, while an empty id is
        // reported as 769.
        PayStrategyContext.onActivityResult("", 771, Activity.RESULT_CANCELED, null);
        PayStrategyContext.onActivityResult("SO3", 771, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("769 支付失败", "771 支付结果未知"), results);
    }

    @Test
    public void weChatOrderWithoutRefererOpensItsLinkAndWithRefererGoesThroughThePage() throws Exception {
        // Without a referrer, a WeChat order starts its pay URL straight as a link, with request
        // code 769.
        PayStrategyContext.execute(activity, order(PayChannel.WeChat, "SO4", "", "weixin://wap/pay?prepayid=SO4", ""), callback);
        ShadowActivity.IntentForResult app = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(769, app.requestCode);
        assertEquals("weixin://wap/pay?prepayid=SO4", app.intent.getDataString());

        String payUrl = "http://127.0.0.1:1/pay/h5?order_id=SO5";
        // With a referrer, the H5 channel loads the page in a dialog and sends the referrer as the
        // Referer header.
        PayStrategyContext.execute(activity, order(PayChannel.IPayNowWeChatH5, "SO5", "", payUrl, "http://127.0.0.1:1"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = webViewOf(dialog);
        assertEquals(payUrl, shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://127.0.0.1:1", shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "weixin://wap/pay?prepayid=SO5", null);
        ShadowActivity.IntentForResult h5 = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(770, h5.requestCode);
        assertFalse(dialog.isShowing());

        // Both request codes, 769 from the direct link and 770 from the page, answer RESULT_OK
        // with 771; execute itself added nothing to the list.
        PayStrategyContext.onActivityResult("SO5", 769, Activity.RESULT_OK, null);
        PayStrategyContext.onActivityResult("SO5", 770, Activity.RESULT_OK, null);
        assertEquals(List.of("771 支付结果未知", "771 支付结果未知"), results);
    }

    @Test
    public void secondInitReplacesTheStrategiesSoEachResultIsReportedOnce() {
        // A second init with another activity still leaves five strategies in the map.
        PayStrategyContext.init(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(5, PayStrategyContext.PAY_STRATEGIES.size());

        PayStrategyContext.execute(activity, order(PayChannel.WeChat, "SO6", "", "weixin://wap/pay?prepayid=SO6", ""), callback);
        // One onActivityResult call must give exactly one answer, so no strategy from the first
        // init answers too.
        PayStrategyContext.onActivityResult("SO6", 769, Activity.RESULT_OK, null);

        assertEquals(List.of("771 支付结果未知"), results);
    }

    @Test
    public void orderWithoutAStrategyOrWithoutPayUrlFailsWith769() {
        // Each of these failures is reported during execute itself, so the list is checked without
        // idling.
        PayStrategyContext.execute(activity, order(PayChannel.InApp, "SO7", "", "", ""), callback);
        PayStrategyContext.execute(activity, order(PayChannel.WeChat, "SO8", "", "", ""), callback);
        PayStrategyContext.execute(activity, order(null, "SO9", "", "", ""), callback);

        assertEquals(3, results.size());
        // The InApp message is matched only by its start; for a null channel the same message ends
        // at the colon.
        assertTrue(results.get(0).startsWith("769 不支持的支付渠道"));
        // A WeChat order with an empty pay URL fails with the strategy's name in the message.
        assertEquals("769 WechatAppPayStrategy#payUrl为空", results.get(1));
        assertEquals("769 不支持的支付渠道：", results.get(2));
    }

    @Test
    public void weChatLinkWithNoAppToOpenItFailsWith769() {
        // a device without the WeChat app: nothing takes a weixin:// link
        shadowOf(activity.getApplication()).checkActivities(true);
        PayStrategyContext.execute(activity, order(PayChannel.WeChat, "SO10", "", "weixin://wap/pay?prepayid=SO10", ""), callback);

        String payUrl = "http://127.0.0.1:1/pay/h5?order_id=SO11";
        PayStrategyContext.execute(activity, order(PayChannel.IPayNowWeChatH5, "SO11", "", payUrl, "http://127.0.0.1:1"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView webView = webViewOf(dialog);
        // The page's link fails the same way; the dialog is still dismissed and a plain 769
        // failure is reported.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "weixin://wap/pay?prepayid=SO11", null);
        assertFalse(dialog.isShowing());

        assertEquals(List.of("769 WechatAppPayStrategy#调起支付失败", "769 支付失败"), results);
    }
}
