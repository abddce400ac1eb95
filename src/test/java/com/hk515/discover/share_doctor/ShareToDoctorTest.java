/*
 * Shares a news item from the discover detail screen to a doctor friend and checks that it arrives
 * over XMPP. The test logs in, starts the app's chat service and signs the friend in as a second
 * client through Smack on the local chat server, collecting the chat messages it receives. Once
 * the share is confirmed, the collector must get a message whose body contains the news title, and
 * the stub server's ShareStatistical table must record the share. A second share then offers the
 * recent chat. tearDown stops the chat service and disconnects the friend after each test, whether
 * it passed or not.
 */
package com.hk515.discover.share_doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.discover.DiscoverDetailActivity;
import com.hk515.discover.DiscoverScreens;
import com.hk515.docclient.R;
import com.hk515.entity.ShareFriendInfo;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Sharing to a doctor: a news card goes over chat (ejabberd, started by
 * stubs/start-servers.sh) to a doctor friend, here 李明 (d10021) as a plain Smack client.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareToDoctorTest {
    /**
     * Kept in a field so tearDown can disconnect it; it stays null if the test fails before
     * creating it.
     */
    private XMPPTCPConnection friend;

    @After
    public void tearDown() throws Exception {
        TestSupport.stopChatService();
        if (friend != null) {
            friend.disconnect();
        }
    }

    @Test
    public void aNewsCardGoesToADoctorFriendOverChat() throws Exception {
        MainActivity main = TestSupport.loginToMain(2).get();
        TestSupport.startChatService();
        // Connects to the chat server on the loopback address at port 5222, with the service name
        // localhost and security turned off.
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        friend = new XMPPTCPConnection(config);
        friend.connect();
        friend.login("d10021", "abc123", "peer");
        // The collector is created before anything is sent, so no chat message is missed.
        PacketCollector received = friend.createPacketCollector(new MessageTypeFilter(Message.Type.chat));

        // The first news of the discover tab, its page loaded, shared from the top bar.
        DiscoverDetailActivity detail = DiscoverScreens.openNews(main, 1);
        // openNews returned with the page loaded; the top-right button opens the share popup,
        // whose doctor-friends button is clicked next.
        detail.findViewById(R.id.top_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_share_doctor_friends).performClick();

        // No recent chat yet: the list of friends and groups opens in its place.
        ShareRecentlyDoctorActivity recent = TestSupport.nextActivity(detail);
        // With no recent chat, the recent screen starts the friends-and-groups screen itself, so
        // that screen is taken from recent.
        ShareDoctorOrChatRoomActivity choice = TestSupport.nextActivity(recent);
        ListView friends = (ListView) choice.findViewById(R.id.list);
        // At least four rows are awaited, headers included.
        waitForRows(friends, 4);
        // A tap on the search header picks no one.
        friends.performItemClick(null, 0, 0);
        // position finds 李明 by name among the ShareFriendInfo rows.
        friends.performItemClick(null, position(friends, "李明"), 0);
        TestSupport.answerDialog("确定分享给：李明", "确定");
        TestSupport.waitForToast("分享成功");

        // nextResult waits up to 10000 ms and returns null if no message arrived.
        Message card = (Message) received.nextResult(10000);
        assertNotNull(card);
        assertTrue(card.getBody().contains("高血压防治指南（2024版）解读"));
        // The first ShareStatistical row records news id 1 and the platform value 5 sent with this
        // share.
        JsonObject statistic = StubServer.data().table("ShareStatistical").get(0);
        assertEquals("1", statistic.get("FindId").getAsString());
        assertEquals(5, statistic.get("SharePlatform").getAsInt());

        // Shared again, the recent chat with 李明 is offered below the two headers; a tap on the
        // search header picks no one.
        detail.findViewById(R.id.top_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_share_doctor_friends).performClick();
        recent = TestSupport.nextActivity(detail);
        ListView chats = (ListView) recent.findViewById(R.id.list);
        // Row 0 is the search header and row 1 the second header, so row 2 is the recent chat with
        // 李明, which raises the same confirmation.
        chats.performItemClick(null, 0, 0);
        chats.performItemClick(null, 2, 0);
        TestSupport.waitForDialog("确定分享给：李明");
    }

    private static void waitForRows(final ListView list, final int rows) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // At least, not exactly, because headers and group rows add to the count.
                return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
            }
        });
    }

    private static int position(ListView list, String name) {
        // Rows of other types, such as the headers, are skipped; no match fails the test.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ShareFriendInfo && name.equals(((ShareFriendInfo) item).getName())) {
                return i;
            }
        }
        throw new AssertionError(name + " is not in the list");
    }
}
