package com.taldatec.sea.account.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the SDK's fragments. Placed in a container it shows its layout; shown with show() it uses
 * the dialog that showDialog() gives (the default dialog when that is null).
 */
public abstract class BaseFragment extends DialogFragment {

    protected BaseActivity mActivity;
    protected BaseInterface mInterface;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be both a BaseActivity and a BaseInterface. Any other host throws
        // ClassCastException here.
        mActivity = (BaseActivity) context;
        mInterface = (BaseInterface) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A layout id of 0 means no view: initView and setListener then get null, and a dialog
        // shown this way has only what showDialog builds.
        View view = getLayoutId() == 0 ? null : inflater.inflate(getLayoutId(), container, false);
        initView(view);
        initData();
        setListener(view);
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = showDialog();
        return dialog != null ? dialog : super.onCreateDialog(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    protected abstract void initData();

    protected abstract void setListener(View view);

    protected abstract Dialog showDialog();
}
