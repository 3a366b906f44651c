/*
 * Collects the old password and the new one twice, checks them locally, and hands a valid pair
 * with the current user to ModifyPwdPresenter, whose callbacks this fragment implements. The user
 * arrives as the serializable currentUser argument. A successful change hides the loading overlay,
 * shows a toast and immediately asks the presenter to log in again. A successful re-login passes
 * the account and token to the registered login listener and finishes the activity. The other
 * callbacks hide the overlay, and all except a failed re-login show a message.
 */
package com.taldatec.sea.usercenter.view.impl;

import android.app.Dialog;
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
import com.taldatec.sea.account.widget.ClearEditText;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.common.AppUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;
import com.taldatec.sea.usercenter.presenter.impl.ModifyPwdPresenter;
import com.taldatec.sea.usercenter.view.IModifyView;

/**
 * 修改密码界面
 */

public class ModifyPwdFragment extends BaseFragment implements View.OnClickListener, IModifyView {
    private static final String TAG = "LKSEA";
    private ImageButton mBackBtn;
    private Button mConfirmBtn;
    private ClearEditText mOldPwd;
    private ClearEditText mNewPwd;
    private ClearEditText mConfirmNewPwd;
    private TextView mNickName;
    private ModifyPwdPresenter mPresenter;
    /**
     * Read from the currentUser argument in initData, which dereferences it at once, so that
     * argument must be present.
     */
    private UserInfo mCurrentUser;
    private RelativeLayout mLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_usercenter_modify_pwd;
    }

    @Override
    protected void initView(View v) {
        mBackBtn = (ImageButton) v.findViewById(R.id.modify_pwd_back);
        mConfirmBtn = (Button) v.findViewById(R.id.confirm_modify_pwd);
        mOldPwd = (ClearEditText) v.findViewById(R.id.modify_oldpwd);
        mNewPwd = (ClearEditText) v.findViewById(R.id.modify_newpwd);
        mConfirmNewPwd = (ClearEditText) v.findViewById(R.id.confirm_pwd);
        mNickName = (TextView) v.findViewById(R.id.nick_name);

        mLoading = (RelativeLayout)v.findViewById(R.id.rl_loading);

    }

    @Override
    protected void initData() {
        mPresenter = new ModifyPwdPresenter(this);
        mCurrentUser = (UserInfo) getArguments().getSerializable("currentUser");
        Log.i(TAG, "修改密码界面接收到传递过来的当前对象：" + mCurrentUser.toString());
        mNickName.setText(mCurrentUser.getAccount());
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

    private void showBackDialog() {
        final CustomDialog dialog = new CustomDialog(mActivity, R.style.customDialog, R.layout.lksea_cancel_modifypwd);
        dialog.show();
        TextView cancel = (TextView) dialog.findViewById(R.id.cancel_modify);
        TextView ok = (TextView) dialog.findViewById(R.id.ok_modify);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                UserCenterMainFragment userCenterMainFragment = new UserCenterMainFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.user_container, userCenterMainFragment);
                ft.commit();
            }
        });


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The back button replaces this screen with a new main fragment directly, with no
        // confirmation and no back-stack entry.
        if (id == R.id.modify_pwd_back) {
             UserCenterMainFragment userCenterMainFragment = new UserCenterMainFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.user_container, userCenterMainFragment);
                ft.commit();
        } else if (id == R.id.confirm_modify_pwd) {
                String oldPwd = mOldPwd.getText().toString().trim();
                String newPwd = mNewPwd.getText().toString().trim();
                String confirmPwd = mConfirmNewPwd.getText().toString().trim();
                // The checks run in order and only the first failing one is shown; for example, an
                // empty old password hides every later problem.
                if (TextUtils.isEmpty(oldPwd)){
                    LKToast.showText(mActivity,getString(R.string.old_pwd_not_null),false);
                }else if (TextUtils.isEmpty(newPwd)){
                    LKToast.showText(mActivity,getString(R.string.new_pwd_not_null),false);
                }else if (TextUtils.isEmpty(confirmPwd)){
                    LKToast.showText(mActivity,getString(R.string.lksea_again_input_pwd),false);
                }else if (AppUtil.isPwd(mActivity,oldPwd) != null){
                    LKToast.showText(mActivity,  getString(R.string.oldpwd_format_error),false);
                }else if (AppUtil.isPwd(mActivity,newPwd) != null){
                    LKToast.showText(mActivity,  getString(R.string.pwd_rule),false);
                }else if (AppUtil.isPwd(mActivity,confirmPwd) != null){
                    LKToast.showText(mActivity,  getString(R.string.pwd_rule),false);
                }else if (oldPwd.equals(newPwd)){
                    LKToast.showText(mActivity,getString(R.string.old_new_notsame),false);
                }else if (!newPwd.equals(confirmPwd)){
                    LKToast.showText(mActivity,getString(R.string.twice_pwd_incorrect),false);
                }else {
                    // The overlay shown here is hidden by whichever presenter callback arrives.
                    mLoading.setVisibility(View.VISIBLE);
                    mPresenter.modifyPassWord(mActivity, mCurrentUser, oldPwd, newPwd);
                }
        }
    }

    @Override
    public void onModifySuccess(UserInfo userInfo) {
        mLoading.setVisibility(View.GONE);
        LKToast.showText(mActivity, getString(R.string.lksea_modifyok), true);
        // The chained login reuses userInfo, whose password the presenter has just set to the new
        // value; the overlay stays hidden while this login runs.
        mPresenter.modifyLogin(userInfo);
    }

    @Override
    public void onModifyFailed(int resultCode, String message) {
        Log.e(TAG,"code:"+resultCode+" ,"+message);
        mLoading.setVisibility(View.GONE);
        // The server's code and message are only logged; the user sees the same generic text for
        // every code.
        Toast.makeText(mActivity,getString(R.string.lksea_pwderror),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onModifyError(String message) {
        Log.e(TAG,"Error information:"+message);
        mLoading.setVisibility(View.GONE);
        LKToast.showText(mActivity, getString(R.string.lksea_modifyfail), false);
    }

    @Override
    public void onMdifyLoginSuccess(String account, String loginToken) {
        mLoading.setVisibility(View.GONE);
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        // Without a registered login listener the activity stays open after the re-login succeeds.
        if (loginListener != null){
            loginListener.onLoginSuccess(account,loginToken);
            mActivity.finish();
        }
    }

    @Override
    public void onModifyLoginFailed(int resultCode, String message) {
        Log.e(TAG,"code="+resultCode+", "+message);
        // This only logs and hides the overlay; the user gets no message.
        mLoading.setVisibility(View.GONE);

    }

    @Override
    public void onNetError(String netError) {
        mLoading.setVisibility(View.GONE);
        // Shows the raw error text directly, including parse exceptions from the re-login
        // response.
        Toast.makeText(mActivity, netError, Toast.LENGTH_SHORT).show();
    }
}
