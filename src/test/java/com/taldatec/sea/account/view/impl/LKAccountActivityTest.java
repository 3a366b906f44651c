/*
 * Checks which screen the account activity opens with and how it logs in automatically. With no
 * saved email account it shows the login main screen; with one saved in DBUtil it shows user
 * login, prefilled from that row. After a login, opening it again logs the same account in with a
 * new token and shows no fragment. If the password was changed on the server in between,
 * auto-login fails and the screen closes, and the next open shows the prefilled form, where the
 * new password is accepted and stored. The last test checks the exit button and the logout
 * dialog's cancel and ok.
 */
package com.taldatec.sea.account.view.impl;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class LKAccountActivityTest extends AccountTestBase {

    @Test
    public void firstScreenIsLoginMainWithoutEmailAccountAndAccountLoginWithOne() {
        openLogin();
        assertTrue(shown() instanceof LoginMainFragment);

        UserInfo user = new UserInfo();
        user.setAccount("seen@mail.example");
        user.setPassword("abc123");
        user.setType(UserInfo.Type.TYPE_LK);
        user.setBindEmail(1);
        // Saving a TYPE_LK row with bindEmail set switches the first screen to user login. The
        // form is filled asynchronously, hence the waitFor.
        DBUtil.getInstance(app).saveUser(user);
        openLogin();
        assertTrue(shown() instanceof LKUserLoginFragment);
        waitFor(() -> "seen@mail.example".equals(text(R.id.inputid)));
        assertEquals("abc123", text(R.id.inputpwd));
    }

    @Test
    public void lkLoginAgainLogsInTheLastAccount() throws Exception {
        String email = newEmail();
        serverAccount(email, "abc123");
        emailLogin(email, "abc123");
        assertLoggedIn(email);
        String first = token;
        row(email);

        openLogin();
        assertLoggedIn(email);
        // Reopening logs in again with a fresh token rather than the first one, and no fragment is
        // put on screen.
        assertNotEquals(first, token);
        assertTrue(shown() == null);
    }

    @Test
    public void autoLoginWithAPasswordChangedElsewhereIsReportedFailedThenTheNewPasswordIsKept() throws Exception {
        String email = newEmail();
        serverAccount(email, "abc123");
        emailLogin(email, "abc123");
        assertLoggedIn(email);
        row(email);
        // Changes the password directly on the server, with the old and new passwords and the key
        // RSA-encrypted, so the client's stored copy is now stale.
        assertEquals("{\"result\":1}", server("updatePassportPwd", "passportName", email, "oldPassword", rsa("abc123"),
                "newPassword", rsa("xyz789"), "gameId", "1001", "key", rsa(email)));

        openLogin();
        waitFor(() -> failure != null);
        // The stale stored password makes auto-login fail with the server's wrong-password
        // message, and the activity finishes.
        assertEquals("用户密码不正确", failure);
        assertTrue(screen.isFinishing());

        openLogin(); // refused auto-login is off: the login screen, filled with that account
        assertTrue(shown() instanceof LKUserLoginFragment);
        waitFor(() -> email.equals(text(R.id.inputid)));
        type(R.id.inputpwd, "xyz789");
        click(R.id.userlogin_enter_game);
        assertLoggedIn(email);
        // Logging in by hand with the new password replaces the stored one, after which auto-login
        // works again.
        assertEquals("xyz789", row(email).getPassword());
        openLogin();
        assertLoggedIn(email);
    }

    @Test
    public void exitAndCancel() {
        openLogin();
        // The main screen's exit cancels at once. The user-login exit asks first through a dialog,
        // where cancel keeps the screen open and ok cancels and finishes it.
        click(R.id.loginmain_exit);
        assertTrue(cancelled);
        assertTrue(screen.isFinishing());

        openLogin();
        click(R.id.loginmain_userlogin);
        click(R.id.login_btn_exit);
        clickInDialog(R.id.logout_cancel);
        assertFalse(cancelled || screen.isFinishing());
        click(R.id.login_btn_exit);
        clickInDialog(R.id.logout_ok);
        assertTrue(cancelled);
        assertTrue(screen.isFinishing());
    }

    private String text(int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }
}
