/*
 * Checks how LKStringHttpClient reports a POST, using a local HttpServer whose status, "ok" value
 * and delay all come from the query string. Each case fixes the callback text and whether the
 * posted data ends up in the event cache. A 200 with ok true succeeds at 0 and 2000 ms and is not
 * cached. A wrong ok value fails without caching. A 500, or a 3500 ms delay, reports no response
 * and leaves the data cached.
 */
package com.taldatec.statistics.net;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;
import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.db.DBManager;
import com.taldatec.statistics.db.EventHistory;
import com.taldatec.statistics.model.LKEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.StubServers;

import static com.taldatec.statistics.LKTrackTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LKHttpClientTest {

    /** Posts data through the client and returns what its callback reported. */
    private static String post(String url, String data) throws Exception {
        final String[] result = new String[1];
        // The result arrives through a callback, so a latch waits for it; if no callback comes
        // within 10 s the assertion fails.
        final CountDownLatch done = new CountDownLatch(1);
        LKStringHttpClient.getInstance().requestByPost(url, data, new LKHttpClient.RequestCallback() {
            @Override
            public void onRequestSuccess(String response) {
                result[0] = "success";
                done.countDown();
            }

            @Override
            public void onRequestFailed(String error) {
                result[0] = error;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    private static boolean cached(String data) {
        for (EventHistory e : DBManager.getDBManager(LKInAppTrack.getContext(), false).queryAll()) {
            if (data.equals(e.getLogdata())) {
                return true;
            }
        }
        return false;
    }

    /** An encrypted event, so a cached copy is later accepted by the statistics server. */
    private static String event(String id) {
        LKEvent event = new LKEvent(LKInAppTrack.getContext());
        event.setEventId(id);
        return event.toString();
    }

    @Test
    public void successOnlyOn200WithOkTrueWithin3Seconds() throws Exception {
        StubServers.start();
        LKInAppTrack.init(Robolectric.buildActivity(Activity.class).setup().get());
        // Port 0 lets the system pick a free port, which is read back from getAddress to build
        // base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The query is status,ok,delay in ms; for example "200,true,2000" sleeps 2 s and then
            // sends status 200 with {"ok":"true"}.
            String[] q = exchange.getRequestURI().getQuery().split(",");
            try {
                Thread.sleep(Long.parseLong(q[2]));
            } catch (InterruptedException ignored) {
            }
            byte[] body = ("{\"ok\":\"" + q[1] + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(Integer.parseInt(q[0]), body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // A pool of four threads runs the exchanges, so a slow reply does not block the listener.
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/?";
        try {
            // Each case gives the query, the expected callback text and whether the data should be
            // cached; 2000 ms still succeeds and 3500 ms does not, so the client's limit lies
            // between them.
            String[][] cases = {
                    {"200,true,0", "success", "false"},
                    {"200,true,2000", "success", "false"},
                    {"200,false,0", "Response info Exception.", "false"},
                    {"500,true,0", "Not response.", "true"},
                    {"200,true,3500", "Not response.", "true"}};
            for (String[] c : cases) {
                // The event id includes the query, so each case posts different data and cached
                // finds only its own.
                String data = event("http-" + c[0]);
                assertEquals(c[0], c[1], post(base + c[0], data));
                if (Boolean.parseBoolean(c[2])) {
                    waitFor(() -> cached(data)); // cached just after the callback
                } else {
                    // A success, or a failure caused by the response content, must leave nothing
                    // in the cache.
                    assertFalse(c[0], cached(data));
                }
            }
        } finally {
            // The server is stopped even when an assertion fails, so it does not stay bound after
            // the test.
            server.stop(0);
        }
    }
}
