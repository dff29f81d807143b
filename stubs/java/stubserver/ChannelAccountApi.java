// Stand-in for the channel's sign-in server: accounts, sessions, SMS codes, binding and real name, in memory.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The channel API's sdk.game.* and sdk.user.* methods and sdk.realName.timing.
 * <ul>
 * <li>An account has a name, an MD5 password ("" for accounts made by a phone login), a bound
 * phone, a real name and ID. A login (password, SMS code, saved token or carrier token) gives it a
 * new session id (sid) and a new login token; the old ones stop working.</li>
 * <li>Methods acting for a user (username or userName, and sid where sent) need a live session:
 * otherwise the refusal has code SESSION_INVALID. A password reset by SMS ends the session.</li>
 * <li>Each SMS code sent is printed to System.out and kept per phone (the last one); a code is
 * used up by the call it verifies.</li>
 * </ul>
 */
public final class ChannelAccountApi {

    /** One account; fields are read by the other modules of the same server. */
    static final class Account {
        String uid;
        String userName;
        String password = "";
        String mobile = "";
        String sid;
        String token;
        String trueName = "";
        String idCard = "";
        int adult;
        long lastLogin;
        boolean newlyMade;
        final Set<String> servers = new LinkedHashSet<>();
    }

    private static final List<ChannelAccountApi> INSTANCES = new CopyOnWriteArrayList<>();
    private static final String PHONE = "^1\\d{10}$";
    private static final String AUTH_TOKEN_PREFIX = "tok-";
    private static volatile int trueNameType = 1;
    private static volatile String redBagStatus = "1";

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, String> resetTokens = new HashMap<>();
    private final Map<String, LinkedHashMap<String, Long>> deviceHistory = new HashMap<>();
    private final Map<String, Integer> activations = new HashMap<>();
    private int nextUid = 10001;

    ChannelAccountApi() {
        INSTANCES.add(this);
    }

    public static void install(StandInServer server) {
        ChannelAccountApi api = server.shared(ChannelAccountApi.class, ChannelAccountApi::new);
        server.register("sdk.game.switchState", p -> api.switchState());
        server.register("sdk.game.initsdk", api::initSdk);
        server.register("sdk.game.enterGame", api::enterGame);
        server.register("sdk.user.reg", api::register);
        server.register("sdk.user.login", api::login);
        server.register("sdk.user.mobileSmsLogin", api::smsLogin);
        server.register("sdk.user.mobileTokenLogin", api::tokenLogin);
        server.register("sdk.user.mobileOneKeyLogin", api::oneKeyLogin);
        server.register("sdk.user.checkMobileSendSms", api::sendSms);
        server.register("sdk.user.bindMobile", api::bindMobile);
        server.register("sdk.user.checkSmsMatchMobile", api::checkSms);
        server.register("sdk.user.resetPwd", api::resetPassword);
        server.register("sdk.user.updatePwd", api::updatePassword);
        server.register("sdk.user.checkIsSetPwd", api::checkPasswordSet);
        server.register("sdk.user.getLocalAccount", api::deviceAccounts);
        server.register("sdk.user.realName", api::realName);
        server.register("sdk.realName.timing", api::timing);
    }

    /** The last SMS code any running server sent to the phone, or null. */
    public static String lastSmsCode(String phone) {
        for (int i = INSTANCES.size() - 1; i >= 0; i--) {
            String code = INSTANCES.get(i).smsCodes.get(phone);
            if (code != null) {
                return code;
            }
        }
        return null;
    }

    /** The phone number a carrier token stands for, or null when it is no such token. */
    private static String phoneOfAuthToken(String token) {
        if (token == null || !token.startsWith(AUTH_TOKEN_PREFIX)) {
            return null;
        }
        String phone = token.substring(AUTH_TOKEN_PREFIX.length());
        return phone.matches(PHONE) ? phone : null;
    }

    /** The real-name policy sent as trueNameType at login (1 none, 2 loose, 3 strict, 4 asked at login). */
    public static void setTrueNameType(int type) {
        trueNameType = type;
    }

    /** Whether the red-bag activity is on for the players ("1"), sent as redBagStatus at login. */
    public static void setRedBagStatus(String status) {
        redBagStatus = status;
    }

    static String field(Map<String, String> params, String name) {
        String value = params.get(name);
        return value == null ? "" : value.trim();
    }

    /** The account the request acts for, with a live session (and the same sid, where one is sent). */
    Account requireSession(Map<String, String> params) throws StandInServer.Refusal {
        String name = field(params, "username");
        if (name.isEmpty()) {
            name = field(params, "userName");
        }
        Account account = accounts.get(name);
        if (account == null) {
            throw new StandInServer.Refusal("账号不存在");
        }
        String sid = field(params, "sid");
        if (account.sid == null || (!sid.isEmpty() && !sid.equals(account.sid))) {
            throw new StandInServer.Refusal(StandInServer.SESSION_INVALID, "登录已失效，请重新登录");
        }
        return account;
    }

    private JSONObject switchState() throws JSONException {
        return new JSONObject()
                .put("xieyistate", "open").put("otherWayState", "open").put("logoState", "open")
                .put("gameName", "Stand-in Game").put("agreementType", 1)
                .put("name", "Stand-in Company").put("shortName", "Stand-in")
                .put("buoyIcon", "").put("buoyIconSize", "50")
                .put("KF_tel", "4000000000").put("QQofficialAccount", "800000000")
                .put("VofficialAccountKF", "standin_kf").put("buoyMenuState", "")
                .put("redBagStatus", "1").put("officialAccount", "standin_official")
                .put("banLoginWay", "0").put("publicityState", "0");
    }

    /** Counts the activations of each device (udid). */
    private JSONObject initSdk(Map<String, String> params) throws JSONException {
        String udid = field(params, "udid");
        activations.merge(udid, 1, Integer::sum);
        return new JSONObject().put("activations", activations.get(udid));
    }

    /** Keeps the servers the user plays on (sent back as activityServer at login). */
    private JSONObject enterGame(Map<String, String> params) throws StandInServer.Refusal {
        Account account = requireSession(params);
        String serverId = field(params, "serverId");
        if (serverId.isEmpty()) {
            throw new StandInServer.Refusal("区服不能为空");
        }
        account.servers.add(serverId);
        return new JSONObject();
    }

    private JSONObject register(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        String name = field(params, "username");
        String password = field(params, "passwd");
        if (!name.matches("^[A-Za-z0-9_]{4,20}$")) {
            throw new StandInServer.Refusal("账号需为4-20位字母、数字或下划线");
        }
        if (password.isEmpty()) {
            throw new StandInServer.Refusal("密码不能为空");
        }
        if (accounts.containsKey(name)) {
            throw new StandInServer.Refusal("账号已存在");
        }
        Account account = newAccount(name);
        account.password = password;
        return new JSONObject().put("uid", account.uid).put("user_name", account.userName);
    }

    private JSONObject login(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        Account account = accounts.get(field(params, "username"));
        if (account == null) {
            throw new StandInServer.Refusal("账号不存在");
        }
        if (account.password.isEmpty() || !account.password.equalsIgnoreCase(field(params, "passwd"))) {
            throw new StandInServer.Refusal("账号或密码错误");
        }
        return startSession(account, params);
    }

    private JSONObject smsLogin(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        String phone = field(params, "mobile");
        useSmsCode(phone, field(params, "code"));
        return startSession(accountOfPhone(phone, true), params);
    }

    /** The saved login token of the account (named by username, or by its phone) logs it in again. */
    private JSONObject tokenLogin(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        Account account = accounts.get(field(params, "username"));
        if (account == null) {
            account = accountOfPhone(field(params, "mobile"), false);
        }
        String token = field(params, "token");
        if (account == null || account.token == null || !account.token.equals(token)) {
            throw new StandInServer.Refusal("登录信息已过期，请重新登录");
        }
        return startSession(account, params);
    }

    private JSONObject oneKeyLogin(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        String phone = phoneOfAuthToken(field(params, "token"));
        if (phone == null) {
            throw new StandInServer.Refusal("本机号码校验失败");
        }
        return startSession(accountOfPhone(phone, true), params);
    }

    /** event "send" (login, binding) to any phone; "find" only to a phone that has an account. */
    private JSONObject sendSms(Map<String, String> params) throws StandInServer.Refusal {
        String phone = field(params, "mobile");
        if (!phone.matches(PHONE)) {
            throw new StandInServer.Refusal("手机号格式不正确");
        }
        if ("find".equals(field(params, "event")) && accountOfPhone(phone, false) == null) {
            throw new StandInServer.Refusal("该手机号未绑定账号");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
        return new JSONObject();
    }

    private JSONObject bindMobile(Map<String, String> params) throws StandInServer.Refusal {
        Account account = requireSession(params);
        String phone = field(params, "mobile");
        Account owner = accountOfPhone(phone, false);
        if (owner != null && owner != account) {
            throw new StandInServer.Refusal("该手机号已绑定其他账号");
        }
        useSmsCode(phone, field(params, "code"));
        account.mobile = phone;
        return new JSONObject();
    }

    /** findAccount: the phone's account; resetPwd: the account and a token for sdk.user.resetPwd. */
    private JSONObject checkSms(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        String phone = field(params, "mobile");
        Account account = accountOfPhone(phone, false);
        if (account == null) {
            throw new StandInServer.Refusal("该手机号未绑定账号");
        }
        String event = field(params, "event");
        if (!"findAccount".equals(event) && !"resetPwd".equals(event)) {
            throw new StandInServer.Refusal("未知的验证类型");
        }
        useSmsCode(phone, field(params, "code"));
        if ("findAccount".equals(event)) {
            return new JSONObject().put("userAcount", account.userName).put("lastLoginTime", time(account.lastLogin));
        }
        String token = randomHex(16);
        resetTokens.put(phone, token);
        return new JSONObject().put("account", account.userName).put("token", token);
    }

    private JSONObject resetPassword(Map<String, String> params) throws StandInServer.Refusal {
        String phone = field(params, "mobile");
        String token = field(params, "token");
        if (token.isEmpty() || !token.equals(resetTokens.get(phone))) {
            throw new StandInServer.Refusal("验证已过期，请重新获取验证码");
        }
        String password = field(params, "passwd");
        if (password.isEmpty()) {
            throw new StandInServer.Refusal("密码不能为空");
        }
        resetTokens.remove(phone);
        Account account = accountOfPhone(phone, false);
        account.password = password;
        account.sid = null;
        account.token = null;
        return new JSONObject();
    }

    /** type 2 changes the password given the old one; type 3 sets one where there is none. */
    private JSONObject updatePassword(Map<String, String> params) throws StandInServer.Refusal {
        Account account = requireSession(params);
        String type = field(params, "type");
        if ("2".equals(type)) {
            if (!account.password.equalsIgnoreCase(field(params, "oldPwd")) || account.password.isEmpty()) {
                throw new StandInServer.Refusal("原密码错误");
            }
        } else if (!"3".equals(type) || !account.password.isEmpty()) {
            throw new StandInServer.Refusal("账号已设置密码");
        }
        String password = field(params, "passwd");
        if (password.isEmpty()) {
            throw new StandInServer.Refusal("密码不能为空");
        }
        account.password = password;
        return new JSONObject();
    }

    private JSONObject checkPasswordSet(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        Account account = requireSession(params);
        return new JSONObject().put("setState", account.password.isEmpty() ? 0 : 1);
    }

    /** The accounts that logged in on this device (udid), oldest first, keyed "0", "1", …. */
    private JSONObject deviceAccounts(Map<String, String> params) throws JSONException {
        JSONObject list = new JSONObject();
        Map<String, Long> history = deviceHistory.get(field(params, "udid"));
        if (history != null) {
            int i = 0;
            for (Map.Entry<String, Long> entry : history.entrySet()) {
                list.put(String.valueOf(i++), new JSONObject().put("userAcount", entry.getKey())
                        .put("lastLoginTime", time(entry.getValue())));
            }
        }
        return list;
    }

    /** A valid name and 18-digit ID (check digit, birth date) once per account; adult from the birth date. */
    private JSONObject realName(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        Account account = requireSession(params);
        if (!account.trueName.isEmpty()) {
            throw new StandInServer.Refusal("该账号已实名认证");
        }
        String name = field(params, "realName");
        if (!name.matches("^[\\u4e00-\\u9fa5·]{2,20}$")) {
            throw new StandInServer.Refusal("姓名格式不正确");
        }
        String id = field(params, "idCard").toUpperCase(Locale.ROOT);
        Calendar birth = birthOfId(id);
        if (birth == null) {
            throw new StandInServer.Refusal("身份证号码不正确");
        }
        Calendar adultFrom = (Calendar) birth.clone();
        adultFrom.add(Calendar.YEAR, 18);
        account.trueName = name;
        account.idCard = id;
        account.adult = adultFrom.after(Calendar.getInstance()) ? 0 : 1;
        return new JSONObject().put("adult", account.adult);
    }

    /** A verified minor's session is timed out (login_time_out 1); anyone else may play on. */
    private JSONObject timing(Map<String, String> params) throws StandInServer.Refusal, JSONException {
        Account account = requireSession(params);
        boolean minor = !account.trueName.isEmpty() && account.adult == 0;
        return new JSONObject().put("login_time_out", minor ? 1 : 0);
    }

    private Account newAccount(String name) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.userName = name;
        accounts.put(name, account);
        return account;
    }

    /** The account bound to the phone (or named by it); made for the phone when create is set. */
    private Account accountOfPhone(String phone, boolean create) {
        if (phone.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (phone.equals(account.mobile)) {
                return account;
            }
        }
        Account account = accounts.get(phone);
        if (account == null && create) {
            account = newAccount(phone);
            account.mobile = phone;
            account.newlyMade = true;
        }
        return account;
    }

    private void useSmsCode(String phone, String code) throws StandInServer.Refusal {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            throw new StandInServer.Refusal("验证码错误");
        }
        smsCodes.remove(phone);
    }

    private JSONObject startSession(Account account, Map<String, String> params) throws JSONException {
        account.sid = "sid-" + randomHex(12);
        account.token = randomHex(16);
        account.lastLogin = System.currentTimeMillis();
        String udid = field(params, "udid");
        LinkedHashMap<String, Long> history = deviceHistory.computeIfAbsent(udid, key -> new LinkedHashMap<>());
        history.remove(account.userName);
        history.put(account.userName, account.lastLogin);
        boolean made = account.newlyMade;
        account.newlyMade = false;
        return new JSONObject()
                .put("uid", account.uid).put("user_name", account.userName).put("nick_name", account.userName)
                .put("profile", "").put("sid", account.sid).put("token", account.token)
                .put("isPhoneReg", made ? "1" : "0").put("trueNameType", trueNameType)
                .put("trueName", account.trueName).put("idCard", account.idCard).put("userSex", "")
                .put("autoLoginState", "1").put("isTest", 0)
                .put("isBindMobile", account.mobile.isEmpty() ? 0 : 1).put("mobile", account.mobile)
                .put("isOldUser", made ? 0 : 1).put("adult", account.adult)
                .put("officialAccount", "standin_official").put("maskName", mask(account.userName))
                .put("redBagStatus", redBagStatus).put("buoyState", "1").put("shopState", 0)
                .put("activityServer", new JSONArray(account.servers).toString());
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static String mask(String name) {
        return name.length() <= 4 ? name : name.substring(0, 3) + "****" + name.substring(name.length() - 1);
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(millis));
    }

    /** The birth date of a valid 18-digit ID number, or null. */
    private static Calendar birthOfId(String id) {
        if (!id.matches("^\\d{17}[0-9X]$")) {
            return null;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.ROOT);
        format.setLenient(false);
        try {
            Calendar birth = Calendar.getInstance();
            birth.setTime(format.parse(id.substring(6, 14)));
            return birth.after(Calendar.getInstance()) ? null : birth;
        } catch (Exception e) {
            return null;
        }
    }
}
