/*
 * Callbacks that ModifyPwdPresenter uses to report a password change and the login that follows
 * it, with server failures carrying a result code kept apart from errors.
 */
package com.taldatec.sea.usercenter.view;

import com.taldatec.sea.account.db.UserInfo;

public interface IModifyView {

    //修改密码成功
    void onModifySuccess(UserInfo userInfo);

    //修改密码失败
    void onModifyFailed(int resultCode,String message);

    void onModifyError(String message);

    //修改密码后的登录
    void onMdifyLoginSuccess(String account, String loginToken);

    void onModifyLoginFailed(int resultCode,String message);

    void onNetError(String netError);

}
