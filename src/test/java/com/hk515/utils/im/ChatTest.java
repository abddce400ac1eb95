/*
 * Runs the app's chat against a live XMPP server, with a second Smack connection in peer playing
 * 李明 and reading or writing the same JSON bodies the app produces. Most cases log the doctor in,
 * start the chat service and connect the peer. They create any PacketCollector before the app
 * sends, so no stanza is missed, and then drive the app through its screens. Results are polled
 * with TestSupport.waitFor because delivery is asynchronous. The cases cover direct messages,
 * group creation and invitations over multi-user chat, photo upload, and resending after the
 * server drops the app's connection.
 */
package com.hk515.utils.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.Conversation;
import com.hk515.entity.DoctorInfo;
import com.hk515.group.DoctorChatActivity;
import com.hk515.group.GroupIndexFragment;
import com.hk515.group.group_chat.CreateDoctorChatGroupActivity;
import com.hk515.group.group_chat.DoctorGroupChatActivity;
import com.hk515.server.StubServer;
import com.hk515.utils.DateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The chat through ejabberd (stubs/start-servers.sh must have started it): the app logged in as
 * zhangwei (d10001), and his friend 李明 (d10021) as a plain Smack client, as another copy of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * 李明's connection, set only by cases that need a peer and null otherwise, which is why
     * tearDown checks it.
     */
    private XMPPTCPConnection peer;

    @After
    public void tearDown() throws Exception {
        // Runs after every case, passed or failed, so no service or connection is left open for
        // the next case.
        TestSupport.stopChatService();
        if (peer != null) {
            peer.disconnect();
        }
    }

    @Test
    public void serviceStartedWithNoUserStopsWithoutError() {
        // No user is logged in here; the case passes if create, one start command and destroy
        // raise nothing.
        TestSupport.startServer();
        Robolectric.buildService(ImService.class).create().startCommand(0, 1).destroy();
    }

    @Test
    public void doctorsExchangeMessagesThroughEjabberd() throws Exception {
        ActivityController<MainActivity> main = TestSupport.loginToMain(1);
        TestSupport.startChatService();
        // The app's connection must use TLS, unlike the test's own connections, which switch
        // security off.
        assertTrue(ImService.connection.isSecureConnection());
        peer = connect("d10021", "abc123");
        // Created before any sending so 李明's side keeps the doctor's reply whenever it arrives; it
        // keeps only chat-type messages.
        PacketCollector received = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));

        // 李明 writes first: the message reaches the conversation list of the doctor circle tab.
        send(peer, "d10001", "张医生您好，会诊资料已发您邮箱");
        final ListView conversations = (ListView) main.get().getSupportFragmentManager()
                .findFragmentByTag("tab1").getView().findViewById(R.id.list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findConversation(conversations, "张医生您好，会诊资料已发您邮箱") >= 0;
            }
        });

        // The doctor opens it: the chat screen shows the message and the reply goes to 李明.
        int position = findConversation(conversations, "张医生您好，会诊资料已发您邮箱");
        // Clicking the row starts the chat; TestSupport.next hands back the started activity.
        conversations.performItemClick(null, position, 0);
        final DoctorChatActivity chat = (DoctorChatActivity) TestSupport.next(main.get()).get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasMessage(chat, "张医生您好，会诊资料已发您邮箱");
            }
        });
        ((EditText) chat.findViewById(R.id.edit_input)).setText("收到，明天上午回复您");
        chat.findViewById(R.id.btn_send).performClick();
        // The reply is read on 李明's side, and its body is the app's JSON: id 10001 and chat id
        // d10001 identify the doctor as sender.
        Message reply = awaitMessage(received);
        JSONObject body = new JSONObject(reply.getBody());
        assertEquals("收到，明天上午回复您", body.getString("textContent"));
        assertEquals("10001", body.getString("fromUserID"));
        assertEquals("d10001", body.getString("fromUserChatID"));
        // sendState must reach 0 once delivered; the offline case shows it at 1 while unsent.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.messages.get(chat.messages.size() - 1).getSendState() == 0;
            }
        });

        // A message that arrives while the chat is open shows in it at once.
        send(peer, "d10001", "好的，谢谢");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hasMessage(chat, "好的，谢谢");
            }
        });
    }

    @Test
    public void groupCreatedInTheAppDeliversToAMember() throws Exception {
        ActivityController<MainActivity> main = TestSupport.loginToMain(1);
        TestSupport.startChatService();
        peer = connect("d10021", "abc123");
        // Invitations carry the muc#user extension, so this filter catches them whatever their
        // message type.
        PacketCollector invitations = peer.createPacketCollector(
                new PacketExtensionFilter("x", "http://jabber.org/protocol/muc#user"));

        // The doctor creates a group with 李明, naming it and picking him on the screens it opens.
        GroupIndexFragment circle = (GroupIndexFragment) main.get().getSupportFragmentManager().findFragmentByTag("tab1");
        // Menu item 1 of the circle tab starts the group creation screen.
        circle.onMenuItemClick(1);
        final CreateDoctorChatGroupActivity create = (CreateDoctorChatGroupActivity) TestSupport.next(main.get()).get();
        // The name screen never runs: its recorded start is answered with a result carrying the
        // group name.
        create.findViewById(R.id.ll_group_name).performClick();
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_DATA", "高血压病例讨论组"));
        GridView grid = (GridView) create.findViewById(R.id.gridview);
        // Clicking the cell named GROUP_INVITE starts the doctor picker, whose result is then
        // given by hand as well.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("GROUP_INVITE".equals(((DoctorInfo) grid.getAdapter().getItem(i)).getName())) {
                grid.performItemClick(null, i, 0);
            }
        }
        // Filled with 李明's id, name and chat id d10021, the account the peer is logged in as.
        DoctorInfo liMing = new DoctorInfo();
        liMing.setId("10021");
        liMing.setName("李明");
        liMing.setDoctorChatId("d10021");
        ArrayList<DoctorInfo> picked = new ArrayList<>(Collections.singletonList(liMing));
        shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_DATA", picked));
        create.findViewById(R.id.btn_create_room).performClick();

        // 李明 is invited to the new room on the chat server, and joins it as his app does.
        Message invitation = awaitMessage(invitations);
        // The invitation's reason is JSON inside the stanza's XML; XmlReasonParser pulls it out so
        // roomName and roomID can be checked.
        JSONObject reason = new JSONObject(XmlReasonParser.parseReason(invitation.toXML().toString()));
        assertEquals("高血压病例讨论组", reason.getString("roomName"));
        MultiUserChat room = new MultiUserChat(peer, invitation.getFrom());
        // Joining with nickname 10021 makes the peer an occupant, so it receives what the doctor
        // writes later.
        room.join("10021");
        // The invitation comes from the room itself, whose address is the reason's roomID on the
        // conference.localhost service.
        assertEquals(reason.getString("roomID") + "@conference.localhost", invitation.getFrom());

        // The doctor opens the group from the conversation list and writes in it.
        final ListView conversations = (ListView) circle.getView().findViewById(R.id.list);
        // Group rows are matched by name, which findConversation compares as well as content.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findConversation(conversations, "高血压病例讨论组") >= 0;
            }
        });
        conversations.performItemClick(null, findConversation(conversations, "高血压病例讨论组"), 0);
        DoctorGroupChatActivity chat = (DoctorGroupChatActivity) TestSupport.next(main.get()).get();
        ((EditText) chat.findViewById(R.id.edit_input)).setText("请大家看一下这份心电图");
        chat.findViewById(R.id.btn_send).performClick();
        final MultiUserChat joined = room;
        final Message[] said = new Message[1];
        // pollMessage does not block; each poll takes the next room message, and ones with no body
        // or other text are passed over until the doctor's arrives.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                said[0] = joined.pollMessage();
                return said[0] != null && said[0].getBody() != null && said[0].getBody().contains("请大家看一下这份心电图");
            }
        });
        JSONObject body = new JSONObject(said[0].getBody());
        // chatType 2 marks a message to a room.
        assertEquals(2, body.getInt("chatType"));
        assertEquals("10001", body.getString("fromUserID"));
    }

    @Test
    public void photoGoesThroughTheUploadToThePeer() throws Exception {
        TestSupport.loginToMain(1);
        TestSupport.startChatService();
        peer = connect("d10021", "abc123");
        PacketCollector received = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        DoctorChatActivity chat = openChatWithLiMing();

        // A picture picked in the gallery is uploaded, then sent as its URL.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ecg.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The button starts a picker; its recorded start is answered with the file's URI, as if
        // the picture were chosen.
        chat.findViewById(R.id.text_local_picture).performClick();
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        JSONObject body = new JSONObject(awaitMessage(received).getBody());
        // Content type 3 is the picture type, and the body carries the upload URL instead of the
        // file.
        assertEquals(3, body.getInt("messageContentType"));
        String url = body.getString("fileDataUrl");
        assertTrue(url, url.startsWith(StubServer.BASE_URL + "uploads/"));
        // Downloading the URL proves the upload reached the stub server and stored a non-empty
        // file.
        HttpURLConnection download = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, download.getResponseCode());
        assertTrue(download.getContentLength() > 0);
    }

    @Test
    public void invitationToAGroupJoinsItsRoom() throws Exception {
        ActivityController<MainActivity> main = TestSupport.loginToMain(1);
        TestSupport.startChatService();
        peer = connect("d10021", "abc123");

        // 李明 creates a group with the doctor in his app: on the API server, then its room.
        JSONObject group = new JSONObject(post("DoctorUser/CreateGroupChatting", "liming",
                "{\"GroupChatName\":\"糖尿病随访群\",\"CreateUserId\":\"10021\",\"DoctorIdsList\":[\"10001\"]}"))
                .getJSONObject("GroupChat");
        String roomId = group.getString("GroupChatId");
        // Creating the room makes 李明 its owner as 10021; answering the default configuration form
        // unlocks the new room so others can enter, as multi-user chat requires.
        MultiUserChat room = new MultiUserChat(peer, roomId + "@conference.localhost");
        room.create("10021");
        room.sendConfigurationForm(room.getConfigurationForm().createAnswerForm());
        // The reason is the JSON an app invitation carries, with the doctor 10001 (张伟) as the
        // invited member; roomID and roomName are the fields the group creation case reads back.
        JSONObject reason = new JSONObject();
        reason.put("roomID", roomId);
        reason.put("roomRoleType", 4);
        reason.put("roomChatID", roomId);
        reason.put("roomName", "糖尿病随访群");
        reason.put("inviterID", "10021");
        reason.put("inviterName", "李明");
        reason.put("invitedDateTime", DateUtils.formatAfterSeconds(0L));
        reason.put("invitedMembers", new JSONObject().put("10001", "张伟"));
        reason.put("roomOperationType", 1);
        // Sent to the doctor's bare address, so it reaches whichever resource the app uses.
        room.invite("d10001@localhost", reason.toString());

        // The app joins the room and shows the invitation, then what is said there.
        final ListView conversations = (ListView) main.get().getSupportFragmentManager()
                .findFragmentByTag("tab1").getView().findViewById(R.id.list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findConversation(conversations, "李明邀请了你加入了群聊") >= 0;
            }
        });
        // ImService.chatRooms is keyed by room id; the app must have joined for the room's
        // messages to reach it.
        assertTrue(ImService.chatRooms.get(roomId).getMultiUserChat().isJoined());
        Message said = room.createMessage();
        // chatType 2 with the room id as the opposite, as a member's app writes to the room.
        said.setBody(textMessage("下周三随访名单已更新", 2, roomId, "糖尿病随访群"));
        room.sendMessage(said);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // In a group summary the sender's name comes first, then a colon and the text.
                return findConversation(conversations, "李明:下周三随访名单已更新") >= 0;
            }
        });
    }

    @Test
    public void messageWrittenOfflineIsSentAfterTheServiceReconnects() throws Exception {
        TestSupport.loginToMain(1);
        TestSupport.startChatService();
        peer = connect("d10021", "abc123");
        PacketCollector received = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        final DoctorChatActivity chat = openChatWithLiMing();

        // Another login with the app's resource makes the server drop the app's connection.
        connect("d10001", "abc123", ImService.connection.getUser().split("/", 2)[1]).disconnect();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ImService.loggedIn;
            }
        });
        ((EditText) chat.findViewById(R.id.edit_input)).setText("刚才断线了，稍后细说");
        chat.findViewById(R.id.btn_send).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !chat.messages.isEmpty();
            }
        });
        // State 1 marks the message as not yet sent.
        assertEquals(1, chat.messages.get(chat.messages.size() - 1).getSendState());

        // The heartbeat reconnects, and the sender's retry (every 10 s) delivers the message.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImService.loggedIn;
            }
        });
        // Advancing the main looper by 10 s runs the due resend without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("刚才断线了，稍后细说", new JSONObject(awaitMessage(received).getBody()).getString("textContent"));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.messages.get(chat.messages.size() - 1).getSendState() == 0;
            }
        });
    }

    /** The chat with 李明, opened as his doctor page opens it. */
    private static DoctorChatActivity openChatWithLiMing() {
        // Unlike the open helper of ChatScreenTest, the main looper is not idled here; callers
        // wait for what they need.
        Conversation conversation = new Conversation("10001", "10021", "d10021", "李明", "", 0, "", "", 0, "", "", 1, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoctorChatActivity.class);
        return Robolectric.buildActivity(DoctorChatActivity.class, intent.putExtra("EXTRA_DATA", conversation)).setup().get();
    }

    /** Posts to the API server as that doctor (password abc123); its ReturnData (JSON). */
    private static String post(String route, String loginName, String body) throws Exception {
        // setDoOutput with a written body makes HttpURLConnection send a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(StubServer.BASE_URL + route).openConnection();
        connection.setDoOutput(true);
        // Basic auth of loginName:abc123, e.g. liming:abc123, Base64-encoded from UTF-8.
        connection.setRequestProperty("Authorization", "Basic "
                + java.util.Base64.getEncoder().encodeToString((loginName + ":abc123").getBytes("UTF-8")));
        connection.getOutputStream().write(body.getBytes("UTF-8"));
        // The \A delimiter makes the whole response one token, so next() reads it all.
        Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
        JSONObject answer = new JSONObject(scanner.next());
        // A failed call stops the case with the full answer as the message.
        assertTrue(answer.toString(), answer.getBoolean("IsSuccess"));
        return answer.getJSONObject("ReturnData").toString();
    }

    static XMPPTCPConnection connect(String user, String password) throws Exception {
        // Peers use the fixed resource im-test; the offline case passes the app's own resource
        // instead.
        return connect(user, password, "im-test");
    }

    static XMPPTCPConnection connect(String user, String password, String resource) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 5222, "localhost");
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        config.setDebuggerEnabled(false);
        XMPPTCPConnection connection = new XMPPTCPConnection(config);
        connection.connect();
        connection.login(user, password, resource);
        return connection;
    }

    /** A text message to the doctor as the app of 李明 (10021) writes it (ImMessageHelper.toJson). */
    static void send(XMPPTCPConnection from, String toChatId, String text) throws Exception {
        // Addressed to chatId@localhost, e.g. d10001@localhost, as a chat-type message.
        Message message = new Message(toChatId + "@localhost", Message.Type.chat);
        message.setBody(textMessage(text, 1, "10001", "张伟"));
        from.sendPacket(message);
    }

    /** chatType 1 to a user, 2 to a room; the opposite is the doctor or the room. */
    static String textMessage(String text, int chatType, String oppositeId, String oppositeName) throws Exception {
        // The sender fields are fixed to 李明 (10021, d10021), messageContentType 1 is text, and
        // sendTimestamp is now, from the same formatter the app uses.
        JSONObject json = new JSONObject();
        json.put("fromUserID", "10021");
        json.put("fromUserChatID", "d10021");
        json.put("fromUserName", "李明");
        json.put("fromUserType", 1);
        json.put("fromUserAvatarUrl", "");
        json.put("sendTimestamp", DateUtils.formatAfterSeconds(0L));
        json.put("chatType", chatType);
        json.put("messageContentType", 1);
        json.put("messageType", 2);
        json.put("oppositeID", oppositeId);
        json.put("oppositeName", oppositeName);
        json.put("textContent", text);
        return json.toString();
    }

    /**
     * pollResult returns at once, null when nothing is queued, so waitFor retries it; the
     * one-element array carries the message out of the anonymous class, which can only capture
     * final variables.
     */
    static Message awaitMessage(PacketCollector collector) {
        final Message[] result = new Message[1];
        final PacketCollector source = collector;
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                result[0] = (Message) source.pollResult();
                return result[0] != null;
            }
        });
        return result[0];
    }

    /** The row of the conversation list whose text or name is content, or -1. */
    private static int findConversation(ListView list, String content) {
        // The adapter may be missing while a list is polled; a row matches on its last content or,
        // for groups, on its name.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Conversation && (content.equals(((Conversation) item).getContent())
                    || content.equals(((Conversation) item).getName()))) {
                return i;
            }
        }
        return -1;
    }

    private static boolean hasMessage(BaseChatActivity chat, String text) {
        // Scans the whole messages list; one message with the exact text is enough.
        for (ChatMessage message : chat.messages) {
            if (text.equals(message.getTextContent())) {
                return true;
            }
        }
        return false;
    }
}
