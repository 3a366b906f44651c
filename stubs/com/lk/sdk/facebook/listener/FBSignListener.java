/* Stand-in of the Facebook module's sign-in listener (see FBClient). */
package com.lk.sdk.facebook.listener;

public interface FBSignListener {
    void onSignFailed();

    void onSignSuccess(String uid, String token);

    void onSignSuccess(String uid, String token, String info);
}
