/*
 * First step of password recovery. The email is prefilled from the "passportName" argument. The
 * user asks FoundPwdPresenter to send a code, and the send button counts down meanwhile. The
 * entered code is then submitted for checking. When the check succeeds, onCheckCodeSuccess
 * replaces this screen with ResetPassWordFragment, passing the email and code in a Bundle. The
 * other callbacks only show toasts or log.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.presenter.impl.FoundPwdPresenter;
import com.taldatec.sea.account.view.IFoundPwdView;
import com.taldatec.sea.account.widget.ClearEditText;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.account.widget.MyCountDownTimer;
import com.taldatec.sea.common.AppUtil;
import com.taldatec.sea.common.SharedPrefUtil;

public class FoundPassWordFragment extends BaseFragment implements View.OnClickListener,IFoundPwdView{

	
	private EditText mPassportName;
	private ClearEditText mVerificationCode;
	private FoundPwdPresenter mPresenter;
	private Button mGetVaild;
	private Button mNextBtn;
	private ImageButton mBackBtn;

	
	/**
	 * Confirm dismisses the dialog and asks the host, through mInterface, to go back one fragment.
	 * Cancel only closes the dialog.
	 */
	private void showExitDialog(){
		final CustomDialog dialog = new CustomDialog(mActivity, R.style.customDialog,R.layout.lksea_cancel_foundpwd_dialog);
		dialog.show();
		TextView mCancel = (TextView) dialog.findViewById(R.id.cancelpwd_cancel);
		TextView mConfirm = (TextView) dialog.findViewById(R.id.cancelpwd_confirm);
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
				mInterface.onBackFragment();
			}
		});
	}	
	
	@Override
	protected int getLayoutId() {
		return R.layout.lksea_account_found_pwd_fragment;
	}

	@Override
	protected void initView(View rootView) {
		mBackBtn = (ImageButton) rootView.findViewById(R.id.ib_found_pwd_back);
		mGetVaild = (Button) rootView.findViewById(R.id.lksea_getvaild);
		mNextBtn = (Button) rootView.findViewById(R.id.found_pwd_next);
		mPassportName = (EditText) rootView.findViewById(R.id.passport);
		mVerificationCode = (ClearEditText) rootView.findViewById(R.id.input_code);
	}

	@Override
	protected void initData() {
		mPresenter = new FoundPwdPresenter(this);
		Bundle arguments = getArguments();
		// getArguments must return a bundle, so whoever creates this fragment has to set
		// arguments. If the key is absent, the field is filled with null.
		String passport = arguments.getString("passportName");
		mPassportName.setFocusable(true);
		mPassportName.setFocusableInTouchMode(true);
		// Focuses the email field so it is ready for input or correction.
		mPassportName.requestFocus(View.FOCUS_RIGHT);
		mPassportName.setText(passport);
		
	}
	
	
	/**
	 * The fields are read when this runs, not when the code was submitted. Both values are trimmed
	 * and stored under "verificationCode" and "passportName" for ResetPassWordFragment. The
	 * replace is not added to the back stack.
	 */
	public void invokeFragment(){
		ResetPassWordFragment mResetPassWordFragment = new ResetPassWordFragment();
		String passport = mPassportName.getText().toString().trim();
		String verificationcode = mVerificationCode.getText().toString().trim();
		Bundle bundle = new Bundle();
		bundle.putString("verificationCode", verificationcode);
		bundle.putString("passportName", passport);
		mResetPassWordFragment.setArguments(bundle);
		FragmentManager manager = getFragmentManager();
		FragmentTransaction beginTransaction = manager.beginTransaction();
		beginTransaction.replace(R.id.container, mResetPassWordFragment);
		beginTransaction.commit();
	}

	@Override
	public void onCheckCodeFailed(int code, String msg) {
		Log.i("LKSEA","code ="+code + ","+msg);
		Toast.makeText(mActivity, R.string.vaild_failed, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCheckCodeSuccess(int code, String msg) {
		Log.i("LKSEA","code ="+code + ","+msg);
		invokeFragment();
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ib_found_pwd_back){
			// Back builds a new LKUserLoginFragment instead of popping the back stack.
			FragmentManager manager = getFragmentManager();
			FragmentTransaction beginTransaction = manager.beginTransaction();
			
			LKUserLoginFragment lkUserLoginFragment = new LKUserLoginFragment();
			beginTransaction.replace(R.id.container, lkUserLoginFragment);
			beginTransaction.commit();
		}else if(v.getId()==R.id.lksea_getvaild){
			//点击获取验证码
			String passport = mPassportName.getText().toString();
			if(TextUtils.isEmpty(passport)){
				Toast.makeText(mActivity, R.string.input_passport, Toast.LENGTH_SHORT).show();
			}else if(!AppUtil.isEmail(passport)){
				Toast.makeText(mActivity, R.string.lksea_email_error, Toast.LENGTH_SHORT).show();
			}else{
				// The countdown starts before the request is sent: 60000 ms in 1000 ms ticks, so
				// 60 ticks on mGetVaild using str. It keeps running even if sending fails. The
				// same button and string also go to the presenter.
				String str = mActivity.getString(R.string.lksea_secondverfication);
				MyCountDownTimer mc = new MyCountDownTimer(mGetVaild, 60000, 1000, str);
				mc.start(); //开始倒计时
				// The stored "language" value defaults to "en" and maps as: en→"3", th→"4",
				// in→"6", zh→"1", zh_TW→"2". Any other value leaves languageType empty.
				String languageType = "";
					//取值
					String language = SharedPrefUtil.getString(mActivity, "language", "en");
					if("en".equals(language)){
						languageType = "3";
					}else if("th".equals(language)){
						languageType = "4";
					}else if("in".equals(language)){
						languageType="6";	
					}else if("zh".equals(language)){
						languageType="1";
					}else if("zh_TW".equals(language)){
						languageType="2";
					}
				mPresenter.onSendVerificationCode(languageType,passport,mGetVaild,str);
			}
		}else if(v.getId()==R.id.found_pwd_next){   //点击下一步
			// Checks run in order: both fields non-empty (shown with Toast), then email format,
			// then code format via isVerification (both shown with LKToast). Only input that
			// passes all three reaches the presenter.
			String passport = mPassportName.getText().toString().trim();
			String verificationcode = mVerificationCode.getText().toString().trim();
			if(TextUtils.isEmpty(passport)||TextUtils.isEmpty(verificationcode)){
				Toast.makeText(mActivity, R.string.lksea_portorcode_notnull, Toast.LENGTH_SHORT).show();
			}else{
				if(!AppUtil.isEmail(passport)){
					String emailError = getString(R.string.lksea_email_error);
					LKToast.showText(mActivity, emailError, false);
				}else{
					if(!AppUtil.isVerification(verificationcode)){
						String error = getString(R.string.validerror);
						LKToast.showText(mActivity, error, false);
					}else{
						mPresenter.onResetByVerificationCode(passport,verificationcode);
					}
				}
			}
		}
	}

	@Override
	public void onNetError(String string) {
		Toast.makeText(mActivity, string, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSendVerificationError(String msg) {
		Toast.makeText(mActivity, getString(R.string.lksea_net_error), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSendVerificationFailed(int code, String msg) {
		Log.i("LKSEA","code ="+code + ","+msg);
		if(code==-1201){
			Toast.makeText(mActivity, "用户不存在,请先注册", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSendVerificationSuccess(int code, String msg) {
		Log.i("LKSEA","code ="+code + ","+msg);
	}

	@Override
	protected void setListener(View rootView) {
		mBackBtn.setOnClickListener(this);
		mGetVaild.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}

	@Override
	public void showSuccessDialog() {
		LKToast.showText(mActivity, getString(R.string.send_success), true);
	}

}
