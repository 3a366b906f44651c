/*
 * Tourist-login prompt with three actions: continue as a tourist, upgrade to a regular account, or
 * toggle a "show this tip" preference. Continuing shows the loading overlay and looks up a stored
 * tourist account on a worker thread. mHandler receives the result and either logs in with that
 * account or asks TouristTipPresenter to register a new one. The presenter's callbacks finish the
 * flow by storing login state and reporting to the platform listener, or by showing an error.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.TouristTipPresenter;
import com.taldatec.sea.account.view.ITouristTipView;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

/**
 * Description: 游客登录
 */
public class TouristLoginDialog extends BaseFragment implements View.OnClickListener, ITouristTipView {
    /**
     * Message code for the tourist-account query, sent whether or not an account was found.
     */
    private static final int SUCCESS = 0X01;
    private TextView mTvCancel;
    private TextView mTvOk;
    private ImageButton mChecked;
    private RelativeLayout mLoading;
    private TouristTipPresenter mPresenter;
    /**查询游客登录后的账户对象，就一个*/
    private UserInfo mInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_account_tourist_tips_dialog;
    }

    @Override
    protected void initView(View v) {

        // Although stored as mTvCancel, this button starts the tourist login in onClick.
        mTvCancel = (TextView) v.findViewById(R.id.btn_next_do);
        mTvOk = (TextView) v.findViewById(R.id.btn_become);
        mChecked = (ImageButton) v.findViewById(R.id.checked_tip);
        mLoading = v.findViewById(R.id.rl_loading);
    }

    @Override
    protected void initData() {

        mPresenter = new TouristTipPresenter(this);
    }


    @Override
    protected void setListener(View v) {

        mTvCancel.setOnClickListener(this);
        mTvOk.setOnClickListener(this);
        mChecked.setOnClickListener(this);
    }

    @Override
    protected Dialog showDialog() {
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_next_do) {
            // The overlay stays up until one of the presenter callbacks hides it.
            mLoading.setVisibility(View.VISIBLE);
            new Thread() {
                @Override
                public void run() {
                    // The database read runs on a worker thread and passes its result, possibly
                    // null, to mHandler.
                    UserInfo userInfo = DBUtil.getInstance(mActivity).queryTouristUser();
                    Message message = Message.obtain();
                    message.what=SUCCESS;
                    message.obj=userInfo;
                    mHandler.sendMessage(message);
                }
            }.start();
        } else if (id == R.id.btn_become) {
            TouristRegularFragment fragmentTo = new TouristRegularFragment();
            FragmentTransaction transactionTo = getFragmentManager().beginTransaction();
            // The replace is not added to the back stack.
            transactionTo.replace(R.id.container, fragmentTo);
            transactionTo.commit();
        } else if (id == R.id.checked_tip) {
            // The preference defaults to true, so the first tap stores false and sets the drawable
            // level to 1; the next tap stores true and level 0.
            if (!SharedPrefUtil.getBoolean(mActivity, "isShowTouristTip", true)) {
                mChecked.getDrawable().setLevel(0);
                SharedPrefUtil.putBoolean(mActivity, "isShowTouristTip", true);
            } else {
                mChecked.getDrawable().setLevel(1);
                SharedPrefUtil.putBoolean(mActivity, "isShowTouristTip", false);
            }
        }
    }

    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // mHandler was built with no looper argument, so this runs on the thread that
                    // constructed the fragment.
                    mInfo  = (UserInfo) msg.obj;
                    Logger.i("查询到的游客账号："+String.valueOf(mInfo));
                    // A null result means no tourist account is stored yet, so a new one is
                    // registered through the presenter.
                    if(mInfo==null){
                        //未找到游客登录的账号，则重新注册一个账号，并登录
                        mPresenter.TouristFirstLogin(mActivity);
                    }else {
                        //找到游客登录的账号，直接登录
                        if(mInfo!=null){
                            mPresenter.TouristLogin(mActivity,mInfo);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onNetWorkError(String msg) {
        mLoading.setVisibility(View.GONE);
        Toast.makeText(mActivity,getString(R.string.lksea_net_error),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoginSuccess(String passport, String token) {
        Log.i("LKSEA","passport:"+passport+",token:"+token);
        // autoLogin and the login flag are stored before the listener check, so they persist even
        // when no listener is registered and the activity stays open.
        mLoading.setVisibility(View.GONE);
        //开启自动登录
        SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
        //保存登录的状态
        AppConfig.getInstance().setLogin(true);
        Logger.i("是否登录："+ AppConfig.getInstance().isLogin());
        //登录回调给游戏侧
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        if (loginListener != null) {
            Toast.makeText(mActivity, getString(R.string.lksea_loginsuccess), Toast.LENGTH_SHORT).show();
            loginListener.onLoginSuccess(passport, token);
            //结束当前Activity
            mActivity.finish();
        }

    }

    @Override
    public void onLoginFailed(int code, String msg) {
        mLoading.setVisibility(View.GONE);
        // The overlay is hidden and the user sees a generic login error; the code and message are
        // only logged.
        Log.e("LKSEA","code="+code+",游客登录失败："+msg);
        Toast.makeText(mActivity,getString(R.string.login_error),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onTouristRegistError(String passport, String password) {
        // Registration returned no token, so the new passport and password are used to log in; the
        // loading overlay is left showing.
        Log.e("LKSEA","游客新注册账号token为null,需要调用登录接口获取token");
        //获取token,并登录
        mPresenter.TouristLoginByAccount(mActivity,passport,password);
    }

    @Override
    public void onTourisitRegisitSuccess(String passport, String token) {
        // The same state is stored here as in onLoginSuccess, and the floating button is shown as
        // well.
        Log.i("LKSEA","游客重新注册账号成功：passport="+passport+", token="+token);
        SharedPrefUtil.putBoolean(mActivity, "autoLogin", true);
        mLoading.setVisibility(View.GONE);
        //保存登录的状态
        AppConfig.getInstance().setLogin(true);
        //显示悬浮按钮
        LKPlatForm.showFloat();
        //登录回调给游戏侧
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        if (loginListener != null) {
            Toast.makeText(mActivity, getString(R.string.lksea_loginsuccess), Toast.LENGTH_SHORT).show();
            loginListener.onLoginSuccess(passport, token);
            //结束掉Activity
            mActivity.finish();
        }
    }

    @Override
    public void onTourisitRegisitFailed(int code, String msg) {
        Log.e("LKSEA","code="+code+", 游客注册账号失败："+msg);
        // Registration failure gets the same generic login-error toast as a failed login.
        mLoading.setVisibility(View.GONE);
        Toast.makeText(mActivity, getString(R.string.login_error), Toast.LENGTH_SHORT).show();
    }

}
