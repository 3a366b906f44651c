/*
 * Email registration contract: submit account, code, password and id, then log the registered
 * account in.
 */
package com.taldatec.sea.account.presenter;

import android.content.Context;

public interface IEmailRegistPresenter {
    void regisistInfo(Context context, String passport, String verificationCode, String pasword, String id);
    void regisitLogin(Context context, String passport, String password);
}
