/*
 * Declares the callbacks that deliver email registration results to a screen: error message,
 * failure codes, credentials and tokens.
 */
package com.taldatec.sea.account.view;

public interface IEmailRegistView {
	void onErrorMessage(String msg);

	void onRegisitError(String passport, String password);

	void onRegisitFailed(int code, String msg);

	void onRegisitLoginFailed(int code, String msg);

	void onRegisitLoginSuccess(String passport, String token);

	void onRegisitSuccess(String passport, String token);

}
