/*
 * Opens a one-to-one chat from the doctor circle tab and checks how the relation check shapes it.
 * openChat stores a conversation, broadcasts a message arrival so the tab's list picks it up,
 * waits for the row, taps it and returns the chat screen. For a stranger the screen appends a tip
 * offering a friend request, refuses sending and disables input; for a friend it fills in the
 * friend's chat id and keeps input enabled. lastTip reads that tip from the chat's message list.
 */
package com.hk515.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.utils.AppUtils;
import com.hk515.utils.im.ChatScreenTest;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A doctor's one-to-one chat opened from the doctor circle tab: the relation check decides whether
 * one may write.
 */
@RunWith(RobolectricTestRunner.class)
public class DoctorChatTest {

    private static DoctorChatActivity openChat(String oppositeId, String name) {
        MainActivity main = CircleSteps.circleTab();
        GroupIndexTest.storeConversation(oppositeId, name, 1, "你好");
        // Without this broadcast the tab keeps its earlier list; waitForRow then polls until the
        // stored conversation shows.
        AppUtils.sendLocalBroadcast(new Intent("ACTION_XMPP_CHAT_MESSAGE_ARRIVED"));
        // The circle tab's fragment is found by its tag tab1.
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.list);
        CircleSteps.waitForRow(list, name);
        CircleSteps.tapRow(list, name);
        return (DoctorChatActivity) TestSupport.next(main).get();
    }

    private static String lastTip(DoctorChatActivity chat) {
        ChatMessage last = chat.messages.get(chat.messages.size() - 1);
        // Only a last message of content type 4 yields its text; any other yields an empty string.
        // Callers check that messages is not empty first, since an empty list has no last message.
        return last.getMessageContentType() == 4 ? last.getTextContent() : "";
    }

    @Test
    public void strangerMayNotWriteAndIsOfferedTheFriendRequest() {
        final DoctorChatActivity chat = openChat("10031", "孙丽");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.messages.size() > 0 && lastTip(chat).contains("发送好友验证");
            }
        });
        assertTrue(lastTip(chat).startsWith("您还不是孙丽的好友"));
        // A pull for older messages leaves the unstored tip out of the offset, so an older stored
        // message comes.
        ChatScreenTest.store("10031", "上周的会诊", -86400);
        chat.onRefresh(SwipyRefreshLayoutDirection.TOP);
        assertEquals("上周的会诊", chat.messages.get(0).getTextContent());
        // Writing anyway is refused with the screen's own message.
        chat.inputEdit.setText("在吗");
        chat.findViewById(R.id.btn_send).performClick();
        TestSupport.waitForToast("暂时不能聊天");
        // After the refusal the input stays disabled.
        assertFalse(chat.isInputEnabled());

        // The tip's link is clicked directly; it opens the friend request screen with the other
        // doctor's id as EXTRA_DATA.
        chat.onUrlClick(null, "yk://URL_CLICK_SEND_VALIDATE_MESSAGE");
        Intent request = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(SendValidateMessageActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("10031", request.getStringExtra("EXTRA_DATA"));
    }

    @Test
    public void friendMayWrite() {
        final DoctorChatActivity chat = openChat("10021", "李明");
        // The relation check answers with the friend's chat id.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polled because the relation check answers asynchronously; for user 10021 the
                // chat id is that id with a leading d.
                return "d10021".equals(chat.conversation.getOppositeChatId());
            }
        });
        assertTrue(chat.isInputEnabled());
        // Passes on an empty chat, and otherwise only when the last message is not a tip with
        // text.
        assertEquals("", chat.messages.isEmpty() ? "" : lastTip(chat));
    }
}
