/*
 * Runs the whole app once under Robolectric as a JUnit test that a plain main method drives, and
 * reports the screen it ends on. The single test starts the local servers, routes outside hosts to
 * them and sets the simulated phone's device id. It then builds the launcher activity through its
 * lifecycle, and builds whichever activity the launcher asked for, passing that same intent. Once
 * the main looper has run its queued work, it prints the reached class and the visible texts in
 * the window's view tree, then stops the servers.
 */
package com.taltevel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltevel.helper.OKGameLauncherActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.StubServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not a test): Robolectric is the phone. It starts the replacement servers, gives the
 * device an id, launches the manifest's launcher activity, follows the activity it starts and prints
 * the screen that it reaches. `main` runs it: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        // JUnitCore runs the annotated test under its Robolectric runner, and each failure's stack
        // trace is printed. Any failure turns into process exit code 1.
        org.junit.runner.Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        StubServers.start();
        StubServers.proxyOutsideHosts();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        Activity launcher = Robolectric.buildActivity(OKGameLauncherActivity.class).setup().get();
        // Robolectric only records the intent the launcher started and does not open it, so the
        // target is built by hand from the class name in that intent. If the launcher started
        // nothing, this is null and the next line throws.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Runs posted main-thread tasks, such as replies handed to the UI, before the screen is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Reached " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
        StubServers.stop();
    }

    private static void print(View view) {
        // Depth-first walk. A visible TextView prints its text, and this includes subclasses such
        // as buttons. A TextView that is not visible prints nothing and is a leaf, so the walk
        // stops there. A ViewGroup recurses into its children in order. Only the view's own
        // visibility is checked, so visible text inside a hidden group still prints.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
