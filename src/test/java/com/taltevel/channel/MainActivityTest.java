/*
 * Drives the demo MainActivity under Robolectric through its buttons and SDK listeners. It checks
 * the results through shared static fields (User, AppEnviroment), the log captured by ShadowLog,
 * and answers polled from the local platform server. Its public static helpers start, login,
 * select, awaitTypes, logged and waitFor are also called from other test classes, so changing
 * their behaviour changes those tests too. Most tests log in first, because later calls act for
 * the player whose uid login stores in User.channelUserId. Uids built from System.nanoTime keep
 * one test's server-side records from satisfying another test's checks.
 */
package com.taltevel.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.taldatec.google.R;
import com.taldatec.sea.account.view.impl.LKAccountActivity;
import com.taldatec.sea.common.AppEnviroment;
import com.taldatec.sea.platform.LKPlatForm;
import com.taltevel.helper.EventWrap;
import com.taltevel.helper.PluginInterface;
import com.taltevel.helper.utils.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The demo screen's buttons and calls, each driven through the plugin to the stand-ins and servers. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so the lifecycle test can pause, stop and destroy the same activity it clicked.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        controller = start();
        activity = controller.get();
    }

    /** Starts the servers and the demo screen (its onCreate initialises the SDK). */
    public static ActivityController<MainActivity> start() throws Exception {
        StubServers.start();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked right away.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Presses login and finishes it on the account screens' listener as the player uid. */
    public static ShadowActivity.IntentForResult login(MainActivity activity, String uid) {
        activity.findViewById(R.id.login).performClick();
        // The login click must start the account screen for a result. Reading it consumes the
        // record, and it is returned so a caller can feed a result back to the activity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LKAccountActivity.class.getName(), started.intent.getComponent().getClassName());
        // The account screen itself is never driven here; success is fired directly on the
        // listener LKPlatForm holds. The token is built from the uid: uid "abc" gives "token-abc".
        LKPlatForm.getLoginListener().onLoginSuccess(uid, "token-" + uid);
        return started;
    }

    /** The platform server's answer to TALTEVELSelectStates for the current player. */
    public static JSONObject select(Activity activity) throws Exception {
        // A queue of capacity one hands the callback's answer to this thread. poll waits up to 10
        // seconds and returns null on timeout, which then fails the assertNotNull.
        final BlockingQueue<String> answer = new ArrayBlockingQueue<>(1);
        PluginInterface.getInstance().TALTEVELSelectStates(activity, answer::add);
        String text = answer.poll(10, TimeUnit.SECONDS);
        assertNotNull("no select answer", text);
        return new JSONObject(text);
    }

    /** Waits until the platform server's answer for the player uid holds all of types. */
    public static void awaitTypes(Activity activity, String uid, String... types) throws Exception {
        // Polls up to 101 times with 100 ms between tries, about ten seconds, because submits
        // reach the server asynchronously. Every answer must still have code 1 and the expected
        // uid, so an answer for the wrong player fails at once and is not retried.
        for (int i = 0; ; i++) {
            JSONObject answer = select(activity);
            assertEquals(1, answer.getInt("code"));
            assertEquals(uid, answer.getString("uid"));
            String recorded = answer.getJSONArray("types").toString();
            boolean all = true;
            for (String type : types) {
                // Matches the quoted string inside the array's JSON text, so "role" does not match
                // "roles". Every requested type must be present. An empty types list returns on
                // the first answer.
                all &= recorded.contains("\"" + type + "\"");
            }
            if (all) {
                return;
            }
            assertTrue("not recorded: " + answer, i < 100);
            Thread.sleep(100);
        }
    }

    /**
     * True when any captured message with this tag contains the text as a substring. Earlier
     * messages in the same test can also match.
     */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Checks up to 200 times, idling the main looper and sleeping 50 ms between checks, about
        // ten seconds. It then asserts once more so the failure names what never happened.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(what, condition.call());
    }

    @Test
    public void onCreateLoadsGameIdAndInitialisesSdk() {
        assertEquals("1001", User.gameId);
        assertEquals("1001", AppEnviroment.getInstance().getGameId());
        assertNotNull(EventWrap.mAppEventsLogger);
        assertTrue(logged("LK_Platform", "onInitSuccess: InitInfo"));
        // An account switch reported by the SDK reaches the listener given to init.
        LKPlatForm.getSwitchListener().onSwitchAccountSuccess("s1", "t1");
        assertTrue(logged("LK_Platform", "onSwitchAccountSuccess: AuthInfo{userId=s1, token=t1}"));
        // So do failures the SDK reports.
        LKPlatForm.getInitListener().onInitFailed("init error");
        assertTrue(logged("LK_Platform", "onInitFailed: init error"));
        LKPlatForm.getSwitchListener().onSwitchAccountFailed("switch error");
        assertTrue(logged("LK_Platform", "onSwitchAccountFailed: switch error"));
    }

    @Test
    public void loginButtonOpensAccountScreensAndKeepsPlayer() {
        String uid = "login" + System.nanoTime();
        login(activity, uid);
        assertEquals(uid, User.channelUserId);
        assertTrue(logged("TALTEVEL", "authInfo:AuthInfo{userId=" + uid + ", token=token-" + uid + "}"));
    }

    @Test
    public void enterGameKeepsRoleThatPayAndSubmitCarry() throws Exception {
        String uid = "role" + System.nanoTime();
        login(activity, uid);
        // Enter game stores a fixed role (server 11111, role 12), which the pay log line and the
        // later submit both carry.
        activity.findViewById(R.id.enterGame).performClick();
        assertEquals("11111", User.serverId);
        assertEquals("12", User.roleId);
        activity.findViewById(R.id.pay).performClick();
        // The pay line combines the uid from login, the role from enter game and game id 1001
        // loaded at create.
        assertTrue(logged("GooglePayMain", "productId=dl.amazon_60, userId=" + uid
                + ", serverId=11111, gameId=1001, roleId=12, productName=diamonds, attach=customInfo"));
        // The billing stand-in answers unpaid.
        assertTrue(logged("LK_Platform", "onPayFailed: code:-1"));
        // The platform server accepts a submit only when its sign covers the same server id.
        PlatformState.getInstance().submitData(activity, "role");
        awaitTypes(activity, uid, "role");
    }

    @Test
    public void submitDataTypeSurvivesFormDecoding() throws Exception {
        login(activity, "sign1");
        PlatformState.getInstance().submitData(activity, "签到"); // its Base64 holds a '+'
        // The server's record must hold the exact original text. If any decoding turned the '+'
        // into a space, awaitTypes would fail after its retries.
        awaitTypes(activity, "sign1", "签到");
    }

    @Test
    public void exitButtonSharesAndInvites() throws Exception {
        String uid = "exit" + System.nanoTime();
        login(activity, uid);
        activity.findViewById(R.id.exit).performClick();
        // A single exit click leads to both a share and an invite being recorded for this player.
        awaitTypes(activity, uid, "share", "invite");
    }

    @Test
    public void logoutButton() {
        login(activity, "logout" + System.nanoTime());
        activity.findViewById(R.id.logout).performClick();
        assertTrue(logged("LK_Platform", "onLogoutSuccess:"));
    }

    @Test
    public void lifecycleAndResultsReachPlatform() {
        ShadowActivity.IntentForResult loginScreen = login(activity, "life" + System.nanoTime());
        activity.findViewById(R.id.exit).performClick(); // its invite registers on a callback manager
        // Delivers RESULT_OK (-1) for the login screen's request. The log checks show it is passed
        // on under the GooglePayMain, FBClient and CallbackManager tags with request code 1.
        shadowOf(activity).receiveResult(loginScreen.intent, Activity.RESULT_OK, new Intent());
        assertTrue(logged("GooglePayMain", "onActivityResult requestCode=1, resultCode=-1"));
        assertTrue(logged("FBClient", "onActivityResult requestCode=1, resultCode=-1"));
        assertTrue(logged("CallbackManager", "onActivityResult requestCode=1, resultCode=-1"));
        controller.pause();
        assertTrue(logged("TALTEVEL", "onPause..."));
        // Destroy must also dispose the pay helper bound to this activity.
        controller.stop().destroy();
        assertTrue(logged("TALTEVEL", "onDestory..."));
        assertTrue(logged("GooglePayMain", "dispose " + activity));
    }

    @Test
    public void firstWriteXmlLogsGatewayReplyForEachLogin() throws Exception {
        // FirstWriteXml calls an outside gateway, so outside hosts are routed to the local servers
        // first.
        StubServers.proxyOutsideHosts();
        activity.FirstWriteXml("179", "u", "t");
        waitFor("gateway reply parsed", () -> logged("TALTEVEL", "result_code = 1"));
        assertTrue(logged("TALTEVEL", "user_name = u"));
        activity.FirstWriteXml("179", "u2", "t2"); // a second player's login
        // Counts the matching messages, so the wait ends only when a second reply has been logged,
        // not on the first login's line.
        waitFor("second gateway reply parsed", () -> ShadowLog.getLogsForTag("TALTEVEL").stream()
                .filter(item -> item.msg.contains("result_code = 1")).count() == 2);
        assertTrue(logged("TALTEVEL", "user_name = u2"));
    }
}
