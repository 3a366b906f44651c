/*
 * Stand-in of the Google sign-in wrapper's login callback (see GoogleAuth).
 */
package com.lk.google.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface GoogleLoginListener {

    void loginSuccess(GoogleSignInAccount account);

    void LoginFailed(String msg);
}
