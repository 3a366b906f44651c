/*
 * Static entry point the game calls into. LKInit has to run first: it records screen metrics, the
 * game id, the base URL and the RSA public key, creates the floating bar and stores the Activity
 * that later calls reuse. LKLogin opens the account screen for a result and keeps the login
 * listener, which other screens read back through the getters; LKLogout and LKQuit clear the login
 * flag in AppConfig. The floating bar is shown only while AppConfig reports a logged-in user with
 * floats enabled, so showFloat, onPause and onResume all check that flag. All state is static, so
 * one Activity and one set of listeners is shared by the whole process.
 */
package com.taldatec.sea.platform;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.taldatec.sea.R;
import com.taldatec.sea.account.db.GameInfo;
import com.taldatec.sea.account.view.impl.LKAccountActivity;
import com.taldatec.sea.account.view.impl.LKQuestionReportActivity;
import com.taldatec.sea.account.widget.NewLKFloatingBar;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.common.Logger;
import com.taldatec.sea.common.RSAUtil;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.platform.LKListener.LKInitListener;
import com.taldatec.sea.platform.LKListener.LKLoginListener;
import com.taldatec.sea.platform.LKListener.LKLogoutListener;
import com.taldatec.sea.platform.LKListener.LKQuitListener;
import com.taldatec.sea.platform.LKListener.LKRegisitListener;
import com.taldatec.sea.platform.LKListener.LKSwitchListener;
import com.taldatec.sea.usercenter.view.impl.LKUserCenterActivity;
import com.lk.google.auth.GoogleAuth;
import com.lk.google.auth.GoogleInitListener;

public class LKPlatForm {
    /**
     * Last Activity passed to LKInit or LKLogin; LKLogout and LKCustomerService use it, so one of
     * those must have run first.
     */
    private static Activity mActivity;
    private static LKInitListener initListener;
    private static LKLoginListener loginListener;
    private static LKLogoutListener logoutLisener;
    private static LKRegisitListener regisitListener;
    private static LKSwitchListener switchListener;
    public static GoogleSignInClient mGoogleSignInClient;
    public static NewLKFloatingBar newLKFloatingBar;
    /**
     * Set to true the first time showFloat actually shows the bar, after which showFloat does
     * nothing; onResume shows the bar without checking it.
     */
    public static boolean mIsFirstInitFloatBtn;

    public static void LKInit(Activity activity, String gameID,
                              LKInitListener callback) {
        Log.i("LKSEA", "SDK init()");
        // TextUtils.isEmpty is true for null as well as "", so either aborts init before any
        // shared config is written.
        if (TextUtils.isEmpty(gameID)) {
            Logger.i("gameId:......." + gameID);
            throw new IllegalArgumentException("gameId is empty !");
        }
        Logger.i("gameId:" + gameID);
        // 获取屏幕宽度
        Display d = activity.getWindowManager().getDefaultDisplay();
        // 为获取屏幕宽、高
        DisplayMetrics dm = new DisplayMetrics();
        // Width and height are read in the current orientation, so they swap between portrait and
        // landscape launches; the orientation is stored alongside them.
        d.getMetrics(dm);
        // 竖屏:纵向为高,横向为宽
        AppConfig.screenHeight = dm.heightPixels; // 屏幕高
        AppConfig.screenWidth = dm.widthPixels; // 屏幕宽
        AppConfig.orientation = activity.getResources().getConfiguration().orientation;
        AppConfig.initConfig(activity);
        // The bar is created here but stays hidden until showFloat or onResume shows it.
        newLKFloatingBar = NewLKFloatingBar.create(activity, 3);
        AppEnviroment.getInstance().setGameId(gameID);
        Logger.i("gameId:" + AppEnviroment.getInstance().getGameId());
        AppEnviroment.getInstance().setBaseUrl(activity);
        Logger.i("BASE_URL:" + AppEnviroment.BASE_URL);
        // The public key is loaded once here; the presenters later encrypt account and password
        // fields through RSAUtil.
        RSAUtil.loadPublicKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCHOjIs2536Hq15DJ+Rijp5aZrSxBVbgRqgW+z6\nBu/hZ3izKLRBIw8mLR79NgCi0zPNzVv8ppSVN25PIqbKmY09uI/gHXeyNDqq5nCrpZJ53IOLylZf\nJHSS+RGAhA8+B54AMZQyaDyIdkdpG+dQUqqmY1yKPEX6TObt6rtjmG9mqwIDAQAB");
        mActivity = activity;
        initListener = callback;
        // onInitFinish fires before gooleAuthInit is even called, so mGoogleSignInClient has not
        // been set by this call when the callback runs; a null callback throws
        // NullPointerException here, after the config above has already been written.
        initListener.onInitFinish();
        GoogleAuth.getInstance().gooleAuthInit(activity, new GoogleInitListener() {
            @Override
            public void initFinish(GoogleSignInAccount account, GoogleSignInClient mGoogleSignInClient) {
                LKPlatForm.mGoogleSignInClient = mGoogleSignInClient;
                Logger.i("googleAuth init finish");
            }
        });
    }

    public static void LKLogin(Activity activity, LKLoginListener loginListener) {
        Log.i("LKSEA", "SDK login()");
        // A null listener only logs: no screen opens and any earlier stored listener stays in
        // place.
        if (loginListener == null) {
            Log.d("LKSEA", "LKLoginListener should not be null");
        } else {
            mActivity = activity;
            LKPlatForm.loginListener = loginListener;
            Intent intent = new Intent();
            intent.setClass(mActivity, LKAccountActivity.class);
            // The account screen is started with request code 1 and can reach the stored listener
            // through getLoginListener.
            mActivity.startActivityForResult(intent, 1);
        }
    }

    public static void LKLogout(Activity activity, LKLogoutListener logoutlistener) {
        Log.i("LKSEA", "SDK logout()");
        logoutLisener = logoutlistener;
        // Auto-login is switched off in preferences using the stored mActivity, not the activity
        // argument.
        SharedPrefUtil.putBoolean(mActivity, "autoLogin", false);
        Toast.makeText(activity, R.string.lksea_callback_logout,Toast.LENGTH_SHORT).show();
        AppConfig.getInstance().setLogin(false);
        // Hiding is posted to the main looper so LKLogout can be called from any thread; as a
        // result the logout callback below may run before the hide takes effect.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (newLKFloatingBar != null) {
                    newLKFloatingBar.hide();
                }
            }
        });

        if (logoutLisener != null) {
            logoutLisener.onLogout();
        }
    }

    /**
     * A null listener throws NullPointerException after the login flag has already been cleared.
     */
    public static void LKQuit(Activity activity, LKQuitListener listener) {
        AppConfig.getInstance().setLogin(false);
        listener.onQuit();
    }

    public static void showFloat() {
        // Example: the first call with a logged-in user and floats enabled shows the bar and sets
        // the latch; any later call returns silently, even after hideFloat.
        if (!mIsFirstInitFloatBtn) {
            Logger.i("mIsFirstInitFloatBtn :" + mIsFirstInitFloatBtn);
            if (AppConfig.getInstance().isLogin() && AppConfig.getConfig().isShowFloat() && newLKFloatingBar != null) {
                mIsFirstInitFloatBtn = true;
                Logger.i("--------------------------------");
                newLKFloatingBar.show();
            } else {
                Logger.d("Please call login after call showFloat !");
            }
        }

    }

    public static void hideFloat() {
        if (newLKFloatingBar != null) {
            newLKFloatingBar.hide();
        }
    }

    public static void onPause() {
        // onPause hides the bar only for logged-in users, so the bar is left as it is for a
        // logged-out user.
        if (newLKFloatingBar != null && AppConfig.getInstance().isLogin()) {
            newLKFloatingBar.hide();
        }
    }

    public static void onResume() {
        // Same test as showFloat but without its latch, so the bar comes back on every resume
        // while logged in.
        if (AppConfig.getInstance().isLogin() && newLKFloatingBar != null
                && AppConfig.getConfig().isShowFloat()) {
            newLKFloatingBar.show();
        }
    }

    public static void LKUserCenter(Activity activity) {
        Log.i("LKSEA", "SDK userCenter()");
        activity.startActivity(new Intent(activity, LKUserCenterActivity.class));
    }

    /**
     * Does nothing when no user is logged in; it relies on mActivity from an earlier LKInit or
     * LKLogin.
     */
    public static void LKCustomerService() {
        if (AppConfig.getInstance().isLogin()) {
            Intent intent = new Intent(mActivity, LKQuestionReportActivity.class);
            mActivity.startActivity(intent);
        }
    }

    public static LKInitListener getInitListener() {
        return initListener;
    }

    public static LKLoginListener getLoginListener() {
        return loginListener;
    }

    public static LKSwitchListener getSwitchListener() {
        return switchListener;
    }

    public static void setSwitchAccountListener(LKSwitchListener listener) {
        switchListener = listener;
    }

    public static LKLogoutListener getLogoutLisener() {
        return logoutLisener;
    }

    public static LKRegisitListener getRegisitListener() {
        return regisitListener;
    }

    /**
     * Once the bar is nulled, every later float call is a no-op until LKInit creates a new one.
     */
    public static void onDestroy() {
        if (newLKFloatingBar != null) {
            newLKFloatingBar.onDestroy();
            newLKFloatingBar = null;
        }
    }

    public static String getVersion() {
        return AppEnviroment.VERSION;
    }

    /**
     * Stores the four values in GameInfo's static fields; nothing is returned.
     */
    public static void getGameInfo(String gameid, String gamerole, String playerid, String gameserver) {
        GameInfo.gameId = gameid;
        GameInfo.gameRole = gamerole;
        GameInfo.playerId = playerid;
        GameInfo.gameServer = gameserver;
    }
}
