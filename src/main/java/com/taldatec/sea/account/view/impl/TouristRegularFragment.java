/*
 * Turns a guest account into a regular one from an email and password, checking the input locally
 * before handing it to TouristRegularPresenter. The presenter replies through the ITouristView
 * callbacks in two steps. A successful conversion arrives in onRegularSuccess, which asks the
 * presenter to log in. A successful login then reaches onRegularLoginSuccess, which tells the
 * platform login listener and closes the activity. The back button and the clause link each swap
 * another fragment into R.id.container, and isAgreeClause is the only state shared between the
 * click handler's branches.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.TouristRegularPresenter;
import com.taldatec.sea.account.view.ITouristView;
import com.taldatec.sea.account.widget.ClearEditText;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.common.AppUtil;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

/**
 * @类说明：游客转正
 */
public class TouristRegularFragment extends BaseFragment implements
        OnClickListener, ITouristView {

    /**
     * Created in initData; every confirm click and the onRegularSuccess callback call into it, so
     * it must exist before any click is handled.
     */
    private TouristRegularPresenter mPresenter;

    /**
     * 返回
     */
    private ImageButton mBackBtn;

    /**
     * 邮箱
     */
    private ClearEditText mPassport;

    /**
     * 密码
     */
    private ClearEditText mPassword;

    /**
     * 选择
     */
    private ImageButton mCheckClause;

    /**
     * 确认
     */
    private Button mConfirm;

    /**
     * 条款
     */
    private TextView mClause;
    /**
     * True means the clause box is ticked; it starts ticked, flips with the checkbox drawable
     * level, and confirm refuses to go on while it is false.
     */
    private boolean isAgreeClause = true;

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_account_tourist_regular;
    }

    @Override
    protected void initData() {
        mPresenter = new TouristRegularPresenter(this);
    }

    @Override
    protected void initView(View view) {
        mBackBtn = (ImageButton) view.findViewById(R.id.guide_back);
        mPassport = (ClearEditText) view.findViewById(R.id.input_passport);
        mPassword = (ClearEditText) view.findViewById(R.id.input_password);
        mCheckClause = (ImageButton) view.findViewById(R.id.checked_ib);
        mConfirm = (Button) view.findViewById(R.id.confirm);
        mClause = (TextView) view.findViewById(R.id.clause);
    }

    @Override
    protected void setListener(View view) {
        mBackBtn.setOnClickListener(this);
        mCheckClause.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mClause.setOnClickListener(this);
    }

    /**
     * Returns null, so this screen supplies no dialog of its own.
     */
    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back does not leave at once; it first asks for confirmation through showExitDialog.
        if (id == R.id.guide_back) {
            showExitDialog();
        } else if (id == R.id.clause) {
            ClauseFragment mClauseFragment = new ClauseFragment();
            // change to clauseFragment
            FragmentManager supportFragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager
                    .beginTransaction();
            // The clause screen replaces this fragment in the shared container; no addToBackStack
            // call is made, so the transaction is not recorded for popping.
            fragmentTransaction.replace(R.id.container, mClauseFragment);
            fragmentTransaction.commit();
        } else if (id == R.id.checked_ib) {
            // The flag and the drawable level change together to stay in step: level 1 goes with
            // unticked (false) and level 0 with ticked (true).
            if (isAgreeClause) {
                mCheckClause.getDrawable().setLevel(1);
                isAgreeClause = false;
            } else {
                mCheckClause.getDrawable().setLevel(0);
                isAgreeClause = true;
            }

        } else if (id == R.id.confirm) {
            // Validation order decides which message shows: the clause first, then empty fields, then
            // email format, then the password check.
            String email = mPassport.getText().toString();
            String pwd = mPassword.getText().toString();
            // Each branch shows one message and stops, so a form with the clause unticked and an
            // empty email reports only the clause.
            if (!isAgreeClause) {
                Toast.makeText(mActivity, R.string.lksea_agreeclause,
                        Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd)) {
                Toast.makeText(mActivity, R.string.info_not_null,
                        Toast.LENGTH_SHORT).show();
            } else if (!AppUtil.isEmail(email)) {
                Toast.makeText(mActivity, R.string.email_format_error,
                        Toast.LENGTH_SHORT).show();
            } else if (AppUtil.isPwd(mActivity, pwd) != null) {
                Toast.makeText(mActivity, R.string.pwd_format_error,
                        Toast.LENGTH_SHORT).show();
            } else {
                // Only reached when all four checks pass; the fourth argument is a fixed literal,
                // not user input.
                mPresenter.onTouristRegular(mActivity, email, pwd,"123456");
            }
        }
    }

    /**
     * 弹出提示对话框
     *
     */
    private void showExitDialog() {
        // The dialog is shown before the lookups because CustomDialog sets its layout in onCreate,
        // which runs on show; looking the views up earlier would find nothing.
        final CustomDialog dialog = new CustomDialog(mActivity,
                R.style.customDialog, R.layout.lksea_usercenter_exit_bind);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);

        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_bind);
        TextView sure = (TextView) dialog.findViewById(R.id.confirm_bind);

        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming leaves this screen by replacing it with TouristLoginDialog in the
                // same container, again without a back-stack entry.
                dialog.dismiss();
                TouristLoginDialog mTouristFragment = new TouristLoginDialog();
                // change to touristFragment
                FragmentManager supportFragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = supportFragmentManager
                        .beginTransaction();
                fragmentTransaction.replace(R.id.container, mTouristFragment);
                fragmentTransaction.commit();
            }
        });
    }

    @Override
    public void showErrorMessage(String message) {
        // The raw message goes only to the log; the user always sees the generic network_error
        // text.
        Log.e("LKSEA",message);
        Toast.makeText(mActivity, R.string.network_error, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onRegularFailed(int code, String message) {

        Log.e("LKSEA", message);
        // The failure code picks the toast: -1 shows bind_fail, -109 shows vaild_failed, -1407
        // shows lksea_user_registed, and any other code falls through to tourist_regular_fail.
        if (code == -1) {
            Toast.makeText(mActivity, R.string.bind_fail, Toast.LENGTH_SHORT)
                    .show();
        } else if (code == -109){
            Toast.makeText(mActivity, R.string.vaild_failed, Toast.LENGTH_SHORT)
                    .show();
        }else if(code == -1407){
            Toast.makeText(mActivity, R.string.lksea_user_registed, Toast.LENGTH_SHORT )
                    .show();
        }
        else {
            Toast.makeText(mActivity, R.string.tourist_regular_fail,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRegularLoginFailed(int code, String message) {
        // This only logs, so a login failure after a successful conversion gives the user no
        // on-screen feedback.
        Log.e("LKSEA", "code = " +code+ ",游客转正后登录失败："+message);
    }

    @Override
    public void onRegularLoginSuccess(String username,String token) {
        Log.i("LKSEA", "转正成功后并调用登录接口得到的数据： passport:"+username+" , token:"+token);
        LKListener.LKLoginListener mLoginListener = LKPlatForm.getLoginListener();
        // With no login listener registered, nothing else happens: no toast, autoLogin stays unset
        // and the activity stays open.
        if (mLoginListener!=null) {
            Toast.makeText(mActivity, R.string.regular_ok, Toast.LENGTH_SHORT).show();
            // autoLogin is stored before the listener is told and the activity finishes.
            SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
            mLoginListener.onLoginSuccess(username,token);
            mActivity.finish();
        }
    }

    @Override
    public void onRegularSuccess(UserInfo user) {
        // The second step of the chain: a finished conversion immediately triggers a login with
        // the returned user.
        mPresenter.onTouristRegularLogin(mActivity,user);
    }

    @Override
    public void onNetError(String message) {
        // Unlike showErrorMessage, this shows the message text exactly as received.
        Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
    }

}
