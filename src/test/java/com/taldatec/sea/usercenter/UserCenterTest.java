/*
 * Drives the user-center activity end to end under Robolectric. Each test signs in a guest or
 * email account through SignedIn against the stub servers, opens the center and taps views by id.
 * It then checks which rows are visible, the latest toast, the SDK callbacks recorded in calls,
 * and the local DBUtil rows. Password change, email binding and logout each go through local input
 * checks, then a server result, then a callback to the game. The tests share SignedIn's static
 * game activity and calls list, which init rebuilds and clears before each test.
 */
package com.taldatec.sea.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taldatec.sea.R;
import com.taldatec.sea.account.db.DBUtil;
import com.taldatec.sea.account.db.UserInfo;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.common.SharedPrefUtil;
import com.taldatec.sea.platform.LKPlatForm;
import com.taldatec.sea.usercenter.view.impl.LKUserCenterActivity;
import com.taltevel.helper.PluginInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static com.taldatec.sea.usercenter.SignedIn.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void setUp() throws Exception {
        // init rebuilds the SDK singletons, clears calls and runs LKInit and LKLogin on a new game
        // activity, so no test sees another test's activity or callbacks.
        init();
    }

    /** Opens the user center and waits until it has read the current account and set its rows. */
    static Activity userCenter() {
        LKPlatForm.LKUserCenter(game);
        // started asserts that LKUserCenter launched this activity class and builds it from the
        // recorded intent.
        Activity center = started(game, LKUserCenterActivity.class);
        // Guests hide the password row, email accounts hide the bind row and third-party accounts
        // hide both, so either row going to GONE shows that the account has been read; asserting
        // earlier would race that lookup.
        await(() -> center.findViewById(R.id.rl_bind_email).getVisibility() == View.GONE
                || center.findViewById(R.id.btn_modify_pwd).getVisibility() == View.GONE);
        return center;
    }

    static void tap(Activity activity, int id) {
        // The main looper is idled after the click so that posted work, such as toasts and
        // dialogs, has run before the next assertion.
        activity.findViewById(id).performClick();
        idle();
    }

    static void fill(Activity activity, int[] ids, String... values) {
        // Sets ids[i] to values[i]; values needs at least ids.length entries.
        for (int i = 0; i < ids.length; i++) {
            ((TextView) activity.findViewById(ids[i])).setText(values[i]);
        }
    }

    @Test
    public void rowsFollowTheAccountType() {
        guest();
        // The plugin entry with an empty argument must start the same center activity as
        // LKUserCenter.
        PluginInterface.getInstance().TALTEVELUserCenter(game, "");
        Activity guest = started(game, LKUserCenterActivity.class);
        await(() -> guest.findViewById(R.id.btn_modify_pwd).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, guest.findViewById(R.id.rl_bind_email).getVisibility());
        // The hidden password row still runs its listener on performClick, and for a guest it only
        // shows a refusal toast.
        tap(guest, R.id.btn_modify_pwd);
        assertToast(R.string.guest_not_updatepwd);

        // The new email account signs in a later second than the guest, so it becomes the account
        // the center shows.
        String email = email("abc123");
        Activity center = userCenter();
        assertEquals(View.GONE, center.findViewById(R.id.rl_bind_email).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(R.id.btn_modify_pwd).getVisibility());
        tap(center, R.id.rl_bind_email);
        // The address is masked as its first two characters, then ***, then everything from the @;
        // for example "pl" + "***" + "@host" for an address starting with "pl".
        assertEquals("This account is bound to the email: " + email.substring(0, 2) + "***"
                + email.substring(email.indexOf('@')), toast());

        UserInfo google = new UserInfo();
        google.setAccount("google-id-1");
        google.setPassword("g");
        google.setType(3);
        // A type 3 row written straight to the database, with a login time 60 s ahead, sorts after
        // every sign-in so far, so the center takes it as current without a server sign-in.
        google.setLastLoginTime(System.currentTimeMillis() / 1000 + 60);
        DBUtil.getInstance(game).saveUser(google);
        Activity third = userCenter();
        assertEquals(View.GONE, third.findViewById(R.id.rl_bind_email).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.btn_modify_pwd).getVisibility());
        tap(third, R.id.btn_modify_pwd);
        assertToast(R.string.lksea_google_modifypwd);
    }

    @Test
    public void modifyPasswordThenLogin() {
        String email = email("abc123");
        Activity center = userCenter();
        tap(center, R.id.btn_modify_pwd);
        assertEquals(email, ((TextView) center.findViewById(R.id.nick_name)).getText().toString());
        int[] fields = {R.id.modify_oldpwd, R.id.modify_newpwd, R.id.confirm_pwd};
        // Each triple pairs with answers[i]: empty old, empty new, blank confirmation, a
        // 3-character old password, a '-' in the new one, a 21-character confirmation, new equal
        // to old, and a mismatched confirmation.
        String[][] inputs = {{"", "abc456", "abc456"}, {"abc123", "", "abc456"}, {"abc123", "abc456", " "},
                {"abc", "abc456", "abc456"}, {"abc123", "abc-456", "abc456"}, {"abc123", "abc456", "abc4567890abc4567890x"},
                {"abc123", "abc123", "abc123"}, {"abc123", "abc456", "abc789"}};
        int[] answers = {R.string.old_pwd_not_null, R.string.new_pwd_not_null, R.string.lksea_again_input_pwd,
                R.string.oldpwd_format_error, R.string.pwd_rule, R.string.pwd_rule, R.string.old_new_notsame,
                R.string.twice_pwd_incorrect};
        for (int i = 0; i < inputs.length; i++) {
            fill(center, fields, inputs[i]);
            tap(center, R.id.confirm_modify_pwd);
            assertToast(answers[i]);
        }

        // A well-formed but wrong old password passes the local checks and fails later with the
        // error toast, and the game gets no callback.
        fill(center, fields, "xyz999", "abc456", "abc456");
        tap(center, R.id.confirm_modify_pwd);
        awaitToast(R.string.lksea_pwderror);
        assertTrue(calls.isEmpty());

        fill(center, fields, "abc123", "abc456", "abc456");
        tap(center, R.id.confirm_modify_pwd);
        // A successful change signs the account in again, reports onLoginSuccess with the address
        // and closes the center.
        awaitCall("LKLoginListener.onLoginSuccess " + email);
        assertTrue(center.isFinishing());
        // The stored password is read only after the queued database write has run.
        drainDb();
        assertEquals("abc456", DBUtil.getInstance(game).queryByPassport(email).getPassword());
    }

    @Test
    public void bindEmailTurnsTheGuestIntoAnEmailAccount() {
        String taken = email("abc123");
        guest();
        Activity center = userCenter();
        tap(center, R.id.rl_bind_email);
        // Tapping the box before opening the clause page changes the stored choice, and it must
        // come back unticked after the page closes.
        tap(center, R.id.checked_ib);
        tap(center, R.id.clause);
        // While the clause page is shown, the bind button is not in the view tree.
        assertNull(center.findViewById(R.id.btn_bind_email));
        tap(center, R.id.loginmain_exit);
        assertNotNull("one tap closes the clause page", center.findViewById(R.id.btn_bind_email));
        assertEquals("the box shows the stored, unticked choice", 1,
                ((ImageButton) center.findViewById(R.id.checked_ib)).getDrawable().getLevel());

        int[] fields = {R.id.passport_bindemail, R.id.input_password};
        fill(center, fields, "new@mail.example", "abc123");
        tap(center, R.id.btn_bind_email);
        assertToast(R.string.lksea_agreeclause);
        tap(center, R.id.checked_ib);
        fill(center, fields, "", "abc123");
        tap(center, R.id.btn_bind_email);
        assertToast(R.string.not_empty);
        fill(center, fields, "new@mail.example", "abc");
        tap(center, R.id.btn_bind_email);
        assertToast(R.string.lksea_format_error);

        // An address already registered by this test is refused with a toast, and the guest row
        // stays.
        fill(center, fields, taken, "abc123");
        tap(center, R.id.btn_bind_email);
        awaitToast(R.string.lksea_user_registed);
        assertNotNull(DBUtil.getInstance(game).queryTourist());

        // nanoTime makes the address new to the server.
        String email = "bound" + System.nanoTime() + "@mail.example";
        fill(center, fields, email, "abc777");
        tap(center, R.id.btn_bind_email);
        awaitCall("LKSwitchListener.onSwitchAccountSuccess " + email);
        assertTrue(center.isFinishing());
        drainDb();
        // Binding removes the tourist row, and the latest row becomes the bound address with its
        // new password, type 0 and bindEmail 1; the game hears this as an account switch.
        assertNull(DBUtil.getInstance(game).queryTourist());
        UserInfo row = DBUtil.getInstance(game).queryLastTimeAllUser();
        assertEquals(Arrays.asList(email, "abc777", 0, 1),
                Arrays.asList(row.getAccount(), row.getPassword(), row.getType(), row.getBindEmail()));
    }

    @Test
    public void logOutAsksFirst() {
        guest();
        // The floating bar is shown first so that logout can be seen hiding it.
        LKPlatForm.showFloat();
        assertTrue(LKPlatForm.newLKFloatingBar.isShowing());
        Activity center = userCenter();
        tap(center, R.id.btn_exit_login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel must only close the dialog: the user is still logged in, the bar is still shown,
        // the center stays open and no callback is made.
        dialog.findViewById(R.id.logout_cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(AppConfig.getInstance().isLogin());
        assertTrue(LKPlatForm.newLKFloatingBar.isShowing());
        assertFalse(center.isFinishing());
        assertTrue(calls.isEmpty());

        tap(center, R.id.btn_exit_login);
        // Confirming clears autoLogin and the login flag, hides the bar, reports onLogoutSuccess
        // exactly once and closes the center.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_ok).performClick();
        idle();
        assertFalse(SharedPrefUtil.getBoolean(game, "autoLogin", true));
        assertFalse(AppConfig.getInstance().isLogin());
        assertFalse(LKPlatForm.newLKFloatingBar.isShowing());
        assertEquals(Collections.singletonList("LKInitListener.onLogoutSuccess"), calls);
        assertTrue(center.isFinishing());
    }
}
