/*
 * Reports entering a level and the result of that level. Both public methods pass the caller's
 * fields and a distinct event id to request. request merges app data and device ids, then adds
 * four role fields, the passport id and the IP address one by one. Finally it adds the event's
 * logId and submits the JSON-wrapped event string through LKStringHttpClient.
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
 * 关卡进入、关卡结果日志上报
 */
public class LKPassClient {

	public LKPassClient() {
	}

	/**
	 * 关卡进入日志
	 * 
	 * @param params 扩展字段
	 */
	public static void passEnter(Context context, Map<String, String> params) {
		request(context, "lk_sdk_pass_enter", UrlConfig.getUrl(),
				params);
	}

	/**
	 * 关卡结果日志
	 * 
	 * @param params 扩展字段
	 */
	public static void passResult(Context context, Map<String, String> params) {
		request(context, "lk_sdk_pass_result", UrlConfig.getUrl(),
				params);
	}

	private static void request(Context context, String eventId, String host,
			Map<String, String> params) {
		Map<String, String> dataMap = null;
		// A null params is replaced by an empty map, so a level log can be sent with only the
		// shared fields. A map that is given gets filled in place.
		if (params != null) {
			dataMap = params;
		} else {
			dataMap = new ConcurrentHashMap<String, String>();
		}
		dataMap.putAll(LKInAppTrack.getAppInfo().toMap());
		dataMap.putAll(LKInAppTrack.getDeviceInfo().getDeviceIds());
		// Each single value put here must be non-null; otherwise ConcurrentHashMap throws
		// NullPointerException and the log is not sent.
		dataMap.put("serverId", LKInAppTrack.getRoleInfo().getServerId());
		dataMap.put("roleId", LKInAppTrack.getRoleInfo().getRoleId());
		dataMap.put("roleLevel", LKInAppTrack.getRoleInfo().getRoleLevel());
		dataMap.put("roleCareer", LKInAppTrack.getRoleInfo().getRoleCareer());
		dataMap.put("passportId", LKInAppTrack.getAccountInfo().getPassportId());
		dataMap.put("ip", LKInAppTrack.getDeviceInfo().getIp());
		
		LKEvent event = new LKEvent(context);
		event.setEventId(eventId);
		event.setEventTime(DeviceUtils.getNowTime() + "");
		dataMap.put("logId", event.getLogId());
		
		JSONObject jo = new JSONObject(dataMap);
		event.setEventValue(jo);
		LKStringHttpClient.getInstance().handleData(event.toString());
	}

}
