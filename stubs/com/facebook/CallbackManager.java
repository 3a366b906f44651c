/*
 * Stand-in of the Facebook SDK's callback manager: a plain token that dialogs register with;
 * activity results handed to it are logged.
 */
package com.facebook;

import android.content.Intent;
import android.util.Log;

public class CallbackManager {

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("CallbackManager", "onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
        // Always false; the SDK's manager answers true when a registered callback handled the
        // result.
        return false;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
