/*
 * Holds the role data the game reports (server, role id, name, level, creation time and recharge
 * level), tagged with a ChannelExtraDataType that says which event it is. Every value except the
 * type is a plain string with no parsing or checks. The fields are public, so callers can fill
 * them directly, through setters or through the full constructor.
 */
package com.obnofen.sdk.models.extraData;

/**
 * 游戏上报的角色信息数据
 */
public class Hg6kwUserExtraData {
    /**
     * Defaults to None, so an object built with the no-argument constructor reports no event until
     * setType is called.
     */
    public ChannelExtraDataType type = ChannelExtraDataType.None;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleCreateTime;
    public String rechargeLevel;
    public String extension;

    public Hg6kwUserExtraData(){

    }

    /**
     * Assigns the nine arguments in order. Eight of them are Strings, so swapping two, such as
     * roleName and roleLevel, still compiles and stores them in the wrong fields. A null type
     * replaces the None default.
     */
    public Hg6kwUserExtraData(ChannelExtraDataType type, String serverId, String serverName, String roleId, String roleName, String roleLevel, String roleCreateTime, String rechargeLevel, String extension) {
        this.type = type;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.roleCreateTime = roleCreateTime;
        this.rechargeLevel = rechargeLevel;
        this.extension = extension;
    }

    public String getExtension() {
        return extension;
    }

    public String getRechargeLevel() {
        return rechargeLevel;
    }

    public String getRoleCreateTime() {
        return roleCreateTime;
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

    public ChannelExtraDataType getType() {
        return type;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setRechargeLevel(String rechargeLevel) {
        this.rechargeLevel = rechargeLevel;
    }

    public void setRoleCreateTime(String roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setType(ChannelExtraDataType type) {
        this.type = type;
    }

    /**
     * Labels itself UserExtraData and prints type through the enum's default toString. It
     * therefore shows the constant name, such as EnterGame, not its value "3" or its display name.
     */
    @Override
    public String toString() {
        return "UserExtraData{" +
                "type='" + type + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleCreateTime='" + roleCreateTime + '\'' +
                ", rechargeLevel='" + rechargeLevel + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }
}
