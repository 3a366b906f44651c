/*
 * Contract for the bind-email screen: onBindEmail binds a guest account to a new account, and
 * onBindLogin logs in with a UserInfo.
 */
package com.taldatec.sea.usercenter.presenter;

import android.content.Context;

import com.taldatec.sea.account.db.UserInfo;

/**
 * Description:绑定邮箱Presenter
 */

public interface ICenterBindEmailPresenter {
    void onBindEmail(Context context, String usre, String newUser, String pwd, String code);
    void onBindLogin(Context context, UserInfo userInfo);

}
