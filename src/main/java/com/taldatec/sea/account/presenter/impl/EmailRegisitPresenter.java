/*
 * Registers an email account and logs it in by posting RSA-encrypted fields to the account server,
 * then mapping the server's numeric result codes onto the view. Both methods follow the same path:
 * encrypt the fields, build a form POST, then parse the JSON reply, where result 1 means success.
 * On success, a UserInfo of type TYPE_LK, marked as email-bound and holding the account and
 * password passed in, is written to the database on a background executor. The view is told of the
 * success at once. Each listed failure code becomes a failed callback carrying that code and a
 * fixed message.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.IEmailRegistPresenter;
import com.taldatec.sea.account.view.IEmailRegistView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailRegisitPresenter implements IEmailRegistPresenter {

    /**
     * View that receives the outcome callbacks from both requests; it is dereferenced in every
     * network callback, so it must not be null.
     */
    IEmailRegistView mRegistView;
    public EmailRegisitPresenter(IEmailRegistView registView) {
        this.mRegistView = registView;
    }

    /**
     * Encrypts the game id as key and the password as pwd, then posts them with the account, code
     * and id. On result 1 with complete reply fields, it saves the user and reports the returned
     * account and token.
     */
    @Override
    public void regisistInfo(Context context, String passport, String verificationCode, String pasword, String id) {
        // The game id is sent twice: once in clear as gameId, and once encrypted as key.
        String gameId = AppEnviroment.getInstance().getGameId();
        Log.i("LKSEA","gameId:"+gameId);
        // If encryption throws below, the exception is only logged, key and pwd keep these initial
        // values, and the request is still sent.
        String key = "", pwd = "", token = "";
        try {
            key = RSAUtil.encryptByPublicKeyForSpilt(gameId.getBytes());
            pwd = RSAUtil.encryptByPublicKeyForSpilt(pasword.getBytes());
            Logger.i("key:" + key);
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("注册地址：" + Contants.REGISIT_USER_URL);
            // Form POST to the registration URL; type is always sent as "7", and id is passed
            // through unchanged from the caller.
            OkHttpUtils.post().url(Contants.REGISIT_USER_URL)
                    .addParams("passportName", passport)
                    .addParams("token", token)
                    .addParams("password", pwd)
                    .addParams("type", "7")
                    .addParams("gameId", gameId)
                    .addParams("id", id)
                    .addParams("key", key)
                    .addParams("verificationCode",verificationCode)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mRegistView.onErrorMessage(e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                Log.i("LKSEA", "result：" + obj.optString("result"));
                                // optString renders a JSON number or string as text, so result 1
                                // and "1" both reach case 1. A missing or non-numeric result makes
                                // Integer.valueOf throw NumberFormatException, which is caught
                                // below as code -1.
                                switch (Integer.valueOf(obj.optString("result"))) {
                                    case 1:
                                        // getJSONObject throws JSONException if data or data.info
                                        // is absent, so a result-1 reply without them ends as
                                        // onRegisitFailed(-1, ...).
                                        JSONObject data = obj.getJSONObject("data");
                                        JSONObject info = data.getJSONObject("info");
                                        String account = info.optString("passportName");
                                        String password = info.optString("password");
                                        String sessionId = data.optString("token");
                                        // Success needs the token, the returned passportName and
                                        // the returned password all non-empty. Otherwise
                                        // onRegisitError receives the returned account and
                                        // password.
                                        if (!sessionId.equals("") && !account.equals("") && !password.equals("")) {
                                            UserInfo user = new UserInfo();
                                            // The stored record uses the caller's passport and
                                            // password, not the values echoed back in info.
                                            user.setAccount(passport);
                                            user.setPassword(pasword);
                                            user.setType(UserInfo.Type.TYPE_LK);
                                            user.setBindEmail(UserInfo.BindState.STATE_BINDED_EMAIL);
                                            // Stored in whole seconds: for example, 5999 ms
                                            // becomes 5 by integer division.
                                            user.setLastLoginTime(System.currentTimeMillis() / 1000);
                                            // The database write runs on the shared executor, so
                                            // the view callback below does not wait for it. The
                                            // view may hear of success before the user row is
                                            // saved.
                                            ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DBUtil.getInstance(context).saveUser(user);
                                                }
                                            });
                                            // Reports the account returned by the server together
                                            // with the token from data.
                                            mRegistView.onRegisitSuccess(account, sessionId);
                                        } else {
                                            mRegistView.onRegisitError(account, password);
                                        }
                                        break;
                                    // Each failure code maps to onRegisitFailed with the same code
                                    // and a fixed message.
                                    case -100:
                                        mRegistView.onRegisitFailed(-100, "传入的参数不符合规则");
                                        break;
                                    case -101:
                                        mRegistView.onRegisitFailed(-101, "key值验证失败");
                                        break;
                                    case -102:
                                        mRegistView.onRegisitFailed(-102, "账号邮箱规则错误");
                                        break;
                                    case -105:
                                        mRegistView.onRegisitFailed(-105, "密码解密失败");
                                        break;
                                    case -107:
                                        mRegistView.onRegisitFailed(-107, "不存在该类型的该账号的验证码");
                                        break;
                                    case -108:
                                        mRegistView.onRegisitFailed(-108, "验证码失效");
                                        break;
                                    case -109:
                                        mRegistView.onRegisitFailed(-109, "验证码不正确");
                                        break;
                                    case -200:
                                        mRegistView.onRegisitFailed(-200, "未知错误");
                                        break;
                                    case -222:
                                        mRegistView.onRegisitFailed(-222, "系统错误");
                                        break;
                                    case -1100:
                                        mRegistView.onRegisitFailed(-1100, "用户已经注销");
                                        break;
                                    case -1202:
                                        mRegistView.onRegisitFailed(-1202, "该用户为不合法用户不可注册");
                                        break;
                                    case -1203:
                                        mRegistView.onRegisitFailed(-1203, "用户IP转换异常");
                                        break;
                                    case -1407:
                                        mRegistView.onRegisitFailed(-1407, "用户已经被注册");
                                        break;
                                    case -9527:
                                        mRegistView.onRegisitFailed(-9527, "第三方登录获取uid异常");
                                        break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mRegistView.onRegisitFailed(-1, e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.i("注册信息：" + e.toString());
        }
    }

    /**
     * Logs in a just-registered account. It encrypts the password as pwd and the passport as key,
     * and on result 1 saves the user and reports the passport and token.
     */
    @Override
    public void regisitLogin(Context context, String passport, String password) {
        // Here key is the encrypted passport, not the game id, and neither gameId nor token is
        // sent; an encryption failure again leaves the initial values in place.
        String key = "", pwd = "";
        try {
            pwd = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());
            key = RSAUtil.encryptByPublicKeyForSpilt(passport.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("注册登录地址：" + Contants.LKACCOUNT_LOGIN_URL);
            // Form POST to the login URL with type "7", the plain passport, and the encrypted
            // password and key.
            OkHttpUtils.post().url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName", passport)
                    .addParams("password", pwd)
                    .addParams("type", "7")
                    .addParams("key", key)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mRegistView.onErrorMessage(e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                Log.i("LKSEA", "注册用户登录得到的结果：" + obj.optString("result"));
                                // Parsed the same way as the registration reply: a missing or
                                // non-numeric result falls to the catch as code -1.
                                switch (Integer.valueOf(obj.optString("result"))) {
                                    case 1:
                                        // On success, data is read directly as the token string
                                        // rather than as an object holding info.
                                        String token = obj.optString("data");
                                        // No field checks apply here: any result 1 builds the
                                        // record from the caller's passport and password, with the
                                        // same type, binding state and seconds timestamp as
                                        // registration.
                                        UserInfo user = new UserInfo();
                                        user.setAccount(passport);
                                        user.setPassword(password);
                                        user.setType(UserInfo.Type.TYPE_LK);
                                        user.setBindEmail(UserInfo.BindState.STATE_BINDED_EMAIL);
                                        user.setLastLoginTime(System.currentTimeMillis() / 1000);
                                        // Saved on the executor as in registration, so
                                        // onRegisitLoginSuccess is called before the write
                                        // completes.
                                        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                DBUtil.getInstance(context).saveUser(user);
                                            }
                                        });
                                        mRegistView.onRegisitLoginSuccess(passport, token);
                                        break;
                                    // Login failures use their own code set, including -1201 for a
                                    // user that does not exist and -1402 for a wrong password, and
                                    // are sent to onRegisitLoginFailed.
                                    case -100:
                                        mRegistView.onRegisitLoginFailed(-100, "传入的参数不符合规则");
                                        break;
                                    case -101:
                                        mRegistView.onRegisitLoginFailed(-101, "key值验证失败");
                                        break;
                                    case -105:
                                        mRegistView.onRegisitLoginFailed(-105, "密码解密失败");
                                        break;
                                    case -200:
                                        mRegistView.onRegisitLoginFailed(-200, "未知错误");
                                        break;
                                    case -222:
                                        mRegistView.onRegisitLoginFailed(-222, "系统错误");
                                        break;
                                    case -1100:
                                        mRegistView.onRegisitLoginFailed(-1100, "账号已注销");
                                        break;
                                    case -1201:
                                        mRegistView.onRegisitLoginFailed(-1201, "用户不存在");
                                        break;
                                    case -1402:
                                        mRegistView.onRegisitLoginFailed(-1402, "用户密码不正确");
                                        break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mRegistView.onRegisitLoginFailed(-1, e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.i("注册登录:" + e.toString());
        }
    }
}
