/*
 * Hosts the user-center screens in one container. It starts with UserCenterMainFragment and lets
 * fragments swap themselves in through onReplaceFragment or step back with onBackFragment.
 */
package com.taldatec.sea.usercenter.view.impl;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseActivity;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.base.BaseInterface;

public class LKUserCenterActivity extends BaseActivity implements BaseInterface {

    private FragmentManager mFm;

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_usercenter_contanier;
    }

    @Override
    protected void initData() {
        // mFm is assigned here, so onReplaceFragment and onBackFragment need initData to have run
        // first.
        mFm = getSupportFragmentManager();
        UserCenterMainFragment userCenterMainFragment = new UserCenterMainFragment();
        FragmentTransaction ft = mFm.beginTransaction();
        ft.replace(R.id.user_container, userCenterMainFragment);
        ft.commit();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    public void onReplaceFragment(BaseFragment fragment, boolean addToBackStack) {
        FragmentTransaction ft = mFm.beginTransaction();
        ft.replace(R.id.user_container, fragment);
        // Only when requested is the outgoing fragment kept on the back stack, where
        // onBackFragment can pop it.
        if (addToBackStack)
            ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onBackFragment() {
        mFm.popBackStack();
    }
}
