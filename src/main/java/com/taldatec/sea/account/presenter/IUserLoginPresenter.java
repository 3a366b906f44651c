package com.taldatec.sea.account.presenter;

import android.content.Context;

public interface IUserLoginPresenter {

    void findLastAccount(Context context);

    void checkedType(Context context, String type);

    void lkLogin(Context context,String account, String password);

    void showExitDialog(Context context);
}
