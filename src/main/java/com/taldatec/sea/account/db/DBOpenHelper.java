/*
 * Creates the accounts table the first time lksea_accounts.db is opened. Each row holds an
 * account, its password, a type, a bind-email flag and a last-login time, and the auto-increment
 * _id tells apart the rows of one account.
 */
package com.taldatec.sea.account.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local account store that DBUtil reads and writes. An account may have several rows.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "lksea_accounts.db";
    private static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL("CREATE TABLE accounts(_id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT, password TEXT,"
                + " type INTEGER, bindEmail INTEGER, lastLoginTime INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
