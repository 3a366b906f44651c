/*
 * Runs the email-and-password login screen of the account flow. initData picks the logo, creates
 * the presenter and loads the last used account on a worker thread. mHandler then writes that
 * account into the name and password inputs. onClick sends each tapped view either to navigation
 * (replacing the fragment in R.id.container), to a drop-down of stored accounts, or to input
 * checks followed by a login request to UserLoginPresenter. The presenter answers through the
 * IUserLoginView callbacks, which hide the loading overlay, show a message and pass the result to
 * the host's LKLoginListener from LKPlatForm. initData and setListener use views found in
 * initView, so initView must run before them.
 */
package com.taldatec.sea.account.view.impl;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taldatec.sea.R;
import com.taldatec.sea.account.adapter.HistoryAccountAdapter;
import com.taldatec.sea.account.base.BaseFragment;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.account.presenter.impl.UserLoginPresenter;
import com.taldatec.sea.account.view.IUserLoginView;
import com.taldatec.sea.account.widget.LKToast;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.AppUtil;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LKUserLoginFragment extends BaseFragment implements View.OnClickListener, IUserLoginView, AdapterView.OnItemClickListener {

    private ImageButton mBack, mExit, mDown;
    private LinearLayout mPassport, mfoundPwd;
    private Button mRegist, mEnterGame;
    private EditText mLoginName, mLoginPwd;
    private UserLoginPresenter mPresenter;
    private UserInfo mUserInfo;
    /**
     * The message code shared by the loader thread and mHandler. handleMessage acts only on this
     * value.
     */
    private static final int SUCCESS = 1;
    private HistoryAccountAdapter mAdapter;
    private PopupWindow mPop;
    /**
     * Backs the account drop-down. It is re-queried on each arrow tap, and both onItemClick and
     * the delete listener index it by list position, so it must stay in step with the adapter's
     * rows.
     */
    private ArrayList<UserInfo> mUserInfos;
    private Map<String, String> mMap = new HashMap<String, String>();
    private String mVersion;
    private ImageView mLoginLogo;
    private RelativeLayout mLoading;
    private static final boolean SHOW_AREA_LOGO = true;

    @Override
    protected int getLayoutId() {
        return R.layout.lksea_account_login_fragment;
    }

    @Override
    protected void initData() {

        // Chooses between the two logo resources. mLoginLogo must already be set by initView.
        boolean showLogo = AppEnviroment.getInstance().showAreaLogo(mActivity);
        if(true == showLogo){
            mLoginLogo.setImageResource(R.mipmap.logo_tw);

        }else{
            mLoginLogo.setImageResource(R.mipmap.lkus_account_logo);
        }

        mVersion = AppEnviroment.getInstance().getMeteDataByKey(mActivity, "sdk_version");
        mPresenter = new UserLoginPresenter(this);

        //Load the last used account off the main thread and hand it to the handler.
        new Thread() {
            @Override
            public void run() {
                // The database query runs off the main thread. A null result sends no message, so
                // the inputs stay as they are.
                UserInfo info = DBUtil.getInstance(mActivity).queryLastTimeUserByLK();
                if (null != info) {
                    Message msg = Message.obtain();
                    msg.obj = info;
                    msg.what = SUCCESS;
                    // The account goes to mHandler, because only the UI thread may write the
                    // EditTexts.
                    mHandler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * This is static, so the count is shared by every instance and survives replacing the
     * fragment. Taps 1 to 4 only count; tap 5 shows AppEnviroment.VERSION and resets the count to
     * 0.
     */
    private static int clickTimes = 0;

    @Override
    protected void initView(View view) {
        mBack = (ImageButton) view.findViewById(R.id.login_btn_back);
        mExit = (ImageButton) view.findViewById(R.id.login_btn_exit);
        mDown = (ImageButton) view.findViewById(R.id.imgbtn_login_arrow);
        mPassport = (LinearLayout) view.findViewById(R.id.userlogin_inputid);
        mfoundPwd = (LinearLayout) view.findViewById(R.id.userlogin_find_pwd);
        mRegist = (Button) view.findViewById(R.id.userlogin_quick_regist);
        mEnterGame = (Button) view.findViewById(R.id.userlogin_enter_game);
        mLoginName = (EditText) view.findViewById(R.id.inputid);
        mLoginPwd = (EditText) view.findViewById(R.id.inputpwd);
        mLoading = (RelativeLayout) view.findViewById(R.id.rl_loading);
        mLoginLogo = (ImageView)view.findViewById(R.id.logo);
    }

    @Override
    public void onCheckInfo(final int type) {
        // The callback may arrive off the UI thread, so the switch runs inside runOnUiThread. Only
        // the TYPE_LK case opens password recovery. Guest, FB and Google accounts only get a
        // message, and other types are ignored.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (type) {
                    case UserInfo.Type.TYPE_LK: //open password recovery
                        FoundPassWordFragment fragment = new FoundPassWordFragment();
                        String passportName = mLoginName.getText().toString();
                        Bundle bundle = new Bundle();
                        // FoundPassWordFragment receives the typed name, untrimmed, under the
                        // "passportName" key.
                        bundle.putString("passportName", passportName);
                        fragment.setArguments(bundle);
                        mInterface.onReplaceFragment(fragment, false);
                        break;
                    case UserInfo.Type.TYPE_GUEST: // no bound mailbox
                        LKToast.showText(mActivity, getString(R.string.lksea_nobindEmail), false);
                        break;
                    case UserInfo.Type.TYPE_FB: // login by facebook
                        Toast.makeText(mActivity, R.string.lksea_please_fb, Toast.LENGTH_SHORT).show();
                        break;
                    case UserInfo.Type.TYPE_GOOGLE: //login by google
                        Toast.makeText(mActivity, R.string.lksea_please_google, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.login_btn_back) {
            LoginMainFragment fragment = new LoginMainFragment();
            // The replace is never added to the back stack, so Back does not return to this
            // screen. The same holds for the other replace calls in this method.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        }else if(id == R.id.logo){
            clickTimes++;
            if(clickTimes == 5){
                Toast.makeText(mActivity, AppEnviroment.VERSION, Toast.LENGTH_SHORT).show();
                clickTimes = 0;
            }
        }else if (id == R.id.login_btn_exit) {
            mPresenter.showExitDialog(mActivity);    //exit dialog
        } else if (id == R.id.imgbtn_login_arrow) {
            // The history is read again from the database on each tap, so accounts deleted earlier
            // do not reappear.
            mUserInfos = DBUtil.getInstance(mActivity).queryAllLKUserHistory();
            if (0 == mUserInfos.size() || null == mUserInfos) {

            } else {
                ListView lv = new ListView(mActivity);
                lv.setOnItemClickListener(this);
                lv.setDividerHeight(1);
                lv.setDivider(new ColorDrawable(Color.BLACK));
                mAdapter = new HistoryAccountAdapter(mActivity, mUserInfos);
                lv.setAdapter(mAdapter);
                // The popup is as wide as the passport row and 60 px taller than it. A 100 px row
                // gives a 160 px popup. Passing true makes it focusable, so it takes touches away
                // from the screen behind it.
                mPop = new PopupWindow(lv, mPassport.getWidth(), mPassport.getHeight() + 60, true);
                mPop.setOutsideTouchable(true);
                int backcolor = Color.rgb(255, 250, 240);
                // Outside touch together with a background drawable lets a tap outside the popup
                // dismiss it.
                mPop.setBackgroundDrawable(new ColorDrawable(backcolor));
                mPop.showAsDropDown(mPassport, 0, 0);
                mAdapter.setListener(new HistoryAccountAdapter.OnDeleteListener() {
                    @Override
                    public void onDeleteItem(int position) {
                        if (null != mUserInfos) {
                            // The entry is removed from the list first and then from the database
                            // by its account. notifyDataSetChanged then redraws the rows without
                            // it.
                            UserInfo user = mUserInfos.get(position);
                            mUserInfos.remove(user);

                            DBUtil.getInstance(mActivity).deleteByPassport(user.getAccount());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        } else if (id == R.id.userlogin_find_pwd) {
            // Password recovery requires a non-empty name in email format. Otherwise it only shows
            // a message.
            String passport = mLoginName.getText().toString();
            if (TextUtils.isEmpty(passport)) {
                LKToast.showText(mActivity, getString(R.string.input_passport), false);
            } else if (!AppUtil.isEmail(passport)) {
                LKToast.showText(mActivity, getString(R.string.lksea_email_error), false);
            } else {
                //Direct jump
                FoundPassWordFragment fragment = new FoundPassWordFragment();
                String passportName = mLoginName.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("passportName", passportName);
                fragment.setArguments(bundle);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.replace(R.id.container, fragment);
                transaction.commit();
            }
        } else if (id == R.id.userlogin_quick_regist) {
            EmailRegistFragment fragment = new EmailRegistFragment();
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, fragment);
            transaction.commit();
        } else if (id == R.id.userlogin_enter_game) {
            // Login input is trimmed, so a name made only of spaces counts as empty.
            String passport = mLoginName.getText().toString().trim();
            String pwd = mLoginPwd.getText().toString().trim();
            if (!TextUtils.isEmpty(passport) && !TextUtils.isEmpty(pwd)) {
                if (AppUtil.isEmail(passport)) {// The account must be an email address
                    // A null result from AppUtil.isPwd is treated as an accepted password. Any
                    // non-null result shows the format error instead.
                    if (null == AppUtil.isPwd(mActivity, pwd)) {
                        // The overlay is shown before the request. Each onLogin* callback hides it
                        // again.
                        mLoading.setVisibility(View.VISIBLE);
                        mPresenter.lkLogin(mActivity, passport, pwd);// Perform a login operation
                    } else {
                        LKToast.showText(mActivity, getString(R.string.pwd_format_error), false);
                    }

                } else {
                    LKToast.showText(mActivity, getString(R.string.email_format_error), false);
                }


            } else {
                LKToast.showText(mActivity, getString(R.string.passport_pwd_notempty), false);
            }
        }
    }

    @Override
    public void onExitLogin() {
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        if (null != loginListener) {
            loginListener.onLoginCancel();
            Log.i("LKSEA", "SDK logout登出回调");
        }
        mActivity.finish();
    }

    @Override
    public void onFormatError(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Fills both inputs from the chosen stored account and closes the popup. The user still
        // has to tap enter to log in.
        UserInfo user = mUserInfos.get(position);
        if (null != user) {
            mLoginName.setText(user.getAccount());
            mLoginPwd.setText(user.getPassword());
            mPop.dismiss();
        }

    }

    /**
     * Transport-level failure. The error text goes to the host as the failure message.
     */
    @Override
    public void onLoginError(String msg) {
        Log.i("LKSEA", msg);
        mLoading.setVisibility(View.GONE);
        // The user sees a generic network message, while the raw msg is only logged and passed to
        // the host.
        Toast.makeText(mActivity, R.string.lksea_net_error, Toast.LENGTH_SHORT).show();
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        if (null != loginListener) {
            loginListener.onLoginFailed(msg);
        }

    }

    @Override
    public void onLoginFailed(int code, String msg) {
        Log.e("LKSEA", "code =" + code + "," + msg);
        mLoading.setVisibility(View.GONE);
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        if (code == -1402) {
            LKToast.showText(mActivity, getString(R.string.lksea_pwderror), false);
            if (null != loginListener) {
                loginListener.onLoginFailed(msg);
            }
        } else if (code == -1201) {
            LKToast.showText(mActivity, getString(R.string.user_not_exsist), false);
            if (null != loginListener) {
                loginListener.onLoginFailed(msg);
            }
        } else {
            LKToast.showText(mActivity, getString(R.string.login_error), false);
            if (null != loginListener) {
                loginListener.onLoginFailed(msg);
            }
        }

    }

    @Override
    public void onLoginSuccess(String passport, String token) {
        Log.i("LKSEA", "uid:" + passport);
        mLoading.setVisibility(View.GONE);
        AppConfig.getInstance().setLogin(true);
        SharedPrefUtil.putBoolean(mActivity,"autoLogin",true);
        LKListener.LKLoginListener loginListener = LKPlatForm.getLoginListener();
        if(null != loginListener){
            loginListener.onLoginSuccess(passport,token);
            Toast.makeText(mActivity, R.string.lksea_loginsuccess, Toast.LENGTH_SHORT).show();
            mActivity.finish();
        }


    }

    @Override
    public void onShowAccount(UserInfo user) {

    }

    @Override
    public void onShowToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void setListener(View view) {
        mBack.setOnClickListener(this);
        mExit.setOnClickListener(this);
        mDown.setOnClickListener(this);
        mfoundPwd.setOnClickListener(this);
        mRegist.setOnClickListener(this);
        mEnterGame.setOnClickListener(this);
        mLoginLogo.setOnClickListener(this);
    }


    @Override
    protected Dialog showDialog() {
        return null;
    }

    /**
     * A Handler made without a Looper argument binds to the Looper of the thread that creates the
     * fragment. handleMessage copies the last account into mUserInfo and both inputs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    mUserInfo = (UserInfo) msg.obj;
                    mLoginName.setText(mUserInfo.getAccount());
                    mLoginPwd.setText(mUserInfo.getPassword());
                    break;
                default:
                    break;
            }
        }
    };


}
