package com.u8.sdk;

/** Stand-in for the channel SDK's role data, which the game submits. */
public class UserExtraData {

    private int dataType;
    private int moneyNum;
    private long roleCreateTime;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private long roleLevelUpTime;
    private int serverID;
    private String serverName;

    public void setDataType(int dataType) { this.dataType = dataType; }
    public void setMoneyNum(int moneyNum) { this.moneyNum = moneyNum; }
    public void setRoleCreateTime(long roleCreateTime) { this.roleCreateTime = roleCreateTime; }
    public void setRoleID(String roleID) { this.roleID = roleID; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public void setRoleLevel(String roleLevel) { this.roleLevel = roleLevel; }
    public void setRoleLevelUpTime(long roleLevelUpTime) { this.roleLevelUpTime = roleLevelUpTime; }
    public void setServerID(int serverID) { this.serverID = serverID; }
    public void setServerName(String serverName) { this.serverName = serverName; }

    /**
     * Only the data type and role creation time can be read back in this stub; the channel SDK's
     * UserExtraData has a getter for each field, and toString shows the rest.
     */
    public int getDataType() { return dataType; }
    public long getRoleCreateTime() { return roleCreateTime; }

    @Override
    public String toString() {
        return "type=" + dataType + " money=" + moneyNum + " role=" + roleID + "/" + roleName + " level=" + roleLevel
                + " created=" + roleCreateTime + " levelUp=" + roleLevelUpTime + " server=" + serverID + "/" + serverName;
    }
}
