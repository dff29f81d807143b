/*
 * Mutable payment order carrying product, price and quantity, server and role identity, a notify
 * URL, order identifiers and extension strings. Its public fields are also reachable through plain
 * getters and setters. The constructor gives all twenty-one fields a default, so a fresh order
 * serialises with empty strings instead of nulls. toString builds a JSONObject on every call and
 * writes twenty of the fields; productTag is the only one it leaves out.
 */
package sdk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrder {
    public String productId;
    public String productName;
    public String productDesc;
    public String productType;
    /**
     * Stored as float; toString widens it to double, so for example 0.1F is written as
     * 0.10000000149011612.
     */
    public float price;
    public int ratio;
    public int buyNum;
    public int coinNum;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String payNotifyUrl;
    public String vip;
    public String productTag;
    public String orderId;
    public String mergeOrderId;
    public String extension;
    public String userName;
    public String usExtension;

    public PayOrder() {
        productId = "";
        productName = "";
        productDesc = "";
        // productType is the only string defaulting to "0" instead of empty; the four numeric
        // fields start at 1, so an untouched order has price 1, ratio 1, buyNum 1 and coinNum 1.
        productType = "0";
        price = 1F;
        ratio = 1;
        buyNum = 1;
        coinNum = 1;
        serverId = "";
        serverName = "";
        roleId = "";
        roleName = "";
        roleLevel = "";
        payNotifyUrl = "";
        vip = "";
        productTag = "";
        orderId = "";
        mergeOrderId = "";
        extension = "";
        userName = "";
        usExtension = "";
    }

    public String getProductTag() {
        return productTag;
    }

    public void setProductTag(String productTag) {
        this.productTag = productTag;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public int getRatio() {
        return ratio;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getUsExtension() {
        return usExtension;
    }

    public void setUsExtension(String usExtension) {
        this.usExtension = usExtension;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("orderID", orderId);
            object.put("mergeOrderID", mergeOrderId);
            object.put("productID", productId);
            object.put("productName", productName);
            object.put("productDesc", productDesc);
            object.put("productType", productType);
            object.put("serverID", serverId);
            object.put("serverName", serverName);
            object.put("roleID", roleId);
            object.put("roleName", roleName);
            object.put("roleLevel", roleLevel);
            // org.json rejects a NaN or infinite double here with JSONException, which jumps to
            // the catch and skips every key after price.
            object.put("price", price);
            object.put("ratio", ratio);
            object.put("buyNum", buyNum);
            object.put("coinNum", coinNum);
            object.put("vip", vip);
            object.put("payNotifyUrl", payNotifyUrl);
            object.put("userName", userName);
            object.put("extension", extension);
            object.put("usExtension", usExtension);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    public int getBuyNum() {
        return buyNum;
    }

    public int getCoinNum() {
        return coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public String getMergeOrderId() {
        return mergeOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getVip() {
        return vip;
    }

    /**
     * Setters assign as given with no range or null checks; a zero or negative buyNum is accepted.
     */
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setMergeOrderId(String mergeOrderId) {
        this.mergeOrderId = mergeOrderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }
}
