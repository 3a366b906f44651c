/* Stand-in of the Facebook SDK's callback manager: a plain token that dialogs register with. */
package com.facebook;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
