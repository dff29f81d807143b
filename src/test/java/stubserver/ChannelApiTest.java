package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zennerel.extension.net.interfaces.IHttpCallback;
import com.zennerel.extension.net.manager.HttpManager;
import com.zennerel.extension.net.models.HttpCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * C3: the channel API keeps its state from request to request, reached through the app's
 * HttpManager as the SDK reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelApiTest {

    private static final String API = "https://api.sdk.example";
    private static final String PAY = "https://sdk-api.example";

    private StandInServer server;
    private HttpManager manager;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start(0);
        System.setProperty(HttpManager.STAND_IN_HOST_PROPERTY, server.baseUrl());
        manager = new HttpManager(RuntimeEnvironment.getApplication(), "1001", "key", "5.1.0");
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpManager.STAND_IN_HOST_PROPERTY);
        server.stop();
    }

    /** The reply's data, or "refused: msg". */
    private String call(String host, String method, String... keyValues) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        String[] answer = new String[1];
        manager.request(host, method, params, new IHttpCallback() {
            @Override
            public void onSuccess(HttpCode code, String msg, String data) {
                answer[0] = data;
            }

            @Override
            public void onFailed(HttpCode code, String msg) {
                answer[0] = "refused: " + msg;
            }
        });
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    private String smsLogin(String phone) throws Exception {
        call(API, "sdk.user.checkMobileSendSms", "mobile", phone, "event", "send");
        return call(API, "sdk.user.mobileSmsLogin", "username", phone, "mobile", phone, "code", ChannelAccountApi.lastSmsCode(phone));
    }

    @Test
    public void smsLoginMakesAPhoneAccountWhoseOrderStaysUnpaidUntilMarkedPaid() throws Exception {
        assertEquals("refused: 验证码错误", call(API, "sdk.user.mobileSmsLogin", "username", "13700000001",
                "mobile", "13700000001", "code", "000000x"));
        JSONObject account = new JSONObject(smsLogin("13700000001"));
        assertEquals("1", account.getString("isPhoneReg"));
        assertEquals(1, account.getInt("isBindMobile"));

        JSONObject order = new JSONObject(call(PAY, "sdk.pay.getAppOrder", "username", "13700000001",
                "price", "6", "payChannel", "23", "goodsName", "gem"));
        String orderId = order.getString("order_id");
        assertTrue(order.getString("payData").contains("mhtOrderNo=" + orderId));

        assertEquals("refused: 订单未支付", call(PAY, "sdk.pay.query", "order_id", orderId));
        assertTrue(ChannelPayApi.markPaid(orderId));
        assertEquals(orderId, new JSONObject(call(PAY, "sdk.pay.query", "order_id", orderId)).getString("order_id"));
    }

    @Test
    public void receivedRedBagMovesToReceivedAndAnExchangeLowersTheBalanceOnce() throws Exception {
        smsLogin("13700000002");
        String[] role = {"username", "13700000002", "roleId", "r1", "roleLevel", "12", "serverId", "1"};
        assertEquals(2, new JSONObject(call(PAY, "sdk.activity.userGain", role)).getInt("new"));

        assertEquals("{}", call(PAY, "sdk.activity.getReward", "username", "13700000002", "rewardType", "1", "rewardId", "0"));
        assertEquals("{}", call(PAY, "sdk.activity.getReward", "username", "13700000002", "rewardType", "3", "rewardId", "L10", "roleLevel", "12"));
        assertEquals("refused: 红包已领取", call(PAY, "sdk.activity.getReward", "username", "13700000002", "rewardType", "1", "rewardId", "0"));
        JSONObject gain = new JSONObject(call(PAY, "sdk.activity.userGain", role));
        assertEquals(1, gain.getInt("new"));
        assertEquals(1, gain.getJSONArray("level").getJSONObject(0).getInt("gainState"));
        assertEquals("0.80", gain.getString("balanceMoney"));

        assertEquals("{}", call(PAY, "sdk.activity.exchange", "username", "13700000002", "amount", "0.3"));
        assertEquals("refused: 今日兑换次数已用完", call(PAY, "sdk.activity.exchange", "username", "13700000002", "amount", "0.3"));
        assertEquals("0.50", new JSONObject(call(PAY, "sdk.activity.userGain", role)).getString("balanceMoney"));
    }
}
