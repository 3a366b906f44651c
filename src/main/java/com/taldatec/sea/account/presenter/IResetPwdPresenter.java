/*
 * Contract for resetting a password by verification code and logging in with a stored user.
 */
package com.taldatec.sea.account.presenter;

import android.content.Context;

import com.taldatec.sea.account.db.UserInfo;

public interface IResetPwdPresenter {
    void onResetLogin(Context context, UserInfo userInfo);
    void onResetPwd(Context context,String account,String newPwd,String verificationCode);
    }
