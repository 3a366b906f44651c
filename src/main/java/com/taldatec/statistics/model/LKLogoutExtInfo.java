/*
 * Holds one process-wide record of logout extras (login and logout times, the span between them,
 * two balances and an experience value), all kept as strings. setLoginTime must come before
 * setLogoutTime for onlineTime to measure a session, because setLogoutTime subtracts the time that
 * setLoginTime remembered. toMap copies the six fields into one reused map for reporting.
 */
package com.taldatec.statistics.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: LKLogoutExtInfo 
 * @Description: 登出扩展信息 
 *
 */
public class LKLogoutExtInfo
{
    /**
     * Built lazily by getInstance with double-checked locking; volatile makes the finished object
     * visible to other threads.
     */
    private static volatile LKLogoutExtInfo _instance;
    
    private String loginTime = "0";
    private String logoutTime = "0";
    private String onlineTime = "0";
    private String money1 = "";     // 账户余额1
    private String money2 = "";     // 账户余额2
    private String experience = ""; // 经验值    
    
    // 记录登陆时间，方便setLogoutTime时计算onlineTime
    private long   startTime = 0l; 
    
    private Map<String, String> logoutExtInfo = new ConcurrentHashMap<>();
    
    private LKLogoutExtInfo(){}
    
    public static LKLogoutExtInfo getInstance()
    {
        if (_instance == null)
        {
            synchronized (LKAccountInfo.class)
            {
                if (_instance == null)
                {
                    _instance = new LKLogoutExtInfo();
                }
            }
        }
        return _instance;
    }
    
    public String getLoginTime()
    {
        return loginTime;
    }
    
    public void setLoginTime(long loginTime)
    {
        this.loginTime = String.valueOf(loginTime);
        startTime = loginTime;
    }
    
    public String getLogoutTime()
    {
        return logoutTime;
    }
    
    public void setLogoutTime(long logoutTime)
    {
        this.logoutTime = String.valueOf(logoutTime);
        // The span is the difference of the raw values, in whatever unit the caller passes. For
        // example, a login of 1000 and a logout of 4000 give "3000".
        onlineTime = String.valueOf(logoutTime - startTime);
        
        // Moving the start mark to the logout time means a second logout without a new login
        // measures from the previous logout. A logout at 6000 after the one above gives "2000".
        startTime = logoutTime;
    }

    public String getOnlineTime()
    {
        return onlineTime;
    }
    
    public void setOnlineTime(String onlineTime)
    {
        this.onlineTime = onlineTime;
    }
    
    public String getMoney1()
    {
        return money1;
    }

    public void setMoney1(String money1)
    {
        this.money1 = money1;
    }

    public String getMoney2()
    {
        return money2;
    }

    public void setMoney2(String money2)
    {
        this.money2 = money2;
    }

    public String getExperience()
    {
        return experience;
    }

    public void setExperience(String experience)
    {
        this.experience = experience;
    }
    
    public Map<String, String> toMap()
    {
        // The same map is cleared and refilled on every call, so a map returned earlier changes
        // too. A field set to null makes put throw NullPointerException, since ConcurrentHashMap
        // rejects null values.
        logoutExtInfo.clear();
        logoutExtInfo.put("loginTime", loginTime);
        logoutExtInfo.put("logoutTime", logoutTime);
        logoutExtInfo.put("onlineTime", onlineTime);
        logoutExtInfo.put("money1", money1);
        logoutExtInfo.put("money2", money2);
        logoutExtInfo.put("experience", experience);

        return logoutExtInfo;
    }
}
