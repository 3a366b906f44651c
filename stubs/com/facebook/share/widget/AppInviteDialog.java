/*
 * Stand-in of the Facebook SDK's app invite dialog: nothing is shown or sent; show() completes the
 * invite at once and reports success to the registered callback.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    private static final String TAG = "AppInviteDialog";
    private final Activity activity;
    private FacebookCallback<Result> callback;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        // The manager is ignored; show calls the callback directly.
        this.callback = callback;
    }

    public void show(AppInviteContent content) {
        Log.d(TAG, "invite applink=" + content.getApplinkUrl() + ", preview=" + content.getPreviewImageUrl());
        if (callback != null) {
            callback.onSuccess(new Result(content.getApplinkUrl()));
        }
    }

    public static class Result {
        private final String applinkUrl;

        Result(String applinkUrl) {
            this.applinkUrl = applinkUrl;
        }

        @Override
        public String toString() {
            return "Result{applinkUrl=" + applinkUrl + "}";
        }
    }
}
