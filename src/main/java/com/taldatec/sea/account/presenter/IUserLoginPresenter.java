/*
 * Login screen contract: find the last account, check a passport's type, log in, and show an exit
 * dialog.
 */
package com.taldatec.sea.account.presenter;

import android.content.Context;

public interface IUserLoginPresenter {

    void findLastAccount(Context context);

    void checkedType(Context context, String passport);

    void lkLogin(Context context,String account, String password);

    void showExitDialog(Context context);
}
