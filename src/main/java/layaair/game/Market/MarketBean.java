/*
 * Bridges the game engine's platform interface to an account and payment SDK reached through
 * PluginInterface. Each LP_ call from the game becomes an SDK request, and each SDK listener
 * result goes back as a JSON string to LayaPlatformCallback through the inherited on...Finish
 * helpers. The activity must be supplied through attach first: init, login, logout and recharge
 * return early while it is null. Parameters arrive as JSON strings parsed into the shared json
 * field, with tempParam as scratch for numeric values, so each call overwrites what the previous
 * one left. Share, BBS, friends, desktop-icon and message calls go to the GameEngine runtime proxy
 * instead, and the lifecycle hooks and remaining LP_ methods only log.
 */
package layaair.game.Market;

import activity.MainActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.taltevel.helper.EventWrap;
import com.taltevel.helper.Listener;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.base.ActivityListener;
import com.taltevel.helper.base.SendMessage;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.InitInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.modle.EnterGameParams;
import com.taltevel.helper.modle.InitParams;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

import layaair.game.PlatformInterface.LayaPlatformCallback;
import layaair.game.PlatformInterface.LayaPlatformInterface;
import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketBean extends SendMessage implements LayaPlatformInterface
					,ActivityListener
{
	private final String TAG = "MarketBean";
	public Handler m_Handler = new Handler();
	/**
	 * Static, so every MarketBean instance sees the same activity; attach and detach set it for
	 * all of them.
	 */
	public static Activity mActivity = null;
	/**
	 * Starts empty and is sent as the userId of the friends-list request.
	 */
	public String mUserId = "";
	/**
	 * Holds whichever request JSON was parsed last; entry, login and recharge each replace it.
	 */
	private JSONObject json = null;
	/**
	 * Captured once at construction; the calls below use this reference, except LP_EnterPlatform,
	 * which fetches the instance again.
	 */
	PluginInterface mPluginInterface = PluginInterface.getInstance();
	EventWrap eventWrap = new EventWrap();


	/**
	 * Must run before LP_Init, LP_Login, LP_Logout or LP_Recharge, which skip their SDK call while
	 * mActivity is null.
	 */
	public void attach(Activity activity){
		mActivity = activity;
		Logger.d("MarketBean attach mActivity=" + mActivity);
	}

	/**
	 * After this, the methods that check mActivity log an error and return without calling the
	 * SDK.
	 */
	public void detach(){
		Logger.d("MarketBean detach.");
		mActivity = null;
	}
	public MarketBean()
	{
		
	}
	
	
	/**
	 * Reports the entered role to the SDK. The three numeric fields default to 0 when missing,
	 * empty or unparseable; for example roleLevel "12" becomes 12, while "abc" is logged and stays
	 * 0. A parse failure of the whole string is only printed, and nothing is reported.
	 */
	@Override
	public void LP_EnterPlatform(String jsonParam) {
		Logger.d("MarketBean LP_EnterPlatform. jsonParam=" + jsonParam);
		try {
			json = new JSONObject(jsonParam);
			int roleLevel = 0;
			// optString returns an empty string for a missing key, so the isEmpty check covers
			// both absent and blank values.
			tempParam = json.optString("roleLevel");
			if (!TextUtils.isEmpty(tempParam)){
				try {
					roleLevel = Integer.valueOf(tempParam);
				} catch (Exception e) {
					Logger.e("TALTEVELEnterGame roleLevel IntegerFormatException.");
				}
			}
			tempParam = json.optString("createRoleTime");
			long createRoleTime = 0;
			if (!TextUtils.isEmpty(tempParam)){
				try {
					createRoleTime = Long.valueOf(tempParam);
				} catch (Exception e) {
					Logger.e("TALTEVELEnterGame createRoleTime LongFormatException.");
				}
			}
			int vipLevel = 0;
			tempParam = json.optString("vipLevel");
			if (!TextUtils.isEmpty(tempParam)){
				try {
					vipLevel = Integer.valueOf(tempParam);
				} catch (Exception e) {
					Logger.e("TALTEVELEnterGame vipLevel IntegerFormatException.");
				}
			}

			EnterGameParams enterGameParams = new EnterGameParams(json.optString("userId"),
					json.optString("channelUserId"), json.optString("serverId"), json.optString("serverName"),
					json.optString("roleId"), json.optString("roleName"), roleLevel,
					createRoleTime, vipLevel);
			// The optional fields are set after construction; missing keys give empty strings
			// rather than null.
			enterGameParams.setRoleUnion(json.optString("roleUnion"));
			enterGameParams.setRoleBalance(json.optString("roleBalance"));
			enterGameParams.setRoleCareer(json.optString("roleCareer"));
			enterGameParams.setRoleGender(json.optString("roleFaction"));

			PluginInterface.getInstance().TALTEVELEnterGame(enterGameParams);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Init is reported to the engine with code 0 before the SDK is set up, so the game carries on
	 * even when mActivity is null and SDK init is skipped.
	 */
	@Override
	public void LP_Init(Context activity) {
		Logger.d("LP_Init MarketLaya init ok");
		LayaPlatformCallback.GetInstance().LP_InitCallback(0);
		Logger.d("LP_Init Callback success.");

		if (mActivity == null){
			Logger.e("MarketBean LP_Init mActivity is null.");
			return;
		}

		//初始化
		InitParams initParams = new InitParams(User.gameId);
		// The init listener also receives account-switch and logout events for the whole session,
		// so those are routed to the game from here.
		mPluginInterface.TALTEVELInit(mActivity, initParams, new Listener.InitListener() {
			//初始化失败
			@Override
			public void onInitFailed(String reason) {
			}

			//初始化成功
			@Override
			public void onInitSuccess(InitInfo data) {
			}

			//切换用户
			@Override
			public void onSwitchAccountSuccess(AuthInfo authInfo) {
				// A successful switch passes the SDK's auth data through as JSON.
				onSwitchAccountFinish(State.SUCCESS, authInfo.toJSONString(), LayaPlatformCallback.GetInstance());
			}

			// The reason is quoted into a JSON string value, e.g. reason timeout gives
			// {"reason":"timeout"}.
			@Override
			public void onSwitchAccountFailed(String reason) {
				//切换用户失败
				onSwitchAccountFinish(State.FAILED, String.format("{\"reason\":%s}", "\"" + reason + "\""), LayaPlatformCallback.GetInstance());
			}

			@Override
			public void onLogoutSuccess() {
				onLogoutFinish(State.SUCCESS, String.format("{\"reason\":%s}", "\"Logout success.\""), LayaPlatformCallback.GetInstance());

				// After reporting the logout, this runs a script in the game's JS runtime through
				// ConchJNI.
				ConchJNI.RunJS("Laya.__classmap['platLog.AdjustLog'].I.payValue(1)");
			}
		});
	}
	
	/**
	 * Unlike the other SDK calls, this one does not check mActivity before passing it on.
	 */
	@Override
	public void LP_LeavePlatform(String jsonParam) {
		Logger.d("MarketBean LP_LeavePlatform.");
		mPluginInterface.TALTEVELExit(mActivity, new Listener.ExitListener() {
			@Override
			public void onExitSuccess() {
				//退出成功
				onExitFinish(State.SUCCESS, String.format("{\"reason\":%s}", "\"Exit success.\""), LayaPlatformCallback.GetInstance());
			}

			@Override
			public void onExitCancel() {
				//取消退出
				onExitFinish(State.CANCEL, String.format("{\"reason\":%s}", "\"Exit cancel.\""), LayaPlatformCallback.GetInstance());
			}
		});
	}
	
	/**
	 * Hides the loading bar, records a one-time first-launch event, then starts the SDK login with
	 * a type chosen from loginType.
	 */
	@Override
	public void LP_Login(String jsonParam) {
		Logger.d("MarketBean LP_Login param = "+jsonParam);
		MainActivity.closeLoadingProgressBar();
		if (mActivity == null){
			Logger.e("MarketBean LP_Login mActivity is null.");
			return;
		}
		// The flag defaults to true, so the event below fires only on the
		// first login attempt after install. commit writes synchronously, which keeps a quick
		// second call from firing it again.
		SharedPreferences spf  = mActivity.getSharedPreferences("flags", Context.MODE_PRIVATE);
		boolean isFirst = spf.getBoolean("first_loading_complete", true);
		if (isFirst) {
			eventWrap.adjustEvent("ordiu4");
			spf.edit().putBoolean("first_loading_complete", false).commit();
		}

		// If jsonParam fails to parse, loginParams stays null and is passed to TALTEVELLogin
		// unchanged.
		LoginParams loginParams = null;
		try {
			json = new JSONObject(jsonParam);
			// QQ matches in any letter case, WX only in exact uppercase; anything else, including
			// a missing key, gives COMMON.
			String loginType = json.optString("loginType");
			if ("QQ".equalsIgnoreCase(loginType)){
				loginParams = new LoginParams(LoginParams.LoginType.QQ);
			}else if ("WX".equals(loginType)){
				loginParams = new LoginParams(LoginParams.LoginType.WX);
			}else {
				loginParams = new LoginParams(LoginParams.LoginType.COMMON);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mPluginInterface.TALTEVELLogin(mActivity, loginParams, new Listener.LoginListener() {
			@Override
			public void onloginFailed(String reason) {
				//登录失败
				onLoginFinish(State.FAILED, String.format("{\"reason\":%s}", "\"" + reason + "\""), LayaPlatformCallback.GetInstance());
			}

			@Override
			public void onLoginSuccess(AuthInfo authInfo) {
				// A separate flag from the one above: the first successful login sends one event,
				// and every later success sends the other.
				SharedPreferences spf  = mActivity.getSharedPreferences("flags", Context.MODE_PRIVATE);
				boolean isFirst = spf.getBoolean("first_login", true);
				if (isFirst) {
					eventWrap.adjustEvent("26c0kn");
					spf.edit().putBoolean("first_login", false).commit();
				}else
				{
					eventWrap.adjustEvent("8sm3nr");
				}
				//登录成功
				onLoginFinish(State.SUCCESS, authInfo.toJSONString(), LayaPlatformCallback.GetInstance());
			}

			@Override
			public void onLoginCancel() {
				//取消登录
				onLoginFinish(State.FAILED, String.format("{\"reason\":%s}", "\"Login cancel.\""), LayaPlatformCallback.GetInstance());
			}
		});
	}
	
	/**
	 * The raw jsonParam is forwarded to the SDK unparsed.
	 */
	@Override
	public void LP_Logout(String jsonParam) {
		Logger.d("MarketBean LP_Logout jsonParam= " + jsonParam);

		if (mActivity == null){
			Logger.e("MarketBean LP_Logout mActivity is null.");
			return;
		}

		mPluginInterface.TALTEVELLogout(mActivity, jsonParam, new Listener.LogoutListener() {
			@Override
			public void onLogoutSuccess() {
				onLogoutFinish(State.SUCCESS, String.format("{\"reason\":%s}", "\"Logout success.\""), LayaPlatformCallback.GetInstance());
			}
		});
	}
	
	@Override
	public void LP_OnDestroy() {
		Logger.d("MarketBean LP_OnDestroy.");
	}
	
	@Override
	public void LP_RefreshToken(String jsonParam) {
		Logger.d("MarketBean LP_RefreshToken jsonParam=" + jsonParam );
	}
	
	@Override
	public void LP_SwitchUser(String jsonParam) {
		Logger.d("MarketBean LP_SwitchUser jsonParam=" + jsonParam );
	}
	
	/**
	 * No market values are kept, so every key returns null.
	 */
	@Override
	public String LP_getMarketValue(String key) {
		Logger.d("MarketBean LP_getMarketValue arg0=" + key);
		return null;
	}
	/**
	 * Scratch string shared by LP_EnterPlatform and LP_Recharge for numeric fields read as text.
	 */
	private String tempParam = "";
	@Override
	public void LP_Recharge(String jsonParam) {
		Logger.d("MarketBean LP_Recharge param=" + jsonParam);
		if (mActivity == null){
			Logger.e("MarketBean LP_Recharge mActivity is null.");
			return;
		}
		// A malformed request is reported to the game as a payment failure, so the game always
		// gets a result for this case.
		try {
			json = new JSONObject(jsonParam);
		} catch (JSONException e1) {
			e1.printStackTrace();
			onPayFinish(State.FAILED, String.format("{\"reason\":%s}", "\"Pay params error.\""), LayaPlatformCallback.GetInstance());
			return;
		}

		// The six fields are passed as strings exactly as optString returns them, empty when
		// absent.
		PayParams payParams = new PayParams(json.optString("amount"),
				json.optString("customInfo"),
				json.optString("productName"),
				json.optString("productId"),
				json.optString("productDesc"),
				json.optString("goodsNum"));
		payParams.setNotifyUrl(json.optString("notifyUrl"));

		// payChannel is optional: "3" becomes setPayChannel(3), while any exception from parsing
		// or from setPayChannel is logged as a warning and the payment continues without a
		// channel.
		tempParam = json.optString("payChannel");
		if (!TextUtils.isEmpty(tempParam)){
			try {
				int payChannel = Integer.valueOf(tempParam);
				payParams.setPayChannel(payChannel);
			}catch (Exception e){
				Logger.w("TALTEVELPay payChannel IntegerFormatException or not find setPayChannel method.");
			}
		}

		// Each outcome maps to SUCCESS, FAILED or CANCEL; success forwards the SDK's pay info as
		// JSON.
		mPluginInterface.TALTEVELPay(mActivity, payParams, new Listener.PayListener() {
			@Override
			public void onPayFailed(String reason) {
				// 支付失败
				onPayFinish(State.FAILED, String.format("{\"reason\":%s}", "\"" + reason + "\""), LayaPlatformCallback.GetInstance());
			}

			@Override
			public void onPaySuccess(PayInfo payInfo) {
				// 支付成功
				onPayFinish(State.SUCCESS, payInfo.toJSONString(), LayaPlatformCallback.GetInstance());
			}

			@Override
			public void onPayCancel() {
				// 支付取消
				onPayFinish(State.CANCEL, String.format("{\"reason\":%s}", "\"Pay cancel.\""), LayaPlatformCallback.GetInstance());
			}
		});
	}
	
	@Override
	public void LP_authorize(String jsonParam) {
		Logger.d("MarketBean LP_authorize jsonParam=" + jsonParam );
	}
	
	@Override
	public void LP_buyProps(String jsonParam) {
		Logger.d("MarketBean LP_buyProps jsonParam=" + jsonParam );
	}
	
	/**
	 * Always reports 0.
	 */
	@Override
	public int LP_canSendToDesktop(String jsonParam) {
		Logger.d("MarketBean LP_canSendToDesktop jsonParam=" + jsonParam);
		return 0;
	}
	
	@Override
	public void LP_enterAccountMgr(String jsonParam) {
		Logger.d("MarketBean LP_enterAccountMgr jsonParam=" + jsonParam );

		// Passes the raw jsonParam and whatever mActivity holds, without a null check.
		mPluginInterface.TALTEVELUserCenter(mActivity, jsonParam);
	}
	
	/**
	 * Opens the BBS through the runtime proxy and converts its reply. If jsonParam does not parse,
	 * the error is only printed and no callback reaches the game.
	 */
	@Override
	public void LP_enterBBS(String jsonParam) {
		Logger.d("MarketBean LP_enterBBS param=" + jsonParam);

		try {
			JSONObject jsonObj = new JSONObject(jsonParam);
			ValueCallback<JSONObject> cb = new  ValueCallback<JSONObject>() {
				@Override
				public void onReceiveValue(JSONObject value) {
					Logger.d("MarketBean LP_enterBBS onReceiveValue value=" + value.toString());

					try {
						// A reply such as status "0" and msg "ok" becomes
						// {"result":0,"desc":"ok"}; a missing key instead gives result -1 with the
						// exception text.
						int nResult = Integer.parseInt(value.getString("status"));
						String sMsg = value.getString("msg");
						JSONObject objCallBack = new JSONObject();
						objCallBack.put("result", nResult);
						objCallBack.put("desc", sMsg);
						LayaPlatformCallback.GetInstance().LP_EnterBBSCallback(objCallBack.toString());
					} catch (JSONException e) {
						Logger.d("MarketBean LP_enterBBS error=" + e);

						JSONObject objCallBack = new JSONObject();
						try {
							objCallBack.put("result", -1);
							objCallBack.put("desc", e.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						LayaPlatformCallback.GetInstance().LP_EnterBBSCallback(objCallBack.toString());
					}
				}
			};
			GameEngine.getInstance().getRuntimeProxy().OpenBBS(jsonObj, cb);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void LP_enterFeedback(String jsonParam) {
		Logger.d("MarketBean LP_enterFeedback jsonParam=" + jsonParam );
	}
	
	@Override
	public void LP_enterInvite(String jsonParam) {
		Logger.d("MarketBean LP_enterInvite jsonParam=" + jsonParam );
	}
	
	/**
	 * Maps the game's share fields onto the runtime's names: link to gameUrl, title to gameName,
	 * imgsrc to gameIcon, plus desc. getString throws on any missing key, so nothing is shared and
	 * no callback is sent.
	 */
	@Override
	public void LP_enterShareAndFeed(String jsonParam) {
		Logger.d("MarketBean LP_enterShareAndFeed jsonParam=" + jsonParam );

		try {
			JSONObject outParam = new JSONObject(jsonParam);

			JSONObject desParam = new JSONObject();
			desParam.put("gameUrl", outParam.getString("link"));
			desParam.put("gameName", outParam.getString("title"));
			desParam.put("gameIcon", outParam.getString("imgsrc"));
			// Full screen is always requested for the shared page.
			desParam.put("isFullScreen", true);
			desParam.put("desc", outParam.getString("desc"));


			ValueCallback<JSONObject> cb = new ValueCallback<JSONObject>() {
				@Override
				public void onReceiveValue(JSONObject value) {
					Logger.d("MarketBean LP_enterShareAndFeed receiveValue=" + value);
					try {
						// On success the status goes under the key code; the error path below
						// reports result -1 instead.
						int nResult = Integer.parseInt(value.getString("status"));
						String sMsg = value.getString("msg");
						JSONObject objCallBack = new JSONObject();
						objCallBack.put("code", nResult);
						objCallBack.put("desc", sMsg);

						LayaPlatformCallback.GetInstance().LP_ShareAndFeedCallback(objCallBack.toString());

					} catch (JSONException e) {
						Log.d(TAG, "MarketBean LP_enterShareAndFeed error=" + e);

						JSONObject objCallBack = new JSONObject();
						try {
							objCallBack.put("result", -1);
							objCallBack.put("desc", e.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						LayaPlatformCallback.GetInstance().LP_ShareAndFeedCallback(objCallBack.toString());
					}
				}
			};
			GameEngine.getInstance().getRuntimeProxy().Share(desParam, cb);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the friends request from appid, the stored mUserId and an empty accessToken, then
	 * reports the reply.
	 */
	@Override
	public void LP_getGameFriends(String jsonParam) {
		Logger.d("MarketBean LP_getGameFriends jsonParam=" + jsonParam );

		try {
			JSONObject jsonObj = new JSONObject(jsonParam);
			JSONObject jsonObjParam = new JSONObject();
			jsonObjParam.put("gameId", jsonObj.getString("appid"));
			jsonObjParam.put("userId", mUserId);
			jsonObjParam.put("accessToken", "");

			ValueCallback<JSONObject> cb = new ValueCallback<JSONObject>() {
				@Override
				public void onReceiveValue(JSONObject value) {
					try {
						int	nResult = Integer.parseInt( value.getString("status") );
						String sMsg = value.getString("msg");
						JSONArray pFriends = value.getJSONArray("friends");
						String sFriendsList = pFriends.toString();
						Logger.d("MarketBean", "LP_getGameFriends callback msg=" + sMsg + ",result=" + nResult +
								",sFriendsList=" + sFriendsList);
						JSONObject objCallBack = new JSONObject();
						objCallBack.put("result", nResult);
						objCallBack.put("desc", sMsg);
						// The friends array is stored as its JSON text, so the game receives a
						// string to parse, not a nested array; on error it is an empty string.
						objCallBack.put("friendslist", sFriendsList);
						LayaPlatformCallback.GetInstance().LP_onGetGameFriendsCallback(objCallBack.toString());
					} catch (JSONException e) {
						Logger.d(">>>>LP_getGameFriends error=" + e);
						JSONObject objCallBack = new JSONObject();
						try {
							objCallBack.put("result", -1);
							objCallBack.put("desc", e.toString());
							objCallBack.put("friendslist", "");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						LayaPlatformCallback.GetInstance().LP_onGetGameFriendsCallback(objCallBack.toString());
					}
				}
			};

			GameEngine.getInstance().getRuntimeProxy().GetFriendsList(jsonObjParam, cb);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void LP_getUserInfo(String jsonParam) {
		Logger.d("MarketBean LP_getUserInfo arg0=" + jsonParam);
	}
	
	@Override
	public void LP_onCreate(Context activity) {
		Logger.d("MarketBean LP_onCreate context=" + activity);
	}
	
	@Override
	public Boolean LP_onExit(String jsonParam) {
		Logger.d("MarketBean LP_onExit jsonParam=" + jsonParam);
		return null;
	}
	
	@Override
	public void LP_onGameEvent(String jsonParam) {
		Logger.d("MarketBean LP_onGameEvent jsonParam=" + jsonParam);
	}

	@Override
	public void LP_onPause(String jsonParam) {
		Logger.d("MarketBean LP_onPause jsonParam=" + jsonParam);
	}
	
	@Override
	public void LP_onResume(Context activity) {
		Logger.d("MarketBean LP_onResume context=" + activity);
	}
	
	@Override
	public void LP_openTopicCircle(String jsonParam) {
		Logger.d("MarketBean LP_openTopicCircle jsonParam=" + jsonParam );
	}
	
	/**
	 * The runtime's reply is passed to the game unchanged, with no status conversion.
	 */
	@Override
	public void LP_sendMessageToPlatform(String jsonParam) {
		Logger.d("MarketBean LP_sendMessageToPlatform jsonParam=" + jsonParam );
		try {
			JSONObject jsonObj = new JSONObject(jsonParam);

			ValueCallback<JSONObject> cb = new  ValueCallback<JSONObject>() {
				@Override
				public void onReceiveValue(JSONObject value) {
					LayaPlatformCallback.GetInstance().LP_SendMessageToPlatformCallback(value.toString());
				}
			};
			GameEngine.getInstance().getRuntimeProxy().SendMessageToPlatform(jsonObj, cb);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests a home-screen icon from the runtime: pageUrl, title and imageUrl are required, and
	 * orientation defaults to landscape when absent.
	 */
	@Override
	public void LP_sendToDesktop(String jsonParam) {
		Logger.d("MarketBean LP_sendToDesktop jsonParam = " + jsonParam);

		try{
			JSONObject outParam = new JSONObject(jsonParam);

			JSONObject desParam = new JSONObject();
			desParam.put("gameUrl", outParam.getString("pageUrl"));
			desParam.put("gameName", outParam.getString("title"));
			desParam.put("gameIcon", outParam.getString("imageUrl"));
			desParam.put("isFullScreen", true);
			String orientation = "landscape";
			if (outParam.has("orientation")){
				orientation = outParam.getString("orientation");
			}

			desParam.put("orientation", orientation);

			ValueCallback<JSONObject> cb = new ValueCallback<JSONObject>() {
				@Override
				public void onReceiveValue(JSONObject value) {
					Logger.d("LP_sendToDesktop receiveValue=" + value);
					try {
						int nResult = Integer.parseInt(value.getString("status"));
						String sMsg = value.getString("msg");
						Logger.d("LP_sendToDesktop callback msg" + sMsg + ", result=" + nResult);
						JSONObject objCallBack = new JSONObject();
						objCallBack.put("result", nResult);
						objCallBack.put("desc", sMsg);
						// Same result/desc shape as the BBS callback, with -1 and the exception
						// text when status or msg is missing.
						LayaPlatformCallback.GetInstance().LP_onSendToDesktopCallback(objCallBack.toString());
					} catch (JSONException e) {
						Logger.d("LP_sendToDesktop error =" + e);
						JSONObject objCallBack = new JSONObject();
						try {
							objCallBack.put("result", -1);
							objCallBack.put("desc", e.toString());
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						LayaPlatformCallback.GetInstance().LP_onSendToDesktopCallback(objCallBack.toString());
					}
				}
			};
			GameEngine.getInstance().getRuntimeProxy().PushIcon(desParam, cb);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void LP_setRechargeInfo(String jsonParam) {
		Logger.d("MarketBean LP_setRechargeInfo jsonParam=" + jsonParam );
	}
	
	@Override
	public void LP_getAvailableLoginType(String jsonParam) {
		Logger.d("MarketBean LP_getAvailableLoginType arg0=" + jsonParam );
	}
	
	@Override
	public void LP_setMarketValue(String key, String value) {
		Logger.d("MarketBean LP_setMarketValue arg0=" + key + ", arg1" +  value);
	}

	@Override
	public void LP_onStop(Context context) {
		Logger.d("MarketBean LP_onStop context=" + context);
	}

	@Override
	public void LP_onRestart(Context context) {
		Logger.d("MarketBean LP_onRestart context=" + context);
	}

	/**
	 * Activity results are logged only; nothing is forwarded to the SDK.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Logger.d("MarketBean onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode +
						", intent=" + intent);
	}

	@Override
	public void onNewIntent(Intent intent) {
		Logger.d("MarketBean onNewIntent intent=" + intent);
	}
}
