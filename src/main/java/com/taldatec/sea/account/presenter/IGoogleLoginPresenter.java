/*
 * Contract for a presenter that starts Google sign-in from an activity.
 */
package com.taldatec.sea.account.presenter;

import com.taldatec.sea.account.base.BaseActivity;

public interface IGoogleLoginPresenter {
    /**
     * Google登录认证
     */
    void googleLogin(BaseActivity context);
}
