package com.taldatec.sea.account.view;

import com.taldatec.sea.account.db.UserInfo;

/**
 * Callbacks for resetting a password and logging in afterwards.
 */
public interface IResetPwdView {
	void onResetError(String token);
	void onResetSuccess(UserInfo userUid);
	void onResetFailed(String msg);
	void onResetLoginSuccess(String userUid,String passport);
	void onResetLoginFailed(int code, String msg);
	void onNetError(String string);
	
}
