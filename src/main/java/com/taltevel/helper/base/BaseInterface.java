/*
 * Defines the plugin's entry points for the game. A channel subclass supplies init, login, logout,
 * exit and pay. Role and lifecycle calls are handled here by logging and by writing the static
 * fields of User. onCreate reads the game id from the asset config, and TALTEVELInit may replace
 * it with a non-empty id from InitParams, so whichever of the two runs later wins.
 * TALTEVELEnterGame sends the stored game id with the role to LKPlatForm, so it relies on one of
 * those calls having set it.
 */
package com.taltevel.helper.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.taldatec.sea.platform.LKPlatForm;
import com.taltevel.helper.EventWrap;
import com.taltevel.helper.Listener;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.modle.CreateRoleParams;
import com.taltevel.helper.modle.EnterGameParams;
import com.taltevel.helper.modle.InitParams;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.modle.RoleUpdateParams;
import com.taltevel.helper.utils.Helper;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;

/**
 * What a game calls on the plugin; the channel implementation supplies init, login, logout, exit
 * and pay. Role data and the logged-in player are kept in User.
 */
public abstract class BaseInterface {

    public void TALTEVELInit(Activity activity, InitParams initParams, Listener.InitListener listener) {
        // A null InitParams or an empty game id leaves User.gameId as it is, for example the value
        // that onCreate read.
        if (initParams != null && !TextUtils.isEmpty(initParams.getGameId())) {
            User.gameId = initParams.getGameId();
        }
        // The subclass init runs after the game id is stored, so it can already read User.gameId.
        onInit(activity, initParams, listener);
    }

    protected abstract void onInit(Activity activity, InitParams initParams, Listener.InitListener listener);

    public abstract void TALTEVELLogin(Activity activity, LoginParams loginParams, Listener.LoginListener listener);

    public abstract void TALTEVELLogout(Activity activity, String params, Listener.LogoutListener listener);

    public abstract void TALTEVELExit(Activity activity, Listener.ExitListener listener);

    public abstract void TALTEVELPay(Activity activity, PayParams payParams, Listener.PayListener listener);

    public void TALTEVELUserCenter(Activity activity, String params) {
        Logger.d("userCenter params=" + params);
    }

    public void TALTEVELCreateRole(CreateRoleParams params) {
        Logger.d("createRole " + params);
        // A null params is logged as "null" first and then throws NullPointerException here.
        User.serverId = params.getServerId();
        User.roleId = params.getRoleId();
    }

    public void TALTEVELEnterGame(EnterGameParams params) {
        Logger.d("enterGame " + params);
        User.serverId = params.getServerId();
        User.roleId = params.getRoleId();
        // Sends the game id last stored by onCreate or TALTEVELInit, together with the role name,
        // role id and server id from params.
        LKPlatForm.getGameInfo(User.gameId, params.getRoleName(), params.getRoleId(), params.getServerId());
    }

    public void TALTEVELUpdateLevel(RoleUpdateParams params) {
        Logger.d("updateLevel " + params);
        // Only the role id is recorded; the level and VIP values reach only the log.
        User.roleId = params.getRoleId();
    }

    public void notifyLoginSuccess(AuthInfo authInfo) {
        Logger.d("notifyLoginSuccess " + authInfo);
        // Subclasses call this when the channel login succeeds. The id stays in User.channelUserId
        // until notifyLogout clears it.
        User.channelUserId = authInfo.getUserId();
    }

    public void notifyLoginFailed(String reason) {
        Logger.d("notifyLoginFailed " + reason);
    }

    public void notifyPaySuccess(PayInfo payInfo) {
        Logger.d("notifyPaySuccess " + payInfo);
    }

    public void notifyPayFailed(String reason) {
        Logger.d("notifyPayFailed " + reason);
    }

    public void notifyLogout() {
        Logger.d("notifyLogout");
        // Resets to the empty string, the same value User starts with, rather than to null.
        User.channelUserId = "";
    }

    /**
     * Loads the game id from ok_config.cfg and creates the Facebook events logger.
     */
    public void onCreate(Activity activity) {
        Logger.d("onCreate " + activity);
        // Overwrites any game id stored before. Getting the value yields null when ok_config.cfg
        // or the key is missing.
        User.gameId = Helper.getConfigValue(activity, "game.id");
        // The logger goes into a static field of EventWrap, so each onCreate replaces the previous
        // one.
        EventWrap.mAppEventsLogger = new AppEventsLogger(activity);
    }

    public void onStart(Activity activity) {
        Logger.d("onStart " + activity);
    }

    public void onRestart(Activity activity) {
        Logger.d("onRestart " + activity);
    }

    public void onResume(Activity activity) {
        Logger.d("onResume " + activity);
    }

    public void onPause(Activity activity) {
        Logger.d("onPause " + activity);
    }

    public void onStop(Activity activity) {
        Logger.d("onStop " + activity);
    }

    public void onDestroy(Activity activity) {
        Logger.d("onDestroy " + activity);
    }

    public void onNewIntent(Intent intent) {
        Logger.d("onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
    }
}
