/*
 * Caches log entries in one SQLite table, cache_events, whose rows carry id, logdata and logtime.
 * A single DBManager is created on the first getDBManager call. Each later call points the shared
 * static handle at a writable or readable database. All instance methods run on whichever handle
 * the latest call chose, so getDBManager must come first. Rows are added one at a time or in
 * batches and removed by id, by age or as the oldest 50. Queries map rows back to EventHistory
 * objects, and closeDB closes the shared handle.
 */
package com.taldatec.statistics.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    /**
     * Static so that the static getDBManager can reach the helper built by the private
     * constructor.
     */
    private static DBHelper helper;
    /**
     * Null until the first getDBManager call, so isDBOpen and every instance method need that call
     * first; each later call replaces it for all callers.
     */
    private static SQLiteDatabase db;
    private static DBManager _instance = null;

    /**
     * Only the context passed on the very first getDBManager call is kept; contexts from later
     * calls are not used.
     */
    private DBManager(Context context) {
        helper = new DBHelper(context);

    }

    public static synchronized DBManager getDBManager(Context context, boolean isWrite) {
        if (_instance == null) {
            synchronized (DBManager.class) {
                if (_instance == null) {
                    _instance = new DBManager(context);
                }
            }
        }

        // The handle chosen here is shared, so a read-only request replaces the handle that other
        // callers last asked to be writable.
        if (isWrite) {
            db = helper.getWritableDatabase();
        } else {
            db = helper.getReadableDatabase();
        }

        return _instance;

    }

    /**
     * 检查数据库是否处于打开状态
     *
     * @return true(打开 )false（关闭）
     */
    public static synchronized boolean isDBOpen() {
        return db.isOpen();
    }

    /**
     * All rows commit together. If any insert throws, endTransaction runs without the success
     * mark, every row from the list is rolled back and the exception reaches the caller. With no
     * column list, the three values fill the table's columns in declared order, null first.
     */
    public void add(List<EventHistory> events) {
        // 一个事务
        db.beginTransaction();
        try {
            for (EventHistory event : events) {

                // 插入数据
                db.execSQL("INSERT INTO cache_events VALUES(null, ?, ?)",
                        new Object[]{event.getLogdata(), event.getLogtime()});
            }
            // 设置一个事务成功的标志，如果成功就提交事务
            db.setTransactionSuccessful();
        } finally {
            // 结束事务
            db.endTransaction();
        }
    }

    /**
     * 添加一条记录
     */
    public synchronized void add(EventHistory event) {

        // 一个事务
        db.beginTransaction();
        // A SQLException is only printed, so the transaction ends without the success mark,
        // nothing is stored and the caller is not told.
        try {
            // 插入数据
            db.execSQL("INSERT INTO cache_events(logdata,logtime)VALUES(?, ?)",
                    new Object[]{event.getLogdata(), event.getLogtime()});
            // 设置一个事务成功的标志，如果成功就提交事务
            db.setTransactionSuccessful();
        } catch (SQLException err) {
            err.printStackTrace();
        } finally {
            // 结束事务
            db.endTransaction();
        }
    }

    /**
     * 删除事件
     */
    public synchronized boolean delete(int id) {
        // Returns true even when no row has this id; false only when execSQL throws.
        try {
            db.execSQL("DELETE FROM cache_events WHERE ID=?", new Object[]{id});

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 删除数据库中最早的50条数据
     */
    public void delete() {
        // With fewer than 50 rows, every row is deleted; rows are chosen by logtime, not by id.
        db.execSQL("DELETE FROM cache_events WHERE id IN (SELECT id FROM cache_events ORDER BY logtime ASC LIMIT 50)");
    }

    /**
     * 删除指定时间之前的数据
     */
    public void deleteByTime(long time) {
        // Strictly older: a row whose logtime equals time is kept.
        db.execSQL("DELETE FROM cache_events WHERE logtime < " + time);
    }


    /**
     * 查询所有事件记录
     */
    public synchronized List<EventHistory> queryAll() {
        // Reads every row through queryTheCursor and closes the cursor after the loop; an empty
        // table yields an empty list.
        ArrayList<EventHistory> events = new ArrayList<EventHistory>();
        Cursor c = queryTheCursor();
        while (c.moveToNext()) {
            EventHistory event = new EventHistory();
            event.setId(c.getInt(c.getColumnIndex("id")));
            event.setLogdata(c.getString(c.getColumnIndex("logdata")));
            event.setLogtime(c.getLong(c.getColumnIndex("logtime")));

            events.add(event);
        }
        c.close();

        return events;
    }


    /**
     * 根据长度查询最早的事件
     */
    public synchronized List<EventHistory> queryEarliest(int limit) {
        ArrayList<EventHistory> events = new ArrayList<EventHistory>();

        // With limit 10 and 4 rows stored, all 4 come back, oldest first; in SQLite a negative
        // LIMIT means no limit.
        Cursor c = db.rawQuery("SELECT * FROM cache_events ORDER BY logtime ASC LIMIT " + limit, null);

        if (c != null) {

            while (c.moveToNext()) {
                EventHistory event = new EventHistory();
                event.setId(c.getInt(c.getColumnIndex("id")));
                event.setLogdata(c.getString(c.getColumnIndex("logdata")));
                event.setLogtime(c.getLong(c.getColumnIndex("logtime")));

                events.add(event);
            }
            c.close();
            return events;
        }
        return events;
    }

    /**
     * 查询Id大于指定ID的数据
     */
    public synchronized List<EventHistory> queryFromId(int id) {
        ArrayList<EventHistory> events = new ArrayList<EventHistory>();

        // Strictly greater, so the row with this id is excluded; with no ORDER BY, row order is
        // whatever SQLite returns.
        Cursor c = db.rawQuery("SELECT * FROM cache_events WHERE id > " + id, null);
        while (c.moveToNext()) {
            EventHistory event = new EventHistory();
            event.setId(c.getInt(c.getColumnIndex("id")));
            event.setLogdata(c.getString(c.getColumnIndex("logdata")));
            event.setLogtime(c.getLong(c.getColumnIndex("logtime")));

            events.add(event);
        }
        c.close();
        return events;
    }

    /**
     * 查询数据库中的记录
     */
    public synchronized Cursor queryTheCursor() {
        // The caller owns the returned cursor and must close it, as queryAll does.
        Cursor c = db.rawQuery("SELECT * FROM cache_events", null);
        return c;
    }

    public static synchronized void closeDB() {
        // The singleton and helper stay, so a later getDBManager call opens a new handle.
        if (db != null) {
            db.close();
        }
    }

}
