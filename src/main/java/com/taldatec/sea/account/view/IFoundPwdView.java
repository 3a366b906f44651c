/*
 * Declares the callbacks for password recovery: sending a verification code, checking it, network
 * errors and a success notice.
 */
package com.taldatec.sea.account.view;

public interface IFoundPwdView {

	
	void onSendVerificationError(String msg);
	void onCheckCodeSuccess(int code, String msg);
	void onCheckCodeFailed(int code, String msg);
	void onSendVerificationFailed(int code, String msg);
	void onSendVerificationSuccess(int code, String msg);
	void onNetError(String string);
	void showSuccessDialog();
}
