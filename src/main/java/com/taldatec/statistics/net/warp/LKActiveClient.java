/*
 * Sends the install activation event once per app data store. onActive reads a boolean flag from a
 * private SharedPreferences file, which defaults to true when it was never written, and returns
 * early once the flag is false. On the first run it merges the given app info with device and
 * package data, adds the event's logId, wraps the result as JSON, clears the flag, and then hands
 * the event to LKStringHttpClient.
 */
package com.taldatec.statistics.net.warp;

import android.content.Context;
import android.content.SharedPreferences;

import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.model.LKAppInfo;
import com.taldatec.statistics.model.LKEvent;
import com.taldatec.statistics.net.LKStringHttpClient;
import com.taldatec.statistics.util.DeviceUtils;
import com.taldatec.statistics.util.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class LKActiveClient {
    private static final String SPRE_FILE_NAME = "spre_statistics";

    /**
     * Stays true until onActive writes false; clearing the app's data brings back the default, and
     * with it another activation event.
     */
    private static final String KEY_NAME = "isFristLaucher";

    /**
     * 执行安装(激活)
     * @param context
     * @param appInfo 应用信息
     */
    public static void onActive(Context context, LKAppInfo appInfo) {
        // 判断是否第一次运行
        SharedPreferences spre = context.getSharedPreferences(SPRE_FILE_NAME, Context.MODE_PRIVATE);
        boolean isFirst = spre.getBoolean(KEY_NAME, true);

        if (!isFirst) {
            // 只有在首次启动时才向服务器上传数据
            Logger.d("This not first laucher, not execute active event.");
            return;
        }

        // The new map copies appInfo's entries, so the caller's map is left untouched. Entries
        // from the later putAll calls replace any keys with the same name.
        Map<String, String> paramsMap = new ConcurrentHashMap<String, String>(appInfo.toMap());
        paramsMap.putAll(LKInAppTrack.getDeviceInfo().toMap());
        paramsMap.putAll(LKInAppTrack.getPackageInfo().toMap());

        LKEvent event = new LKEvent(context);
        event.setEventId("lk_sdk_active");
        event.setEventTime((DeviceUtils.getNowTime()) + "");

        paramsMap.put("logId", event.getLogId());
        JSONObject jo = new JSONObject(paramsMap);

        event.setEventValue(jo);
        // 首次启动，则更改状态
        SharedPreferences.Editor edit = spre.edit();
        // The flag is committed before handleData runs, so a second call returns early whatever
        // becomes of this submission.
        edit.putBoolean(KEY_NAME, false);
        edit.commit();

        Logger.d("The first laucher, active event request.");

        Logger.d("active submit info=" + event.toString());
        LKStringHttpClient.getInstance().handleData(event.toString());
    }
}
