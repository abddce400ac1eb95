/*
 * Stores one chat conversation row per owner and opposite user in the "conversation" table and
 * reads it back as Conversation objects, joined with the matching "vcard" row for profile fields.
 * saveConversation is the main write path: it inserts a row the first time a pair is seen and
 * later updates that row in place, optionally bumping its unread counter. The list, lookup and
 * unread-total queries share the selectColumns projection and the cursor readers at the bottom.
 * Every query method closes its cursor in a finally block, and failures are logged rather than
 * thrown.
 */
package com.hk515.utils.chatdb;

import android.content.ContentValues;
import android.database.Cursor;

import com.hk515.entity.Conversation;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.database.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

public class ConversationDao {
    /**
     * Join projection used by the list and single-row queries: every conversation column plus the
     * vcard profile columns that readConversations and readConversation look up by bare name
     * ("role", "username", "allowPush" and so on).
     */
    private static String selectColumns = "";

    static {
        selectColumns = "conversation.* ," +
                "vcard.role," +
                "vcard.chatid," +
                "vcard.username," +
                "vcard.age," +
                "vcard.avatarurl," +
                "vcard.allowPush," +
                "vcard.gender ";
    }

    /**
     * Writes every field from toContentValues as a new row and returns DatabaseManager's insert
     * result unchanged; saveConversation treats 0 or -1 from it as failure.
     */
    public static long insert(Conversation conversation) {
        LogUtils.logInfo("db", "insert --> " + conversation.toString());
        return DatabaseManager.getInstance().insert("conversation", toContentValues(conversation));
    }

    /**
     * Inserts or updates the single row keyed by (oppositeid, ownerid) and returns true only when
     * the insert id or update result is neither 0 nor -1. A null cursor or a caught exception
     * leaves the result false.
     */
    public static boolean saveConversation(Conversation conversation, boolean markUnreadMessageAccount) {
        Cursor cursor = null;
        long id = 0;
        try {
            // The existing row is needed both to decide between insert and update and to read the
            // current unreadcount.
            String sql = "select * from conversation where oppositeid =? and ownerid =?";
            cursor = DatabaseManager.getInstance().query(sql, new String[]{conversation.getOppositeId(), conversation.getOwnerId()});
            if (cursor != null) {
                // On first contact the unread count starts at 1 when marking is requested;
                // otherwise the Conversation's own unreadCount is stored as is.
                if (cursor.getCount() == 0) {
                    if (markUnreadMessageAccount) {
                        conversation.setUnreadCount(1);
                    }
                    id = insert(conversation);
                } else {
                    ContentValues contentValues = new ContentValues();
                    // Moves onto the first match; only that row's unreadcount is used, even if
                    // several rows share the key.
                    cursor.moveToNext();
                    if (markUnreadMessageAccount) {
                        // Example: a stored unreadcount of 4 with marking on writes 5; with
                        // marking off the column is left untouched.
                        contentValues.put("unreadcount", cursor.getInt(cursor.getColumnIndex("unreadcount")) + 1);
                    }
                    // Empty content, sender, time or remark never overwrite the stored value, so
                    // the row keeps showing the last non-empty message.
                    if (!StringUtils.isEmpty(conversation.getContent())) {
                        contentValues.put("textcontent", conversation.getContent());
                    }
                    // Unlike the string fields, the content type is always written, even when it
                    // is zero.
                    contentValues.put("messagecontenttype", conversation.getContentType());
                    if (!StringUtils.isEmpty(conversation.getFromUserId())) {
                        contentValues.put("fromuserid", conversation.getFromUserId());
                    }
                    if (!StringUtils.isEmpty(conversation.getTime())) {
                        contentValues.put("timestamp", conversation.getTime());
                    }
                    if (!StringUtils.isEmpty(conversation.getRemark())) {
                        contentValues.put("remark", conversation.getRemark());
                    }
                    id = DatabaseManager.getInstance().update("conversation", contentValues, "oppositeid=? and ownerid=?", new String[]{conversation.getOppositeId(), conversation.getOwnerId()});
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Both values count as failure here: an update result of 0 means no row was changed.
        if (id == 0 || id == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Resets unreadcount to 0 for the one conversation keyed by owner and opposite user; values
     * are quote-escaped before being concatenated into the statement.
     */
    public static void clearUnreadCount(String partnerUid, String myuid) {
        DatabaseManager.getInstance().executeSql("update conversation set unreadcount = 0 where ownerid = '" + escapeSql(myuid) + "' and oppositeid = '" + escapeSql(partnerUid) + "'");
    }

    /**
     * Removes the conversation for the owner/opposite pair and reports true unconditionally,
     * whether or not a row existed.
     */
    public static boolean deleteConversation(String myUid, String oppositeUid) {
        String sql = "delete from conversation where ownerid = '" + escapeSql(myUid) + "' and oppositeid = '" + escapeSql(oppositeUid) + "'";
        DatabaseManager.getInstance().executeSql(sql);
        return true;
    }

    // Doubles single quotes so a value cannot end the SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Lists the owner's conversations whose vcard role is in the set picked by the second
     * argument, 1 or 2. Rows come out of readConversations reversed, so the one with the largest
     * timestamp (in SQL ordering) is first. An exception returns the list built so far, which is
     * empty.
     */
    public static ArrayList<Conversation> getConversationsByRole(String uid, int withPatient_or_withDoctor) {

        Cursor cursor = null;
        ArrayList<Conversation> conversations = new ArrayList<Conversation>();
        // Both ownerid filters bind the same uid, so only the caller's own vcard entries join
        // their conversations; the SQL ends on "vcard.role" and relies on the switch below to
        // append the IN list.
        String sql = "select distinct " + selectColumns + " from conversation,vcard"
                + " where conversation.ownerid=? and vcard.ownerid=?"
                + " and conversation.oppositeid = vcard.oppositeid and vcard.role";
        switch (withPatient_or_withDoctor) {
            case 1:
                sql += " IN ( 101,102,2,105,103)";
                break;
            case 2:
                sql += " IN ( 1,104,4,6,5)";
                break;
        }
        // Ascending order here turns into newest-first once readConversations reverses the rows.
        sql += " order by timestamp";
        try {

            cursor = DatabaseManager.getInstance().query(sql, new String[]{uid, uid});
            conversations = readConversations(cursor);
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return conversations;
    }

    /**
     * Returns the joined row for one opposite user, or null when none exists or the query fails;
     * only the first matching row is read.
     */
    public static Conversation getConversation(String uid, String oppositeUidBy) {
        Conversation conversation = null;
        Cursor cursor = null;
        // Parameters bind in order: owner uid twice for the two ownerid filters, then the opposite
        // id.
        String sql = "select " + selectColumns + " from conversation,vcard"
                + " where conversation.ownerid=? and vcard.ownerid=?"
                + " and conversation.oppositeid = vcard.oppositeid and conversation.oppositeid =? ";

        try {
            cursor = DatabaseManager.getInstance().query(sql, new String[]{uid, uid, oppositeUidBy});
            if (cursor != null) {

                if (cursor.moveToNext()) {
                    conversation = readConversation(cursor);
                }
            }

        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return conversation;
    }


    /**
     * Like getConversationsByRole but with a fixed role set (1, 6, 4, 5) and no ORDER BY, so the
     * list order is the reverse of whatever order the database returns.
     */
    public static ArrayList<Conversation> getConversations(String uid) {
        Cursor cursor = null;
        ArrayList<Conversation> conversations = new ArrayList<Conversation>();
        String sql = "select " + selectColumns + " from conversation,vcard"
                + " where conversation.ownerid=? and vcard.ownerid=?"
                + " and conversation.oppositeid = vcard.oppositeid and vcard.role IN ( 1,6,4,5)";
        try {
            cursor = DatabaseManager.getInstance().query(sql, new String[]{uid, uid});
            conversations = readConversations(cursor);
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return conversations;
    }

    /**
     * Converts every row of a joined cursor into a Conversation, returning an empty list for a
     * null or empty cursor; column indexes are looked up once before the loop rather than per row.
     */
    private static ArrayList<Conversation> readConversations(Cursor cursor) {

        ArrayList<Conversation> Conversations = new ArrayList<Conversation>();
        // The count check makes an empty cursor skip the index lookups entirely.
        if (cursor != null && cursor.getCount() > 0) {
            int idColomnIndex = cursor.getColumnIndex("_id");
            int ownmeridColumnIndex = cursor.getColumnIndex("ownerid");
            int oppositeIdColumnIndex = cursor.getColumnIndex("oppositeid");
            int fromUserIdColumnIndex = cursor.getColumnIndex("fromuserid");
            int messageContentColumnIndex = cursor.getColumnIndex("textcontent");
            int messageContentTypeColumnIndex = cursor.getColumnIndex("messagecontenttype");
            int userNameColumnIndex = cursor.getColumnIndex("username");
            int avatarUrlColumnIndex = cursor.getColumnIndex("avatarurl");
            int genderColumnIndex = cursor.getColumnIndex("gender");
            int opppositeChatidColumnIndex = cursor.getColumnIndex("chatid");
            int timestampColumnIndex = cursor.getColumnIndex("timestamp");
            int unreadcountColumnIndex = cursor.getColumnIndex("unreadcount");
            int remarkColumnIndex = cursor.getColumnIndex("remark");
            int oppositeRoleColumnIndex = cursor.getColumnIndex("role");
            int allowPushIndex = cursor.getColumnIndex("allowPush");

            while (cursor.moveToNext()) {
                final Conversation conversation = new Conversation();
                conversation.setId(cursor.getLong(idColomnIndex));
                conversation.setOwnerId(cursor.getString(ownmeridColumnIndex));
                conversation.setOppositeId(cursor.getString(oppositeIdColumnIndex));
                conversation.setOppositeRole(cursor.getInt(oppositeRoleColumnIndex));

                conversation.setFromUserId(cursor.getString(fromUserIdColumnIndex));
                conversation.setContent(cursor.getString(messageContentColumnIndex));
                conversation.setContentType(cursor.getInt(messageContentTypeColumnIndex));

                conversation.setName(cursor.getString(userNameColumnIndex));
                conversation.setPhotoUrl(cursor.getString(avatarUrlColumnIndex));
                conversation.setSex(cursor.getInt(genderColumnIndex));
                conversation.setOppositeChatId(cursor.getString(opppositeChatidColumnIndex));

                conversation.setTime(cursor.getString(timestampColumnIndex));
                conversation.setUnreadCount(cursor.getInt(unreadcountColumnIndex));
                conversation.setRemark(cursor.getString(remarkColumnIndex));
                conversation.setIsAllowPush(cursor.getInt(allowPushIndex) != 0);

                // Inserted at the front, so the list is in reverse cursor order
                Conversations.add(0, conversation);

            }
        }
        return Conversations;
    }

    /**
     * Counts the owner's conversation rows without joining vcard, so rows with no vcard entry are
     * included.
     */
    public static int countConversations(String uid) {
        Cursor cursor = null;
        // Stays -1 when the query or cursor access throws, which distinguishes a failure from a
        // real count of 0.
        int count = -1;
        try {
            String sql = "select count(*) from conversation where ownerid=? ";
            cursor = DatabaseManager.getInstance().query(sql, new String[]{uid});
            cursor.moveToFirst();
            count = cursor.getInt(0);

        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Sums unreadcount over the owner's conversations whose vcard allows push and whose role is in
     * the selected group. Example: two matching rows with 3 and 2 unread give 5; no matching rows
     * give 0.
     */
    public static int getUnreadCount(String uid, int withPatient_or_withDoctor) {
        int count = 0;
        Cursor cursor = null;
        // The "allowPush > 0" filter means muted contacts never add to the total.
        String sql = "select conversation.unreadcount from conversation,vcard"
                + " where conversation.ownerid=? and vcard.ownerid=?"
                + " and conversation.oppositeid = vcard.oppositeid and vcard.allowPush > 0 and vcard.role";
        switch (withPatient_or_withDoctor) {
            case 1:
                sql += " IN ( 101,102,2,105,103)";
                break;
            case 2:
                sql += " IN ( 1,104,4,6,5)";
                break;
        }

        try {
            cursor = DatabaseManager.getInstance().query(sql, new String[]{uid, uid});

            if (cursor != null) {
                int unreadcountColumnIndex = cursor.getColumnIndex("unreadcount");
                while (cursor.moveToNext()) {
                    count += cursor.getInt(unreadcountColumnIndex);
                }

            }
        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Reads the current cursor row only; the caller must already have moved the cursor onto a row.
     * Unlike readConversations it does not set the allow-push flag.
     */
    private static Conversation readConversation(Cursor cursor) {

        Conversation conversation = new Conversation();
        if (cursor != null) {
            conversation.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            conversation.setOwnerId(cursor.getString(cursor.getColumnIndex("ownerid")));
            conversation.setOppositeId(cursor.getString(cursor.getColumnIndex("oppositeid")));
            conversation.setOppositeRole(cursor.getInt(cursor.getColumnIndex("role")));
            conversation.setFromUserId(cursor.getString(cursor.getColumnIndex("fromuserid")));
            conversation.setContent(cursor.getString(cursor.getColumnIndex("textcontent")));
            conversation.setContentType(cursor.getInt(cursor.getColumnIndex("messagecontenttype")));
            conversation.setName(cursor.getString(cursor.getColumnIndex("username")));
            conversation.setPhotoUrl(cursor.getString(cursor.getColumnIndex("avatarurl")));
            conversation.setSex(cursor.getInt(cursor.getColumnIndex("gender")));
            conversation.setOppositeChatId(cursor.getString(cursor.getColumnIndex("chatid")));
            conversation.setTime(cursor.getString(cursor.getColumnIndex("timestamp")));
            conversation.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unreadcount")));
            conversation.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
        }
        return conversation;
    }

    /**
     * Builds the insert values for a conversation row; profile fields such as name, avatar and
     * role live in vcard and are not written here.
     */
    public static ContentValues toContentValues(Conversation conversation) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ownerid", conversation.getOwnerId());
        contentValues.put("oppositeid", conversation.getOppositeId());
        contentValues.put("fromuserid", conversation.getFromUserId());
        contentValues.put("messagecontenttype", conversation.getContentType());
        contentValues.put("remark", conversation.getRemark());
        contentValues.put("textcontent", conversation.getContent());
        contentValues.put("timestamp", conversation.getTime());
        contentValues.put("unreadcount", conversation.getUnreadCount());
        contentValues.put("remark", conversation.getRemark());
        return contentValues;
    }

    /**
     * Dumps every conversation row for all owners with no vcard join, using the brief reader since
     * the join columns are absent.
     */
    public static List<Object> getAllConversations() {
        Cursor cursor = null;
        List<Object> Conversations = new ArrayList<Object>();
        try {

            String sql = "select * from conversation";
            cursor = DatabaseManager.getInstance().query(sql, (String[]) null);
            while (cursor.moveToNext()) {
                Conversations.add(readConversationBrief(cursor));
            }

        } catch (Exception e) {
            LogUtils.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Conversations;
    }

    /**
     * Same as readConversation minus the vcard-only fields (role, name, avatar, gender, chat id),
     * which the plain conversation query does not return.
     */
    private static Conversation readConversationBrief(Cursor cursor) {

        Conversation conversation = new Conversation();
        if (cursor != null) {
            conversation.setId(cursor.getLong(cursor.getColumnIndex("_id")));
            conversation.setOwnerId(cursor.getString(cursor.getColumnIndex("ownerid")));
            conversation.setOppositeId(cursor.getString(cursor.getColumnIndex("oppositeid")));
            conversation.setFromUserId(cursor.getString(cursor.getColumnIndex("fromuserid")));
            conversation.setContent(cursor.getString(cursor.getColumnIndex("textcontent")));
            conversation.setContentType(cursor.getInt(cursor.getColumnIndex("messagecontenttype")));
            conversation.setTime(cursor.getString(cursor.getColumnIndex("timestamp")));
            conversation.setUnreadCount(cursor.getInt(cursor.getColumnIndex("unreadcount")));
            conversation.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
        }
        return conversation;
    }
}
