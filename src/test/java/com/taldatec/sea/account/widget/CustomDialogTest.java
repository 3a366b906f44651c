/*
 * Checks CustomDialog's two constructors. With a layout id it shows that layout in the given
 * style, and show and dismiss toggle isShowing. Without one, the style becomes the dialog's theme
 * and the caller's setContentView supplies the view.
 */
package com.taldatec.sea.account.widget;

import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.taldatec.sea.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void showsItsLayoutInItsStyle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = new CustomDialog(activity, R.style.customDialog, R.layout.lksea_usercenter_logout_dialog);
        dialog.show();
        assertTrue(dialog.isShowing());
        // The logout dialog layout serves as a known layout whose ok button reads OK.
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.logout_ok)).getText().toString());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void twoArgumentDialogKeepsItsStyleAndShowsTheViewItsCallerSets() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomDialog dialog = new CustomDialog(activity, R.style.customDialog);
        dialog.setContentView(R.layout.lksea_usercenter_logout_dialog);
        dialog.show();
        // The dialog's context is a ContextThemeWrapper carrying exactly the style id passed to
        // the constructor.
        assertEquals(R.style.customDialog, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        assertEquals("OK", ((TextView) dialog.findViewById(R.id.logout_ok)).getText().toString());
    }
}
