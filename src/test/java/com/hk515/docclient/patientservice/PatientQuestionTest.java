/*
 * Drives generation A's patient-question screens under Robolectric against StubServer. Every test
 * here signs in as zhangwei and reaches a patient's talk or page through the questions list. The
 * one exception builds QuestionDocDetailActivity directly from intent extras. The tests share
 * state through StubServer.data(): earlierMessages seeds rows, and the asserts read back what the
 * screens wrote, such as a reply's PatientUserId or a talk's HiddenByDoctor flag. Tests that stop
 * the server restart it in a finally block, so a wait that fails cannot leave it down for the
 * tests that follow.
 */
package com.hk515.docclient.patientservice;

import static com.hk515.docclient.workstation.GenAScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.common.MyListView;
import com.hk515.common.MyListViewOfChat;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.UserAct;
import com.hk515.docclient.workstation.SixinAct;
import com.hk515.server.StubServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Generation A's patient questions: the questions, a talk, the doctor's reply, over DoctorQuestionService. */
@RunWith(RobolectricTestRunner.class)
public class PatientQuestionTest {

    @Test
    public void doctorAnswersAPatient() {
        signIn("zhangwei", "abc123");
        SixinAct letters = open(SixinAct.class);
        // menu03 on the letters screen leads into the questions list, and nextActivity takes the
        // activity that tap started, so the tap must come first.
        letters.findViewById(R.id.menu03).performClick();
        PatientServiceMessageActivity questions = TestSupport.nextActivity(letters);
        ListView list = (ListView) questions.findViewById(R.id.lv);
        // 王芳's row, found by her latest question, still shows the pao_question marker; the reload
        // at the end of the test expects it GONE after the reply.
        View fang = rowView(list, row(list, "好的，晚上血压150/95，要加药吗？"));
        assertEquals(View.VISIBLE, fang.findViewById(R.id.pao_question).getVisibility());
        // Only checks that 李强's row is present as well; the result is not used.
        row(list, "李强");

        PatientServiceQuestionDetailActivity talk = tapRow(questions, list, "王芳");
        ListView entries = (ListView) talk.findViewById(R.id.lv);
        // An earlier doctor entry is awaited first, so the talk has loaded before the empty send
        // is tried.
        row(entries, "先量一周早晚血压记录下来，复诊时带来。");
        // Send with nothing typed must only raise the toast; the real reply is typed afterwards.
        assertEquals("回复内容不能为空！", TestSupport.toastOfTap(talk.findViewById(R.id.btn_send)));
        type(talk, R.id.et_input, "加用氢氯噻嗪12.5mg，每日一次。");
        talk.findViewById(R.id.btn_send).performClick();
        row(entries, "加用氢氯噻嗪12.5mg，每日一次。");
        // The doctor's answers stand on the other side: the text at the end, his photo after it.
        View answer = shownRow(entries, "加用氢氯噻嗪12.5mg，每日一次。");
        View question = shownRow(entries, "好的，晚上血压150/95，要加药吗？");
        // place(...)[0] is compared as a horizontal position. In the reply, the photo lies right
        // of the text. The reply's text starts right of the question's text. In the patient's
        // question, the photo lies left of its text.
        assertTrue(place(answer.findViewById(R.id.img_doc))[0] > place(answer.findViewById(R.id.txt_content))[0]);
        assertTrue(place(answer.findViewById(R.id.txt_content))[0] > place(question.findViewById(R.id.txt_content))[0]);
        assertTrue(place(question.findViewById(R.id.img_doc))[0] < place(question.findViewById(R.id.txt_content))[0]);
        // The reply is found among the patientQuestions rows by its content; its PatientUserId
        // must be 20001, the id earlierMessages also gives 王芳, so the reply was filed under her.
        List<JsonObject> replies = StubServer.data().where("patientQuestions", "Content", "加用氢氯噻嗪12.5mg，每日一次。");
        assertEquals("20001", replies.get(0).get("PatientUserId").getAsString());

        // The list, loaded again, shows the reply last and nothing unread from her.
        PatientServiceMessageActivity again = open(PatientServiceMessageActivity.class);
        ListView newList = (ListView) again.findViewById(R.id.lv);
        // The reloaded list's row is reached through the reply text, and that same row must no
        // longer show the unread marker.
        View row = rowView(newList, row(newList, "加用氢氯噻嗪12.5mg，每日一次。"));
        assertEquals(View.GONE, row.findViewById(R.id.pao_question).getVisibility());
    }

    /** 图片, tapped in touch mode (no view takes the focus by itself) as soon as a question opens, opens the picture choices. */
    @Test
    public void picturesOpenRightAfterAQuestionOpens() {
        signIn("zhangwei", "abc123");
        PatientServiceMessageActivity questions = open(PatientServiceMessageActivity.class);
        // Touch mode is switched on before tapRow opens the talk, so the screen starts in it, as
        // the tap on 图片 requires.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        PatientServiceQuestionDetailActivity talk = tapRow(questions, (ListView) questions.findViewById(R.id.lv), "王芳");
        tapFocused(talk, TestSupport.find(talk.findViewById(R.id.question_sent), "图片"));
        // The popup is taken as the application's latest popup window; finding 拍照 in its content
        // view confirms it is the picture choices and not another popup.
        PopupWindow pictures = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pictures.isShowing());
        assertNotNull(TestSupport.find(pictures.getContentView(), "拍照"));
    }

    /** The patient's page, from her photo on the questions' list, tells where she is from. */
    @Test
    public void doctorSeesWhereAPatientIsFrom() {
        signIn("zhangwei", "abc123");
        PatientServiceMessageActivity questions = open(PatientServiceMessageActivity.class);
        ListView list = (ListView) questions.findViewById(R.id.lv);
        // The tap goes to the photo (img_doc) on 王芳's row, not to the row itself, and that is what
        // starts UserAct.
        rowView(list, row(list, "王芳")).findViewById(R.id.img_doc).performClick();
        final UserAct patient = TestSupport.nextActivity(questions);
        // A non-empty user_name is taken as the sign the patient page has loaded before
        // user_contentlast is read.
        TestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) patient.findViewById(R.id.user_name)).getText().length() > 0;
            }
        });
        assertEquals("来自广东深圳", ((TextView) patient.findViewById(R.id.user_contentlast)).getText().toString());
    }

    /** The doctor clears a talk from his view: the questions' list, loaded again, no longer has the patient. */
    @Test
    public void doctorClearsATalk() {
        signIn("zhangwei", "abc123");
        PatientServiceMessageActivity questions = open(PatientServiceMessageActivity.class);
        PatientServiceQuestionDetailActivity talk = tapRow(questions, (ListView) questions.findViewById(R.id.lv), "李强");
        final ListView entries = (ListView) talk.findViewById(R.id.lv);
        // 李强's question is awaited before btnTopMore is tapped, so the clear acts on a loaded
        // talk.
        row(entries, "心电图报告出来了，ST段有点压低，要紧吗？");
        talk.findViewById(R.id.btnTopMore).performClick();
        // The wait ends when the talk's adapter holds exactly 2 entries; only after that is the
        // server row read.
        TestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return entries.getAdapter().getCount() == 2;
            }
        });
        // The cleared question, QuestionId 4, is still in the data, marked HiddenByDoctor, and the
        // flag is read as the string "true".
        assertEquals("true", StubServer.data().find("patientQuestions", "QuestionId", "4").get("HiddenByDoctor").getAsString());

        PatientServiceMessageActivity again = open(PatientServiceMessageActivity.class);
        ListView list = (ListView) again.findViewById(R.id.lv);
        // 王芳's row is awaited so the reloaded list has its data; then every adapter position is
        // checked to lack 李强.
        row(list, "王芳");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            assertEquals(null, TestSupport.find(rowView(list, i), "李强"));
        }
    }

    /** A talk that gets no answer from the server asks for no update and leaves sending, pictures and typing open. */
    @Test
    public void aTalkThatCannotLoadLeavesTheInputOpen() throws Exception {
        signIn("zhangwei", "abc123");
        PatientServiceMessageActivity questions = open(PatientServiceMessageActivity.class);
        ListView list = (ListView) questions.findViewById(R.id.lv);
        row(list, "王芳");
        // With the server stopped, the talk gets no answer to its load; finally restarts the
        // server even when the wait fails.
        StubServer.stop();
        final PatientServiceQuestionDetailActivity talk;
        try {
            talk = tapRow(questions, list, "王芳");
            TestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // ll_progress going GONE marks that the failed load has ended.
                    return talk.findViewById(R.id.ll_progress).getVisibility() == View.GONE;
                }
            });
        } finally {
            StubServer.start();
        }
        // Every dialog Robolectric recorded as shown is checked, and none may be showing with the
        // 立即更新 text.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && TestSupport.find(dialog.getWindow().getDecorView(), "立即更新") != null);
        }
        assertTrue(talk.findViewById(R.id.btn_send).isEnabled());
        assertTrue(talk.findViewById(R.id.btn_find).isEnabled());
        assertTrue(talk.findViewById(R.id.et_input).isEnabled());
    }

    /** A pull for earlier messages that gets no answer asks for the same page again at the next pull. */
    @Test
    public void aFailedPullIsAskedAgain() throws Exception {
        signIn("zhangwei", "abc123");
        // The twenty seeded questions give 王芳's talk a full first page, so the 查看更多 footer is
        // visible, as pullFails asserts before it pulls.
        earlierMessages();
        PatientServiceMessageActivity questions = open(PatientServiceMessageActivity.class);
        PatientServiceQuestionDetailActivity talk = tapRow(questions, (ListView) questions.findViewById(R.id.lv), "王芳");
        MyListViewOfChat entries = (MyListViewOfChat) talk.findViewById(R.id.lv);
        // The talk's latest question is awaited so the first page is in before the failing pull.
        row(entries, "好的，晚上血压150/95，要加药吗？");
        pullFails(talk, entries);
        // With the server back, a second onRefresh must reach 第1条, the earliest seeded question.
        talk.onRefresh();
        row(entries, "第1条");
    }

    /** The same on another doctor's answers to a patient. */
    @Test
    public void aFailedPullOnADoctorsAnswersIsAskedAgain() throws Exception {
        signIn("zhangwei", "abc123");
        earlierMessages();
        // The intent carries UserID 20001 and DoctorUserID 10001, the same ids earlierMessages
        // seeds as PatientUserId and DoctorUserId, so the seeded page belongs to this view.
        QuestionDocDetailActivity answers = Robolectric.buildActivity(QuestionDocDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionDocDetailActivity.class)
                        .putExtra("UserID", 20001).putExtra("DoctorUserID", 10001).putExtra("PatientUserName", "王芳"))
                .setup().get();
        MyListViewOfChat entries = (MyListViewOfChat) answers.findViewById(R.id.lv);
        row(entries, "好的，晚上血压150/95，要加药吗？");
        pullFails(answers, entries);
        answers.onRefresh();
        row(entries, "第1条");
    }

    /** Twenty questions of 王芳 before her others: her talk has two pages. */
    private static void earlierMessages() {
        // i runs from 1 to 20, giving QuestionIds 101 to 120 and contents 第1条 to 第20条. The
        // CreateTime minute follows i: for example, i = 3 gives 08:03:00, so ordering by time
        // matches ordering by i.
        for (int i = 1; i <= 20; i++) {
            JsonObject question = new JsonObject();
            question.addProperty("QuestionId", String.valueOf(100 + i));
            question.addProperty("PatientUserId", "20001");
            question.addProperty("DoctorUserId", "10001");
            question.addProperty("IsQuestion", true);
            question.addProperty("SenderId", "20001");
            question.addProperty("ReceiverId", "10001");
            question.addProperty("Qtype", 0);
            question.addProperty("Content", "第" + i + "条");
            question.addProperty("MinPic", "");
            question.addProperty("MaxPic", "");
            question.addProperty("CreateTime", String.format("2024-05-01 08:%02d:00", i));
            question.addProperty("IsRead", true);
            question.addProperty("HiddenByDoctor", false);
            StubServer.data().insert("patientQuestions", question);
        }
    }

    /** Pulls for earlier messages while the server is down, until the pull ends. */
    private static void pullFails(MyListView.IXListViewListener screen, final MyListViewOfChat entries) throws Exception {
        // The footer's "查看更多" shows after a full page and goes at a pull that brings nothing.
        assertEquals(View.VISIBLE, entries.mFooterView.getChildAt(0).getVisibility());
        // The server is stopped only after the footer check, so the pull is the one request that
        // fails; finally restarts it even when the wait times out.
        StubServer.stop();
        try {
            // screen is the activity itself, taken as its IXListViewListener, so calling onRefresh
            // here replaces the pull gesture.
            screen.onRefresh();
            TestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // The footer's first child going GONE is the sign that the failed pull has
                    // finished.
                    return entries.mFooterView.getChildAt(0).getVisibility() == View.GONE;
                }
            });
        } finally {
            StubServer.start();
        }
    }
}
