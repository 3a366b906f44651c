/*
 * Reads this app's package name, version code, version name and first-install time from
 * PackageManager once, and keeps them as strings in a singleton. getInstance builds the object on
 * the first call only, so any Context passed on later calls is ignored. appendPackageName can then
 * change the reported name, and toMap copies the four values into one reused map.
 */
package com.taldatec.statistics.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @ClassName: LKPackageInfo 
 * @Description: PackageInfo  
 *
 */
public class LKPackageInfo
{

    private static volatile LKPackageInfo _instance = null;
    
    private String packageName   = "";
    private String versionCode   = "";
    private String versionName   = "";
    private String firstInstallTime = "";
    
    Map<String,String> packageInfo = new ConcurrentHashMap<>();
    
    private LKPackageInfo(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        
        PackageInfo  packageInfo = null;
        try
        {
            // Flags 0 ask for the basic PackageInfo with no extra sections. The name comes from
            // the same Context, so this looks up the running app itself.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        this.versionCode = String.valueOf(packageInfo.versionCode);
        this.versionName = packageInfo.versionName;
        this.packageName = packageInfo.packageName;
        // firstInstallTime is a long count of milliseconds since the epoch, stored here as its
        // decimal string.
        this.firstInstallTime = String.valueOf(packageInfo.firstInstallTime);
    }
    
    public static LKPackageInfo getInstance(Context context)
    {
        if (_instance == null)
        {
            synchronized (LKPackageInfo.class)
            {
                if (_instance == null)
                {
                    _instance = new LKPackageInfo(context);
                }
            }
        }
        return _instance;
    }

    // 在包名后追加后缀
    public void appendPackageName(String pack_suffix) {
        // Each call appends again. Starting from "com.a", two calls with "_x" give "com.a_x_x",
        // and toMap and toString both report the changed name.
        this.packageName += pack_suffix;
    }

    public String getPackageName()
    {
        return packageName;
    }

    public String getVersionCode()
    {
        return versionCode;
    }

    public String getVersionName()
    {
        return versionName;
    }
    
    public String getFirstInstallTime()
    {
        return firstInstallTime;
    }
    
    @Override
    public String toString()
    {
        return "LKPackageInfo [packageName=" + packageName + ", versionCode=" + versionCode + ", versionName="
                + versionName + ", firstInstallTime=" + firstInstallTime + "]";
    }
    
    public Map<String, String> toMap()
    {
        // ConcurrentHashMap rejects null values, so a null versionName is sent as "".
        packageInfo.clear();
        // The map is cleared and refilled on each call, so every caller shares one instance whose
        // contents follow the latest call.
        packageInfo.put("packageName", packageName);
        packageInfo.put("versionCode", versionCode);
        packageInfo.put("versionName", versionName == null ? "" : versionName);
        packageInfo.put("firstInstallTime", firstInstallTime);
        
        return packageInfo;
    }
}
