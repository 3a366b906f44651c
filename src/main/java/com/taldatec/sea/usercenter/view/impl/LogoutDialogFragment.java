/*
 * Shows a logout confirmation as a dialog rather than a layout: getLayoutId returns 0 and
 * showDialog builds and shows a CustomDialog. Confirming clears the stored auto-login flag, marks
 * the app as logged out, hides the floating window, notifies the init listener if one is
 * registered and finishes the hosting activity. Cancelling only closes the dialog.
 */
package com.taldatec.sea.usercenter.view.impl;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

public class LogoutDialogFragment extends BaseFragment {


    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View v) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener(View v) {

    }

    @Override
    protected Dialog showDialog() {

        final CustomDialog dialog = new CustomDialog(mActivity, R.style.customDialog, R.layout.lksea_usercenter_logout_dialog);
        dialog.show();
        TextView mConfirmCancel = (TextView)dialog.findViewById(R.id.logout_cancel);
        TextView mConfirm = (TextView)dialog.findViewById(R.id.logout_ok);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
                // Stored as false under the autoLogin key in shared preferences, separately from
                // the in-memory login flag set on the next line.
                SharedPrefUtil.putBoolean(mActivity,"autoLogin", false);
                AppConfig.getInstance().setLogin(false);
                //隐藏浮窗
                LKPlatForm.hideFloat();
                LKListener.LKInitListener initListener = LKPlatForm.getInitListener();
                Toast.makeText(mActivity, getString(R.string.lksea_logout), Toast.LENGTH_SHORT).show();
                // The logout callback fires only when an init listener is registered; the toast
                // and the finish happen either way.
                if (initListener != null){
                    Log.i("LKSEA", "SDK 登出回调");
                    initListener.onLogoutSuccess();
                }
                //直接finish登出界面
                mActivity.finish();
            }
        });

        mConfirmCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });

        return dialog;
    }
}
