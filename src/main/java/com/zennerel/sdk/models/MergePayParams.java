/*
 * Carries one game purchase as plain fields: amounts, product, role and server, notify URL,
 * extensions and payer details. Nothing is computed or checked here. Each setter stores its
 * argument as given, so null, zero or negative values pass through unchanged to whatever reads
 * them.
 */
package com.zennerel.sdk.models;

/**
 * A game order: what the game sells, to whom, and the merge order it becomes.
 */
public class MergePayParams {

    /**
     * The int fields start at 0 until set, so an order that never sets buyNum reports 0.
     */
    private int ratio;
    private int buyNum;
    private int coinNum;
    /**
     * A float price: a value such as 6.0f is exact, while 0.1f is only the nearest binary float.
     */
    private float price;
    /**
     * orderId and mergeOrderId are separate fields. Both stay null until their setters are called.
     */
    private String orderId;
    private String mergeOrderId;
    private String productId;
    private String productName;
    private String productDesc;
    private String productType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    private String vip;
    private String payNotifyUrl;
    /**
     * extension and usExtension are independent strings. Each is carried as given, with no
     * parsing.
     */
    private String extension;
    private String usExtension;
    private String userName;
    private String payLevel;
    private String payCooperation;

    public int getRatio() {
        return ratio;
    }

    /**
     * The setters have no range check, so a ratio of 0 or below is stored as given.
     */
    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getMergeOrderId() {
        return mergeOrderId;
    }

    public void setMergeOrderId(String mergeOrderId) {
        this.mergeOrderId = mergeOrderId;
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

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getProductType() {
        return productType;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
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

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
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

    public String getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(String payLevel) {
        this.payLevel = payLevel;
    }

    public String getPayCooperation() {
        return payCooperation;
    }

    public void setPayCooperation(String payCooperation) {
        this.payCooperation = payCooperation;
    }

    @Override
    public String toString() {
        // Prints every field, including those with no getter. Unset strings show as "null" and
        // price uses Float.toString, so 6 prints as "6.0".
        return "MergePayParams{" + "ratio=" + ratio + ", " + "buyNum=" + buyNum + ", " + "coinNum=" + coinNum + ", " + "price=" + price + ", " + "orderId=" + orderId + ", " + "mergeOrderId=" + mergeOrderId + ", " + "productId=" + productId + ", " + "productName=" + productName + ", " + "productDesc=" + productDesc + ", " + "productType=" + productType + ", " + "roleId=" + roleId + ", " + "roleName=" + roleName + ", " + "roleLevel=" + roleLevel + ", " + "serverId=" + serverId + ", " + "serverName=" + serverName + ", " + "vip=" + vip + ", " + "payNotifyUrl=" + payNotifyUrl + ", " + "extension=" + extension + ", " + "usExtension=" + usExtension + ", " + "userName=" + userName + ", " + "payLevel=" + payLevel + ", " + "payCooperation=" + payCooperation + "}";
    }
}
