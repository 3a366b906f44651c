/*
 * Turns a guest account into a regular one. The user enters an email and a password, and the
 * request goes to CenterBindEmailPresenter only if the clause-agreement flag is set and both
 * fields pass validation. The presenter answers through bindSuccess, bindFailed or onNetError.
 * bindSuccess then asks the presenter to log in as the converted user, and that result comes back
 * through bindLoginSuccess or bindLoginFailed. The agreement flag is shared through SharedPrefUtil
 * under "tourist_regular_clause", is read as true when unset, and the checkbox drawable level
 * mirrors it.
 */
package com.taldatec.sea.usercenter.view.impl;

import android.app.Dialog;
import android.os.Bundle;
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
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;
import com.taldatec.sea.usercenter.presenter.impl.CenterBindEmailPresenter;
import com.taldatec.sea.usercenter.view.ICenterBindEmailView;

/**
 * 绑定邮箱的ui
 *
 */
public class UserCenerBindEmailFragment extends BaseFragment implements ICenterBindEmailView, View.OnClickListener{

	private ImageButton mBackBtn;
	private ClearEditText mPassport;
	private ClearEditText mPassword;
	private Button mBindBtn;
	private ImageButton mChecked;
	private TextView mClause;
	private CenterBindEmailPresenter mPresenter;
	private RelativeLayout mLoading;
	/**
	 * Guest account name taken from the "passport" argument in initData and sent with the bind
	 * request as the account being converted.
	 */
	private String mPassportName;
	
	@Override
	protected int getLayoutId() {
		return R.layout.lksea_usercenter_bindemail;
	}

	@Override
	protected void initView(View rootView) {
		mBackBtn = (ImageButton) rootView.findViewById(R.id.bind_email_back);
		mPassport = (ClearEditText) rootView.findViewById(R.id.passport_bindemail);
		mPassword = (ClearEditText) rootView.findViewById(R.id.input_password);
		mBindBtn = (Button) rootView.findViewById(R.id.btn_bind_email);
		mChecked = (ImageButton) rootView.findViewById(R.id.checked_ib);
		// Level 0 shows the agreed state and level 1 the unagreed one, so an unset preference
		// starts out agreed.
		mChecked.getDrawable().setLevel(SharedPrefUtil.getBoolean(mActivity, "tourist_regular_clause", true) ? 0 : 1);
		mClause = (TextView) rootView.findViewById(R.id.clause);
		mLoading = (RelativeLayout) rootView.findViewById(R.id.rl_loading);
	}

	@Override
	protected void initData() {
		mPresenter = new CenterBindEmailPresenter(this);
		Bundle bundle = getArguments();
		// Requires arguments to have been set before the fragment starts; UserCenterMainFragment
		// puts the guest account under "passport", and a null Bundle here would throw a
		// NullPointerException.
		mPassportName = bundle.getString("passport");
		Log.i("LKSEA", "接收到了游客账号:"+mPassportName);
	}

	@Override
	protected void setListener(View rootView) {
		mBackBtn.setOnClickListener(this);
		mBindBtn.setOnClickListener(this);
		mChecked.setOnClickListener(this);
		mClause.setOnClickListener(this);
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bind_email_back) {
			showExitDialog();
		} else if (id == R.id.btn_bind_email) {
			//绑定之前判断邮箱，密码正确性
			boolean isClause = SharedPrefUtil.getBoolean(mActivity, "tourist_regular_clause", true);
			// The preference, not the drawable, is checked, so agreement survives leaving and
			// re-creating this screen.
			if (!isClause) {
				Toast.makeText(mActivity,R.string.lksea_agreeclause,Toast.LENGTH_SHORT).show();
				return;
			}else {
				String passport = mPassport.getText().toString();
				String password = mPassword.getText().toString();
				// The empty check comes first, so blank input gets the "not empty" message rather
				// than the format error.
				if (TextUtils.isEmpty(passport) || TextUtils.isEmpty(password)) {
					Toast.makeText(mActivity,R.string.not_empty,Toast.LENGTH_SHORT).show();
				}else {
					// AppUtil.isPwd returns null when the password is acceptable; any non-null
					// message or a malformed email blocks the request, and the message text itself
					// is not shown.
					String pwdErrorMsg = AppUtil.isPwd(mActivity, password);
					if (pwdErrorMsg != null || !AppUtil.isEmail(passport)) {
						Toast.makeText(mActivity,R.string.lksea_format_error,Toast.LENGTH_SHORT).show();
					}else {
						// The loading overlay stays visible until one of bindFailed, bindSuccess
						// or onNetError hides it.
						mLoading.setVisibility(View.VISIBLE);
						// mPassportName identifies the guest account, while passport and password
						// are the new credentials typed by the user.
						mPresenter.onBindEmail(mActivity, mPassportName, passport, password,"123456");
					}
				}
			}
		} else if (id == R.id.clause) {
			Log.i("LKSEA", "open clauseFragment!");
			UserCenterClauseFragment fragment = new UserCenterClauseFragment();
			// UserCenterClauseFragment pops the back stack on exit, which brings the user back to
			// this form.
			mInterface.onReplaceFragment(fragment, true);
		} else if (id == R.id.checked_ib) {
			// Flips the preference and the drawable level together, so the stored flag and the
			// checkbox image never disagree.
			boolean isCheaked = SharedPrefUtil.getBoolean(mActivity, "tourist_regular_clause", true);
			if(isCheaked){
				mChecked.getDrawable().setLevel(1);
				SharedPrefUtil.putBoolean(mActivity, "tourist_regular_clause", false);
			}else{
				mChecked.getDrawable().setLevel(0);
				SharedPrefUtil.putBoolean(mActivity, "tourist_regular_clause", true);
			}
		}
	}
	
	/**
	 * 显示退出绑定邮箱的提示框
	 */
	private void showExitDialog() {
		// Confirm leaves the bind screen through mInterface.onBackFragment, while cancel only
		// closes the dialog and keeps the form.
		final CustomDialog dialog = new CustomDialog(mActivity, R.style.customDialog, R.layout.lksea_usercenter_exit_bind);
		dialog.show();
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel_bind);
		TextView confirm = (TextView) dialog.findViewById(R.id.confirm_bind);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mInterface.onBackFragment();
			}
		});
	}

	@Override
	public void bindSuccess(UserInfo currentUser) {
		LKToast.showText(mActivity, getString(R.string.lksea_bindsuccess), true);
		// The overlay is hidden before the follow-up login starts and is not shown again while
		// that login runs.
		mLoading.setVisibility(View.GONE);
		//执行后续切换账号登录的流程
		mPresenter.onBindLogin(mActivity, currentUser);
	}

	@Override
	public void bindFailed(int code,String errorMsg) {
		Log.e("LKSEA", "code="+code+", errorMsg:"+errorMsg);
		mLoading.setVisibility(View.GONE);
		// Codes -1, -109, -1100 and -1402 show the server's own message, -1407 shows the fixed
		// already-registered text, and any other code shows the generic bind failure.
		if (code == -1) {
			Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
		} else if (code == -109) {
			Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
		} else if(code == -1100){
			Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
		}else if (code == -1402) {
			Toast.makeText(mActivity, errorMsg, Toast.LENGTH_SHORT).show();
		}else if(code == -1407){
			Toast.makeText(mActivity, R.string.lksea_user_registed, Toast.LENGTH_SHORT).show();
		} else{
			LKToast.showText(mActivity, getString(R.string.bind_fail), false);
		}
	}

	@Override
	public void bindLoginSuccess(String userName, String loginToken) {
		Logger.i("bindLoginSuccess 回调方法");
		mLoading.setVisibility(View.GONE);
		//保存自动登录状态
		SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
		//收到登录成功以后调用切换账号成功的接口
		LKListener.LKSwitchListener listener = LKPlatForm.getSwitchListener();
		// With no switch listener registered, neither the toast nor the callback happens, but the
		// activity still finishes below.
		if (listener != null) {
			Logger.i("进行切换账号的回调");
			Toast.makeText(mActivity, R.string.regular_ok, Toast.LENGTH_SHORT).show();
			listener.onSwitchAccountSuccess(userName,loginToken);
		}
		//关闭个人中心界面
		mActivity.finish();
	}

	@Override
	public void bindLoginFailed(int code,String errorMsg) {
		Log.e("LKSEA", "code="+code+",游客转正登录失败："+errorMsg);
		mLoading.setVisibility(View.GONE);
		//游客转正成功，但是登录失败，调用登录的失败的回调
		LKListener.LKLoginListener listener = LKPlatForm.getLoginListener();
		// The activity finishes only when a login listener is registered; otherwise the user stays
		// on this form with the overlay hidden.
		if (listener != null) {
			Toast.makeText(mActivity, R.string.tourist_regular_fail, Toast.LENGTH_SHORT).show();
			listener.onLoginFailed(getString(R.string.tourist_regular_fail));
			mActivity.finish();
		}
		
	}
	
	@Override
	public void onNetError(String msg) {
		Log.i("LKSEA", "message" + msg);
		mLoading.setVisibility(View.GONE);
		// Re-enables the clause link on a network error, although nothing in this fragment
		// disables it.
		mClause.setEnabled(true);
		Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
	}

}
