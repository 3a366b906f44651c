/*
 * Looks up the most recent user in the local database on the shared thread pool for the
 * user-center screen.
 */
package com.taldatec.sea.usercenter.presenter.impl;

import android.content.Context;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.taldatec.sea.usercenter.presenter.ICenterMainPresenter;
import com.taldatec.sea.usercenter.view.ICenterMainView;

/**
 * Description:个人中心Presenter
 */

public class CenterMainPresenter implements ICenterMainPresenter{

    ICenterMainView mView;
    public CenterMainPresenter(ICenterMainView mView){
        this.mView=mView;
    }

    @Override
    public void queryCurrentUser(final Context context) {

        // The database read runs off the calling thread, so queryCurrentUser returns before the
        // query finishes.
        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DBUtil.getInstance(context).queryLastTimeUser();
            }
        });

    }
}
