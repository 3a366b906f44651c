/*
 * Singleton holding the current game role's server, identity, level, creation time, union,
 * balance, career, gender and faction as strings; setters fill them, and toMap or toString export
 * them. Each field starts as "", so a value that was never set still reports as an empty string
 * rather than null. The instance lives in a nested holder class and is built the first time
 * getInstance is called. toMap rewrites one shared map under eleven fixed keys.
 */
package com.taldatec.statistics.model;

import java.util.concurrent.ConcurrentHashMap;

public class LKRoleInfo {
	// 服务器id
	private String serverId = "";
	
	// 服务器名称
	private String serverName = "";
	
	//角色id
	private String roleId = "";
	
	//角色名称
	private String roleName = "";
	
	//角色等级
	private String roleLevel = "";
	
	//角色创建时间
	private String createRoleTime = "";
	
	//角色公会
	private String roleUnion = "";
	
	//角色余额
	private String roleBalance = "";
	
	//职业
	private String roleCareer = "";
	
	// 性别
	private String roleGender = "";
	
	// 阵营
	private String roleFaction = "";

    /**
     * Reused by every toMap call instead of creating a fresh map per call, so callers all hold the
     * same object.
     */
    private ConcurrentHashMap<String, String> roleInfo = new ConcurrentHashMap<String,String>();

    
    private LKRoleInfo(){}
    
    /**
     * 静态内部类，持有单例
     */
    private static final class LKRoleInfoHolder {
        /**
         * The JVM initializes the holder class, and so this field, only when getInstance first
         * reads it. Class initialization runs once under the JVM's own lock, so no explicit
         * synchronization is needed for a single instance.
         */
        private static LKRoleInfo INSTANCE = new LKRoleInfo();
    }

    public static LKRoleInfo getInstance() {
        return LKRoleInfoHolder.INSTANCE;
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

    public String getCreateRoleTime()
    {
        return createRoleTime;
    }

    public void setCreateRoleTime(String createRoleTime)
    {
        this.createRoleTime = createRoleTime;
    }

    public String getRoleUnion()
    {
        return roleUnion;
    }

    public void setRoleUnion(String roleUnion)
    {
        this.roleUnion = roleUnion;
    }

    public String getRoleBalance()
    {
        return roleBalance;
    }

    public void setRoleBalance(String roleBalance)
    {
        this.roleBalance = roleBalance;
    }

    public String getRoleCareer()
    {
        return roleCareer;
    }

    public void setRoleCareer(String roleCareer)
    {
        this.roleCareer = roleCareer;
    }

    public String getRoleGender()
    {
        return roleGender;
    }

    public void setRoleGender(String roleGender)
    {
        this.roleGender = roleGender;
    }

    public String getRoleFaction()
    {
        return roleFaction;
    }

    public void setRoleFaction(String roleFaction)
    {
        this.roleFaction = roleFaction;
    }
    
    @Override
    public String toString() {
        // Lists all eleven fields in the same order as the keys that toMap writes.
        return "LKRoleInfo [serverId=" + serverId + ", serverName="
                + serverName + ", roleId=" + roleId + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", createRoleTime="
                + createRoleTime + ", roleUnion=" + roleUnion
                + ", roleBalance=" + roleBalance + ", roleCareer=" + roleCareer
                + ", roleGender=" + roleGender + ", roleFaction=" + roleFaction
                + "]";
    }
    
    public ConcurrentHashMap<String, String> toMap() {
        // Clearing first means the map holds only the current values. A field set to null through
        // its setter makes the matching put throw NullPointerException, because ConcurrentHashMap
        // refuses null values. A caller keeping an earlier result sees it change on the next call.
        roleInfo.clear();
        roleInfo.put("serverId", serverId);
        roleInfo.put("serverName", serverName);
        roleInfo.put("roleId", roleId);
        roleInfo.put("roleName", roleName);
        roleInfo.put("roleLevel", roleLevel);
        roleInfo.put("createRoleTime", createRoleTime);
        roleInfo.put("roleUnion", roleUnion);
        roleInfo.put("roleBalance", roleBalance);
        roleInfo.put("roleCareer", roleCareer);
        roleInfo.put("roleGender", roleGender);
        roleInfo.put("roleFaction", roleFaction);
        
        return roleInfo;
    }
}
