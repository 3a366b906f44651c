/*
 * Stand-in of the Google Play billing module: no store is reached and no purchase is made. Every pay
 * answers unpaid (onFailed with CODE_UNPAID), unless a test calls setAnswer.
 */
package com.taldatec.sdk.googleplay.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class GooglePayMain {
    private static final String TAG = "GooglePayMain";
    public static final int CODE_UNPAID = -1;

    public enum Answer {
        FAILED, CANCEL, PAID
    }

    private static final GooglePayMain INSTANCE = new GooglePayMain();
    private static Answer answer = Answer.FAILED;

    public static GooglePayMain getInstance() {
        return INSTANCE;
    }

    /** For tests only: how the next purchases end. */
    public static void setAnswer(Answer a) {
        answer = a;
    }

    public void initGooglePlay(Activity activity) {
        Log.d(TAG, "initGooglePlay " + activity);
    }

    public void pay(String productId, String userId, String serverId, String gameId, String roleId, String productName,
                    String orderId, String attach, String productDesc, LKPayListener listener) {
        Log.d(TAG, "pay productId=" + productId + ", userId=" + userId + ", serverId=" + serverId + ", gameId=" + gameId
                + ", roleId=" + roleId + ", productName=" + productName + ", attach=" + attach + ", answer=" + answer);
        switch (answer) {
            case PAID:
                listener.onSuccess(productId);
                break;
            case CANCEL:
                listener.onCancel("Purchase canceled: " + productId);
                break;
            default:
                listener.onFailed(CODE_UNPAID);
                break;
        }
    }

    public void dispose(Activity activity) {
        Log.d(TAG, "dispose " + activity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
    }
}
