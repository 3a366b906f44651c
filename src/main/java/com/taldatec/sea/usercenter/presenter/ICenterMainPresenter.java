/*
 * Single query used by the user-center screen; CenterMainPresenter runs it on a background pool.
 */
package com.taldatec.sea.usercenter.presenter;

import android.content.Context;

/**
 * Description:个人中心Main接口
 */

public interface ICenterMainPresenter {
    void queryCurrentUser(Context context);
}
