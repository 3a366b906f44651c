/*
 * Contract for changing a password from the current one to a new one, plus a login with a
 * UserInfo.
 */
package com.taldatec.sea.usercenter.presenter;

import android.content.Context;

import com.taldatec.sea.account.db.UserInfo;

/**
 * Description:修改密码Presenter
 */

public interface IModifyPwdPresenter {
    void modifyPassWord(Context context,UserInfo userInfo, String pwd, String newPwd);
    void modifyLogin(UserInfo userInfo);
}
