package com.taldatec.statistics.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the statistics database that holds the cache_events table.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "lk_statistics.db";
    private static final int DB_VERSION = 1;

    /** Path of the database file, known once a helper has been made. */
    public static String mDBPath;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // Set by every construction; null until the first helper is made.
        mDBPath = context.getDatabasePath(DB_NAME).getPath();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onCreate run against a file that already holds the table.
        db.execSQL("CREATE TABLE IF NOT EXISTS cache_events(id INTEGER PRIMARY KEY AUTOINCREMENT, logdata TEXT, logtime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
