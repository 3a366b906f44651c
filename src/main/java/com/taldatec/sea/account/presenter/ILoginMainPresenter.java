/*
 * Contract for the main login screen's presenter, offering Facebook and Google sign-in, guest
 * login with account and password, and guest registration.
 */
package com.taldatec.sea.account.presenter;

import android.content.Context;

import com.taldatec.sea.account.base.BaseActivity;

public interface ILoginMainPresenter {
    /**
     * Facebook登录认证
     */
    void facebookLogin(BaseActivity context);

    /**
     * Google登录认证
     */
    void googleLogin(BaseActivity context);

    /**
     * 游客登录
     */
    void touristLogin(Context context,String account,String password);

    /**
     * 游客注册
     */
    void touristRegisit(Context context);
}
