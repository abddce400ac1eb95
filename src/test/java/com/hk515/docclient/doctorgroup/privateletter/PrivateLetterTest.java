/*
 * Runs generation B's private letters under Robolectric against a local chat server, with the
 * app's chat service started as Android would start it. Before each test,
 * GenBChatTestSupport.reset clears the chat statics, the doctor is signed in, and startService
 * waits until the service is logged in. Other doctors are separate Smack connections that send
 * letters, receive answers or join group rooms. Screens are chained with TestSupport.nextActivity.
 * Results that only a real system would deliver, such as a picked image, are handed over through
 * the shadows. After each test the service is stopped and any peer connection is closed, so no
 * connection is left behind for the next test.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;
import com.hk515.server.StubData;
import com.hk515.xmpp.XmppService;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Generation B's private letters: its chat service on the local chat server, the letters page, a
 * letter each way with a doctor who follows back, the refusal to write to one who doesn't, and
 * answering a doctor's request to follow each other.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateLetterTest {
    /**
     * The other doctor's connection in a one-to-one test; it stays null unless a test connects it,
     * and tearDown closes it.
     */
    private XMPPTCPConnection peer;

    @Before
    public void setUp() {
        // The reset comes first, so the statics and the server are back to their starting state
        // before the login and the service use them.
        GenBChatTestSupport.reset();
        // Signed in as the current login does (张伟, 10001, chat id d10001).
        TestSupport.loginToMain(1);
        // The service starts only after loginToMain, and it returns once the service is
        // authenticated and its loggedIn flag is set, so every test starts with a working chat
        // connection.
        GenBChatTestSupport.startService();
    }

    @After
    public void tearDown() throws Exception {
        GenBChatTestSupport.stopService();
        if (peer != null) {
            peer.disconnect();
        }
    }

    @Test
    public void lettersGoBothWaysWithAFriend() throws Exception {
        // This checks the app service's own connection, not the peer's, which
        // GenBChatTestSupport.connect opens with security turned off.
        assertTrue(XmppService.connection.isSecureConnection());
        peer = GenBChatTestSupport.connect("d10021");
        // The collector is made before anything is sent, so the answer cannot arrive before there
        // is something to catch it.
        PacketCollector received = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        final PrivateLetterIndexActivity index = Robolectric.buildActivity(PrivateLetterIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivateLetterIndexActivity.class)).setup().get();
        final ListView sessions = (ListView) index.findViewById(R.id.viewpager).findViewById(R.id.list);

        // 李明 writes: the letter reaches the letters page.
        GenBChatTestSupport.sendLetter(peer, "李明", "d10001", "张医生，明天的病例讨论改到下午");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A count of exactly 1 shows that the incoming letter made one session, not one
                // per delivery.
                return sessions.getCount() == 1 && TestSupport.find(sessions, "张医生，明天的病例讨论改到下午") != null;
            }
        });
        assertNotNull(TestSupport.find(sessions, "李明"));

        // The doctor opens it and answers; 李明 gets the answer.
        sessions.performItemClick(sessions.getChildAt(0), 0, 0);
        final PrivateLetterChatActivity chat = TestSupport.nextActivity(index);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // canSend turns true once the screen has checked the other doctor, and the one
                // message is the letter just received; answering before both are true could be
                // refused or lose its place in the list.
                return chat.canSend && chat.messages.size() == 1;
            }
        });
        chat.inputEditText.setText("好的，下午两点见");
        // With text in the input box, clicking moreButton sends it; the peer's collector then gets
        // the letter within 10 seconds or nextResult returns null.
        chat.moreButton.performClick();
        Message answer = (Message) received.nextResult(10000);
        assertNotNull(answer);
        JSONObject body = new JSONObject(answer.getBody());
        assertEquals("好的，下午两点见", body.getString("TEXT_CONTENT"));
        // FROM_USER_ID is the signed-in doctor's user id without the d of his chat id, matching
        // what sendLetter writes from the JID's local part.
        assertEquals("10001", body.getString("FROM_USER_ID"));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Index 1 is the answer: it must be marked as sent and no longer sending, which
                // means the server accepted it and the status was updated.
                return chat.chatAdapter.getCount() == 2 && chat.messages.get(1).isSend() && !chat.messages.get(1).isSending();
            }
        });

        // A picture follows. The answer drawn again in the picture's row, as the list reuses rows,
        // opens no picture when tapped.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        // Files.copy throws if picked.png already exists; the file lives in the app's cache
        // directory, which Robolectric gives each test afresh.
        Files.copy(TestSupport.photo(), picked.toPath());
        chat.findViewById(R.id.btn_image).performClick();
        // The image picker's result is handed back by hand with the intent the screen started, as
        // if the chosen file had come back with RESULT_OK.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.chatAdapter.getCount() == 3 && !chat.messages.get(2).isSending();
            }
        });
        // The picture's row is built fresh and then passed as convertView for row 1, the text
        // answer, just as a scrolling list would reuse it.
        View pictureRow = chat.chatAdapter.getView(2, null, chat.messageListView);
        // If the reused row kept the picture's click handler, this tap would start the image
        // viewer; getNextStartedActivity must come back null.
        chat.chatAdapter.getView(1, pictureRow, chat.messageListView).findViewById(R.id.rl_question).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());
    }

    @Test
    public void noLetterToADoctorWhoDoesNotFollowBack() throws Exception {
        // 王磊 only asked to follow each other (AttentionType 2): the screen says it can't send.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateLetterChatActivity.class)
                .putExtra("INTENT_KEY_CHAT_TYPE", 1).putExtra("INTENT_KEY_OPPOSITE_ID", "d10023")
                .putExtra("INTENT_KEY_OPPOSITE_NAME", "王磊");
        // The screen is opened straight from an intent, with chat type 1 and the other doctor's
        // chat id, as the letters page would open it.
        final PrivateLetterChatActivity chat = Robolectric.buildActivity(PrivateLetterChatActivity.class, intent).setup().get();
        // The settle gives the check on the follow status time to come back before the send is
        // tried.
        TestSupport.settle(500);
        chat.inputEditText.setText("王医生好");
        assertEquals("暂时无法发送消息", TestSupport.toastOfTap(chat.moreButton));
        // The refused text is not added to the list as a sending message.
        assertEquals(0, chat.messages.size());
    }

    @Test
    public void aCancelledVoiceLeavesPressToTalkWorking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateLetterChatActivity.class)
                .putExtra("INTENT_KEY_CHAT_TYPE", 1).putExtra("INTENT_KEY_OPPOSITE_ID", "d10021")
                .putExtra("INTENT_KEY_OPPOSITE_NAME", "李明");
        final PrivateLetterChatActivity chat = Robolectric.buildActivity(PrivateLetterChatActivity.class, intent).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen must be ready to send before the voice mode is tried.
                return chat.canSend;
            }
        });
        // Voice mode shows pressToTalkButton in place of the text box.
        TestSupport.tap(chat.voiceToggleButton);
        // Held, slid up and let go: nothing is sent.
        assertEquals("发送已取消", GenBChatTestSupport.cancelVoice(chat.pressToTalkButton));
        // Held again, it records again.
        GenBChatTestSupport.touch(chat.pressToTalkButton, MotionEvent.ACTION_DOWN, 50);
        // The button's label after the new press shows that a second recording started, so the
        // cancel did not leave the button stuck.
        assertEquals("松开 结束", chat.pressToTalkButton.getText().toString());
    }

    @Test
    public void answeringARequestToFollowEachOther() {
        final PrivateLetterDocInviteAddAttentionActivity invites = invites();
        final ListView list = (ListView) invites.findViewById(R.id.list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.find(list, "王磊") != null && TestSupport.find(list, "孙丽") != null;
            }
        });

        // Following 王磊 makes them friends and takes his request off the list.
        View row = (View) TestSupport.find(list, "王磊").getParent().getParent().getParent();
        assertEquals("关注成功", TestSupport.toastOfTap(row.findViewById(R.id.btn_attention)));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The request leaves the list only after the server's answer, so the list is
                // polled.
                return TestSupport.find(list, "王磊") == null;
            }
        });
        StubData data = StubServer.data();
        boolean friends = false;
        for (com.google.gson.JsonObject friendship : data.table("doctorFriends")) {
            // The loop ORs every friendship row, so the order of rows and any extra rows do not
            // matter; only a row from 10001 to 10023 counts.
            friends |= friendship.get("DoctorUserId").getAsString().equals("10001")
                    && friendship.get("FriendUserId").getAsString().equals("10023");
        }
        assertTrue(friends);
        assertNull(TestSupport.find(list, "王磊"));
    }

    @Test
    public void ignoringTheLastRequestLeavesAnEmptyList() {
        final PrivateLetterDocInviteAddAttentionActivity invites = invites();
        final ListView list = (ListView) invites.findViewById(R.id.list);
        for (final String name : new String[] {"王磊", "孙丽"}) {
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return TestSupport.find(list, name) != null;
                }
            });
            View row = (View) TestSupport.find(list, name).getParent().getParent().getParent();
            // btn_clear first asks for a confirmation; toastOf runs the dialog answer and returns
            // the toast it shows.
            row.findViewById(R.id.btn_clear).performClick();
            assertEquals("操作成功", TestSupport.toastOf(new Runnable() {
                @Override
                public void run() {
                    TestSupport.answerDialog("确定忽略这位医生的邀请吗？", "确定");
                }
            }));
        }
        // Drawn again, the list holds no request and says so.
        View screen = invites.getWindow().getDecorView();
        // requestLayout makes the screen lay itself out again, so the empty view's text can be
        // found in the window.
        screen.requestLayout();
        assertNull(TestSupport.find(list, "孙丽"));
        assertNotNull(TestSupport.find(screen, "暂无数据"));
        // The request whose sender is 10031 now holds Status 2 in the server's data.
        assertEquals("2", StubServer.data().find("doctorValidates", "SenderDoctorId", "10031").get("Status").getAsString());
    }

    @Test
    public void contactsListTheFollowedDoctors() {
        PrivateLetterIndexActivity index = index();
        TestSupport.tap(index.findViewById(R.id.radio_btn_contact));
        final View pages = index.findViewById(R.id.viewpager);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both followed doctors must be listed before a row is tapped.
                return TestSupport.find(pages, "李明") != null && TestSupport.find(pages, "赵敏") != null;
            }
        });
        // A contact is written to under his chat id.
        TextView li = TestSupport.find(pages, "李明");
        View contacts = li;
        // The row's ListView is found by walking up from the name's TextView, since the contacts
        // list sits in a page of the view pager with no id used here.
        while (!(contacts instanceof ListView)) {
            contacts = (View) contacts.getParent();
        }
        int position = ((ListView) contacts).getPositionForView(li);
        ((ListView) contacts).performItemClick(li, position, position);
        Intent letter = org.robolectric.Shadows.shadowOf(index).getNextStartedActivity();
        // The letter screen gets the contact's chat id, not his user id.
        assertEquals("d10021", letter.getStringExtra("INTENT_KEY_OPPOSITE_ID"));
    }

    @Test
    public void aGroupLetterWithTwoDoctors() throws Exception {
        XMPPTCPConnection li = GenBChatTestSupport.connect("d10021");
        XMPPTCPConnection zhao = GenBChatTestSupport.connect("d10022");
        final String[] invitedLi = new String[1];
        final String[] invitedZhao = new String[1];
        // The listeners are added before any room exists, so the invitation cannot arrive before
        // there is a listener to keep it.
        MultiUserChat.addInvitationListener(li, invitation(invitedLi));
        MultiUserChat.addInvitationListener(zhao, invitation(invitedZhao));
        try {
            PrivateLetterIndexActivity index = Robolectric.buildActivity(PrivateLetterIndexActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PrivateLetterIndexActivity.class)).setup().get();
            TestSupport.tap(index.findViewById(R.id.radio_btn_contact));
            TestSupport.tap(index.findViewById(R.id.viewpager).findViewById(R.id.btn_create_group));
            CreatePrivateLetterGroupActivity create = TestSupport.nextActivity(index);
            ((EditText) create.findViewById(R.id.edt_group_name)).setText("病例讨论组");
            TestSupport.tap(create.findViewById(R.id.top_right));
            final PrivateLetterInviteDocActivity pick = TestSupport.nextActivity(create);
            final ListView doctors = (ListView) pick.findViewById(R.id.list);
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return TestSupport.find(doctors, "李明") != null && TestSupport.find(doctors, "赵敏") != null;
                }
            });
            for (String name : new String[] {"李明", "赵敏"}) {
                TextView row = TestSupport.find(doctors, name);
                int position = doctors.getPositionForView(row);
                // Each tap toggles a doctor's pick, so each name is tapped once.
                doctors.performItemClick(row, position, position);
            }
            TestSupport.tap(pick.findViewById(R.id.galary_sure));
            final PrivateLetterChatActivity chat = TestSupport.nextActivity(pick);
            // The new room's id is read from the chat screen's static oppositeId and kept, because
            // the rename and the reopened chat later need it.
            final String room = PrivateLetterChatActivity.oppositeId;
            assertEquals("病例讨论组", ((TextView) chat.findViewById(R.id.top_title)).getText().toString());

            // Both doctors are invited: they come in and get the letter written to the group.
            PacketCollector[] got = {joinOnInvitation(li, invitedLi), joinOnInvitation(zhao, invitedZhao)};
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return chat.canSend;
                }
            });
            chat.inputEditText.setText("请看一下这份病历");
            chat.moreButton.performClick();
            // Each collector returns the first group letter with a body, within 10 seconds, or
            // null.
            for (PacketCollector collector : got) {
                Message letter = (Message) collector.nextResult(10000);
                assertNotNull(letter);
                assertEquals("请看一下这份病历", new JSONObject(letter.getBody()).getString("TEXT_CONTENT"));
            }

            // The members screen lists the three of them.
            TestSupport.tapWord(chat.findViewById(R.id.top_right), "群成员");
            final GroupNumberListActivity members = TestSupport.nextActivity(chat);
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The signed-in doctor's name shows that the list has loaded; the loop then
                    // requires all three members.
                    return TestSupport.find(members.listView, "张伟") != null;
                }
            });
            for (String name : new String[] {"张伟", "李明", "赵敏"}) {
                assertNotNull(name, TestSupport.find(members.listView, name));
            }

            // Renamed, the group keeps its new name: the next login of the chat service reads it back.
            ModifyGroupNameActivity rename = Robolectric.buildActivity(ModifyGroupNameActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ModifyGroupNameActivity.class)
                            .putExtra("INTENT_KEY_GROUP_ID", room).putExtra("INTENT_KEY_ORIGINAL_NAME", "病例讨论组")).setup().get();
            ((EditText) rename.findViewById(R.id.edt_group_name)).setText("疑难病例讨论组");
            // The toast comes after the server confirms the rename.
            assertEquals("修改群名称成功", TestSupport.toastOfTap(rename.findViewById(R.id.top_right)));
            GenBChatTestSupport.stopService();
            // A new start of the service logs in again and reads the room names afresh, so the
            // title shown next comes from the server, not from the memory of the earlier run.
            GenBChatTestSupport.startService();
            PrivateLetterChatActivity again = Robolectric.buildActivity(PrivateLetterChatActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PrivateLetterChatActivity.class)
                            .putExtra("INTENT_KEY_CHAT_TYPE", 2).putExtra("INTENT_KEY_OPPOSITE_ID", room)
                            .putExtra("INTENT_KEY_OPPOSITE_NAME", "病例讨论组")).setup().get();
            // The reopened chat is passed the old name in its intent, yet it shows the new one,
            // read back by the service.
            assertEquals("疑难病例讨论组", ((TextView) again.findViewById(R.id.top_title)).getText().toString());
        } finally {
            // The finally block closes both doctors' connections even when an assertion fails,
            // since tearDown closes only peer.
            li.disconnect();
            zhao.disconnect();
        }
    }

    /** Keeps the room that the doctor is invited to. */
    private static InvitationListener invitation(final String[] room) {
        return new InvitationListener() {
            @Override
            public void invitationReceived(XMPPConnection conn, String to, String inviter, String reason, String password, Message message) {
                // The listener runs on Smack's thread; writing into the one-slot array lets the
                // waiting test thread see the room address.
                room[0] = to;
            }
        };
    }

    /** Once the invitation came, the doctor enters the room; returns what the room then sends him. */
    private static PacketCollector joinOnInvitation(XMPPTCPConnection doctor, final String[] invited) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return invited[0] != null;
            }
        });
        MultiUserChat muc = new MultiUserChat(doctor, invited[0]);
        // The room's subject comes as a message without a body: letters have one.
        PacketCollector collector = doctor.createPacketCollector(new AndFilter(new MessageTypeFilter(Message.Type.groupchat),
                new PacketFilter() {
                    @Override
                    public boolean accept(Packet packet) {
                        return ((Message) packet).getBody() != null;
                    }
                }));
        DiscussionHistory history = new DiscussionHistory();
        // A maxchars of 0 asks the room to send no history, so the collector only sees letters
        // sent after the join.
        history.setMaxChars(0);
        // The doctor joins with the local part of his JID as nickname and no password, and the
        // join fails if the room does not answer within 5000 ms.
        muc.join(doctor.getUser().split("@")[0], "", history, 5000);
        return collector;
    }

    /** The private-letter index, started as the doctor circle starts it. */
    private static PrivateLetterIndexActivity index() {
        return Robolectric.buildActivity(PrivateLetterIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PrivateLetterIndexActivity.class)).setup().get();
    }

    /** The follow requests, from the index's 医生邀请 tapped where it is drawn. */
    private static PrivateLetterDocInviteAddAttentionActivity invites() {
        PrivateLetterIndexActivity index = index();
        // tapWord taps the word 医生邀请 where it is drawn inside top_right, not the view as a whole.
        TestSupport.tapWord(index.findViewById(R.id.top_right), "医生邀请");
        return TestSupport.nextActivity(index);
    }
}
