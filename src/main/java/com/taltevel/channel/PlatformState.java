/*
 * Adapts a game's channel calls (init, login, pay, logout, user center, lifecycle) onto LKPlatForm
 * and GooglePayMain, and turns their callbacks into the game's Listener callbacks plus
 * PluginInterface notifications. One shared instance keeps state that later callbacks read: init
 * stores mInitListener and mActivity, and each pay call replaces payListener. Switch-account
 * results use mInitListener, so init must have run before they arrive. selectStates and submitData
 * each post a signed, Base64-wrapped JSON form on a new background thread, built from User's
 * static fields and a sign key from assets. openWebView opens WebMainActivity and then calls
 * submitData.
 */
package com.taltevel.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import com.taldatec.sdk.googleplay.pay.GooglePayMain;
import com.taldatec.sdk.googleplay.pay.LKPayListener;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;
import com.lk.sdk.facebook.FBClient;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;
import com.taltevel.utils.FBOpenWebListener;
import com.taltevel.utils.FBSelectListener;
import com.taltevel.utils.WebMainActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

import org.json.JSONObject;

public class PlatformState {
	protected static final int requestCode = 101;
	
	private String TAG = "LK_Platform";

	/**
	 * Built once at class load, so getInstance returns the same object to every caller without any
	 * locking.
	 */
	private static final PlatformState _instance = new PlatformState();

	public static PlatformState getInstance() {
		return _instance;
	}
	
	/**
	 * Registered callbacks read this field rather than their own argument, so a later init call
	 * redirects every earlier init and switch-account callback to the newest listener.
	 */
	private Listener.InitListener mInitListener;

	
	private Activity mActivity;
	/**
	 * Pay callbacks read this field when they fire, so a purchase that reports after a later pay
	 * call reaches the later call's listener.
	 */
	private Listener.PayListener payListener;
	
	// ########### 1.在这里实现初始化 ###########
	public void init(final Activity activity, final Listener.InitListener listener) {		
		Log.i(TAG,"lk_sdk_init");
		mInitListener = listener;
		
		mActivity = activity;
		// The SDK setup runs on the UI thread and init returns at once; the outcome arrives only
		// through the listener callbacks below.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				GooglePayMain.getInstance().initGooglePlay(mActivity);
				
			LKPlatForm.LKInit(activity, User.gameId,new LKListener.LKInitListener() {
					
					@Override
					public void onLogoutSuccess() {
						// Unlike the other callbacks, this one uses the listener argument captured
						// by this call, not mInitListener.
						listener.onLogoutSuccess();
					}
					
					@Override
					public void onInitFinish() {
						Logger.d("PlatformState init onInitFinish mInitListener="+mInitListener);
						if (mInitListener != null) {
							// The SDK's finish callback carries no data, so success is reported
							// with an InitInfo built from two false flags.
							InitInfo initInfo = new InitInfo(false,false);
							mInitListener.onInitSuccess(initInfo);
						}
					}
					
					@Override
					public void onInitFailed(String msg) {
						Logger.d("PlatformState init onInitFailed");
						if (mInitListener != null) {
							mInitListener.onInitFailed(msg);
						}
					}
				});
				
				// Results arrive as a userId and token pair, wrapped into AuthInfo in the same way
				// as a normal login.
				LKPlatForm.setSwitchAccountListener(new LKListener.LKSwitchListener() {
					
					@Override
					public void onSwitchAccountSuccess(String userId, String token) {
						AuthInfo authInfo = new AuthInfo(userId, token);
						mInitListener.onSwitchAccountSuccess(authInfo);
					}
					
					@Override
					public void onSwitchAccountFailed(String msg) {
						mInitListener.onSwitchAccountFailed(msg);
					}
				});
			}
		});
	}

	// ########### 2.在这里实现登录功能 ###########
	public void login(final Activity activity, final Listener.LoginListener listener) {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Log.i(TAG,"begin_login!");
				LKPlatForm.LKLogin(activity, new LKListener.LKLoginListener() {
					
					@Override
					public void onLoginSuccess(String userId, String token) {
						AuthInfo authInfo = new AuthInfo(userId, token);
						// The game's listener is told first; PluginInterface is notified
						// afterwards with the same AuthInfo.
						listener.onLoginSuccess(authInfo);
						Logger.d("authInfo:"+authInfo.toString());
						PluginInterface.getInstance().notifyLoginSuccess(authInfo);
						Logger.d("login success");
					}
					
					@Override
					public void onLoginFailed(String msg) {
						// The game sees a failure as a cancel, while PluginInterface still gets
						// the SDK's failure message.
						listener.onLoginCancel();
						PluginInterface.getInstance().notifyLoginFailed(msg);
						Logger.d(msg);
					}
					
					@Override
					public void onLoginCancel() {
						listener.onLoginCancel();
						PluginInterface.getInstance().notifyLoginFailed("Login cancle!");
						Logger.d("onLoginCancel");
					}
				});
			}
		});
	}
	
	/**
	 * Reads property.cfg from assets on every call and returns the value for payKey. A missing key
	 * gives null, not the starting empty string, because getProperty returns null. If the file
	 * cannot be opened, prop stays empty and the result is also null.
	 */
	public String getPayMethod(Context context,String payKey){
		String payMethod = "";
		// Load config from assets.
		Properties prop = new Properties();

		try {
			InputStream in = context.getAssets().open("property.cfg");
			prop.load(in);
			in.close();
		} catch (IOException e) {
			Logger.e("not find ok_config.cfg file on assets dir !");
			e.printStackTrace();
		}
		
		try{
			// getProperty does not throw for a missing key. A null payKey makes the underlying map
			// throw, which is caught here, so the method then returns the empty string.
			payMethod = prop.getProperty(payKey);
		}catch(Exception e){
			Logger.e("Exception: not find "+payMethod+" on ok_config.cfg file !");
		}
		return payMethod;
	}
	/**
	 * Unlike login and logout, this calls GooglePayMain directly on the caller's thread. Product
	 * fields come from payParams, and player fields come from User's static state.
	 */
	public void pay(Activity activity, final PayParams payParams,Listener.PayListener listener) {
		// ########### 3.在这里实现支付功能 ###########
		payListener = listener;
		GooglePayMain.getInstance().pay(payParams.getProductId(),User.channelUserId,User.serverId,User.gameId,User.roleId,payParams.getProductName(),
				"",payParams.getAttach(), payParams.getProductDesc(), new LKPayListener() {
			
			@Override
			public void onSuccess(String msg) {
				Logger.d("pay Success...");
				// The SDK's msg is ignored; PayInfo is rebuilt entirely from the request's
				// payParams.
				PayInfo payInfo = new PayInfo(payParams.getAmount(),payParams.getAttach(),payParams.getProductId(),
				payParams.getProductName(), "",payParams.getGoodsNum());
				payListener.onPaySuccess(payInfo);
				PluginInterface.getInstance().notifyPaySuccess(payInfo);
			}
			
			@Override
			public void onFailed(int code) {
				Logger.d("pay Failed...");
				// The numeric SDK code becomes text, e.g. code 3 gives "code:3" for both the
				// listener and PluginInterface.
				payListener.onPayFailed("code:"+code);
				PluginInterface.getInstance().notifyPayFailed("code:"+code);
			}
			
			@Override
			public void onCancel(String msg) {
				Logger.d("pay onCancel...");
				payListener.onPayCancel();
				// The game receives onPayCancel, but PluginInterface records the cancel as a
				// failure carrying the SDK message.
				PluginInterface.getInstance().notifyPayFailed(msg);
			}
		});
		
	}
	
	// ########### 4.登出api ###########
	public void logout(final Activity activity,final Listener.LogoutListener listener) {
		// Logout completes only through the SDK's onLogout callback; no failure path exists here.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				LKPlatForm.LKLogout(activity, new LKListener.LKLogoutListener() {
					
					@Override
					public void onLogout() {
						Logger.i(TAG,"logout!");					
						listener.onLogoutSuccess();
						PluginInterface.getInstance().notifyLogout();
					}
				});
			}
		});
		
	}
	/**
	 * 启动个人中心界面
	 * 
	 * @param activity
	 * @param params
	 */
	public void userCenter(final Activity activity,String params) {
		// ########### 6.在这里实现个人中心功能（可无）###########
		Logger.d("open userCenter...");
		// The params argument is not passed on; only the activity reaches the SDK.
		LKPlatForm.LKUserCenter(activity);
	}

	// ########### 7.可选， 在需要显示退出框的时候调用 ###########
	public void exit(final Activity activity,final Listener.ExitListener listener) {
		Logger.d("exit...");
		// No dialog is shown: success is reported immediately.
		listener.onExitSuccess();
	}
	/**
	 * 打开SDK提供的WebView
	 * 
	 * @param activity
	 *            game Activity
	 * @param url
	 * @param type
	 *            业务类型
	 * @param fbOpenWebListener
	 *            回调
	 */
	public void openWebView(final Activity activity, final String url,
			final String type, final FBOpenWebListener fbOpenWebListener) {
		// onOpenWebFinish fires right after startActivity, not when the web page is closed.
		// submitData then reports the given type on its own thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(activity, WebMainActivity.class);
				intent.putExtra("url", url);
				activity.startActivity(intent);
				fbOpenWebListener.onOpenWebFinish();
				submitData(activity, type);
			}
		});
	}
	/**
	 * 获取当前用户状态
	 * 
	 * @param activity
	 * @param fbSelectListener
	 *            回调
	 */
	public void selectStates(final Activity activity,
			final FBSelectListener fbSelectListener) {
		// Each call starts a new thread, so fbSelectListener.onSelect runs off the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url;
					String result;
					int responseCode;
					byte[] buffer;
					String select_url = Helper.getPrePayUrl(activity,
							"select_url");
					Logger.i("selectStates URL : " + select_url);
					url = new URL(select_url);
					conn = (HttpURLConnection) url
							.openConnection();
					InputStream is = null;
					// Timeouts: 15 s to connect and 10 s per read; exceeding them throws and leads
					// to the -1 reply below.
					conn.setReadTimeout(10000);
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded;charset=utf-8");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					// getOutputStream opens the connection before the body exists, so a failure to
					// connect skips the config read and signing.
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());

					// Load config from assets folder.
					Properties prop = new Properties();
					// If ok_config.cfg lacks sign.key, getProperty returns null and the signed
					// string ends in "null" instead of a key.
					String signKey = "";
					try {
						InputStream in = activity.getAssets().open("ok_config.cfg");
						prop.load(in);
						in.close();
					} catch (IOException e) {
						Logger.e("not find ok_config.cfg file on assets dir !");
						e.printStackTrace();
					}
					
					try{
						signKey = prop.getProperty("sign.key");	
					}catch(Exception e){
						Logger.e("Exception: not find sign.key  on ok_config.cfg file !");
					}
					
					// Fields are joined with no separators in a fixed order; e.g. uid "u1", server
					// "s2", game "g3", key "k" gives "u1s2g3k" for hashing.
					String temp = User.channelUserId + User.serverId
							+ User.gameId + signKey;
					String sign = Helper.MD5.getMD5(temp);
					JSONObject subJson = new JSONObject();
					subJson.put("gameid", User.gameId);
					subJson.put("uid", User.channelUserId);
					subJson.put("gatewayId", User.serverId);
					subJson.put("sign", sign);
					byte[] tmp = null;
					try {
						tmp = subJson.toString().getBytes("utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// Base64.DEFAULT wraps lines and adds a trailing newline; URL-encoding in the
					// next step escapes those characters in the form body.
					String base_subJson = Base64.encodeToString(tmp, Base64.DEFAULT);
					Logger.d("subJson=" + subJson);
					// The form body carries a single field, data, holding the URL-encoded Base64 of
					// the UTF-8 JSON.
					String outputStr = "data=" + URLEncoder.encode(base_subJson, "UTF-8");
					dos.write(outputStr.getBytes("utf-8"));
					dos.flush();
					responseCode = conn.getResponseCode();
					Logger.i("The responseCode is: " + responseCode);
					// The listener gets the reply only on HTTP 200. Any other status ends silently
					// without a callback; an exception is answered with code -1.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						is = conn.getInputStream();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						buffer = new byte[1024];
						int len = 0;
						// read returns -1 at end of stream, which ends the loop; with a 1024-byte
						// buffer it never returns 0.
						while ((len = is.read(buffer)) > 0) {
							bos.write(buffer, 0, len);
						}
						byte[] bytes = bos.toByteArray();
						result = new String(bytes, "utf-8");
						Logger.d("result=" + result);
						fbSelectListener.onSelect(result);
					}
					conn.disconnect();
					if (is != null) {
						is.close();
					}
					dos.close();
				} catch (Exception e) {
					e.printStackTrace();
					// JSONObject.quote escapes the exception text, so the error reply is still
					// valid JSON with code -1.
					fbSelectListener.onSelect("{\"code\":-1,\"msg\":" + JSONObject.quote(e.toString()) + "}");
				} finally {
					// Runs even after an exception, so the connection is released whichever path
					// was taken.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();

	}
	/**
	 * 数据上报
	 * 
	 * @param activity
	 * @param type
	 */
	public void submitData(final Activity activity, final String type) {
		// Same request shape as selectStates, but sent to "sub_url" with the type added. The reply
		// is only logged, and errors are only printed; the caller gets no callback.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url;
					String result;
					int responseCode;
					byte[] buffer;
					String sub_url = Helper.getPrePayUrl(activity, "sub_url");
					Logger.i("submitData URL : " + sub_url);
					url = new URL(sub_url);
					conn = (HttpURLConnection) url
							.openConnection();
					InputStream is = null;
					conn.setReadTimeout(10000);
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded;charset=utf-8");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					DataOutputStream dos = new DataOutputStream(
							conn.getOutputStream());
					// Load config from assets.
					Properties prop = new Properties();
					String signKey = "";
					try {
						InputStream in = activity.getAssets().open("ok_config.cfg");
						prop.load(in);
						in.close();
					} catch (IOException e) {
						Logger.e("not find ok_config.cfg file on assets dir !");
						e.printStackTrace();
					}
					
					try{
						signKey = prop.getProperty("sign.key");	
					}catch(Exception e){
						Logger.e("Exception: not find sign.key  on ok_config.cfg file !");
					}
					// Here type sits between uid and server; e.g. "u1" + "share" + "s2" + "g3" +
					// "k" gives "u1shares2g3k".
					String temp = User.channelUserId + type + User.serverId
							+ User.gameId + signKey;
					String sign = Helper.MD5.getMD5(temp);
					JSONObject subJson = new JSONObject();
					subJson.put("gameid", User.gameId);
					subJson.put("uid", User.channelUserId);
					subJson.put("type", type);
					subJson.put("gatewayId", User.serverId);
					subJson.put("sign", sign);
					byte[] tmp = null;
					try {
						tmp = subJson.toString().getBytes("utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					String base_subJson = Base64.encodeToString(tmp, Base64.DEFAULT);
					Logger.d("subJson=" + subJson);
					// The form body carries a single field, data, holding the URL-encoded Base64 of
					// the UTF-8 JSON.
					String outputStr = "data=" + URLEncoder.encode(base_subJson, "UTF-8");
					dos.write(outputStr.getBytes("utf-8"));
					dos.flush();
					responseCode = conn.getResponseCode();
					Logger.i("The responseCode is: " + responseCode);
					// The body is read only for logging; a non-200 status is logged and nothing
					// else happens.
					if (responseCode == HttpURLConnection.HTTP_OK) {
						is = conn.getInputStream();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						buffer = new byte[1024];
						int len = 0;
						while ((len = is.read(buffer)) > 0) {
							bos.write(buffer, 0, len);
						}
						byte[] bytes = bos.toByteArray();
						result = new String(bytes, "utf-8");
						Logger.d("result=" + result);
					}
					conn.disconnect();
					if (is != null) {
						is.close();
					}
					dos.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
		
	}

	// 非必要，游戏agent，委托activity的onStart回调
	public void onStart(final Activity activity) {
		// Only logs; the SDKs are not told about onStart.
		Logger.d("onStart...");
	}

	// 非必要，游戏agent，委托activity的onStop回调
	public void onStop(final Activity activity) {
		Logger.d("onStop...");
	}

	public void onResume(final Activity activity) {
		// Forwards directly with no logging or error handling, unlike onDestory.
		LKPlatForm.onResume();
	}

	// 非必要，游戏agent，委托activity的onPause回调
	public void onPause(final Activity activity) {
		Logger.d("onPause...");
		LKPlatForm.onPause();
	}

	// 必要，游戏agent，委托activity的onDestory回调
	public void onDestory(final Activity activity) {
		Logger.d("onDestory...");
		// Both calls share one try, so if LKPlatForm.onDestroy throws, GooglePayMain is not
		// disposed.
		try {
			LKPlatForm.onDestroy();
			GooglePayMain.getInstance().dispose(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 必要，游戏agent，委托activity的onActivityResult回调
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i("handleActivityResult");
		// This call is outside the try, so an exception here propagates and FBClient never sees
		// the result. The requestCode parameter shadows the class constant.
		GooglePayMain.getInstance().onActivityResult(requestCode, resultCode, data);
		try {
			// FBClient errors are caught and printed, so they never reach the caller.
			FBClient.getInstance().onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nested callback type with one boolean method for back-key handling.
	 */
	public interface BackKeyListener {
		public boolean onBackKey();
	}
}
