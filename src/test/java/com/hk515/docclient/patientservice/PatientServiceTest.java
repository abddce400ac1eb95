/*
 * Drives generation B's patient service screens under Robolectric, with chat messages sent over
 * XMPP. setUp resets GenBChatTestSupport, logs in and then starts the chat service; tearDown stops
 * the service and disconnects any patient connection a test opened. The main test follows one
 * path: a chat message from p20001 reaches the session list of PatientServiceIndexActivity.
 * Tapping that session opens PatientServiceChatActivity, whose text answer comes back to the
 * patient's packet collector; then come a picture, the dossier and the blacklist. The other tests
 * open the chat or the index directly from an intent and check one behaviour each.
 */
package com.hk515.docclient.patientservice;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.privateletter.GenBChatTestSupport;
import com.hk515.xmpp.XmppConstants;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Generation B's patient service: a patient's message on the messages page, the doctor's answer
 * through the chat server, the patient's medical record and keeping him out; no answer to a patient
 * who is not the doctor's.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientServiceTest {
    /**
     * Set only by the test that connects a patient; tearDown disconnects it only when it is
     * non-null.
     */
    private XMPPTCPConnection patient;

    @Before
    public void setUp() {
        GenBChatTestSupport.reset();
        // loginToMain(1) runs before startService, so the chat service starts for a logged-in
        // doctor.
        TestSupport.loginToMain(1);
        GenBChatTestSupport.startService();
    }

    @After
    public void tearDown() throws Exception {
        GenBChatTestSupport.stopService();
        if (patient != null) {
            patient.disconnect();
        }
    }

    @Test
    public void doctorAnswersHisPatientAndKeepsHimOut() throws Exception {
        patient = GenBChatTestSupport.connect("p20001");
        // The collector is created before anything is sent, so the doctor's later answer is not
        // missed; it keeps only chat-type messages.
        PacketCollector received = patient.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        final PatientServiceIndexActivity index = Robolectric.buildActivity(PatientServiceIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PatientServiceIndexActivity.class)).setup().get();
        // The session list sits inside the viewpager and is looked up from there.
        final ListView sessions = (ListView) index.findViewById(R.id.viewpager).findViewById(R.id.list);

        // 王芳 asks: the question reaches the messages page.
        JSONObject body = new JSONObject();
        // The question travels as a JSON string in the message body, keyed by the XmppConstants
        // names.
        body.put(XmppConstants.KEY_FROM_USER_ID, "p20001");
        body.put(XmppConstants.KEY_FROM_USER_NAME, "王芳");
        body.put(XmppConstants.KEY_FROM_USER_TYPE, 1);
        body.put(XmppConstants.KEY_CHAT_TYPE, 1);
        body.put(XmppConstants.KEY_MODULE_TYPE, 1);
        body.put(XmppConstants.KEY_CONTENT_TYPE, 1);
        body.put(XmppConstants.KEY_TEXT_CONTENT, "张医生，这两天血压还是偏高");
        body.put(XmppConstants.KEY_TIMESTAMP, "2026-12-16 08:00:00");
        Message question = new Message("d10001@localhost", Message.Type.chat);
        question.setBody(body.toString());
        patient.sendPacket(question);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.find(sessions, "张医生，这两天血压还是偏高") != null;
            }
        });

        // The doctor opens it and answers; she gets the answer.
        sessions.performItemClick(sessions.getChildAt(0), 0, 0);
        // The chat is the activity started by the tap on the first session.
        final PatientServiceChatActivity chat = TestSupport.nextActivity(index);
        // Typing waits for canSend and for the one received question to be in messages, so the
        // answer goes out from a ready chat.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.canSend && chat.messages.size() == 1;
            }
        });
        chat.inputEditText.setText("先把氨氯地平加到10mg");
        chat.btnSendMore.performClick();
        // Waits up to 10000 ms for the answer; a null result means it never arrived.
        Message answer = (Message) received.nextResult(10000);
        assertNotNull(answer);
        JSONObject answerBody = new JSONObject(answer.getBody());
        assertEquals("先把氨氯地平加到10mg", answerBody.getString("TEXT_CONTENT"));
        assertEquals(1, answerBody.getInt("MODULE_TYPE"));

        // A picture follows. The answer drawn again in the picture's row, as the list reuses rows,
        // opens no picture when tapped.
        chat.sendImageMessage(BitmapFactory.decodeStream(TestSupport.photo()));
        // Three entries are expected after the picture: the question, the text answer and the
        // picture.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.adapter.getCount() == 3;
            }
        });
        // The picture's row is built first and passed as convertView for position 1, so the text
        // answer is bound into that reused row. Its rl_question tap must then start no activity.
        View pictureRow = chat.adapter.getView(2, null, chat.listView);
        chat.adapter.getView(1, pictureRow, chat.listView).findViewById(R.id.rl_question).performClick();
        assertNull(shadowOf(chat).getNextStartedActivity());

        // Her medical record, then she is kept out; a second try gets the server's refusal.
        TestSupport.tapWord(chat.findViewById(R.id.top_right), "TA的病历");
        // The dossier is the activity started by the TA的病历 tap.
        final PatientServiceDossierActivity dossier = TestSupport.nextActivity(chat);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Two visit records are expected, and the first carries the doctor advice checked
                // next.
                return dossier.visitRecords.size() == 2;
            }
        });
        assertEquals("氨氯地平加量到10mg，一周后复查", dossier.visitRecords.get(0).getDoctorAdvice());
        TestSupport.tapWord(dossier.findViewById(R.id.top_right), "加入黑名单");
        // The toast checked is the one raised while the confirm dialog is answered with 确定.
        assertEquals("已加入黑名单", TestSupport.toastOf(new Runnable() {
            @Override
            public void run() {
                TestSupport.answerDialog("确定将该患者加入黑名单吗？", "确定");
            }
        }));
        // A second add, called directly, must bring the server's 该患者已在黑名单中 toast.
        dossier.addToBlacklist();
        TestSupport.waitForToast("该患者已在黑名单中");
    }

    @Test
    public void noAnswerToAPatientWhoIsNotTheDoctors() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientServiceChatActivity.class)
                .putExtra("INTENT_KEY_CHAT_WITH_USER_ID", "p20003").putExtra("INTENT_KEY_CHAT_WITH_USER_NAME", "陈静");
        final PatientServiceChatActivity chat = Robolectric.buildActivity(PatientServiceChatActivity.class, intent).setup().get();
        // settle(500) lets start-up answers arrive before the send is tried.
        TestSupport.settle(500);
        chat.inputEditText.setText("您好");
        assertEquals("该患者还不是您的患者，暂时无法回复", TestSupport.toastOfTap(chat.btnSendMore));
        // The refused reply must leave messages empty.
        assertEquals(0, chat.messages.size());
    }

    @Test
    public void plusButtonReadsPlusUntilTextIsTyped() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientServiceChatActivity.class)
                .putExtra("INTENT_KEY_CHAT_WITH_USER_ID", "p20001").putExtra("INTENT_KEY_CHAT_WITH_USER_NAME", "王芳");
        PatientServiceChatActivity chat = Robolectric.buildActivity(PatientServiceChatActivity.class, intent).setup().get();
        // btnSendMore reads + while the input is empty and 发送 once text is typed; clearing the
        // text turns it back to +, and tapping + must then show tabLayout.
        assertEquals("+", chat.btnSendMore.getText().toString());
        chat.inputEditText.setText("您好");
        assertEquals("发送", chat.btnSendMore.getText().toString());
        chat.inputEditText.setText("");
        assertEquals("+", chat.btnSendMore.getText().toString());
        TestSupport.tap(chat.btnSendMore);
        assertTrue(chat.tabLayout.isShown());
    }

    @Test
    public void aCancelledVoiceLeavesPressToSpeakWorking() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientServiceChatActivity.class)
                .putExtra("INTENT_KEY_CHAT_WITH_USER_ID", "p20001").putExtra("INTENT_KEY_CHAT_WITH_USER_NAME", "王芳");
        final PatientServiceChatActivity chat = Robolectric.buildActivity(PatientServiceChatActivity.class, intent).setup().get();
        // Press-to-speak is tried only once canSend holds.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return chat.canSend;
            }
        });
        // btnVoiceToggle switches the input to press-to-speak before the voice is held.
        TestSupport.tap(chat.btnVoiceToggle);
        // Held, slid up and let go: nothing is sent.
        assertEquals("发送已取消", GenBChatTestSupport.cancelVoice(chat.btnPressToSpeak));
        // Held again, it records again.
        GenBChatTestSupport.touch(chat.btnPressToSpeak, MotionEvent.ACTION_DOWN, 50);
        // A second press must show 松开 结束 again, so the cancelled voice did not leave the button
        // stuck.
        assertEquals("松开 结束", chat.btnPressToSpeak.getText().toString());
    }

    @Test
    public void rightButtonReadsAndOpensNewPatientRequests() {
        PatientServiceIndexActivity index = Robolectric.buildActivity(PatientServiceIndexActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PatientServiceIndexActivity.class)).setup().get();
        // top_right on the index must be shown and read 新的患者请求, and the screen it starts must
        // carry the same title.
        Button right = (Button) index.findViewById(R.id.top_right);
        assertTrue(right.isShown());
        assertEquals("新的患者请求", right.getText().toString());
        TestSupport.tap(right);
        TextView title = (TextView) TestSupport.nextActivity(index).findViewById(R.id.top_title);
        assertEquals("新的患者请求", title.getText().toString());
    }
}
