/*
 * Covers password recovery, starting from user login with an email filled in and moving to the
 * find-password screen, which requests a code. The test reads back the code that AccountServer
 * recorded as sent for that address. A correct code leads to the reset screen, where matching new
 * passwords log the user in and overwrite the stored password. The second test checks the toast
 * for an unknown user, a wrong code that leaves the flow on the find screen, and unequal new
 * passwords that are refused locally.
 */
package com.taldatec.sea.account.view.impl;

import com.taldatec.sea.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import server.AccountServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FoundPassWordFragmentTest extends AccountTestBase {

    @Test
    public void findsAndResetsPasswordThenLogsIn() throws Exception {
        String email = newEmail();
        serverAccount(email, "old123");
        openFoundPassword(email);
        click(R.id.lksea_getvaild);
        // Sending the code is asynchronous, and sentCode stays null until the server has issued
        // one for this address.
        waitFor(() -> AccountServer.sentCode(email) != null);
        type(R.id.input_code, AccountServer.sentCode(email));
        click(R.id.found_pwd_next);
        waitFor(() -> shown() instanceof ResetPassWordFragment);
        type(R.id.newpwd, "new123");
        type(R.id.confirm_newpwd, "new123");
        click(R.id.reset_ok);
        assertLoggedIn(email);
        assertEquals("new123", row(email).getPassword());
    }

    @Test
    public void unknownUserWrongCodeAndUnequalPasswordsAreAnswered() throws Exception {
        openFoundPassword(newEmail());
        click(R.id.lksea_getvaild);
        // The server answers an address that was never registered with this exact toast text.
        waitFor(() -> "用户不存在,请先注册".equals(toast()));

        String email = newEmail();
        serverAccount(email, "old123");
        type(R.id.passport, email);
        click(R.id.lksea_getvaild);
        waitFor(() -> AccountServer.sentCode(email) != null);
        String code = AccountServer.sentCode(email);
        // Types a code certain to differ from the real one: 000001 if the sent code is 000000,
        // otherwise 000000.
        type(R.id.input_code, code.equals("000000") ? "000001" : "000000");
        click(R.id.found_pwd_next);
        // A wrong code shows only in the LKSEA log, so the test waits for the logged result code
        // and then checks that the screen did not advance.
        waitFor(() -> ShadowLog.getLogsForTag("LKSEA").stream().anyMatch(l -> l.msg.startsWith("code =-109")));
        assertTrue(shown() instanceof FoundPassWordFragment);

        type(R.id.input_code, code);
        click(R.id.found_pwd_next);
        waitFor(() -> shown() instanceof ResetPassWordFragment);
        type(R.id.newpwd, "new123");
        type(R.id.confirm_newpwd, "new124");
        // Mismatched new passwords are caught before any request: the toast is read at once and no
        // login follows.
        click(R.id.reset_ok);
        assertEquals(app.getString(R.string.lksea_pwd_notsame), toast());
        assertTrue(uid == null && !screen.isFinishing());
    }

    /**
     * The email typed into inputid on the login screen is the address the find-password screen
     * uses for its first code request.
     */
    private void openFoundPassword(String email) {
        openLogin();
        click(R.id.loginmain_userlogin);
        type(R.id.inputid, email);
        click(R.id.userlogin_find_pwd);
        assertTrue(shown() instanceof FoundPassWordFragment);
    }
}
