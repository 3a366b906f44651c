/*
 * Represents one event record. Its log id comes from DeviceUtils when the object is built.
 * toString serializes the event: it builds a JSON object from the SDK version, event fields and
 * the app id read from LKInAppTrack. That JSON is encrypted with SecurityUtil.Encrypt, and the
 * result has its newlines removed.
 */
package com.taldatec.statistics.model;

import android.content.Context;

import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.util.DeviceUtils;
import com.taldatec.statistics.util.SecurityUtil;

import org.json.JSONObject;

public class LKEvent {

	/**
	 * Fixed for every event; there is no setter, so it changes only by editing this value.
	 */
	private String SDKVersion = "1.4.4_no_imei";
	private String eventId;
	private JSONObject eventValue;
	private String eventTime;
	/**
	 * Events start with status "1" and an empty message unless the setters change them.
	 */
	private String status = "1";
	private String message = "";
	private String logId = "";
	
	public LKEvent(Context context){
		this.logId = DeviceUtils.getUniqueId(context);
	}
	
	public String getLogId() {
		return logId;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public JSONObject getEventValue() {
		return eventValue;
	}

	public void setEventValue(JSONObject eventValue) {
		this.eventValue = eventValue;
	}

	public String getEventTime() {
		return eventTime;
	}

	public void setEventTime(String eventTime) {
		this.eventTime = eventTime;
	}

	public String getSDKVersion() {
		return SDKVersion;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Returns null if building the JSON or encrypting throws, since the exception is only printed.
	 * Removing "\n" makes the result a single line. Fields that are null, such as an unset eventId
	 * or eventValue, are dropped because JSONObject.put with a null value removes the key.
	 */
	@Override
	public String toString() {
		JSONObject obj;
		String result = null;
		try {
			obj = new JSONObject();
			obj.put("SDKVersion", SDKVersion);
			obj.put("eventId", eventId);
			obj.put("eventValue", eventValue);
			obj.put("eventTime", eventTime);
			obj.put("status", status);
			obj.put("message", message);
			obj.put("appId", LKInAppTrack.getAppInfo().getAppId());
			
			result = SecurityUtil.Encrypt(obj.toString(), "DES_KEY_PLACEHOLDER").replace("\n", "");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
