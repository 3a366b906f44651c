/*
 * Decides on launch whether to log the user in again on their own or to show a login screen, and
 * runs that automatic login against the account server. initData reads the autoLogin preference
 * and queries the local database on a background thread. It then posts one of three message codes
 * to mHandler, which acts on the thread that created the activity. An AUTO_LOGIN message stores
 * the last user in mUserInfo and calls autoLoginGame, whose network callback later reads that same
 * field to save the user and report success. The other two codes record whether a local account
 * exists and show the matching fragment.
 */
package com.taldatec.sea.account.view.impl;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseActivity;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.base.BaseInterface;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.Contants;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;
import com.lk.google.auth.GoogleAuth;
import com.lk.sdk.facebook.FBClient;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LKAccountActivity extends BaseActivity implements BaseInterface {

    /**
     * Message codes passed from the background lookups in initData to mHandler.handleMessage; only
     * their distinctness matters.
     */
    private static final int AUTO_LOGIN = 1;
    private static final int HAVE_LKACCOUNT = 2;
    private static final int HAVE_NO_LKACCOUNT = 3;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mTransaction;
    private LoginMainFragment mLoginFragment;
    private LKUserLoginFragment mUserLoginFragment;


    /**
     * Set only by the AUTO_LOGIN message and read again in the login response callback, so it must
     * hold the user whose credentials were sent.
     */
    private UserInfo mUserInfo;

    /**
     * Created during field initialisation with no explicit Looper, so it runs on the thread that
     * built the activity. The database threads post here instead of touching fragments or Toasts
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AUTO_LOGIN:
                    mUserInfo = (UserInfo) msg.obj;
                    Log.i("LKSEA", "自动获取登录的对象：" + (mUserInfo.toString()));
                    autoLoginGame(mUserInfo.getAccount(), mUserInfo.getPassword(), mUserInfo.getType());
                    break;
                case HAVE_LKACCOUNT:
                    // The have_LKAccount flag is stored before the fragment is shown, so that code
                    // reading it sees the result of this lookup.
                    SharedPrefUtil.putBoolean(mContext, "have_LKAccount", true);
                    mUserLoginFragment = new LKUserLoginFragment();
                    showFragment(R.id.container, mUserLoginFragment);
                    break;
                case HAVE_NO_LKACCOUNT:
                    SharedPrefUtil.putBoolean(mContext, "have_LKAccount", false);
                    mLoginFragment = new LoginMainFragment();
                    showFragment(R.id.container, mLoginFragment);
                    break;
            }
        }
    };

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        // Only logs key hashes; the rest of setup does not depend on it.
        getKeyHash();
        mFragmentManager = getSupportFragmentManager();

        // When the flag is true, the account-existence check is skipped entirely, and no fragment
        // is shown unless the login fails and a listener is absent.
        boolean autoLogin = SharedPrefUtil.getBoolean(mContext, "autoLogin", false);
        if (autoLogin) {
            //说明自动登录
            new Thread() {
                @Override
                public void run() {
                    DBUtil instance = DBUtil.getInstance(getApplicationContext());
                    UserInfo userInfo = instance.queryLastTimeUser();
                    Message obtain = Message.obtain();
                    obtain.obj = userInfo;
                    obtain.what = AUTO_LOGIN;
                    mHandler.sendMessage(obtain);
                }
            }.start();
        } else {
            new Thread() {
                @Override
                public void run() {
                    // A null list is treated the same as an empty one, so the activity falls
                    // through to the create/choose-login fragment.
                    List<UserInfo> users = DBUtil.getInstance(mContext).queryAllLkUser();
                    if (users != null && users.size() > 0) {
                        //有账号
                        Message obtain = Message.obtain();
                        obtain.what = HAVE_LKACCOUNT;
                        mHandler.sendMessage(obtain);
                    } else {
                        Message obtain = Message.obtain();
                        obtain.what = HAVE_NO_LKACCOUNT;
                        mHandler.sendMessage(obtain);
                    }
                }
            }.start();
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.lksea_account_main;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("LKAccountActivity  onActivityResult ");
        // Every result is forwarded to both the Facebook and the Google client.
        FBClient.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleAuth.getInstance().onActivityResult(requestCode, resultCode, data);

    }


    @Override
    public void onReplaceFragment(BaseFragment fragment, boolean addToBackStack) {
        // A null fragment is ignored rather than committing an empty transaction.
        if (fragment == null) {
            return;
        }
        mTransaction = mFragmentManager.beginTransaction();
        mTransaction.replace(R.id.container, fragment);
        if (addToBackStack) {
            // A null back-stack name means the entry can only be popped in order, as
            // onBackFragment and onKeyDown do.
            mTransaction.addToBackStack(null);
        }
        mTransaction.commit();
    }

    @Override
    public void onBackFragment() {
        mFragmentManager.popBackStack();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. popBackStack on an empty stack does nothing, so
        // back never closes the activity from this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mFragmentManager.popBackStack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Replaces the container's content without adding to the back stack, so back cannot return
     * from the first screen shown.
     */
    private void showFragment(int containerId, BaseFragment fragment) {
        if (containerId != 0 || fragment != null) {
            mTransaction = mFragmentManager.beginTransaction();
            mTransaction.replace(R.id.container, fragment);
            mTransaction.commit();
        }
    }

    /**
     * Sends the stored credentials to the login endpoint and finishes the activity through the
     * login listener on success or on a known error. The three encrypted or mapped values start
     * empty. An unknown accountType, or an encryption exception, leaves them empty, and the
     * request is still posted with those empty strings.
     */
    private void autoLoginGame(String passport, String password, int accountType) {
        //这里的type是后台规定的，所以要转一下
        Log.i("LKSEA", "passport:" + passport + " ,type:" + accountType);
        String myEncryptPassword = "";
        String myEncryptPassport = "";
        String type = "";
        // Maps the local account type to the code the server expects. For example, TYPE_FB becomes
        // "11", which then selects the social-login branch below.
        if (accountType == UserInfo.Type.TYPE_LK) {
            type = "7";
        } else if (accountType == UserInfo.Type.TYPE_GUEST) {
            type = "2";
        } else if (accountType == UserInfo.Type.TYPE_FB) {
            type = "11";
        } else if (accountType == UserInfo.Type.TYPE_GOOGLE) {
            type = "10";
        }
        // Guest passwords are held Base64-encoded, so they are decoded back to plain bytes before
        // RSA encryption; LK passwords are encrypted as stored.
        if ("2".equals(type)) {
            String pwd = new String(Base64.decode(password, Base64.DEFAULT));
            try {
                myEncryptPassword = RSAUtil.encryptByPublicKeyForSpilt(pwd.getBytes());
                myEncryptPassport = RSAUtil.encryptByPublicKeyForSpilt(passport.getBytes());
            } catch (Exception e) {
                Logger.i(e.toString());
            }
        } else if ("10".equals(type) || "11".equals(type)) {
            try {
                // Facebook and Google accounts have no user password here, so a fixed literal is
                // encrypted in its place.
                myEncryptPassword = RSAUtil.encryptByPublicKeyForSpilt("taldatec".getBytes());
                myEncryptPassport = RSAUtil.encryptByPublicKeyForSpilt(passport.getBytes());
            } catch (Exception e) {
                Logger.i(e.toString());
            }

        } else if ("7".equals(type)) {
            try {
                myEncryptPassword = RSAUtil.encryptByPublicKeyForSpilt(password.getBytes());
                myEncryptPassport = RSAUtil.encryptByPublicKeyForSpilt(passport.getBytes());
            } catch (Exception e) {
                Logger.i(e.toString());
            }

        }
        // Shown before the request starts, so it appears whatever the outcome.
        Toast.makeText(this, R.string.lksea_auto_login, Toast.LENGTH_SHORT).show();


        try {
            Logger.i("登录地址：" + Contants.LKACCOUNT_LOGIN_URL);
            OkHttpUtils
                    .post()
                    .url(Contants.LKACCOUNT_LOGIN_URL)
                    .addParams("passportName", passport)
                    .addParams("password", myEncryptPassword)
                    .addParams("type", type)
                    .addParams("key", myEncryptPassport)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // On a transport failure, the activity finishes only if a listener is
                            // registered. Unlike callBackLogin, this path leaves the autoLogin
                            // preference set.
                            LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
                            if (loginListener != null) {
                                Toast.makeText(LKAccountActivity.this, R.string.login_error, Toast.LENGTH_SHORT)
                                        .show();
                                loginListener.onLoginFailed(e.toString());
                                finish();
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.i("LKSEA", "自动登录获取的数据：" + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String result = jsonObject.optString("result");
                                // optString returns "" when result is missing, and
                                // Integer.valueOf("") throws NumberFormatException. That is caught
                                // below and reported as code -1.
                                switch (Integer.valueOf(result)) {
                                    case 1:
                                        String token = jsonObject.optString("data");

                                        // Stored in seconds since the epoch, for example
                                        // 1700000000123 ms becomes 1700000000.
                                        mUserInfo.setLastLoginTime(System.currentTimeMillis() / 1000);

                                        // The database write runs on the shared executor and is
                                        // not awaited, so finish may happen before the user row is
                                        // saved.
                                        ThreadPoolManager.EXECUTOR.execute(
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        DBUtil instance = DBUtil.getInstance(mContext);
                                                        instance.saveUser(mUserInfo);
                                                    }
                                                });
                                        // The global login flag is set before the listener is
                                        // notified, so the listener already sees the user as
                                        // logged in.
                                        AppConfig.getInstance().setLogin(true);
                                        LKPlatForm.showFloat();
                                        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
                                        if (loginListener != null) {
                                            Toast.makeText(mContext, R.string.lksea_loginsuccess, Toast.LENGTH_SHORT)
                                                    .show();
                                            //用户ID
                                            loginListener.onLoginSuccess(mUserInfo.getAccount(), token);
                                            finish();
                                        }
                                        break;
                                    // Each recognised server error code is passed to callBackLogin
                                    // with its message. A result code not listed here, other than
                                    // 1, falls through with no callback and leaves the activity
                                    // open.
                                    case -1201:
                                        Log.e("LKSEA", "用户不存在");
                                        callBackLogin(-1201, "用户不存在");
                                        break;
                                    case -1402:
                                        Log.e("LKSEA", "用户密码不正确");
                                        callBackLogin(-1402, "用户密码不正确");
                                        break;
                                    case -101:
                                        Log.e("LKSEA", "key值验证失败");
                                        callBackLogin(-101, "key值验证失败");
                                        break;
                                    case -222:
                                        Log.e("LKSEA", "系统错误");
                                        callBackLogin(-222, "系统错误");
                                        break;
                                    case -105:
                                        Log.e("LKSEA", "密码解密失败");
                                        callBackLogin(-105, "密码解密失败");
                                        break;
                                    case -200:
                                        Log.e("LKSEA", "未知错误");
                                        callBackLogin(-200, "未知错误");
                                        break;
                                    case -100:
                                        Log.e("LKSEA", "传入的参数不符合规则");
                                        callBackLogin(-100, "传入的参数不符合规则");
                                        break;
                                    case -1100:
                                        Log.e("LKSEA", "账号已注销");
                                        callBackLogin(-1100, "账号已注销");
                                        break;

                                }
                            } catch (JSONException | NumberFormatException e) {
                                Logger.i(e.toString());
                                callBackLogin(-1, e.toString());
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.i(e.toString());
        }
    }

    /**
     * Turns off automatic login so the next launch goes through the account lookup instead of
     * retrying the same credentials. Only msg reaches the listener; code is not passed on. Finish
     * happens only when a listener exists.
     */
    private void callBackLogin(int code, String msg) {
        SharedPrefUtil.putBoolean(mContext, "autoLogin", false);
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        if (loginListener != null) {
            Toast.makeText(LKAccountActivity.this, R.string.login_error, Toast.LENGTH_SHORT)
                    .show();
            loginListener.onLoginFailed(msg);
            finish();
        }
    }

    /**
     * 获取FaceBook登录的key
     */
    private void getKeyHash() {
        try {

            Logger.i("游戏包命：" + getApplication().getPackageName());
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            for (Signature signature : signatures) {
                // "SHA" is the standard Java Cryptography Architecture alias for SHA-1. A new
                // digest is made per signature, so each hash covers one certificate.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Logger.i("根据谷歌后台的签名，获取FaceBook的key Hash: " + Base64
                        .encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }


    }
}
