/*
 * Runs the entry screen of the login flow. It offers the account login screen, two third-party
 * logins, tourist entry and exit. initData creates the three presenters with this fragment as
 * their view, picks the logo and asks for READ_PHONE_STATE under request code 1. Results come back
 * through the ILoginMainView callbacks, which hide the loading overlay and pass success or failure
 * to the host's LKLoginListener. onRequestPermissionsResult handles both request codes: code 1
 * stores the device ID in AppEnviroment.IMEI, and code 2 resumes the Google login that was waiting
 * for GET_ACCOUNTS.
 */
package com.taldatec.sea.account.view.impl;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.FacebookLoginPresenter;
import com.taldatec.sea.account.presenter.impl.GoogleLoginPresenter;
import com.taldatec.sea.account.presenter.impl.LoginMainPresenter;
import com.taldatec.sea.account.view.ILoginMainView;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

/****
 * A Fragment on the login homepage
 */
public class LoginMainFragment extends BaseFragment implements View.OnClickListener, ILoginMainView {

    private ImageButton mExitImageBtn;
    private RelativeLayout mUserLogin, mFbLogin, mGoogleLogin, mTouristEnter;
    private LoginMainPresenter mPresenter;
    private FacebookLoginPresenter mFbPresenter;
    private GoogleLoginPresenter mGgPresenter;
    private ImageView mLogoImageView;
    private static final boolean SHOW_AREA_LOGO = true;
    private RelativeLayout mLoading;

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_account_login_main;
    }

    @Override
    protected void initData() {
        mPresenter = new LoginMainPresenter(this);
        mFbPresenter = new FacebookLoginPresenter(this);
        mGgPresenter = new GoogleLoginPresenter(this);

        boolean showLogo = AppEnviroment.getInstance().showAreaLogo(mActivity);
        if (true == showLogo) {
            mLogoImageView.setImageResource(R.mipmap.logo_tw);
        } else {
            mLogoImageView.setImageResource(R.mipmap.lkus_account_logo);
        }


        // Request code 1 here matches the IMEI branch in onRequestPermissionsResult. If the
        // permission is already granted, this method does not read the device ID.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            Logger.i("请求读取电话IMEI权限...");
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }


    @Override
    protected void initView(View view) {
        mLogoImageView = (ImageView)view.findViewById(R.id.loginmain_logo);
        mExitImageBtn = (ImageButton) view.findViewById(R.id.loginmain_exit);
        mUserLogin = (RelativeLayout) view.findViewById(R.id.loginmain_userlogin);
        mFbLogin = (RelativeLayout) view.findViewById(R.id.loginmain_fb);
        mGoogleLogin = (RelativeLayout) view.findViewById(R.id.loginmain_google);
        mTouristEnter = (RelativeLayout) view.findViewById(R.id.loginmain_tourist_enter);
        mLoading = (RelativeLayout) view.findViewById(R.id.rl_loading);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Exit tells the host about a cancel only if a listener exists, but the activity finishes
        // either way.
        if (id == R.id.loginmain_exit) {
            LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
            if (null != loginListener) {
                loginListener.onLoginCancel();
                Log.i("LKSEA", "SDK logout登出回调");
            }
            mActivity.finish();
        } else if (id == R.id.loginmain_logo) {
            // This static counter is separate from the one in LKUserLoginFragment. Taps 1 to 4
            // only count; tap 5 shows the version and resets to 0.
            logoClickTimes++;
            if (logoClickTimes == 5) {
                Toast.makeText(mActivity, AppEnviroment.VERSION, Toast.LENGTH_SHORT).show();
                logoClickTimes = 0;
            }
        } else if (id == R.id.loginmain_userlogin) {
            // LKUserLoginFragment's back button returns here by replacing it with a new
            // LoginMainFragment.
            LKUserLoginFragment fragment = new LKUserLoginFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();

        } else if (id == R.id.loginmain_fb) {
            mFbPresenter.facebookLogin(mActivity);
        } else if (id == R.id.loginmain_google) {
            // Without GET_ACCOUNTS, the login does not start here; it starts from the request code
            // 2 branch of onRequestPermissionsResult.
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                Logger.i("申请账号权限...");
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 2);
            } else {
                Logger.i("执行谷歌登录..");
                mGgPresenter.googleLogin(mActivity);
            }

        } else if (id == R.id.loginmain_tourist_enter) { // Tourists enter
            Log.i("LKSEA", "游客进入");
            // An unset preference reads as true, so the first tourist tap on a device registers a
            // new tourist account.
            boolean isTouristFirstLogin = SharedPrefUtil.getBoolean(mActivity, "isTouristFirst", true);
            //true 第一次使用游客登录 false 不是第一次。
            if (isTouristFirstLogin) { //First time logging into tourists
                Log.i("LKSEA", "是否是游客第一次进入 :" + isTouristFirstLogin);
                mLoading.setVisibility(View.VISIBLE);
                mPresenter.touristRegisit(mActivity); // Tourist registration
            } else {//游客登录（不是第一次）
                Log.i("LKSEA", "是否是游客第一次进入 :" + isTouristFirstLogin);
                // This also defaults to true when unset, so the conversion prompt fragment is
                // shown until the preference is stored as false.
                boolean isDialogTourist = SharedPrefUtil.getBoolean(mActivity, "isShowTouristTip", true);
                Log.i("LKSEA", "是否显示游客转正提示框 :" + isDialogTourist);
                if (isDialogTourist == true) {
                    TouristLoginDialog dialogFragment = new TouristLoginDialog();
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.replace(R.id.container, dialogFragment);
                    transaction.commit();
                } else { // log in with the stored tourist account
                    // If no tourist account is stored, nothing happens and no overlay is shown.
                    UserInfo info = DBUtil.getInstance(mActivity).queryTouristUser();
                    if(null != info){
                        mPresenter.touristLogin(mActivity, info.getAccount(), info.getPassword());
                    }

                }
            }

        }
    }


    @Override
    public void onLoginFailed(int code, String msg) {
        Log.e("LKSEA", "code =" + code + ", 登录失败:" + msg);
        mLoading.setVisibility(View.GONE);
        Toast.makeText(mActivity, R.string.login_error, Toast.LENGTH_SHORT).show();
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        if (null != loginListener) {
            loginListener.onLoginFailed(getString(R.string.login_error));
            mActivity.finish();
        }
    }

    @Override
    public void onLoginSuccess(String passport, String token) {
        Log.i("LKSEA", "passport:" + passport);
        mLoading.setVisibility(View.GONE);
        SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
        AppConfig.getInstance().setLogin(true);
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        if (null != loginListener) {
            Toast.makeText(mActivity, getString(R.string.lksea_loginsuccess), Toast.LENGTH_SHORT).show();
            loginListener.onLoginSuccess(passport, token);
            mActivity.finish();
        }

    }

    @Override
    public void onNetWorkError(String msg) {
        mLoading.setVisibility(View.GONE);
        Toast.makeText(mActivity, getString(R.string.lksea_net_error), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Logger.i("requestCode ==" + requestCode + ",执行权限回调...");
        // The device ID is read only when the user granted the request.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Logger.i("执行权限回调中读取IMEI的方法");
            TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(mActivity.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // The ID is kept in a static global, so other code can read it after this callback.
            AppEnviroment.IMEI = imei;//赋值给全局变量
            Log.i("LKSEA", "IMEI:" + imei);
        }

        // The login starts whether or not GET_ACCOUNTS was granted.
        if (requestCode == 2) {
            Logger.i("执行权限回调中的谷歌登录");
            mGgPresenter.googleLogin(mActivity);
        }

    }

    @Override
    public void onTouristRegistError(String passport, String password) {
        Log.e("LKSEA", "游客注册账号token为null,需要调用登录接口获取token");
        mPresenter.touristLogin(mActivity, passport, password);
    }

    @Override
    public void onTouristRegistFailed(int code, String msg) {
        Log.e("LKSEA", "code=" + code + ", 游客注册账号失败：" + msg);
        mLoading.setVisibility(View.GONE);
        Toast.makeText(mActivity, getString(R.string.login_error), Toast.LENGTH_SHORT).show();

    }

    /**
     * Like the other success paths, this one sets the logged-in flag; it also shows the floating
     * view before telling the host.
     */
    @Override
    public void onTouristRegistSuccess(String passport, String token) {
        Log.i("LKSEA", "游客账号登录成功：passport=" + passport);

        SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
        mLoading.setVisibility(View.GONE);
        AppConfig.getInstance().setLogin(true);
        LKPlatForm.showFloat();
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        if (null != loginListener) {
            Toast.makeText(mActivity, getString(R.string.lksea_loginsuccess), Toast.LENGTH_SHORT).show();
            loginListener.onLoginSuccess(passport, token);
            mActivity.finish();
        }
    }

    private static int logoClickTimes = 0;

    @Override
    protected void setListener(View view) {
        mExitImageBtn.setOnClickListener(this);
        mUserLogin.setOnClickListener(this);
        mFbLogin.setOnClickListener(this);
        mGoogleLogin.setOnClickListener(this);
        mTouristEnter.setOnClickListener(this);
        mLogoImageView.setOnClickListener(this);
    }

    @Override
    protected Dialog showDialog() {
        return null;
    }
}
