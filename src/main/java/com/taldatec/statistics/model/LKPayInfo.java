/*
 * Holds the order, product, amount, currency and pay channel of the current purchase in one lazily
 * created instance. The instance is filled field by field and exported as a map.
 */
package com.taldatec.statistics.model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide holder for the current purchase, all empty strings until set.
 */
public class LKPayInfo {

	private String orderId;
	private String productId;
	private String productName;
	private String amount;
	private String currency;
	private String payChannel;

	private static LKPayInfo _instance = null;
	/**
	 * Every toMap call reuses this map, so a map returned earlier changes when toMap is called
	 * again.
	 */
	private Map<String, String> payInfo = new ConcurrentHashMap<String, String>();

	private LKPayInfo(){
		this.orderId = "";
		this.productId = "";
		this.productName = "";
		this.amount = "";
		this.currency = "";
		this.payChannel = "";
	}

	public static LKPayInfo getInstance(){
		// The lock is taken only while no instance exists. The second check inside it stops two
		// threads that both saw null from creating two instances.
		if(_instance == null){
			synchronized(LKPayInfo.class){
				if(_instance == null){
					_instance = new LKPayInfo();
				}
			}
		}
		return _instance;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getPayChannel() {
		return payChannel;
	}

	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}

	public Map<String, String> toMap(){
		// The same six keys are rewritten on each call. ConcurrentHashMap rejects null values, so
		// after a setter is given null this call throws NullPointerException.
		payInfo.clear();
		payInfo.put("orderId", orderId);
		payInfo.put("productId", productId);
		payInfo.put("productName", productName);
		payInfo.put("amount", amount);
		payInfo.put("currency", currency);
		payInfo.put("payChannel", payChannel);
		return payInfo;
	}
}
