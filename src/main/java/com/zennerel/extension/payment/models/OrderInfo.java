/*
 * Holds one purchase order. Fourteen player and product fields are final and fixed at
 * construction, while eight payment fields, such as the order id, channel, URL and pay data, stay
 * mutable and are filled in later through setters. The nested Builder gathers the fixed fields
 * through chainable with-methods, and build turns most missing values into empty strings before
 * calling the constructor. toString produces the text that PayStrategyContext.execute logs before
 * dispatching.
 */
package com.zennerel.extension.payment.models;

import java.util.List;

/**
 * 商品购买订单
 */
public class OrderInfo {
    // 用户uid
    public final String uid;
    // 用户名称
    public final String userName;
    // 价格
    public final String price;
    // 商品Id
    public final String productId;
    // 商品名称
    public final String productName;
    // 区服Id
    public final String serverId;
    // 区服名称
    public final String serverName;
    // 角色Id
    public final String roleId;
    // 角色等级
    public final String roleLevel;
    // 角色名称
    public final String roleName;
    // 币种
    public final String currencyType;
    // 游戏服的扩展参数
    public final String extension;
    // 通知地址
    public final String notifyURL;
    // 游戏订单号
    public final String cpOrderId;

    /**
     * Null until setOrderId is called; separate from cpOrderId, which is fixed at construction.
     */
    public String orderId;

    /**
     * Independent of payChannel: setting one leaves the other unchanged, and toString prints both.
     */
    public PayChannel payType;

    /**
     * Held by reference: the getter returns the same list that was passed to setPayChannelList, so
     * changes made through either reference show up here.
     */
    public List<PayChannel> payChannelList;

    // 订单链接
    public String payUrl;

    /**
     * Null until setPayChannel is called; if no strategy then accepts the order, execute reports
     * an empty channel name in its failure message.
     */
    public PayChannel payChannel;

    public String referrer;

    /**
     * The only mutable field with a default, an empty string rather than null.
     */
    public String payCooperation = "";

    public String payData;

    /**
     * Parameter order differs from field order: roleName comes before roleLevel, and cpOrderId,
     * notifyURL and extension come last. Swapped String arguments still compile, which the
     * Builder's named methods avoid.
     */
    public OrderInfo(String uid,
                     String userName,
                     String price,
                     String productId,
                     String productName,
                     String serverId,
                     String serverName,
                     String roleId,
                     String roleName,
                     String roleLevel,
                     String currencyType,
                     String cpOrderId,
                     String notifyURL,
                     String extension) {
        // Values are stored as given, with no null checks; only Builder.build replaces nulls.
        this.uid = uid;
        this.userName = userName;
        this.price = price;
        this.productId = productId;
        this.productName = productName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.currencyType = currencyType;
        this.cpOrderId = cpOrderId;
        this.notifyURL = notifyURL;
        this.extension = extension;
    }

    /**
     * Getters return fields directly; the final fields never change after construction, while the
     * others reflect the latest setter call.
     */
    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getCurrencyType() {
        return currencyType;
    }

    public String getExtension() {
        return extension;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public String getOrderId() {
        return orderId;
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    public List<PayChannel> getPayChannelList() {
        return payChannelList;
    }

    public String getPayCooperation() {
        return payCooperation;
    }

    public String getPayData() {
        return payData;
    }

    public PayChannel getPayType() {
        return payType;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getReferrer() {
        return referrer;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Setters store values without checks; passing null to setPayCooperation replaces its
     * empty-string default.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayChannel(PayChannel payChannel) {
        this.payChannel = payChannel;
    }

    public void setPayChannelList(List<PayChannel> payChannelList) {
        this.payChannelList = payChannelList;
    }

    public void setPayCooperation(String payCooperation) {
        this.payCooperation = payCooperation;
    }

    public void setPayData(String payData) {
        this.payData = payData;
    }

    public void setPayType(PayChannel payType) {
        this.payType = payType;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public String toString() {
        // Covers every field except payCooperation. Strings are single-quoted, so a null price
        // prints as price='null' and an empty one as price=''.
        return "OrderInfo{" +
                "uid='" + uid + '\'' +
                ", userName='" + userName + '\'' +
                ", price='" + price + '\'' +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", currencyType='" + currencyType + '\'' +
                ", cpOrderId='" + cpOrderId + '\'' +
                ", notifyURL='" + notifyURL + '\'' +
                ", extension='" + extension + '\'' +
                ", orderId='" + orderId + '\'' +
                ", payType=" + payType +
                ", payChannelList=" + payChannelList +
                ", payUrl='" + payUrl + '\'' +
                ", payChannel=" + payChannel +
                ", referrer='" + referrer + '\'' +
                ", payData='" + payData + '\'' +
                '}';
    }

    /**
     * Its public fields mirror the constructor arguments; each with-method assigns one and returns
     * the same builder, so calls can be chained in any order.
     */
    public static final class Builder {
        /**
         * build applies no default to nestedUid or nestedUserName, so either can reach the order
         * as null.
         */
        public String nestedUid;
        public String nestedUserName;
        public String nestedPrice;
        public String nestedProductId;
        public String nestedProductName;
        public String nestedServerId;
        public String nestedServerName;
        public String nestedRoleId;
        public String nestedRoleName;
        public String nestedRoleLevel;
        public String nestedCurrencyType;
        public String nestedCpOrderId;
        public String nestedNotifyURL;
        public String nestedExtension;

        public Builder withUid(String uid) {
            this.nestedUid = uid;
            return this;
        }

        /**
         * Each remaining with-method follows the same pattern; a later call for the same field
         * overwrites the earlier value.
         */
        public Builder withUserName(String userName) {
            nestedUserName = userName;
            return this;
        }

        public Builder withPrice(String price) {
            nestedPrice = price;
            return this;
        }

        public Builder withProductId(String productId) {
            nestedProductId = productId;
            return this;
        }

        public Builder withProductName(String productName) {
            nestedProductName = productName;
            return this;
        }

        public Builder withServerId(String serverId) {
            nestedServerId = serverId;
            return this;
        }

        public Builder withServerName(String serverName) {
            nestedServerName = serverName;
            return this;
        }

        public Builder withRoleId(String roleId) {
            nestedRoleId = roleId;
            return this;
        }

        public Builder withRoleName(String roleName) {
            nestedRoleName = roleName;
            return this;
        }

        public Builder withRoleLevel(String roleLevel) {
            nestedRoleLevel = roleLevel;
            return this;
        }

        public Builder withCurrencyType(String currencyType) {
            nestedCurrencyType = currencyType;
            return this;
        }

        public Builder withCpOrderId(String cpOrderId) {
            nestedCpOrderId = cpOrderId;
            return this;
        }

        public Builder withNotifyURL(String notifyURL) {
            nestedNotifyURL = notifyURL;
            return this;
        }

        public Builder withExtension(String extension) {
            nestedExtension = extension;
            return this;
        }

        /**
         * Writes the defaults back into the builder's own fields before constructing, so the
         * builder keeps the normalised values after build returns.
         */
        public OrderInfo build() {
            // For price through currencyType, null or empty becomes an empty string; for example,
            // never calling withPrice yields an order whose price is empty, not null.
            if (nestedPrice == null || nestedPrice.isEmpty()) {
                nestedPrice = "";
            }

            if (nestedProductId == null || nestedProductId.isEmpty()) {
                nestedProductId = "";
            }

            if (nestedProductName == null || nestedProductName.isEmpty()) {
                nestedProductName = "";
            }

            if (nestedServerId == null || nestedServerId.isEmpty()) {
                nestedServerId = "";
            }

            if (nestedServerName == null || nestedServerName.isEmpty()) {
                nestedServerName = "";
            }

            if (nestedRoleId == null || nestedRoleId.isEmpty()) {
                nestedRoleId = "";
            }

            if (nestedRoleName == null || nestedRoleName.isEmpty()) {
                nestedRoleName = "";
            }

            if (nestedRoleLevel == null || nestedRoleLevel.isEmpty()) {
                nestedRoleLevel = "";
            }

            if (nestedCurrencyType == null || nestedCurrencyType.isEmpty()) {
                nestedCurrencyType = "";
            }

            // The last three fields only replace null; an empty value already passes through
            // unchanged, so the result matches the checks above.
            if (nestedCpOrderId == null) {
                nestedCpOrderId = "";
            }

            if (nestedNotifyURL == null) {
                nestedNotifyURL = "";
            }

            if (nestedExtension == null) {
                nestedExtension = "";
            }

            // Argument order must match the constructor exactly, with roleName before roleLevel
            // and cpOrderId before notifyURL; all are Strings, so a mismatch would still compile.
            return new OrderInfo(nestedUid,
                    nestedUserName,
                    nestedPrice,
                    nestedProductId,
                    nestedProductName,
                    nestedServerId,
                    nestedServerName,
                    nestedRoleId,
                    nestedRoleName,
                    nestedRoleLevel,
                    nestedCurrencyType,
                    nestedCpOrderId,
                    nestedNotifyURL,
                    nestedExtension);
        }
    }
}
