package com.taldatec.statistics.db;

/**
 * One row of the cache_events table: an encrypted event that could not be delivered yet.
 */
public class EventHistory {

    /**
     * 0 for an event not yet stored; the AUTOINCREMENT key gives it a value in the table.
     */
    private int id;
    private String logdata;
    private long logtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLogdata() {
        return logdata;
    }

    public void setLogdata(String logdata) {
        this.logdata = logdata;
    }

    public long getLogtime() {
        return logtime;
    }

    public void setLogtime(long logtime) {
        this.logtime = logtime;
    }
}
