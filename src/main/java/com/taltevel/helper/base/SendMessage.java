/*
 * Builds the JSON result messages the platform layer hands back to the game through a
 * LayaPlatformCallback. Each method parses its params into a JSONObject, or starts an empty one,
 * then writes a "code" derived from the State and a "method" naming the event, logs the text and
 * passes it to one callback method. Because "method" is put last, any "method" key in params is
 * replaced. A params string that is not valid JSON raises JSONException, which is printed, and no
 * callback is sent.
 */
package com.taltevel.helper.base;

import android.text.TextUtils;

import com.taltevel.helper.utils.Logger;

import layaair.game.PlatformInterface.LayaPlatformCallback;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SendMessage {

    /**
     * Mapped to "code" as SUCCESS 1, CANCEL 2 and FAILED -1 in every method; a null state makes
     * the switch throw NullPointerException, which the JSONException handlers do not catch.
     */
    public enum State {
        SUCCESS,    // 成功
        CANCEL,     // 取消
        FAILED      // 失败
    }

    /**
     * Values written to the "method" key so the receiver can tell which event a message reports.
     */
    private static final String ON_INIT_FINISH = "onInitFinish";
    private static final String ON_LOGIN_FINISH = "onLoginFinish";
    private static final String ON_PAY_FINISH = "onPayFinish";
    private static final String ON_LOGOUT_FINISH = "onLogoutFinish";
    private static final String ON_EXIT_FINISH = "onExitFinish";
    private static final String ON_SWITCH_ACCOUNT_FINISH = "onSwitchAccountFinish";


    public final void onInitFinish(State state, String params, LayaPlatformCallback iCallback) {
        try {
            JSONObject object = null;
            // A null or empty params string yields a message holding only "code" and "method".
            if (!TextUtils.isEmpty(params)) {
                object = new JSONObject(params);
            } else {
                object = new JSONObject();
            }
            // Any "code" already in params is overwritten here, e.g. params {"code":5} with
            // SUCCESS sends code 1.
            switch (state) {
                case SUCCESS:
                    object.put("code", 1);
                    break;
                case CANCEL:
                    object.put("code", 2);
                    break;
                case FAILED:
                    object.put("code", -1);
                    break;
                default:
                    object.put("code", -1);
                    break;
            }
            object.put("method", ON_INIT_FINISH);
            Logger.d("SendMessageToJS : " + object.toString());
            iCallback.LP_SendMessageToPlatformCallback(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts a JSON string or an integer error code; any other type, including null, is logged
     * and no callback is made.
     */
    public final void onLoginFinish(State state, Object params, LayaPlatformCallback iCallback) {
        try {
            JSONObject object = null;

            if (params instanceof String) {
                String loginResult = (String) params;
                if (!TextUtils.isEmpty(loginResult)) {
                    object = new JSONObject(loginResult);
                } else {
                    object = new JSONObject();
                }
            } else if (params instanceof Integer) {
                int errCode = (Integer) params;
                // Builds {"code":errCode} so FAILED can pass the error code through, e.g. 404 with
                // FAILED sends code 404 with method onLoginFinish.
                object = new JSONObject(String.format("{\"code\":%d}", errCode));
            } else {
                Logger.e("params: " + params + " not callback game !");
                return;
            }

            switch (state) {
                case SUCCESS:
                    object.put("code", 1);
                    break;
                case CANCEL:
                    object.put("code", 2);
                    break;
                case FAILED:
                    // Keeps a code from params or the Integer error, falling back to -1 only when
                    // none was given; SUCCESS and CANCEL still replace it.
                    if (!object.has("code")) {
                        object.put("code", -1);
                    }
                    break;
                default:
                    object.put("code", -1);
                    break;
            }
            object.put("method", ON_LOGIN_FINISH);
            Logger.d("SendMessageToJS : " + object.toString());
            iCallback.LP_LoginCallback(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For CANCEL with params {"order":"a"} the message holds order "a", code 2 and method
     * onPayFinish, sent through the recharge callback.
     */
    public final void onPayFinish(State state, String params, LayaPlatformCallback iCallback) {
        try {
            JSONObject object = null;
            if (!TextUtils.isEmpty(params)) {
                object = new JSONObject(params);
            } else {
                object = new JSONObject();
            }
            switch (state) {
                case SUCCESS:
                    object.put("code", 1);
                    break;
                case CANCEL:
                    object.put("code", 2);
                    break;
                case FAILED:
                    object.put("code", -1);
                    break;
                default:
                    object.put("code", 1);
                    break;
            }
            object.put("method", ON_PAY_FINISH);
            Logger.d("SendMessageToJS : " + object.toString());
            iCallback.LP_onRechargeCallback(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void onLogoutFinish(State state, String params, LayaPlatformCallback iCallback) {
        try {
            JSONObject object = null;
            if (!TextUtils.isEmpty(params)) {
                object = new JSONObject(params);
            } else {
                object = new JSONObject();
            }
            switch (state) {
                case SUCCESS:
                    object.put("code", 1);
                    break;
                case CANCEL:
                    object.put("code", 2);
                    break;
                case FAILED:
                    object.put("code", -1);
                    break;
                default:
                    object.put("code", 1);
                    break;
            }
            object.put("method", ON_LOGOUT_FINISH);
            Logger.d("SendMessageToJS : " + object.toString());
            iCallback.LP_LoginCallback(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same parse, code and method steps as onInitFinish, and sent through the same platform
     * message callback.
     */
    public final void onExitFinish(State state, String params, LayaPlatformCallback iCallback) {
        try {
            JSONObject object = null;
            if (!TextUtils.isEmpty(params)) {
                object = new JSONObject(params);
            } else {
                object = new JSONObject();
            }
            switch (state) {
                case SUCCESS:
                    object.put("code", 1);
                    break;
                case CANCEL:
                    object.put("code", 2);
                    break;
                case FAILED:
                    object.put("code", -1);
                    break;
                default:
                    object.put("code", 1);
                    break;
            }
            object.put("method", ON_EXIT_FINISH);
            Logger.d("SendMessageToJS : " + object.toString());
            iCallback.LP_SendMessageToPlatformCallback(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows onLoginFinish step for step, but tags the message onSwitchAccountFinish and sends it
     * through the switch user callback.
     */
    public final void onSwitchAccountFinish(State state, Object params, LayaPlatformCallback iCallback) {
        try {
            JSONObject object = null;

            if (params instanceof String) {
                String switchAccountResult = (String) params;
                if (!TextUtils.isEmpty(switchAccountResult)) {
                    object = new JSONObject(switchAccountResult);
                } else {
                    object = new JSONObject();
                }
            } else if (params instanceof Integer) {
                // An Integer becomes the initial "code", which only FAILED leaves in place.
                int errCode = (Integer) params;
                object = new JSONObject(String.format("{\"code\":%d}", errCode));
            } else {
                Logger.e("params: " + params + " not callback game !");
                return;
            }

            switch (state) {
                case SUCCESS:
                    object.put("code", 1);
                    break;
                case CANCEL:
                    object.put("code", 2);
                    break;
                case FAILED:
                    if (!object.has("code")) {
                        object.put("code", -1);
                    }
                    break;
                default:
                    object.put("code", -1);
                    break;
            }
            object.put("method", ON_SWITCH_ACCOUNT_FINISH);
            Logger.d("SendMessageToJS : " + object.toString());
            iCallback.LP_SwitchUserCallback(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
