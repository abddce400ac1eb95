/*
 * Runs one database's data migration off the main thread inside a single transaction, chosen by
 * the old version: 301 runs the helper's copy, drop, migrate and drop-temp steps in order, 303
 * runs migrateTo303, and any other value changes nothing. On success it broadcasts a finished
 * action and on any exception a failed action; either way it ends the transaction and closes the
 * database, and after a failure it deletes the database file.
 */
package com.hk515.utils.database;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.hk515.base.MApplication;

/**
 * 数据库更新的task（升级失败时删除数据库）
 */
class DatabaseUpgradeTask implements Runnable {

    final DatabaseHelper helper;
    final SQLiteDatabase database;
    final int version;

    /**
     * Set only in the catch and read in finally to decide whether to delete the file.
     */
    boolean failed;


    DatabaseUpgradeTask(DatabaseHelper helper, SQLiteDatabase database, int version) {
        this.helper = helper;
        this.database = database;
        this.version = version;
        this.failed = false;
    }


    @Override
    public void run() {
        database.beginTransaction();
        try {
            switch (version) {
                case 301:
                    helper.copyLegacyTables(database);
                    helper.dropLegacyTables(database);
                    helper.migrateTempData(database);
                    helper.dropTempTables(database);
                    break;
                case 303:
                    helper.migrateTo303(database);
                    break;
            }
            database.setTransactionSuccessful();

            Intent msg = new Intent("INTENT_ACTION_DATABASE_UPDATE_FINISHED");
            LocalBroadcastManager.getInstance(MApplication.getAppContext()).sendBroadcast(msg);
        } catch (Exception e) {
            failed = true;
            Intent msg = new Intent("INTENT_ACTION_DATABASE_UPDATE_FAILED");
            LocalBroadcastManager.getInstance(MApplication.getAppContext()).sendBroadcast(msg);
        } finally {
            // Without setTransactionSuccessful, endTransaction rolls back, so a failed run leaves
            // no partial migration before the file is deleted.
            database.endTransaction();
            database.close();
            if (failed) {
                MApplication.getAppContext().deleteDatabase("HK_DOCTOR_V3.0");
            }
        }
    }


}
