/*
 * Sends a password change for the current account and can then log in again with the new password,
 * reporting each outcome to the IModifyView given to the constructor. modifyPassWord posts the
 * account name, the old and new passwords, the game id and a key. The two passwords and the key
 * are each first passed through RSAUtil.encryptByPublicKeyForSpilt. When the server returns result
 * 1, it stores the new password on the same UserInfo and saves that object. modifyLogin is meant
 * to follow that success, because it reads the password back from the same UserInfo. Numeric
 * server result codes are mapped to view callbacks.
 */
package com.taldatec.sea.usercenter.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.taldatec.sea.usercenter.presenter.IModifyPwdPresenter;
import com.taldatec.sea.usercenter.view.IModifyView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户密码
 */

public class ModifyPwdPresenter implements IModifyPwdPresenter {

    /**
     * Receives every outcome; it is set once in the constructor and used from the network
     * callbacks.
     */
    IModifyView mIModifyView;

    public ModifyPwdPresenter(IModifyView mIModifyView){
        this.mIModifyView = mIModifyView;
    }

    @Override
    public void modifyPassWord(final Context context,final UserInfo userInfo, String oldPwd, final String newPwd) {
        // These stay empty strings if any encryption step throws; the exception is only logged and
        // the request is still built with whatever values were produced.
        String oldPWD = "";
        String newPWD = "";
        String key = "";
        String gameId = AppEnviroment.getInstance().getGameId();
        try {
            oldPWD =  RSAUtil.encryptByPublicKeyForSpilt(oldPwd.getBytes());
            newPWD =  RSAUtil.encryptByPublicKeyForSpilt(newPwd.getBytes());
            // The key is the account name encrypted the same way, sent alongside the plain
            // passportName.
            key = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getAccount().getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("修改密码地址：" + Contants.UPDATE_PASSWORD_URL);
            // Exceptions thrown while building or dispatching the request land in the outer catch
            // and are only logged, so the view gets no callback in that case.
            OkHttpUtils.post()
                    .url(Contants.UPDATE_PASSWORD_URL)
                    .addParams("passportName", userInfo.getAccount())
                    .addParams("oldPassword", oldPWD)
                    .addParams("newPassword", newPWD)
                    .addParams("gameId",gameId)
                    .addParams("key", key)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport failures go to onModifyError, kept apart from the server's
                            // own failure codes handled in onResponse.
                            mIModifyView.onModifyError(e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("LKSEA", "修改密码json:" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                // A missing result gives optString an empty string, which
                                // Integer.valueOf rejects with NumberFormatException, so a body of
                                // {} ends in onModifyError below.
                                int resultCode = Integer.valueOf(result);
                                // A code not listed in these cases reaches no view callback.
                                switch (resultCode) {
                                    case 1:
                                        //修改成功
                                        userInfo.setPassword(newPwd);
                                        // The database write runs on the shared executor, so
                                        // onModifySuccess below can run before the save has
                                        // finished.
                                        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                DBUtil.getInstance(context).saveUser(userInfo);
                                            }
                                        });
                                        mIModifyView.onModifySuccess(userInfo);
                                        break;
                                    // Each of these codes maps to onModifyFailed with the same
                                    // code and a fixed message.
                                    case 0:
                                        mIModifyView.onModifyFailed(0, "账号不存在");
                                        break;
                                    case -222:
                                        mIModifyView.onModifyFailed(-222, "执行错误");
                                        break;
                                    case -200:
                                        mIModifyView.onModifyFailed(-200, "执行修改密码出错");
                                        break;
                                    case -1402:
                                        mIModifyView.onModifyFailed(-1402,"老密码不正确");
                                        break;
                                    case -100:
                                        mIModifyView.onModifyFailed(-100, "传入的参数不符合规则");
                                        break;
                                    case -101:
                                        mIModifyView.onModifyFailed(-101, "key值验证失败");
                                        break;
                                    case -105:
                                        mIModifyView.onModifyFailed(-105, "密码解密失败");
                                        break;
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mIModifyView.onModifyError(e.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.i("修改密码："+e.toString());
        }


    }

    @Override
    public void modifyLogin(final UserInfo userInfo) {
        // Encrypts the password currently held in userInfo, which after a successful change is the
        // new one set by modifyPassWord.
        String password = "";
        String key = "";
        try {
            password = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getPassword().getBytes());
            key = RSAUtil.encryptByPublicKeyForSpilt(userInfo.getAccount().getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("修改密码后登录地址:" + Contants.LKACCOUNT_LOGIN_URL);
            OkHttpUtils.post()
                    .url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName", userInfo.getAccount())
                    .addParams("password", password)
                    .addParams("type", "7")
                    .addParams("key", key)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mIModifyView.onNetError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("LKSEA","修改密码后登录返回的结果：" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                // An empty or absent result is skipped with no callback; any other
                                // non-numeric value throws and goes to onNetError.
                                if (!result.equals("")) {
                                    int resultCode = Integer.valueOf(result);
                                    switch (resultCode) {
                                        case 1:
                                            // On code 1 the data field is passed on as the login
                                            // token together with the account name.
                                            String loginToken = jsonObject.optString("data");
                                            mIModifyView.onMdifyLoginSuccess(userInfo.getAccount(),loginToken);
                                            break;
                                        // Every other numeric code is reported as a login failure
                                        // carrying that code.
                                        default:
                                            mIModifyView.onModifyLoginFailed(resultCode, "登录失败");
                                            break;
                                    }
                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                mIModifyView.onNetError(e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.i("修改密码后登录："+e.toString());
        }

    }
}
