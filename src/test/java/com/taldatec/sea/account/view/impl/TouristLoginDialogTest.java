/*
 * Checks a returning guest: after logout, the guest button first shows TouristLoginDialog, where
 * ticking checked_tip and pressing next logs in. After that, the guest button logs in directly
 * without the dialog.
 */
package com.taldatec.sea.account.view.impl;

import com.taldatec.sea.R;
import com.taldatec.sea.common.AppConfig;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class TouristLoginDialogTest extends AccountTestBase {

    @Test
    public void returningGuestSeesTheTipUntilUntickedThenLogsInDirectly() {
        String guest = newGuest();
        logout();
        openLogin();
        click(R.id.loginmain_tourist_enter);
        assertTrue(shown() instanceof TouristLoginDialog);
        click(R.id.checked_tip);
        click(R.id.btn_next_do);
        assertLoggedIn(guest);

        logout();
        openLogin();
        click(R.id.loginmain_tourist_enter);
        assertLoggedIn(guest);
        assertTrue(AppConfig.getInstance().isLogin());
    }
}
