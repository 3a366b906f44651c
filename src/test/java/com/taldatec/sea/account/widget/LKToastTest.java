/*
 * LKToast shows a custom toast view. The boolean form shows the icon with a short duration, while
 * the duration form hides the icon and uses the given duration. Showing a new toast cancels the
 * previous one.
 */
package com.taldatec.sea.account.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.taldatec.sea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LKToastTest {

    @Test
    public void showsTheTextWithTheIconOfItsKind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing true makes toast_logo visible, and with no duration given the toast uses
        // LENGTH_SHORT.
        LKToast.showText(activity, "saved", true);
        Toast first = ShadowToast.getLatestToast();
        assertEquals("saved", ((TextView) first.getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(View.VISIBLE, first.getView().findViewById(R.id.toast_logo).getVisibility());
        assertEquals(Toast.LENGTH_SHORT, first.getDuration());

        LKToast.showText(activity, "plain", Toast.LENGTH_LONG);
        Toast second = ShadowToast.getLatestToast();
        assertTrue("the earlier toast is cancelled", shadowOf(first).isCancelled());
        assertEquals(View.GONE, second.getView().findViewById(R.id.toast_logo).getVisibility());
        assertEquals(Toast.LENGTH_LONG, second.getDuration());
        // Both toasts count as shown, even though the second one cancelled the first.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
