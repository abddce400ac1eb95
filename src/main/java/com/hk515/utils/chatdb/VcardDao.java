/*
 * Stores contact cards in the vcard table, keyed by the pair of owner id and opposite id. Each
 * method takes DatabaseManager's shared instance, runs one statement and closes any cursor in a
 * finally block. Errors are logged and turned into a default result instead of being thrown.
 * toContentValues and toVcard convert between a Vcard and a row, and save looks the pair up first
 * to choose between an insert and a partial update.
 */
package com.hk515.utils.chatdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.hk515.entity.Vcard;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class VcardDao {

    /**
     * Writes every mapped column, including allowPush and zero or empty values, and returns the id
     * DatabaseManager reports for the new row.
     */
    public static long insert(Vcard vcard) {

        ContentValues values = toContentValues(vcard);
        long id = DatabaseManager.getInstance().insert("vcard", values);
        return id;
    }

    /**
     * Works as an upsert on owner and opposite id: a missing pair is inserted in full, and an
     * existing one is updated only in the fields that carry a value. Returns false when the lookup
     * cursor is null, when any step throws (id stays 0), or when insert or update reports 0 or -1.
     */
    public static boolean save(Vcard vcard) {

        Cursor cursor = null;
        long id = 0;
        try {
            cursor = DatabaseManager.getInstance().query("select * from vcard where oppositeid =? and ownerid =? ",
                    new String[]{vcard.getOppositeId(), vcard.getOwnerId()});
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    id = insert(vcard);
                } else {
                    // Empty strings and zero numbers are skipped, so save can never clear a field
                    // or set age, gender or role back to 0; allowPush and the two key columns are
                    // not touched on this path.
                    ContentValues valuse = new ContentValues();
                    cursor.moveToNext();
                    if (!StringUtils.isEmpty(vcard.getName()))
                        valuse.put("username", vcard.getName());
                    if (!StringUtils.isEmpty(vcard.getAvatarUrl()))
                        valuse.put("avatarurl", vcard.getAvatarUrl());
                    if (!StringUtils.isEmpty(vcard.getChatId()))
                        valuse.put("chatid", vcard.getChatId());
                    if(vcard.getAge() != 0)
                        valuse.put("age", vcard.getAge());
                    if(vcard.getGender() != 0)
                        valuse.put("gender", vcard.getGender());
                    if (!StringUtils.isEmpty(vcard.getRemark()))
                        valuse.put("remark", vcard.getRemark());
                    if (vcard.getRole() != 0)
                        valuse.put("role", vcard.getRole());
                    // The update's result goes into id, so an existing pair whose update reports 0
                    // ends as false.
                    id = DatabaseManager.getInstance().update("vcard", valuse
                            , "oppositeid=? and ownerid=?", new String[]{vcard.getOppositeId(), vcard.getOwnerId()});
                }
            } else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (id == 0 || id == -1)
            return false;
        else
            return true;
    }

    /**
     * Returns null when no row matches or the query fails; if several rows share the pair, the
     * loop keeps the last one.
     */
    public static Vcard getVcard(String ownerId, String contactId) {

        Cursor cursor = null;
        Vcard vcard = null;
        try {
            cursor = DatabaseManager.getInstance().query("select * from vcard where ownerid=? and oppositeid=?",
                    new String[]{ownerId, contactId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                   vcard = toVcard(cursor);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return vcard;
    }

    /**
     * result starts at -1, so a failed or null query yields false; any count of 1 or more yields
     * true.
     */
    public static boolean exists(String ownerId, String contactId) {

        String sql = "select count(*) from vcard where ownerid = ? and " +
                "oppositeid" + " = ?";
        Cursor cursor = null;
        int result = -1;
        try {
            LogUtils.logInfo("query", sql);
            cursor = DatabaseManager.getInstance().query(sql, new String[]{ownerId, contactId});
            cursor.moveToFirst();
            result = cursor.getInt(0);
            LogUtils.logInfo("query", result + " ---");
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return result > 0;
    }


    /**
     * Reads role from the first matching row, or returns 0 when there is none or the query fails.
     */
    public static int getRole(String ownerId, String contactId) {

        Cursor cursor = null;
        int role = 0;
        try {
            cursor = DatabaseManager.getInstance().query("select role from vcard where ownerid=? and oppositeid=?",
                    new String[]{ownerId, contactId});
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    role = cursor.getInt(cursor.getColumnIndex("role"));
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return role;
    }

    /**
     * Unlike the other methods, this builds literal SQL instead of using bind arguments; through
     * String.valueOf a null id becomes the text null. No row changes if the pair has no card.
     */
    public static void setAllowPush(String ownerId, String contactId, boolean allow) {
        // 单引号转义后再拼接进 SQL
        DatabaseManager.getInstance().executeSql("update vcard set allowPush = " + (allow ? "1" : "0") + " where " +
                "ownerid" +
                " = '" +
                String.valueOf(ownerId).replace("'", "''") + "' and " +
                "oppositeid" +
                " = '" +
                String.valueOf(contactId).replace("'", "''") + "'");
    }

    /**
     * allow starts true, so a pair with no card, or a failed query, counts as allowing push; any
     * nonzero stored value means true, and the last matching row wins.
     */
    public static boolean isAllowPush(String ownerId, String contactId) {
        Cursor cursor = null;
        String sql = "select allowPush from vcard where ownerid = ? and " +
                "oppositeid" + " = ?";
        boolean allow = true;
        try {
            cursor = DatabaseManager.getInstance().query(sql, new String[]{ownerId, contactId});
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    allow = cursor.getInt(cursor.getColumnIndex("allowPush")) != 0;
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return allow;
    }

    /**
     * Reads by column name, so the cursor must carry every listed column, as select * does; a null
     * cursor gives an empty Vcard. _id becomes a string (42 becomes "42") and any nonzero
     * allowPush becomes true.
     */
    private static Vcard toVcard(Cursor cursor) {
        Vcard vcard = new Vcard();
        if (cursor != null) {
            vcard.setId("" + cursor.getLong(cursor.getColumnIndex("_id")));
            vcard.setOwnerId(cursor.getString(cursor.getColumnIndex("ownerid")));
            vcard.setOppositeId(cursor.getString(cursor.getColumnIndex("oppositeid")));
            vcard.setName(cursor.getString(cursor.getColumnIndex("username")));
            vcard.setAvatarUrl(cursor.getString(cursor.getColumnIndex("avatarurl")));
            vcard.setChatId(cursor.getString(cursor.getColumnIndex("chatid")));
            vcard.setAge(cursor.getInt(cursor.getColumnIndex("age")));
            vcard.setGender(cursor.getInt(cursor.getColumnIndex("gender")));
            vcard.setRole(cursor.getInt(cursor.getColumnIndex("role")));
            vcard.setAllowPush(cursor.getInt(cursor.getColumnIndex("allowPush")) != 0);
            vcard.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
        }
        return vcard;
    }
    /**
     * Maps all ten fields, storing allowPush as 1 or 0 to match the nonzero test in toVcard.
     */
    public static ContentValues toContentValues(Vcard vcard) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ownerid",vcard.getOwnerId());
        contentValues.put("oppositeid",vcard.getOppositeId());
        contentValues.put("chatid", vcard.getChatId());
        contentValues.put("username", vcard.getName());
        contentValues.put("avatarurl",vcard.getAvatarUrl());
        contentValues.put("age", vcard.getAge());
        contentValues.put("gender", vcard.getGender());
        contentValues.put("role", vcard.getRole());
        contentValues.put("allowPush", vcard.isAllowPush() ? 1 : 0);
        contentValues.put("remark",vcard.getRemark());
        return contentValues;
    }

    /**
     * Returns every card as Vcard objects in a List<Object>; an error midway keeps the cards read
     * so far, and an empty table or null cursor gives an empty list.
     */
    public static List<Object> getAll() {
        Cursor cursor = null;
        List<Object> vcards = new ArrayList<>();
        Vcard vcard;
        try {
            cursor = DatabaseManager.getInstance().query("select * from vcard",
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    vcard = toVcard(cursor);
                    vcards.add(vcard);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return vcards;
    }
}
