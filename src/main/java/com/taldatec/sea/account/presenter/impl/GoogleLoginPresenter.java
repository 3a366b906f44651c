/*
 * Signs a user in with Google, then turns that result into a session on the account server.
 * googleLogin starts the Google sign-in flow. On success, the Google account id and ID token go to
 * thirdRegister, which posts them to the registration endpoint. Either a success reply or an
 * already-registered reply returns server-side credentials, which thirdLogin posts to the login
 * endpoint. Only a successful login is saved to the local user database and reported through
 * onLoginSuccess. Server, network and parse failures along the chain end in onLoginFailed on the
 * same view.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.taldatec.sea.account.base.BaseActivity;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.IGoogleLoginPresenter;
import com.taldatec.sea.account.view.ILoginMainView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.taldatec.sea.platform.LKPlatForm;
import com.lk.google.auth.GoogleAuth;
import com.lk.google.auth.GoogleLoginListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state but the view. Each sign-in carries its activity, ids and tokens through final
 * parameters captured by the anonymous callbacks.
 */
public class GoogleLoginPresenter implements IGoogleLoginPresenter {

    /**
     * Receives the success and failure results of the whole sign-in, registration and login chain;
     * set once in the constructor.
     */
    ILoginMainView mLoginMainView;

    public GoogleLoginPresenter(ILoginMainView loginMainView) {
        mLoginMainView = loginMainView;
    }

    @Override
    public void googleLogin(final BaseActivity activity) {
        try {
            // A missing shared sign-in client is only logged here; the call below still runs and
            // is handed the null client.
            if (LKPlatForm.mGoogleSignInClient == null) {
                Logger.d("mGoogleSignInClient is null");
            }
            // The listener is the only way the sign-in result comes back. loginSuccess continues
            // to server registration, and LoginFailed reports code -1 with a fixed message.
            GoogleAuth.getInstance().gooleAuthLogin(activity, LKPlatForm.mGoogleSignInClient, new GoogleLoginListener() {
                @Override
                public void loginSuccess(GoogleSignInAccount acct) {
                    Logger.d("google登录成功");
                    // Both values are required: the id becomes the server passportName and the ID
                    // token is sent as the token parameter.
                    String idToken = acct.getIdToken();
                    String id = acct.getId();//第三方登录返回值
                    Logger.d("googleAuth" + ",id=" + id);
                    // TextUtils.isEmpty treats null as empty, so a null or empty token or id ends
                    // the chain with code -1 without contacting the server.
                    if (!TextUtils.isEmpty(idToken) && !TextUtils.isEmpty(id)) {
                        try {
                            // Type 10 is sent as the registration type and goes out as the text
                            // "10".
                            thirdRegister(activity, id, idToken, 10);
                        } catch (Exception e) {
                            // An exception thrown by thirdRegister is only printed; the view gets
                            // no callback for it.
                            e.printStackTrace();
                        }
                    } else {
                        mLoginMainView.onLoginFailed(-1, "token is null");
                    }
                }

                @Override
                public void LoginFailed(String msg) {
                    Logger.d("google登录失败");
                    Logger.i("onSignFailed");
                    mLoginMainView.onLoginFailed(-1, "onSignFailed");
                }
            });
        } catch (Exception e) {
            // Exceptions while starting the sign-in flow are printed and no callback reaches the
            // view.
            e.printStackTrace();
        }
    }

    /*
     * 第三方登录
     */
    private void thirdLogin(final Context context, final String account, final String password, final String type,UserInfo info) {

        // Both fields start empty, so if RSA encryption throws, the request is still sent with
        // empty key and password values instead of being abandoned.
        String key = "";
        String pwd = "";

        // Final copy so the response callback and the background save task can reach the caller's
        // UserInfo.
        final UserInfo userInfo =info;

        try {
            // key is the account name encrypted with the public key; the password field is a fixed
            // string encrypted the same way.
            key = RSAUtil.encryptByPublicKeyForSpilt(account.getBytes());
            pwd = RSAUtil.encryptByPublicKeyForSpilt("placeholder_password".getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("第三方登录地址：" + Contants.LKACCOUNT_LOGIN_URL);
            // Form POST to the login endpoint. The plain account goes as passportName next to its
            // encrypted copy in key, and type is passed through exactly as the registration reply
            // gave it.
            OkHttpUtils
                    .post()
                    .url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName", account)
                    .addParams("password", pwd)
                    .addParams("type", type)
                    .addParams("key", key)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport failures report the request id supplied by the HTTP
                            // library as the failure code.
                            mLoginMainView.onLoginFailed(id, e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.i("第三方登录已返回");
                            try {
                                JSONObject jobj = new JSONObject(response);
                                // optInt yields 0 when result is missing or not numeric, so such a
                                // reply reaches the default case and reports code 0.
                                int result= jobj.optInt("result");
                                Logger.i("result:" + result);
                                switch (result) {
                                    case 1:
                                        Log.i("LKSEA", "1:登录成功");
                                        String token = jobj.optString("data");
                                        // Stored in whole seconds since the epoch by integer
                                        // division, e.g. 12,345 ms gives 12.
                                        userInfo.setLastLoginTime(System.currentTimeMillis() / 1000);
                                        // The save runs on the shared executor, so onLoginSuccess
                                        // below can reach the view before the user row is written.
                                        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                DBUtil.getInstance(context).saveUser(userInfo);
                                            }
                                        });
                                        // The view gets the account name this method was called
                                        // with, and the reply's data field as the token.
                                        mLoginMainView.onLoginSuccess(account, token);
                                        break;
                                    // The listed error codes have no breaks and fall through to
                                    // the one onLoginFailed call under -1402. A matched code logs
                                    // its own line and every line after it before the failure is
                                    // reported.
                                    case -100:
                                        Log.i("LKSEA", "-100:传入的参数不符合规则");
                                    case -101:
                                        Log.i("LKSEA", "-101:key值验证失败");
                                    case -105:
                                        Log.i("LKSEA", "-105:密码解密失败");
                                    case -200:
                                        Log.i("LKSEA", "-200:未知错误");
                                    case -222:
                                        Log.i("LKSEA", "-222:系统错误");
                                    case -1100:
                                        Log.i("LKSEA", "-1100:账号已注销");
                                    case -1201:
                                        Log.i("LKSEA", "-1201:用户不存在");
                                    case -1402:
                                        Log.i("LKSEA", "-1402:用户密码不正确");
                                        mLoginMainView.onLoginFailed(result, "Login failed!");
                                        break;
                                    // Codes not listed report the same failure without a log line,
                                    // e.g. result -3 gives onLoginFailed(-3, "Login failed!").
                                    default:
                                        mLoginMainView.onLoginFailed(result, "Login failed!");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A body that is not a JSON object reports code -1 with the parse
                                // error text.
                                mLoginMainView.onLoginFailed(-1, e.toString());
                            }

                        }
                    });
        } catch (Exception e) {
            // Errors while building or sending the request are only logged; the view is not told.
            Logger.i("第三方登录:" + e.toString());
        }


    }

    /*
     * 第三方注册
     */
    private void thirdRegister(final Context context, final String id, final String token, final int type) throws Exception {
        // The device IMEI is sent as the id parameter.
        String imei = AppEnviroment.getInstance().getIMEI(context);
        String key = "";

        try {
            // key is the game id encrypted with the public key; if this throws, the empty key is
            // still sent.
            key = RSAUtil.encryptByPublicKeyForSpilt(AppEnviroment.getInstance().getGameId().getBytes());
            Logger.d("key:" + key);
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("第三方注册地址：" + Contants.REGISIT_USER_URL);
            // Registration POST carrying the Google account id as passportName, the ID token, a
            // fixed encrypted password, the type as text, the plain game id and an empty
            // verification code. The password is encrypted inline, so if that throws, the outer
            // catch runs and no request is sent.
            OkHttpUtils
                    .post()
                    .url(Contants.REGISIT_USER_URL)
                    .addParams("passportName", id)//第三方id
                    .addParams("token", token)//来自第三方登录返回的一串长的令牌
                    .addParams("password", RSAUtil.encryptByPublicKeyForSpilt("placeholder_password".getBytes()))
                    .addParams("type", type + "")
                    .addParams("gameId", AppEnviroment.getInstance().getGameId())
                    .addParams("id", imei)//设备号
                    .addParams("key", key)
                    .addParams("verificationCode", "")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mLoginMainView.onLoginFailed(id, e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.i("第三方注册已返回");
                            try {
                                JSONObject jobj = new JSONObject(response);
                                // result is read as text and parsed with Integer.valueOf. A
                                // missing result gives "", which throws NumberFormatException; it
                                // is caught below and reported as -1.
                                String result = jobj.optString("result");
                                switch (Integer.valueOf(result)) {
                                    case 1:
                                        // getJSONObject throws JSONException when data or info is
                                        // absent, so a success reply without them becomes a -1
                                        // failure.
                                        JSONObject data = jobj.getJSONObject("data");
                                        JSONObject info = data.getJSONObject("info");
                                        String accountName = info.optString("passportName");
                                        String accountPwd = info.optString("password");
                                        String tokenVal = data.optString("token");
                                        // The login type comes from the reply, not from the type
                                        // sent above, and is passed on to thirdLogin unchanged.
                                        String loginType = data.optString("type");
                                        // The record is marked as the Google type with unbound
                                        // email; the last login time is set only once login
                                        // succeeds.
                                        UserInfo userInfo = new UserInfo();
                                        userInfo.setAccount(accountName);
                                        userInfo.setPassword(accountPwd);
                                        userInfo.setType(UserInfo.Type.TYPE_GOOGLE);
                                        userInfo.setBindEmail(UserInfo.BindState.STATE_UNBIND_EMAIL);
                                        // Registration success does not notify the view; the chain
                                        // continues to login, and only that step reports the
                                        // outcome.
                                        thirdLogin(context,accountName, accountPwd,loginType, userInfo);
                                        break;
                                    // An already-registered reply has the same data/info shape, so
                                    // it takes the same path to login using the credentials the
                                    // server returned.
                                    case -1407:
                                        Logger.i("Google登录时，该用户已经被注册");
                                        JSONObject data1 = jobj.getJSONObject("data");
                                        JSONObject info1 = data1.getJSONObject("info");
                                        String accountName1 = info1.optString("passportName");
                                        String accountPwd1 = info1.optString("password");
                                        String loginType1 = data1.optString("type");
                                        UserInfo userInfo1 = new UserInfo();
                                        userInfo1.setAccount(accountName1);
                                        userInfo1.setPassword(accountPwd1);
                                        userInfo1.setType(UserInfo.Type.TYPE_GOOGLE);
                                        userInfo1.setBindEmail(UserInfo.BindState.STATE_UNBIND_EMAIL);
                                        thirdLogin(context,accountName1 ,accountPwd1, loginType1, userInfo1);
                                        break;
                                    // The listed failure codes have no breaks and fall through to
                                    // the shared onLoginFailed call under -9527.
                                    case 0:
                                        Log.i("LKSEA",  "注册出错");
                                    case -1:
                                        Log.i("LKSEA",  "注册失败");
                                    case -100:
                                        Log.i("LKSEA", "传入的参数不符合规则");
                                    case -101:
                                        Log.i("LKSEA", "key值验证失败");
                                    case -102:
                                        Log.i("LKSEA", "账号邮箱规则错误");
                                    case -105:
                                        Log.i("LKSEA", "密码解密失败");
                                    case -107:
                                        Log.i("LKSEA", "不存在该类型的该账号的验证码");
                                    case -108:
                                        Log.i("LKSEA", "不存在该类型的该账号的验证码");
                                    case -109:
                                        Log.i("LKSEA", "验证码不正确");
                                    case -200:
                                        Log.i("LKSEA", "未知错误");
                                    case -222:
                                        Log.i("LKSEA", "系统错误");
                                    case -1100:
                                        Log.i("LKSEA", "用户已经注销");
                                    case -1202:
                                        Log.i("LKSEA", "该用户为不合法用户不可注册");
                                    case -1203:
                                        Log.i("LKSEA", "用户IP转换异常");
                                    case -9527:
                                        Log.i("LKSEA", "第三方登录获取uid异常");
                                        mLoginMainView.onLoginFailed(Integer.valueOf(result), "regisit failed");
                                        break;
                                    default:
                                        // Codes not listed report the same failure, e.g. result
                                        // "-3" gives onLoginFailed(-3, "regisit failed").
                                        mLoginMainView.onLoginFailed(Integer.valueOf(result), "regisit failed");
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i((e.toString()));
                                // Malformed JSON, a missing data or info object, or a non-numeric
                                // result each end here with code -1.
                                mLoginMainView.onLoginFailed(-1, e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            // Errors before or during sending, including the inline password encryption, are only
            // logged.
            Logger.i("第三方注册：" + e.toString());
        }

    }
}
