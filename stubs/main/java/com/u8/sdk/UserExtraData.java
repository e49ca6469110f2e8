package com.u8.sdk;

/**
 * Stand-in for the U8 framework's role data, which the game fills in and submits: dataType 2
 * creates the role, 3 enters the server, 4 levels up.
 */
public class UserExtraData {
    public int dataType;
    public String roleID;
    public String roleName;
    public String roleLevel;
    public int serverID;
    public String serverName;
    public int moneyNum;
    public String vip;
    public long roleCreateTime;
    public long roleLevelUpTime;

    public int getDataType() {
        return dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public int getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public String getVip() {
        return vip;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public long getRoleLevelUpTime() {
        return roleLevelUpTime;
    }
}
