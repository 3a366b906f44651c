/*
 * Declares the callbacks for the user login screen: login results, format errors, account display,
 * logout and toasts.
 */
package com.taldatec.sea.account.view;

import com.taldatec.sea.account.db.UserInfo;

public interface IUserLoginView {
	void onLoginSuccess(String uid, String token);
	void onFormatError(String msg);
	void onLoginFailed(int code, String msg);
	void onCheckInfo(int type);
	void onLoginError(String msg);
	void onExitLogin();
	void onShowToast(String msg);
	void onShowAccount(UserInfo info);
}
