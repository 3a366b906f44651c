/*
 * Binds a guest account to a new email account and then logs in with it, reporting each outcome to
 * an ICenterBindEmailView. Both methods RSA-encrypt the password and the account name, post a form
 * with OkHttpUtils, read the integer result from the JSON reply and map it to a view callback with
 * a fixed message. Network and JSON errors go to onNetError. After a successful bind, the guest
 * row is replaced by the new account in the local database on the shared thread pool, while the
 * view is told of success right away.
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
import com.taldatec.sea.usercenter.presenter.ICenterBindEmailPresenter;
import com.taldatec.sea.usercenter.view.ICenterBindEmailView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:绑定邮箱Presenter
 */

public class CenterBindEmailPresenter implements ICenterBindEmailPresenter{

    /**
     * View that receives every outcome; it is set once in the constructor and never null-checked.
     */
    ICenterBindEmailView mView;

    public CenterBindEmailPresenter(ICenterBindEmailView view){
        this.mView=view;
    }
    /**
     * The guest name is sent in plain text as oldPassport and encrypted as key, the new account in
     * plain text, the password encrypted and the code as typed; type is the fixed value 7, the
     * same one onBindLogin sends.
     */
    @Override
    public void onBindEmail(final Context context,String user,String newUser,String pwd,String code) {
        String gameId= AppEnviroment.getInstance().getGameId();
        String deviceId=AppEnviroment.getInstance().getIMEI(context);
        String mNewPwd = "";
        String mUser="";
        // If encryption throws, including on a null pwd or user, only a log is written and the
        // request still goes out with empty password and key fields.
        try {
            mNewPwd = RSAUtil.encryptByPublicKeyForSpilt(pwd.getBytes());
            mUser=RSAUtil.encryptByPublicKeyForSpilt(user.getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        Log.i("LKSEA","游客账号:"+user);
        Log.i("LKSEA","新账号:"+newUser);
        // The password and code are masked in the log, but the guest account, the new account and
        // the encrypted key are logged as they are.
        Log.i("LKSEA","密码:***");
        Log.i("LKSEA","type:7");
        Log.i("LKSEA","验证码:***");
        Log.i("LKSEA","gameId:"+gameId);
        Log.i("LKSEA","deviceId:"+deviceId);
        Log.i("LKSEA","key:"+mUser);

        try{
            Logger.i("游客绑定邮箱地址："+Contants.TOURIST_BIND_LK_URL);
            // The connection timeout is raised to 60 seconds for this request only; onBindLogin
            // keeps the library default.
            OkHttpUtils
                    .post()
                    .url(Contants.TOURIST_BIND_LK_URL)
                    .addParams("oldPassport",user)
                    .addParams("newPassport",newUser)
                    .addParams("password",mNewPwd)
                    .addParams("type","7")
                    .addParams("verificationCode",code)
                    .addParams("gameId",gameId)
                    .addParams("id",deviceId)
                    .addParams("key",mUser)
                    .build()
                    .connTimeOut(60 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.i("LKSEA","网络错误："+e.toString()+"  "+id);
                            // Transport errors go to onNetError with the exception text;
                            // bindFailed is not called for them.
                            mView.onNetError(e.toString());
                        }
                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt gives 0 when result is missing or not a number; 0, like
                                // any other unlisted code, matches no case and produces no view
                                // callback.
                                int result = jsonObject.optInt("result");
                                Log.i("LKSEA","试玩账号绑定邮箱得到的结果："+result);
                                switch (result) {
                                    case 1:
                                        // The plain password is kept on the UserInfo, which is the
                                        // field onBindLogin reads back and encrypts; lastLoginTime
                                        // is in seconds, so 1700000000123 ms becomes 1700000000.
                                        UserInfo userInfo = new UserInfo();
                                        userInfo.setAccount(newUser);
                                        userInfo.setPassword(pwd);
                                        userInfo.setType(0);
                                        userInfo.setBindEmail(1);
                                        userInfo.setLastLoginTime(System.currentTimeMillis()/1000);
                                        // The guest row is deleted before the new user is saved,
                                        // both on the pool, so bindSuccess below can fire before
                                        // the database write finishes.
                                        ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                //保存信息
                                                DBUtil.getInstance(context).deleteTourist();
                                                DBUtil.getInstance(context).saveUser(userInfo);
                                            }
                                        });
                                        mView.bindSuccess(userInfo);
                                        break;
                                    // Each failure code is passed to bindFailed unchanged with a
                                    // fixed message; for example -109 gives bindFailed(-109, ...)
                                    // for a wrong verification code.
                                    case -1:
                                        mView.bindFailed(-1,"绑定失败");
                                        break;
                                    case -2:
                                        mView.bindFailed(-2,"记录绑定记录失败");
                                        break;
                                    case -100:
                                        mView.bindFailed(-100,"传入的参数不符合规则");
                                        break;
                                    case -101:
                                        mView.bindFailed(-101,"key值验证失败");
                                        break;
                                    case -102:
                                        mView.bindFailed(-102,"账号邮箱规则错误");
                                        break;
                                    case -105:
                                        mView.bindFailed(-105,"密码解密失败");
                                        break;
                                    case -107:
                                        mView.bindFailed(-107,"没有发送过该类型验证码或已经使用过(不存在该类型的该账号的验证码)");
                                        break;
                                    case -108:
                                        mView.bindFailed(-108,"验证码失效");
                                        break;
                                    case -109:
                                        mView.bindFailed(-109,"验证码不正确");
                                        break;
                                    case -111:
                                        mView.bindFailed(-111,"数据信息异常");
                                        break;
                                    case -113:
                                        mView.bindFailed(-113,"验证码查询异常");
                                        break;
                                    case -222:
                                        mView.bindFailed(-222,"系统错误");
                                        break;
                                    case -1100:
                                        mView.bindFailed(-1100,"用户已注销");
                                        break;
                                    case -1402:
                                        mView.bindFailed(-1402,"玩家原账号不存在");
                                        break;
                                    case -1406:
                                        mView.bindFailed(-1406,"erating验证，不允许绑定");
                                        break;
                                    case -1407:
                                        mView.bindFailed(-1407,"用户已经被注册");
                                        break;
                                }
                            } catch (JSONException e) {
                                Logger.i(e.toString());
                                // A reply that cannot be parsed as JSON is reported the same way
                                // as a network error.
                                mView.onNetError(e.toString());
                            }
                        }
                    });
        }catch (Exception e){
            // Only exceptions thrown while building or sending the request end up here; errors
            // inside the callbacks are handled there.
            Logger.i("游客绑定邮箱:"+e.toString());
        }
    }
    /**
     * Logs in with the bound account: passportName is sent in plain text and key is the encrypted
     * account, as in onBindEmail; on result 1 the data field is passed to the view as the token.
     */
    @Override
    public void onBindLogin(Context context, final UserInfo userInfo) {
        String mPwd = "";
        String mAccount="";
        try {
            // Encryption failures are only logged, and the empty strings are sent in their place.
            mPwd = RSAUtil.encryptByPublicKeyForSpilt( userInfo.getPassword().getBytes());
            mAccount=RSAUtil.encryptByPublicKeyForSpilt(userInfo.getAccount().getBytes());
        } catch (Exception e) {
            Logger.i(e.toString());
        }
        try {
            Logger.i("绑定地址："+Contants.LKACCOUNT_LOGIN_URL);
            OkHttpUtils
                    .post()
                    .url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName",userInfo.getAccount())
                    .addParams("password",mPwd)
                    .addParams("type","7")
                    .addParams("key",mAccount)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            mView.onNetError(e.toString());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("lKSEA","用户中心绑定邮箱后，登录得到数据");
                            try {
                                JSONObject object = new JSONObject(response);
                                int result = object.optInt("result");
                                Logger.i("result:"+result);
                                switch (result) {
                                    case 1:
                                        Logger.i("bindLoginSuccess：");
                                        // optString returns an empty string when data is absent,
                                        // so a success can carry an empty token.
                                        String token = object.optString("data");
                                        mView.bindLoginSuccess(userInfo.getAccount(),token);
                                        break;
                                    // These codes do not match the bind call's meanings; for
                                    // example -1402 here means a wrong password, while in
                                    // onBindEmail it means the original account does not exist.
                                    case -100:
                                        mView.bindLoginFailed(-100,"传入的参数不符合规则");
                                        break;
                                    case -101:
                                        mView.bindLoginFailed(-101,"key值验证失败");
                                        break;
                                    case -105:
                                        mView.bindLoginFailed(-105,"密码解密失败");
                                        break;
                                    case -200:
                                        mView.bindLoginFailed(-200,"未知错误");
                                        break;
                                    case -222:
                                        mView.bindLoginFailed(-222,"系统错误");
                                        break;
                                    case -1100:
                                        mView.bindLoginFailed(-1100,"账号已注销");
                                        break;
                                    case -1201:
                                        mView.bindLoginFailed(-1201,"用户不存在");
                                        break;
                                    case -1402:
                                        mView.bindLoginFailed(-1402,"用户密码不正确");
                                        break;
                                }
                            } catch (JSONException e) {
                                Logger.i(e.toString());
                                mView.onNetError(e.toString());
                            }
                        }
                    });

        }catch (Exception e){
            Logger.i("游客绑定后登录："+e.toString());
        }
    }
}
