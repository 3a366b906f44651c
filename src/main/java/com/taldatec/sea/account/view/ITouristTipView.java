/*
 * Declares the callbacks for tourist registration and login results, with tokens, failure codes or
 * network errors.
 */
package com.taldatec.sea.account.view;

public interface ITouristTipView {
	void onTouristRegistError(String passport, String password);
	
	void onTourisitRegisitSuccess(String uid, String token);
	
	void onTourisitRegisitFailed(int code, String msg);
	void onLoginSuccess(String userId, String token);
	void onLoginFailed(int code, String msg);
	void onNetWorkError(String string);
}
