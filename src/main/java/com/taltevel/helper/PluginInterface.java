/*
 * Singleton bridge between the game and the channel platform. Login, logout, exit, pay, user
 * centre, web view and state selection calls, as well as activity lifecycle events, are logged and
 * passed on to PlatformState. Facebook invites and shares are run directly, and their results go
 * back through the caller's listeners; a successful invite is also reported to PlatformState
 * through submitData. The CallbackManager created for an invite is kept in a field, so that
 * onActivityResult can hand activity results to it after the platform has handled them.
 */
package com.taltevel.helper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.lk.sdk.facebook.listener.FBShareListener;
import com.taltevel.channel.PlatformState;
import com.taltevel.helper.base.BaseInterface;
import com.taltevel.helper.modle.InitParams;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.utils.Logger;
import com.taltevel.helper.utils.User;
import com.taltevel.utils.FBOpenWebListener;
import com.taltevel.utils.FBSelectListener;

import org.json.JSONObject;

public class PluginInterface extends BaseInterface {
    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private PluginInterface() {
    }

    /**
     * Uses the holder idiom: INSTANCE is created when PluginInterfaceHolder is first loaded, which
     * happens on the first call and only once.
     */
    public static final PluginInterface getInstance() {
        return PluginInterfaceHolder.INSTANCE;
    }

    private static final class PluginInterfaceHolder {
        private static final PluginInterface INSTANCE = new PluginInterface();
    }

    /**
     * 主Activity回调onBack键
     */
    public interface BackKeyListener {
        boolean onBackKey();
    }

    @Override
    protected void onInit(final Activity context, final InitParams initParams, Listener.InitListener listener) {
        Logger.d("onInit...");
        PlatformState.getInstance().init(context, listener);
    }

    @Override
    public void TALTEVELLogin(final Activity activity, final LoginParams loginParams, Listener.LoginListener listener) {
        Logger.d("login...");
        PlatformState.getInstance().login(activity, listener);
    }

    @Override
    public void TALTEVELLogout(final Activity activity, String params, Listener.LogoutListener logoutListener) {
        Logger.d("logout...");
        PlatformState.getInstance().logout(activity, logoutListener);
    }

    @Override
    public void TALTEVELExit(Activity activity, Listener.ExitListener listener) {
        Logger.d("exit...");
        PlatformState.getInstance().exit(activity, listener);
    }

    @Override
    public void TALTEVELPay(final Activity context, final PayParams payParams, Listener.PayListener listener) {
        // payParams must not be null, because toString is called on it before the platform is
        // reached.
        Logger.d("Call TALTEVELPay, payParams=" + payParams.toString());
        PlatformState.getInstance().pay(context, payParams, listener);
    }

    /**
     * FB SDK OpenWebView
     *
     * @param activity            当前游戏的Activity
     * @param url                 打开的网页地址
     * @param type                网页类型
     * @param fbOpenWebListener
     */
    public void TALTEVELOpenWebView(final Activity activity, final String url, final String type, final FBOpenWebListener fbOpenWebListener) {
        Logger.d("openWebView...");
        // The User fields are only logged; the platform receives the activity, url, type and
        // listener.
        Logger.d("gameId=" + User.gameId + ",userId=" + User.channelUserId + ",gatewayId=" + User.serverId + ",url=" + url + ",type=" + type);
        PlatformState.getInstance().openWebView(activity, url, type, fbOpenWebListener);
    }

    /**
     * FB SDK selectStates
     *
     * @param activity         当前游戏的Activity
     * @param fbSelectListener
     */
    public void TALTEVELSelectStates(final Activity activity, final FBSelectListener fbSelectListener) {
        Logger.d("selectStates...");
        Logger.d("gameId=" + User.gameId + ",userId=" + User.channelUserId + ",gatewayId=" + User.serverId);
        PlatformState.getInstance().selectStates(activity, fbSelectListener);
    }

    /**
     * Replaced on every invite call and never cleared, so onActivityResult forwards results to the
     * manager of the most recent invite.
     */
    private CallbackManager sCallbackManager;

    /**
     * FB SDK facebookInvitation Add Direct Support
     *
     * @param activity            当前游戏的Activity
     * @param AppURl              FB SDK独立的URL地址
     * @param previewImageUrl     FB SDK独立邀请预览图片
     * @param fbInviteListener
     */
    public void TALTEVELFacebookAppInviteWithApplinkURL(final Activity activity, final String AppURl, final String previewImageUrl, final FBInviteListener fbInviteListener) {
        Logger.d("facebookInvitation....AppURl=" + AppURl + ",previewImageUrl=" + previewImageUrl);
        sCallbackManager = CallbackManager.Factory.create();
        // When the dialog cannot be shown, the listener is told the invite failed.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(AppURl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();

            AppInviteDialog appInviteDialog = new AppInviteDialog(activity);
            // The dialog reports back only through this manager, which depends on onActivityResult
            // being routed to it. On success an "invite" event is sent to PlatformState before the
            // listener is told.
            appInviteDialog.registerCallback(sCallbackManager,
                    new FacebookCallback<AppInviteDialog.Result>() {
                        @Override
                        public void onSuccess(AppInviteDialog.Result result) {
                            Logger.d("Invitation Sent Successfully="+result.toString());
                            PlatformState.getInstance().submitData(activity, "invite");
                            if (null != fbInviteListener) {
                                fbInviteListener.onInviteSuccess();
                            }
                        }

                        @Override
                        public void onCancel() {
                            Logger.d("onCancel");
                            if (null != fbInviteListener) {
                                fbInviteListener.onInviteFailed();
                            }
                        }

                        @Override
                        public void onError(FacebookException e) {
                            Logger.d("Error Occured");
                            if (null != fbInviteListener) {
                                fbInviteListener.onInviteFailed();
                            }
                        }
                    });
            appInviteDialog.show(content);
        } else if (null != fbInviteListener) {
            fbInviteListener.onInviteFailed();
        }
    }

    /**
     * FB SDK Share Add Direct Support
     *
     * @param activity        当前游戏的Activity
     * @param shareInfo       FB Share SDK分享图标或者链接
     * @param fbShareListener
     */
    public void TALTEVELFacebookShare(final Activity activity, final String shareInfo, final FBShareListener fbShareListener) {
        Logger.d("facebookShare....");
        // A missing Facebook app only triggers a toast on the UI thread; the share is still
        // attempted below.
        if (!checkApp(activity, "com.facebook.katana")) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "Please Install Facebook app", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // For null or empty shareInfo the method returns without calling the listener.
        if (!TextUtils.isEmpty(shareInfo)) {
            try {
                JSONObject jsonObject = new JSONObject(shareInfo);
                // shareType "1" selects a link share. Any other value, including a missing key,
                // goes to the picture share, which reads imagePath from the same JSON.
                if (jsonObject.optString("shareType").equals("1")) {
                    Share.fbShareLink(activity, shareInfo, fbShareListener);
                } else {
                    Share.fbSharePicture(activity, shareInfo, fbShareListener);
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (null != fbShareListener) {
                    fbShareListener.onShareFailed();
                }
            }
        }
    }

    @Override
    public void TALTEVELUserCenter(Activity activity, String params) {
        super.TALTEVELUserCenter(activity, params);
        PlatformState.getInstance().userCenter(activity, params);
    }

    @Override
    public void onStart(Activity activity) {
        PlatformState.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        PlatformState.getInstance().onStop(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        PlatformState.getInstance().onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        PlatformState.getInstance().onPause(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        PlatformState.getInstance().onDestory(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        // Only the base class handles creation; PlatformState gets no create call from this
        // method.
        super.onCreate(activity);
    }

    /**
     * 检查是否安装某应用
     */
    public boolean checkApp(final Activity activity, final String packageName) {
        boolean result = false;
        if (packageName != null && !"".equals(packageName)) {
            try {
                ApplicationInfo info = activity.getPackageManager()
                        .getApplicationInfo(packageName,
                                0);
                Logger.d("checkApp " + packageName + " info=" + info);
                result = true;
            } catch (PackageManager.NameNotFoundException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * activity回调函数，分发给渠道平台处理
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The platform sees every result first; the Facebook manager sees it afterwards, and only
        // once an invite has been started.
        PlatformState.getInstance().handleActivityResult(requestCode, resultCode, data);
        if (sCallbackManager != null) {
            sCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
