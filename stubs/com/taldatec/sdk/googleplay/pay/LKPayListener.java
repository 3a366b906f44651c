/* Stand-in of the Google Play billing module's listener (see GooglePayMain). */
package com.taldatec.sdk.googleplay.pay;

public interface LKPayListener {
    void onSuccess(String msg);

    void onFailed(int code);

    void onCancel(String msg);
}
