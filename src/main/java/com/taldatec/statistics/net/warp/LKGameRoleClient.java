/*
 * Reports three role milestones: creating a role, entering the game and levelling up. Each public
 * method converts the given LKRoleInfo to a map and passes it, with its own event id, to request.
 * request adds app, package and device data plus the passport id and name, records the event's
 * logId, and sends the JSON-wrapped event string through LKStringHttpClient.
 */
package com.taldatec.statistics.net.warp;

import android.content.Context;

import com.taldatec.statistics.config.UrlConfig;
import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.model.LKEvent;
import com.taldatec.statistics.model.LKRoleInfo;
import com.taldatec.statistics.net.LKStringHttpClient;
import com.taldatec.statistics.util.DeviceUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class LKGameRoleClient {

    /** 
     * 功能说明：创建角色 
     * @param context
     * @param lkRoleInfo 扩展字段 
     */
    public static void onCreateRole(Context context, LKRoleInfo lkRoleInfo) {

        // lkRoleInfo must not be null, since toMap is called on it before request runs.
        request(context, "lk_sdk_create_role", UrlConfig.getUrl(), lkRoleInfo.toMap());
    }

    /** 
     * 功能说明：进入游戏　
     * @param context
     * @param lkRoleInfo
     * 扩展字段
     */
    public static void onEnterGame(Context context, LKRoleInfo lkRoleInfo) {

        request(context, "lk_sdk_enter_game", UrlConfig.getUrl(), lkRoleInfo.toMap());
    }

    /** 
     * 功能说明：角色升级　
     * @param context
     * @param lkRoleInfo 扩展字段
     */
    public static void onRoleUpgrade(Context context, LKRoleInfo lkRoleInfo) {

        request(context, "lk_sdk_role_upgrade", UrlConfig.getUrl(), lkRoleInfo.toMap());
    }

    private static void request(Context context, String eventId, String host,
            Map<String, String> params) {
        // The role map from toMap is filled in place. Package and device fields are merged after
        // it, so they win on any shared key.
        Map<String, String> dataMap = null;
        if (params != null) {
            dataMap = params;
        } else {
            dataMap = new ConcurrentHashMap<String, String>();
        }
        dataMap.putAll(LKInAppTrack.getAppInfo().toMap());
        // Only two account fields are sent here, not the whole account map. Both must be non-null,
        // because ConcurrentHashMap.put rejects null values.
        dataMap.put("passportId", LKInAppTrack.getAccountInfo().getPassportId());
        dataMap.put("passportName", LKInAppTrack.getAccountInfo().getPassportName());
        dataMap.putAll(LKInAppTrack.getPackageInfo().toMap());
        dataMap.putAll(LKInAppTrack.getDeviceInfo().toMap());

        LKEvent event = new LKEvent(context);
        event.setEventId(eventId);
        event.setEventTime(DeviceUtils.getNowTime() + "");

        dataMap.put("logId", event.getLogId());
        // 封装为json
        JSONObject jo = new JSONObject(dataMap);
        event.setEventValue(jo);

        LKStringHttpClient.getInstance().handleData(event.toString());
    }
}
