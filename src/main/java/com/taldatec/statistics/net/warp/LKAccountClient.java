/*
 * Reports account login and logout as statistics events. Each public method builds an LKEvent with
 * a fixed event id and the current time, then passes it to request. request merges the account,
 * app, device and package data held by LKInAppTrack into one map, stores it on the event as JSON,
 * and hands the event's string form to the shared LKStringHttpClient.
 */
package com.taldatec.statistics.net.warp;

import android.content.Context;

import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.model.LKAccountInfo;
import com.taldatec.statistics.model.LKEvent;
import com.taldatec.statistics.net.LKStringHttpClient;
import com.taldatec.statistics.util.DeviceUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class LKAccountClient {

    /** 
     * 功能说明：登录游戏 
     * @param context 
     * @param status 此次登录的状态
     * @param message 此次登录的状态描述(错误详细信息等) 
     */
    public static void onSDKLogin(Context context, String status, String message) {
        LKEvent event = new LKEvent(context);
        event.setEventId("lk_sdk_login");
        event.setEventTime(String.valueOf(DeviceUtils.getNowTime()));
        event.setStatus(status);
        event.setMessage(message);

        request(event, null);
    }

    /** 
     * 功能说明：注销　
     * @param context
     * @param accountInfo 帐号信息
     */
    public static void onSDKLogout(Context context, LKAccountInfo accountInfo) {
        LKEvent event = new LKEvent(context);
        event.setEventId("lk_sdk_logout");
        event.setEventTime(String.valueOf(DeviceUtils.getNowTime()));

        // Logout gathers the logout extras and the current role data first. request then writes
        // the shared fields on top, so a key found in both ends up with the shared value.
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        params.putAll(LKInAppTrack.getLogoutExtInfo().toMap());
        params.putAll(LKInAppTrack.getRoleInfo().toMap());

        request(event, params);
    }

    private static void request(LKEvent event, Map<String, String> params) {
        Map<String, String> dataMap = null;
        // A map supplied by the caller is filled in place rather than copied, so the caller's map
        // holds every merged key afterwards.
        if (params != null) {
            dataMap = params;
        } else {
            dataMap = new ConcurrentHashMap<String, String>();
        }

        // ConcurrentHashMap rejects null values, so each toMap result merged here must hold no
        // nulls or putAll throws NullPointerException before anything is sent.
        dataMap.putAll(LKInAppTrack.getAccountInfo().toMap());
        dataMap.putAll(LKInAppTrack.getAppInfo().toMap());
        dataMap.putAll(LKInAppTrack.getDeviceInfo().toMap());
        dataMap.putAll(LKInAppTrack.getPackageInfo().toMap());
        // logId is written after all merged maps, so it replaces any logId key they carried.
        dataMap.put("logId", event.getLogId());

        // 封装为json
        JSONObject jo = new JSONObject(dataMap);
        event.setEventValue(jo);

        LKStringHttpClient.getInstance().handleData(event.toString());
    }
}
