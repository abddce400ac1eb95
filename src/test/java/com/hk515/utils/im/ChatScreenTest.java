/*
 * Exercises the one-to-one chat screen against messages written straight into the local store.
 * Each case sets up rows, opens DoctorChatActivity with a Conversation in EXTRA_DATA, and then
 * checks three things: the screen's messages list, its input field and the stored conversation
 * summary. The helpers share one fixed pair, owner 10001 and 李明 as 10021. Each case calls
 * TestSupport.loginToMain(1) before a chat opens, except the first half of the case that checks a
 * chat closing without a user. Offsets are seconds from now, so a more negative offset means an
 * older message.
 */
package com.hk515.utils.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.app.AppConfig;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.Conversation;
import com.hk515.group.DoctorChatActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.DateUtils;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat screen's own rules, on the local chat database: history pages, drafts, deleting. The
 * chat service is not started, so nothing here needs the chat server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    @Test
    public void historyComesInPagesOfTwentyOlderOnPull() {
        TestSupport.loginToMain(1);
        // Offsets -99 to -75 make 消息1 the oldest and 消息25 the newest, so insertion order matches
        // time order.
        for (int i = 1; i <= 25; i++) {
            store("消息" + i, -100 + i);
        }
        final DoctorChatActivity chat = open(chatWithLiMing());
        // The first page may arrive after open returns, so the test polls for it instead of
        // asserting at once.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.messages.size() == 20;
            }
        });
        // Only the newest 20 of the 25 load first, oldest at the top: 25 - 20 + 1 puts 消息6 at
        // index 0 and 消息25 at index 19.
        assertEquals("消息6", chat.messages.get(0).getTextContent());
        assertEquals("消息25", chat.messages.get(19).getTextContent());

        // A top pull prepends the five remaining older messages, giving 20 + 5 = 25 with 消息1
        // first; the assertion right after shows this page loads without any waiting.
        chat.onRefresh(SwipyRefreshLayoutDirection.TOP);
        assertEquals(25, chat.messages.size());
        assertEquals("消息1", chat.messages.get(0).getTextContent());
        // With nothing older left, a second pull must keep the size at 25 and only report it by
        // toast; idling the main looper lets a posted toast show before it is read.
        chat.onRefresh(SwipyRefreshLayoutDirection.TOP);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(25, chat.messages.size());
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTipShownSkipsNoOlderMessageOnPull() {
        TestSupport.loginToMain(1);
        // 24 texts at -99 to -76 seconds.
        for (int i = 1; i <= 24; i++) {
            store("消息" + i, -100 + i);
        }
        // A stored notice has layout type 2 like a tip, and still counts as a stored message.
        ChatMessageStore.insertMessage(new ChatMessage("10001", DateUtils.formatAfterSeconds(-60), "10021", "10021", "10001",
                2, 4, "李明修改了备注", "", "", "", "", "", "", 0, ""));
        // The notice at -60 s is newer than every text, so the first 20 are the notice plus 消息6 to
        // 消息24, leaving 消息1 to 消息5 for the pull.
        final DoctorChatActivity chat = open(chatWithLiMing());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.messages.size() == 20;
            }
        });
        // The warning adds one entry to the in-memory list that is not in the store, which is what
        // could shift the offset of the next page.
        chat.showOfflineWarning();

        // 20 loaded + 1 warning + 5 older = 26; 消息5 sitting right before 消息6 shows the page offset
        // counts stored messages only, with none skipped or repeated.
        chat.onRefresh(SwipyRefreshLayoutDirection.TOP);
        assertEquals(26, chat.messages.size());
        assertEquals("消息5", chat.messages.get(4).getTextContent());
        assertEquals("消息6", chat.messages.get(5).getTextContent());
    }

    @Test
    public void unsentTextStaysAsADraftOfTheConversation() {
        final ActivityController<MainActivity> main = TestSupport.loginToMain(1);
        // One stored text plus a conversation row with the same text give the list a row for 李明.
        store("明天的手术改到下午", -60);
        ConversationDao.saveConversation(new Conversation("10001", "10021", "明天的手术改到下午",
                DateUtils.formatAfterSeconds(-60), ""), false);
        DoctorChatActivity chat = open(chatWithLiMing());
        ((EditText) chat.findViewById(R.id.edit_input)).setText("好的，我下午");
        chat.onBackPressed();

        // Back on the conversation list, the conversation opens the chat with the draft typed in.
        main.pause().resume();
        final ListView list = (ListView) main.get().getSupportFragmentManager()
                .findFragmentByTag("tab1").getView().findViewById(R.id.list);
        // The draft row may appear only after the list reloads, so the test polls for content type
        // 9999.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return draftRow(list) >= 0;
            }
        });
        list.performItemClick(null, draftRow(list), 0);
        // TestSupport.next returns the activity the click started, so the draft is read from the
        // new screen's input.
        chat = (DoctorChatActivity) TestSupport.next(main.get()).get();
        assertEquals("好的，我下午", ((EditText) chat.findViewById(R.id.edit_input)).getText().toString());

        // Sent or cleared, the draft is gone and the conversation shows its last message again.
        ((EditText) chat.findViewById(R.id.edit_input)).setText("");
        // An empty input when the screen finishes must drop the draft, restoring content type 1,
        // the text type that store writes.
        chat.finish();
        assertEquals(1, ConversationDao.getConversation("10001", "10021").getContentType());
    }

    @Test
    public void deletedMessageLeavesTheChatAndTheSummary() {
        TestSupport.loginToMain(1);
        // Two texts a minute apart; the newer one is also the conversation's summary.
        store("上午的会诊取消了", -120);
        store("下午三点改在二楼", -60);
        ConversationDao.saveConversation(new Conversation("10001", "10021", "下午三点改在二楼",
                DateUtils.formatAfterSeconds(-60), ""), false);
        final DoctorChatActivity chat = open(chatWithLiMing());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.messages.size() == 2;
            }
        });

        // Long press on the newest message, then 删除 in the pop-up.
        ListView list = (ListView) chat.findViewById(R.id.list);
        // Rows are oldest first, so child 1 is the newer message; the shadow application records
        // the pop-up window the long press opens.
        list.getChildAt(1).findViewById(R.id.text_content).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.operation_delete).performClick();
        // The delete must reach all three places: the in-memory list, the stored page (offset 0,
        // up to 20 rows) and the summary, which falls back to the older text.
        assertEquals(1, chat.messages.size());
        assertEquals(1, ChatMessageStore.getMessagesPage("10001", "10021", 0, 20).size());
        assertEquals("上午的会诊取消了", ConversationDao.getConversation("10001", "10021").getContent());
    }

    @Test
    public void chatWithoutUserOrConversationJustCloses() {
        // No user is logged in here, so the screen must finish itself during setup.
        TestSupport.startServer();
        assertTrue(open(chatWithLiMing()).isFinishing());

        TestSupport.loginToMain(1);
        // Logged in but with no EXTRA_DATA conversation, the screen also finishes.
        assertTrue(open(new Intent(RuntimeEnvironment.getApplication(), DoctorChatActivity.class)).isFinishing());
    }

    @Test
    public void secondChatOpenedOnTopShowsItsOwnConversation() {
        TestSupport.loginToMain(1);
        // Only 赵敏 (10022) has a stored message, so 李明's chat opens empty.
        store("10022", "周五的病例讨论推迟", -60);
        // The controller is kept so a new intent can reach this same instance instead of starting
        // a second screen.
        ActivityController<DoctorChatActivity> controller = Robolectric.buildActivity(DoctorChatActivity.class, chatWithLiMing()).setup();
        final DoctorChatActivity chat = controller.get();
        TestSupport.settle(500);
        // The more panel's child count is kept to check that switching conversation does not add
        // its items again.
        LinearLayout more = (LinearLayout) chat.findViewById(R.id.ll_more_1);
        int items = more.getChildCount();
        ((EditText) chat.findViewById(R.id.edit_input)).setText("好的，我下午");

        Conversation zhaoMin = new Conversation("10001", "10022", "d10022", "赵敏", "", 0, "", "", 0, "", "", 1, 1);
        // The same activity must switch over: load the messages for 10022 and save the text typed
        // for 李明.
        controller.newIntent(new Intent(RuntimeEnvironment.getApplication(), DoctorChatActivity.class).putExtra("EXTRA_DATA", zhaoMin));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.messages.size() == 1 && "周五的病例讨论推迟".equals(chat.messages.get(0).getTextContent());
            }
        });
        TestSupport.settle(500);
        assertEquals("赵敏", ((TextView) chat.findViewById(R.id.top_title)).getText().toString());
        assertEquals(items, more.getChildCount());
        // The draft for 李明 stays with his conversation, not in the input for 赵敏.
        assertEquals("", ((EditText) chat.findViewById(R.id.edit_input)).getText().toString());
        // 9999 is the draft content type draftRow looks for, so the typed text was saved against
        // 李明's conversation.
        assertEquals(9999, ConversationDao.getConversation("10001", "10021").getContentType());

        // A message from 赵敏 arriving now shows once.
        ChatMessage message = new ChatMessage();
        message.setOwnerId("10001");
        message.setOppositeId("10022");
        message.setTextContent("好的");
        // Owner and opposite match the now open chat; a count of 2, not 3, means the switched
        // screen handles the broadcast once.
        AppUtils.sendLocalBroadcast(new Intent("ACTION_XMPP_CHAT_MESSAGE_ARRIVED").putExtra(AppConfig.KEY_CHAT_MESSAGE, message));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chat.messages.size());
    }

    /** The row of the conversation with 李明 while it holds a draft (content type 9999), or -1. */
    private static int draftRow(ListView list) {
        // The adapter is re-checked on every pass because a polled list may not have one yet; then
        // the result is -1.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Conversation && "10021".equals(((Conversation) item).getOppositeId())
                    && ((Conversation) item).getContentType() == 9999) {
                return i;
            }
        }
        return -1;
    }

    /** A text from 李明 (10021) in the local chat database, seconds from now. */
    private static void store(String text, int seconds) {
        store("10021", text, seconds);
    }

    /** A text from the doctor (or patient) with this chat id in the local chat database, seconds from now. */
    public static void store(String oppositeId, String text, int seconds) {
        // Owner 10001 with the sender as the opposite makes this a received message; content type
        // 1 is the text type the draft case expects restored.
        ChatMessage message = new ChatMessage();
        message.setOwnerId("10001");
        message.setOppositeId(oppositeId);
        message.setFromUserId(oppositeId);
        message.setMessageContentType(1);
        message.setTextContent(text);
        // Negative seconds put the timestamp in the past.
        message.setTimestamp(DateUtils.formatAfterSeconds(seconds));
        ChatMessageStore.insertMessage(message);
    }

    private static Intent chatWithLiMing() {
        // Owner 10001, opposite 10021 and chat id d10021 select the conversation that store fills.
        Conversation conversation = new Conversation("10001", "10021", "d10021", "李明", "", 0, "", "", 0, "", "", 1, 1);
        return new Intent(RuntimeEnvironment.getApplication(), DoctorChatActivity.class).putExtra("EXTRA_DATA", conversation);
    }

    private static DoctorChatActivity open(Intent intent) {
        // setup runs the activity through create, start and resume; idling the main looper then
        // runs what those steps posted.
        DoctorChatActivity chat = Robolectric.buildActivity(DoctorChatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }
}
