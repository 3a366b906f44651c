/*
 * Sends tracking events through EventWrap and LKTrack to the stub statistics server and checks
 * what it received, with each event parsed from StatisticsServer.events. Every event is matched by
 * its eventId plus one value made unique with nanoTime, so earlier entries in the server's shared
 * log do not match. Tests wait by polling with the main looper idled rather than assuming delivery
 * has finished. One test stops the server and then the network to push events into the DBManager
 * cache, then restores both and waits for the cached rows to be delivered and removed.
 */
package com.taldatec.statistics;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.db.DBManager;
import com.taldatec.statistics.db.EventHistory;
import com.taltevel.helper.EventWrap;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import layaair.game.Market.MarketBean;
import server.StatisticsServer;
import server.StubServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LKTrackTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each test gets a fresh activity, which is also put in MarketBean's static field.
        MarketBean.mActivity = activity;
    }

    /** Waits up to 20 s (idling the main looper) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The loop stops early once the condition holds; the condition is checked once more
        // afterwards, so a timeout fails with the message instead of returning quietly.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** The decrypted event named id that the statistics server received whose eventValue holds key=value. */
    static JSONObject received(String id, String key, String value) throws Exception {
        // Scans the whole log in order and returns the first match; an event without eventValue
        // makes getJSONObject throw and fails the test.
        for (String text : StatisticsServer.events()) {
            JSONObject event = new JSONObject(text);
            if (id.equals(event.getString("eventId")) && value.equals(event.getJSONObject("eventValue").optString(key))) {
                return event;
            }
        }
        return null;
    }

    static JSONObject await(final String id, final String key, final String value) throws Exception {
        // Looks the event up a second time to return it, since waitFor only reports whether a
        // match exists.
        waitFor(() -> received(id, key, value) != null);
        return received(id, key, value);
    }

    static List<Integer> cachedIds() {
        List<Integer> ids = new ArrayList<>();
        // Every row in the cache counts here, including rows left by other tests, so callers
        // compare sets taken before and after.
        for (EventHistory e : DBManager.getDBManager(LKInAppTrack.getContext(), false).queryAll()) {
            ids.add(e.getId());
        }
        return ids;
    }

    @Test
    public void eachEventReachesServerWithItsValues() throws Exception {
        String u = String.valueOf(System.nanoTime());
        // Each row is an event id, a JSON template with single quotes and % for the unique marker,
        // and the key whose value picks the event out on the server; the logout row's loginTime 1
        // and logoutTime 6 give the onlineTime 5 checked after the loop.
        String[][] events = {
                {"lk_sdk_active", "{'gameId':'g%','appId':'a%'}", "gameId"},
                {"lk_sdk_login", "{'status':'0','message':'bad%','passportId':'p%'}", "passportId"},
                {"lk_sdk_logout", "{'money1':'m%','roleName':'r%','loginTime':1,'logoutTime':6}", "money1"},
                {"lk_sdk_create_role", "{'roleName':'c%','roleLevel':'1'}", "roleName"},
                {"lk_sdk_enter_game", "{'serverName':'s%'}", "serverName"},
                {"lk_sdk_role_upgrade", "{'roleLevel':'9%'}", "roleLevel"},
                {"lk_sdk_purchase", "{'status':'2','message':'paid%','orderId':'o%','amount':'4.99'}", "orderId"},
                {"lk_sdk_custom", "{'customInfo':'c%'}", "customInfo"},
                {"lk_sdk_fixed_event", "{'stage':'f%'}", "stage"},
                {"lk_sdk_pass_enter", "{'passId':'e%'}", "passId"},
                {"lk_sdk_pass_result", "{'passResult':'w%'}", "passResult"},
                {"lk_sdk_activity", "{'activityId':'y%'}", "activityId"}};
        for (String[] e : events) {
            // For example, with u = "123", the template {'gameId':'g%'} becomes {"gameId":"g123"}.
            JSONObject values = new JSONObject(e[1].replace('\'', '"').replace("%", u));
            new EventWrap().taldatecTrack(e[0], values.toString());
            JSONObject got = await(e[0], e[2], values.getString(e[2]));
            for (Iterator<String> it = values.keys(); it.hasNext(); ) {
                String key = it.next();
                // status and message are expected at the event's top level, and every other key
                // inside eventValue.
                boolean onEvent = key.equals("status") || key.equals("message");
                assertEquals(e[0] + " " + key, values.getString(key),
                        onEvent ? got.getString(key) : got.getJSONObject("eventValue").getString(key));
            }
        }
        // The logout event carries the online time worked out from the logout time.
        assertEquals("5", received("lk_sdk_logout", "money1", "m" + u).getJSONObject("eventValue").getString("onlineTime"));
        // Active is sent once per install.
        new EventWrap().taldatecTrack("lk_sdk_active", "{\"gameId\":\"again" + u + "\"}");
        // The later custom event is awaited, so the check below runs only after something sent
        // after the repeated active event has arrived.
        new EventWrap().taldatecTrack("lk_sdk_custom", "{\"customInfo\":\"after" + u + "\"}");
        await("lk_sdk_custom", "customInfo", "after" + u);
        assertNull(received("lk_sdk_active", "gameId", "again" + u));
    }

    @Test
    public void undeliveredEventIsCachedThenDeliveredAndRemoved() throws Exception {
        final String u = String.valueOf(System.nanoTime());
        // Rows cached before this test are recorded, so only new ids count as this test's own.
        final List<Integer> before = cachedIds();
        // Server down: the post fails and the event goes into cache_events.
        StubServers.stop();
        new EventWrap().taldatecTrack("lk_sdk_custom", "{\"customInfo\":\"down" + u + "\"}");
        // A row not in before shows that the failed post has been cached.
        waitFor(() -> !before.containsAll(cachedIds()));
        // No network: the event is cached at once, without a post.
        final List<Integer> down = cachedIds();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the event is cached during the call itself, so mine is read right
        // after it without waiting.
        shadowOf(cm).setActiveNetworkInfo(null);
        new EventWrap().taldatecTrack("lk_sdk_custom", "{\"customInfo\":\"offline" + u + "\"}");
        final List<Integer> mine = cachedIds();
        assertTrue(!down.containsAll(mine));
        // mine is narrowed to the rows added by this test: the down event and the offline event.
        mine.removeAll(before);
        // Nothing may have reached the server while it was stopped.
        assertNull(received("lk_sdk_custom", "customInfo", "down" + u));
        // Bringing back the network and the server lets the cached events be resent.
        shadowOf(cm).setActiveNetworkInfo(network);
        StubServers.start();
        await("lk_sdk_custom", "customInfo", "down" + u);
        await("lk_sdk_custom", "customInfo", "offline" + u);
        // Only this test's rows must leave the cache; other rows may stay.
        waitFor(() -> {
            List<Integer> left = cachedIds();
            left.retainAll(mine);
            return left.isEmpty();
        });
    }

    @Test
    public void eventTrackNeverThrowsAndAnUnknownEventChangesNothing() throws Exception {
        String u = String.valueOf(System.nanoTime());
        // Malformed JSON, an unknown event id and a null value must all return without throwing.
        LKTrack.eventTrack(activity, "lk_sdk_custom", "{not json");
        LKTrack.eventTrack(activity, "lk_sdk_lvl_up", "{\"customInfo\":\"unknown" + u + "\",\"roleId\":\"r-x" + u + "\"}");
        LKTrack.eventTrack(activity, "lk_sdk_custom", null);
        // Without an activity the one given before is used.
        LKTrack.eventTrack(null, "lk_sdk_enter_game", "{\"serverName\":\"noact" + u + "\"}");
        JSONObject entered = await("lk_sdk_enter_game", "serverName", "noact" + u);
        // The roleId sent with the unknown event must not show up on the next event, so the
        // unknown event left nothing behind.
        assertNotEquals("r-x" + u, entered.getJSONObject("eventValue").getString("roleId"));
        assertNull(received("lk_sdk_custom", "customInfo", "unknown" + u));
    }
}
