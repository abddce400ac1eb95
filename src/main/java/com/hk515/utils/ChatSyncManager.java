/*
 * Imports a logged-in experience user's chat sessions from the server into the local conversation,
 * chat_msg and vcard tables. syncConversations builds an Rx chain in this order:
 * ExperienceCheckCall emits 0 only when the user has no stored conversations, and ShowLoadingFunc
 * then shows a loading popup. Next, ExperienceFetchFunc requests the data, and
 * SessionResponseTransform calls saveSessions for each session list. Finally, ChatSyncSubscriber
 * hides the popup and either broadcasts or shows a toast. When conversations already exist, the
 * check emits nothing, so no popup or request follows.
 */
package com.hk515.utils;

import android.content.ContentValues;

import com.hk515.base.BaseActivity;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.Conversation;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.utils.database.DatabaseManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.VcardDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.Observable;

public class ChatSyncManager {
    BaseActivity activity;

    public ChatSyncManager(BaseActivity activity) {
        this.activity = activity;
    }

    public void syncConversations() {
        if (UserManager.getInstance().isLoggedIn()) {
            final User user = UserManager.getInstance().getUser();
            if (user.isExperience()) {
                // The check runs on the subscribing thread and the popup on the main thread. The
                // fetch and the database writes run on io threads, and the result is delivered on
                // the main thread. The subscription is added to the activity's subscriptions
                // collection.
                activity.subscriptions.add(Observable.create(new ExperienceCheckCall(this, user)).observeOn(AndroidSchedulers.mainThread()).map(new ShowLoadingFunc(this))
                        .observeOn(Schedulers.io()).flatMap(new ExperienceFetchFunc(this)).observeOn(Schedulers.io()).map(new SessionResponseTransform(this, user)).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ChatSyncSubscriber(this)));
            }
        }
    }

    /**
     * For each session object in the list, it saves the opposite party's vcard at once and queues
     * one chat_msg row per message. It also queues one conversation row built from the last
     * message. The queued rows are written in two batch inserts at the end. A null or empty array
     * writes nothing, and entries that are not JSON objects are skipped.
     */
    final void saveSessions(int chatType, String time, JSONArray sessionArray, User user) {
        if (sessionArray != null && sessionArray.length() > 0) {
            List<ContentValues> chatMessages = new ArrayList<>();
            // Holds the rows for the "conversation" table; vcards themselves are saved one at a
            // time through VcardDao.save.
            List<ContentValues> vcards = new ArrayList<>();
            for (int i = 0; i < sessionArray.length(); i++) {
                JSONObject jo = sessionArray.optJSONObject(i);
                if (jo != null) {
                    String oppositeId = jo.optString("OppositeID");
                    String oppositeChatId = jo.optString("OppositeChatID");
                    String oppositeName = jo.optString("OppositeName");
                    String oppositeAvatarUrl = jo.optString("OppositeAvatarUrl");
                    int oppositeGender = jo.optInt("OppositeGender");
                    // chatType 1, which is used for the patient-and-doctor list, stores 2 in the
                    // vcard; any other chatType stores 1.
                    Vcard vcard = new Vcard(user.getId(), oppositeId, oppositeChatId, oppositeName, oppositeAvatarUrl, 0, oppositeGender, (chatType == 1) ? 2 : 1, "");
                    VcardDao.save(vcard);
                    JSONArray messageArray = jo.optJSONArray("ChatData");
                    if (messageArray != null && messageArray.length() > 0) {
                        for (int j = 0; j < messageArray.length(); j++) {
                            JSONObject msgObject = messageArray.optJSONObject(j);
                            if (msgObject != null) {
                                int isFromMe = msgObject.optInt("isFromMe");
                                // Any nonzero flag becomes 1, so for example 2 becomes 1 and later
                                // code only sees 0 or 1.
                                isFromMe = (isFromMe == 0) ? 0 : 1;
                                int msgContentType = msgObject.optInt("messageContentType");
                                String fileDataUrl = msgObject.optString("fileDataUrl");
                                String textContent = msgObject.optString("textContent");
                                String photoSize = msgObject.optString("photoSize");
                                // The fourth and fifth constructor arguments are the user id then
                                // the opposite id for messages from me, and the reverse otherwise.
                                // Every message receives the same time value.
                                if (isFromMe == 1) {
                                    ChatMessage chatMessage = new ChatMessage(user.getId(), time, oppositeId, user.getId(), oppositeId, isFromMe, msgContentType, textContent, "", fileDataUrl, "", photoSize, "", "", 0, "");
                                    chatMessages.add(ChatMessageStore.toContentValues(chatMessage));
                                } else {
                                    ChatMessage chatMessage = new ChatMessage(user.getId(), time, oppositeId, oppositeId, user.getId(), isFromMe, msgContentType, textContent, "", fileDataUrl, "", photoSize, "", "", 0, "");
                                    chatMessages.add(ChatMessageStore.toContentValues(chatMessage));
                                }
                                // Only the last ChatData entry becomes the conversation preview,
                                // and content type 3 shows "[图片]" instead of its text. If that
                                // last entry is not an object, the session gets no conversation
                                // row.
                                if (j == messageArray.length() - 1) {
                                    String conversationContent = (msgContentType == 3) ? "[图片]" : textContent;
                                    vcards.add(ConversationDao.toContentValues(new Conversation(user.getId(), oppositeId, conversationContent, time, "")));
                                }
                            }
                        }
                    }
                }
            }
            // Conversation rows are inserted before message rows; clearing only empties these
            // local lists after insertAll returns.
            if (vcards != null && vcards.size() > 0) {
                DatabaseManager.getInstance().insertAll("conversation", vcards);
                vcards.clear();
            }
            if (chatMessages != null && chatMessages.size() > 0) {
                DatabaseManager.getInstance().insertAll("chat_msg", chatMessages);
                chatMessages.clear();
            }
        }
    }
}
