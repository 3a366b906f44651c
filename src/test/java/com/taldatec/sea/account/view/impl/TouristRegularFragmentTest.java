/*
 * Binds a guest to an email through the become-regular screen, reached from the tourist dialog. An
 * unticked clause is refused locally, and an already registered address is refused by the server.
 * A fresh address logs in as a TYPE_LK row holding the bind password and removes the tourist row,
 * and later logins then open the user login screen.
 */
package com.taldatec.sea.account.view.impl;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TouristRegularFragmentTest extends AccountTestBase {

    @Test
    public void bindsTheGuestToAnEmail() throws Exception {
        String taken = newEmail(), email = newEmail();
        serverAccount(taken, "abc123");
        newGuest();
        logout();
        openLogin();
        click(R.id.loginmain_tourist_enter);
        click(R.id.btn_become);
        assertTrue(shown() instanceof TouristRegularFragment);
        type(R.id.input_passport, taken);
        type(R.id.input_password, "bind12");
        click(R.id.checked_ib); // the clause unticked: nothing is sent
        click(R.id.confirm);
        assertEquals(app.getString(R.string.lksea_agreeclause), toast());
        click(R.id.checked_ib);
        click(R.id.confirm);
        // The taken address is rejected by the server, so the test waits for that toast. The
        // password field still holds bind12 for the next attempt.
        waitFor(() -> app.getString(R.string.lksea_user_registed).equals(toast()));

        type(R.id.input_passport, email);
        click(R.id.confirm);
        assertLoggedIn(email);
        UserInfo row = row(email);
        assertEquals(UserInfo.Type.TYPE_LK, row.getType());
        assertEquals("bind12", row.getPassword());
        assertTrue(DBUtil.getInstance(app).queryTouristUser() == null);

        logout();
        openLogin();
        assertTrue(shown() instanceof LKUserLoginFragment);
    }
}
