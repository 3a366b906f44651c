/*
 * Collects hardware, system, network, SIM and storage facts as strings for statistics events. Most
 * getters wrap their platform call in a try block and pass the result through nz, so a missing
 * permission, an absent service or a null field gives "" instead of an exception. The memory
 * getters give "0" when the read fails, and getNumCores and isJailBreak return plain values. No
 * getter caches its result, so each call reads the current state.
 */
package com.taldatec.statistics.util;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

/**
 * Device properties for the statistics events. Every getter returns "" when a value cannot be read
 * (no permission, no SIM, no such file), never null.
 */
public class DeviceUtils {

    /** Battery capacity in mAh and charge level in percent. */
    public static int total = 0;
    public static int percent = 0;

    /**
     * Turns a null from the platform into "".
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static TelephonyManager tm(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /** A new id for each event. */
    public static String getUniqueId(Context context) {
        // The context is unused. Each call gives a fresh random UUID, so the id is not tied to the
        // device.
        return UUID.randomUUID().toString();
    }

    public static String getCountryCode() {
        return nz(Locale.getDefault().getCountry());
    }

    public static String getLanguage() {
        return nz(Locale.getDefault().getLanguage());
    }

    public static String getServiceProvider(Context context) {
        try {
            // A SecurityException and a missing service both end in the catch and return "".
            return nz(tm(context).getNetworkOperatorName());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getMacAdrr() {
        try {
            // Walks every network interface but returns only the one named "wlan0" that has a
            // readable hardware address. For example, the six bytes 0A,1B,2C,3D,4E,5F print as
            // "0A:1B:2C:3D:4E:5F". When no interface matches, "" is returned.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if ("wlan0".equals(ni.getName()) && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        // The separator is added before every byte except the first, since sb is
                        // empty only then.
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            Logger.w("Read mac failed: " + e.getMessage());
        }
        return "";
    }

    public static String getIMSI(Context context) {
        try {
            // Without the required permission the platform throws, which yields "".
            return nz(tm(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneModel() {
        return nz(Build.MODEL);
    }

    public static String getBrandName() {
        return nz(Build.BRAND);
    }

    public static String getSerial() {
        return nz(Build.SERIAL);
    }

    public static String getAndroidId(Context context) {
        try {
            return nz(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getScreenResolution(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Uses the current display metrics, so the order follows orientation: for example
            // "1080x1920" in portrait and "1920x1080" in landscape.
            return dm.widthPixels + "x" + dm.heightPixels;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPhoneRadio(Context context) {
        return nz(Build.getRadioVersion());
    }

    public static String getOS() {
        return "Android";
    }

    public static String getOSVersion() {
        return nz(Build.VERSION.RELEASE);
    }

    public static String getOSCode() {
        // The API level as text, for example "28" on Android 9.
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /** Last known network location as "latitude,longitude". */
    public static String getGPS(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only the network provider is asked and no fresh fix is requested, so the value may
            // be old; when there is no location at all, the result is "".
            Location l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            return l == null ? "" : l.getLatitude() + "," + l.getLongitude();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Both no active network and a null type name give "".
            return info == null ? "" : nz(info.getTypeName());
        } catch (Exception e) {
            return "";
        }
    }

    /** True when an su binary is present. */
    public static boolean isJailBreak() {
        // Returns true at the first of the four directories that holds a file named su.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getCpuType() {
        // The first ABI is the device's preferred one, for example "arm64-v8a".
        return Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0 ? nz(Build.SUPPORTED_ABIS[0]) : "";
    }

    /** The "Hardware" line of /proc/cpuinfo, else Build.HARDWARE. */
    public static String getCpuModel() {
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"));
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    if (line.startsWith("Hardware")) {
                        // Keeps the text after the first colon, trimmed; for example, "Hardware :
                        // abc" gives "abc". A line with no colon is returned whole, since indexOf
                        // gives -1 and substring(0) keeps everything.
                        return line.substring(line.indexOf(':') + 1).trim();
                    }
                }
            } finally {
                // Closing in finally also runs on the early return from inside the loop.
                br.close();
            }
        } catch (Exception e) {
            Logger.w("Read cpuinfo failed: " + e.getMessage());
        }
        // Also reached when the file has no Hardware line.
        return nz(Build.HARDWARE);
    }

    public static String getSimCountryIso(Context context) {
        try {
            return nz(tm(context).getSimCountryIso());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimOperator(Context context) {
        try {
            return nz(tm(context).getSimOperator());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSimSerialNumber(Context context) {
        try {
            return nz(tm(context).getSimSerialNumber());
        } catch (Exception e) {
            return "";
        }
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Current frequency of cpu0 in kHz. */
    public static String getCurCpuFreq() {
        try {
            // Reads only cpu0; other cores may run at other frequencies.
            BufferedReader br = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"));
            try {
                // readLine returns null for an empty file, and nz turns that into "" before trim.
                return nz(br.readLine()).trim();
            } finally {
                br.close();
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static String getTotalMemorySize(Context context) {
        // If getMemoryInfo fails, the fields keep their default of 0, so the text is "0" rather
        // than "".
        return String.valueOf(memoryInfo(context).totalMem);
    }

    public static String getAvailableMemory(Context context) {
        return String.valueOf(memoryInfo(context).availMem);
    }

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        try {
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        } catch (Exception e) {
            Logger.w("Read memory failed: " + e.getMessage());
        }
        return info;
    }

    public static String getInternalMemorySize(Context context) {
        return size(Environment.getDataDirectory(), false);
    }

    public static String getAvailableInternalMemorySize(Context context) {
        return size(Environment.getDataDirectory(), true);
    }

    public static String getExternalMemorySize(Context context) {
        // External sizes are read only while storage is mounted; otherwise the result is "".
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? size(Environment.getExternalStorageDirectory(), false) : "";
    }

    public static String getAvailableExternalMemorySize(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? size(Environment.getExternalStorageDirectory(), true) : "";
    }

    /** Total or available bytes of the file system holding dir. */
    private static String size(File dir, boolean available) {
        try {
            StatFs fs = new StatFs(dir.getPath());
            // Bytes as a decimal string, for example "1073741824" for 1 GiB.
            return String.valueOf(available ? fs.getAvailableBytes() : fs.getTotalBytes());
        } catch (Exception e) {
            return "";
        }
    }
}
