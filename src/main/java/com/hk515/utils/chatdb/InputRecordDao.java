/*
 * Keeps a history of text typed into input boxes in the "input_record" table, keyed by page name
 * and optionally owner, and returns the most recent entries as DropDownTip suggestions. Entries
 * are added one at a time, removed by exact page and content match, and read back newest first up
 * to a caller-given limit.
 */
package com.hk515.utils.chatdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.hk515.entity.DropDownTip;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增记录输入框的内容
 */
public class InputRecordDao {

    /**
     * Adds one history entry; duplicates are not checked, so the same text can be stored many
     * times.
     */
    public static long insert(DropDownTip dropDownTip) {
        return DatabaseManager.getInstance().insert("input_record", toContentValues(dropDownTip));
    }

    /**
     * Deletes every entry on the page whose content matches exactly, including duplicates, after
     * quote-escaping both values.
     */
    public static void deleteInputRecord(String pagename, String content) {
        DatabaseManager.getInstance().executeSql("delete from input_record where pagename = '" + escapeSql(pagename) + "' and content = '" + escapeSql(content) + "'");
    }

    // Doubles single quotes so a value cannot end the SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns up to limit entries for the page, newest first by _id, optionally filtered to one
     * owner. Example: limit 5 gives "limit 0,5", i.e. offset 0 and at most five rows.
     */
    public static List<DropDownTip> getInputRecords(String myid, String pageName, int limit) {
        Cursor cursor = null;
        // The owner clause is added only for a non-empty myid, and the bind arrays below must
        // follow the same condition so the placeholder count matches.
        String sql = "select * from input_record"
                + " where pagename=? "
                + (!StringUtils.isEmpty(myid) ? " and ownerid=? " : "")
                + " order by _id desc limit 0," + limit;

        try {
            if (!StringUtils.isEmpty(myid)) {
                cursor = DatabaseManager.getInstance().query(sql, new String[]{pageName, myid});
            } else {
                cursor = DatabaseManager.getInstance().query(sql, new String[]{pageName});
            }
            return readInputRecords(cursor);
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception; a successful query with no rows returns an empty list
        // instead.
        return null;
    }

    /**
     * Maps each row to a DropDownTip in cursor order, so the newest-first ordering from the query
     * is kept.
     */
    private static List<DropDownTip> readInputRecords(Cursor cursor) {
        List<DropDownTip> dropDownTips = new ArrayList<>();
        if (cursor != null && cursor.getCount() > 0) {
            int ownerIdIndex = cursor.getColumnIndex("ownerid");
            int pageNameIndex = cursor.getColumnIndex("pagename");
            int contentIndex = cursor.getColumnIndex("content");
            while (cursor.moveToNext()) {
                DropDownTip dropDownTip = new DropDownTip();
                dropDownTip.setOwnerId(cursor.getString(ownerIdIndex));
                dropDownTip.setBelongActivitySimpleName(cursor.getString(pageNameIndex));
                dropDownTip.setContent(cursor.getString(contentIndex));
                dropDownTips.add(dropDownTip);
            }
        }
        return dropDownTips;
    }

    private static ContentValues toContentValues(DropDownTip dropDownTip) {
        ContentValues values = new ContentValues();
        values.put("ownerid", dropDownTip.getOwnerId());
        values.put("pagename", dropDownTip.getBelongActivitySimpleName());
        values.put("content", dropDownTip.getContent());
        return values;
    }
}
