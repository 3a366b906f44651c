/*
 * Drives the password-reset screen: onResetPwd RSA-encrypts the new password and the passport,
 * posts them with the verification code and game id to the reset endpoint, and maps the numeric
 * result field of the JSON reply to calls on the IResetPwdView. On success, the local UserInfo for
 * that passport is updated with the new password, or created if absent, and then handed to the
 * view. onResetLogin takes such a UserInfo, posts a login request with freshly encrypted
 * credentials, stores the refreshed last-login time and hands the returned token to the view. Both
 * methods return at once, and every outcome reaches the caller only through asynchronous view
 * callbacks.
 */
package com.taldatec.sea.account.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.IResetPwdPresenter;
import com.taldatec.sea.account.view.IResetPwdView;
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

public class ResetPwdPresenter implements IResetPwdPresenter {
    /**
     * Set once in the constructor; every callback in both methods reports through this view, so it
     * must still be usable when the replies arrive.
     */
    IResetPwdView mResetPwdView;

    public ResetPwdPresenter(IResetPwdView resetPwdView) {
        mResetPwdView = resetPwdView;
    }

    @Override
    public void onResetPwd(final Context context, final String passport, String newPwd, String vertify) {
        // The encrypted fields start as empty strings; if RSA encryption throws, the exception is
        // only logged and the request is still sent with these empty values.
        String pwdEncrypt = "";
        String keyEncrypt = "";
        // Read once per call and sent as the gameId form parameter.
        String gameId = AppEnviroment.getInstance().getGameId();
        try {
            // newPwd and passport must be non-null, because getBytes on null throws a
            // NullPointerException that the catch below swallows, leaving the encrypted fields
            // empty; getBytes uses the platform default charset.
            pwdEncrypt = RSAUtil.encryptByPublicKeyForSpilt(newPwd.getBytes());
            keyEncrypt = RSAUtil.encryptByPublicKeyForSpilt(passport.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("重置密码地址：" + Contants.RESET_PASSWORD_URL);
            // The plain passport goes alongside its encrypted copy in key, and sendType is fixed
            // at 1; execute with a callback runs the call asynchronously, so this method returns
            // before any callback fires.
            OkHttpUtils.post()
                    .url(Contants.RESET_PASSWORD_URL)
                    .addParams("passportName", passport)
                    .addParams("sendType", "1")
                    .addParams("newPassword", pwdEncrypt)
                    .addParams("verificationCode", vertify)
                    .addParams("key", keyEncrypt)
                    .addParams("gameId", gameId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network-level failures go to onResetError with the exception text,
                            // kept apart from onResetFailed, which carries messages for server
                            // result codes.
                            mResetPwdView.onResetError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("LKSEA", "重置密码返回的结果：" + response);
                            try {
                                // A body that is not JSON, or whose result is missing or
                                // non-numeric, throws here or in Integer.valueOf; for example, {}
                                // makes optString return "", and valueOf("") throws
                                // NumberFormatException, which the catch turns into the generic
                                // reset-failed message.
                                JSONObject json = new JSONObject(response);
                                String result = json.optString("result");
                                // Only the codes listed below produce a view callback; any other
                                // integer, such as 0, falls through the switch and the view is not
                                // notified at all.
                                switch (Integer.valueOf(result)) {
                                    case 1: {
                                        final UserInfo user;
                                        // On success, the local account table is searched by the
                                        // plain passport to choose between updating an existing
                                        // record and creating a new one.
                                        UserInfo info = DBUtil.getInstance(context)
                                                .queryByPassport(passport);
                                        if (info != null) {
                                            // The stored password is the plain newPwd, so the
                                            // saved record can be passed straight to onResetLogin,
                                            // which encrypts it again before sending.
                                            info.setPassword(newPwd);
                                            // This save runs synchronously inside the response
                                            // callback, unlike the new-record path below, so it
                                            // has finished before onResetSuccess is called.
                                            DBUtil.getInstance(context).saveUser(info);
                                            mResetPwdView.onResetSuccess(info);
                                        } else if (info == null) {
                                            // No local record yet: store the account with the new password
                                            user = new UserInfo();
                                            // A new record is marked TYPE_LK and email-bound, and
                                            // its last login time is kept in whole seconds by
                                            // integer division; for example, 5999 ms becomes 5.
                                            user.setAccount(passport);
                                            user.setPassword(newPwd);
                                            user.setType(UserInfo.Type.TYPE_LK);
                                            user.setBindEmail(UserInfo.BindState.STATE_BINDED_EMAIL);
                                            user.setLastLoginTime(System.currentTimeMillis() / 1000L);
                                            // The insert is queued on the shared executor, and the
                                            // view is notified without waiting for it, so the
                                            // record may not yet be in the database when
                                            // onResetSuccess runs.
                                            ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                                @Override
                                                public void run() {
                                                    DBUtil.getInstance(context).saveUser(user);
                                                }
                                            });

                                            mResetPwdView.onResetSuccess(user);
                                        }
                                        break;
                                    }
                                    // Server failure codes map to localized string resources;
                                    // unlike onResetLogin, the numeric code itself is not passed
                                    // to the view.
                                    case -1201:
                                        mResetPwdView.onResetFailed(context.getString(R.string.user_not_exsist));
                                        break;
                                    case -1100:
                                        mResetPwdView.onResetFailed(context.getString(R.string.passport_cancel));
                                        break;
                                    case -102:
                                        mResetPwdView.onResetFailed(context.getString(R.string.not_is_email));
                                        break;
                                    case -101:
                                        mResetPwdView.onResetFailed(context.getString(R.string.key_incorrect));
                                        break;
                                    case -105:
                                        mResetPwdView.onResetFailed(context.getString(R.string.pwd_deciphering));
                                        break;
                                    case -107:
                                        mResetPwdView.onResetFailed(context.getString(R.string.not_exsist_code));
                                        break;
                                    case -108:
                                        mResetPwdView.onResetFailed(context.getString(R.string.vaild_lose));
                                        break;
                                    case -109:
                                        mResetPwdView.onResetFailed(context.getString(R.string.vaild_failed));
                                        break;
                                    case -1202:
                                        mResetPwdView.onResetFailed(context.getString(R.string.type_failed));
                                        break;
                                    case -100:
                                        mResetPwdView.onResetFailed(context.getString(R.string.params_not_rule));
                                        break;
                                    case -200:
                                        mResetPwdView.onResetFailed(context.getString(R.string.resetpwd_failed));
                                        break;
                                    case -222:
                                        mResetPwdView.onResetFailed(context.getString(R.string.system_error));
                                        break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mResetPwdView.onResetFailed(context.getString(R.string.resetpwd_failed));
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.i("重置密码:" + e.toString());
        }
    }

    /**
     * Logs in with an account whose password was just reset; a null user makes this a no-op with
     * no callback. The user must carry the plain-text password, since it is RSA-encrypted here
     * before sending.
     */
    @Override
    public void onResetLogin(final Context context, final UserInfo user) {
        Log.i("LKSEA", "重置密码后登录");
        if (user != null) {
            String pwdEncrypt = "";
            String keyEncrypt = "";
            try {
                // getPassword and getAccount must return non-null values; a NullPointerException
                // here is swallowed, and the request then goes out with empty encrypted fields.
                pwdEncrypt = RSAUtil.encryptByPublicKeyForSpilt(user.getPassword().getBytes());
                keyEncrypt = RSAUtil.encryptByPublicKeyForSpilt(user.getAccount().getBytes());
            } catch (Exception e) {
                Logger.i(e.toString());
            }
            try {
                Logger.i("重置后登录地址：" + Contants.LKACCOUNT_LOGIN_URL);
                // Sends the same login request, with type 7 and the encrypted account as key, as
                // TouristRegularPresenter.onTouristRegularLogin does.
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
                                // Network errors go to onNetError rather than onResetLoginFailed,
                                // so the view handles transport and server failures separately.
                                mResetPwdView.onNetError(e.toString());
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                Log.i("LKSEA", "重置密码后登录返回结果：" + response);
                                try {
                                    JSONObject json = new JSONObject(response);
                                    String result = json.optString("result");
                                    Logger.i("result :" + result);
                                    // An empty or missing result is skipped with no callback; only
                                    // a non-empty, non-numeric value such as "ok" reaches the
                                    // catch and is reported as code -1.
                                    if (!result.equals("")) {
                                        switch (Integer.valueOf(result)) {
                                            case 1:
                                                // The token is the data string, and optString yields
                                                // "" if it is absent; the log line masks any
                                                // non-empty token as ***.
                                                final String token = json.optString("data");
                                                Logger.i("token:" + (token.isEmpty() ? "" : "***"));
                                                // The refreshed login time is written into the
                                                // caller's own UserInfo and saved on the executor;
                                                // the view receives the token without waiting for
                                                // that save.
                                                user.setLastLoginTime(System.currentTimeMillis() / 1000L);
                                                ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        DBUtil.getInstance(context).saveUser(user);
                                                    }
                                                });
                                                mResetPwdView.onResetLoginSuccess(user.getAccount(), token);

                                                break;
                                            // Failure codes are passed through together with fixed
                                            // message literals rather than string resources.
                                            case -1201:
                                                mResetPwdView.onResetLoginFailed(-1201, "用户不存在");
                                                break;
                                            case -1402:
                                                mResetPwdView.onResetLoginFailed(-1402, "用户密码不正确");
                                                break;
                                            case -1100:
                                                mResetPwdView.onResetLoginFailed(-1100, "账号已注销");
                                                break;
                                            case -101:
                                                mResetPwdView.onResetLoginFailed(-101, "key值验证失败");
                                                break;
                                            case -200:
                                                mResetPwdView.onResetLoginFailed(-200, "未知错误");
                                                break;
                                            case -105:
                                                mResetPwdView.onResetLoginFailed(-105, "密码解密失败");
                                                break;
                                            case -100:
                                                mResetPwdView.onResetLoginFailed(-100, "传入的参数不符合规则");
                                                break;
                                            case -222:
                                                mResetPwdView.onResetLoginFailed(-222, "系统错误");
                                                break;
                                        }
                                    }
                                } catch (JSONException | NumberFormatException e) {
                                    Logger.i(e.toString());
                                    mResetPwdView.onResetLoginFailed(-1, e.toString());
                                }
                            }
                        });
            } catch (Exception e) {
                Logger.i("重置后登录：" + e.toString());
            }
        }
    }

}
