/*
 * Wraps one writable SQLiteDatabase from DatabaseHelper (schema version 312) for chat storage
 * behind a lazily created singleton. getInstance builds the instance with the application context
 * and reopens the database on every call; the constructor alone leaves database null until
 * openIfClosed runs. Each operation catches and logs exceptions instead of throwing and reports
 * failure through its return value: -1 for inserts, 0 for update and null for query.
 */
package com.hk515.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.Nullable;

import com.hk515.base.MApplication;
import com.hk515.utils.LogUtils;

import java.util.List;

/**
 * 聊天数据库操作类，通过获得DatabaseManager的实例
 * 操作对应参数的表
 */
public class DatabaseManager {

    /**
     * Handle shared by every operation; null until openIfClosed succeeds.
     */
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;

    private static DatabaseManager instance;

    /**
     * If the helper cannot be built, dbHelper stays null, openIfClosed fails without a trace, and
     * each operation then only logs an error.
     */
    public DatabaseManager(Context context) {
        try {
            dbHelper = new DatabaseHelper(context, 312);
        } catch (Exception e) {
            LogUtils.logError("db error", "", e);
        }
    }

    /**
     * Calls openIfClosed on every call, so a database shut by close() is reopened before the
     * instance is returned.
     */
    public static DatabaseManager getInstance() {
        if (instance == null) {
            instance = new DatabaseManager(MApplication.getAppContext());
        }
        instance.openIfClosed();
        return instance;
    }

    public long insert(String tableName, ContentValues values) {
        LogUtils.logInfo("db insert", tableName + "    " + values.toString());

        // -1 is also what SQLiteDatabase.insert returns when it rejects a row, so a thrown error
        // and a rejected row look the same to the caller.
        long result = -1;
        try {
            database.beginTransaction();
            result = database.insert(tableName, null, values);
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            LogUtils.logError("db error", "", e);
        }
        LogUtils.logInfo("db insert", "result " + result);


        return result;
    }

    /**
     * All rows go into one transaction, begun at the first row and committed after the last; the
     * first insert that returns -1 ends the transaction without marking it successful, which rolls
     * back the rows before it. Returns the last row id, or -1 on failure; an empty list also gives
     * -1 because the loop never runs.
     */
    public long insertAll(String tableName, List<ContentValues> values) {
        long result = -1;
        try {
            for (int i = 0; i < values.size(); ++i) {
                if (i == 0) {
                    database.beginTransaction();
                }
                result = database.insert(tableName, null, values.get(i));
                if (result == -1) {
                    database.endTransaction();
                    return result;
                }
                if (i == values.size() - 1) {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            }
        } catch (Exception e) {
            LogUtils.logError("db error", "", e);
        }
        return result;
    }

    /**
     * The inner finally ends the transaction even when update throws; the outer catch then logs
     * the error and 0 is returned.
     */
    public long update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        long result = 0;
        try {
            database.beginTransaction();
            try {
                result = database.update(tableName, values, whereClause, whereArgs);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } catch (Exception e) {
            LogUtils.logError("db error", "", e);
        }
        return result;
    }

    /**
     * Returns null if the query throws; a returned cursor belongs to the caller, who must close
     * it.
     */
    public Cursor query(String sql, @Nullable String[] args) {
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, args);
        } catch (Exception e) {
            LogUtils.logError("db error", "", e);
        }
        return cursor;
    }

    /**
     * Deletes every row, then resets the table's autoincrement counter in sqlite_sequence so new
     * _id values start again at 1; the table name is concatenated into the SQL.
     */
    public void clearTable(String tableName) {
        try {
            database.execSQL("delete from " + tableName);
            database.execSQL("update sqlite_sequence SET seq = 0 where name = ?", new Object[]{tableName});
        } catch (Exception e) {
            LogUtils.logError("db error", "", e);
        }
    }

    public void executeSql(String query) {
        try {
            database.execSQL(query);
        } catch (Exception e) {
            LogUtils.logError("db error", "", e);
        }
    }

    public void openIfClosed() {
        // Errors while opening are swallowed, which leaves database null or closed.
        if (database == null || !database.isOpen()) {
            try {
                database = dbHelper.getWritableDatabase();
                LogUtils.logInfo("DataBase", "DataBase Open");
            } catch (Exception e) {
            }
        }
    }

    /**
     * The reference is kept, so the isOpen check in the next getInstance call reopens it.
     */
    public void close() {
        LogUtils.logInfo("DataBase", "DataBase try to Closed...");
        if (database != null) {
            database.close();
            LogUtils.logInfo("DataBase", "DataBase Closed ！");
        }
    }




}
