/*
 * Keeps one process-wide set of account fields in a singleton created on first use. The fields
 * start as empty strings and a balance of "0". Setters change that shared instance directly, so
 * every holder of getInstance sees the latest values. toMap flattens the four fields into a string
 * map.
 */
package com.taldatec.statistics.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LKAccountInfo {
	
	private String passportId;
	private String passportName;
	private String passportType;
	private String passportBalance;
	
	private static LKAccountInfo _instance = null;
	//使用ConcurrentHashMap，是线程安全
	private Map<String, String> accountInfo = new ConcurrentHashMap<String, String>();
	
	private LKAccountInfo(){
		this.passportId = "";
		this.passportName = "";
		this.passportType = "";
		this.passportBalance = "0";
	}
	
	public static LKAccountInfo getInstance(){
		if(_instance == null){
			synchronized(LKAccountInfo.class){
				if(_instance == null){
					_instance = new LKAccountInfo();
				}
			}
		}
		return _instance;
	}

	public String getPassportId() {
		return passportId;
	}

	public void setPassportId(String passportId) {
		this.passportId = passportId;
	}

	public String getPassportName() {
		return passportName;
	}

	public void setPassportName(String passportName) {
		this.passportName = passportName;
	}

	public String getPassportType() {
		return passportType;
	}

	public void setPassportType(String passportType) {
		this.passportType = passportType;
	}

	public String getPassportBalance() {
		return passportBalance;
	}

	public void setPassportBalance(String passportBalance) {
		this.passportBalance = passportBalance;
	}

	/**
	 * Clears and refills one map owned by the instance and returns that same object, so a map
	 * returned earlier changes on the next call. A field set to null makes ConcurrentHashMap.put
	 * throw NullPointerException.
	 */
	public Map<String, String> toMap(){
		accountInfo.clear();
		accountInfo.put("passportId", passportId);
		accountInfo.put("passportName", passportName);
		accountInfo.put("passportType", passportType);
		accountInfo.put("passportBalance", passportBalance);
		return accountInfo;
	}
}
