/*
 * Gathers device and environment details: the client IP, device id, manifest meta-data values and
 * settings from the bundled lksdk_america.cfg asset. setBaseUrl fills the static BASE_URL, which
 * Contants captures when that class is first initialized, so it has to run before Contants is
 * used. The getInstance object holds no fields of its own; the game id and the other values live
 * in static fields shared by all callers.
 */
package com.taldatec.sea.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Properties;

public class AppEnviroment {

    private static AppEnviroment instance = null;
    public static final String VERSION = "v1.1.0.8";
    public static String IMEI = "";
    private static String gameId;
    public static String BASE_URL = "";

    private AppEnviroment() {
    }

    public static AppEnviroment getInstance() {
        if (instance == null) {
            instance = new AppEnviroment();
        }
        return instance;
    }

    /**
     * Mobile data is checked first: if it is connected, the first non-loopback interface address
     * is used; otherwise, if Wi-Fi is connected, WifiManager's int address goes through intToIp;
     * with neither, the result is "". Since getLocalIpAddress can return null, this method can
     * too.
     */
    public String getClientIp(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo gprs = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return gprs != null && gprs.isConnected() ? getLocalIpAddress() : wifi != null && wifi.isConnected()
                ? intToIp(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
                .getIpAddress()) : "";
    }

    public String getGameId() {
        return gameId;
    }

    public String getIMEI(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Falls back to the static IMEI field, which other code may assign, when the device id
            // cannot be read.
            return telephonyManager.getDeviceId();
        } catch (SecurityException e) { // READ_PHONE_STATE denied
            return IMEI;
        }
    }

    public String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Interfaces and their addresses are walked in the order the system lists
                    // them, and the first non-loopback address wins, which may be an IPv4 or an
                    // IPv6 address.
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    public String getMeteDataByKey(Context context, String key) {
        // 获取applicationInfo对象
        ApplicationInfo appInfo;
        try {
            appInfo = context.getApplicationContext().getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object obj = appInfo.metaData.get(key);
                if (obj != null) {
                    String s = obj.toString();
                    // toString turns any meta-data type into text, so a numeric value comes back
                    // as a string; a leading "<a>" is stripped, so "<a>1024" gives "1024". No
                    // meta-data bundle, or no entry for the key, gives "".
                    return s.startsWith("<a>") ? s.substring(3) : s;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("Not find " + key + "in manifest.");
        }
        return "";
    }

    public String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
    }

    /**
     * 设置网络框架请求地址
     *
     * @param context
     */
    public void setBaseUrl(Context context) {
        Properties properties = new Properties();
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open("lksdk_america.cfg");
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            Logger.e("not find lksdk_america.cfg file on assets dir !");
        }
        try {
            String isOnline = properties.getProperty("USA_IS_ONLINE_URL");
            Logger.i("是否是正式环境:" + isOnline);
            // Only the exact strings "true" and "false" pick an address; any other value, or an
            // empty Properties left by a missing asset, keeps BASE_URL as it was.
            if ("true".equals(isOnline)) {
                BASE_URL = properties.getProperty("lk_America_online_url");
                Logger.i("正式环境地址：" + BASE_URL);
            } else if ("false".equals(isOnline)) {

                BASE_URL = properties.getProperty("lk_America_online_url_test");
                Logger.i("测试环境地址：" + BASE_URL);
            }
        } catch (Exception e) {
            Logger.i(e.toString());
        }
    }

    public void setGameId(String gameId) {
        AppEnviroment.gameId = gameId;
    }

    /**
     * 是否显示台湾登录页的logo图片
     *
     * @param context
     * @return 配置为true时显示
     */
    public boolean showAreaLogo(Context context) {
        Properties properties = new Properties();
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open("lksdk_america.cfg");
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            Logger.e("not find lksdk_america.cfg file on assets dir !");
        }
        // The asset is read again on every call; a missing file or key makes the result false.
        String showAreaLogo = properties.getProperty("show.area.logo.taiwan");
        Logger.i("是否显示地区logo:" + showAreaLogo);
        return "true".equals(showAreaLogo);
    }
}
