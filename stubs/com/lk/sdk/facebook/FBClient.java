/*
 * Stand-in of the Facebook sign-in and share module: nothing leaves the device. A share with
 * something to share succeeds; sign-in after init succeeds as one fixed local Facebook player
 * (FB_UID, FB_TOKEN).
 */
package com.lk.sdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.lk.sdk.facebook.listener.FBShareListener;
import com.lk.sdk.facebook.listener.FBSignListener;

public class FBClient {
    private static final String TAG = "FBClient";
    public static final String FB_UID = "100000000000001";
    public static final String FB_TOKEN = "local-facebook-token";

    private static final FBClient INSTANCE = new FBClient();
    private Activity activity;

    public static FBClient getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        Log.d(TAG, "init " + activity);
        this.activity = activity;
    }

    public void signInWithMeInfo(FBSignListener listener) {
        if (activity == null) {
            Log.d(TAG, "signIn before init");
            listener.onSignFailed();
            return;
        }
        Log.d(TAG, "signIn uid=" + FB_UID);
        listener.onSignSuccess(FB_UID, FB_TOKEN, "{\"id\":\"" + FB_UID + "\"}");
    }

    public void share(Activity activity, String link, String image, String title, String content, FBShareListener listener) {
        Log.d(TAG, "share link=" + link + ", image=" + image + ", title=" + title + ", content=" + content);
        if (TextUtils.isEmpty(link)) {
            listener.onShareFailed();
        } else {
            listener.onShareSuccess();
        }
    }

    public void share(Activity activity, Bitmap bitmap, FBShareListener listener) {
        Log.d(TAG, "share bitmap=" + bitmap);
        if (bitmap == null) {
            listener.onShareFailed();
        } else {
            listener.onShareSuccess();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
    }
}
