/*
 * Screen for setting a new password after verification. The verification code and passport name
 * come in the fragment arguments. Confirm checks both fields and, if they pass, sends a reset
 * through ResetPwdPresenter. A successful reset is chained into a login with the returned account,
 * and a successful login reports to the platform login listener, turns on auto-login and closes
 * the activity. Back asks for confirmation before returning to the login fragment.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.ResetPwdPresenter;
import com.taldatec.sea.account.view.IResetPwdView;
import com.taldatec.sea.account.widget.ClearEditText;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.common.AppUtil;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

/**
 * Description: 重设密码的View层
 */
public class ResetPassWordFragment extends BaseFragment implements View.OnClickListener,IResetPwdView{
    private ImageButton mBackBtn;
    private Button mConfirmBtn;
    private ClearEditText mNewPassword;
    private ClearEditText mConfirmPassword;
    /**
     * Both values are read from the arguments in initData and passed unchanged to the reset
     * request.
     */
    private String mVerificationCode;
    private String mPassportName;
    private ResetPwdPresenter mPresenter;
    private RelativeLayout mLoading;

    /**
     * 显示退出弹框
     */
    private void showExitDialog() {
        final CustomDialog dialog = new CustomDialog(mActivity, R.style.customDialog, R.layout.lksea_cancel_resetpwd);
        dialog.show();
        // Taps outside do not close the dialog, so the user has to pick one of its two buttons.
        dialog.setCanceledOnTouchOutside(false);

        TextView cancelView = (TextView) dialog.findViewById(R.id.cancel_resetpwd);
        TextView okView = (TextView) dialog.findViewById(R.id.ok_resetpwd);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Confirming replaces this fragment in R.id.container with the login fragment;
                // nothing is added to the back stack, so Back will not return here.
                LKUserLoginFragment loginfragment = new LKUserLoginFragment();
                FragmentTransaction loginft = getFragmentManager().beginTransaction();
                loginft.replace(R.id.container, loginfragment);
                loginft.commit();
            }
        });

    }
    @Override
    protected int getLayoutId() {
        return R.layout.lksea_account_reset_pwd_fragment;
    }

    @Override
    protected void initView(View v) {
        mBackBtn = (ImageButton) v.findViewById(R.id.reset_back);
        mConfirmBtn = (Button) v.findViewById(R.id.reset_ok);
        mNewPassword = (ClearEditText) v.findViewById(R.id.newpwd);
        mConfirmPassword = (ClearEditText) v.findViewById(R.id.confirm_newpwd);
        mLoading= v.findViewById(R.id.rl_loading);
    }

    @Override
    protected void initData() {
       // The fragment has to be created with arguments holding both keys; a missing key makes
       // Bundle.getString return null.
       Bundle bundle = getArguments();
        mVerificationCode = bundle.getString("verificationCode");
        mPassportName = bundle.getString("passportName");
        mPresenter = new ResetPwdPresenter(this);
    }

    @Override
    protected void setListener(View v) {
        mBackBtn.setOnClickListener(this);
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.reset_back) {
            showExitDialog();
        } else if (id == R.id.reset_ok) {
            String reset_newpwd = mNewPassword.getText().toString().trim();
            String reset_confirmpwd = mConfirmPassword.getText().toString().trim();
            // Checks run in order: both fields non-empty, both pass AppUtil.isPwd (null means no
            // error), then equal; for example "abc123" and "abc124" that both pass the format
            // check get the not-same toast.
            if (!(TextUtils.isEmpty(reset_newpwd)) && !(TextUtils.isEmpty(reset_confirmpwd))) {
                if (AppUtil.isPwd(mActivity, reset_newpwd) == null && AppUtil.isPwd(mActivity, reset_confirmpwd) == null) {
                    if (reset_newpwd.equals(reset_confirmpwd)) {
                        // Each presenter callback below hides this overlay again.
                        mLoading.setVisibility(View.VISIBLE);
                        mPresenter.onResetPwd(mActivity,mPassportName,reset_newpwd,mVerificationCode);
                    } else {
                        Toast.makeText(mActivity, R.string.lksea_pwd_notsame, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, R.string.lksea_format_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mActivity, R.string.lksea_password_notnull, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResetSuccess(UserInfo info) {
        Log.i("LKSEA", info.toString());
        mLoading.setVisibility(View.GONE);
        // A successful reset leads straight to a login with the returned account, whose result
        // comes back through onResetLoginSuccess or onResetLoginFailed.
        mPresenter.onResetLogin(mActivity,info);
    }

    @Override
    public void onResetFailed(String msg) {
        Log.i("LKSEA", msg);
        mLoading.setVisibility(View.GONE);
        Toast.makeText(mActivity,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResetError(String e) {
        Log.e("LKSEA", e);
        mLoading.setVisibility(View.GONE);
        // The raw error is only logged; the user sees a generic network message.
        Toast.makeText(mActivity, getString(R.string.lksea_net_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNetError(String e) {
        mLoading.setVisibility(View.GONE);
        // Unlike onResetError, this shows the presenter's text directly.
        Toast.makeText(mActivity,e,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResetLoginFailed(int code, String msg) {
        Log.e("LKSEA", "code="+code+" ,"+msg);
        mLoading.setVisibility(View.GONE);
        Toast.makeText(mActivity, R.string.login_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResetLoginSuccess(String passName, String Token) {
        Log.i("LKSEA", "passport:"+passName+" ,token: "+Token);
        mLoading.setVisibility(View.GONE);
        //登录回调
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        // With no registered login listener, nothing is reported, autoLogin stays unset and the
        // activity stays open.
        if (loginListener != null) {
            LKToast.showText(mActivity, getString(R.string.lksea_modifyok),true);
            SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
            loginListener.onLoginSuccess(passName, Token);
            //结束掉Activity
            mActivity.finish();
        }
    }


}
