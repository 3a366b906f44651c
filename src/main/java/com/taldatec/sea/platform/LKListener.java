/*
 * Callback interfaces through which the SDK reports results to the game. LKPlatForm keeps the
 * init, login, logout, register and switch-account listeners in static fields and hands them out
 * through getters, while a quit listener is passed straight to LKQuit.
 */
package com.taldatec.sea.platform;

public class LKListener {
    /**
     * LKPlatForm.LKInit calls onInitFinish synchronously, before Google sign-in setup is started.
     */
    public interface LKInitListener {
        public void onInitFinish();
        public void onInitFailed(String errorMsg);
        public void onLogoutSuccess();
    }
    public interface LKLoginListener {
        public void onLoginSuccess(String uid,String token);
        public void onLoginFailed(String errorMsg);
        public void onLoginCancel();
    }
    public interface LKRegisitListener {
        public void onRegisitSuccess(String account);
        public void onRegisitFailed(String errorMsg);
    }
    public interface LKPayListener {
        public void onPaySuccess(String orderId);
        public void onPayFailed();
        public void onPayCancel();
    }
    public interface LKLogoutListener {
        public void onLogout();
    }
    public interface LKSwitchListener {
        public void onSwitchAccountSuccess(String uid,String token);
        public void onSwitchAccountFailed(String errorMsg);
    }
    /**
     * LKPlatForm.LKQuit calls onQuit directly after clearing the login flag.
     */
    public interface LKQuitListener {
        public void onQuit();
        public void onCancel();
    }
    public interface TestListener {
        public void onTestLoginSuccess(String username);
    }
}
