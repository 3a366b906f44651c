/*
 * Reports custom events in two forms: onEvent wraps a single free-form string under the key
 * customInfo, and fixedEventInfo sends a map built by the caller. Both go through request, which
 * merges app, account, role, package and device-id data plus the IP address. It then adds the new
 * event's logId and submits the event string through LKStringHttpClient.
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

/**
 * @ClassName: LKCustomEventClient
 * @Description: 自定义事件信息处理类
 */
public class LKCustomEventClient {

    /**
     * 功能说明：自定义事件上报　
     * @param context 
     * @param customInfo 上送字段
     */
    public static void onEvent(Context context, String customInfo) {
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        // A null customInfo makes ConcurrentHashMap.put throw NullPointerException, so nothing is
        // sent.
        params.put("customInfo", customInfo);

        request(context, "lk_sdk_custom", UrlConfig.getUrl(), params);
    }

    /**
     * 功能说明:自定义事件上报　
     * @param context 
     * @param addition 固定结构字段结构
     */
    public static void fixedEventInfo(Context context, Map<String, String> addition) {
        request(context, "lk_sdk_fixed_event", UrlConfig.getUrl(), addition);
    }

    private static void request(Context context, String eventId, String host,
            Map<String, String> params) {
        // The merged sources are written after the caller's entries, so on a key clash the shared
        // value wins. Because the map is updated in place, the caller's own map ends up holding
        // all of these keys.
        Map<String, String> dataMap = null;
        if (params != null) {
            dataMap = params;
        } else {
            dataMap = new ConcurrentHashMap<String, String>();
        }
        dataMap.putAll(LKInAppTrack.getAppInfo().toMap());
        dataMap.putAll(LKInAppTrack.getAccountInfo().toMap());
        dataMap.putAll(LKInAppTrack.getRoleInfo().toMap());
        dataMap.putAll(LKInAppTrack.getPackageInfo().toMap());

        dataMap.putAll(LKInAppTrack.getDeviceInfo().getDeviceIds());
        dataMap.put("ip", LKInAppTrack.getDeviceInfo().getIp());

        LKEvent event = new LKEvent(context);
        event.setEventId(eventId);
        event.setEventTime(DeviceUtils.getNowTime() + "");

        // logId comes from the new event and is written last, after all merged data.
        dataMap.put("logId", event.getLogId());
        // 封装为json
        JSONObject jo = new JSONObject(dataMap);
        event.setEventValue(jo);

        LKStringHttpClient.getInstance().handleData(event.toString());
    }
}
