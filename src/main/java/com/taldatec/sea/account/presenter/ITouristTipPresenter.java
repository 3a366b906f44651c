/*
 * Guest login contract: from a stored user, from an account and password, or a first login with
 * neither.
 */
package com.taldatec.sea.account.presenter;

import android.content.Context;

import com.taldatec.sea.account.db.UserInfo;

public interface ITouristTipPresenter {
    void TouristLogin(Context context, UserInfo user);
    void TouristLoginByAccount(Context context, String account, String password);
    void TouristFirstLogin(Context context);
}
