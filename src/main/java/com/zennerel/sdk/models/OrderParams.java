/*
 * Mutable holder for one order request. Its eighteen fields cover uid, counts and amounts,
 * product, role and server, a notify address, extra data, and the two references gameOrder and
 * mergeOrder. Each field is set separately through its setter and starts at its type's default: 0,
 * 0.0f or null. No field is computed from another and no value is checked, so the caller must keep
 * the amounts and identifiers consistent.
 */
package com.zennerel.sdk.models;

/**
 * The fields of a merge order request.
 */
public class OrderParams {

    /**
     * A plain int defaults to 0, so an unset uid can't be told apart from a real 0.
     */
    private int uid;
    private int nums;
    /**
     * money and total are floats stored independently; nothing here multiplies money by nums, so
     * setting money 6.0 and nums 3 leaves total at 0.0 until setTotal(18.0f) is called.
     */
    private float money;
    private float total;
    /**
     * gameOrder and mergeOrder are separate strings; neither is generated here, and both stay null
     * until set.
     */
    private String gameOrder;
    private String productId;
    private String productName;
    private String productType;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * Stored as given; no format or scheme check is made on the address.
     */
    private String notifyUrl;
    private String extension;
    private String ySdkLoginData;
    private String payLevel;
    private String mergeOrder;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getGameOrder() {
        return gameOrder;
    }

    public void setGameOrder(String gameOrder) {
        this.gameOrder = gameOrder;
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

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * The accessor names keep the field's lowercase y, as getySdkLoginData and setySdkLoginData,
     * so code that looks them up by name must match that spelling.
     */
    public String getySdkLoginData() {
        return ySdkLoginData;
    }

    public void setySdkLoginData(String ySdkLoginData) {
        this.ySdkLoginData = ySdkLoginData;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(String payLevel) {
        this.payLevel = payLevel;
    }

    public String getMergeOrder() {
        return mergeOrder;
    }

    public void setMergeOrder(String mergeOrder) {
        this.mergeOrder = mergeOrder;
    }

    @Override
    public String toString() {
        // Floats print through Float.toString, so a money of 6 appears as 6.0, and ySdkLoginData
        // is printed in full along with every other field.
        return "OrderParams{" + "uid=" + uid + ", " + "nums=" + nums + ", " + "money=" + money + ", " + "total=" + total + ", " + "gameOrder=" + gameOrder + ", " + "productId=" + productId + ", " + "productName=" + productName + ", " + "productType=" + productType + ", " + "roleId=" + roleId + ", " + "roleName=" + roleName + ", " + "roleLevel=" + roleLevel + ", " + "serverId=" + serverId + ", " + "serverName=" + serverName + ", " + "notifyUrl=" + notifyUrl + ", " + "extension=" + extension + ", " + "ySdkLoginData=" + ySdkLoginData + ", " + "payLevel=" + payLevel + ", " + "mergeOrder=" + mergeOrder + "}";
    }
}
