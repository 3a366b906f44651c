/*
 * Password recovery contract: request a verification code for an account, then reset the password
 * using that code.
 */
package com.taldatec.sea.account.presenter;

import android.widget.Button;

public interface IFoundPwdPresenter {

    //获取验证码
    void onSendVerificationCode(String languageType, String account, Button sendCodeBt, String countdownText);

    //根据验证码重置密码
    void onResetByVerificationCode(String account, String verificationCode);
}
