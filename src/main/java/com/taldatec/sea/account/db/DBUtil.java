/*
 * Keeps a local SQLite table of login accounts and converts its rows to and from UserInfo objects.
 * A single instance is created when the class loads. getInstance is the only way to reach it, and
 * its first call creates the DBOpenHelper that every method uses. Most methods open the database
 * through the helper, store it in the shared db field, run one statement or query, and close it
 * again. queryByTimeCursor, isExist, queryTypeByAccount and updateUserByName leave it open. Reads
 * sort by lastLoginTime descending, so the first row is the most recently used account, and type
 * filters use the UserInfo.Type constants.
 */
package com.taldatec.sea.account.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {


    private static final String TAG = DBUtil.class.getSimpleName();

    /**
     * Created when the class loads. getInstance only fills in its context and helper, so every
     * caller shares this one object and its db field.
     */
    private static DBUtil instance = new DBUtil();
    /**
     * Built once from the first application context and then reused; every read and write goes
     * through it.
     */
    private DBOpenHelper mHelper;
    /**
     * Most methods reassign this to the database they just opened, so it holds whichever one was
     * opened last. deleteByPassport and deleteTourist use locals instead.
     */
    private SQLiteDatabase db;
    /**
     * Holds the application context, so the static instance keeps no reference to the Activity or
     * Service that was passed in.
     */
    private Context mContext;

    /**
     * Private, so the static instance is the only one.
     */
    private DBUtil() {
    }


    /**
     * Only the first context counts: later calls find mContext and mHelper already set and return
     * the same instance unchanged. context must be non-null on the first call, because
     * getApplicationContext is called on it.
     */
    public static DBUtil getInstance(Context context) {
        if (instance.mContext == null) {
            instance.mContext = context.getApplicationContext();
        }
        if (instance.mHelper == null) {
            instance.mHelper = new DBOpenHelper(instance.mContext);
        }
        return instance;
    }

    /**
     * Copies history accounts into the table inside one transaction. Each entry's state is stored
     * as the type. State 0 is stored as bound to an email, state 1 as not bound, and any other
     * state is skipped. Example: {passportName a, state 1} becomes account a, type 1, bindEmail 0.
     * lastLoginTime is 0, so these rows sort after any row with a recorded time. Rows are inserted
     * without calling isExist, and list must be non-null.
     */
    public void addAllHistoryUser(List<HistoryPassport.DataBean> list){

        db = mHelper.getWritableDatabase();

        // All inserts commit together. If one throws, endTransaction runs without the success
        // flag, every insert is rolled back, and the exception propagates to the caller.
        db.beginTransaction();  //手动设置开始事务
        try {
            for (HistoryPassport.DataBean userInfo:list) {
                if (userInfo.getState()==0){
                    db.execSQL("INSERT INTO accounts(account,password,type,bindEmail,lastLoginTime) VALUES(?, ?, ?, ?, ?)",
                            new Object[]{userInfo.getPassportName(), userInfo.getPassword(), userInfo.getState(), UserInfo.BindState.STATE_BINDED_EMAIL, 0});
                }else {
                    if (userInfo.getState()==1){
                        db.execSQL("INSERT INTO accounts(account,password,type,bindEmail,lastLoginTime) VALUES(?, ?, ?, ?, ?)",
                                new Object[]{userInfo.getPassportName(), userInfo.getPassword(), userInfo.getState(), UserInfo.BindState.STATE_UNBIND_EMAIL, 0});

                    }
                }
            }
            //设置事务标志为成功，当结束事务时就会提交事务
            db.setTransactionSuccessful();
            }finally {
            db.endTransaction(); //处理完成
        }


        db.close();
    }


    /**
     * 根据帐号删除数据
     *
     * @param username
     */
    public boolean deleteByPassport(String username) {
        // Returns true once the DELETE has run, even if no row had this account. An empty or null
        // username returns false without running the statement. Any SQL exception is swallowed and
        // also gives false.
        boolean flag = false;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if ( !TextUtils.isEmpty(username) && db != null) {
            try {
                db.execSQL("DELETE FROM accounts WHERE account=?", new String[]{username});
                flag = true;
            } catch (Exception e) {
            } finally {
                db.close();
            }
        }
        return flag;
    }

    /**
     * 游客
     */
    public boolean deleteTourist() {
        // Removes every guest row (type UserInfo.Type.TYPE_GUEST, value 1), not just one. true
        // means the statement ran, not that any row was deleted; exceptions are swallowed and give
        // false.
        boolean flag = false;
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (db != null) {
            try {
                db.execSQL("DELETE FROM accounts WHERE type=?", new String[]{String.valueOf(UserInfo.Type.TYPE_GUEST)});
                flag = true;
            } catch (Exception e) {
            } finally {
                db.close();
            }
        }
        return flag;
    }


    /**
     * 查找账号是否存在
     *
     * @param account 用户账号
     * @return
     */
    public boolean isExist(String account) {
        // Scans every row of the time-ordered cursor in Java, stopping at the first match, instead
        // of querying by account. account must be non-null because equals is called on it. The
        // cursor is closed, but the database it came from stays open.
        Cursor cursor = queryByTimeCursor();
        boolean flag = false;

        while (cursor.moveToNext()) {
            if (account.equals(cursor.getString(cursor.getColumnIndex("account")))) {
                flag = true;
                break;
            }
        }
        cursor.close();
        return flag;
    }


    /**
     * 查询所有的Lk用户
     */
    public ArrayList<UserInfo> queryAllLKUserHistory() {
        // Returns only UserInfo.Type.TYPE_LK rows, newest login first. An empty table gives an
        // empty list, never null. Each row is copied field by field into a new UserInfo.
        db = mHelper.getReadableDatabase();
        ArrayList<UserInfo> list = new ArrayList<UserInfo>();
        Cursor cursor = db.rawQuery("select * from accounts where type = ? order by lastLoginTime desc", new String[]{String.valueOf(UserInfo.Type.TYPE_LK)});
        while (cursor.moveToNext()) {
            UserInfo userInfo = new UserInfo();
            // _id is read as a string to match UserInfo.id, whose emptiness saveUser tests to
            // choose between insert and update.
            userInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
            userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
            userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
            list.add(userInfo);
        }
        cursor.close();
        db.close();
        return list;
    }


    /**
     * 查询所有的Lk用户
     */
    public List<UserInfo> queryAllLkUser() {
        // Same query and mapping as queryAllLKUserHistory, but declared as List and returning null
        // when the helper yields no database.
        db = mHelper.getReadableDatabase();
        if (db == null) {
            return null;
        }
        List<UserInfo> list = new ArrayList<UserInfo>();
        Cursor cursor = db.rawQuery("select * from accounts where type = ? order by lastLoginTime desc", new String[]{String.valueOf(UserInfo.Type.TYPE_LK)});
        while (cursor.moveToNext()) {
            UserInfo userInfo = new UserInfo();
            userInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
            userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
            userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
            list.add(userInfo);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 查询所有的用户
     */
    public ArrayList<UserInfo> queryAllUser() {
        // Covers all account types, newest login first. Rows added by addAllHistoryUser have time
        // 0 and come last.
        db = mHelper.getReadableDatabase();
        ArrayList<UserInfo> list = new ArrayList<UserInfo>();
        Cursor cursor = db.rawQuery("select * from accounts order by lastLoginTime desc", null);
        while (cursor.moveToNext()) {
            UserInfo userInfo = new UserInfo();
            userInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
            userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
            userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
            userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
            userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
            userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
            list.add(userInfo);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 根据用户账号查询账号类型
     */
    public int queryTypeByAccount(String account) {
        // isExist runs first, so the moveToFirst below lands on a row. isExist reopens db through
        // queryByTimeCursor and leaves it open, and the query below reuses it. Example: for an
        // absent account this returns 0, the same value as UserInfo.Type.TYPE_LK, so the result
        // alone cannot tell the two cases apart.
        db = mHelper.getReadableDatabase();
        int type = 0;
        if (isExist(account)) {
            Cursor cursor = db.rawQuery("SELECT type FROM accounts where account = ?", new String[]{account});
            if (cursor != null) {
                // If the account appears in more than one row, the type of the first row returned
                // is used.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("type");
                type = cursor.getInt(columnIndex);
                cursor.close();
            }
        }
        return type;
    }


    /**
     * Returns the first row whose account equals passport, or null when none matches. The cursor
     * and database are closed in finally, even if a column read throws.
     */
    public UserInfo queryByPassport(String passport) {
        db = mHelper.getReadableDatabase();
        UserInfo userInfo = null;
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM accounts where account=?", new String[]{passport});
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        userInfo = new UserInfo();
                        userInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                        userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
                        userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
                    }
                } finally {
                    cursor.close();
                    db.close();
                }
            }
        }

        return userInfo;
    }



    /**
     * 按照时间排序查询  ----Cursor形式
     *
     * @return
     */
    public Cursor queryByTimeCursor() {
        // The caller owns the returned cursor and must close it. The database stays open so the
        // cursor can still be read, which isExist relies on.
        db = mHelper.getReadableDatabase();
        return db.rawQuery("select * from accounts order by lastLoginTime desc", null);
    }

    /**
     * 得到时间库中最新的帐号信息
     *
     * @return
     */
    public UserInfo queryLastTimeAllUser() {
        // Returns the most recently logged-in account of any type, or null when the table is
        // empty. Only the first row of the sorted cursor is mapped.
        db = mHelper.getReadableDatabase();
        UserInfo userInfo = null;
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM accounts order by lastLoginTime desc", null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        userInfo = new UserInfo();
                        userInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                        userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
                        userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
                    }
                } finally {
                    cursor.close();
                    db.close();
                }
            }
        }

        return userInfo;
    }

    /**
     * 得到时间库中最新的帐号信息
     *
     * @return
     */
    public UserInfo queryLastTimeUser() {
        // Gives the same result as queryLastTimeAllUser; the empty argument array binds nothing,
        // just as null does there.
        db = mHelper.getReadableDatabase();
        UserInfo userInfo = null;
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM accounts order by lastLoginTime desc" , new String[]{});
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        userInfo = new UserInfo();
                        userInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                        userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
                        userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
                    }
                } finally {
                    cursor.close();
                    db.close();
                }
            }
        }

        return userInfo;
    }


    /**
     * 得到时间库中最新LK帐号信息
     *
     * @return
     */
    public UserInfo queryLastTimeUserByLK() {
        // Returns the newest TYPE_LK account only; guest and other types are passed over even if
        // they are more recent. The type is bound as the string form of the constant.
        db = mHelper.getReadableDatabase();
        UserInfo userInfo = null;
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM accounts where type=?" + " order by lastLoginTime desc", new String[]{String.valueOf(UserInfo.Type.TYPE_LK)});
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        userInfo = new UserInfo();
                        userInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                        userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
                        userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
                    }
                } finally {
                    cursor.close();
                    db.close();
                }
            }
        }

        return userInfo;
    }

    /**
     * 得到游客一条记录
     *
     * @return
     */
    public UserInfo queryTourist() {
        // The query has no ORDER BY, so when several guest rows exist, SQLite decides which one
        // comes back. queryTouristUser returns the newest guest instead.
        db = mHelper.getReadableDatabase();
        UserInfo userInfo = null;
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM accounts where type=?", new String[]{String.valueOf(UserInfo.Type.TYPE_GUEST)});
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        userInfo = new UserInfo();
                        userInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                        userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
                        userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
                    }
                } finally {
                    cursor.close();
                    db.close();
                }
            }
        }

        return userInfo;
    }

    /**
     * 得到时间库中最新游客帐号信息
     *
     * @return
     */
    public UserInfo queryTouristUser() {
        // Returns the guest account with the largest lastLoginTime, or null when there is none.
        db = mHelper.getReadableDatabase();
        UserInfo userInfo = null;
        if (db != null) {
            Cursor cursor = db.rawQuery("SELECT * FROM accounts where type=?" + " order by lastLoginTime desc", new String[]{String.valueOf(UserInfo.Type.TYPE_GUEST)});
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        userInfo = new UserInfo();
                        userInfo.setId(cursor.getString(cursor.getColumnIndex("_id")));
                        userInfo.setAccount(cursor.getString(cursor.getColumnIndex("account")));
                        userInfo.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                        userInfo.setType(cursor.getInt(cursor.getColumnIndex("type")));
                        userInfo.setBindEmail(cursor.getInt(cursor.getColumnIndex("bindEmail")));
                        userInfo.setLastLoginTime(cursor.getLong(cursor.getColumnIndex("lastLoginTime")));
                    }
                } finally {
                    cursor.close();
                    db.close();
                }
            }
        }

        return userInfo;
    }

    /**
     * 修改或者保存
     *
     * @param userInfo
     */
    public boolean saveUser(UserInfo userInfo) {
        // Returns true only when the insert or update ran; a null userInfo returns false without
        // writing anything. An empty or null id inserts a new row, and the new _id is not written
        // back to userInfo. Otherwise the row with that _id gets all five fields overwritten. On
        // an exception the stack trace is logged, setTransactionSuccessful is skipped so
        // endTransaction rolls back, and false is returned.
        boolean flag = false;
        db = mHelper.getWritableDatabase();
        if(db != null && userInfo != null){
            db.beginTransaction();
            try {
                if (TextUtils.isEmpty(userInfo.getId())) {//保存
                    db.execSQL("insert into accounts (account,password,type,bindEmail,lastLoginTime) values(?,?,?,?,?)",
                            new Object[]{userInfo.getAccount(), userInfo.getPassword(), userInfo.getType(), userInfo.getBindEmail(), userInfo.getLastLoginTime()});
                } else {//更新
                    db.execSQL("Update accounts set account=?,password=?,type=?,bindEmail=?,lastLoginTime=? where _id=?",
                            new Object[]{userInfo.getAccount(), userInfo.getPassword(), userInfo.getType(), userInfo.getBindEmail(), userInfo.getLastLoginTime(), userInfo.getId()});
                }
                db.setTransactionSuccessful();
                flag = true;
            } catch (Exception e){
                Log.e(TAG, Log.getStackTraceString(e));
            } finally {
                db.endTransaction();
                db.close();
            }
        }

        return flag;
    }



    /**
     * 跟新数据
     *
     * @param userInfo
     */
    public void updateUserByName(UserInfo userInfo) {
        // Updates every row whose account equals the given account, so the account value itself
        // never changes here; an unknown account updates nothing and raises no error.
        // lastLoginTime is written only when non-zero, so a userInfo with time 0 keeps the stored
        // time. Exceptions, including one from a null userInfo, are printed rather than thrown,
        // and the database is left open.
        db = mHelper.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("account", userInfo.getAccount());
            contentValues.put("password", userInfo.getPassword());
            contentValues.put("type", userInfo.getType());
            contentValues.put("bindEmail", userInfo.getBindEmail());
            if (userInfo.getLastLoginTime() != 0) {
                contentValues.put("lastLoginTime", userInfo.getLastLoginTime());
            }
            db.update("accounts", contentValues, "account = ?", new String[]{userInfo.getAccount()});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
