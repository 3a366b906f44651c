/*
 * Tests the floating bar that LKPlatForm holds in newLKFloatingBar; setUp signs in as a guest so
 * that showFloat can display it. Tapping the bar's first child opens a toolbar whose buttons start
 * the user center and question screens, and its hide button hides the bar with a toast and removes
 * its windows after a second. hideFloat, onPause and logout hide the bar, onResume shows it again
 * unless signed out, and hiding while the toolbar closes keeps the windows. onDestroy removes the
 * bar, a later LKInit on another activity builds a new bar there, and config switches keep it
 * hidden and drop the forum button.
 */
package com.taldatec.sea.account.widget;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.taldatec.sea.R;
import com.taldatec.sea.account.view.impl.LKQuestionReportActivity;
import com.taldatec.sea.common.AppConfig;
import com.taldatec.sea.platform.LKListener;
import com.taldatec.sea.platform.LKPlatForm;
import com.taldatec.sea.usercenter.view.impl.LKUserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;

import static com.taldatec.sea.usercenter.SignedIn.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewLKFloatingBarTest {
    private NewLKFloatingBar bar;

    @Before
    public void setUp() throws Exception {
        init();
        guest();
        // Captured once after sign-in. Tests that rebuild the bar read LKPlatForm.newLKFloatingBar
        // again instead of using this field.
        bar = LKPlatForm.newLKFloatingBar;
    }

    @Test
    public void toolbarOpensTheScreensAndHides() {
        LKPlatForm.showFloat();
        assertTrue(bar.isShowing());
        // isShowing turns true at once, but the windows attach only when the main looper runs,
        // hence the idle before isAttachedToWindow.
        idle();
        assertTrue(bar.isAttachedToWindow());
        bar.getChildAt(0).performClick();
        assertTrue(bar.isToolbarVisible);
        assertEquals(View.VISIBLE, bar.forumBtn.getVisibility());

        bar.userCenterBtn.performClick();
        started(game, LKUserCenterActivity.class);
        bar.forumBtn.performClick();
        started(game, LKQuestionReportActivity.class);
        bar.hideBtn.performClick();
        assertFalse(bar.isShowing());
        assertToast(R.string.lksdk_next_displayed);
        // Removing the windows is posted on the main looper with a delay, and one second of idling
        // lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse("its windows are removed", bar.isAttachedToWindow());
    }

    @Test
    public void hideFloatPauseResumeAndLogout() {
        LKPlatForm.showFloat();
        LKPlatForm.hideFloat();
        assertFalse(bar.isShowing());
        // onResume brings the bar back after hideFloat, and onPause hides it again.
        LKPlatForm.onResume();
        assertTrue(bar.isShowing());
        LKPlatForm.onPause();
        assertFalse(bar.isShowing());
        LKPlatForm.onResume();
        // Logout notifies its listener exactly once, hides the bar once the looper idles and
        // clears the login flag. recorder appends each callback to calls.
        LKPlatForm.LKLogout(game, recorder(LKListener.LKLogoutListener.class));
        idle();
        assertFalse(bar.isShowing());
        assertFalse(AppConfig.getInstance().isLogin());
        assertEquals(Collections.singletonList("LKLogoutListener.onLogout"), calls);
        LKPlatForm.onResume();
        assertFalse("signed out, it stays hidden", bar.isShowing());
    }

    @Test
    public void hideWhileTheToolbarClosesThenShow() {
        LKPlatForm.showFloat();
        idle();
        bar.getChildAt(0).performClick();
        // hideFloat is called right after opening the toolbar and then onResume. After a second
        // the bar is showing and still attached, with the toolbar closed.
        LKPlatForm.hideFloat();
        LKPlatForm.onResume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(bar.isShowing());
        assertTrue("its windows stay", bar.isAttachedToWindow());
        assertFalse(bar.isToolbarVisible);
    }

    @Test
    public void destroyThenANewActivityShowsItAgain() throws Exception {
        LKPlatForm.showFloat();
        idle();
        LKPlatForm.onDestroy();
        idle();
        assertFalse("its windows are removed", bar.isAttachedToWindow());
        assertFalse(bar.isShowing());

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // LKInit with a new activity creates a new bar whose context is that activity. The bar
        // appears on the next onResume.
        LKPlatForm.LKInit(next, "1001", recorder(LKListener.LKInitListener.class));
        LKPlatForm.onResume();
        idle();
        NewLKFloatingBar shown = LKPlatForm.newLKFloatingBar;
        assertNotSame(bar, shown);
        assertSame(next, shown.getContext());
        assertTrue(shown.isShowing());
        assertTrue(shown.isAttachedToWindow());
    }

    @Test
    public void switchesOff() throws Exception {
        // With showFloat off in the config, neither showFloat nor onResume displays the bar.
        AppConfig.getConfig().setShowFloat(false);
        AppConfig.getConfig().setShowForum(false);
        LKPlatForm.showFloat();
        LKPlatForm.onResume();
        assertFalse(bar.isShowing());
        newBar();
        // A bar built while showForum is off hides its forum button.
        bar = NewLKFloatingBar.create(game, 3);
        assertEquals(View.GONE, bar.forumBtn.getVisibility());
    }
}
