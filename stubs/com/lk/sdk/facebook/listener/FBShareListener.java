/* Stand-in of the Facebook module's share listener (see FBClient). */
package com.lk.sdk.facebook.listener;

public interface FBShareListener {
    void onShareSuccess();

    void onShareFailed();
}
