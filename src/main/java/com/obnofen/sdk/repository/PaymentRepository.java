/*
 * Sends the SDK's payment actions to the server through ApiManager's HTTP manager and reports each
 * outcome to a RepositoryCallback. A null callback leaves the outcome only logged. getPayState and
 * getServerOrderInfo write their results onto the caller's OrderInfo and hand that same object
 * back. getPayState sets the pay mode and channel list; getServerOrderInfo sets the order id, pay
 * URL, pay data and referrer. getServerOrderInfo needs a pay channel already set on the OrderInfo.
 * verifyPayResult reports success without parsing the body. JSON parse errors become onFailure
 * carrying the response's HTTP code.
 */
package com.obnofen.sdk.repository;

import com.obnofen.sdk.interfaces.callback.RepositoryCallback;
import com.obnofen.sdk.manager.ApiManager;
import com.obnofen.sdk.utils.Logger;
import com.zennerel.extension.net.interfaces.IHttpCallback;
import com.zennerel.extension.net.models.HttpCode;
import com.zennerel.extension.payment.models.OrderInfo;
import com.zennerel.extension.payment.models.PayChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentRepository {

    /**
     * 支付状态查询
     */
    public static void getPayState(
            OrderInfo payParams,
            final RepositoryCallback<OrderInfo> callback
    ) {

        Logger.log("getPayState , PayParams : " + payParams);

        Map<String, String> params = new HashMap<>();
        // Only username and price are sent for this query.
        params.put("username", payParams.getUserName());
        params.put("price", payParams.getPrice());

        ApiManager.getInstance().getHttpManager().request(
                "https://sdk-api.example",
                "sdk.pay.getPayState",
                params,
                new IHttpCallback() {
                    @Override
                    public void onFailed(HttpCode httpCode, String msg) {
                        // Transport failures pass the manager's code and message through
                        // unchanged.
                        Logger.log("getPayState --> Failed , code : " + httpCode + " , msg : " + msg);
                        if (callback == null)
                            return;
                        callback.onFailure(httpCode, msg);
                    }

                    @Override
                    public void onSuccess(HttpCode httpCode, String msg, String data) {
                        Logger.log("getPayState --> Success , code : " + httpCode + " , msg : " + msg + " , data : " + data);
                        if (callback == null)
                            return;

                        try {

                            JSONObject jsonObject = new JSONObject(data);

                            // getString makes payState mandatory: a missing key throws and ends in
                            // onFailure.
                            String paymentType = jsonObject.getString("payState");

                            // Only the exact string "1" selects PayChannel.InApp, and any other
                            // value selects H5. For example, a payState of "2" or an empty string
                            // gives H5.
                            if (paymentType.equals("1")) {
                                payParams.setPayType(PayChannel.InApp);
                            } else {
                                payParams.setPayType(PayChannel.H5);
                            }

                            JSONObject payChannelObject = jsonObject.getJSONObject("payChannel");

                            // Only the keys of the payChannel object are used, and their values
                            // are not read.
                            Iterator<String> channelKeys = payChannelObject.keys();

                            List<PayChannel> payChannels = new ArrayList<>();

                            // Each key is compared with the value strings of six PayChannel
                            // constants. Unmatched keys are skipped, and the list follows the
                            // order in which keys() yields them.
                            while (channelKeys.hasNext()) {
                                String key = channelKeys.next();
                                if (key.equals(PayChannel.Alipay.getValue()))
                                    payChannels.add(PayChannel.Alipay);
                                if (key.equals(PayChannel.WeChat.getValue()))
                                    payChannels.add(PayChannel.WeChat);
                                if (key.equals(PayChannel.IPayNowWeChatH5.getValue()))
                                    payChannels.add(PayChannel.IPayNowWeChatH5);
                                if (key.equals(PayChannel.IPayNowWeChatApp.getValue()))
                                    payChannels.add(PayChannel.IPayNowWeChatApp);
                                if (key.equals(PayChannel.IPayNowAlipayH5.getValue()))
                                    payChannels.add(PayChannel.IPayNowAlipayH5);
                                if (key.equals(PayChannel.IPayNowAlipayApp.getValue()))
                                    payChannels.add(PayChannel.IPayNowAlipayApp);
                            }

                            // The OrderInfo that was passed in is changed in place and then
                            // returned, so the caller's own object already holds the pay type and
                            // channel list.
                            payParams.setPayChannelList(payChannels);

                            callback.onSuccess(payParams);

                        } catch (JSONException e) {
                            Logger.error(e);
                            callback.onFailure(httpCode, "getPayState --> Failed, 数据解析异常");
                        }

                    }
                }
        );

    }

    /**
     * 服务器订单生成请求
     */
    public static void getServerOrderInfo(
            OrderInfo payParams,
            final RepositoryCallback<OrderInfo> callback
    ) {

        Logger.log("getServerOrderInfo , payChannel : " + payParams.getPayChannel() + " , orderInfo : " + payParams);

        Map<String, String> params = new HashMap<>();
        params.put("username", payParams.getUserName());
        params.put("price", payParams.getPrice());
        // A pay channel must be set on the OrderInfo first. If it is null, getValue throws a
        // NullPointerException here, before any request is sent.
        params.put("payChannel", payParams.getPayChannel().getValue());
        params.put("serverName", payParams.getServerName());
        params.put("serverId", payParams.getServerId());
        params.put("roleName", payParams.getRoleName());
        // Several keys here are spelled differently from the FloatWindowRepository maps (roleID,
        // goodsID, cpOrder, extends), so those maps cannot be reused for this request.
        params.put("roleID", payParams.getRoleId());
        params.put("roleLevel", payParams.getRoleLevel());
        params.put("goodsName", payParams.getProductName());
        params.put("goodsID", payParams.getProductId());
        params.put("cpOrder", payParams.getCpOrderId());
        params.put("extends", payParams.getExtension());

        ApiManager.getInstance().getHttpManager().request(
                "https://sdk-api.example",
                "sdk.pay.getAppOrder",
                params,
                new IHttpCallback() {
                    @Override
                    public void onFailed(HttpCode httpCode, String msg) {
                        Logger.log("getServerOrderInfo --> Failed , code : " + httpCode + " , msg : " + msg);
                        if (callback == null)
                            return;
                        callback.onFailure(httpCode, msg);
                    }

                    @Override
                    public void onSuccess(HttpCode httpCode, String msg, String data) {

                        Logger.log("getServerOrderInfo --> Success , code : " + httpCode + " , msg : " + msg + " , data : " + data);
                        if (callback == null)
                            return;

                        try {

                            JSONObject jsonObject = new JSONObject(data);
                            // Every field is read with optString, so absent fields become empty
                            // strings and the call still succeeds. Only a body that is not a JSON
                            // object ends in onFailure.
                            String channel = jsonObject.optString("channel");
                            String orderId = jsonObject.optString("order_id");
                            String payData = jsonObject.optString("payData");
                            String payUrl = jsonObject.optString("payURL");
                            String referer = jsonObject.optString("referer");
                            // The server's results are written onto the caller's OrderInfo, which
                            // is then returned as the success value.
                            payParams.setOrderId(orderId);
                            payParams.setPayUrl(payUrl);
                            payParams.setPayData(payData);
                            payParams.setReferrer(referer);
                            callback.onSuccess(payParams);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(httpCode, "getServerOrderInfo 返回结果解析失败");
                        }

                    }
                }
        );

    }

    /**
     * 支付结果查询
     */
    public static void verifyPayResult(
            String orderId,
            final RepositoryCallback<String> callback
    ) {

        Logger.log("checkPayResult , orderId : " + orderId);

        Map<String, String> params = new HashMap<>();
        // The request key order_id is the same name getServerOrderInfo reads from its response.
        params.put("order_id", orderId);

        ApiManager.getInstance().getHttpManager().request(
                "https://sdk-api.example",
                "sdk.pay.query",
                params,
                new IHttpCallback() {
                    @Override
                    public void onFailed(HttpCode httpCode, String msg) {
                        Logger.log("checkPayResult --> Failed , code : " + httpCode + " , msg : " + msg);
                        if (callback == null)
                            return;
                        callback.onFailure(httpCode, msg);
                    }

                    @Override
                    public void onSuccess(HttpCode httpCode, String msg, String data) {
                        Logger.log("checkPayResult --> Success , code : " + httpCode + " , msg : " + msg + " , data : " + data);
                        if (callback == null)
                            return;
                        // The body is not parsed. A success from the HTTP layer is reported by
                        // echoing back the orderId that was queried.
                        callback.onSuccess(orderId);
                    }
                }
        );

    }

    /**
     * 获取H5订单号
     */
    @Deprecated
    public void fetchH5OrderId(
            String serverId,
            OrderInfo params,
            final RepositoryCallback<OrderInfo> callback
    ) {

        // Unlike the other methods, this is an instance method, so it needs a PaymentRepository
        // object. The server id is sent under the key sid.
        Logger.log("getH5OrderId , PayParams : " + params);

        Map<String, String> queryParams = new HashMap<>();
        queryParams.put("username", params.getUserName());
        queryParams.put("sid", serverId);
        queryParams.put("goodsName", params.getProductName());
        queryParams.put("goodsID", params.getProductId());
        queryParams.put("role", params.getRoleId());
        queryParams.put("extends", params.getExtension());

        ApiManager.getInstance().getHttpManager().request(
                "https://sdk-api.example",
                "sdk.pay.fororder",
                queryParams,
                new IHttpCallback() {
                    @Override
                    public void onFailed(HttpCode httpCode, String msg) {
                        Logger.log("getH5OrderId --> Failed , code : " + httpCode + " , msg : " + msg);
                        if (callback == null)
                            return;
                        callback.onFailure(httpCode, msg);
                    }

                    @Override
                    public void onSuccess(HttpCode httpCode, String msg, String data) {
                        Logger.log("getH5OrderId --> Success , code : " + httpCode + " , msg : " + msg + " , data : " + data);
                        if (callback == null)
                            return;
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            String orderId = jsonObject.optString("order_id");
                            String payUrl = jsonObject.optString("pay_url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFailure(httpCode, "getH5OrderId 数据解析失败");
                            // The return stops onSuccess below from also running after onFailure
                            // has been delivered.
                            return;
                        }

                        callback.onSuccess(params);
                    }
                }
        );

    }

}
