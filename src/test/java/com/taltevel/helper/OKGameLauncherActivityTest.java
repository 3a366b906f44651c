/*
 * Builds OKGameLauncherActivity with different intents, then checks that it finishes itself and
 * inspects the one intent it starts toward com.taltevel.channel.MainActivity. The cases cover a
 * plain launch, a relaunch with extras, extra flags, a relaunch without extras, and data URIs.
 */
package com.taltevel.helper;

import android.content.Intent;
import android.net.Uri;

import com.taltevel.channel.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: straight on to the game's screen (no splash picture here), or a relaunch brought forward. */
@RunWith(RobolectricTestRunner.class)
public class OKGameLauncherActivityTest {
    /**
     * The exact flag pair that marks a relaunch. The tests show that one more flag, or no extras,
     * makes the launcher treat the intent as a plain launch.
     */
    private static final int RELAUNCH = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP;

    private Intent launch(Intent intent) {
        OKGameLauncherActivity launcher = Robolectric.buildActivity(OKGameLauncherActivity.class, intent).setup().get();
        // The launcher finishes on every path, so the helper asserts this for each case.
        assertTrue(launcher.isFinishing());
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private Intent intent() {
        return new Intent(RuntimeEnvironment.getApplication(), OKGameLauncherActivity.class);
    }

    @Test
    public void startsGameScreenStraightOn() {
        Intent next = launch(intent());
        // A plain launch has no reorder flag and no extras bundle at all.
        assertEquals(0, next.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        assertNull(next.getExtras());
    }

    @Test
    public void relaunchBringsGameActivityForward() {
        Intent next = launch(intent().setFlags(RELAUNCH).putExtra("push", "p1"));
        // A relaunch forwards REORDER_TO_FRONT as its only flag and keeps the incoming extras.
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, next.getFlags());
        assertEquals("p1", next.getStringExtra("push"));
    }

    @Test
    public void onlyExactRelaunchFlagsWithExtrasRelaunch_andOnlyGameCenterDataIsPassed() {
        // Adding CLEAR_TOP means the flags no longer equal RELAUNCH exactly, so the push extra is
        // dropped.
        Intent more = launch(intent().setFlags(RELAUNCH | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("push", "p1"));
        assertFalse(more.hasExtra("push"));
        Intent noExtras = launch(intent().setFlags(RELAUNCH));
        assertEquals(0, noExtras.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        String uc = "aligames://gamecenter/startapp?gid=7";
        // A game-center URI like this one is copied as text into both the uc_data and data extras.
        // An https URI to another host adds no extras.
        Intent withUc = launch(intent().setData(Uri.parse(uc)));
        assertEquals(uc, withUc.getStringExtra("uc_data"));
        assertEquals(uc, withUc.getStringExtra("data"));
        assertNull(launch(intent().setData(Uri.parse("https://other.example/x"))).getExtras());
    }
}
