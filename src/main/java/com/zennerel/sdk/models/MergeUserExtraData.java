/*
 * Mutable holder for one role-data report: a MergeExtraDataType telling which moment of play it
 * belongs to, plus eleven string fields for the account, server and role. A new instance has every
 * field null; the caller fills it through setters and hands it on whole, for example to
 * PluginUser.submitExtraData. Nothing here checks or converts a value, so whatever text the game
 * sets is what is read back.
 */
package com.zennerel.sdk.models;

/**
 * Role data the game reports at each moment of play.
 */
public class MergeUserExtraData {

    /**
     * The only field that isn't a string; it stays null until setDataType is called.
     */
    private MergeExtraDataType dataType;
    private String userId;
    private String userName;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Level, VIP level, creation time and roleBatterPower are kept as text, so a value such as
     * "30" passes through unparsed and no number range is enforced.
     */
    private String roleLevel;
    private String roleVipLevel;
    private String roleCreateTime;
    private String roleBatterPower;
    private String extension;

    public MergeExtraDataType getDataType() {
        return dataType;
    }

    public void setDataType(MergeExtraDataType dataType) {
        this.dataType = dataType;
    }

    /**
     * userId has a setter but no getter, so once set it is read back only through toString.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public String getRoleBatterPower() {
        return roleBatterPower;
    }

    public void setRoleBatterPower(String roleBatterPower) {
        this.roleBatterPower = roleBatterPower;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        // Prints all twelve fields in declaration order, with unset ones shown as null.
        return "MergeUserExtraData{" + "dataType=" + dataType + ", " + "userId=" + userId + ", " + "userName=" + userName + ", " + "serverId=" + serverId + ", " + "serverName=" + serverName + ", " + "roleId=" + roleId + ", " + "roleName=" + roleName + ", " + "roleLevel=" + roleLevel + ", " + "roleVipLevel=" + roleVipLevel + ", " + "roleCreateTime=" + roleCreateTime + ", " + "roleBatterPower=" + roleBatterPower + ", " + "extension=" + extension + "}";
    }
}
