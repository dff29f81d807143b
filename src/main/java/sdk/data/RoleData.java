/*
 * Plain holder for a role's server and identity data plus order, product, notify URL, balance and
 * extra data, with one getter and one setter for each of its eleven fields. No constructor sets
 * defaults, so the string fields start null, balance 0 and newRole false until set. There is no
 * toString override and no validation.
 */
package sdk.data;

public class RoleData {
    public boolean newRole;
    public String orderId;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String productId;
    public String productName;
    public String notifyUrl;
    /**
     * An unset balance reads as 0, indistinguishable from an explicit zero.
     */
    public int balance;
    public String extraData;

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getProductId() {
        return productId;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getBalance() {
        return balance;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Boolean getter uses the is prefix, so it is isNewRole rather than getNewRole.
     */
    public boolean isNewRole() {
        return newRole;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setNewRole(boolean newRole) {
        this.newRole = newRole;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
