// Stand-in for the channel's billing server: pay channels and orders in memory; an order stays unpaid unless a test calls markPaid.
package stubserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The channel API's sdk.pay.* methods and the web cashier page (/pay/h5) that the H5 pay channels
 * load. sdk.pay.getAppOrder makes an unpaid order; sdk.pay.query refuses it until a test's own
 * call to markPaid(orderId) marks it paid. No real payment reaches this server.
 */
public final class ChannelPayApi {

    /** The pay channels offered: WeChat, Alipay, iPayNow WeChat H5 / app, iPayNow Alipay H5 / app. */
    static final String[][] CHANNELS = {
            {"2", "微信支付"}, {"3", "支付宝"}, {"9", "微信支付"}, {"10", "微信支付"}, {"19", "支付宝"}, {"23", "支付宝"}};

    static final class Order {
        String id;
        String userName;
        String channel;
        BigDecimal price;
        String goodsName;
        volatile boolean paid;
    }

    private static final List<ChannelPayApi> INSTANCES = new CopyOnWriteArrayList<>();

    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final ChannelAccountApi accounts;
    private final String baseUrl;
    private int nextOrder = 1;

    ChannelPayApi(StandInServer server) {
        accounts = server.shared(ChannelAccountApi.class, ChannelAccountApi::new);
        baseUrl = server.baseUrl();
        INSTANCES.add(this);
    }

    public static void install(StandInServer server) {
        ChannelPayApi api = server.shared(ChannelPayApi.class, () -> new ChannelPayApi(server));
        server.register("sdk.pay.getPayState", api::payState);
        server.register("sdk.pay.getAppOrder", api::appOrder);
        server.register("sdk.pay.query", api::query);
        server.register("sdk.pay.fororder", api::h5Order);
        server.registerPage("/pay/h5", api::cashierPage);
    }

    /** Marks an order of any running server paid, as the payment provider's notice would; false if unknown. */
    public static boolean markPaid(String orderId) {
        for (ChannelPayApi api : INSTANCES) {
            Order order = api.orders.get(orderId == null ? "" : orderId);
            if (order != null) {
                order.paid = true;
                return true;
            }
        }
        return false;
    }

    /** What the user has paid so far, in yuan. */
    BigDecimal paidTotal(String userName) {
        BigDecimal total = BigDecimal.ZERO;
        for (Order order : orders.values()) {
            if (order.paid && order.userName.equals(userName)) {
                total = total.add(order.price);
            }
        }
        return total;
    }

    private JSONObject payState(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        accounts.requireSession(params);
        price(params);
        JSONObject channels = new JSONObject();
        for (String[] channel : CHANNELS) {
            channels.put(channel[0], channel[1]);
        }
        return new JSONObject().put("payState", "1").put("payChannel", channels);
    }

    /**
     * A new unpaid order. Alipay ("3") and iPayNow Alipay app ("23") get an SDK order string in
     * payData; the H5 channels ("9", "19") get the cashier page in payURL ("9" with its Referer);
     * WeChat app ("2", "10") gets the weixin:// link that opens the WeChat cashier.
     */
    private JSONObject appOrder(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        ChannelAccountApi.Account account = accounts.requireSession(params);
        String channel = ChannelAccountApi.field(params, "payChannel");
        if (!isChannel(channel)) {
            throw new StandInServer.Refusal("不支持的支付方式");
        }
        Order order = newOrder(account.userName, channel, price(params), ChannelAccountApi.field(params, "goodsName"));
        String appId = ChannelAccountApi.field(params, "appId");
        String amount = order.price.toPlainString();
        String payData = "";
        String payUrl = "";
        String referer = "";
        if ("3".equals(channel)) {
            String biz = new JSONObject().put("out_trade_no", order.id).put("total_amount", amount)
                    .put("subject", order.goodsName).put("product_code", "QUICK_MSECURITY_PAY").toString();
            payData = "app_id=" + appId + "&biz_content=" + encode(biz) + "&charset=utf-8"
                    + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + encode(ChannelAccountApi.time(System.currentTimeMillis()))
                    + "&version=1.0&sign=standin";
        } else if ("23".equals(channel)) {
            payData = "appId=" + appId + "&mhtOrderNo=" + order.id + "&mhtOrderName=" + encode(order.goodsName)
                    + "&mhtOrderAmt=" + order.price.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString()
                    + "&payChannelType=12&mhtSignature=standin";
        } else if ("19".equals(channel) || "9".equals(channel)) {
            payUrl = baseUrl + "/pay/h5?order_id=" + order.id;
            referer = "9".equals(channel) ? baseUrl : "";
        } else {
            payUrl = "weixin://wap/pay?prepayid=" + order.id;
        }
        return new JSONObject().put("order_id", order.id).put("payData", payData).put("payURL", payUrl)
                .put("referer", referer).put("channel", channel);
    }

    private JSONObject query(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        Order order = orders.get(ChannelAccountApi.field(params, "order_id"));
        if (order == null) {
            throw new StandInServer.Refusal("订单不存在");
        }
        if (!order.paid) {
            throw new StandInServer.Refusal("订单未支付");
        }
        return new JSONObject().put("order_id", order.id).put("price", order.price.toPlainString());
    }

    /** The old H5 order: an unpaid order on the cashier page, paid in any channel there. */
    private JSONObject h5Order(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        ChannelAccountApi.Account account = accounts.requireSession(params);
        Order order = newOrder(account.userName, "19", BigDecimal.ZERO, ChannelAccountApi.field(params, "goodsName"));
        return new JSONObject().put("order_id", order.id).put("pay_url", baseUrl + "/pay/h5?order_id=" + order.id);
    }

    /** The cashier page of an unpaid order: it hands over to the Alipay or WeChat app by its link. */
    private String cashierPage(Map<String, String> params) throws StandInServer.Refusal {
        Order order = orders.get(ChannelAccountApi.field(params, "order_id"));
        if (order == null || order.paid) {
            throw new StandInServer.Refusal("订单不存在或已支付");
        }
        String link = "9".equals(order.channel)
                ? "weixin://wap/pay?prepayid=" + order.id
                : "alipays://platformapi/startapp?appId=20000067&orderId=" + order.id;
        return "<html><head><meta charset=\"utf-8\"></head><body>" + order.goodsName + " " + order.price.toPlainString()
                + "<script>window.location.href=\"" + link + "\";</script></body></html>";
    }

    private Order newOrder(String userName, String channel, BigDecimal price, String goodsName) {
        Order order = new Order();
        order.id = String.format("SO%d%05d", System.currentTimeMillis() / 1000, nextOrder++);
        order.userName = userName;
        order.channel = channel;
        order.price = price;
        order.goodsName = goodsName.isEmpty() ? "pay" : goodsName;
        orders.put(order.id, order);
        return order;
    }

    private static BigDecimal price(Map<String, String> params) throws StandInServer.Refusal {
        try {
            BigDecimal price = new BigDecimal(ChannelAccountApi.field(params, "price"));
            if (price.signum() > 0) {
                return price;
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new StandInServer.Refusal("金额不正确");
    }

    private static boolean isChannel(String value) {
        for (String[] channel : CHANNELS) {
            if (channel[0].equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
