/*
 * Turns a named event plus JSON values into a statistics request. onEvent first checks the name
 * against a fixed list. fill then copies every known key from the JSON into the process-wide model
 * singletons, and the branch for that name passes the context, the models or a key-value map to
 * its client. The models are shared and are overwritten only for keys that are present, so a value
 * given in one event keeps being sent with later events until it is replaced. init must run before
 * onEvent, because the context and the device model come from it.
 */
package com.taldatec.statistics.convert;

import android.app.Activity;
import android.content.Context;

import com.taldatec.statistics.model.LKAccountInfo;
import com.taldatec.statistics.model.LKAppInfo;
import com.taldatec.statistics.model.LKDeviceInfo;
import com.taldatec.statistics.model.LKLogoutExtInfo;
import com.taldatec.statistics.model.LKPackageInfo;
import com.taldatec.statistics.model.LKPayInfo;
import com.taldatec.statistics.model.LKRoleInfo;
import com.taldatec.statistics.net.warp.LKAccountClient;
import com.taldatec.statistics.net.warp.LKActiveClient;
import com.taldatec.statistics.net.warp.LKActivityClient;
import com.taldatec.statistics.net.warp.LKCustomEventClient;
import com.taldatec.statistics.net.warp.LKGameRoleClient;
import com.taldatec.statistics.net.warp.LKPassClient;
import com.taldatec.statistics.net.warp.LKPayClient;
import com.taldatec.statistics.util.Logger;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Keeps the application context and the shared model instances, copies event values into the
 * models (by their toMap keys) and hands each event to its client.
 */
public class LKInAppTrack {

    /**
     * Application context of the latest activity passed to init; null until the first init.
     */
    private static Context mContext;
    /**
     * Built once, from the first activity given to init, and reused for every later event.
     */
    private static LKDeviceInfo mDeviceInfo;

    /** Keeps the activity's application context; the device info is built from the first activity. */
    public static synchronized void init(Activity activity) {
        // Keeping the application context means this static field does not refer to the activity
        // itself after that activity finishes.
        mContext = activity.getApplicationContext();
        if (mDeviceInfo == null) {
            mDeviceInfo = LKDeviceInfo.getInstance(activity);
        }
    }

    public static Context getContext() {
        return mContext;
    }

    public static LKAppInfo getAppInfo() {
        return LKAppInfo.getInstance();
    }

    public static LKAccountInfo getAccountInfo() {
        return LKAccountInfo.getInstance();
    }

    public static LKDeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public static LKRoleInfo getRoleInfo() {
        return LKRoleInfo.getInstance();
    }

    public static LKPackageInfo getPackageInfo() {
        return LKPackageInfo.getInstance(mContext);
    }

    public static LKLogoutExtInfo getLogoutExtInfo() {
        return LKLogoutExtInfo.getInstance();
    }

    /**
     * Each name here has its own branch in onEvent. A name added here without a branch would pass
     * the check and fill the models but send nothing.
     */
    private static final List<String> EVENTS = Arrays.asList("lk_sdk_active", "lk_sdk_login", "lk_sdk_logout",
            "lk_sdk_create_role", "lk_sdk_enter_game", "lk_sdk_role_upgrade", "lk_sdk_purchase", "lk_sdk_custom",
            "lk_sdk_fixed_event", "lk_sdk_pass_enter", "lk_sdk_pass_result", "lk_sdk_activity");

    /** Copies the values into the models, then sends the event; an unknown event changes nothing. */
    public static void onEvent(String eventName, JSONObject values) {
        if (!EVENTS.contains(eventName)) {
            Logger.w("Unknown event " + eventName + ", not sent.");
            return;
        }
        // Filling comes before the dispatch so each client reads models already updated with this
        // event's values.
        fill(values);
        Context context = mContext;
        // status defaults to "1" and message to "" when the JSON lacks them; only the login and
        // purchase branches use them.
        String status = values.optString("status", "1");
        String message = values.optString("message", "");
        if ("lk_sdk_active".equals(eventName)) {
            LKActiveClient.onActive(context, getAppInfo());
        } else if ("lk_sdk_login".equals(eventName)) {
            LKAccountClient.onSDKLogin(context, status, message);
        } else if ("lk_sdk_logout".equals(eventName)) {
            LKAccountClient.onSDKLogout(context, getAccountInfo());
        } else if ("lk_sdk_create_role".equals(eventName)) {
            LKGameRoleClient.onCreateRole(context, getRoleInfo());
        } else if ("lk_sdk_enter_game".equals(eventName)) {
            LKGameRoleClient.onEnterGame(context, getRoleInfo());
        } else if ("lk_sdk_role_upgrade".equals(eventName)) {
            LKGameRoleClient.onRoleUpgrade(context, getRoleInfo());
        } else if ("lk_sdk_purchase".equals(eventName)) {
            LKPayClient.onPayment(context, status, message, LKPayInfo.getInstance());
        } else if ("lk_sdk_custom".equals(eventName)) {
            // Sends the customInfo text when that key exists, otherwise the whole JSON object as
            // text; for example, {"a":"1"} without customInfo is sent as {"a":"1"}.
            LKCustomEventClient.onEvent(context, values.has("customInfo") ? values.optString("customInfo") : values.toString());
        } else if ("lk_sdk_fixed_event".equals(eventName)) {
            LKCustomEventClient.fixedEventInfo(context, toMap(values));
        } else if ("lk_sdk_pass_enter".equals(eventName)) {
            LKPassClient.passEnter(context, toMap(values));
        } else if ("lk_sdk_pass_result".equals(eventName)) {
            LKPassClient.passResult(context, toMap(values));
        } else if ("lk_sdk_activity".equals(eventName)) {
            LKActivityClient.activity(context, toMap(values));
        }
    }

    private static Map<String, String> toMap(JSONObject values) {
        // optString never yields null, which matters because ConcurrentHashMap rejects null keys
        // and values.
        Map<String, String> map = new ConcurrentHashMap<String, String>();
        Iterator<String> it = values.keys();
        while (it.hasNext()) {
            String key = it.next();
            map.put(key, values.optString(key));
        }
        return map;
    }

    /** The value under key when present, else old. */
    private static String get(JSONObject v, String key, String old) {
        // Checks has before reading, so a missing key keeps the old value instead of replacing it
        // with "". For example, with an old roleLevel of "10", {"roleLevel":"12"} sets "12", while
        // {} leaves "10".
        return v.has(key) ? v.optString(key) : old;
    }

    private static void fill(JSONObject v) {
        // Keys are matched case-sensitively and spelled exactly as written below, including
        // "GPUModle".
        LKAppInfo app = getAppInfo();
        app.setGameId(get(v, "gameId", app.getGameId()));
        app.setAppId(get(v, "appId", app.getAppId()));
        app.setChannelId(get(v, "channelId", app.getChannelId()));
        app.setLkAdId(get(v, "lkAdId", app.getLkAdId()));

        LKAccountInfo account = getAccountInfo();
        account.setPassportId(get(v, "passportId", account.getPassportId()));
        account.setPassportName(get(v, "passportName", account.getPassportName()));
        account.setPassportType(get(v, "passportType", account.getPassportType()));
        account.setPassportBalance(get(v, "passportBalance", account.getPassportBalance()));

        LKRoleInfo role = getRoleInfo();
        role.setServerId(get(v, "serverId", role.getServerId()));
        role.setServerName(get(v, "serverName", role.getServerName()));
        role.setRoleId(get(v, "roleId", role.getRoleId()));
        role.setRoleName(get(v, "roleName", role.getRoleName()));
        role.setRoleLevel(get(v, "roleLevel", role.getRoleLevel()));
        role.setCreateRoleTime(get(v, "createRoleTime", role.getCreateRoleTime()));
        role.setRoleUnion(get(v, "roleUnion", role.getRoleUnion()));
        role.setRoleBalance(get(v, "roleBalance", role.getRoleBalance()));
        role.setRoleCareer(get(v, "roleCareer", role.getRoleCareer()));
        role.setRoleGender(get(v, "roleGender", role.getRoleGender()));
        role.setRoleFaction(get(v, "roleFaction", role.getRoleFaction()));

        // Needs init to have run, since the device model exists only after it.
        LKDeviceInfo device = getDeviceInfo();
        device.setImei(get(v, "imei", device.getImei()));
        device.setGoogleAdId(get(v, "googleAdId", device.getGoogleAdId()));
        device.setGPUModle(get(v, "GPUModle", device.getGPUModle()));
        device.setGPUMemorySize(get(v, "GPUMemorySize", device.getGPUMemorySize()));
        device.setGPUVersion(get(v, "GPUVersion", device.getGPUVersion()));

        LKLogoutExtInfo ext = getLogoutExtInfo();
        // The two times are read as longs; a value that is not a number sets 0 rather than keeping
        // the old time.
        if (v.has("loginTime")) {
            ext.setLoginTime(v.optLong("loginTime"));
        }
        if (v.has("logoutTime")) {
            ext.setLogoutTime(v.optLong("logoutTime"));
        }
        ext.setOnlineTime(get(v, "onlineTime", ext.getOnlineTime()));
        ext.setMoney1(get(v, "money1", ext.getMoney1()));
        ext.setMoney2(get(v, "money2", ext.getMoney2()));
        ext.setExperience(get(v, "experience", ext.getExperience()));

        // The purchase fields live in the LKPayInfo singleton, which the purchase branch passes to
        // its client.
        LKPayInfo pay = LKPayInfo.getInstance();
        pay.setOrderId(get(v, "orderId", pay.getOrderId()));
        pay.setProductId(get(v, "productId", pay.getProductId()));
        pay.setProductName(get(v, "productName", pay.getProductName()));
        pay.setAmount(get(v, "amount", pay.getAmount()));
        pay.setCurrency(get(v, "currency", pay.getCurrency()));
        pay.setPayChannel(get(v, "payChannel", pay.getPayChannel()));
    }
}
