/*
 * Declares the callbacks for turning a tourist account into a regular one and logging in
 * afterwards, plus error messages.
 */
package com.taldatec.sea.account.view;

import com.taldatec.sea.account.db.UserInfo;

public interface ITouristView {
	void onRegularSuccess(UserInfo info);

	void onRegularFailed(int code, String msg);

	void onRegularLoginFailed(int code, String msg);
	void onRegularLoginSuccess(String passport, String token);
	void showErrorMessage(String string);
	void onNetError(String string);
}
