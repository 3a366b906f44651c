/*
 * Checks that AccountUtil keeps one current user in preferences and gives every field back, and
 * that an empty password makes saveUser return false and leaves the stored user in place. It also
 * checks that a null id leaves no user and an empty "lk_current" preferences file. Every save and
 * read goes through its own AccountUtil.newInstance(app) call, so a read-back shows what was
 * stored, not what one object holds.
 */
package com.taldatec.sea.common;

import android.content.Context;

import com.taldatec.sea.account.db.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilTest {

    @Test
    public void savedUserReadsBack() {
        Context app = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.setId("7");
        user.setAccount("a@mail.example");
        user.setPassword("abc123");
        user.setType(0);
        user.setBindEmail(1);
        user.setLastLoginTime(1700000000L);
        assertTrue(AccountUtil.newInstance(app).saveUser(user));
        UserInfo read = AccountUtil.newInstance(app).getUser();
        assertEquals(Arrays.asList("7", "a@mail.example", "abc123", 0, 1, 1700000000L), Arrays.asList(read.getId(),
                read.getAccount(), read.getPassword(), read.getType(), read.getBindEmail(), read.getLastLoginTime()));

        user.setPassword("");
        assertFalse("an incomplete user is not saved", AccountUtil.newInstance(app).saveUser(user));
        assertNotNull(AccountUtil.newInstance(app).getUser());

        user.setPassword("abc123");
        user.setId(null);
        // The result of this save is not asserted; only what is left in storage is checked.
        AccountUtil.newInstance(app).saveUser(user);
        assertNull(AccountUtil.newInstance(app).getUser());
        assertTrue("an incomplete record is wiped", app.getSharedPreferences("lk_current", 0).getAll().isEmpty());
    }
}
