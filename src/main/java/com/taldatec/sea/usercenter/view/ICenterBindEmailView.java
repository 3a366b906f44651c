/*
 * Declares the callbacks for binding an email: a login result with a token, a bind result with the
 * user or an error code, and network errors.
 */
package com.taldatec.sea.usercenter.view;

import com.taldatec.sea.account.db.UserInfo;

public interface ICenterBindEmailView {

    void bindLoginSuccess(String account, String loginToken);

    void bindLoginFailed(int errorCode,String errorMsg);

    void bindSuccess(UserInfo userInfo);

    void bindFailed(int errorCode,String errorMsg);

    void onNetError(String netError);

}
