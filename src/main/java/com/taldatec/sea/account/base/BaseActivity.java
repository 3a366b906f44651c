package com.taldatec.sea.account.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the SDK's screens: sets the layout, then runs initView, initData and setListener in that order.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the layout and the hooks run, so subclasses can use mContext in all of them.
        mContext = this;
        setContentView(getLayoutId());
        // Runs after setContentView so obtainView finds the layout's views. setListener comes
        // last, after initData.
        initView();
        initData();
        setListener();
    }

    protected View obtainView(int id) {
        return findViewById(id);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();
}
