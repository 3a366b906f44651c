/*
 * Exercises the PluginInterface singleton methods a game calls. Each listener appends one line per
 * callback to heard, so the assertions compare the lines in order. Each test starts the servers
 * and the demo screen through MainActivityTest.start. SDK outcomes are driven through the
 * listeners LKPlatForm holds or through the static answer set on GooglePayMain.
 */
package com.taltevel.helper;

import android.content.Intent;
import android.webkit.WebView;

import com.taldatec.sdk.googleplay.pay.GooglePayMain;
import com.taldatec.sea.platform.LKPlatForm;
import com.taldatec.sea.usercenter.view.impl.LKUserCenterActivity;
import com.taltevel.channel.MainActivity;
import com.taltevel.channel.MainActivityTest;
import com.taltevel.helper.callback.AuthInfo;
import com.taltevel.helper.callback.PayInfo;
import com.taltevel.helper.modle.LoginParams;
import com.taltevel.helper.modle.PayParams;
import com.taltevel.helper.utils.User;
import com.taltevel.utils.WebMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The public calls a game makes on the plugin, with the answers its listeners get. */
@RunWith(RobolectricTestRunner.class)
public class PluginInterfaceTest {
    /**
     * One shared singleton for all tests. Each test instance gets its own fresh heard list.
     */
    private final PluginInterface plugin = PluginInterface.getInstance();
    private final List<String> heard = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = MainActivityTest.start().get();
    }

    @After
    public void tearDown() {
        // The pay answer is static, so it is put back to FAILED to keep this test's setting out of
        // later tests.
        GooglePayMain.setAnswer(GooglePayMain.Answer.FAILED);
    }

    private Listener.LoginListener loginListener() {
        return new Listener.LoginListener() {
            public void onLoginSuccess(AuthInfo authInfo) {
                // The AuthInfo JSON has the form {"userId":"p123","token":"tk"}, as the first
                // assertion spells out.
                heard.add("success " + authInfo.toJSONString());
            }

            public void onloginFailed(String reason) {
                heard.add("failed " + reason);
            }

            public void onLoginCancel() {
                heard.add("cancel");
            }
        };
    }

    private Listener.PayListener payListener() {
        return new Listener.PayListener() {
            public void onPaySuccess(PayInfo payInfo) {
                heard.add("paid " + payInfo.toJSONString());
            }

            public void onPayFailed(String reason) {
                heard.add("failed " + reason);
            }

            public void onPayCancel() {
                heard.add("cancel");
            }
        };
    }

    @Test
    public void loginReachesListenerWithAuthInfoAndFailureIsCancel() {
        String uid = "p" + System.nanoTime();
        plugin.TALTEVELLogin(activity, new LoginParams(LoginParams.LoginType.COMMON), loginListener());
        // The plugin forwards the platform's success to the game's listener and stores the uid as
        // the channel user.
        LKPlatForm.getLoginListener().onLoginSuccess(uid, "tk");
        assertEquals("success {\"userId\":\"" + uid + "\",\"token\":\"tk\"}", heard.get(0));
        assertEquals(uid, User.channelUserId);
        // A failed or cancelled login reaches the game as a cancel and keeps the player.
        plugin.TALTEVELLogin(activity, new LoginParams(LoginParams.LoginType.COMMON), loginListener());
        LKPlatForm.getLoginListener().onLoginFailed("bad password");
        LKPlatForm.getLoginListener().onLoginCancel();
        // Both a failure and a cancel arrive as "cancel", at indices 1 and 2. The earlier uid
        // stays as the player.
        assertEquals("[cancel, cancel]", heard.subList(1, heard.size()).toString());
        assertEquals(uid, User.channelUserId);
    }

    @Test
    public void payCancelAndPaidReachListener() {
        // The contains checks below show where the arguments land: 4.99 as amount, order-7 as
        // attach, gems as productName, gems_5 as productId, 5 as goodsNum.
        PayParams params = new PayParams("4.99", "order-7", "gems", "gems_5", "five gems", "5");
        GooglePayMain.setAnswer(GooglePayMain.Answer.CANCEL);
        plugin.TALTEVELPay(activity, params, payListener());
        GooglePayMain.setAnswer(GooglePayMain.Answer.PAID);
        plugin.TALTEVELPay(activity, params, payListener());
        // heard is read right after the calls with no waiting, so both pay answers arrive before
        // TALTEVELPay returns.
        assertEquals("cancel", heard.get(0));
        assertTrue(heard.get(1), heard.get(1).startsWith("paid "));
        for (String part : new String[]{"\"amount\":\"4.99\"", "\"attach\":\"order-7\"", "\"productId\":\"gems_5\"",
                "\"productName\":\"gems\"", "\"goodsNum\":\"5\""}) {
            assertTrue(heard.get(1), heard.get(1).contains(part));
        }
    }

    @Test
    public void exitAndUserCenter() {
        plugin.TALTEVELExit(activity, new Listener.ExitListener() {
            public void onExitSuccess() {
                heard.add("exit");
            }

            public void onExitCancel() {
                heard.add("stay");
            }
        });
        // Exit reports success at once, with no confirmation step.
        assertEquals("[exit]", heard.toString());
        // Even an empty argument opens LKUserCenterActivity.
        plugin.TALTEVELUserCenter(activity, "");
        assertEquals(LKUserCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openWebViewShowsPageAndSubmitsType() throws Exception {
        String uid = "web" + System.nanoTime();
        MainActivityTest.login(activity, uid);
        String url = "http://127.0.0.1:18080/notice.html";
        plugin.TALTEVELOpenWebView(activity, url, "notice", () -> heard.add("finished"));
        // The finished callback has already run before the page activity is built.
        assertEquals("[finished]", heard.toString());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebMainActivity.class.getName(), page.getComponent().getClassName());
        WebMainActivity web = Robolectric.buildActivity(WebMainActivity.class, page).setup().get();
        // The page's content view has the WebView as its first child.
        WebView view = (WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        // Opening the page also submits its type, "notice", for the logged-in player.
        MainActivityTest.awaitTypes(activity, uid, "notice");
    }
}
