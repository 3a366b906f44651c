/*
 * Builds one device profile per process on the first getInstance call. The constructor first hands
 * an advertising-ID lookup to ThreadPoolManager.EXECUTOR, then fills most fields on the calling
 * thread from DeviceUtils. Both the constructor and the pool task write dvid with the same rule:
 * the ad ID if non-empty, otherwise androidId. Whichever write runs last decides the final value.
 * toMap and getDeviceIds refill one shared map, so each call replaces what the other returned.
 */
package com.taldatec.statistics.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.taldatec.statistics.util.DeviceUtils;
import com.taldatec.statistics.util.Logger;
import com.taldatec.statistics.util.ThreadPoolManager;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device properties gathered once, when the singleton is built. Only imei, googleAdId and the GPU
 * fields can change later, through setters; googleAdId and dvid also change once the ad ID lookup
 * on the pool ends. frontCamera, backCamera, ip and simOperatorName are
 * never assigned, so they stay empty strings.
 */
public class LKDeviceInfo {
	
	/** 国家码 */
	private String countryCode = "";
	/** 语言 */
	private String language = "";
	/** 运营商 */
	private String serviceProvider = "";
	/** mac地址 */
	private String macAddr = "";
	/** imei */
	private String imei = "";
	/** 设备ID */
	private volatile String dvid = "";
	/** 国际移动用户识别码(移动用户识别码) */
	private String IMSI = "";
	/** 手机型号 */
	private String phoneModel = "";
	/** 品牌名称 */
	private String brandName = "";
	/** 手机序列号 */
	private String serial = "";
	/** Android独有 */
	private String androidId = "";
	/** iphone独有 */
	private String idfa = "";
	/** iphone独有 */
	private String idfv = "";
	/** 移动设备的屏幕高度和宽度 */
	private String screenResolution = "";
	/** 手机 固件版本号 */
	private String phoneRadio = "";
	/** 操作系统 */
	private String OS = "";
	/** 操作系统版本 */
	private String OSVersion = "";
	/** 操作系统内部版本 */
	private String OSCode = "";
	/** gps维度 */
	private String GPS = "";
	/** 网络类型 */
	private String networkType = "";
	/** 越狱、根权限 */
	private String jailbreak = "";
	/** CPU类型 */
	private String cpuType = "";
	/** CPU型号 */
	private String cpuModel = "";
	/** SIM卡国家码 */
	private String simCountry = "";
	/** SIM运营商 */
	private String simOperator = "";
	/** SIM运营商名字 */
	private String simOperatorName = "";
	/** SIM卡序列号 */
	private String simSerialNumber = "";
	/** Android独有,谷歌广告ID */
	private volatile String googleAdId = "";
	/** CPU核心数 */
	private String CPUCores = "";
	/** CPU当前频率 */
	private String CPUFreq = "";
	/** mAh电池总容量 */
	private String batteryCapacity = "";
	/** 电池电量百分比 */
	private String batteryLevel = "";
	/** 前置摄像头像素 */
	private String frontCamera = "";
	/** 后置摄像头像素 */
	private String backCamera = "";
	/** 总内存 */
	private String RAMTotal = "";
	/** 可用内存 */
	private String RAMAvail = "";
	/** 内置存储容量 */
	private String ROMTotal = "";
	/** 内置存储可用容量 */
	private String ROMAvail = "";
	/** SDCard 容量 */
	private String SDCardTotal = "";
	/** SDCard 可用容量 */
	private String SDCardAvail = "";
	/** IP */
	private String ip = "";
	/** GPU型号 */
	private String GPUModle = "";
	/** GPU内存大小 */
	private String GPUMemorySize = "";
	/** GPU版本 */
	private String GPUVersion = "";
	
	/**
	 * Volatile so that the unlocked first check in getInstance sees either null or a fully built
	 * instance.
	 */
	private static volatile LKDeviceInfo _instance = null;
	//使用ConcurrentHashMap，是线程安全
	private Map<String, String> deviceInfo = new ConcurrentHashMap<String, String>();
	
	/**
	 * The activity matters only on the first call; later calls return the existing instance and
	 * ignore it. That first call holds the class lock through every DeviceUtils query in the
	 * constructor, so concurrent callers wait for it.
	 */
	public static LKDeviceInfo getInstance(Activity activity){
		if(_instance == null){
			synchronized(LKDeviceInfo.class){
				if(_instance == null){
					_instance = new LKDeviceInfo(activity);
				}
			}
		}
		return _instance;
	}
	
	private LKDeviceInfo(final Activity activity){
		
		// Submitted before the synchronous queries so the lookup overlaps them; the runnable keeps
		// a reference to the activity until it has run.
		ThreadPoolManager.EXECUTOR.execute(new Runnable() {
			
			@Override
			public void run() {
				/**
				 *  通过反射获取谷歌广告ID
				 */
				try {
					// Loaded by name, so when the class is absent the ClassNotFoundException is
					// caught below and googleAdId stays empty.
					Class<?> idProviderImplClazz = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
					Method getAdvertisingIdInfo = idProviderImplClazz.getMethod("getAdvertisingIdInfo", Context.class);
					// The method is static, so Method.invoke ignores the receiver argument and
					// only the activity matters.
					Object advertisingIdInfo = getAdvertisingIdInfo.invoke(getAdvertisingIdInfo, activity);
					
					// Takes the text between the first '{' and the first '}'. For "a{b}c", start
					// is 1 and end is 3, so substring(2, 3) gives "b". Without a '}', end is -1
					// and substring throws, which the catch below absorbs.
					String idInfoStr = advertisingIdInfo.toString();
					if(!TextUtils.isEmpty(idInfoStr)){
						int start = idInfoStr.indexOf("{");
						int end = idInfoStr.indexOf("}");
						googleAdId = idInfoStr.substring(start + 1, end);
						Logger.d("------------------------googleadid=" + googleAdId);
						// The constructor may have chosen dvid before the ad ID was known.
						dvid = TextUtils.isEmpty(googleAdId)?androidId:googleAdId;
					}
					
				} catch (Exception e) {
					// Any failure, reflective or from parsing, is only logged; googleAdId and dvid
					// keep whatever they held.
					Logger.w("Acquire phone google adid failed.");
				}
			}
		});
		
		// The results from here on are stored exactly as DeviceUtils returns them, on the thread
		// that called getInstance.
		countryCode = DeviceUtils.getCountryCode();
		language = DeviceUtils.getLanguage();
		serviceProvider = DeviceUtils.getServiceProvider(activity);
		macAddr = DeviceUtils.getMacAdrr();
		IMSI = DeviceUtils.getIMSI(activity);
		phoneModel = DeviceUtils.getPhoneModel();
		brandName = DeviceUtils.getBrandName();
		serial = DeviceUtils.getSerial();
		androidId = DeviceUtils.getAndroidId(activity);
		idfa = "";
		idfv = "";
		screenResolution = DeviceUtils.getScreenResolution(activity);
		phoneRadio = DeviceUtils.getPhoneRadio(activity);
		OS = DeviceUtils.getOS();
		OSVersion = DeviceUtils.getOSVersion();
		OSCode = DeviceUtils.getOSCode();
		GPS = DeviceUtils.getGPS(activity);
		networkType = DeviceUtils.getNetworkType(activity);
		jailbreak = String.valueOf(DeviceUtils.isJailBreak());
		cpuType = DeviceUtils.getCpuType();
		cpuModel = DeviceUtils.getCpuModel();
		simCountry = DeviceUtils.getSimCountryIso(activity);
		simOperator = DeviceUtils.getSimOperator(activity);
		simSerialNumber = DeviceUtils.getSimSerialNumber(activity);
		
		/**
		 * 若无谷歌广告ID,则使用android id
		 */
		dvid = TextUtils.isEmpty(googleAdId)?androidId:googleAdId;
		
		CPUCores = String.valueOf(DeviceUtils.getNumCores());
		CPUFreq = DeviceUtils.getCurCpuFreq();
		// Reads the static DeviceUtils.total and DeviceUtils.percent as they stand at this moment
		// and appends a unit, so a total of 3000 becomes "3000mAh".
		batteryCapacity = DeviceUtils.total+ "mAh";
		batteryLevel = DeviceUtils.percent+ "%";
		RAMTotal = DeviceUtils.getTotalMemorySize(activity);
		RAMAvail = DeviceUtils.getAvailableMemory(activity);
		ROMTotal = DeviceUtils.getInternalMemorySize(activity);
		ROMAvail = DeviceUtils.getAvailableInternalMemorySize(activity);
		SDCardTotal = DeviceUtils.getExternalMemorySize(activity);
		SDCardAvail = DeviceUtils.getAvailableExternalMemorySize(activity);
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getLanguage() {
		return language;
	}

	public String getServiceProvider() {
		return serviceProvider;
	}

	public String getMacAddr() {
		return macAddr;
	}

	/**
	 * The only way imei gets a value; the constructor never sets it, so it stays empty until this
	 * is called.
	 */
	public void setImei(String imei) {
		this.imei = imei;
	}
	
	public String getImei() {
		return imei;
	}

	public String getIMSI() {
		return IMSI;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getSerial() {
		return serial;
	}

	/**
	 * The value can change after construction, when the lookup task finishes; being volatile,
	 * later reads see that write.
	 */
	public String getDvid() {
		return dvid;
	}

	public String getAndroidId() {
		return androidId;
	}

	public String getIdfa() {
		return idfa;
	}

	public String getIdfv() {
		return idfv;
	}

	public String getScreenResolution() {
		return screenResolution;
	}

	public String getPhoneRadio() {
		return phoneRadio;
	}

	public String getOS() {
		return OS;
	}

	public String getOSVersion() {
		return OSVersion;
	}

	public String getOSCode() {
		return OSCode;
	}

	public String getGPS() {
		return GPS;
	}

	public String getNetworkType() {
		return networkType;
	}

	public String getJailbreak() {
		return jailbreak;
	}

	public String getCpuType() {
		return cpuType;
	}

	public String getCpuModel() {
		return cpuModel;
	}

	public String getSimCountry() {
		return simCountry;
	}

	public String getSimOperator() {
		return simOperator;
	}

	public String getSimSerialNumber() {
		return simSerialNumber;
	}

	/**
	 * Does not recompute dvid, which is chosen when the instance is built and again when the ad ID
	 * lookup succeeds.
	 */
	public void setGoogleAdId(String googleAdId) {
		this.googleAdId = googleAdId;
	}

	public String getGoogleAdId() {
		return googleAdId;
	}

	public String getCPUCores() {
		return CPUCores;
	}

	public String getCPUFreq() {
		return CPUFreq;
	}

	public String getBatteryCapacity() {
		return batteryCapacity;
	}

	public String getBatteryLevel() {
		return batteryLevel;
	}

	public String getFrontCamera() {
		return frontCamera;
	}

	public String getBackCamera() {
		return backCamera;
	}

	public String getRAMTotal() {
		return RAMTotal;
	}

	public String getRAMAvail() {
		return RAMAvail;
	}

	public String getROMTotal() {
		return ROMTotal;
	}

	public String getROMAvail() {
		return ROMAvail;
	}

	public String getSDCardTotal() {
		return SDCardTotal;
	}

	public String getSDCardAvail() {
		return SDCardAvail;
	}

	public String getIp() {
		return ip;
	}
	
	public String getGPUModle() {
		return GPUModle;
	}

	/**
	 * GPU fields are never gathered by the constructor; these setters are the only source of their
	 * values.
	 */
	public void setGPUModle(String gPUModle) {
		GPUModle = gPUModle;
	}

	public String getGPUMemorySize() {
		return GPUMemorySize;
	}

	public void setGPUMemorySize(String gPUMemorySize) {
		GPUMemorySize = gPUMemorySize;
	}

	public String getGPUVersion() {
		return GPUVersion;
	}

	public void setGPUVersion(String gPUVersion) {
		GPUVersion = gPUVersion;
	}


	@Override
	public String toString() {
		return "LKDeviceInfo [countryCode=" + countryCode + ", language="
				+ language + ", serviceProvider=" + serviceProvider
				+ ", macAddr=" + macAddr + ", imei=" + imei + ", IMSI=" + IMSI
				+ ", phoneModel=" + phoneModel + ", brandName=" + brandName
				+ ", serial=" + serial + ", dvid=" + dvid + ", androidId="
				+ androidId + ", idfa=" + idfa + ", idfv=" + idfv
				+ ", screenResolution=" + screenResolution + ", phoneRadio="
				+ phoneRadio + ", OS=" + OS + ", OSVersion=" + OSVersion
				+ ", OSCode=" + OSCode + ", GPS=" + GPS + ", networkType="
				+ networkType + ", jailbreak=" + jailbreak + ", cpuType="
				+ cpuType + ", cpuModel=" + cpuModel + ", simCountry="
				+ simCountry + ", simOperator=" + simOperator
				+ ", simSerialNumber=" + simSerialNumber + ", googleAdId="
				+ googleAdId + ", CPUCores=" + CPUCores + ", CPUFreq="
				+ CPUFreq + ", batteryCapacity=" + batteryCapacity
				+ ", batteryLevel=" + batteryLevel + ", frontCamera="
				+ frontCamera + ", backCamera=" + backCamera + ", RAMTotal="
				+ RAMTotal + ", RAMAvail=" + RAMAvail + ", ROMTotal="
				+ ROMTotal + ", ROMAvail=" + ROMAvail + ", SDCardTotal="
				+ SDCardTotal + ", SDCardAvail=" + SDCardAvail + ", ip=" + ip
				+ ", GPUModle=" + GPUModle + ", GPUMemorySize=" + GPUMemorySize
				+ ", GPUVersion=" + GPUVersion + "]";
	}

	/**
	 * Clears and refills the one map shared with getDeviceIds and returns it. A concurrent reader
	 * can see it part-filled. Any null field, from a DeviceUtils result or a setter, makes
	 * ConcurrentHashMap.put throw NullPointerException.
	 */
	public Map<String, String> toMap(){
		deviceInfo.clear();
		deviceInfo.put("countryCode", countryCode);
		deviceInfo.put("language", language);
		deviceInfo.put("serviceProvider", serviceProvider);
		deviceInfo.put("macAddr", macAddr);
		deviceInfo.put("imei", imei);
		deviceInfo.put("IMSI", IMSI);
		deviceInfo.put("phoneModel", phoneModel);
		deviceInfo.put("brandName", brandName);
		deviceInfo.put("serial", serial);
		deviceInfo.put("dvid", dvid);
		deviceInfo.put("androidId", androidId);
		deviceInfo.put("idfa", idfa);
		deviceInfo.put("idfv", idfv);
		deviceInfo.put("screenResolution", screenResolution);
		deviceInfo.put("phoneRadio", phoneRadio);
		deviceInfo.put("OS", OS);
		deviceInfo.put("OSVersion", OSVersion);
		deviceInfo.put("OSCode", OSCode);
		deviceInfo.put("GPS", GPS);
		deviceInfo.put("networkType", networkType);
		deviceInfo.put("jailbreak", jailbreak);
		deviceInfo.put("cpuType", cpuType);
		deviceInfo.put("cpuModel", cpuModel);
		deviceInfo.put("simCountry", simCountry);
		deviceInfo.put("simOperator", simOperator);
		deviceInfo.put("simOperatorName", simOperatorName);
		deviceInfo.put("simSerialNumber", simSerialNumber);
		deviceInfo.put("googleAdId", googleAdId);
		deviceInfo.put("CPUCores", CPUCores);
		deviceInfo.put("CPUFreq", CPUFreq);
		deviceInfo.put("batteryCapacity", batteryCapacity);
		deviceInfo.put("batteryLevel", batteryLevel);
		deviceInfo.put("frontCamera", frontCamera);
		deviceInfo.put("backCamera", backCamera);
		deviceInfo.put("RAMTotal", RAMTotal);
		deviceInfo.put("RAMAvail", RAMAvail);
		deviceInfo.put("ROMTotal", ROMTotal);
		deviceInfo.put("ROMAvail", ROMAvail);
		deviceInfo.put("SDCardTotal", SDCardTotal);
		deviceInfo.put("SDCardAvail", SDCardAvail);
		deviceInfo.put("ip", ip);
		deviceInfo.put("GPUModle", GPUModle);
		deviceInfo.put("GPUMemorySize", GPUMemorySize);
		deviceInfo.put("GPUVersion", GPUVersion);
		return deviceInfo;
	}
	
	/**
	 * Reuses the toMap map. After a toMap call with 44 keys, this leaves only 4, and the map that
	 * toMap returned now shows those 4 as well.
	 */
	public Map<String, String> getDeviceIds(){
		deviceInfo.clear();
		deviceInfo.put("imei", imei);
		deviceInfo.put("androidId", androidId);
		deviceInfo.put("googleAdId", googleAdId);
		deviceInfo.put("idfa", idfa);
		return deviceInfo;
	}
}
