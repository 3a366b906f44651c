/*
 * Handles guest accounts. touristRegisit asks the server to create a guest account for this device
 * and game, and touristLogin signs an existing guest in. Both send form POSTs through the HTTP
 * library, encrypt the key field with the RSA public key and parse a JSON reply whose numeric
 * result code selects the view callback. A registration that returns a token is saved to the local
 * user database and clears the "isTouristFirst" preference before the view is told. A registration
 * with an empty token hands the new credentials back through onTouristRegistError instead.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.taldatec.sea.account.base.BaseActivity;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.ILoginMainPresenter;
import com.taldatec.sea.account.view.ILoginMainView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.taldatec.sea.common.SharedPrefUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginMainPresenter implements ILoginMainPresenter {

    /**
     * Receives the results of both guest calls; set once in the constructor.
     */
    ILoginMainView mLoginMainView;


    public LoginMainPresenter(ILoginMainView loginMainView) {
        mLoginMainView = loginMainView;
    }


    @Override
    public void touristLogin(final Context context, final String account, String password) {
        // The password arrives Base64-encoded and is decoded to a String in the platform default
        // charset before encryption, e.g. "YWJj" becomes "abc". Invalid Base64 throws here,
        // outside any try block.
        byte[] pwd = Base64.decode(password, Base64.DEFAULT);
        password = new String(pwd);

        // Empty defaults mean a failed encryption still sends the request, with empty encrypted
        // fields.
        String key = "";
        String psw = "";

        try {
            // The decoded password and the account name are each encrypted with the public key;
            // the account's ciphertext is sent as key.
            psw = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());
            key = RSAUtil.encryptByPublicKeyForSpilt(account.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("游客登录地址：" + Contants.LKACCOUNT_LOGIN_URL);
            // Type "2" is the guest type, the same value touristRegisit registers with.
            OkHttpUtils
                    .post()
                    .url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName", account)
                    .addParams("password", psw)
                    .addParams("type", "2")
                    .addParams("key", key)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport failures go to onNetWorkError rather than to
                            // onLoginFailed.
                            mLoginMainView.onNetWorkError(e.toString());

                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("LKSEA", "游客注册成功后，直接登录已返回");
                            try {
                                JSONObject jobj = new JSONObject(response);
                                // A missing result gives "", which makes Integer.valueOf throw;
                                // the catch below reports it as -1.
                                String result = jobj.optString("result");
                                switch (Integer.valueOf(result)) {
                                    case 1:
                                        // On success the data field is the token itself; nothing
                                        // is written to the local database on this path.
                                        String token = jobj.optString("data");
                                        mLoginMainView.onLoginSuccess(account, token);
                                        break;
                                    // Each known code is passed to onLoginFailed unchanged with
                                    // its own fixed message.
                                    case -1100:
                                        mLoginMainView.onLoginFailed(-1100, "账号已注销");
                                        break;
                                    case -222:
                                        mLoginMainView.onLoginFailed(-222, "系统错误");
                                        break;
                                    case -200:
                                        mLoginMainView.onLoginFailed(-200, "未知错误");
                                        break;
                                    case -105:
                                        mLoginMainView.onLoginFailed(-105, "密码解密失败");
                                        break;
                                    case -101:
                                        mLoginMainView.onLoginFailed(-101, "key值验证失败");
                                        break;
                                    case -100:
                                        mLoginMainView.onLoginFailed(-100, "传入的参数不符合规则");
                                        break;
                                    case -1201:
                                        mLoginMainView.onLoginFailed(-1201, "用户不存在");
                                        break;
                                    case -1402:
                                        mLoginMainView.onLoginFailed(-1402, "用户密码不正确");
                                        break;
                                    default:
                                        // Other codes keep their value and get a generic message,
                                        // e.g. -3 gives onLoginFailed(-3, ...).
                                        mLoginMainView.onLoginFailed(Integer.valueOf(result), "登录失败");
                                        break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                // Malformed JSON or a non-numeric result reports -1 with the
                                // exception text.
                                mLoginMainView.onLoginFailed(-1, e.toString());
                            }

                        }
                    });
        } catch (Exception e) {
            Logger.i("游客登录:" + e.toString());
        }

    }

    @Override
    public void touristRegisit(final Context context) {
        // The game id is sent in plain text and, encrypted with the public key, as key; the device
        // IMEI is sent as id.
        String gameId = AppEnviroment.getInstance().getGameId();
        String imei = AppEnviroment.getInstance().getIMEI(context);
        String key = "";

        try {
            key = RSAUtil.encryptByPublicKeyForSpilt(gameId.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("游客注册地址：" + Contants.REGISIT_USER_URL);
            // passportName is a fixed literal, token and password are empty, and the type is guest
            // "2".
            OkHttpUtils
                    .post()
                    .url(Contants.REGISIT_USER_URL)
                    .addParams("passportName", "123456aaa")
                    .addParams("token","")
                    .addParams("password", "")
                    .addParams("type", "2")
                    .addParams("gameId", gameId)
                    .addParams("id", imei)
                    .addParams("key", key)
                    .addParams("verificationCode", "")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Logger.e(e.getMessage());
                            // Transport failures are logged and reported through onNetWorkError.
                            mLoginMainView.onNetWorkError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("LKSEA", "游客注册已返回");
                            try {
                                JSONObject jobj = new JSONObject(response);
                                // Parsed with Integer.valueOf below, so an absent result ("")
                                // throws and ends in the -1 failure.
                                String result = jobj.optString("result");
                                switch (Integer.valueOf(result)) {
                                    case 1:
                                        // getJSONObject throws when data or info is absent, which
                                        // reports onTouristRegistFailed(-1, ...).
                                        JSONObject data = jobj.getJSONObject("data");
                                        JSONObject info = data.getJSONObject("info");
                                        String accountName = info.optString("passportName");
                                        String accountPwd = info.optString("password");
                                        String token = data.optString("token");
                                        // optString returns "" for a missing token, so a reply
                                        // without a token also takes this branch. In that case
                                        // nothing is saved, and the view gets the new name and
                                        // password.
                                        if(token.equals("")){
                                            mLoginMainView.onTouristRegistError(accountName,accountPwd);
                                        }else{
                                            // The record is marked as a guest with unbound email
                                            // and the current time in whole seconds.
                                            UserInfo userInfo = new UserInfo();
                                            userInfo.setAccount(accountName);
                                            userInfo.setPassword(accountPwd);
                                            userInfo.setType(UserInfo.Type.TYPE_GUEST);
                                            userInfo.setBindEmail(UserInfo.BindState.STATE_UNBIND_EMAIL);
                                            userInfo.setLastLoginTime(System.currentTimeMillis() / 1000);
                                            // The save runs inline, before the preference write
                                            // and the success callback, so the user row exists
                                            // when the view is told.
                                            DBUtil.getInstance(context).saveUser(userInfo);
                                            // Writes false under "isTouristFirst" after the
                                            // account is stored.
                                            SharedPrefUtil.putBoolean(context, "isTouristFirst", false);
                                            mLoginMainView.onTouristRegistSuccess(accountName, token);
                                        }
                                        break;
                                    // Each known code is passed to onTouristRegistFailed unchanged
                                    // with its own fixed message.
                                    case -1100:
                                        mLoginMainView.onTouristRegistFailed(-1100, "用户已经注销");
                                        break;
                                    case -222:
                                        mLoginMainView.onTouristRegistFailed(-222, "系统错误");
                                        break;
                                    case -200:
                                        mLoginMainView.onTouristRegistFailed(-200, "未知错误");
                                        break;
                                    case -109:
                                        mLoginMainView.onTouristRegistFailed(-109, "验证码不正确");
                                        break;
                                    case -108:
                                        mLoginMainView.onTouristRegistFailed(-108, "验证码失效");
                                        break;
                                    case -107:
                                        mLoginMainView.onTouristRegistFailed(-107, "不存在该类型的该账号的验证码");
                                        break;
                                    case -105:
                                        mLoginMainView.onTouristRegistFailed(-105, "密码解密失败");
                                        break;
                                    case -102:
                                        mLoginMainView.onTouristRegistFailed(-102, "账号邮箱规则错误");
                                        break;
                                    case -101:
                                        mLoginMainView.onTouristRegistFailed(-101, "key值验证失败");
                                        break;
                                    case -100:
                                        mLoginMainView.onTouristRegistFailed(-100, "传入的参数不符合规则");
                                        break;
                                    case -9527:
                                        mLoginMainView.onTouristRegistFailed(-9527, "第三方登录获取uid异常");
                                        break;
                                    case -1407:
                                        mLoginMainView.onTouristRegistFailed(-1407, "用户已经被注册");
                                        break;
                                    case -1203:
                                        mLoginMainView.onTouristRegistFailed(-1203, "用户IP转换异常");
                                        break;
                                    case -1202:
                                        mLoginMainView.onTouristRegistFailed(-1202, "该用户为不合法用户不可注册");
                                        break;
                                    case 0:
                                        mLoginMainView.onTouristRegistFailed(0, "注册出错");
                                        break;
                                    case -1:
                                        mLoginMainView.onTouristRegistFailed(-1, "注册失败");
                                        break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                                // Malformed JSON, a missing data or info object, or a non-numeric
                                // result reports -1 with the exception text.
                                mLoginMainView.onTouristRegistFailed(-1, e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            // Errors while building or sending the request are only logged; the view is not told.
            Logger.i("第三方注册：" + e.toString());
        }

    }

    @Override
    public void facebookLogin(final BaseActivity activity) {
    }

    @Override
    public void googleLogin(final BaseActivity activity) {

    }
}
