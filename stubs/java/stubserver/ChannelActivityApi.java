// Stand-in for the channel's red-bag and gift activity server: balances, red bags, exchanges and gift codes in memory.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The channel API's sdk.activity.* methods. Each user has a red-bag balance (yuan): the new-user
 * bag, level bags (by the role level sent) and pay bags (by the orders paid on this server) move
 * from can-claim to received when claimed and add their award; an exchange of one of the quota
 * amounts lowers the balance (once a day) and is listed as under review; each gift code is handed
 * out once, to one user, who gets the same code when asking again. WeChat is bound when the user
 * sends the binding code to the official account (sendToOfficialAccount, the WeChat side).
 */
public final class ChannelActivityApi {

    private static final String NEW_USER_BONUS = "0.30";
    /** Level bags: id, role level needed, award. */
    private static final String[][] LEVEL_BAGS = {{"L10", "10", "0.50"}, {"L30", "30", "1.00"}, {"L50", "50", "2.00"}};
    /** Pay bags: id, total paid needed (yuan), award. */
    private static final String[][] PAY_BAGS = {{"P6", "6", "0.60"}, {"P30", "30", "3.00"}};
    /** Each bag's money pool. */
    private static final BigDecimal POOL = new BigDecimal("100.00");
    private static final String[] QUOTA = {"0.3", "1", "5"};
    /** Gifts: id, name, detail. */
    private static final String[][] GIFTS = {
            {"1", "新手礼包", "金币x1000、体力x50"}, {"2", "进阶礼包", "金币x5000、钻石x20"}, {"3", "每日礼包", "体力x100"}};
    private static final int CODES_PER_GIFT = 20;
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static final class Wallet {
        BigDecimal balance = BigDecimal.ZERO;
        boolean newBagReceived;
        final Set<String> received = new HashSet<>();
        final List<JSONObject> exchanges = new ArrayList<>();
        String lastExchangeDay = "";
        String bindCode;
        String weChatNick = "";
    }

    private static final List<ChannelActivityApi> INSTANCES = new CopyOnWriteArrayList<>();
    private static final String WECHAT_SERVICE = "standin_kf";

    private final SecureRandom random = new SecureRandom();
    private final ChannelAccountApi accounts;
    private final ChannelPayApi pay;
    private final String baseUrl;
    private final long activityEnd = System.currentTimeMillis() + 30 * DAY_MS;
    private final Map<String, Wallet> wallets = new HashMap<>();
    private final Map<String, BigDecimal> pools = new HashMap<>();
    private final Map<String, Deque<String>> giftCodes = new HashMap<>();
    private final Map<String, String> givenCodes = new HashMap<>();

    private ChannelActivityApi(StandInServer server) {
        accounts = server.shared(ChannelAccountApi.class, ChannelAccountApi::new);
        pay = server.shared(ChannelPayApi.class, () -> new ChannelPayApi(server));
        baseUrl = server.baseUrl();
        INSTANCES.add(this);
        for (String[] gift : GIFTS) {
            Deque<String> codes = new ArrayDeque<>();
            for (int i = 0; i < CODES_PER_GIFT; i++) {
                codes.add(String.format(Locale.ROOT, "GIFT%s-%08X", gift[0], random.nextInt()));
            }
            giftCodes.put(gift[0], codes);
        }
    }

    public static void install(StandInServer server) {
        ChannelActivityApi api = server.shared(ChannelActivityApi.class, () -> new ChannelActivityApi(server));
        server.register("sdk.activity.userGain", api::userGain);
        server.register("sdk.activity.getReward", api::getReward);
        server.register("sdk.activity.getGiftList", api::giftList);
        server.register("sdk.activity.getCdk", api::giftCode);
        server.register("sdk.activity.my", api::profile);
        server.register("sdk.activity.wdDetail", api::exchangeList);
        server.register("sdk.activity.getBindCode", api::bindCode);
        server.register("sdk.activity.exchange", api::exchange);
    }

    /** The red-bag page: config, balance, the new-user bag's state, level and pay bags. */
    private JSONObject userGain(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        ChannelAccountApi.Account account = accounts.requireSession(params);
        if (ChannelAccountApi.field(params, "roleId").isEmpty()) {
            throw new StandInServer.Refusal("请先创建角色");
        }
        Wallet wallet = wallet(account);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        JSONObject config = new JSONObject().put("newBonus", NEW_USER_BONUS).put("payBonusStatus", 1)
                .put("shareLink", baseUrl + "/share?uid=" + account.uid)
                .put("code", baseUrl + "/share/qr?uid=" + account.uid)
                .put("rule", "新手红包注册即领；等级红包角色达到等级可领；充值红包累计充值达到金额可领。")
                .put("activityServer", "全部区服")
                .put("activityTime", day.format(new Date(activityEnd - 30 * DAY_MS)) + " ~ " + day.format(new Date(activityEnd)));
        int level = parseInt(ChannelAccountApi.field(params, "roleLevel"));
        JSONArray levelBags = new JSONArray();
        for (String[] bag : LEVEL_BAGS) {
            levelBags.put(bag(3, bag, "角色等级达到" + bag[1] + "级", wallet, level >= Integer.parseInt(bag[1])));
        }
        BigDecimal paid = paid(account);
        JSONArray payBags = new JSONArray();
        for (String[] bag : PAY_BAGS) {
            payBags.put(bag(2, bag, "累计充值" + bag[1] + "元", wallet, paid.compareTo(new BigDecimal(bag[1])) >= 0));
        }
        return new JSONObject().put("config", config).put("balanceMoney", money(wallet.balance))
                .put("new", wallet.newBagReceived ? 1 : 2).put("level", levelBags).put("pay", payBags);
    }

    /** Claims a bag that can be claimed now: it moves to received and its award joins the balance. */
    private JSONObject getReward(Map<String, String> params) throws StandInServer.Refusal {
        ChannelAccountApi.Account account = accounts.requireSession(params);
        Wallet wallet = wallet(account);
        String type = ChannelAccountApi.field(params, "rewardType");
        String id = ChannelAccountApi.field(params, "rewardId");
        if ("1".equals(type) && "0".equals(id)) {
            if (wallet.newBagReceived) {
                throw new StandInServer.Refusal("红包已领取");
            }
            wallet.newBagReceived = true;
            wallet.balance = wallet.balance.add(new BigDecimal(NEW_USER_BONUS));
            return new JSONObject();
        }
        String[][] bags = "3".equals(type) ? LEVEL_BAGS : "2".equals(type) ? PAY_BAGS : new String[0][];
        for (String[] bag : bags) {
            if (!bag[0].equals(id)) {
                continue;
            }
            boolean reached = "3".equals(type)
                    ? parseInt(ChannelAccountApi.field(params, "roleLevel")) >= Integer.parseInt(bag[1])
                    : paid(account).compareTo(new BigDecimal(bag[1])) >= 0;
            int state = state(bag, wallet, reached);
            if (state != 2) {
                throw new StandInServer.Refusal(state == 1 ? "红包已领取" : state == 4 ? "红包已领完" : "暂未满足领取条件");
            }
            BigDecimal award = new BigDecimal(bag[2]);
            wallet.received.add(bag[0]);
            wallet.balance = wallet.balance.add(award);
            pools.put(bag[0], pool(bag[0]).subtract(award));
            return new JSONObject();
        }
        throw new StandInServer.Refusal("红包不存在");
    }

    private JSONObject giftList(Map<String, String> params) throws JSONException {
        int page = Math.max(1, parseInt(ChannelAccountApi.field(params, "page")));
        int num = Math.max(1, parseInt(ChannelAccountApi.field(params, "num")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * num; i < Math.min(GIFTS.length, page * num); i++) {
            list.put(new JSONObject().put("gId", GIFTS[i][0]).put("giftName", GIFTS[i][1]).put("giftDetail", GIFTS[i][2]));
        }
        return new JSONObject().put("count", GIFTS.length).put("list", list);
    }

    private JSONObject giftCode(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        ChannelAccountApi.Account account = accounts.requireSession(params);
        String giftId = ChannelAccountApi.field(params, "giftId");
        Deque<String> codes = giftCodes.get(giftId);
        if (codes == null) {
            throw new StandInServer.Refusal("礼包不存在");
        }
        String key = account.userName + "/" + giftId;
        String code = givenCodes.get(key);
        if (code == null) {
            code = codes.poll();
            if (code == null) {
                throw new StandInServer.Refusal("礼包已领完");
            }
            givenCodes.put(key, code);
        }
        return new JSONObject().put("cdk", code);
    }

    private JSONObject profile(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        ChannelAccountApi.Account account = accounts.requireSession(params);
        Wallet wallet = wallet(account);
        JSONObject normal = new JSONObject().put("bonus", money(wallet.balance))
                .put("withdraw", "1").put("quota", new JSONArray(QUOTA));
        return new JSONObject().put("avatar", "").put("nickName", wallet.weChatNick).put("vName", WECHAT_SERVICE)
                .put("wdRule", "1.添加客服微信" + WECHAT_SERVICE + "\\n2.向公众号发送下方的绑定口令\\n每日可兑换1次，兑换后1-3个工作日到账")
                .put("ruleList", new JSONObject().put("normal", normal));
    }

    private JSONObject exchangeList(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        ChannelAccountApi.Account account = accounts.requireSession(params);
        return new JSONObject().put("wdList", new JSONArray(wallet(account).exchanges));
    }

    /** The code the user sends to the official account to bind WeChat; the same for each user. */
    private JSONObject bindCode(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        Wallet wallet = wallet(accounts.requireSession(params));
        if (wallet.bindCode == null) {
            wallet.bindCode = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        }
        return new JSONObject().put("code", wallet.bindCode);
    }

    /** The WeChat user nickName sends the binding code to the official account: its owner is bound. */
    public static void sendToOfficialAccount(String code, String nickName) {
        for (ChannelActivityApi api : INSTANCES) {
            for (Wallet wallet : api.wallets.values()) {
                if (code.equals(wallet.bindCode)) {
                    wallet.weChatNick = nickName;
                }
            }
        }
    }

    private JSONObject exchange(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        ChannelAccountApi.Account account = accounts.requireSession(params);
        Wallet wallet = wallet(account);
        String amount = ChannelAccountApi.field(params, "amount");
        boolean offered = false;
        for (String quota : QUOTA) {
            offered |= quota.equals(amount);
        }
        if (!offered) {
            throw new StandInServer.Refusal("兑换金额不正确");
        }
        BigDecimal value = new BigDecimal(amount);
        if (wallet.balance.compareTo(value) < 0) {
            throw new StandInServer.Refusal("红包余额不足");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        if (today.equals(wallet.lastExchangeDay)) {
            throw new StandInServer.Refusal("今日兑换次数已用完");
        }
        wallet.lastExchangeDay = today;
        wallet.balance = wallet.balance.subtract(value);
        wallet.exchanges.add(new JSONObject().put("applyTime", ChannelAccountApi.time(System.currentTimeMillis()))
                .put("withdrawMoney", money(value)).put("isAllow", 0).put("msg", "审核中"));
        return new JSONObject();
    }

    private JSONObject bag(int type, String[] bag, String rule, Wallet wallet, boolean reached) throws JSONException {
        return new JSONObject().put("rewardType", type).put("rewardId", bag[0]).put("ruleText", rule)
                .put("conditionTime", activityEnd / 1000).put("balance", money(pool(bag[0])))
                .put("award", bag[2]).put("gainState", state(bag, wallet, reached));
    }

    /** 1 received, 2 can claim, 0 not reached yet, 3 activity over, 4 pool empty. */
    private int state(String[] bag, Wallet wallet, boolean reached) {
        if (wallet.received.contains(bag[0])) {
            return 1;
        }
        if (System.currentTimeMillis() > activityEnd) {
            return 3;
        }
        if (!reached) {
            return 0;
        }
        return pool(bag[0]).compareTo(new BigDecimal(bag[2])) < 0 ? 4 : 2;
    }

    private BigDecimal pool(String bagId) {
        BigDecimal left = pools.get(bagId);
        return left == null ? POOL : left;
    }

    private BigDecimal paid(ChannelAccountApi.Account account) {
        return pay.paidTotal(account.userName);
    }

    private Wallet wallet(ChannelAccountApi.Account account) {
        return wallets.computeIfAbsent(account.userName, key -> new Wallet());
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
