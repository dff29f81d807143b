// Stand-in for the merge server: its API methods over the stand-in server, state kept in memory.
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * The merge API: init, activation, login verification, emergency accounts, role data, custom
 * events, ad parameters and ad events, client and server orders, order status and heartbeats.
 * Each reply holds the fields the SDK reads, computed from the request.
 */
public final class MergeApi {

    /** The module of the server started last, for tests to read what it received. */
    public static volatile MergeApi last;

    /** Ad platform and media app the init reply offers; the mimo app of the Xiaomi ads. */
    public String adPlatformId = "9";
    private final String mediaAppId = "mimo-app";
    /** The newest game version; a client below it is told to update. */
    public int latestGameVersion = 0;
    private boolean forceUpdate;
    /** Whether init hands an emergency game its account; without one the player types it in. */
    public boolean handOutEmergencyAccount = true;
    private final String updateUrl = "https://download.example/game.apk";
    /** The game's rewarded video slots. */
    private final java.util.Set<String> adSlots = new java.util.HashSet<>(java.util.Set.of("reward_video"));

    public final List<Map<String, String>> activations = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> roles = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> customEvents = new CopyOnWriteArrayList<>();
    public final List<String> adEvents = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> heartbeats = new CopyOnWriteArrayList<>();
    public final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    public final List<String> checkedOrders = new CopyOnWriteArrayList<>();

    private final Map<String, Integer> userIds = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> emergencyPasswords = new ConcurrentHashMap<>();
    private final Map<String, String> roleCreateTimes = new HashMap<>();
    private int nextOrder = 1;
    private int nextRequest = 1;

    private MergeApi() {
    }

    private interface Method {
        JSONObject handle(Map<String, String> params) throws Exception;
    }

    private static StandInServer.Handler wrap(Method method) {
        return params -> {
            try {
                return method.handle(params);
            } catch (StandInServer.Refusal refusal) {
                throw refusal;
            } catch (Exception e) {
                throw new StandInServer.Refusal("参数错误 : " + e.getMessage());
            }
        };
    }

    private static void register(StandInServer server, String name, Method method) {
        server.register(name, wrap(method));
    }

    public static void install(StandInServer server) {
        MergeApi api = new MergeApi();
        register(server, "merge.game.init", api::init);
        register(server, "merge.game.active", p -> record(api.activations, p));
        register(server, "merge.user.login", api::login);
        register(server, "merge.user.emergencyLogin", api::emergencyLogin);
        register(server, "merge.role.submit", api::submitRole);
        register(server, "merge.event.custom", p -> record(api.customEvents, api.loggedIn(p)));
        register(server, "merge.ad.params", api::adParams);
        register(server, "merge.ad.event", api::adEvent);
        register(server, "merge.order.client", api::clientOrder);
        register(server, "merge.order.server", api::serverOrder);
        register(server, "merge.order.status", api::orderStatus);
        register(server, "merge.user.heartbeat", p -> record(api.heartbeats, api.loggedIn(p)));
        last = api;
    }

    private static JSONObject record(List<Map<String, String>> list, Map<String, String> params) {
        list.add(params);
        return new JSONObject();
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String need(Map<String, String> p, String key) throws StandInServer.Refusal {
        String value = p.get(key);
        if (value == null || value.isEmpty()) {
            throw new StandInServer.Refusal("缺少参数 " + key);
        }
        return value;
    }

    private Map<String, String> loggedIn(Map<String, String> p) throws StandInServer.Refusal {
        String token = tokens.get(need(p, "userID"));
        if (token == null || !token.equals(p.get("token"))) {
            throw new StandInServer.Refusal("用户未登录或token失效");
        }
        return p;
    }

    private JSONObject init(Map<String, String> p) throws Exception {
        String appId = need(p, "appID");
        int channel = Integer.parseInt(need(p, "channelID"));
        int version = Integer.parseInt(p.getOrDefault("gameVersion", "1").trim());
        boolean update = version < latestGameVersion;
        JSONObject media = new JSONObject().put("mediaAppID", mediaAppId).put("mediaAppKey", "")
                .put("mediaAppName", p.getOrDefault("gameName", ""));
        JSONObject ads = new JSONObject().put("1", new JSONObject().put("ADPlatformID", adPlatformId)
                .put("mediaParameterList", media.toString()));
        JSONObject data = new JSONObject()
                .put("sdkChannelID", channel)
                .put("subChannelId", p.getOrDefault("subChannelID", "0"))
                .put("isUpdateGame", update ? "1" : "0")
                .put("isUpdate", update && forceUpdate ? "1" : "0")
                .put("updateURL", update ? base64(URLEncoder.encode(updateUrl, StandardCharsets.UTF_8)) : "")
                .put("adInitParams", base64(ads.toString()))
                .put("adExtension", "")
                .put("extension", base64(new JSONObject().put("appid", appId).put("cpLoginKey", appId + "-key").toString()));
        if ("1".equals(p.get("gameEmergency")) && handOutEmergencyAccount) {
            String device = p.getOrDefault("userAgent", "") + appId;
            String user = "em" + Math.abs(device.hashCode());
            data.put("user", user).put("pwd", emergencyAccount(user));
        }
        return data;
    }

    /** The password of an emergency account, made on first use; a test's own call issues one. */
    public String emergencyAccount(String user) {
        return emergencyPasswords.computeIfAbsent(user, u -> UUID.randomUUID().toString().substring(0, 8));
    }

    private JSONObject account(int channel, String subChannel, String sdkUserId, String sdkUserName, String extension) throws Exception {
        String key = channel + "/" + sdkUserId;
        boolean isNew = !userIds.containsKey(key);
        if (isNew) {
            userIds.put(key, 10000 + userIds.size() + 1);
        }
        String userId = String.valueOf(userIds.get(key));
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(userId, token);
        int now = (int) (System.currentTimeMillis() / 1000);
        return new JSONObject().put("channelId", String.valueOf(channel)).put("userID", userId)
                .put("sdkUserID", sdkUserId).put("username", "m_" + userId).put("sdkUserName", sdkUserName)
                .put("token", token).put("loginTime", now).put("regTime", now).put("isReg", isNew ? 1 : 0)
                .put("isNextDayLogin", 0).put("extension", extension);
    }

    private JSONObject login(Map<String, String> p) throws Exception {
        JSONObject loginData;
        try {
            loginData = new JSONObject(need(p, "loginData"));
        } catch (org.json.JSONException e) {
            throw new StandInServer.Refusal("合作商登陆验证失败");
        }
        // The hg6kw channel hands on its whole login reply, Xiaomi its account.
        if (loginData.optJSONObject("data") != null) {
            loginData = loginData.getJSONObject("data");
        }
        String sdkUserId = loginData.optString("uid", "");
        if (sdkUserId.isEmpty()) {
            throw new StandInServer.Refusal("合作商登陆验证失败");
        }
        String name = loginData.optString("nickname", loginData.optString("user_name", sdkUserId));
        return account(Integer.parseInt(need(p, "sdkChannelID")), p.getOrDefault("sdkSubChannelID", "0"), sdkUserId, name, "");
    }

    private JSONObject emergencyLogin(Map<String, String> p) throws Exception {
        String user = need(p, "username");
        if (!need(p, "password").equals(emergencyPasswords.get(user))) {
            throw new StandInServer.Refusal("账号或密码错误");
        }
        int channel = Integer.parseInt(need(p, "channelID"));
        String extension = new JSONObject().put("sdkChannelID", channel)
                .put("subChannelId", p.getOrDefault("subChannelID", "0")).put("param", "").toString();
        return account(channel, p.getOrDefault("subChannelID", "0"), user, user, extension);
    }

    private JSONObject submitRole(Map<String, String> p) throws Exception {
        loggedIn(p);
        need(p, "dataType");
        String key = p.get("userID") + "/" + p.getOrDefault("serverID", "") + "/" + need(p, "roleID");
        String given = p.getOrDefault("roleCreateTime", "");
        String created = roleCreateTimes.computeIfAbsent(key,
                k -> given.isEmpty() ? String.valueOf(System.currentTimeMillis() / 1000) : given);
        roles.add(p);
        return new JSONObject().put("roleCreateTime", created);
    }

    private JSONObject adParams(Map<String, String> p) throws Exception {
        loggedIn(p);
        String adId = need(p, "adID");
        if (!adSlots.contains(adId)) {
            throw new StandInServer.Refusal("广告位不存在");
        }
        return new JSONObject().put("1", new JSONObject().put("adPlatformId", adPlatformId)
                .put("request_id", "req" + (nextRequest++)).put("source_id", "src_" + adId));
    }

    private JSONObject adEvent(Map<String, String> p) throws Exception {
        adEvents.add(need(p, "event") + ":" + need(p, "requestIDs"));
        return new JSONObject();
    }

    private JSONObject orderReply(String orderId, Map<String, String> order) throws Exception {
        JSONObject pay = new JSONObject().put("orderID", orderId).put("money", order.get("money"));
        if ("1".equals(order.get("gameEmergency"))) {
            // The emergency extension's pay data: an iPayNow Alipay app order ("23") for the total in fen.
            long total = Long.parseLong(order.get("money")) * Long.parseLong(order.get("nums"));
            pay = new JSONObject().put("order_id", orderId).put("channel", "23").put("payURL", "")
                    .put("payData", "appId=" + order.get("appID") + "&mhtOrderNo=" + orderId + "&mhtOrderAmt=" + total
                            + "&payChannelType=12&mhtSignature=standin");
        }
        String param = base64(pay.toString());
        return new JSONObject().put("sdkChannelID", Integer.parseInt(order.get("sdkChannelID")))
                .put("subChannelId", order.getOrDefault("sdkSubChannelID", "0")).put("orderID", orderId)
                .put("extension", new JSONObject().put("param", param).toString())
                .put("usExtension", order.getOrDefault("gameOrder", ""))
                .put("notifyUrl", base64(order.getOrDefault("notifyUrl", "")));
    }

    private JSONObject clientOrder(Map<String, String> p) throws Exception {
        loggedIn(p);
        if (!need(p, "uid").equals(p.get("userID"))) {
            throw new StandInServer.Refusal("订单用户与登录用户不一致");
        }
        long money = Long.parseLong(need(p, "money"));
        long nums = Long.parseLong(need(p, "nums"));
        if (money <= 0 || nums <= 0 || Long.parseLong(need(p, "total")) != money * nums) {
            throw new StandInServer.Refusal("订单金额错误");
        }
        String orderId = "M" + (nextOrder++);
        Map<String, String> order = new HashMap<>(p);
        orders.put(orderId, order);
        return orderReply(orderId, order);
    }

    private JSONObject serverOrder(Map<String, String> p) throws Exception {
        loggedIn(p);
        String orderId = need(p, "mergeOrder");
        Map<String, String> order = orders.get(orderId);
        if (order == null) {
            throw new StandInServer.Refusal("订单不存在");
        }
        return orderReply(orderId, order).put("roleID", order.get("roleID")).put("roleName", order.get("roleName"))
                .put("roleLevel", order.get("roleLevel")).put("serverID", order.get("serverID"))
                .put("serverName", order.get("serverName")).put("productID", order.get("productID"))
                .put("productName", order.get("productName")).put("payLevel", order.getOrDefault("payLevel", ""))
                .put("money", order.get("money")).put("nums", order.get("nums"));
    }

    private JSONObject orderStatus(Map<String, String> p) throws Exception {
        String orderId = need(p, "orderID");
        checkedOrders.add(orderId);
        Map<String, String> order = orders.get(orderId);
        if (order == null) {
            throw new StandInServer.Refusal("订单不存在");
        }
        return new JSONObject().put("orderID", orderId).put("money", order.get("money")).put("nums", order.get("nums"));
    }
}
