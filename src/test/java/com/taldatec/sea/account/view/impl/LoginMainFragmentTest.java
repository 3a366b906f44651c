/*
 * Covers the guest, FBClient and GoogleAuth logins of the login main screen. A first guest login
 * stores a TYPE_GUEST row with a Base64-encoded password and clears the isTouristFirst flag, and a
 * later auto-login uses that row. A guest login still succeeds after the phone-state permission is
 * denied. An FBClient login creates a TYPE_FB row and succeeds again after logout. A GoogleAuth
 * login uses the account id set on GoogleAuth, and when none is set it fails with the login-error
 * message and closes the screen.
 */
package com.taldatec.sea.account.view.impl;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.lk.google.auth.GoogleAuth;
import com.lk.sdk.facebook.FBClient;
import com.taldatec.sea.R;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.SharedPrefUtil;

import org.junit.Test;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginMainFragmentTest extends AccountTestBase {

    @Test
    public void guestLogsInTheFirstTime() {
        String guest = newGuest();
        UserInfo row = row(guest);
        assertEquals(UserInfo.Type.TYPE_GUEST, row.getType());
        // The stored password decodes from Base64 to an 8-character string.
        assertEquals(8, new String(Base64.decode(row.getPassword(), Base64.DEFAULT)).length());
        // The default of true is what an unwritten flag reads as, so reading false proves the
        // first-login path wrote it.
        assertFalse(SharedPrefUtil.getBoolean(app, "isTouristFirst", true));

        openLogin(); // auto-login decodes the guest's stored password
        assertLoggedIn(guest);
    }

    @Test
    public void guestLogsInAfterThePhoneStatePermissionIsDenied() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        openLogin();
        // Feeds a denial for request code 1 into the shown fragment; the guest button must still
        // log in afterwards.
        shown().onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        click(R.id.loginmain_tourist_enter);
        assertLoggedIn(null);
    }

    @Test
    public void facebookLoginsThroughTheStandIn() {
        openLogin();
        click(R.id.loginmain_fb);
        assertLoggedIn(FBClient.FB_UID);
        assertEquals(UserInfo.Type.TYPE_FB, row(FBClient.FB_UID).getType());

        logout();
        openLogin(); // known to the server now: registration answers -1407 and the client logs in
        click(R.id.loginmain_fb);
        assertLoggedIn(FBClient.FB_UID);
        assertTrue(AppConfig.getInstance().isLogin());
        row(FBClient.FB_UID);
        assertEquals(2, DBUtil.getInstance(app).queryAllUser().size());
    }

    @Test
    public void googleLoginsThroughTheStandInAndFailsWithoutAccount() {
        shadowOf(app).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        String id = "g" + UUID.randomUUID();
        // A random id per run keeps the account new to the server, so this first login registers
        // it.
        GoogleAuth.setAccountId(id);
        openLogin();
        click(R.id.loginmain_google);
        assertLoggedIn(id);
        assertEquals(UserInfo.Type.TYPE_GOOGLE, row(id).getType());

        logout();
        // Clearing the id leaves GoogleAuth with no account, which the screen reports through the
        // failure callback before finishing.
        GoogleAuth.setAccountId(null);
        openLogin();
        click(R.id.loginmain_google);
        assertEquals(app.getString(R.string.login_error), failure);
        assertTrue(screen.isFinishing());
    }
}
