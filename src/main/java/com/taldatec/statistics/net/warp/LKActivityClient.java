/*
 * Reports an activity event that carries fields supplied by the caller. activity passes them to
 * request, which adds app info, role info, the device ids, the passport id and the IP address. It
 * then stamps a new LKEvent with the event id and the current time and sends the event's
 * JSON-wrapped string through LKStringHttpClient.
 */
package com.taldatec.statistics.net.warp;

import android.content.Context;

import com.taldatec.statistics.config.UrlConfig;
import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.model.LKEvent;
import com.taldatec.statistics.net.LKStringHttpClient;
import com.taldatec.statistics.util.DeviceUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class LKActivityClient {

    /** 
     * 功能说明：活动　
     * @param context
     * @param params  
     * 此字段为扩展字段
     */
    public static void activity(Context context, Map<String, String> params) {
        request(context, "lk_sdk_activity", UrlConfig.getUrl(), params);
    }

    private static void request(Context context, String eventId, String host,
            Map<String, String> params) {
        // When params is given, it is the map that gets filled, so the caller sees the added keys
        // afterwards. Each added value must be non-null, since ConcurrentHashMap rejects nulls.
        Map<String, String> dataMap = null;
        if (params != null) {
            dataMap = params;
        } else {
            dataMap = new ConcurrentHashMap<String, String>();
        }
        dataMap.putAll(LKInAppTrack.getAppInfo().toMap());
        dataMap.putAll(LKInAppTrack.getRoleInfo().toMap());

        dataMap.putAll(LKInAppTrack.getDeviceInfo().getDeviceIds());
        dataMap.put("passportId", LKInAppTrack.getAccountInfo().getPassportId());
        dataMap.put("ip", LKInAppTrack.getDeviceInfo().getIp());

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
