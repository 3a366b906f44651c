/*
 * Plays the engine's side once as a JUnit test run from main. It starts the local servers, sets
 * the device id and builds the game's activity.MainActivity, then loads MarketBean by class name
 * and casts it to LayaPlatformInterface. After LP_Init and LP_Login it prints the class of the
 * activity that login started. It then makes the remaining LP_* calls with sample JSON in one
 * pass. The main looper is idled after init, login and logout so posted work runs.
 */
package layaair.game;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import activity.MainActivity;
import layaair.game.PlatformInterface.LayaPlatformInterface;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game engine's part (not a test): starts the game's activity, loads MarketBean by name and calls
 * its LP_* methods; the engine stand-in prints what the game gets back ("[game] ..."). See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {

    public static void main(String[] args) {
        // Each failure's trace is printed, and any failure ends the process with exit code 1.
        org.junit.runner.Result result = JUnitCore.runClasses(EngineExample.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServers.start();
        StubServers.proxyOutsideHosts();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Loading by name avoids a compile-time reference to MarketBean. Class.newInstance needs
        // an accessible no-argument constructor.
        LayaPlatformInterface market = (LayaPlatformInterface) Class.forName("layaair.game.Market.MarketBean").newInstance();
        market.LP_Init(activity);
        idle();
        market.LP_Login("{\"loginType\":\"common\"}");
        idle();
        // Login only records the activity start. If nothing was started, this throws a
        // NullPointerException.
        System.out.println("Login opens " + shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // vipLevel "x" is not a number; MarketBeanTest shows such values end up as 0.
        market.LP_EnterPlatform("{\"userId\":\"u1\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"12\",\"vipLevel\":\"x\"}");
        market.LP_Recharge("{\"amount\":\"4.99\",\"productId\":\"gem_100\",\"productName\":\"100 gems\",\"customInfo\":\"order-1\",\"goodsNum\":\"1\",\"notifyUrl\":\"http://127.0.0.1:18080/notify\",\"payChannel\":\"3\"}");
        market.LP_enterBBS("{\"url\":\"bbs\"}");
        market.LP_enterShareAndFeed("{\"link\":\"http://game\",\"title\":\"Game\",\"imgsrc\":\"icon.png\",\"desc\":\"Play\"}");
        market.LP_getGameFriends("{\"appid\":\"1001\"}");
        market.LP_sendMessageToPlatform("{\"msg\":\"hello\"}");
        market.LP_sendToDesktop("{\"pageUrl\":\"http://game\",\"title\":\"Game\",\"imageUrl\":\"icon.png\"}");
        // Leaving and then logging out close the session before the final idle runs their posted
        // work.
        market.LP_LeavePlatform("{}");
        market.LP_Logout("{}");
        idle();
        StubServers.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
