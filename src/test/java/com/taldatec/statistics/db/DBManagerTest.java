/*
 * Exercises the statistics event cache through DBManager: adding single rows and batches, querying
 * all rows, the earliest n and those from an id, and deleting the oldest block, by time and by id.
 * It also checks reopening after closeDB. Rows carry a nanoTime tag and are filtered by it, so
 * other rows in the shared table are ignored. Their tiny log times make them the oldest rows
 * present.
 */
package com.taldatec.statistics.db;

import android.app.Activity;

import com.taldatec.statistics.convert.LKInAppTrack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    private static EventHistory row(String data, long time) {
        EventHistory e = new EventHistory();
        e.setLogdata(data);
        e.setLogtime(time);
        return e;
    }

    /** Log times of this test's rows (logdata starting with tag), in query order. */
    private static List<Long> times(List<EventHistory> rows, String tag) {
        List<Long> times = new ArrayList<>();
        for (EventHistory e : rows) {
            if (e.getLogdata().startsWith(tag)) {
                times.add(e.getLogtime());
            }
        }
        return times;
    }

    @Test
    public void cacheOperations() {
        LKInAppTrack.init(Robolectric.buildActivity(Activity.class).setup().get());
        String tag = "db-" + System.nanoTime() + "-";
        DBManager db = DBManager.getDBManager(LKInAppTrack.getContext(), true);
        // Rows far older than any real event, so they are the earliest in the table.
        List<EventHistory> batch = new ArrayList<>();
        // Fifty rows with times 52 down to 3 are inserted in descending order, so the ascending
        // order checked later must come from the queries.
        for (long t = 52; t >= 3; t--) {
            batch.add(row(tag + t, t));
        }
        db.add(batch);
        db.add(row(tag + 1, 1));
        // addLogData stamps its own time, which must exceed 52; with time 1 and times 3 to 52 this
        // makes 52 tagged rows.
        DBOperator.getInstance().addLogData(tag + "now");
        List<Long> all = times(db.queryAll(), tag);
        assertEquals(52, all.size());
        assertTrue(all.get(51) > 52);
        // The three lowest times come back in ascending order: 1, then 3 and 4.
        assertEquals(Arrays.asList(1L, 3L, 4L), times(db.queryEarliest(3), tag));

        db.delete(); // the 50 oldest
        // Times 1 and 3 to 51 are those 50 rows, which leaves 52 and the addLogData row.
        assertEquals(Arrays.asList(52L, all.get(51)), times(db.queryAll(), tag));
        db.add(row(tag + "old", 10));
        db.deleteByTime(52); // strictly older only
        List<EventHistory> left = db.queryAll();
        // The row with time 10 is removed, and time 52 itself is kept.
        assertEquals(Arrays.asList(52L, all.get(51)), times(left, tag));

        int id = 0;
        for (EventHistory e : left) {
            // Keeps the id of the row whose logdata is tag + 52.
            id = e.getLogdata().equals(tag + 52) ? e.getId() : id;
        }
        // Starting one below that id must return both remaining rows.
        assertEquals(Arrays.asList(52L, all.get(51)), times(db.queryFromId(id - 1), tag));
        assertTrue(db.delete(id));
        DBManager.closeDB();
        // getDBManager after closeDB must reopen the database, and the deleted row must stay gone.
        db = DBManager.getDBManager(LKInAppTrack.getContext(), false);
        assertTrue(DBManager.isDBOpen());
        assertEquals(Arrays.asList(all.get(51)), times(db.queryAll(), tag));
        for (EventHistory e : db.queryAll()) {
            if (e.getLogdata().startsWith(tag)) {
                db.delete(e.getId()); // not an event: the resend loop must not keep posting it
            }
        }
    }
}
