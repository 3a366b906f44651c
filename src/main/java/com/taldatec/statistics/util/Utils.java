package com.taldatec.statistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taldatec.statistics.convert.LKInAppTrack;
import com.taldatec.statistics.db.DBManager;

import java.io.File;

/**
 * Network state and database size checks for the statistics module.
 */
public class Utils {

    /** Above this size the oldest cached events are dropped. */
    private static final long MAX_DB_SIZE = 5 * 1024 * 1024;

    public static boolean networkStatusOK(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null; no service and no active network both count as
        // offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Deletes the 50 oldest cached events when the database file has grown past MAX_DB_SIZE.
     * The path is null until the database has been opened once.
     */
    public static void checkDBSize(String dbPath) {
        // File.length returns 0 for a file that does not exist, so a missing file never triggers a
        // delete. The limit is 5 * 1024 * 1024 = 5,242,880 bytes.
        if (dbPath != null && new File(dbPath).length() > MAX_DB_SIZE) {
            DBManager.getDBManager(LKInAppTrack.getContext(), true).delete();
        }
    }
}
