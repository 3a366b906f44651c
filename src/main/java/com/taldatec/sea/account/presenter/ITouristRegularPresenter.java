/*
 * Contract for upgrading a guest to a regular account by verification code, then logging that user
 * in.
 */
package com.taldatec.sea.account.presenter;

import android.content.Context;

import com.taldatec.sea.account.db.UserInfo;

public interface ITouristRegularPresenter {
    void onTouristRegular(Context context,String account, String password, String verificationCode);
    void onTouristRegularLogin(Context context, UserInfo user);
}
