/*
 * Declares the callbacks for a password reset and the login after it, reporting user info, tokens
 * or failures.
 */
package com.taldatec.sea.account.view;

import com.taldatec.sea.account.db.UserInfo;

public interface IResetPwdView {
	void onResetError(String msg);
	void onResetSuccess(UserInfo info);
	void onResetFailed(String msg);
	void onResetLoginSuccess(String userUid,String token);
	void onResetLoginFailed(int code, String msg);
	void onNetError(String string);
	
}
