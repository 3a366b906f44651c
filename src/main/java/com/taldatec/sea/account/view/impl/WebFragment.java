/*
 * Shows the terms page in a WebView, taking its address from the app metadata key TaldatecTerms.
 * initData uses mWebView, so initView must already have run; otherwise the field is still null.
 * The exit button leaves by swapping EmailRegistFragment into R.id.container.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.common.AppEnviroment;

/**
 * Shows the terms page whose address comes from the app metadata key TaldatecTerms.
 */
public class WebFragment extends BaseFragment implements OnClickListener {

    private WebView mWebView;
    private ImageButton mExitBtn;


    @Override
    protected int getLayoutId() {
        return R.layout.lk_web;
    }

    @Override
    protected void initData() {

        // The address is read on each initData call rather than stored, so the metadata value
        // decides which page loads.
        String termsUrl = AppEnviroment.getInstance().getMeteDataByKey(
                mActivity, "TaldatecTerms");
        // Built-in zoom controls let the user pinch or zoom the terms text.
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.loadUrl(termsUrl);

    }

    @Override
    protected void initView(View view) {
        mWebView= (WebView) view.findViewById(R.id.wb);
        mExitBtn = (ImageButton) view.findViewById(R.id.loginmain_exit);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginmain_exit) {
            // Exit always leads to EmailRegistFragment, whichever screen opened this one.
            EmailRegistFragment mEmailRegistFragment = new EmailRegistFragment();
            // change to EmailRegistFragment
            FragmentManager supportFragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager
                    .beginTransaction();
            fragmentTransaction.replace(R.id.container,
                    mEmailRegistFragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected  void setListener(View view)
    {
        // Only the exit button gets a listener; the WebView handles its own touches.
        mExitBtn.setOnClickListener(this);
    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

}
