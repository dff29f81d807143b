/*
 * Report of a game event for a role: dataType names which event the record describes, using one of
 * the five string codes, and the remaining fields carry user, server and role details, payment
 * level and an extension string. Every field is a String, including level, creation time and
 * power, and none has a default, so all start null. Each of the twelve fields has a getter and a
 * setter. toString gives a readable text form listing all twelve fields, not JSON.
 */
package sdk.data;

public class UserExtraData {
    /**
     * The codes are strings, so dataType comparisons need equals rather than ==; setDataType
     * accepts any string, not only these five.
     */
    public static final String DATA_TYPE_SELECT_SERVER = "1";
    public static final String DATA_TYPE_CREATE_ROLE = "2";
    public static final String DATA_TYPE_ENTER_GAME = "3";
    public static final String DATA_TYPE_LEVEL_UP = "4";
    public static final String DATA_TYPE_EXIT_GAME = "5";

    public String dataType;
    public String userId;
    public String userName;
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String roleCTime;
    public String roleBatterPower;
    public String payLevel;
    public String extension;

    public String getDataType() {
        return dataType;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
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

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public String getRoleBatterPower() {
        return roleBatterPower;
    }

    public String getPayLevel() {
        return payLevel;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public String toString() {
        // String concatenation renders a null field as the text null, so an unset roleLevel
        // appears as roleLevel='null'. The labels userID, serverID and roleID use the same
        // upper-case ID suffix as PayOrder's JSON keys.
        return "UserExtraData{" +
                "dataType='" + dataType + '\'' +
                ", userID='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", serverID='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleID='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", roleCTime='" + roleCTime + '\'' +
                ", roleBatterPower='" + roleBatterPower + '\'' +
                ", payLevel='" + payLevel + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }

    /**
     * Setters assign as given, with no check that dataType is one of the codes.
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPayLevel(String payLevel) {
        this.payLevel = payLevel;
    }

    public void setRoleBatterPower(String roleBatterPower) {
        this.roleBatterPower = roleBatterPower;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
