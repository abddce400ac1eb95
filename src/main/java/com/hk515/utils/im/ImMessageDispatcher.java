/*
 * Processes incoming chat and group-chat packets and room invitations on one background thread,
 * and supplies the steps those tasks call in turn: filtering room operations, handling system
 * notices, saving the sender card, message and conversation, counting unread requests, and posting
 * a status-bar notification. Both onMessageReceived and onRoomInvitation queue work on the same
 * single-thread executor, so messages and invitations are handled one at a time in arrival order.
 * The singleton, the shared notification builder and the last-notify and last-sound times are
 * static and shared by every caller. pendingInvitation is written by RoomInviteHandler on the main
 * thread and read and cleared by RoomInviteTask on the executor.
 */
package com.hk515.utils.im;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.Conversation;
import com.hk515.entity.ImMsgBody;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.group.DoctorChatActivity;
import com.hk515.group.DoctorValidateListActivity;
import com.hk515.group.group_chat.DoctorGroupChatActivity;
import com.hk515.group.studio.StudioChatActivity;
import com.hk515.group.studio.WorkingGroupApi;
import com.hk515.main.DoctorAssistantActivity;
import com.hk515.main.PatientValidateActivity;
import com.hk515.main.ScheduleRemindActivity;
import com.hk515.main.patient_chat.PatientChatActivity;
import com.hk515.utils.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DateUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.VcardDao;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

public class ImMessageDispatcher {
    /**
     * Created lazily by getInstance; every task reaches this dispatcher through that instance.
     */
    public static ImMessageDispatcher instance;
    /**
     * One builder is reused for every notification, so each call must overwrite every setting it
     * depends on, including the defaults.
     */
    public static NotificationCompat.Builder notificationBuilder = null;
    /**
     * Time in milliseconds when a notification last played sound, vibration and lights; later
     * notifications within 3000 ms of it stay silent.
     */
    public static long lastSoundTime = 0l;
    /**
     * showNotification returns without posting while the current time is less than 10000 ms past
     * this value.
     */
    public static long lastNotifyTime = 0l;
    /**
     * A single worker thread, so a message task, an invitation parse and an invite task never run
     * at the same time and run in the order they were queued.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so the reply to an invitation query is handled on the UI thread
     * whichever thread sent it.
     */
    Handler handler;
    /**
     * What-code that RoomInviteParseTask passes to the invitation query and that RoomInviteHandler
     * matches on the reply.
     */
    static final int roomInviteWhat = 881;
    /**
     * Holds the RoomInvitation from the last successful query until RoomInviteTask finishes with
     * it and sets it back to null.
     */
    Object pendingInvitation = null;

    private ImMessageDispatcher() {
        super();
        // The application context's main looper is used because the constructor can first run on
        // the executor thread, which has no looper.
        handler = new RoomInviteHandler(this, MApplication.getAppContext().getMainLooper());
    }

    /**
     * Synchronized so that two threads calling for the first time cannot each create an instance.
     */
    public static synchronized ImMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new ImMessageDispatcher();
        }
        return instance;

    }

    public void onMessageReceived(Message message) {
        // Only chat and groupchat packets are queued; every other message type is dropped here.
        if (message.getType() == Message.Type.chat
                || message.getType() == Message.Type.groupchat) {
            executor.execute(new MessageReceiveTask(this, message));
        }
    }

    Bundle buildChatBundle(ImMsgBody body) {
        // The sender card is saved before anything else, so it exists even if the message is later
        // left out of the message store.
        Vcard vcard = new Vcard(body.ownerId, body.fromUserId,
                body.fromUserChatId, body.fromUserName,
                body.fromUserAvatarUrl, 0, body.fromUserSex,
                body.fromUserRole, "");
        VcardDao.save(vcard);
        String content = "";
        // A chatType of 1 is a one-to-one chat and gets the plain preview; group chat gets a
        // preview prefixed with the sender, so the text "hi" from sender "X" becomes "X:hi".
        if (body.chatType == 1) {
            content = formatPlainContent(body.contentType, body.textContent);
        } else {
            content = formatSenderContent(body.contentType,
                    body.fromUserName, body.textContent);
        }
        Conversation conversation = new Conversation(body.ownerId,
                body.oppositeId, content, body.timeStamp, body.remark);
        // A content type 5 share whose remark has shareItemType 123 replaces the preview with the
        // sender name plus a fixed card-share text.
        if (body.contentType == 5 && body.remarkJsonOb != null
                && body.remarkJsonOb.optInt("shareItemType") == 123) {
            conversation.setContent(body.fromUserName + "：分享了医客名片");
        }
        conversation.setName(body.oppositeName);
        conversation.setOppositeRole(body.oppositeRole);
        conversation.setOppositeChatId(body.oppositeChatId);
        ChatMessage chatMessage = new ChatMessage(body.ownerId, body.timeStamp, body.oppositeId,
                body.oppositeRole, body.oppositeName, body.fromUserId, body.fromUserName,
                body.fromUserSex, body.fromUserType, body.fromUserAvatarUrl, body.ownerId, "",
                body.contentType == 4 ? 2 : 0, body.contentType, 0, body.textContent,
                body.minPictureUrl, body.fileUrl, "", body.pictureSize,
                body.fileUrl, "", body.voiceDuration, "", "",
                body.remark, false);
        // Messages from a conversation with opposite role 104 or 102 are not inserted into the
        // message store, so their messageId is never set; only the conversation row is saved.
        if (body.oppositeRole != 104
                && body.oppositeRole != 102) {
            chatMessage.setMessageId(ChatMessageStore.insertMessage(chatMessage));
        }
        boolean refresh = true;
        // refresh is false while the chat screen for this same opposite id is visible.
        if (BaseChatActivity.chatVisible && body.oppositeId.equals(BaseChatActivity.currentOppositeId)) {
            refresh = false;
        }
        // Outside group chat, content type 4 always passes false; in group chat it follows refresh
        // like every other type.
        ConversationDao.saveConversation(conversation,
                body.contentType == 4 && body.chatType != 2 ? false : refresh);
        // MessageReceiveTask reads both objects back by the keys "conversation" and "chatMessage",
        // so these keys must stay in step with it.
        Bundle bundle = new Bundle();
        bundle.putSerializable("conversation", conversation);
        bundle.putSerializable("chatMessage", chatMessage);
        return bundle;

    }

    /**
     * A sender role of 104 adds one to doctorCount and 102 adds one to patientCount, each followed
     * by a total refresh; any other role leaves the counts as they are.
     */
    void countRoleUnread(ImMsgBody body) {
        if (body.fromUserRole == 104) {
            AppConfig.doctorCount++;
            AppConfig.refreshUnreadCount();
        }
        if (body.fromUserRole == 102) {
            AppConfig.patientCount++;
            AppConfig.refreshUnreadCount();
        }
    }

    /**
     * Returns true when the caller must drop the message without storing or showing it. Only
     * group-chat messages of content type 4 with a non-empty remark are looked at. If the remark
     * did not parse or invitedMembers is missing, the null access is caught and logged, and the
     * result is false, so the message is kept.
     */
    boolean handleRoomOperation(User user, ImMsgBody body) {
        if (body.chatType == 2 && body.contentType == 4 && !StringUtils.isEmpty(body.remark)) {
            try {
                JSONObject remarkJob = body.remarkJsonOb;
                switch (remarkJob.optInt("roomOperationType")) {
                    case 1:
                        JSONObject membersJsonOb = remarkJob
                                .optJSONObject("invitedMembers");
                        // Case 1 drops the notice only when the current user's id is one of the
                        // invitedMembers keys.
                        Iterator<String> keys = membersJsonOb.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (user.getId().equals(key)) {
                                return true;
                            }
                        }
                        break;
                    case 6:
                        // Case 6 saves a room card under the new name; an empty name changes
                        // nothing, and the message is kept either way.
                        String roomNewName = remarkJob.optString("newName");
                        if (!StringUtils.isEmpty(roomNewName)) {
                            Vcard roomVcard = new Vcard(user.getId(),
                                    body.oppositeId, "", roomNewName, "", 0,
                                    0, 0, "");
                            VcardDao.save(roomVcard);
                        }
                        break;
                    case 5:
                        // Case 5 only takes the room out of the cached list and keeps the message.
                        ImService.chatRooms.remove(body.roomId);
                        break;
                    case 4:
                        String memberId = remarkJob
                                .optString("memberUserID");
                        // Case 4 keeps the notice only when the current user is the member who
                        // left; a notice about any other member is dropped.
                        if (user.getId().equals(memberId)) {
                            // Pattern.quote makes characters in the user's name match literally;
                            // only the first occurrence of the name becomes "您".
                            body.textContent = body.textContent.replaceFirst(
                                    Pattern.quote(user.getName()), "您");
                            ChatRoom chatRoom = ImService.chatRooms
                                    .get(body.roomId);
                            if (chatRoom != null) {
                                // The leave runs on ImService's executor rather than this one, so
                                // it does not hold up the next message; with no cached room,
                                // nothing is left.
                                ImService.executor
                                        .execute(new LeaveRoomTask(this, chatRoom, body));
                            }
                        } else {
                            return true;
                        }
                        break;
                    case 3:
                        String deletedId = remarkJob
                                .optString("roomOwnerID");
                        // Case 3 drops the notice unless roomOwnerID is non-empty and equals the
                        // current user.
                        if (!StringUtils.isEmpty(deletedId)
                                && user.getId().equals(deletedId)) {
                            // kept only for the room owner
                        } else {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
        return false;
    }

    /**
     * Gives the chatType stored in ImMsgBody: 1 for chat, 2 for groupchat and 0 for any other
     * type.
     */
    int messageTypeCode(Message message) {
        int typeCode = 0;
        switch (message.getType()) {
            case chat:
                typeCode = 1;
                break;
            case groupchat:
                typeCode = 2;
                break;
            default:
                break;
        }
        return typeCode;
    }

    /**
     * Text containing an href attribute is passed through Html.fromHtml so only its visible text
     * remains; voice and image become fixed bracket labels, and every other type, including text
     * without a link, is returned unchanged.
     */
    private String formatPlainContent(int messageContentType, String textContent) {
        switch (messageContentType) {
            case 1:
                if (textContent.contains("href=\"")) {
                    return Html.fromHtml(textContent).toString();
                }
                break;
            case 2:
                return "[语音]";
            case 3:
                return "[图片]";
            default:
                break;
        }
        return textContent;
    }

    /**
     * Text is prefixed with the sender and a colon, after stripping HTML when it holds a link;
     * voice, image and type 5 are replaced by the sender plus a fixed phrase; any other type keeps
     * its raw text without a name.
     */
    private String formatSenderContent(int messageContentType, String senderName,
                                       String textContent) {
        switch (messageContentType) {
            case 1:
                if (textContent.contains("href=\"")) {
                    textContent = senderName + ":"
                            + Html.fromHtml(textContent).toString();
                } else {
                    textContent = senderName + ":" + textContent;
                }
                break;
            case 2:
                textContent = senderName + "发送了一条语音";
                break;
            case 3:
                textContent = senderName + "发送了一张图片";
                break;
            case 5:
                textContent = senderName + "分享了一篇文章";
            default:
                break;
        }
        return textContent;
    }

    /**
     * Acts only on senders of role 101 that carry a parsed remark, reading "type" and "state" from
     * it. Any exception is discarded, so a bad notice never stops the caller from going on with
     * the same message.
     */
    void handleSystemNotice(User user, int senderRole, JSONObject remarkJsonOb) {
        try {
            if (senderRole == 101 && remarkJsonOb != null) {
                int noticeType = remarkJsonOb.optInt("type");
                int operationType = remarkJsonOb.optInt("state");
                switch (noticeType) {
                    // Type 4 with a non-zero state creates a studio conversation, message and card
                    // with opposite role 6 and broadcasts them; both fields must be non-empty.
                    case 4:
                        if (operationType != 0) {
                            String studioId = remarkJsonOb.optString("studioId");
                            String studioName = remarkJsonOb.optString("studioName");
                            if (!StringUtils.isEmpty(studioId)
                                    && !StringUtils.isEmpty(studioName)) {
                                // The same timestamp is used for the conversation and the message
                                // so the two stay in step.
                                String timeStamp = DateUtils.formatAfterSeconds(0L);
                                String textContent = studioName + "审核已通过";
                                Conversation conv = new Conversation(user.getId(), studioId,
                                        studioId, studioName,
                                        "", 0, textContent, timeStamp, 0,
                                        "",
                                        "", 6, 1);
                                ChatMessage chatMsg = new ChatMessage(user.getId(), timeStamp,
                                        studioId, studioId, "", 2, 4, textContent,
                                        "", "", "", "", "", "", 0, "");
                                ChatMessageStore.insertMessage(chatMsg);
                                ConversationDao.saveConversation(conv, true);
                                Vcard oppositeVcard = new Vcard(user.getId(), studioId, studioId,
                                        studioName, "", 0, 0, 6, "");
                                VcardDao.save(oppositeVcard);
                                ImMessageHelper.broadcastMessageArrived(conv, chatMsg);
                            }
                            // A non-null chatRooms means the room list has already been loaded, so
                            // the studio list is requested again.
                            if (ImService.chatRooms != null) {
                                WorkingGroupApi.requestMyStudios(null, null, 0);
                            }
                        }
                        break;
                    case 1:
                        // Type 1 is applied only to users who are not yet certified: a state of 0
                        // sets doctor status 7, and any other state sets 3.
                        if (!user.isDoctorCertificated()) {
                            int doctorStatus = operationType == 0 ? 7 : 3;
                            UserManager.getInstance().setDoctorStatus(doctorStatus);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Posts nothing when no user is logged in or when the last notification was less than 10 s
     * ago. For opposite roles that getChatType maps to 2, content type 4 and conversations with
     * push turned off in the card are also skipped. For example, a notification at t=0 plays
     * sound, and one allowed at t=2000 ms would be silent because 2000 is not above 3000.
     */
    void showNotification(Conversation conversation, int contentType) {
        if (UserManager.getInstance().isLoggedIn()) {
            long nowTime = System.currentTimeMillis();
            if (nowTime - lastNotifyTime < 10000l) {
                return;
            }
            // no notification while the chat with this contact is open
            boolean shouldShowNotification;
            if (BaseChatActivity.chatVisible
                    && BaseChatActivity.currentOppositeId.equals(conversation
                    .getOppositeId())) {
                shouldShowNotification = false;
            } else {
                if (ImMessageHelper.getChatType(conversation.getOppositeRole()) == 2) {
                    if (contentType == 4 || !VcardDao.isAllowPush(UserManager.getInstance()
                            .getUser().getId(), conversation
                            .getOppositeId())) {
                        shouldShowNotification = false;
                    } else {
                        shouldShowNotification = true;
                    }
                } else {
                    shouldShowNotification = true;
                }
            }
            if (shouldShowNotification) {
                // Clears the earlier notification and returns the manager used to post the new
                // one.
                NotificationManager notifyManager = AppUtils
                        .cancelNotification();
                Intent notifyIntent = buildChatIntent(conversation);
                // The conversation travels as "EXTRA_DATA" so that the screen opened by a tap
                // knows which chat to show.
                notifyIntent.putExtra("EXTRA_DATA", conversation);
                String content = formatPlainContent(contentType, conversation.getContent());
                NotificationCompat.Builder builder = getNotificationBuilder();
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces
                // its extras, so a tap always opens the conversation from the most recent
                // notification.
                builder.setSmallIcon(R.drawable.icon_logo_notification)
                        .setLargeIcon(
                                BitmapFactory.decodeResource(
                                        MApplication.getAppContext()
                                                .getResources(), R.drawable.logo))
                        .setContentTitle(conversation.getName())
                        .setContentText(content).setTicker(content)
                        .setAutoCancel(true)
                        .setContentIntent(
                                PendingIntent.getActivity(MApplication.getAppContext(), 0,
                                        notifyIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT))
                        .setWhen(System.currentTimeMillis());
                // 设置状态栏提示声音
                if (nowTime - lastSoundTime > 3000l) {
                    // 7 is sound, vibration and lights together (1, 2 and 4 in
                    // NotificationCompat's defaults).
                    builder.setDefaults(7);
                    lastSoundTime = nowTime;
                } else {
                    // The defaults are reset to 0 because the builder is shared and would
                    // otherwise keep the 7 from an earlier call.
                    builder.setDefaults(0);
                }
                // The fixed id 998 makes each notification replace the one before it instead of
                // stacking.
                notifyManager.notify(998, builder.build());
                MApplication.currentConversation = conversation;
            }
        }

    }

    /**
     * Creates the shared builder on first use; later calls return the same object.
     */
    private NotificationCompat.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(
                    MApplication.getAppContext());
        }
        return notificationBuilder;
    }

    /**
     * Picks the screen from the opposite role; roles 4 and 5 share the group chat screen, and an
     * unknown role returns an intent with no target class.
     */
    private Intent buildChatIntent(Conversation conversation) {
        Intent intent = new Intent();
        switch (conversation.getOppositeRole()) {
            case 101:
                intent.setClass(MApplication.getAppContext(),
                        DoctorAssistantActivity.class);
                break;
            case 104:
                intent.setClass(MApplication.getAppContext(),
                        DoctorValidateListActivity.class);
                break;
            case 102:
                intent.setClass(MApplication.getAppContext(),
                        PatientValidateActivity.class);
                break;
            case 103:
                intent.setClass(MApplication.getAppContext(),
                        ScheduleRemindActivity.class);
                break;
            case 1: // 医生
                intent.setClass(MApplication.getAppContext(),
                        DoctorChatActivity.class);
                break;
            case 4:
            case 5:
                intent.setClass(MApplication.getAppContext(),
                        DoctorGroupChatActivity.class);
                break;
            case 6:
                intent.setClass(MApplication.getAppContext(),
                        StudioChatActivity.class);
                break;
            case 2: // 患者
                intent.setClass(MApplication.getAppContext(),
                        PatientChatActivity.class);
                break;
            default:
                break;
        }
        return intent;
    }

    /**
     * Parsing runs on the same executor as incoming messages, so it waits behind any message
     * already queued.
     */
    public void onRoomInvitation(String invitationMessage) {
        executor.execute(new RoomInviteParseTask(this, invitationMessage));
    }

}
