/*
 * Tests email-and-password login on the user login screen. A success stores a TYPE_LK row with the
 * password. A wrong password and an unknown user are reported both to the failure callback and by
 * toast. A malformed email or a too-short password is refused locally, with no callback, no close
 * and no saved row. The history test saves two accounts with different last-login times, checks
 * that the newer one is prefilled, deletes it from the dropdown and logs in with the older one.
 */
package com.taldatec.sea.account.view.impl;

import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LKUserLoginFragmentTest extends AccountTestBase {

    @Test
    public void logsInWithEmailAndPassword() throws Exception {
        String email = newEmail();
        serverAccount(email, "abc123");
        emailLogin(email, "abc123");
        assertLoggedIn(email);
        UserInfo row = row(email);
        assertEquals("abc123", row.getPassword());
        assertEquals(UserInfo.Type.TYPE_LK, row.getType());
    }

    @Test
    public void wrongPasswordUnknownUserAndBadEmailAreAnswered() throws Exception {
        String email = newEmail();
        serverAccount(email, "abc123");
        // Server refusals arrive asynchronously, so the test waits on failure and resets it to
        // null before the next case.
        emailLogin(email, "abc124");
        waitFor(() -> failure != null);
        assertEquals("用户密码不正确", failure);
        assertEquals(app.getString(R.string.lksea_pwderror), toast());

        failure = null;
        type(R.id.inputid, newEmail());
        click(R.id.userlogin_enter_game);
        waitFor(() -> failure != null);
        assertEquals("用户不存在", failure);
        assertEquals(app.getString(R.string.user_not_exsist), toast());

        failure = null;
        // Format checks run before any request: each toast is read straight after the click, and
        // failure stays null.
        type(R.id.inputid, "not-an-email");
        click(R.id.userlogin_enter_game);
        assertEquals(app.getString(R.string.email_format_error), toast());
        type(R.id.inputid, email);
        type(R.id.inputpwd, "ab");
        click(R.id.userlogin_enter_game);
        assertEquals(app.getString(R.string.pwd_format_error), toast());
        assertNull(failure);
        assertFalse(screen.isFinishing());
        // None of the failed attempts left an account row in the local table.
        assertTrue(DBUtil.getInstance(app).queryAllUser().isEmpty());
    }

    @Test
    public void historyListPicksAndDeletes() throws Exception {
        String older = newEmail(), newer = newEmail();
        serverAccount(older, "old123");
        // Only the older account exists on the server. The newer one exists only locally and is
        // deleted before any login is tried.
        save(older, "old123", 100);
        save(newer, "new123", 200);
        openLogin();
        // The prefill takes the row with the greater lastLoginTime: 200 beats 100, so the newer
        // account is shown.
        waitFor(() -> newer.equals(text(R.id.inputid)));
        click(R.id.imgbtn_login_arrow);
        PopupWindow pop = org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView();
        assertEquals(2, list.getAdapter().getCount());

        // Row 0 of the dropdown is the newer account. Deleting it removes it from DBUtil and from
        // the adapter, leaving one entry.
        list.getAdapter().getView(0, null, list).findViewById(R.id.delete_account).performClick();
        assertNull(DBUtil.getInstance(app).queryByPassport(newer));
        assertEquals(1, list.getAdapter().getCount());

        // Picking the remaining row closes the popup and fills both fields from the older account,
        // which then logs in.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertFalse(pop.isShowing());
        assertEquals(older, text(R.id.inputid));
        assertEquals("old123", text(R.id.inputpwd));
        click(R.id.userlogin_enter_game);
        assertLoggedIn(older);
    }

    /**
     * Writes a saved email account straight into the local table. The time becomes its
     * lastLoginTime, which decides the prefill and the list order.
     */
    private void save(String account, String pwd, long time) {
        UserInfo user = new UserInfo();
        user.setAccount(account);
        user.setPassword(pwd);
        user.setType(UserInfo.Type.TYPE_LK);
        user.setBindEmail(1);
        user.setLastLoginTime(time);
        DBUtil.getInstance(app).saveUser(user);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
