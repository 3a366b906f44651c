/*
 * Reports a payment attempt together with its status and message. onPayment sets those on a new
 * purchase event and passes the payment fields to request. request merges them with app, passport,
 * device and role data, adds the logId, and submits the event through LKStringHttpClient.
 */
package com.taldatec.statistics.net.warp;

import android.content.Context;

import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.model.LKEvent;
import com.taldatec.statistics.model.LKPayInfo;
import com.taldatec.statistics.net.LKStringHttpClient;
import com.taldatec.statistics.util.DeviceUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class LKPayClient {

    /** 
     * 功能说明：充值 
     * @param context 
     * @param status 充值状态
     * @param message 充值信息
     * @param lkPayInfo 支付时传入的参数 
     */
    public static void onPayment(Context context, String status, String message,
            LKPayInfo lkPayInfo) {
        LKEvent event = new LKEvent(context);
        event.setEventId("lk_sdk_purchase");
        event.setEventTime(DeviceUtils.getNowTime() + "");
        event.setStatus(status);
        event.setMessage(message);

        // lkPayInfo must not be null, because toMap is called on it before request runs.
        request(event, lkPayInfo.toMap());
    }

    private static void request(LKEvent event, Map<String, String> params) {
        // Unlike the other clients, this one builds a fresh map and copies the payment fields into
        // it, so the map returned by lkPayInfo.toMap is not changed.
        Map<String, String> dataMap = new ConcurrentHashMap<String, String>();
        if (params != null) {
            dataMap.putAll(params);
        }
        dataMap.putAll(LKInAppTrack.getAppInfo().toMap());
        dataMap.put("passportId", LKInAppTrack.getAccountInfo().getPassportId());
        dataMap.put("passportName", LKInAppTrack.getAccountInfo().getPassportName());
        dataMap.putAll(LKInAppTrack.getDeviceInfo().getDeviceIds());
        dataMap.put("ip", LKInAppTrack.getDeviceInfo().getIp());
        // Role fields are merged last among the shared data, so they replace any payment field
        // with the same key.
        dataMap.putAll(LKInAppTrack.getRoleInfo().toMap());

        dataMap.put("logId", event.getLogId());

        // 封装为json
        JSONObject jo = new JSONObject(dataMap);
        event.setEventValue(jo);

        LKStringHttpClient.getInstance().handleData(event.toString());
    }
}
