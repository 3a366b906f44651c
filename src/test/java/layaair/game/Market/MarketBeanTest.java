/*
 * Tests MarketBean the way the engine reaches it: loaded by name and initialised with
 * activity.MainActivity. Its answers are read from LayaPlatformCallback, which keeps messages by
 * callback name, and from ConchJNI's last script. setUp gives each test local servers, proxied
 * outside hosts, a device id, a package signature, a cleared callback record and an initialised
 * MarketBean. SDK screens are built from the intents the activity records and clicked by resource
 * id. Because replies arrive later, through the main looper or other threads, the helpers poll
 * with idle and sleep until a view or message appears. The assertions show code 1 for success, -1
 * for failure or cancel, and 2 for a pay cancel.
 */
package layaair.game.Market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import activity.MainActivity;

import com.taldatec.sdk.googleplay.pay.GooglePayMain;
import com.taldatec.sea.R;
import com.taldatec.sea.account.view.impl.LKAccountActivity;
import com.taldatec.sea.platform.LKPlatForm;
import com.taldatec.sea.usercenter.view.impl.LKUserCenterActivity;
import com.taltevel.helper.utils.User;

import layaair.game.PlatformInterface.LayaPlatformCallback;
import layaair.game.PlatformInterface.LayaPlatformInterface;
import layaair.game.browser.ConchJNI;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

import server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The engine's calls on MarketBean, loaded by name as the engine does, with the game's activity. */
@RunWith(RobolectricTestRunner.class)
public class MarketBeanTest {
    private MainActivity activity;
    private LayaPlatformInterface market;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        StubServers.proxyOutsideHosts();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        // an installed app is signed: LKAccountActivity logs the signature's hash
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature("3082")};
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared after the activity is built and before LP_Init, so the first init answer a test
        // reads is from this setUp.
        LayaPlatformCallback.clear();
        market = (LayaPlatformInterface) Class.forName("layaair.game.Market.MarketBean").newInstance();
        market.LP_Init(activity);
        // Lets init's posted work finish, so LP_InitCallback is recorded before any test starts.
        idle();
    }

    @Test
    public void initReportsUserCenterLogoutAndAccountSwitch() throws Exception {
        // The init answer is plain text "0", not a JSON object with a code like the other
        // callbacks.
        assertEquals("0", LayaPlatformCallback.last("LP_InitCallback"));
        market.LP_enterAccountMgr("{}");
        Activity center = next(LKUserCenterActivity.class);
        click(center, R.id.btn_exit_login);
        // Logging out from the user center asks for confirmation in a dialog. Its OK button is
        // found on the latest dialog shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.logout_ok).performClick();
        JSONObject logout = message("LP_LoginCallback");
        assertEquals("onLogoutFinish", logout.getString("method"));
        assertEquals(1, logout.getInt("code"));
        // The same logout also runs exactly this script in the engine, read back as the last
        // script sent.
        assertEquals("Laya.__classmap['platLog.AdjustLog'].I.payValue(1)", ConchJNI.lastScript());
        LKPlatForm.getSwitchListener().onSwitchAccountSuccess("switched@test.com", "tok-9");
        JSONObject sw = message("LP_SwitchUserCallback");
        assertEquals("switched@test.com", sw.getString("userId"));
        assertEquals(1, sw.getInt("code"));
        // Clearing makes message wait for the failure's own report. Without it, message could
        // return at once with the earlier success.
        LayaPlatformCallback.clear();
        LKPlatForm.getSwitchListener().onSwitchAccountFailed("switch refused");
        JSONObject failed = message("LP_SwitchUserCallback");
        assertEquals("switch refused", failed.getString("reason"));
        assertEquals(-1, failed.getInt("code"));
    }

    @Test
    public void loginReportsFailureCancelSuccessAndFirstLoginFlags() throws Exception {
        market.LP_Login("{\"loginType\":\"common\"}");
        // LP_Login closes the loading bar and stores first_loading_complete as false under
        // "flags". Reading with a default of true means a missing key fails the check.
        assertTrue(MainActivity.isLoadingBarClosed());
        assertFalse(activity.getSharedPreferences("flags", 0).getBoolean("first_loading_complete", true));
        Activity screen = next(LKAccountActivity.class);
        click(screen, R.id.loginmain_userlogin);
        // The account screen adds the email-login views after the click, so the test waits until
        // the input field exists.
        waitFor(() -> screen.findViewById(R.id.inputid) != null);
        ((EditText) screen.findViewById(R.id.inputid)).setText("nobody" + System.nanoTime() + "@test.com");
        ((EditText) screen.findViewById(R.id.inputpwd)).setText("abc12345");
        // The address is unique to this run, so the server does not know it and the login reaches
        // the game as code -1.
        click(screen, R.id.userlogin_enter_game);
        assertEquals(-1, message("LP_LoginCallback").getInt("code"));
        LayaPlatformCallback.clear();
        // Back and then exit on the account screen cancel the login, reported with reason "Login
        // cancel." and code -1.
        click(screen, R.id.login_btn_back);
        click(screen, R.id.loginmain_exit);
        JSONObject cancel = message("LP_LoginCallback");
        assertEquals("Login cancel.", cancel.getString("reason"));
        assertEquals(-1, cancel.getInt("code"));

        LayaPlatformCallback.clear();
        market.LP_Login("{}");
        // Guest entry succeeds. The answer's userId becomes the channel user id, and first_login
        // is stored as false.
        click(next(LKAccountActivity.class), R.id.loginmain_tourist_enter);
        JSONObject ok = message("LP_LoginCallback");
        assertEquals(1, ok.getInt("code"));
        assertEquals(ok.getString("userId"), User.channelUserId);
        assertFalse(activity.getSharedPreferences("flags", 0).getBoolean("first_login", true));

        LayaPlatformCallback.clear();
        market.LP_Login("{}");
        next(LKAccountActivity.class);
        // The third login reports code 1 as soon as the account screen opens, without any click on
        // it.
        assertEquals(1, message("LP_LoginCallback").getInt("code"));
        // Across this test's logins, the Adjust tag holds exactly these three event tokens, in
        // this order.
        assertEquals("ordiu4 26c0kn 8sm3nr", adjustEvents());
    }

    @Test
    public void logoutReportsToGame() throws Exception {
        User.channelUserId = "player@test.com";
        market.LP_Logout("{}");
        idle();
        JSONObject msg = message("LP_LoginCallback");
        assertEquals("onLogoutFinish", msg.getString("method"));
        assertEquals(1, msg.getInt("code"));
        // Logout clears the channel user id to an empty string.
        assertEquals("", User.channelUserId);
    }

    @Test
    public void leavePlatformReportsExit() throws Exception {
        market.LP_LeavePlatform("{}");
        JSONObject msg = message("LP_SendMessageToPlatformCallback");
        assertEquals("onExitFinish", msg.getString("method"));
        assertEquals(1, msg.getInt("code"));
    }

    @Test
    public void rechargeBuildsPayParamsAndUnpaidReachesGame() throws Exception {
        market.LP_Recharge("not json"); // a failure, before and after a parsed call
        // Unparsable params answer with reason "Pay params error.". The same call repeated at the
        // end shows that a failure still answers after successful parses.
        assertEquals("Pay params error.", message("LP_onRechargeCallback").getString("reason"));
        LayaPlatformCallback.clear();
        market.LP_Recharge("{\"amount\":\"4.99\",\"productId\":\"gem_100\",\"productName\":\"100 gems\",\"customInfo\":\"order-1\","
                + "\"goodsNum\":\"1\",\"notifyUrl\":\"http://127.0.0.1:18080/notify\",\"payChannel\":\"3\"}");
        // The logged params show productDesc left empty when it is not given. With the default
        // unpaid answer, the game gets code -1.
        assertTrue(logged("TALTEVEL", "customInfo=order-1, productName=100 gems, productId=gem_100, productDesc=, goodsNum=1, "
                + "notifyUrl=http://127.0.0.1:18080/notify, payChannel=3}"));
        assertEquals(-1, message("LP_onRechargeCallback").getInt("code"));
        // With the billing answer set to CANCEL the game gets code 2. The finally block restores
        // FAILED even if the call throws, so the static answer does not carry into other tests.
        GooglePayMain.setAnswer(GooglePayMain.Answer.CANCEL);
        try {
            market.LP_Recharge("{\"productId\":\"gem_5\",\"payChannel\":\"card\"}");
        } finally {
            GooglePayMain.setAnswer(GooglePayMain.Answer.FAILED);
        }
        // Fields that are not given are logged empty, and the non-numeric payChannel "card" is
        // logged as 0.
        assertTrue(logged("TALTEVEL", "productId=gem_5, productDesc=, goodsNum=, notifyUrl=, payChannel=0}"));
        assertEquals(2, message("LP_onRechargeCallback").getInt("code"));
        LayaPlatformCallback.clear();
        market.LP_Recharge("not json");
        assertEquals("Pay params error.", message("LP_onRechargeCallback").getString("reason"));
    }

    @Test
    public void enterPlatformPassesRoleDataAndBadNumbersStayZero() {
        // createRoleTime "yesterday" and an empty vipLevel both become 0, while roleLevel "12"
        // parses to 12.
        market.LP_EnterPlatform("{\"userId\":\"u1\",\"serverId\":\"s7\",\"roleId\":\"r7\",\"roleName\":\"Hero\",\"roleLevel\":\"12\","
                + "\"createRoleTime\":\"yesterday\",\"vipLevel\":\"\",\"roleFaction\":\"f\"}");
        assertEquals("s7", User.serverId);
        assertEquals("r7", User.roleId);
        assertTrue(logged("TALTEVEL", "roleName=Hero, roleLevel=12, createRoleTime=0, vipLevel=0"));
        assertTrue(logged("TALTEVEL", "roleGender=f}"));
    }

    @Test
    public void runtimeProxyCallsReachTheirCallbacks() throws Exception {
        // The proxy lets a test read the JSON the market sent under a request name, and queue the
        // answer for the next request.
        GameEngine.RuntimeProxy proxy = GameEngine.getInstance().getRuntimeProxy();
        market.LP_enterBBS("{\"forum\":\"main\"}");
        assertEquals("main", proxy.request("OpenBBS").getString("forum"));
        assertEquals("OpenBBS done", message("LP_EnterBBSCallback").getString("desc"));
        market.LP_enterShareAndFeed("{\"link\":\"http://g\",\"title\":\"G\",\"imgsrc\":\"i.png\",\"desc\":\"Play\"}");
        // Share maps link, title and imgsrc to gameUrl, gameName and gameIcon, adds isFullScreen
        // true and keeps desc. org.json escapes the slashes in the URL.
        assertEquals("{\"gameUrl\":\"http:\\/\\/g\",\"gameName\":\"G\",\"gameIcon\":\"i.png\",\"isFullScreen\":true,\"desc\":\"Play\"}",
                proxy.request("Share").toString());
        assertEquals(0, message("LP_ShareAndFeedCallback").getInt("code"));
        // The answer is queued before the call that uses it. Status "0" with a friends array
        // returns that array as friendslist text.
        proxy.answerNext(new JSONObject("{\"status\":\"0\",\"msg\":\"ok\",\"friends\":[{\"id\":\"f1\"}]}"));
        market.LP_getGameFriends("{\"appid\":\"1001\"}");
        assertEquals("1001", proxy.request("GetFriendsList").getString("gameId"));
        assertEquals("[{\"id\":\"f1\"}]", message("LP_onGetGameFriendsCallback").getString("friendslist"));
        market.LP_sendMessageToPlatform("{\"type\":\"chat\"}");
        assertEquals("SendMessageToPlatform done", message("LP_SendMessageToPlatformCallback").getString("msg"));
        market.LP_sendToDesktop("{\"pageUrl\":\"http://g\",\"title\":\"G\",\"imageUrl\":\"i.png\"}");
        // When no orientation is given, the PushIcon request carries "landscape".
        assertEquals("landscape", proxy.request("PushIcon").getString("orientation"));
        assertEquals(0, message("LP_onSendToDesktopCallback").getInt("result"));
    }

    @Test
    public void runtimeProxyErrorsAnswerAsTheCodeDoes() throws Exception {
        GameEngine.RuntimeProxy proxy = GameEngine.getInstance().getRuntimeProxy();
        // Status "3" makes the BBS answer report result -1.
        proxy.answerNext(new JSONObject("{\"status\":\"3\"}"));
        market.LP_enterBBS("{}");
        assertEquals(-1, message("LP_EnterBBSCallback").getInt("result"));
        // Status "0" without a friends array still gives result -1, with an empty friendslist.
        proxy.answerNext(new JSONObject("{\"status\":\"0\",\"msg\":\"no friends\"}"));
        market.LP_getGameFriends("{\"appid\":\"1001\"}");
        JSONObject friends = message("LP_onGetGameFriendsCallback");
        assertEquals(-1, friends.getInt("result"));
        assertEquals("", friends.getString("friendslist"));
        // An answer without a status fails send-to-desktop. An empty orientation is passed through
        // unchanged instead of becoming landscape.
        proxy.answerNext(new JSONObject("{\"msg\":\"no status\"}"));
        market.LP_sendToDesktop("{\"pageUrl\":\"http://g\",\"title\":\"G\",\"imageUrl\":\"i.png\",\"orientation\":\"\"}");
        assertEquals("", proxy.request("PushIcon").getString("orientation"));
        assertEquals(-1, message("LP_onSendToDesktopCallback").getInt("result"));
        LayaPlatformCallback.clear();
        // Params missing their required fields, or unparsable, produce no callback at all. After
        // the clear above, each null below means that call sent nothing.
        market.LP_enterShareAndFeed("{\"link\":\"http://g\",\"title\":\"G\"}");
        market.LP_getGameFriends("{}");
        market.LP_sendToDesktop("{\"title\":\"G\"}");
        market.LP_sendMessageToPlatform("not json");
        assertNull(LayaPlatformCallback.last("LP_ShareAndFeedCallback"));
        assertNull(LayaPlatformCallback.last("LP_onGetGameFriendsCallback"));
        assertNull(LayaPlatformCallback.last("LP_onSendToDesktopCallback"));
        assertNull(LayaPlatformCallback.last("LP_SendMessageToPlatformCallback"));
    }

    private Activity next(Class<? extends Activity> type) {
        // Idles first so a start posted to the main looper is recorded. It then builds the
        // recorded activity with its intent through setup.
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity screen, int id) throws Exception {
        // Waits for the view, which may be added later, then clicks it. Idling afterwards runs the
        // handlers the click posted.
        waitFor(() -> screen.findViewById(id) != null);
        screen.findViewById(id).performClick();
        idle();
    }

    private static JSONObject message(String method) throws Exception {
        // Returns at once if an older message under this name is still recorded; otherwise it
        // waits about ten seconds and then fails.
        waitFor(() -> LayaPlatformCallback.last(method) != null);
        return new JSONObject(LayaPlatformCallback.last(method));
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private static String adjustEvents() {
        StringBuilder s = new StringBuilder();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Adjust")) {
            // The greedy match runs to the last '{', and the group then takes everything up to the
            // final '}'. For example, "trackEvent AdjustEvent{ordiu4}" becomes "ordiu4", and
            // "trackEvent AdjustEvent{p4y, revenue=4.99 USD}" becomes "p4y, revenue=4.99 USD".
            s.append(s.length() == 0 ? "" : " ").append(l.msg.replaceAll(".*\\{(.*)}", "$1"));
        }
        return s.toString();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 200 checks, 50 ms apart with the main looper idled between them, then one final
        // assertion.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
