/*
 * Calls EventWrap directly and reads back, from the "Adjust" and "AppEventsLogger" log tags, what
 * reached the analytics classes. The Facebook-logger test builds activity.MainActivity to set the
 * static logger, so it relies on that activity's onCreate.
 */
package com.taltevel.helper;

import android.os.Bundle;

import activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The game's analytics events forwarded to the Adjust and Facebook app-events stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class EventWrapTest {
    private final EventWrap eventWrap = new EventWrap();

    @Test
    public void adjustEventsCarryTokenAndRevenue() {
        eventWrap.adjustEvent("ordiu4");
        eventWrap.adjustPurchaseEvent("p4y", "4.99");
        try {
            // A non-numeric revenue throws NumberFormatException out of adjustPurchaseEvent, and
            // no event is logged for it, as the two-entry list shows.
            eventWrap.adjustPurchaseEvent("p4y", "free");
            fail();
        } catch (NumberFormatException expected) {
        }
        assertEquals("[trackEvent AdjustEvent{ordiu4}, trackEvent AdjustEvent{p4y, revenue=4.99 USD}]", logs("Adjust").toString());
    }

    @Test
    public void facebookEventsGoThroughTheLoggerTheActivitySets() {
        // With the static logger cleared, facebookTrack logs nothing instead of throwing.
        EventWrap.mAppEventsLogger = null;
        eventWrap.facebookTrack("level_up", "{\"level\":\"5\"}");
        assertEquals(0, logs("AppEventsLogger").size());
        Robolectric.buildActivity(MainActivity.class).setup();
        eventWrap.facebookTrack("level_up", "{\"level\":\"5\"}");
        eventWrap.facebookTrack("", "{\"level\":\"6\"}");
        eventWrap.facebookPurchaseTrack("buy", 1.5);
        assertEquals("[logEvent level_up Bundle[{level=5}], logEvent  Bundle[{level=5}], logEvent buy valueToSum=1.5]",
                logs("AppEventsLogger").toString());
    }

    @Test
    public void json2BundleKeepsEveryValueAsText() {
        // Numbers, booleans and nested objects all come back as their JSON text. Unparsable input
        // gives an empty Bundle instead of an exception.
        Bundle bundle = eventWrap.json2Bundle("{\"n\":3,\"ok\":true,\"o\":{\"a\":1}}");
        assertEquals("3", bundle.getString("n"));
        assertEquals("true", bundle.getString("ok"));
        assertEquals("{\"a\":1}", bundle.getString("o"));
        assertEquals(0, eventWrap.json2Bundle("not json").size());
    }

    private static List<String> logs(String tag) {
        List<String> out = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            out.add(item.msg);
        }
        return out;
    }
}
