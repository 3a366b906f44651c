package com.taldatec.sea.account.view.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.common.RSAUtil;
import com.taldatec.sea.common.ThreadPoolManager;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import server.StubServers;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The game's side of a login: a plain activity that inits the SDK, calls LKLogin and records the answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    /**
     * The game's activity: LKLogin starts the login screen for a result from it.
     */
    protected Activity host;
    protected LKAccountActivity screen;
    /**
     * Written only by the listener below and reset by openLogin; null means that answer has not
     * come.
     */
    protected String uid, token, failure;
    protected boolean cancelled;
    protected final android.app.Application app = RuntimeEnvironment.getApplication();

    private final LKListener.LKLoginListener listener = new LKListener.LKLoginListener() {
        public void onLoginSuccess(String u, String t) { uid = u; token = t; }
        public void onLoginFailed(String msg) { failure = msg; }
        public void onLoginCancel() { cancelled = true; }
    };

    @Before
    public void initSdk() throws Exception {
        // The stub servers run before the SDK is initialised, so its first calls reach them.
        StubServers.start();
        // A save queued by the previous test can still be running, and DBUtil closes its
        // connection after each call.
        awaitSaves();
        for (UserInfo user : DBUtil.getInstance(app).queryAllUser()) { // a fresh device: the DB outlives a test
            DBUtil.getInstance(app).deleteByPassport(user.getAccount());
        }
        // serverAccount sends this same device id.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        // an installed app is signed: LKAccountActivity logs the signature's hash
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Game id "1001" matches the gameId and key that serverAccount sends; the init callbacks
        // are ignored.
        LKPlatForm.LKInit(host, "1001", new LKListener.LKInitListener() {
            public void onInitFinish() { }
            public void onInitFailed(String errorMsg) { }
            public void onLogoutSuccess() { }
        });
    }

    /** The game's login button: opens the screen LKLogin starts and waits for its first fragment or answer. */
    protected LKAccountActivity openLogin() {
        // Cleared so an answer from an earlier login cannot satisfy this one's waits.
        uid = token = failure = null;
        cancelled = false;
        LKPlatForm.LKLogin(host, listener);
        // Under Robolectric the start is only recorded, so the screen is built by hand from its
        // intent. This throws a NullPointerException if LKLogin started nothing.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        screen = Robolectric.buildActivity(LKAccountActivity.class, intent).setup().get();
        // The screen may finish without showing a fragment.
        waitFor(() -> shown() != null || screen.isFinishing());
        return screen;
    }

    /** A guest's first tap on the login main screen; gives the guest account. */
    /** Logs in on the account login screen as a player would. */
    protected void emailLogin(String email, String pwd) {
        openLogin();
        click(R.id.loginmain_userlogin);
        type(R.id.inputid, email);
        type(R.id.inputpwd, pwd);
        click(R.id.userlogin_enter_game);
    }

    protected String newGuest() {
        openLogin();
        click(com.taldatec.sea.R.id.loginmain_tourist_enter);
        // Any uid is accepted because the server assigns the guest's.
        assertLoggedIn(null);
        return uid;
    }

    /** The game's logout, after which LKLogin shows the screens again. */
    protected void logout() {
        LKPlatForm.LKLogout(host, () -> { });
    }

    protected Fragment shown() {
        return screen.getSupportFragmentManager().findFragmentById(com.taldatec.sea.R.id.container);
    }

    /**
     * Up to 200 rounds of 50 ms, about 10 s plus idling. Each round first runs the main looper's
     * pending tasks, where replies from background threads land.
     */
    protected void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Waits for the game's onLoginSuccess and checks the token is one the server issued. */
    protected void assertLoggedIn(String expectedUid) {
        // A failure also ends the wait, so a rejected login fails at once with its message rather
        // than timing out.
        waitFor(() -> uid != null || failure != null);
        assertTrue("uid " + uid + ", failure " + failure, expectedUid == null ? uid != null : expectedUid.equals(uid));
        // The token must be one the stub server handed out, not just any non-null string.
        assertTrue(server.AccountServer.issued(token));
        assertTrue(screen.isFinishing());
    }

    protected void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    protected void click(int id) {
        screen.findViewById(id).performClick();
        // Only posted main-thread work runs here; network replies still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void clickInDialog(int id) {
        // Throws a NullPointerException if no dialog has been shown.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // Custom-layout toasts keep their text in toast_text; plain toasts fall back to
        // ShadowToast's text.
        TextView custom = t == null || t.getView() == null ? null
                : (TextView) t.getView().findViewById(com.taldatec.sea.R.id.toast_text);
        return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** The local row the next screens read, once the SDK's background save has run. */
    protected UserInfo row(String account) {
        awaitSaves();
        return DBUtil.getInstance(app).queryByPassport(account);
    }

    /** DBUtil shares one connection and closes it after each call, so reads wait for the SDK's saves. */
    private void awaitSaves() {
        try {
            // An empty task on the SDK's executor, queued after any pending saves; fails after 10
            // s.
            ThreadPoolManager.EXECUTOR.submit(() -> { }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static String newEmail() {
        return "p" + UUID.randomUUID().toString().substring(0, 8) + "@mail.example";
    }

    /** An email account on the server, as if registered on another device. */
    protected static void serverAccount(String email, String pwd) throws Exception {
        // The password and game id are sent RSA-encrypted. A reply starting {"result":1 counts as
        // registered.
        assertTrue(server("registerUser", "passportName", email, "token", "", "password", rsa(pwd), "type", "7",
                "gameId", "1001", "id", "358240051111110", "key", rsa("1001"), "verificationCode", "")
                .startsWith("{\"result\":1"));
    }

    /** A call to the account server from elsewhere (another device, the web). */
    protected static String server(String op, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Fields come as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // A synchronous call to the stub server on port 18080, separate from the SDK's own client.
        return new OkHttpClient().newCall(new Request.Builder().post(form.build())
                .url("http://127.0.0.1:18080/overseaPassport/" + op + ".do?").build()).execute().body().string();
    }

    protected static String rsa(String text) {
        // getBytes uses the platform default charset.
        return RSAUtil.encryptByPublicKeyForSpilt(text.getBytes());
    }
}
