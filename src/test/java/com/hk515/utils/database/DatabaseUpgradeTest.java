/*
 * Seeds an old-version chat database file at the path the app uses, then lets DatabaseManager open
 * it and waits for the background upgrade to end. The upgrade reports through local broadcasts, a
 * start followed by either finished or failed, and upgrade collects them into the broadcasts list.
 * The wait also lasts until no thread runs DatabaseUpgradeTask, because the task still handles the
 * file after its last broadcast. Results are then read through the chat DAOs.
 */
package com.hk515.utils.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.hk515.TestSupport;
import com.hk515.utils.AppUtils;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.InputRecordDao;
import com.hk515.utils.chatdb.VcardDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat database of an older installed version is upgraded when the app first opens it, in the
 * background, with broadcasts for the start screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {
    /**
     * JUnit makes a new instance for each test, so each test starts with an empty list.
     */
    private final List<String> broadcasts = new ArrayList<>();

    @Test
    public void version303DatabaseIsMigrated() {
        SQLiteDatabase old = create(303);
        // 3.0.3 kept the contact's id in "opposoteid" and all system contacts under role 3.
        old.execSQL("create table vcard(_id integer primary key autoincrement, ownerid text, opposoteid text,"
                + " chatid text, username text, avatarurl text, allowPush integer default 1, role integer,"
                + " gender integer, remark text, isdeleted integer default 0, age integer)");
        old.execSQL(conversationTable());
        // A system contact stored with role 3 and id 101 must come out with role 101, while a
        // normal contact keeps its name.
        old.execSQL("insert into vcard(ownerid, opposoteid, username, role) values ('10001', '101', '医客小助手', 3)");
        old.execSQL("insert into vcard(ownerid, opposoteid, username, role) values ('10001', '10021', '李明', 1)");
        old.execSQL("insert into conversation(ownerid, oppositeid, textcontent) values ('10001', '10021', '你好')");
        // This second conversation has an empty opposite id; of the two rows, only one is counted
        // after the upgrade.
        old.execSQL("insert into conversation(ownerid, oppositeid, textcontent) values ('10001', '', '')");
        old.close();

        upgrade();
        assertEquals("[INTENT_ACTION_DATABASE_UPDATE_START, INTENT_ACTION_DATABASE_UPDATE_FINISHED]", broadcasts.toString());
        assertEquals(101, VcardDao.getRole("10001", "101"));
        assertEquals("李明", VcardDao.getVcard("10001", "10021").getName());
        assertEquals(1, ConversationDao.countConversations("10001"));
        // Reading input records after the upgrade must give a result rather than null.
        assertNotNull(InputRecordDao.getInputRecords("10001", "search", 5));
    }

    @Test
    public void failedUpgradeStartsAnEmptyDatabase() {
        // A 3.0.1 database lacking its message tables can't be copied: the file is dropped.
        SQLiteDatabase old = create(301);
        old.execSQL("create table TABLE_LIST_MAIN(OWNER_ID text)");
        old.close();

        upgrade();
        assertEquals("[INTENT_ACTION_DATABASE_UPDATE_START, INTENT_ACTION_DATABASE_UPDATE_FAILED]", broadcasts.toString());
        // After the failed upgrade the doctor has no conversations.
        assertEquals(0, ConversationDao.countConversations("10001"));
    }

    private static SQLiteDatabase create(int version) {
        TestSupport.startServer();
        // The file is created at the app's own database path under the name HK_DOCTOR_V3.0, so
        // DatabaseManager finds it as an existing database.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("HK_DOCTOR_V3.0"), null);
        // setVersion writes SQLite's user_version field of the file.
        database.setVersion(version);
        return database;
    }

    /** The conversation table as 3.0.3 had it. */
    private static String conversationTable() {
        return "create table conversation(_id integer primary key autoincrement, ownerid text, oppositeid text,"
                + " chattype integer, fromuserid text, messagetype integer, textcontent text, messagecontenttype integer,"
                + " unreadcount integer default 0, remark text, timestamp text,"
                + " op datetime not null default current_timestamp)";
    }

    /** Opens the database as the app does and waits for the background upgrade to report. */
    private void upgrade() {
        // The receiver is registered before DatabaseManager is first touched, so the start
        // broadcast cannot go out before anyone listens.
        AppUtils.registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, "INTENT_ACTION_DATABASE_UPDATE_START", "INTENT_ACTION_DATABASE_UPDATE_FINISHED", "INTENT_ACTION_DATABASE_UPDATE_FAILED");
        DatabaseManager.getInstance();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both broadcasts must have arrived and the task must no longer run, so the file
                // is out of the upgrade's hands.
                return broadcasts.size() == 2 && !upgrading();
            }
        });
    }

    /** The upgrade task closes (or deletes) the database after its broadcast. */
    private static boolean upgrading() {
        // A live thread counts as upgrading when its stack holds a frame of DatabaseUpgradeTask
        // itself; frames of nested or other classes do not count.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals(DatabaseUpgradeTask.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
