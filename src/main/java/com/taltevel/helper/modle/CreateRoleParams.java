/*
 * Holds what the game reports when it creates a role. TALTEVELCreateRole copies the server id and
 * role id into User and logs the rest through toString.
 */
package com.taltevel.helper.modle;

/**
 * A newly created role.
 */
public class CreateRoleParams {
    /**
     * userId and channelUserId appear only in the log string. User.channelUserId is set from the
     * login through notifyLoginSuccess instead.
     */
    private String userId;
    private String channelUserId;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * A long value whose unit the class does not state; it appears only in toString.
     */
    private long createRoleTime;
    private String roleCareer;

    public CreateRoleParams(String userId, String channelUserId, String serverId, String serverName, String roleId,
                            String roleName, long createRoleTime, String roleCareer) {
        this.userId = userId;
        this.channelUserId = channelUserId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.createRoleTime = createRoleTime;
        this.roleCareer = roleCareer;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    @Override
    public String toString() {
        return "CreateRoleParams{userId=" + userId + ", channelUserId=" + channelUserId + ", serverId=" + serverId
                + ", serverName=" + serverName + ", roleId=" + roleId + ", roleName=" + roleName
                + ", createRoleTime=" + createRoleTime + ", roleCareer=" + roleCareer + "}";
    }
}
