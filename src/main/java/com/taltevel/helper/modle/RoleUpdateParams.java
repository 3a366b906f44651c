/*
 * Describes a role's level change. TALTEVELUpdateLevel stores only the role id into User and logs
 * the full object through toString.
 */
package com.taltevel.helper.modle;

/**
 * A role's new level.
 */
public class RoleUpdateParams {
    private String roleId;
    private String roleName;
    /**
     * Name, level, VIP level and balance have no getters, so they reach only the log string.
     */
    private int roleLevel;
    private int vipLevel;
    private String roleBalance;

    public RoleUpdateParams(String roleId, String roleName, int roleLevel, int vipLevel, String roleBalance) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.roleBalance = roleBalance;
    }

    public String getRoleId() {
        return roleId;
    }

    @Override
    public String toString() {
        return "RoleUpdateParams{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", vipLevel=" + vipLevel + ", roleBalance=" + roleBalance + "}";
    }
}
