/*
 * Drives the password-recovery screen through two asynchronous posts, each with the account and
 * game id plus the RSA-encrypted account as key. onSendVerificationCode asks the server to send a
 * code. onResetByVerificationCode submits the code the user entered for checking. Each numeric
 * result is mapped to a matching callback on the IFoundPwdView given to the constructor, with the
 * same code and a fixed message, so the view decides what to display.
 */
package com.taldatec.sea.account.presenter.impl;

import android.util.Log;
import android.widget.Button;

import com.taldatec.sea.account.presenter.IFoundPwdPresenter;
import com.taldatec.sea.account.view.IFoundPwdView;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FoundPwdPresenter implements IFoundPwdPresenter {
    private static final String TAG = "LKSEA";

    /**
     * Target of every callback from both requests; set only in the constructor.
     */
    IFoundPwdView mFoundPwdView;

    public FoundPwdPresenter(IFoundPwdView foundPwdView) {
        mFoundPwdView = foundPwdView;
    }

    @Override
    public void onResetByVerificationCode(String account, String verificationCode) {
        String keyValue = "";
        String gameId = AppEnviroment.getInstance().getGameId();
        try {
            // If encryption throws, the request is still sent with an empty key.
            keyValue = RSAUtil.encryptByPublicKeyForSpilt(account.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("地址：" + Contants.CHECK_VERIFICATION_URL);
            // Sends the same sendType and codeType values as onSendVerificationCode, plus the
            // entered code.
            OkHttpUtils.post().url(Contants.CHECK_VERIFICATION_URL).addParams("passportName", account).addParams("sendType", "1").addParams("codeType", "2").addParams("verificationCode", verificationCode).addParams("key", keyValue).addParams("gameId", gameId).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Transport failures go to onNetError, not onCheckCodeFailed.
                    mFoundPwdView.onNetError(e.toString());

                }

                @Override
                public void onResponse(String response, int id) {
                    Log.i(TAG, "通过验证码，找回密码得到的数据：" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.optString("result");
                        // Each listed code is passed through unchanged. For example, a body with
                        // result -108 yields onCheckCodeFailed(-108, ...) with that case's
                        // message.
                        switch (Integer.valueOf(result)) {
                            case 1:
                                mFoundPwdView.onCheckCodeSuccess(1, "验证成功");
                                break;
                            case -100:
                                mFoundPwdView.onCheckCodeFailed(-100, "传入的参数不符合规则");
                                break;
                            case -101:
                                mFoundPwdView.onCheckCodeFailed(-101, "key值验证失败");
                                break;
                            case -102:
                                mFoundPwdView.onCheckCodeFailed(-102, "账号邮箱规则错误");
                                break;
                            case -107:
                                mFoundPwdView.onCheckCodeFailed(-107, "没有发送过该类型验证码或已经使用过(不存在该类型的该账号的验证码)");
                                break;
                            case -108:
                                mFoundPwdView.onCheckCodeFailed(-108, "验证码失效");
                                break;
                            case -109:
                                mFoundPwdView.onCheckCodeFailed(-109, "验证码不正确");
                                break;
                            case -200:
                                mFoundPwdView.onCheckCodeFailed(-200, "未知错误");
                                break;
                            case -222:
                                mFoundPwdView.onCheckCodeFailed(-222, "系统错误");
                                break;
                            case -1100:
                                mFoundPwdView.onCheckCodeFailed(-1100, "账号已注销");
                                break;
                            case -1201:
                                mFoundPwdView.onCheckCodeFailed(-1201, "用户不存在");
                                break;
                            // Any other code ends with no callback at all.
                            default:
                                break;
                        }
                    } catch (JSONException | NumberFormatException e) {
                        Logger.i(e.toString());
                        // A non-JSON body, or a missing or non-numeric result (optString gives
                        // ""), is reported as onCheckCodeFailed(-1, ...).
                        mFoundPwdView.onCheckCodeFailed(-1, e.toString());
                    }
                }
            });
        } catch (Exception e) {
            // Only request-building failures reach here; they are logged and the view is not
            // notified.
            Logger.i(e.toString());
        }
    }

    @Override
    public void onSendVerificationCode(String languageType, String account, Button sendCodeBt, String countdownText) {
        String gameId = AppEnviroment.getInstance().getGameId();
        String keyValue = "";
        try {
            // An encryption failure leaves the key empty, and the request is still sent.
            keyValue = RSAUtil.encryptByPublicKeyForSpilt(account.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("找回密码中的发送验证码地址：" + Contants.SEND_VERIFICATIONCODE_URL);
            OkHttpUtils.post().url(Contants.SEND_VERIFICATIONCODE_URL).addParams("passportName", account).addParams("sendType", "1").addParams("codeType", "2").addParams("languageType", languageType)
                    .addParams("key", keyValue).addParams("gameId", gameId).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Transport failures use onSendVerificationError rather than
                    // onSendVerificationFailed.
                    mFoundPwdView.onSendVerificationError(e.toString());

                }

                @Override
                public void onResponse(String response, int id) {
                    Log.i(TAG, "找回密码，得到的数据：" + response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.optString("result");
                        switch (Integer.valueOf(result)) {
                            case 1:
                                mFoundPwdView.onSendVerificationSuccess(1, "验证码发送成功");
                                break;
                            case -100:
                                mFoundPwdView.onSendVerificationFailed(-100, "传入的参数不符合规则");
                                break;
                            case -101:
                                mFoundPwdView.onSendVerificationFailed(-101, "key值验证失败");
                                break;
                            case -102:
                                mFoundPwdView.onSendVerificationFailed(-102, "账号邮箱规则错误");
                                break;
                            case -103:
                                mFoundPwdView.onSendVerificationFailed(-103, "记录验证码失败");
                                break;
                            case -106:
                                mFoundPwdView.onSendVerificationFailed(-106, "邮件发送失败");
                                break;
                            case -110:
                                mFoundPwdView.onSendVerificationFailed(-110, "频繁发送验证码（60秒）");
                                break;
                            case -111:
                                mFoundPwdView.onSendVerificationFailed(-111, "用户数据异常");
                                break;
                            case -200:
                                mFoundPwdView.onSendVerificationFailed(-200, "未知错误");
                                break;
                            case -222:
                                mFoundPwdView.onSendVerificationFailed(-222, "系统错误");
                                break;
                            case -1100:
                                mFoundPwdView.onSendVerificationFailed(-1100, "账号已注销");
                                break;
                            case -1201:
                                mFoundPwdView.onSendVerificationFailed(-1201, "用户不存在");
                                break;
                            // Unlisted codes produce no callback.
                            default:
                                break;
                        }
                        // Runs after the switch, so on success the view gets
                        // onSendVerificationSuccess first and then the dialog. It compares the raw
                        // text with "1", while the switch compares the parsed number.
                        if (result.equals("1")) {
                            mFoundPwdView.showSuccessDialog();
                        }
                    } catch (JSONException | NumberFormatException e) {
                        e.printStackTrace();
                        // Unparseable bodies and missing or non-numeric results are reported as
                        // code -1.
                        mFoundPwdView.onSendVerificationFailed(-1, e.toString());
                    }
                }

            });
        } catch (Exception e) {
            Logger.i("发送验证码：" + e.toString());
        }
    }
}
