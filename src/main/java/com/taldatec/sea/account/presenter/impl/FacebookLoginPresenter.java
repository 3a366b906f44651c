/*
 * Runs the Facebook sign-in flow in two server steps and reports every outcome to the
 * ILoginMainView passed to the constructor. facebookLogin starts the Facebook SDK sign-in. A
 * successful sign-in with a uid and token calls thirdRegister, which posts to the registration
 * URL. When registration succeeds, or reports the account as already registered (-1407),
 * thirdRegister passes the credentials the server returned to thirdLogin. thirdLogin posts them to
 * the login URL, and on success stores the user locally and calls onLoginSuccess. Both requests
 * are asynchronous, so each step starts only from the previous step's callback.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.taldatec.sea.account.base.BaseActivity;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.IFacebookLoginPresenter;
import com.taldatec.sea.account.view.ILoginMainView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.lk.sdk.facebook.FBClient;
import com.lk.sdk.facebook.listener.FBSignListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginPresenter implements IFacebookLoginPresenter {
    private static final String TAG = "LKSEA";

    /**
     * Receives every success, failure and network-error callback from both requests; it is set
     * once in the constructor and never replaced.
     */
    ILoginMainView mLoginMainView;

    public FacebookLoginPresenter(ILoginMainView mLoginMainView) {
        this.mLoginMainView = mLoginMainView;
    }

    /**
     * Final step of the flow: posts the account, with RSA-encrypted fields, to the login URL. The
     * response decides between onLoginSuccess and onLoginFailed. userInfo is stored only when the
     * server answers 1.
     */
    private void thirdLogin(final Context context, final String account, final String password, String type, final UserInfo userInfo) {

        // If encryption throws, the exception is only logged and the request still goes out with
        // these empty strings.
        String key = "", pwd = "";
        try {
            key = RSAUtil.encryptByPublicKeyForSpilt(account.getBytes());
            pwd = RSAUtil.encryptByPublicKeyForSpilt("examplecorp".getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }

        try {
            Logger.i("第三方登录地址：" + Contants.LKACCOUNT_LOGIN_URL);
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
                            // A transport failure is reported with code -1, and the request id
                            // converted to text as the message.
                            mLoginMainView.onLoginFailed(-1, id + "");
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            Logger.i("第三方登录返回数据=" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt returns 0 when "result" is missing or not a number, so
                                // such a body falls to the default branch and reports
                                // onLoginFailed(0, "Login failed").
                                int result = jsonObject.optInt("result");
                                Logger.i("result:"+result);

                                // Error codes are logged and then reported as a failure (except -100)
                                switch (result) {
                                    case 1:
                                        String data = jsonObject.optString("data");
                                        // Stored in whole seconds, e.g. 1700000000123 ms becomes
                                        // 1700000000.
                                        userInfo.setLastLoginTime(System.currentTimeMillis() / 1000);

                                        // The save runs on the shared executor, and onLoginSuccess
                                        // is called right after scheduling it, so the view can be
                                        // told of success before the row is written.
                                        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                DBUtil.getInstance(context).saveUser(userInfo);
                                            }
                                        });

                                        mLoginMainView.onLoginSuccess(account, data);

                                        break;
                                    case -100:
                                        Log.i(TAG, "-100:传入的参数不符合规则");
                                        break;
                                    // Cases from here on have no break, so each one logs its own
                                    // line and every line below it before the default reports
                                    // failure. For example, -1100 logs the -1100, -1201 and -1402
                                    // lines, then calls onLoginFailed(-1100, "Login failed").
                                    case -101:
                                        Log.i(TAG, "-101:传入的参数不符合规则");
                                    case -105:
                                        Log.i(TAG, "-105:密码解密失败");
                                    case -200:
                                        Log.i(TAG, "-200:未知错误");
                                    case -222:
                                        Log.i(TAG, "-222:系统错误");
                                    case -1100:
                                        Log.i(TAG, "-1100:账号已注销");
                                    case -1201:
                                        Log.i(TAG, "-1201:用户不存在");
                                    case -1402:
                                        Log.i(TAG, "-1402:用户密码不正确");
                                    default:
                                        mLoginMainView.onLoginFailed(result, "Login failed");
                                        break;

                                }

                            } catch (JSONException e) {
                                Logger.i(e.toString());
                                // A body that is not valid JSON is reported as code -1 with the
                                // exception text.
                                mLoginMainView.onLoginFailed(-1, e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.i("第三方登录：" + e.toString());
        }
    }

    @Override
    public void facebookLogin(final BaseActivity activity) {
        FBClient.getInstance().init(activity);
        FBClient.getInstance().signInWithMeInfo(new FBSignListener() {
            @Override
            public void onSignFailed() {
                Logger.i("onSignFailed");
                mLoginMainView.onLoginFailed(-1, "Facebook onSignFailed");
            }

            @Override
            public void onSignSuccess(String uid, String token) {
                Logger.i("onSignSuccess:" + uid);
            }

            @Override
            public void onSignSuccess(String uid, String token, String info) {
                Log.i(TAG, "onSignSuccess:" + uid + ":" + info);
                // Both uid and token must be non-empty; otherwise the flow stops with
                // onLoginFailed(-1, "token is null").
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
                    try {
                        // 11 is sent as the "type" form field of the registration request.
                        thirdRegister(activity, uid, token, 11);
                    } catch (Exception e) {
                        Logger.i(e.toString());
                    }
                } else {
                    mLoginMainView.onLoginFailed(-1, "token is null");
                }
            }
        });
    }

    /**
     * Posts the Facebook uid and token, together with device and game identifiers, to the
     * registration URL. On code 1 or -1407 it builds a Facebook-type UserInfo with email unbound
     * from the returned data and continues in thirdLogin.
     */
    private void thirdRegister(final Context context, final String uid, final String thirdToken, int registerType) throws Exception {
        // The device identifier from AppEnviroment is sent as the "id" field.
        final String id = AppEnviroment.getInstance().getIMEI(context);
        String gameId = AppEnviroment.getInstance().getGameId();
        String verificationCode = "";
        String keyValue = "";
        try {
            // The key field is the encrypted game id; it stays empty if encryption throws.
            keyValue = RSAUtil.encryptByPublicKeyForSpilt(gameId.getBytes());
            Logger.d("key:" + keyValue);
        } catch (Exception e) {
            Logger.i(e.toString());
        }

        try {
            Logger.d("第三方注册地址：" + Contants.REGISIT_USER_URL);
            OkHttpUtils
                    .post()
                    .url(Contants.REGISIT_USER_URL)
                    .addParams("passportName", uid)
                    .addParams("token", thirdToken)
                    .addParams("password", RSAUtil.encryptByPublicKeyForSpilt("examplecorp".getBytes()))
                    .addParams("type", "" + registerType)
                    .addParams("gameId", AppEnviroment.getInstance().getGameId())
                    .addParams("id", id)
                    .addParams("key", keyValue)
                    .addParams("verificationCode", verificationCode)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Unlike thirdLogin, a transport failure here goes to onNetWorkError
                            // rather than onLoginFailed.
                            mLoginMainView.onNetWorkError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i(TAG, "第三方注册得到的数据：" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // The result is read as a string and converted by Integer.valueOf.
                                // A missing field gives "", which throws NumberFormatException and
                                // is reported as -1 by the catch below.
                                String result = jsonObject.optString("result");
                                // Error codes are logged and then reported as a failure
                                switch (Integer.valueOf(result)) {
                                    case 1:
                                        // getJSONObject throws JSONException if "data" or "info"
                                        // is absent, which ends in onLoginFailed(-1, ...).
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        JSONObject info = data.getJSONObject("info");
                                        String passportName = info.optString("passportName");
                                        String password = info.optString("password");
                                        String token = data.optString("token");
                                        String type = data.optString("type");

                                        UserInfo userInfo = new UserInfo();
                                        userInfo.setAccount(passportName);
                                        userInfo.setPassword(password);
                                        userInfo.setType(UserInfo.Type.TYPE_FB);
                                        userInfo.setBindEmail(UserInfo.BindState.STATE_UNBIND_EMAIL);
                                        // The server-issued passportName, password and type are
                                        // used for the login call, so the stored account is the
                                        // server's, not the Facebook uid.
                                        thirdLogin(context, passportName, password, type, userInfo);
                                        break;
                                    // These cases fall through up to -9527. For example, -108 logs
                                    // the -108 line and each line down to -9527, then calls
                                    // onLoginFailed(-108, "login failed"); code 0 logs all of
                                    // them.
                                    case 0:
                                        Log.i(TAG, "0:注册出错");
                                    case -1:
                                        Log.i(TAG, "-1:注册失败");
                                    case -100:
                                        Log.i(TAG, "-100:传入的参数不符合规则");
                                    case -101:
                                        Log.i(TAG, "-101:key值验证失败");
                                    case -102:
                                        Log.i(TAG, "-102:账号邮箱规则错误");
                                    case -105:
                                        Log.i(TAG, "-105:密码解密失败");
                                    case -107:
                                        Log.i(TAG, "-107:不存在该类型的该账号的验证码");
                                    case -108:
                                        Log.i(TAG, "-108:验证码失效");
                                    case -109:
                                        Log.i(TAG, "-109:验证码不正确");
                                    case -200:
                                        Log.i(TAG, "-200:未知错误");
                                    case -222:
                                        Log.i(TAG, "-222:系统错误");
                                    case -1100:
                                        Log.i(TAG, "-1100:用户已经注销");
                                    case -1202:
                                        Log.i(TAG, "-1202:该用户为不合法用户不可注册");
                                    case -1203:
                                        Log.i(TAG, "-1203:用户IP转换异常");
                                    case -9527:
                                        Log.i(TAG, "-9527:第三方登录获取uid异常");
                                        mLoginMainView.onLoginFailed(Integer.valueOf(result), "login failed");
                                        break;
                                    // An already registered account is not a failure: the same
                                    // data/info fields are read and used to log in directly.
                                    case -1407:
                                        Logger.i("Facebook登录时，该用户已经被注册");
                                        JSONObject data2 = jsonObject.getJSONObject("data");
                                        JSONObject info2 = data2.getJSONObject("info");
                                        String account = info2.optString("passportName");
                                        String accountPwd = info2.optString("password");
                                        String loginType = data2.optString("type");
                                        UserInfo userInfo2 = new UserInfo();
                                        userInfo2.setAccount(account);
                                        userInfo2.setPassword(accountPwd);
                                        userInfo2.setType(UserInfo.Type.TYPE_FB);
                                        userInfo2.setBindEmail(UserInfo.BindState.STATE_UNBIND_EMAIL);
                                        thirdLogin(context, account, accountPwd, loginType, userInfo2);
                                        break;
                                    default:
                                        // Codes not listed above report failure without a log
                                        // line.
                                        mLoginMainView.onLoginFailed(Integer.valueOf(result), "login failed");
                                        break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mLoginMainView.onLoginFailed(-1, e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.d("第三方注册：" + e.toString());
        }
    }
}
