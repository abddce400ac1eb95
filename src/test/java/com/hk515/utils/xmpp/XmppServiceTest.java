package com.hk515.utils.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.Conversation;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The older chat service, started by an intent as the host starts it: it logs in over the TLS that
 * it requires (ejabberd's STARTTLS, certificate of stubs/start-servers.sh), and messages go through
 * it to and from 李明 (d10021), a plain Smack client as another copy of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class XmppServiceTest {

    @Test
    public void serviceLogsInOverTlsAndChats() throws Exception {
        MainActivity main = TestSupport.loginToMain(1).get();
        ServiceController<XmppService> service = Robolectric.buildService(XmppService.class,
                new Intent(main, XmppService.class)).create().startCommand(0, 1);
        XMPPTCPConnection peer = peer();
        try {
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return XmppService.loggedIn;
                }
            });
            assertTrue(XmppService.connection.isSecureConnection());
            peer.connect();
            peer.login("d10021", "abc123", "im-test");
            PacketCollector received = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));

            // 李明 writes: the service receives it and the doctor circle tab lists it.
            Message message = new Message("d10001@localhost", Message.Type.chat);
            message.setBody(new JSONObject().put("fromUserID", "10021").put("fromUserChatID", "d10021")
                    .put("fromUserName", "李明").put("fromUserType", 1).put("chatType", 1)
                    .put("messageContentType", 1).put("messageType", 2).put("oppositeID", "10001")
                    .put("oppositeName", "张伟").put("textContent", "张医生，检查结果出来了").toString());
            peer.sendPacket(message);
            waitForConversation(main, "张医生，检查结果出来了");

            // The doctor's reply goes out through the service's connection and reaches 李明.
            Message reply = new Message("d10021@localhost", Message.Type.chat);
            reply.setBody("收到，稍后看");
            XmppService.connection.sendPacket(reply);
            final PacketCollector collector = received;
            final Message[] got = new Message[1];
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    got[0] = (Message) collector.pollResult();
                    return got[0] != null;
                }
            });
            assertEquals("收到，稍后看", got[0].getBody());
            assertTrue(got[0].getFrom().startsWith("d10001@localhost/"));
        } finally {
            peer.disconnect();
            stop(service);
        }
    }

    @Test
    public void roomMessageReachesTheDoctorThroughTheService() throws Exception {
        MainActivity main = TestSupport.loginToMain(1).get();
        ServiceController<XmppService> service = Robolectric.buildService(XmppService.class,
                new Intent(main, XmppService.class)).create().startCommand(0, 1);
        XMPPTCPConnection peer = peer();
        try {
            // The service asks for the doctor's rooms and joins them, 内分泌交流群 (g2) among them.
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    ChatRoom room = XmppService.chatRooms == null ? null : XmppService.chatRooms.get("g2");
                    return room != null && room.getMultiUserChat() != null && room.getMultiUserChat().isJoined();
                }
            });

            // 李明 writes in the room: the doctor circle tab lists it.
            peer.connect();
            peer.login("d10021", "abc123", "im-test");
            MultiUserChat room = new MultiUserChat(peer, "g2@conference.localhost");
            room.join("10021");
            Message said = room.createMessage();
            said.setBody(new JSONObject().put("fromUserID", "10021").put("fromUserChatID", "d10021")
                    .put("fromUserName", "李明").put("fromUserType", 1).put("chatType", 2)
                    .put("messageContentType", 1).put("messageType", 2).put("oppositeID", "g2")
                    .put("oppositeName", "内分泌交流群").put("textContent", "本周病例讨论改到周四").toString());
            room.sendMessage(said);
            waitForConversation(main, "李明:本周病例讨论改到周四");
        } finally {
            peer.disconnect();
            stop(service);
        }
    }

    /** 李明's side: a plain client over TCP, as another copy of the app. */
    private static XMPPTCPConnection peer() {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        return new XMPPTCPConnection(config);
    }

    /** Stops the service and waits until it has closed its connection. */
    private static void stop(ServiceController<XmppService> service) {
        service.destroy();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return XmppService.connection == null;
            }
        });
    }

    /** Waits until the doctor circle tab of the main screen lists a conversation with the content. */
    private static void waitForConversation(MainActivity main, final String content) {
        final ListView conversations = (ListView) main.getSupportFragmentManager()
                .findFragmentByTag("tab1").getView().findViewById(R.id.list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; conversations.getAdapter() != null && i < conversations.getAdapter().getCount(); i++) {
                    Object item = conversations.getAdapter().getItem(i);
                    if (item instanceof Conversation && content.equals(((Conversation) item).getContent())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
