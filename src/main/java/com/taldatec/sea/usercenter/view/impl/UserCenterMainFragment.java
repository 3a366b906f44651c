/*
 * Home screen of the user center. It queries the most recent user from DBUtil on a background
 * thread and passes the result to mHandler. mHandler stores that user and hides the bind-email or
 * modify-password rows according to the account type. Clicks are routed by the same type: type 1
 * opens UserCenerBindEmailFragment, type 0 opens ModifyPwdFragment, and other types only show a
 * message. Until the query result arrives, mUserInfo is null and those two rows ignore clicks.
 */
package com.taldatec.sea.usercenter.view.impl;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.AppUtil;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.usercenter.view.ICenterMainView;

/**
 * 用户中心主界面
 *
 */
public class UserCenterMainFragment extends BaseFragment implements View.OnClickListener, ICenterMainView{
	private static final boolean SHOW_AREA_LOGO = true;
	private static final int SUCCESS = 1;
	private ImageButton mExitBtn;
	private RelativeLayout mBindEmail;
	private RelativeLayout mModifyPwd;
	private RelativeLayout mLogout;
	/**
	 * Found by the same id as mBindEmail, so both fields refer to one view, one used for clicks
	 * and this one for visibility; the same holds for mRlModifyPwd and mModifyPwd.
	 */
	private RelativeLayout mRlBindEmail;
	private RelativeLayout mRlModifyPwd;
	private ImageView mLogo;
	private UserInfo mUserInfo;
	/**
	 * Holds whatever the last message carried, even null, while mUserInfo changes only when that
	 * value is non-null.
	 */
	private UserInfo   userInfo;

	/**
	 * A no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * handleMessage runs there and can touch views only if that is the UI thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				userInfo = (UserInfo) msg.obj;
				// A null query result leaves mUserInfo null, so both rows stay visible but their
				// clicks do nothing.
				if(null != userInfo){
					mUserInfo = userInfo;
					// Type 1 hides modify-password, type 0 hides bind-email, and types 2 and 3
					// hide both; any other value leaves both rows showing.
					if(mUserInfo.getType()==1){
						mRlModifyPwd.setVisibility(View.GONE);
					}else if(mUserInfo.getType()==0){
						mRlBindEmail.setVisibility(View.GONE);
					}else if(mUserInfo.getType()==2){
						mRlBindEmail.setVisibility(View.GONE);
						mRlModifyPwd.setVisibility(View.GONE);
					}else if(mUserInfo.getType()==3){
						mRlBindEmail.setVisibility(View.GONE);
						mRlModifyPwd.setVisibility(View.GONE);
					}
				}
				break;

			default:
				break;
			}
		};
	};
	@Override
	protected int getLayoutId() {
		return R.layout.lksea_usercenter_main;
	}

	@Override
	protected void initView(View rootView) {
		mExitBtn = (ImageButton) rootView.findViewById(R.id.usercenter_exit);
		mBindEmail = (RelativeLayout) rootView.findViewById(R.id.rl_bind_email);
		mModifyPwd = (RelativeLayout) rootView.findViewById(R.id.btn_modify_pwd);
		mLogout = (RelativeLayout) rootView.findViewById(R.id.btn_exit_login);
		mRlBindEmail = (RelativeLayout) rootView.findViewById(R.id.rl_bind_email);
		mRlModifyPwd = (RelativeLayout) rootView.findViewById(R.id.btn_modify_pwd);
		mLogo = (ImageView) rootView.findViewById(R.id.account_activity_logo);
	}

	
	@Override
	protected void initData() {
		// 根据地区展示相对应的logo
		if (true == AppEnviroment.getInstance().showAreaLogo(mActivity)) {
			mLogo.setImageResource(R.mipmap.logo_tw);
		} else {
			mLogo.setImageResource(R.mipmap.lkus_account_logo);
		}

		// The database query runs off the calling thread, and only the Message built from its
		// result crosses back to mHandler.
		new Thread(){
			public void run() {
				UserInfo currentUser = DBUtil.getInstance(mActivity).queryLastTimeAllUser();
				Message mes = Message.obtain();
				mes.what = SUCCESS;
				mes.obj = currentUser;
				mHandler.sendMessage(mes);

			};
		}.start();
	}

	@Override
	protected void setListener(View rootView) {
		mExitBtn.setOnClickListener(this);
		mBindEmail.setOnClickListener(this);
		mModifyPwd.setOnClickListener(this);
		mLogout.setOnClickListener(this);
	
	}

	@Override
	protected Dialog showDialog() {
		return null;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.usercenter_exit) {
			mActivity.finish();
		} else if (id == R.id.rl_bind_email) {//绑定邮箱
			if(mUserInfo != null){
				int type = mUserInfo.getType();
				Log.i("LKSEA", "当前账号类型："+type);
				Log.i("LKSEA",mUserInfo.toString());
				// Type 1 is the only type that reaches the bind form; the account goes under
				// "passport", which UserCenerBindEmailFragment reads in initData.
				if (type == 1) {
					UserCenerBindEmailFragment fragment = new UserCenerBindEmailFragment();
					Bundle bundle = new Bundle();
					bundle.putString("passport",mUserInfo.getAccount());
					fragment.setArguments(bundle);
					mInterface.onReplaceFragment(fragment, true);
				}else if (type == 0) {//正常账号
					// For type 0, the account is passed through AppUtil.showAccount before it is
					// added to the message, so the text shows the converted form rather than the
					// raw account.
					String showAccount = AppUtil.showAccount(mUserInfo.getAccount());
					String message = getString(R.string.passport_bindemail) + showAccount;
					LKToast.showText(mActivity,message,false);
				}
			}
		} else if (id == R.id.btn_modify_pwd) {//修改密码
			if(mUserInfo != null){
				int type = mUserInfo.getType();
				Log.i("LKSEA", "当前用户的类型："+type);
				if (type == 1) {//游客
					LKToast.showText(mActivity, getString(R.string.guest_not_updatepwd), false);
				}else if (type == 0) {//正常
					ModifyPwdFragment fragment = new ModifyPwdFragment();
					Bundle bundle = new Bundle();
					// ModifyPwdFragment receives the whole UserInfo as a Serializable under
					// "currentUser".
					bundle.putSerializable("currentUser", mUserInfo);
					fragment.setArguments(bundle);
					mInterface.onReplaceFragment(fragment, true);
				}else if(type == 2){//facebook登录方式
					LKToast.showText(mActivity, getString(R.string.lksea_fb_modifypwd), false);
				}else if(type == 3){//google登录方式
					LKToast.showText(mActivity, getString(R.string.lksea_google_modifypwd), false);
				}
			}
		} else if (id == R.id.btn_exit_login) {
			// Auto-login is switched off here, before the dialog is shown, not when the logout is
			// confirmed.
			SharedPrefUtil.putBoolean(mActivity, "autoLogin", false);
			//弹出对话框询问
			LogoutDialogFragment dialogFragment = new LogoutDialogFragment();
			dialogFragment.show(getFragmentManager(), "logoutDialogFragment");
		}
	}

	@Override
	public void onShowMessage(String msg) {
		
	}
}
