/*
 * Handles the regular account login screen: looking up the locally stored account type, logging in
 * with a passport name and password, and showing an exit confirmation dialog. lkLogin RSA-encrypts
 * the credentials and posts them with type "7". On result code 1 it records the account through
 * DBUtil before passing the token to the IUserLoginView, and other listed codes map to
 * onLoginFailed. All outcomes reach the screen only through the view given to the constructor.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.IUserLoginPresenter;
import com.taldatec.sea.account.view.IUserLoginView;
import com.taldatec.sea.account.widget.CustomDialog;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginPresenter implements IUserLoginPresenter{
	
	IUserLoginView mView;
	
	public UserLoginPresenter(IUserLoginView mView){
		this.mView = mView;
	}

	@Override
	public void findLastAccount(Context context) {
		
		
	}
	
	@Override
	public void checkedType(final Context c, final String passport) {
		// The database lookup runs on a fresh thread, and onCheckInfo is called from that
		// background thread rather than from the caller's thread.
		new Thread() {
			public void run() {
				int type = DBUtil.getInstance(c).queryTypeByAccount(passport);
				Log.i("LKSEA", "type:"+type);
				Log.i("LKSEA", "passport:"+passport);
				mView.onCheckInfo(type);
				
			}
		}.start();
	}
	
	@Override
	public void lkLogin(final Context c, final String passportName, String password) {
		// 执行账号登录接口
		String pwd = "";
		String key = "";
		try {
			// The password is encrypted as given, without the Base64 decoding used in the guest
			// flows. If encryption throws, pwd (and key, if it failed first) stays empty and the
			// request is still posted.
			key = RSAUtil.encryptByPublicKeyForSpilt(passportName.getBytes());
			pwd = RSAUtil
					.encryptByPublicKeyForSpilt(password.getBytes());
		} catch (Exception e1) {
			Logger.i(e1.toString());
		}

		Logger.i("passportName:" + passportName);
		Logger.i("password:***");
		Logger.i("type:" + "7");
		Logger.i("key:" + key);
		try {
			Logger.i("示例登录地址：" + Contants.LKACCOUNT_LOGIN_URL);
			OkHttpUtils.post().url(Contants.LKACCOUNT_LOGIN_URL)
					.addParams("passportName", passportName)
					.addParams("password", pwd).addParams("type", "7")
					.addParams("key", key).build()
					.execute(new StringCallback() {


						@Override
						public void onError(Call call, Exception e, int id) {
							mView.onLoginError(e.toString());
						}

						@Override
						public void onResponse(String response, int id) {
							Log.i("LKSEA", response);
							JSONObject obj;
							try {
								obj = new JSONObject(response);
								// optInt yields 0 for a missing or non-numeric result, which
								// matches no case, so the view gets no callback; only malformed
								// JSON reaches the catch.
								int result = obj.optInt("result");
								Log.i("LKSEA", "result:" + result);
								switch (result) {
								case 1:
									// success=true保存用户账号密码
									UserInfo info = DBUtil.getInstance(c).queryByPassport(
											passportName);
									// On a first login, a new TYPE_LK record marked as email-bound
									// is saved on the executor. For a known account, the existing
									// record's password and last login time (in seconds) are
									// overwritten and it is saved directly on the callback thread.
									// In both cases the token from "data" is reported without
									// waiting for the write.
									if (info == null) {
										final UserInfo userInfo = new UserInfo();
										userInfo.setAccount(passportName);
										userInfo.setPassword(password);
										userInfo.setType(UserInfo.Type.TYPE_LK);
										userInfo.setBindEmail(UserInfo.BindState.STATE_BINDED_EMAIL);
										userInfo.setLastLoginTime(System.currentTimeMillis() / 1000);
										Log.i("LKSEA","登录成功存储的对象："+userInfo.toString());
										ThreadPoolManager.EXECUTOR
												.execute(new Runnable() {

													@Override
													public void run() {
														DBUtil.getInstance(c)
																.saveUser(userInfo);
													}
												});

									} else {
										info.setPassword(password);
										info.setLastLoginTime(System.currentTimeMillis() / 1000);
										DBUtil.getInstance(c).saveUser(info);
									}
									
									String utoken = obj.optString("data");
									mView.onLoginSuccess(passportName, utoken);
									break;
								case -100:
									// 传入参数不足
									mView.onLoginFailed(-100, "传入的参数不符合规则");
									break;
								case -101:
									// 秘钥错误
									mView.onLoginFailed(-101, "key值验证失败");
									break;
								case -105:
									// 密码解密失败
									mView.onLoginFailed(-105, "密码解密失败");
									break;
								case -200:
									// 未知错误
									mView.onLoginFailed(-200, "未知错误");
									break;
								case -222:
									// 内部错误
									mView.onLoginFailed(-222, "系统错误");
									break;
								case -1100:
									// 账号已注销
									mView.onLoginFailed(-1100, "账号已注销");
									break;
								case -1201:
									// 用户不存在
									mView.onLoginFailed(-1201, "用户不存在");
									break;
								case -1402:
									//用户密码不正确
									mView.onLoginFailed(-1402, "用户密码不正确");
									break;
								default:
									break;
								}
							} catch (JSONException e) {
								Logger.i(e.toString());
								mView.onLoginFailed(-1, e.toString());
							}
						}
					});
		} catch (Exception es) {
			Logger.i("示例登录：" + es.toString());
		}

	}

	@Override
	public void showExitDialog(Context context) {
		// The buttons are looked up after show(). Cancel only dismisses the dialog, while ok
		// dismisses it and then calls onExitLogin; touching outside the dialog does not close it.
		final CustomDialog dialog = new CustomDialog(context, R.style.customDialog, R.layout.lksea_account_userlogin_exitdialog);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		TextView cancel = (TextView) dialog.findViewById(R.id.logout_cancel);
		TextView ok = (TextView) dialog.findViewById(R.id.logout_ok);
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
				mView.onExitLogin();
			}
		});
	}


}
