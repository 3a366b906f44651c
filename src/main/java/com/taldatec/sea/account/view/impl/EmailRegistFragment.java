/*
 * Email registration form. The agreement flag is stored in shared preferences under
 * "regisist_clause". It defaults to true and is mirrored by the checkbox drawable level: 0 means
 * agreed, 1 means not agreed. A tap on confirm validates the input and passes it to
 * EmailRegisitPresenter, which was built with this fragment as its view. The success callbacks set
 * the global login flag, store "autoLogin" and hand the passport and token to the platform login
 * listener before finishing the activity. A registration error falls back to a login attempt with
 * the same credentials.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.presenter.impl.EmailRegisitPresenter;
import com.taldatec.sea.account.view.IEmailRegistView;
import com.taldatec.sea.account.widget.ClearEditText;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.AppUtil;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

public class EmailRegistFragment extends BaseFragment implements View.OnClickListener,
		IEmailRegistView {

	private ImageButton mCheckedButton;
	private Button mRegisit;
	private ImageButton mBackBtn;
	private EmailRegisitPresenter mPresenter;
	private ClearEditText mPassport;
	private ClearEditText mPassword;
	private TextView mClause;

	/**
	 * Outside touches do not cancel this dialog. Cancel keeps the form as it is, while confirm
	 * replaces this fragment with a new LKUserLoginFragment.
	 */
	private void showConfirmDialog() {
		final CustomDialog dialog = new CustomDialog(mActivity,
				R.style.customDialog, R.layout.lksea_regisit_dialog);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		TextView mCancel = (TextView) dialog.findViewById(R.id.regisit_cancel);
		TextView mConfirm = (TextView) dialog.findViewById(R.id.regisit_ok);
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LKUserLoginFragment userLoginFragment = new LKUserLoginFragment();
				FragmentManager manager = getFragmentManager();
				FragmentTransaction beginTransaction = manager
						.beginTransaction();
				beginTransaction.replace(R.id.container, userLoginFragment);
				beginTransaction.commit();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.lksea_account_email_regist_fragment;
	}

	@Override
	protected void initView(View rootView) {
		mBackBtn = (ImageButton) rootView.findViewById(R.id.regist_main_back);
		mCheckedButton = (ImageButton) rootView.findViewById(R.id.checked_ib);
		mRegisit = (Button) rootView.findViewById(R.id.regist_confirm);
		mPassport = (ClearEditText) rootView.findViewById(R.id.input_passport);
		mPassword = (ClearEditText) rootView.findViewById(R.id.input_password);
		mClause = (TextView) rootView.findViewById(R.id.clause);

	}

	@Override
	protected void initData() {
		mPresenter = new EmailRegisitPresenter(this);
		// Depends on initView having set mCheckedButton. When no value is stored, getBoolean
		// returns the default true, so the drawable shows level 0 (agreed).
		mCheckedButton.getDrawable().setLevel(SharedPrefUtil.getBoolean(mActivity, "regisist_clause", true) ? 0 : 1);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.regist_main_back) {
			showConfirmDialog();
		} else if (v.getId() == R.id.checked_ib) {
			// Flips the drawable and the stored flag together so they stay in step. Example: on a
			// first tap with nothing stored, the read gives true, so the level becomes 1 and false
			// is saved.
			boolean flag = SharedPrefUtil.getBoolean(mActivity,
					"regisist_clause", true);
			if (flag == true) {
				mCheckedButton.getDrawable().setLevel(1);
				SharedPrefUtil.putBoolean(mActivity, "regisist_clause", false);
			} else {
				mCheckedButton.getDrawable().setLevel(0);
				SharedPrefUtil.putBoolean(mActivity, "regisist_clause", true);
			}
		} else if (v.getId() == R.id.clause) {
			Log.i("LKSEA", "open clauseFragment!");
			
			// The replace is not added to the back stack. Coming back through ClauseFragment's
			// exit creates a new registration fragment.
			ClauseFragment clauseFragment = new ClauseFragment();
			FragmentManager manager = getFragmentManager();
			FragmentTransaction beginTransaction = manager.beginTransaction();
			beginTransaction.replace(R.id.container, clauseFragment);
			beginTransaction.commit();
		} else if (v.getId() == R.id.regist_confirm) {
			// The checks run in this order: agreement, non-empty email, email format, non-empty
			// password, password format. The first check that fails shows a toast and stops, so
			// the presenter is only reached when all five pass.
			boolean flag = SharedPrefUtil.getBoolean(mActivity,
					"regisist_clause", true);
			Log.i("LKSEA", "是否同意了条款？：" + flag);
			
			if (flag == false) {
				Toast.makeText(mActivity, R.string.lksea_agreeclause,
						Toast.LENGTH_SHORT).show();
			} else {
				String passport = mPassport.getText().toString().trim();
				String password = mPassword.getText().toString().trim();
				if (TextUtils.isEmpty(passport)) {
					Toast.makeText(mActivity, R.string.lksea_email_error,
							Toast.LENGTH_SHORT).show();
				} else if (AppUtil.isEmail(passport) == false) {
					Toast.makeText(mActivity, R.string.lksea_email_error,
							Toast.LENGTH_SHORT).show();
				} else {
					if (TextUtils.isEmpty(password)) {
						Toast.makeText(mActivity,
								R.string.lksea_quickregitst_text,
								Toast.LENGTH_SHORT).show();
					} else {
						// A non-null result from isPwd means the password was rejected; null means
						// it passed.
						String pwdFlag = AppUtil.isPwd(mActivity, password);
						if (pwdFlag != null) {
							Toast.makeText(mActivity, R.string.lksea_format_error,
									Toast.LENGTH_SHORT).show();
						} else {
							String imei = AppEnviroment.getInstance().getIMEI(
									mActivity);
							// The verification code is always passed as an empty string from this
							// screen.
							mPresenter.regisistInfo(mActivity, passport, "",
									password, imei);
						}
					}
				}
			}
		}

	}

	@Override
	public void onErrorMessage(String msg) {
		Log.e("LKSEA", msg);
		Toast.makeText(mActivity, getString(R.string.lksea_net_error),
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onRegisitError(String passport, String password) {
		mPresenter.regisitLogin(mActivity, passport, password);
	}

	@Override
	public void onRegisitFailed(int code, String msg) {
		Log.e("LKSEA", "code=" + code + "," + msg);
		if (code == -109) {
			Toast.makeText(mActivity, R.string.vaild_failed, Toast.LENGTH_SHORT)
					.show();
		} else if (code == -108) {
			Toast.makeText(mActivity, R.string.vaild_lose, Toast.LENGTH_SHORT)
					.show();
		} else if (code == -1407) {
			Toast.makeText(mActivity, R.string.lksea_user_registed,
					Toast.LENGTH_SHORT).show();
		} else if (code == -1100) {
			Toast.makeText(mActivity, R.string.lksea_user_off,
					Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(mActivity, R.string.regisit_error,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRegisitLoginFailed(int code, String msg) {
		Log.i("LKSEA", msg);
		Toast.makeText(mActivity, R.string.login_error, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onRegisitLoginSuccess(String passport, String token) {
		// The login flag is set before the listener check. With no listener registered, the flag
		// is still true, but autoLogin is not stored and the activity stays open.
		AppConfig.getInstance().setLogin(true);
		Toast.makeText(mActivity, R.string.lksea_loginsuccess,
				Toast.LENGTH_SHORT).show();
		LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
		if (loginListener != null) {
			SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
			loginListener.onLoginSuccess(passport, token);
			mActivity.finish();
		}
	}

	@Override
	public void onRegisitSuccess(String username, String token) {
		AppConfig.getInstance().setLogin(true);
		LKListener.LKLoginListener listener = LKPlatForm.getLoginListener();
		if (listener != null) {
			LKToast.showText(mActivity, getString(R.string.regisit_success),
					true);
			SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
			listener.onLoginSuccess(username, token);
			mActivity.finish();
		}

	}

	@Override
	protected void setListener(View rootView) {
		// All four views share onClick, which branches on the view id.
		mBackBtn.setOnClickListener(this);
		mCheckedButton.setOnClickListener(this);
		mRegisit.setOnClickListener(this);
		mClause.setOnClickListener(this);
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}

}
