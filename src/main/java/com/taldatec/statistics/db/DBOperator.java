/*
 * Stores an event string in the local event cache with the current time. It goes through the
 * shared database manager, opened with the tracking context.
 */
package com.taldatec.statistics.db;

import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.util.DeviceUtils;

/**
 * Writes undelivered events into the cache_events table.
 */
public class DBOperator {

    /**
     * A single instance, created eagerly when the class loads.
     */
    private static final DBOperator _instance = new DBOperator();

    private DBOperator() {
    }

    public static DBOperator getInstance() {
        return _instance;
    }

    public void addLogData(String logdata) {
        EventHistory event = new EventHistory();
        event.setLogdata(logdata);
        event.setLogtime(DeviceUtils.getNowTime());
        DBManager.getDBManager(LKInAppTrack.getContext(), true).add(event);
    }
}
