package com.taldatec.sea.account.view;

/**
 * Callbacks for the tourist tip screen, covering tourist registration and login.
 */
public interface ITouristTipView {
	void onTouristRegistError(String token, String imei);
	
	void onTourisitRegisitSuccess(String uid, String passport);
	
	void onTourisitRegisitFailed(int code, String msg);
	void onLoginSuccess(String userId, String token);
	void onLoginFailed(int code, String msg);
	void onNetWorkError(String string);
}
