/*
 * Keeps one process-wide set of application identifiers in a singleton created on first use, each
 * starting as an empty string. Setters change the shared instance in place. toString and toMap
 * expose the current values.
 */
package com.taldatec.statistics.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LKAppInfo {
	
	private String gameId;
	private String appId;
	private String channelId;
	private String lkAdId;
	
	private static LKAppInfo _instance = null;
	//使用ConcurrentHashMap，是线程安全
	private Map<String, String> appInfo = new ConcurrentHashMap<String, String>();
	
	private LKAppInfo(){
		this.gameId = "";
		this.appId = "";
		this.channelId = "";
		this.lkAdId = "";
	}
	
	public static LKAppInfo getInstance(){
		if(_instance == null){
			synchronized(LKAppInfo.class){
				if(_instance == null){
					_instance = new LKAppInfo();
				}
			}
		}
		return _instance;
	}

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getLkAdId() {
		return lkAdId;
	}

	public void setLkAdId(String lkAdId) {
		this.lkAdId = lkAdId;
	}

	@Override
	public String toString() {
		return "LKAppInfo [gameId=" + gameId + ", appId=" + appId
				+ ", channelId=" + channelId + ", lkAdId=" + lkAdId + "]";
	}
	
	/**
	 * Refills and returns the same instance-owned map each time, so an earlier result sees later
	 * values. A field set to null makes ConcurrentHashMap.put throw NullPointerException.
	 */
	public Map<String, String> toMap(){
		appInfo.clear();
		appInfo.put("gameId", gameId);
		appInfo.put("appId", appId);
		appInfo.put("channelId", channelId);
		appInfo.put("lkAdId", lkAdId);
		return appInfo;
	}
}
