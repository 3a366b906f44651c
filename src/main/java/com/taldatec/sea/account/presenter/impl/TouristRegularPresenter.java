/*
 * Converts the tourist account stored on the device into a regular account. onTouristRegular reads
 * the tourist record from the local database and posts its account name to the bind endpoint with
 * the chosen new account, the RSA-encrypted password, the verification code, the game id and the
 * value from AppEnviroment.getIMEI. It then maps the JSON result code to ITouristView callbacks.
 * On success, the tourist row is deleted and a new TYPE_LK record holding the plain password is
 * saved on the shared executor. onTouristRegularLogin then logs in with such a record and passes
 * the returned token to the view. Neither method blocks; outcomes arrive through the view from the
 * HTTP callbacks.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.ITouristRegularPresenter;
import com.taldatec.sea.account.view.ITouristView;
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

public class TouristRegularPresenter implements ITouristRegularPresenter {
    /**
     * Set once in the constructor, this view receives every result of both methods, so it must
     * still be usable when the replies arrive.
     */
    ITouristView mView;

    public TouristRegularPresenter(ITouristView view) {
        this.mView = view;
    }

    @Override
    public void onTouristRegular(final Context context, final String account, String pwd, String vertify) {

        // A tourist record must exist. If queryTouristUser returns null, the following getAccount
        // calls throw; both catches log the exception, so no request is sent and no callback
        // follows.
        UserInfo tourist = DBUtil.getInstance(context).queryTouristUser();
        String gameId = AppEnviroment.getInstance().getGameId();
        String imei = AppEnviroment.getInstance().getIMEI(context);
        String pwdEncrypt = "";
        String keyEncrypt = "";
        // The key is the encrypted old tourist account, not the new account; if encryption throws,
        // the empty strings are sent as they are.
        try {
            pwdEncrypt = RSAUtil.encryptByPublicKeyForSpilt(pwd.getBytes());
            keyEncrypt = RSAUtil.encryptByPublicKeyForSpilt(tourist.getAccount().getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        // Logs only whether a verification code was given, masking its value.
        Log.i("LKSEA", "地址参数验证码：" + (vertify == null ? "null" : "***"));
        try {
            Logger.i("游客转正地址：" + Contants.TOURIST_BIND_LK_URL);
            // oldPassport is sent in plain text and newPassport is the chosen account; type is
            // fixed at 7, the same value the login request uses.
            OkHttpUtils.post()
                    .url(Contants.TOURIST_BIND_LK_URL)
                    .addParams("oldPassport", tourist.getAccount())
                    .addParams("newPassport", account)
                    .addParams("password", pwdEncrypt)
                    .addParams("type", "7")
                    .addParams("verificationCode", vertify)
                    .addParams("gameId", gameId)
                    .addParams("id", imei)
                    .addParams("key", keyEncrypt)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.i("LKSEA", "转正回调的信息：" + e.toString());
                            // Network errors pass only the exception message, which may be null,
                            // to showErrorMessage.
                            mView.showErrorMessage(e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("LKSEA", "转正回调的信息：" + response);
                            try {
                                JSONObject json = new JSONObject(response);
                                String result = json.optString("result");
                                // A missing result makes Integer.valueOf("") throw and lands in
                                // the catch as code -1, while any integer not listed, such as 0,
                                // produces no callback.
                                switch (Integer.valueOf(result)) {
                                    case 1:
                                        // The new record keeps the plain pwd so it can be handed
                                        // to onTouristRegularLogin, which encrypts it again; the
                                        // login time is stored in whole seconds.
                                        final UserInfo user = new UserInfo();
                                        user.setAccount(account);
                                        user.setPassword(pwd);
                                        user.setType(UserInfo.Type.TYPE_LK);
                                        user.setBindEmail(UserInfo.BindState.STATE_BINDED_EMAIL);
                                        user.setLastLoginTime(System.currentTimeMillis() / 1000L);
                                        // Delete and save run in this order within one executor
                                        // task, so the tourist row is removed before the regular
                                        // account is stored; the view is notified without waiting
                                        // for either step.
                                        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                DBUtil.getInstance(context).deleteTourist();
                                                DBUtil.getInstance(context).saveUser(user);
                                            }
                                        });

                                        mView.onRegularSuccess(user);
                                        break;
                                    // Each failure reaches the view with its number and a fixed
                                    // message; note that -107 and -222 carry the same message
                                    // text.
                                    case -102:
                                        mView.onRegularFailed(-102, "账号邮箱规则错误");
                                        break;
                                    case -1407:
                                        mView.onRegularFailed(-1407, "用户已经被注册");
                                        break;
                                    case -1402:
                                        mView.onRegularFailed(-1402, "玩家原账号不存在");
                                        break;
                                    case -1100:
                                        mView.onRegularFailed(-1100, "用户已注销");
                                        break;
                                    case -101:
                                        mView.onRegularFailed(-101, "key值验证失败");
                                        break;
                                    case -109:
                                        mView.onRegularFailed(-109, "验证码不正确");
                                        break;
                                    case -108:
                                        mView.onRegularFailed(-108, "验证码失效");
                                        break;
                                    case -107:
                                        mView.onRegularFailed(-107, "系统错误");
                                        break;
                                    case -105:
                                        mView.onRegularFailed(-105, "密码解密失败");
                                        break;
                                    case -100:
                                        mView.onRegularFailed(-100, "传入的参数不符合规则");
                                        break;
                                    case -222:
                                        mView.onRegularFailed(-222, "系统错误");
                                        break;
                                    case -1406:
                                        mView.onRegularFailed(-1406, "不允许绑定");
                                        break;
                                    // -1 is also a server code here, so the view cannot tell this
                                    // bind failure from the parse failure below by code alone.
                                    case -1:
                                        mView.onRegularFailed(-1, "绑定失败");
                                        break;
                                    case -2:
                                        mView.onRegularFailed(-2, "记录绑定记录失败");
                                        break;
                                    case -111:
                                        mView.onRegularFailed(-111, "数据信息异常");
                                        break;
                                    case -113:
                                        mView.onRegularFailed(-113, "验证码查询异常");
                                        break;

                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mView.onRegularFailed(-1, e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.i("转正：" + e.toString());
        }
    }

    /**
     * Logs in with the account produced by onTouristRegular. user must not be null, because its
     * getters are called before any guard, and its password must be plain text.
     */
    @Override
    public void onTouristRegularLogin(final Context context, final UserInfo user) {
        String pwdEncrypt = "";
        String keyEncrypt = "";
        try {
            pwdEncrypt = RSAUtil.encryptByPublicKeyForSpilt(user.getPassword().getBytes());
            keyEncrypt = RSAUtil.encryptByPublicKeyForSpilt(user.getAccount().getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("转正登录地址：" + Contants.LKACCOUNT_LOGIN_URL);
            // Sends the same login request as ResetPwdPresenter.onResetLogin, but success here
            // neither updates the login time nor saves the user.
            OkHttpUtils.post()
                    .url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName", user.getAccount())
                    .addParams("password", pwdEncrypt)
                    .addParams("type", "7")
                    .addParams("key", keyEncrypt)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network errors pass the full exception text, unlike the bind call
                            // above, which passes only the message.
                            mView.showErrorMessage(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("LKSEA", "游客转正登录获得的结果:" + response);
                            try {
                                JSONObject json = new JSONObject(response);
                                String result = json.optString("result");
                                // An empty or missing result skips every callback, so the view is
                                // not told that the login ended.
                                if (!result.equals("")) {
                                    switch (Integer.valueOf(result)) {
                                        case 1:
                                            // The token is the data field, "" if absent, and it is
                                            // passed on without being logged.
                                            final String token = json.optString("data");
                                            mView.onRegularLoginSuccess(user.getAccount(), token);
                                            break;
                                        case -1201:
                                            mView.onRegularLoginFailed(-1201, "用户不存在");
                                            break;
                                        case -1402:
                                            mView.onRegularLoginFailed(-1402, "用户密码不正确");
                                            break;
                                        case -1100:
                                            mView.onRegularLoginFailed(-1100, "账号已注销");
                                            break;
                                        case -101:
                                            mView.onRegularLoginFailed(-101, "key值验证失败");
                                            break;
                                        case -200:
                                            mView.onRegularLoginFailed(-200, "未知错误");
                                            break;
                                        case -105:
                                            mView.onRegularLoginFailed(-105, "密码解密失败");
                                            break;
                                        case -100:
                                            mView.onRegularLoginFailed(-100, "传入的参数不符合规则");
                                            break;
                                        case -222:
                                            mView.onRegularLoginFailed(-222, "系统错误");
                                            break;
                                    }
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mView.onRegularLoginFailed(-1, e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.i("转正登录：" + e.toString());
        }

    }
}
