/*
 * Stand-in of the Google sign-in wrapper's init callback (see GoogleAuth).
 */
package com.lk.google.auth;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

public interface GoogleInitListener {

    /** @param account the account signed in before, or null */
    void initFinish(GoogleSignInAccount account, GoogleSignInClient client);
}
