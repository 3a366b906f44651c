/*
 * Drives the guest account flows behind a tourist-tip view: one-time registration of a guest
 * account, login with a stored guest record, and login with a given passport. Each method
 * RSA-encrypts its fields with RSAUtil, posts them through OkHttpUtils, and parses the numeric
 * "result" code in the reply. It reports back only through the ITouristTipView held since
 * construction. Successful registration and stored-user login also write a UserInfo record through
 * DBUtil, while the passport-based login stores nothing. Transport failures go to onNetWorkError,
 * listed server codes go to the failed callbacks, and any unlisted code produces no callback at
 * all.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.ITouristTipPresenter;
import com.taldatec.sea.account.view.ITouristTipView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TouristTipPresenter implements ITouristTipPresenter {

	/**
	 * Receives every outcome of the three flows; it is set once by the constructor.
	 */
	ITouristTipView mView;

	public TouristTipPresenter(ITouristTipView mView) {
		this.mView = mView;
	}

	/**
	 * 游客第一次登录显示提示界面点击确认
	 */
	@Override
	public void TouristFirstLogin(Context c) {
		// 确认后请求到接口获得账号密码进行登录
		String gameId = AppEnviroment.getInstance().getGameId();
		// The device identifier is sent as the "id" parameter, and the game id, RSA-encrypted,
		// becomes "key". If encryption throws, key stays "" and the request is still sent.
		String imei = AppEnviroment.getInstance().getIMEI(c);
		String key = "";
		try {
			key = RSAUtil.encryptByPublicKeyForSpilt(gameId.getBytes());
		} catch (Exception e1) {
			Logger.i(e1.toString());
		}
		// 游客注册的参数
		// type=2
		// gamid
		// id
		// passportName=123456aaa"
		// password=""
		// token=""
		// key=""
		// verificationCode=""

		try {
			Logger.i("游客注册地址：" + Contants.REGISIT_USER_URL);
			// The passport name is a fixed literal, and password, token and verification code are
			// empty; type "2" is also used by both login methods below. Exceptions thrown while
			// building or queuing the request are only logged, so the view then gets no callback.
			OkHttpUtils.post().url(Contants.REGISIT_USER_URL)
					.addParams("passportName", "123456aaa")
					.addParams("token", "").addParams("password", "")
					.addParams("type", "2").addParams("gameId", gameId)
					.addParams("id", imei).addParams("key", key)
					.addParams("verificationCode", "").build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call arg0, Exception arg1, int arg2) {
							mView.onNetWorkError(arg1.toString());
						}

						@Override
						public void onResponse(String response, int id) {
							Log.i("LKSEA", "游客注册得到的数据：" + response);
							JSONObject obj;
							try {
								obj = new JSONObject(response);
								String result = obj.optString("result");
								// Integer.valueOf throws NumberFormatException when "result" is
								// absent (optString gives "") or is not numeric, and the catch
								// below turns that into failure code -1. A code not listed here,
								// such as 2, falls to default and the view hears nothing.
								switch (Integer.valueOf(result)) {
								case 0:
									// 注册出错
									mView.onTourisitRegisitFailed(0,
											"注册出错");
									break;

								case -100:
									// //传入的参数不符合规则
									mView.onTourisitRegisitFailed(-100,
											"传入的参数不符合规则");
									break;
								case -101:
									// //key值验证失败
									mView.onTourisitRegisitFailed(-101,
											"key值验证失败");
									break;
								case -102:
									// //账号邮箱规则错误
									mView.onTourisitRegisitFailed(-102,
											"账号邮箱规则错误");
									break;
								case -105:
									// //密码解密失败
									mView.onTourisitRegisitFailed(-105,
											"密码解密失败");
									break;
								case -107:
									// //不存在该类型的该账号的验证码
									mView.onTourisitRegisitFailed(-107,
											"不存在该类型的该账号的验证码");
									break;
								case -108:
									// //验证码失效
									mView.onTourisitRegisitFailed(-108,
											"验证码失效");
									break;
								case -109:
									// //验证码不正确
									mView.onTourisitRegisitFailed(-109,
											"验证码不正确");
									break;
								case -200:
									// //未知错误
									mView.onTourisitRegisitFailed(-200,
											"未知错误");
									break;
								case -222:
									// //系统错误
									mView.onTourisitRegisitFailed(-222,
											"系统错误");
									break;
								case 1:
									// 注册成功
									JSONObject data = obj.getJSONObject("data");
									
									// Credentials come from data.info and the session token from
									// data itself. getJSONObject throws JSONException if either
									// object is missing, which is reported as -1.
									JSONObject accountInfo = data.getJSONObject("info");
									String account = accountInfo.optString("passportName");
									String password = accountInfo.optString("password");
									
									String token = data.optString("token");
									
									// An empty token sends the credentials to onTouristRegistError
									// and stores nothing. Otherwise the guest is saved as
									// TYPE_GUEST with no bound email and a last login time in
									// whole seconds (1,700,000,123,456 ms becomes 1,700,000,123),
									// and isTouristFirst is set to false before success is
									// reported.
									if (token.equals("")){
										//进入游客页面
										mView.onTouristRegistError(account,password);
									}else {
										UserInfo info = new UserInfo();
										info.setAccount(account);
										info.setPassword(password);
										info.setType(UserInfo.Type.TYPE_GUEST);
										info.setBindEmail(UserInfo.BindState.STATE_UNBIND_EMAIL);
										info.setLastLoginTime(System.currentTimeMillis() / 1000);
										DBUtil.getInstance(c).saveUser(info);
										SharedPrefUtil.putBoolean(c, "isTouristFirst", false);
										mView.onTourisitRegisitSuccess(account, token);
									}
									
									break;
								case -1100:
									// //用户已经注销
									mView.onTourisitRegisitFailed(-1100,
											"用户已经注销");
									break;
								case -1203:
									// //用户IP转换异常
									mView.onTourisitRegisitFailed(-1203,
											"用户IP转换异常");
									break;
								case -1202:
									// //该用户为不合法用户不可注册
									mView.onTourisitRegisitFailed(-1202,
											"该用户为不合法用户不可注册");
									break;
								case -1407:
									// //用户已经被注册
									mView.onTourisitRegisitFailed(-1407,
											"用户已经被注册");
									break;
								case -1:
									// 注册失败
									mView.onTourisitRegisitFailed(-1,
											"注册失败");
									break;
								case -9527:
									// //第三方登录获取uid异常
									mView.onTourisitRegisitFailed(-9527,
											"第三方登录获取uid异常");
									break;
								default:
									break;
								}
							} catch (JSONException | NumberFormatException e) {
								e.printStackTrace();
								// JSON and number parsing errors both end here with code -1, the
								// same code the server uses for "注册失败".
								mView.onTourisitRegisitFailed(-1, e.toString());
							}
						}
					});
		} catch (Exception e) {
			Logger.i("第三方注册：" + e.toString());
		}

	}

	/**
	 * 游客第二次登陆
	 */
	@Override
	public void TouristLogin(Context context, final UserInfo user) {
		// A null user is only logged; no request is made and the view receives no callback.
		if (user == null) {
			Logger.i("查询的对象为null");
		} else {
			// 执行账号登录接口
			String tpass = new String(Base64.decode(user.getPassword(), Base64.DEFAULT));
			// The stored password is Base64 text, so it is decoded before RSA encryption; the
			// encrypted account name serves as the key. If encryption throws, pwd and key stay
			// empty and the request is still sent.
			String pwd = "";
			String key = "";
			try {
				pwd = RSAUtil.encryptByPublicKeyForSpilt(tpass.getBytes());
				key = RSAUtil.encryptByPublicKeyForSpilt(user.getAccount().getBytes());
			} catch (Exception e1) {
				Logger.i(e1.toString());
			}

			try {
				Logger.i("游客再次登陆地址："+Contants.LKACCOUNT_LOGIN_URL);
				 OkHttpUtils.post().url(Contants.LKACCOUNT_LOGIN_URL)
				 .addParams("passportName",
				 user.getAccount())
				 .addParams("password", pwd).addParams("type",
				 "2")
				 .addParams("key", key)
				 .build().execute(new StringCallback() {
				
				 @Override
				 public void onError(Call arg0, Exception arg1, int arg2) {
					 mView.onNetWorkError(arg1.toString());
				 }
				
				 @Override
				public void onResponse(String response, int id) {
					Log.i("LKSEA",
							"游客登录获得数据：" + response);
					JSONObject obj;
					try {
						obj = new JSONObject(response);
						String result = obj.optString("result");
						// This uses the same parsing rule as registration: a missing or
						// non-numeric result becomes -1 through the catch, and unlisted codes give
						// no callback.
						switch (Integer.valueOf(result)) {
						case 1:
						    // 如果success=true保存用户账号密码
							String utoken = obj.optString("data");
							// On code 1 the "data" field is the session token. The user's last
							// login time is updated in memory and the record is saved on
							// ThreadPoolManager.EXECUTOR, so onLoginSuccess can run before the
							// write finishes.
							user.setLastLoginTime(System.currentTimeMillis() / 1000);
							ThreadPoolManager.EXECUTOR.execute(new Runnable() {
								
								@Override
								public void run() {
									DBUtil.getInstance(context).saveUser(user);
								}
							});
							mView.onLoginSuccess(user.getAccount(),utoken);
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
						default:
							break;
						}
					} catch (JSONException | NumberFormatException e) {
						Logger.i(e.toString());
						mView.onLoginFailed(-1, e.toString());
					}
					
				}
				 });
			} catch (Exception e) {
				Logger.i("游客再次登录："+e.toString());
			}
		}
	}

	/**
	 * 游客登录别的账号
	 */
	@Override
	public void TouristLoginByAccount(Context c, final String passport, String password) {
		// 先解码
		String tpass = new String(Base64.decode(password, Base64.DEFAULT));
		// The password arrives as an argument but is still treated as Base64 and decoded first.
		// The passport fills passportName and, once encrypted, also becomes the key.
		String pwd = "";
		String key = "";
		try {

			pwd = RSAUtil.encryptByPublicKeyForSpilt(tpass.getBytes());
			key = RSAUtil.encryptByPublicKeyForSpilt(passport.getBytes());
		} catch (Exception e1) {
			Logger.i(e1.toString());
		}

		try {
			Logger.i("游客登录地址：" + Contants.LKACCOUNT_LOGIN_URL);
			OkHttpUtils.post().url(Contants.LKACCOUNT_LOGIN_URL)
					.addParams("passportName", passport)
					.addParams("password", pwd).addParams("type", "2")
					.addParams("key", key).build()
					.execute(new StringCallback() {

						@Override
						public void onError(Call arg0, Exception arg1, int arg2) {
							mView.onNetWorkError(arg1.toString());
						}

						@Override
						public void onResponse(String response, int id) {
							Log.i("LKSEA", "游客注册成功后，直接登录获得的数据：" + response);
							JSONObject obj;
							try {
								obj = new JSONObject(response);
								String result = obj.optString("result");
								switch (Integer.valueOf(result)) {
								// Success only hands the passport and token to the view; no
								// UserInfo is read or written in this flow.
								case 1:
									String utoken = obj.optString("data");
									mView.onLoginSuccess(passport,utoken);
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
								default:
									break;
								}
							} catch (JSONException | NumberFormatException e) {
								Logger.i(e.toString());
								mView.onLoginFailed(-1, e.toString());
							}
						}
					});
		} catch (Exception e) {
			Logger.i("游客登录:" + e.toString());
		}
	}
}
