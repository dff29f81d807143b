/*
 * Wraps the SDK's red-bag, gift, WeChat-binding and profile server actions as static calls that
 * share no state. Each method puts its string arguments into a parameter map and sends it with a
 * named action through the HTTP manager from ApiManager to one base URL. It then reports back
 * through a RepositoryCallback. Transport failures pass through with their code and message.
 * Successes are forwarded raw, acknowledged with null, or parsed with org.json and Gson into model
 * beans, and a parse error becomes onFailure carrying the response's HTTP code. fetchGiftList is
 * the one method that changes an object it is handed, the page bean.
 */
package com.obnofen.sdk.repository;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.ApiManager;
import com.obnofen.sdk.models.redbag.RedBagBean;
import com.obnofen.sdk.models.redbag.RedBagConfigBean;
import com.obnofen.sdk.models.redbag.RedBagGiftBean;
import com.obnofen.sdk.models.redbag.RedBagGiftPageBean;
import com.obnofen.sdk.models.redbag.RedbagDetailBean;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.net.interfaces.IHttpCallback;
import com.zennerel.extension.net.models.HttpCode;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatWindowRepository {

    /**
     * 红包兑换
     */
    public static void exchangeRedBag(
            String amount,
            String uid,
            String username,
            String serverId,
            String serverName,
            String roleId,
            String roleName,
            String roleLevel,
            String createTime,
            final RepositoryCallback<Void> callback
    ) {

        Logger.log("exchangeRedBag");

        // HashMap accepts null values, so a null argument is stored as a null entry here rather
        // than rejected before the request.
        Map<String, String> params = new HashMap<>();
        params.put("amount", amount);
        params.put("username", username);
        params.put("createTime", createTime);
        params.put("roleName", roleName);
        params.put("roleId", roleId);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("roleLevel", roleLevel);
        params.put("uid", uid);

        // The action string selects the server operation. Every method in this class sends to the
        // same base URL and differs only in the action and the parameter map.
        ApiManager.getInstance().getHttpManager().request(
                "https://sdk-api.example",
                "sdk.activity.exchange",
                params,
                new IHttpCallback() {
                    @Override
                    public void onFailed(HttpCode httpCode, String msg) {
                        Logger.log("exChangeAmount --> Failed , code : " + httpCode + " , msg : " + msg);
                        // A null callback is allowed, and the whole class handles it the same way:
                        // the request is still sent and the outcome is only logged.
                        if (callback == null)
                            return;
                        callback.onFailure(httpCode, msg);
                    }

                    @Override
                    public void onSuccess(HttpCode httpCode, String msg, String data) {
                        Logger.log("exChangeAmount --> Success , code : " + httpCode + " , msg : " + msg + " , data : " + data);
                        if (callback == null)
                            return;
                        // The response body is not inspected. Any success from the HTTP layer
                        // counts as a completed exchange and is reported with null, because the
                        // callback is typed Void.
                        callback.onSuccess(null);
                    }
                }
        );

    }

    /**
     * 礼包CODE获取
     */
    public static void fetchGiftCode(
            String username,
            String giftId,
            final RepositoryCallback<String> callback
    ) {

        Logger.log("fetchGiftCode , username :" + username + " , giftId : " + giftId);

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("giftId", giftId);

        ApiManager.getInstance().getHttpManager().request(
                "https://sdk-api.example",
                "sdk.activity.getCdk",
                params,
                new IHttpCallback() {
                    @Override
                    public void onFailed(HttpCode httpCode, String msg) {
                        Logger.log("fetchGiftCode --> Failed , code : " + httpCode + " , msg : " + msg);
                        if (callback == null)
                            return;
                        callback.onFailure(httpCode, msg);
                    }

                    @Override
                    public void onSuccess(HttpCode httpCode, String msg, String data) {
                        Logger.log("fetchGiftCode --> Success , code : " + httpCode + " , msg : " + msg + " , data : " + data);
                        if (callback == null)
                            return;
                        try {

                            // A body that is not a JSON object throws here and ends in the catch
                            // below as onFailure.
                            JSONObject jsonObject = new JSONObject(data);
                            // optString yields an empty string when cdk is absent, so a missing
                            // code still arrives through onSuccess. fetchWeChatBindingCode uses
                            // getString and reports a missing code as a failure instead.
                            String giftCode = jsonObject.optString("cdk");
                            callback.onSuccess(giftCode);

                        } catch (Exception e) {
                            // The HTTP code of the successful response is reused, so the caller
                            // receives a success code paired with a parse-error message.
                            callback.onFailure(httpCode, "fetchGiftCode 数据解析失败");
                        }
                    }
                }
        );

    }

    /**
     * 游戏礼包列表获取
     */
    public static void fetchGiftList(
            RedBagGiftPageBean pageBean,
            final RepositoryCallback<RedBagGiftPageBean> callback
    ) {

        Logger.log("fetchGiftList , page : " + pageBean.getCurrentPageNumber());

        // pageBean must be non-null, since it is read here before any request. The page sent is
        // whatever the bean currently holds. The bean advances only after a full parse, so a
        // failed call can be retried with the same bean.
        int currentPage = pageBean.getCurrentPageNumber();
        int maxItemInPage = pageBean.getMaxItemInPage();

        Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(currentPage));
        params.put("num", String.valueOf(maxItemInPage));

        ApiManager.getInstance().getHttpManager().request(
                "https://sdk-api.example",
                "sdk.activity.getGiftList",
                params,
                new IHttpCallback() {
                    @Override
                    public void onFailed(HttpCode httpCode, String msg) {
                        Logger.log("getGiftList --> Failed , code : " + httpCode + " , msg : " + msg);
                        if (callback == null)
                            return;
                        callback.onFailure(httpCode, msg);
                    }

                    @Override
                    public void onSuccess(HttpCode httpCode, String msg, String data) {
                        Logger.log("getGiftList --> Success , code : " + httpCode + " , msg : " + msg + " , data : " + data);
                        if (callback == null)
                            return;
                        try {

                            JSONObject jsonObject = new JSONObject(data);
                            int count = jsonObject.optInt("count");
                            // The page count is the ceiling of count over page size, computed in
                            // float. For example, count 23 at 10 per page gives 2.3, rounded up to
                            // 3; count 20 gives exactly 2; a missing count reads as 0 and gives 0
                            // pages. With a page size of 0, the float division gives infinity or
                            // NaN, which the int cast turns into Integer.MAX_VALUE or 0.
                            int maxPage = (int) Math.ceil(count * 1.0F / maxItemInPage);
                            // The max page is stored before the list is parsed. If list parsing
                            // then fails, the bean keeps the new max page but its previous list
                            // and page number.
                            pageBean.setMaxPageNumber(maxPage);

                            // getJSONArray throws when list is missing, so the call ends in
                            // onFailure rather than returning an empty page.
                            JSONArray listJsonArray = jsonObject.getJSONArray("list");
                            List<RedBagGiftBean> giftBeanList = new ArrayList<>();
                            for (int i = 0; i < listJsonArray.length(); i++) {
                                JSONObject object = listJsonArray.getJSONObject(i);
                                // Each element is turned back into text and mapped by a fresh Gson
                                // instance into a RedBagGiftBean.
                                giftBeanList.add(new Gson().fromJson(object.toString(), RedBagGiftBean.class));
                            }
                            // The new list replaces the bean's previous page rather than appending
                            // to it, so collecting results across pages is left to the caller.
                            pageBean.setGiftBeanList(giftBeanList);
                            // The page number is advanced after the list is set. The bean passed
                            // to onSuccess therefore already points at the next page to request.
                            pageBean.increasePageNumber();

                            callback.onSuccess(pageBean);

                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure(httpCode, "fetchGiftList 数据解析失败");
                        }
                    }
                }
        );

    }

    /**
     * 获取个人主页信息
     */
    public static void fetchProfileInfo(
            String username,
            final RepositoryCallback<String> callback
    ) {

        // Unlike the other methods, this one logs nothing before the request and does not parse
        // the response.
        Map<String, String> params = new HashMap<>();
        params.put("username", username);

        ApiManager.getInstance().getHttpManager().request(
                "https://sdk-api.example",
                "sdk.activity.my",
                params,
                new IHttpCallback() {
                    @Override
                    public void onFailed(HttpCode httpCode, String msg) {
                        Logger.log("fetchProfileInfo --> Failed , code : " + httpCode + " , msg : " + msg);
                        if (callback == null)
                            return;
                        callback.onFailure(httpCode, msg);
                    }

                    @Override
                    public void onSuccess(HttpCode httpCode, String msg, String data) {
                        Logger.log("fetchProfileInfo --> Success , code : " + httpCode + " , msg : " + msg + " , data : " + data);
                        if (callback == null)
                            return;
                        // The raw body string is handed over as-is, and interpreting it is left to
                        // the caller.
                        callback.onSuccess(data);
                    }
                }
        );

    }

    /**
     * 获取红包详情列表
     */
    public static void fetchRedBagDetailList(
            String username,
            final RepositoryCallback<List<RedbagDetailBean>> callback
    ) {

        Logger.log("fetchRedBagDetailList");

        Map<String, String> params = new HashMap<>();
        params.put("username", username);

        ApiManager.getInstance().getHttpManager().request(
                "https://sdk-api.example",
                "sdk.activity.wdDetail",
                params,
                new IHttpCallback() {
                    @Override
                    public void onFailed(HttpCode httpCode, String msg) {
                        Logger.log("exChangeRedBagDetail --> Failed , code : " + httpCode + " , msg : " + msg);
                        if (callback == null)
                            return;
                        callback.onFailure(httpCode, msg);
                    }

                    @Override
                    public void onSuccess(HttpCode httpCode, String msg, String data) {
                        Logger.log("fetchRedBagDetailList --> Success , code : " + httpCode + " , msg : " + msg + " , data : " + data);
                        if (callback == null)
                            return;
                        // The list is built up during parsing but delivered only on full success.
                        // A single element that fails to parse discards the whole list and reports
                        // onFailure.
                        List<RedbagDetailBean> redbagDetailBeanList = new ArrayList<>();
                        try {

                            JSONObject jsonObject = new JSONObject(data);
                            // wdList is read as text and parsed again below. optString returns the
                            // string form of an array value, and an empty string for an absent
                            // key. new JSONArray rejects that empty string, so a missing wdList
                            // ends in onFailure.
                            String wdListString = jsonObject.optString("wdList");

                            JSONArray list = new JSONArray(wdListString);
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject object = list.getJSONObject(i);
                                redbagDetailBeanList.add(new Gson().fromJson(object.toString(), RedbagDetailBean.class));
                            }

                            callback.onSuccess(redbagDetailBeanList);

                        } catch (Exception e) {
                            callback.onFailure(httpCode, "数据解析出错");
                        }
                    }
                }
        );

    }

    /**
     * 红包信息获取
     */
    public static void fetchRedBagList(
            String uid,
            String username,
            String serverId,
            String roleId,
            String roleLevel,
            String createTime,
            final RepositoryCallback<RedBagConfigBean> callback
    ) {

        Logger.log("fetchRegBagList");

        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("roleId", roleId);
        params.put("createTime", createTime);
        params.put("roleLevel", roleLevel);
        params.put("serverId", serverId);
        // Only identity, server id and role fields are sent. serverName and roleName, which
        // exchangeRedBag and receiveRedBag include, are not part of this request.
        params.put("uid", uid);

        ApiManager.getInstance().getHttpManager().request(
                "https://sdk-api.example",
                "sdk.activity.userGain",
                params,
                new IHttpCallback() {
                    @Override
                    public void onFailed(HttpCode httpCode, String msg) {
                        Logger.log("fetchRegBagList --> Failed , code : " + httpCode + " , msg : " + msg);
                        if (callback == null)
                            return;
                        callback.onFailure(httpCode, msg);
                    }

                    @Override
                    public void onSuccess(HttpCode httpCode, String msg, String data) {
                        Logger.log("fetchRegBagList --> Success , code : " + httpCode + " , msg : " + msg + " , data : " + data);
                        if (callback == null)
                            return;
                        try {

                            // One Gson instance is shared by the config and every element of both
                            // lists.
                            Gson gson = new Gson();
                            JSONObject jsonObject = new JSONObject(data);
                            // config is required. getJSONObject throws a JSONException when it is
                            // missing, which the outer catch turns into onFailure.
                            JSONObject configObject = jsonObject.getJSONObject("config");
                            RedBagConfigBean redBagConfigBean = gson.fromJson(
                                    configObject.toString(),
                                    RedBagConfigBean.class
                            );

                            // The balance comes from the top level of the response, not from
                            // config, and is written onto the bean after Gson mapping. optString
                            // turns a missing balance into an empty string.
                            String balance = jsonObject.optString("balanceMoney");
                            redBagConfigBean.setBonusBalance(balance);

                            List<RedBagBean> levelRedBagList = new ArrayList<>();
                            // Each section has its own try, so a broken section loses only its own
                            // entries. For example, a missing level array makes optJSONArray
                            // return null, the length call throws a NullPointerException, and the
                            // level list stays empty while the other sections still load.
                            try {
                                JSONArray array = jsonObject.optJSONArray("level");
                                for (int i = 0; i < array.length(); i++) {
                                    levelRedBagList.add(
                                            gson.fromJson(
                                                    array.optJSONObject(i)
                                                            .toString(),
                                                    RedBagBean.class
                                            )
                                    );
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                // optInt returns 0 when new is absent, and that value becomes the
                                // status of the new-user entry.
                                int newStatus = jsonObject.optInt("new");
                                // The new-user entry is built here rather than read from the
                                // response. Its amount comes from the config mapped above, and its
                                // reward id is fixed at "0".
                                String awardMoney = redBagConfigBean.getNewUserBonus();
                                RedBagBean newUserRedBag = new RedBagBean();
                                newUserRedBag.setRewardId("0");
                                newUserRedBag.setRewardType(RedBagBean.RED_BAG_TYPE_NEW);
                                newUserRedBag.setStatus(newStatus);
                                newUserRedBag.setRedBagDesc(String.format("新手即送，奖励%s元（新手专享）", awardMoney));
                                newUserRedBag.setAward(awardMoney);
                                // A received new-user entry is appended after the level entries;
                                // otherwise it is inserted at index 0 so it comes first. This
                                // relies on the level list already being filled above.
                                if (newStatus == RedBagBean.RED_BAG_STATUS_RECEIVED) {
                                    levelRedBagList.add(newUserRedBag);
                                } else {
                                    levelRedBagList.add(0, newUserRedBag);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            List<RedBagBean> payRedBagList = new ArrayList<>();
                            try {
                                // The pay section recovers the same way as the level section: a
                                // missing or malformed pay array leaves payRedBagList empty or
                                // partly filled.
                                JSONArray payArray = jsonObject.optJSONArray("pay");
                                for (int i = 0; i < payArray.length(); i++) {
                                    payRedBagList.add(
                                            gson.fromJson(
                                                    payArray.optJSONObject(i)
                                                            .toString(),
                                                    RedBagBean.class
                                            )
                                    );
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Both lists are attached, possibly empty, only after all three
                            // sections have run.
                            redBagConfigBean.setLevelRedBagList(levelRedBagList);
                            redBagConfigBean.setPayRedBagList(payRedBagList);
                            callback.onSuccess(redBagConfigBean);

                        } catch (JSONException e) {
                            // Only JSONException is caught at this level, since errors inside the
                            // three sections were already handled where they occurred.
                            callback.onFailure(httpCode, "fetchRegBagList, 数据解析失败");
                        }

                    }
                }
        );

    }

    /**
     * 获取绑定微信code
     */
    public static void fetchWeChatBindingCode(
            String username,
            final RepositoryCallback<String> callback
    ) {

        Logger.log("fetchWeChatBindingCode");

        Map<String, String> params = new HashMap<>();
        params.put("username", username);

        ApiManager.getInstance().getHttpManager().request(
                "https://sdk-api.example",
                "sdk.activity.getBindCode",
                params,
                new IHttpCallback() {
                    @Override
                    public void onFailed(HttpCode httpCode, String msg) {
                        Logger.log("fetchWeChatBindingCode --> Failed , code : " + httpCode + " , msg : " + msg);
                        if (callback == null)
                            return;
                        callback.onFailure(httpCode, msg);
                    }

                    @Override
                    public void onSuccess(HttpCode httpCode, String msg, String data) {
                        Logger.log("fetchWeChatBindingCode --> Success , code : " + httpCode + " , msg : " + msg + " , data : " + data);
                        if (callback == null)
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // getString throws when code is absent, so a missing binding code is
                            // reported through onFailure rather than delivered as an empty string.
                            String code = jsonObject.getString("code");
                            callback.onSuccess(code);
                        } catch (Exception e) {
                            callback.onFailure(httpCode, "数据解析失败");
                        }
                    }
                }
        );

    }

    /**
     * 领取红包奖励
     */
    public static void receiveRedBag(
            String uid,
            String username,
            String rewardId,
            String rewardType,
            String serverId,
            String serverName,
            String roleId,
            String roleName,
            String roleLevel,
            String createTime,
            final RepositoryCallback<Void> callback
    ) {

        Logger.log("receiveRegBag");

        // Compared with exchangeRedBag, the amount is replaced by rewardId and rewardType, which
        // identify the entry being claimed.
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid);
        params.put("username", username);
        params.put("rewardId", rewardId);
        params.put("rewardType", rewardType);
        params.put("serverId", serverId);
        params.put("serverName", serverName);
        params.put("roleId", roleId);
        params.put("roleName", roleName);
        params.put("roleLevel", roleLevel);
        params.put("createTime", createTime);

        ApiManager.getInstance().getHttpManager().request(
                "https://sdk-api.example",
                "sdk.activity.getReward",
                params,
                new IHttpCallback() {
                    @Override
                    public void onFailed(HttpCode httpCode, String msg) {
                        Logger.log("receiveRegBag --> Failed , code : " + httpCode + " , msg : " + msg);
                        if (callback == null)
                            return;
                        callback.onFailure(httpCode, msg);
                    }

                    @Override
                    public void onSuccess(HttpCode httpCode, String msg, String data) {
                        Logger.log("receiveRegBag --> Success , code : " + httpCode + " , msg : " + msg + " , data : " + data);
                        if (callback == null)
                            return;
                        // As in exchangeRedBag, the body is ignored and success is reported with
                        // null.
                        callback.onSuccess(null);
                    }
                }
        );

    }

}
