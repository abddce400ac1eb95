/*
 * Creates and versions the app's SQLite chat store (vcard, chat_msg, conversation and input_record
 * tables) and holds the data migration steps for older databases. onCreate builds the current
 * tables; onUpgrade sets the updating flag, broadcasts a start action, then switches on the old
 * version: 301 and 303 get their new tables at once and hand the data work to a
 * DatabaseUpgradeTask on a new thread, while 310 only adds input_record. For 301 the steps must
 * run in this order: copy legacy tables into temp tables, drop the legacy tables, move the temp
 * rows into the new tables, then drop the temp tables.
 */
package com.hk515.utils.database;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.hk515.base.init.InitActivity;
import com.hk515.utils.AppUtils;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name given to SQLiteOpenHelper; DatabaseUpgradeTask deletes a database by this same
     * literal name after a failure, so both must change together.
     */
    private static final String DB_NAME = "HK_DOCTOR_V3.0";

    /**
     * Legacy table names: copyLegacyTables reads each of these six and dropLegacyTables drops each
     * of them.
     */
    public final String tableListMain = "TABLE_LIST_MAIN";
    public final String tableListDoctorGroup = "TABLE_LIST_DOCTOR_GROUP";

    public final String tableMessagePatient = "TABLE_MESSAGE_PATIENT";
    public final String tableMessageDoctor = "TABLE_MESSAGE_DOCTOR";
    public final String tableMessageAssistant = "TABLE_MESSAGE_ASSISTANT";
    public final String tableMessageSchedule = "TABLE_MESSAGE_SCHEDULE";


    /**
     * version is the schema version SQLiteOpenHelper compares with the stored one to choose
     * between onCreate, onUpgrade and onDowngrade; DatabaseManager passes 312.
     */
    public DatabaseHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }


    /**
     * The empty override replaces SQLiteOpenHelper's default, which throws on a downgrade, so a
     * newer database file is opened unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //更新时不降级
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Set before any work starts, so code that reads InitActivity.isUpdating sees that an
        // upgrade is in progress.
        InitActivity.isUpdating = true;
        AppUtils.sendLocalBroadcast(new Intent("INTENT_ACTION_DATABASE_UPDATE_START"));
        // Only the listed old versions get work; any other old version gets just the flag and the
        // start broadcast. For 301 and 303 the data moves on a background thread, so onUpgrade
        // returns before the migration ends and listeners must wait for the finished or failed
        // broadcast.
        switch (oldVersion) {
            case 301:
                // A 301 database has none of the current tables, so all four are created here
                // before the task copies legacy rows into them.
                createTables(db);
                startUpgrade(db, oldVersion);
                break;
            case 303:
                // A 303 database already has the message tables; input_record is the only new
                // table.
                db.execSQL("create table input_record(_id integer primary key autoincrement," +
                        "ownerid text, pagename text,content text, " +
                        "op datetime not null  default current_timestamp)");
                startUpgrade(db, oldVersion);
                break;
            // A 310 database needs only input_record and no data migration, so no task is started.
            case 310:
                db.execSQL("create table input_record(_id integer primary key autoincrement," +
                        "ownerid text, pagename text,content text, " +
                        "op datetime not null  default current_timestamp)");
                break;
        }
    }

    /**
     * Creates the four current tables; each has an autoincrement _id and an op column that
     * defaults to the insert time. Called from onCreate on a fresh install and from the 301
     * upgrade; the statements have no "if not exists", so it must only run when none of these
     * tables exist yet.
     */
    public void createTables(SQLiteDatabase db) {
        //VCard表
        db.execSQL("create table vcard(_id integer primary key autoincrement," +
                "ownerid text, " +
                "oppositeid  text , " +
                "chatid text, " +
                "username text, " +
                "avatarurl text," +
                "allowPush integer default 1, " +
                "role integer, " +
                "gender integer, " +
                "remark text, " +
                "isdeleted integer default  0, " +
                "age integer " +
                "op datetime not null  default current_timestamp)");
        //ChatMessage表
        db.execSQL("create table chat_msg(_id integer primary key autoincrement," +
                "ownerid text, " +
                "oppositeid text," +
                "fromuserid text,   " +
                "touserid text, " +
                "chattype integer, " +
                "messagetype integer, " +
                "layouttype integer, " +
                "messagecontenttype integer, " +
                "textcontent text, " +
                "filedatalocalpath text, " +
                "filedataurl text, " +
                "photothumbnailurl text, " +
                "photosize text, " +
                "voiceduration text, " +
                "locationdesc text, " +
                "location text, " +
                "isread integer default 0, " +
                "sendstate integer default 0, " +
                "timestamp text, " +
                "timestampflag text, " +
                "remark text, " +
                "op datetime not null  default current_timestamp)");
        //Conversation表
        db.execSQL("create table conversation(_id integer primary key autoincrement," +
                "ownerid text, " +
                "oppositeid text, " +
                "chattype integer, " +
                "fromuserid text,  " +
                "messagetype integer, " +
                "textcontent text, " +
                "messagecontenttype integer, " +
                "unreadcount integer default 0, " +
                "remark text, " +
                "timestamp text, " +
                "op datetime not null  default current_timestamp)");
        db.execSQL("create table input_record(_id integer primary key autoincrement," +
                "ownerid text, " +
                "pagename text," +
                "content text, " +
                "op datetime not null  default current_timestamp)");
    }

    /**
     * Hands the data migration for oldVersion to a DatabaseUpgradeTask on a new thread; the task
     * uses db from then on and closes it when done.
     */
    public void startUpgrade(SQLiteDatabase db, int oldVersion) {
        Log.e("db", "databaseUpdate begin...");
        Log.e("db", "currentThread:" + Thread.currentThread().getName());
        new Thread(new DatabaseUpgradeTask(this, db, oldVersion)).start();
    }


    /**
     * Step order for 303: the vcard oppositeid column must exist before fixSystemRoles reads it,
     * and conversations with an empty oppositeid are removed last.
     */
    final void migrateTo303(SQLiteDatabase db) {
        addOppositeIdColumn(db);
        fixSystemRoles(db);
        deleteEmptyConversations(db);
    }

    private void deleteEmptyConversations(SQLiteDatabase db) {
        // Only rows whose oppositeid is the empty string match; rows with a NULL oppositeid fail
        // the '=' test and are kept.
        db.execSQL("delete from conversation where oppositeid = ''");
    }

    /**
     * 将原来的系统角色(3)按oppositeid更新
     */
    private void fixSystemRoles(SQLiteDatabase db) {
        // Only oppositeid values 101 to 105 map to a role, each to itself (oppositeid 102 gives
        // role 102); the CASE has no ELSE, so a role-3 row with any other oppositeid gets role
        // NULL.
        db.execSQL("update vcard set role = CASE oppositeid WHEN 101 THEN 101 WHEN 102 THEN 102 WHEN 103 THEN 103 WHEN 104 THEN 104 WHEN 105 THEN 105 END " +
                " where role =3\t/*3是原来的Role值：System*/");
    }

    /**
     * 对vcard表添加oppositeid字段
     */
    private void addOppositeIdColumn(SQLiteDatabase db) {
        // The new column is added empty and is then filled for every existing row in the following
        // update.
        db.execSQL("alter table vcard add oppositeid text");
        db.execSQL("update vcard set oppositeid = opposoteid");
    }


    /**
     * Third step for 301: maps temp-table columns onto chat_msg, conversation and vcard, and needs
     * createTables and copyLegacyTables to have run first. For chat_msg, content type 2 takes the
     * voice local path and URL and type 3 takes the large picture path and URL; any other type
     * leaves both NULL.
     */
    public void migrateTempData(SQLiteDatabase db) {
        db.execSQL("insert into chat_msg(ownerid,oppositeid,fromuserid,touserid,chattype,messagetype,layouttype,messagecontenttype,textcontent,filedatalocalpath,filedataurl,photothumbnailurl,photosize,voiceduration,locationdesc,location,isread,sendstate,timestamp,remark) " +
                "select OWNER_ID,OPPOSITE_ID,FROM_USER_ID,TO_USER_ID,CHAT_TYPE,MESSAGE_TYPE,LAYOUT_TYPE,MESSAGE_CONTENT_TYPE,TEXT_CONTNET, " +
                "case MESSAGE_CONTENT_TYPE " +
                " when 2 then VOICE_DATA_LOCAL_PATH" +
                " when 3 then MAX_PICTURE_LOCAL_PATH" +
                " end," +
                "case MESSAGE_CONTENT_TYPE" +
                " when 2 then " +
                " VOICE_DATA_URL" +
                " when 3 then MAX_PICTURE_URL" +
                " end," +
                "MIN_PICTURE_URL,PICTURE_SIZE,VOICE_DURATION," +
                "LOCATION_DESC,LOCATION,IS_READ," +
                "SEND_STATE,TIME_STAMP,REMARK " +
                "from table_msg_temp");
        // Each table_list_temp row becomes one conversation whose fromuserid is copied from
        // OPPOSITE_ID and whose messagecontenttype is fixed at 1.
        db.execSQL("insert into conversation(ownerid,oppositeid,chattype,fromuserid,messagetype,textcontent,messagecontenttype,unreadcount,remark,timestamp) " +
                "select OWNER_ID,OPPOSITE_ID,CHAT_TYPE,OPPOSITE_ID,MESSAGE_TYPE,CONTENT,1,UNREAD_COUNT,REMARK,TIME " +
                "from table_list_temp");
        // The same list rows also fill vcard, one row each: MESSAGE_TYPE 1 becomes role 2, 2
        // becomes role 1, any other value is copied as is, and isdeleted starts at 0.
        db.execSQL("insert into vcard(ownerid,oppositeid,chatid,username,avatarurl,role,gender,remark,isdeleted) " +
                "select OWNER_ID,OPPOSITE_ID,OPPOSITE_CHAT_ID,NAME,PHOTO_URL," +
                "case MESSAGE_TYPE " +
                "when 1 then 2 " +
                "when 2 then 1 " +
                "else MESSAGE_TYPE end," +
                "SEX,REMARK,0 " +
                "from table_list_temp");
    }

    /**
     * First step for 301: pools the four legacy message tables into table_msg_temp and both list
     * tables into table_list_temp. Each temp table is created from a full select of one source,
     * which sets its columns and first rows; the other sources are appended by named columns, so a
     * source that lacks a named column makes the statement fail and the task rolls back.
     */
    final void copyLegacyTables(SQLiteDatabase db) {
        db.execSQL("create table  if not exists table_msg_temp as select * from TABLE_MESSAGE_PATIENT");
        db.execSQL(buildTempInsertSql(tableMessageSchedule));
        db.execSQL(buildTempInsertSql(tableMessageAssistant));
        db.execSQL(buildTempInsertSql(tableMessageDoctor));

        db.execSQL("create table  if not exists table_list_temp as select * from " + tableListMain);
        db.execSQL("insert into table_list_temp(" +
                "OWNER_ID,OPPOSITE_ID,OPPOSITE_CHAT_ID,NAME,PHOTO_URL,SEX,CONTENT,TIME,UNREAD_COUNT,MESSAGE_TYPE,CHAT_TYPE,REMARK" +
                ") " +
                "select " +
                "OWNER_ID,OPPOSITE_ID,OPPOSITE_CHAT_ID,NAME,PHOTO_URL,SEX,CONTENT,TIME,UNREAD_COUNT,MESSAGE_TYPE,CHAT_TYPE,REMARK " +
                "from " + tableListDoctorGroup);
    }

    /**
     * Builds an insert-select that copies the same 28 named columns from the given table into
     * table_msg_temp; the name is concatenated into the SQL, and only the table-name fields are
     * passed in.
     */
    private String buildTempInsertSql(String table) {
        return "insert into table_msg_temp(VOICE_DATA_LOCAL_PATH,OWNER_ID,LAYOUT_TYPE,CHAT_TYPE,TEXT_CONTNET,VOICE_DURATION,MAX_PICTURE_URL,FROM_USER_SEX,REMARK,LOCATION_DESC,IS_READ,TO_USER_NAME,TIME_STAMP,VOICE_DATA_URL,OPPOSITE_ID,MIN_PICTURE_URL,MAX_PICTURE_LOCAL_PATH,MESSAGE_CONTENT_TYPE,FROM_USER_TYPE,FROM_USER_NAME,TO_USER_ID,PICTURE_SIZE,SEND_STATE,FROM_USER_AVATAR_URL,LOCATION,MESSAGE_TYPE,OPPOSITE_NAME,FROM_USER_ID) " +
                "select " +
                "VOICE_DATA_LOCAL_PATH,OWNER_ID,LAYOUT_TYPE,CHAT_TYPE,TEXT_CONTNET,VOICE_DURATION,MAX_PICTURE_URL,FROM_USER_SEX,REMARK,LOCATION_DESC,IS_READ,TO_USER_NAME,TIME_STAMP,VOICE_DATA_URL,OPPOSITE_ID,MIN_PICTURE_URL,MAX_PICTURE_LOCAL_PATH,MESSAGE_CONTENT_TYPE,FROM_USER_TYPE,FROM_USER_NAME,TO_USER_ID,PICTURE_SIZE,SEND_STATE,FROM_USER_AVATAR_URL,LOCATION,MESSAGE_TYPE,OPPOSITE_NAME,FROM_USER_ID " +
                "from " + table;
    }

    /**
     * Must run after copyLegacyTables, once the rows are in the temp tables; a plain drop fails if
     * a table is absent, and that aborts the surrounding transaction.
     */
    public void dropLegacyTables(SQLiteDatabase db) {
        db.execSQL("drop table " + tableMessageAssistant);
        db.execSQL("drop table " + tableMessageDoctor);
        db.execSQL("drop table " + tableMessagePatient);
        db.execSQL("drop table " + tableMessageSchedule);
        db.execSQL("drop table " + tableListMain);
        db.execSQL("drop table " + tableListDoctorGroup);
    }

    /**
     * Last step for 301; migrateTempData must already have read both temp tables.
     */
    final void dropTempTables(SQLiteDatabase db) {
        db.execSQL("drop table table_msg_temp");
        db.execSQL("drop table table_list_temp");
    }


}
