/*
 * Stand-in of the Google sign-in wrapper (com.lk.google.auth), which no registry serves and which needs
 * Google Play services: it signs in the one Google account whose id a run sets (setAccountId, or the
 * system property google.account.id) and fails when none is set. No sign-in screen is opened.
 */
package com.lk.google.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import java.util.UUID;

public class GoogleAuth {

    private static final GoogleAuth INSTANCE = new GoogleAuth();
    private static String accountId = System.getProperty("google.account.id");
    private GoogleSignInAccount signedIn;

    public static GoogleAuth getInstance() {
        return INSTANCE;
    }

    /** The id of the Google account on this "device"; null or empty means there is none. */
    public static void setAccountId(String id) {
        accountId = id;
    }

    public void gooleAuthInit(Activity activity, GoogleInitListener listener) {
        listener.initFinish(signedIn, new GoogleSignInClient());
    }

    public void gooleAuthLogin(Activity activity, GoogleSignInClient client, GoogleLoginListener listener) {
        if (TextUtils.isEmpty(accountId)) {
            listener.LoginFailed("no Google account");
            return;
        }
        signedIn = new GoogleSignInAccount(accountId, UUID.randomUUID().toString());
        listener.loginSuccess(signedIn);
    }

    /** Nothing to do: the stand-in answers the login at once. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
