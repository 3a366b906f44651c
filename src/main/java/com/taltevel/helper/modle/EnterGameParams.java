/*
 * Holds the role that enters the game. The constructor fills the core fields, and the setters add
 * union, balance, career and gender, which stay null until set. TALTEVELEnterGame copies the
 * server id and role id into User and sends the role name, role id and server id on to LKPlatForm.
 */
package com.taltevel.helper.modle;

/**
 * The role that enters the game.
 */
public class EnterGameParams {
    private String userId;
    private String channelUserId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Level, create time and VIP level have no getters, so they reach only the log string.
     */
    private int roleLevel;
    private long createRoleTime;
    private int vipLevel;
    /**
     * The constructor does not set these four, so toString prints "null" for any of them that was
     * never set.
     */
    private String roleUnion;
    private String roleBalance;
    private String roleCareer;
    private String roleGender;

    public EnterGameParams(String userId, String channelUserId, String serverId, String serverName, String roleId,
                           String roleName, int roleLevel, long createRoleTime, int vipLevel) {
        this.userId = userId;
        this.channelUserId = channelUserId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.createRoleTime = createRoleTime;
        this.vipLevel = vipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    /**
     * The only getter besides the two ids; TALTEVELEnterGame uses it for the LKPlatForm game info
     * call.
     */
    public String getRoleName() {
        return roleName;
    }

    public void setRoleUnion(String roleUnion) {
        this.roleUnion = roleUnion;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleCareer(String roleCareer) {
        this.roleCareer = roleCareer;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    @Override
    public String toString() {
        return "EnterGameParams{userId=" + userId + ", channelUserId=" + channelUserId + ", serverId=" + serverId
                + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", createRoleTime=" + createRoleTime + ", vipLevel=" + vipLevel
                + ", roleUnion=" + roleUnion + ", roleBalance=" + roleBalance + ", roleCareer=" + roleCareer
                + ", roleGender=" + roleGender + "}";
    }
}
