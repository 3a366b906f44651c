/*
 * Declares the callbacks a login screen receives for login and tourist registration, with tokens,
 * failure codes or network errors.
 */
package com.taldatec.sea.account.view;

public interface ILoginMainView {
	void onLoginSuccess(String userUid, String token);
	void onLoginFailed(int code, String msg);
	void onTouristRegistError(String passport, String password);
	void onTouristRegistSuccess(String uid, String uidToken);
	void onTouristRegistFailed(int code, String msg);
	void onNetWorkError(String string);
}
