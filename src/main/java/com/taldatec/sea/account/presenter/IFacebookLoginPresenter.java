/*
 * Contract for a presenter that starts Facebook sign-in from an activity.
 */
package com.taldatec.sea.account.presenter;

import com.taldatec.sea.account.base.BaseActivity;

public interface IFacebookLoginPresenter {
    /**
     * Facebook登录认证
     */
    void facebookLogin(BaseActivity context);
}
