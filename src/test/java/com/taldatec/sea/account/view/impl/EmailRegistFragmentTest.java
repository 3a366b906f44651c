/*
 * Exercises the email registration screen, reached from the login main screen through user login
 * and quick register, with AccountTestBase helpers that type, click, read toasts and check the
 * login. One test shows a successful registration that is stored locally as a TYPE_LK row with its
 * password. The other tests cover the refusals: an already registered address, an empty password,
 * a password containing a space, and an unticked clause.
 */
package com.taldatec.sea.account.view.impl;

import android.widget.ImageButton;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.UserInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class EmailRegistFragmentTest extends AccountTestBase {

    @Test
    public void registersByEmail() {
        String email = newEmail();
        openRegister();
        type(R.id.input_passport, email);
        type(R.id.input_password, "reg123");
        click(R.id.regist_confirm);
        assertLoggedIn(email);
        UserInfo row = row(email);
        assertEquals("reg123", row.getPassword());
        assertEquals(UserInfo.Type.TYPE_LK, row.getType());
    }

    @Test
    public void registeredEmailEmptyOrBadPasswordAndUnagreedClauseAreRefused() throws Exception {
        String email = newEmail();
        serverAccount(email, "abc123");
        openRegister();
        type(R.id.input_passport, email);
        type(R.id.input_password, "reg123");
        click(R.id.regist_confirm);
        // The server answers registration of an existing address asynchronously, so the test polls
        // for the already-registered toast.
        waitFor(() -> app.getString(R.string.lksea_user_registed).equals(toast()));

        type(R.id.input_passport, newEmail());
        // Empty and malformed passwords are refused before any request, so these toasts are
        // checked right after the click without waiting.
        type(R.id.input_password, "");
        click(R.id.regist_confirm);
        assertEquals("Please enter a password", toast());
        type(R.id.input_password, "reg 12");
        click(R.id.regist_confirm);
        assertEquals(app.getString(R.string.lksea_format_error), toast());

        type(R.id.input_password, "reg123");
        // The clause box starts ticked and this click unticks it. Valid input is then refused, no
        // uid is set and the screen stays open.
        click(R.id.checked_ib);
        click(R.id.regist_confirm);
        assertEquals(app.getString(R.string.lksea_agreeclause), toast());
        assertNull(uid);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void clauseUntickedBeforeReadingItStaysUntickedOnTheFreshScreen() {
        openRegister();
        click(R.id.checked_ib);
        click(R.id.clause);
        click(R.id.loginmain_exit);
        // Unticking the box, reading the clause and leaving it returns to a fresh register screen.
        // There, drawable level 1 shows the box is still unticked, and one more click ticks it so
        // registration goes through.
        assertEquals(1, ((ImageButton) screen.findViewById(R.id.checked_ib)).getDrawable().getLevel());
        click(R.id.checked_ib);
        String email = newEmail();
        type(R.id.input_passport, email);
        type(R.id.input_password, "reg123");
        click(R.id.regist_confirm);
        assertLoggedIn(email);
    }

    /**
     * Reaches the register screen: login main, then user login, then quick register.
     */
    private void openRegister() {
        openLogin();
        click(R.id.loginmain_userlogin);
        click(R.id.userlogin_quick_regist);
    }
}
