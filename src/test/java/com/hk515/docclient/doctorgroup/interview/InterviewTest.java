/*
 * Exercises Generation B's micro-interview screens under Robolectric against the stub server:
 * asking from the list, the host's reply, paging a long question list, recreation, refused
 * questions, the date picker's result, starting an interview, and the list's refresh and menu.
 * setUp starts the server, resets two static flags of the detail and list activities and logs in
 * before each test. Tests build activities straight from intents carrying the interview-id extras,
 * or reach them through the list. They then poll with waitFor until the loaded fields or rows
 * appear, and check toasts, result intents or the stub server's stored records.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.concurrent.Callable;

import static com.hk515.TestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Generation B's micro-interviews: a visitor asks in a running one from the list, the host answers a
 * question and pages through a long list of them, the checks on an empty question and on asking in one that has ended, a doctor
 * starting one while others are listed, and the list's title bar: 刷新 and its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class InterviewTest {

    @Before
    public void setUp() {
        // The server has to be running before the login, which talks to it.
        TestSupport.startServer();
        // Static fields outlive each activity, so they are reset here to stop one test's value
        // from steering the next.
        InterviewDetailActivity.shouldRefreshMyQuestion = false;
        InterviewListActivity.loginStateChanged = false;
        TestSupport.loginToMain(1);
    }

    @Test
    public void visitorAsksInARunningInterview() {
        InterviewListActivity interviews = openList();
        tapRow((ListView) interviews.findViewById(R.id.list), "高血压患者的长期用药");
        final InterviewDetailActivity detail = TestSupport.nextActivity(interviews);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The running interview shows two fragments. The first holds the one answered
                // question, read right after.
                return detail.fragments.size() == 2 && detail.fragments.get(0).questions.size() == 1;
            }
        });
        assertEquals("一般控制在150/90以下，能耐受可降到140/90。", detail.fragments.get(0).questions.get(0).getAnswerContent());

        detail.findViewById(R.id.ll_i_want_question).performClick();
        InterviewsQuestionActivity ask = TestSupport.nextActivity(detail);
        ((EditText) ask.findViewById(R.id.et_content)).setText("老年患者首选哪类降压药？");
        // toastOfTap taps the send button and returns the toast's text.
        assertEquals("提问成功", TestSupport.toastOfTap(ask.findViewById(R.id.top_right)));
        JsonObject question = StubServer.data().find("interviewQuestions", "Content", "老年患者首选哪类降压药？");
        assertNotNull(question);
        // The stored question's asker must be the logged-in doctor, which shows that the app sent
        // the current user.
        assertEquals("10001", question.get("QuestionerUserId").getAsString());
    }

    @Test
    public void hostAnswersAQuestion() {
        // Interview 902 opened with the is-my-interview extra set to true gives the host's view,
        // whose rows carry a reply button.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterviewDetailActivity.class)
                .putExtra("INTENT_KEY_INTERVIEW_ID", "902").putExtra("INTENT_KEY_IS_MY_INTERVIEW", true);
        final InterviewDetailActivity detail = Robolectric.buildActivity(InterviewDetailActivity.class, intent).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait includes the reply button, because the row may be listed before its
                // button is drawn.
                return detail.fragments.size() == 1 && detail.fragments.get(0).questions.size() == 1
                        && TestSupport.find(detail.fragments.get(0).listView, "回复") != null;
            }
        });
        TestSupport.find(detail.fragments.get(0).listView, "回复").performClick();
        // The reply form is the content of the popup the detail keeps, and is filled there rather
        // than in a new activity.
        View popup = detail.replyPopup.getContentView();
        ((EditText) popup.findViewById(R.id.edt)).setText("一般至少12个月");
        assertEquals("回复成功", TestSupport.toastOfTap(popup.findViewById(R.id.btn_send)));
        assertEquals("一般至少12个月",
                StubServer.data().find("interviewQuestions", "QuestionId", "9102").get("ReplyContent").getAsString());
    }

    @Test
    public void aLongQuestionListOffersItsNextPage() {
        // 25 more questions beside the one the host's interview has: more than one page of 20.
        for (int i = 10; i < 35; i++) {
            // Each copy starts from question 9102, so it belongs to the same interview. deepCopy
            // leaves the stored original unchanged.
            JsonObject question = StubServer.data().find("interviewQuestions", "QuestionId", "9102").deepCopy();
            // The loop runs i from 10 to 34, giving ids 9210 to 9234 and distinct question times,
            // 25 in all.
            question.addProperty("QuestionId", "92" + i);
            question.addProperty("QuestionTime", "2026-12-14 10:" + i + ":00");
            StubServer.data().insert("interviewQuestions", question);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterviewDetailActivity.class)
                .putExtra("INTENT_KEY_INTERVIEW_ID", "902").putExtra("INTENT_KEY_IS_MY_INTERVIEW", true);
        final InterviewDetailActivity detail = Robolectric.buildActivity(InterviewDetailActivity.class, intent).setup().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.fragments.size() == 1 && detail.fragments.get(0).questions.size() > 0;
            }
        });
        // Scrolled to its last question, the list offers the next page.
        final ListView list = detail.fragments.get(0).listView;
        // Selecting near the last row scrolls the list to its end, where the row offering the next
        // page appears.
        list.setSelection(list.getCount() - 2);
        waitForRow(list, "加载更多");
        TestSupport.tap(TestSupport.find(list, "加载更多"));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // 26 is the original question plus the 25 copies, so the next page was fetched and
                // appended.
                return detail.fragments.get(0).questions.size() == 26;
            }
        });
    }

    @Test
    public void aRecreatedDetailListsItsQuestionsAgain() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterviewDetailActivity.class)
                .putExtra("INTENT_KEY_INTERVIEW_ID", "902").putExtra("INTENT_KEY_IS_MY_INTERVIEW", true);
        ActivityController<InterviewDetailActivity> controller = Robolectric.buildActivity(InterviewDetailActivity.class, intent).setup();
        final InterviewDetailActivity detail = controller.get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.fragments.size() == 1 && detail.fragments.get(0).questions.size() == 1;
            }
        });
        // Turned, the screen is made again with the list the system kept.
        final InterviewDetailActivity again = controller.recreate().get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestSupport.find(again.getWindow().getDecorView(), "支架术后双抗要吃多久？") != null;
            }
        });
    }

    @Test
    public void emptyQuestionsAndEndedInterviewsAreRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterviewsQuestionActivity.class)
                .putExtra("INTENT_KEY_INTERVIEW_ID", "903");
        // Interview 903 has ended, per the second toast. The empty check comes first, before
        // anything is sent.
        InterviewsQuestionActivity ask = Robolectric.buildActivity(InterviewsQuestionActivity.class, intent).setup().get();
        assertEquals("请输入您的问题", TestSupport.toastOfTap(ask.findViewById(R.id.top_right)));
        ((EditText) ask.findViewById(R.id.et_content)).setText("还能提问吗？");
        assertEquals("微访谈已结束，不能再提问", TestSupport.toastOfTap(ask.findViewById(R.id.top_right)));
    }

    @Test
    public void monthCalendarPicksADayOfNextMonth() {
        // Started as the time row of a new interview asks for a day (request 103, times already set).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterviewsSelectDateActivity.class)
                .putExtra("INTENT_KEY_START_TIME_PICK", "9:00").putExtra("INTENT_KEY_END_TIME_PICK", "10:30");
        // The start and end times come as extras, and the end time is handed back unchanged in the
        // result.
        InterviewsSelectDateActivity picker = Robolectric.buildActivity(InterviewsSelectDateActivity.class, intent).setup().get();
        View root = picker.getWindow().getDecorView();
        Calendar next = Calendar.getInstance();
        // Calendar.add carries the year over, so from December this becomes January of the next
        // year.
        next.add(Calendar.MONTH, 1);
        // the header: previous year, previous month, year, month, next month, next year
        View header = (View) TestSupport.find(root, String.valueOf(Calendar.getInstance().get(Calendar.YEAR))).getParent();
        TestSupport.tap(((android.view.ViewGroup) header).getChildAt(4));
        // After the month changes, the first view showing 15 is taken as that day of the next
        // month.
        TestSupport.tap(TestSupport.find(root, "15"));
        // MONTH is zero-based, so January (0) prints as 01, and %02d pads one-digit months.
        String date = String.format("%d-%02d-15", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1);
        assertNotNull(TestSupport.find(root, "进行日期：" + date + "   "));

        TestSupport.tap(picker.findViewById(R.id.top_more));
        // Confirming returns result code 104, with the chosen date and the passed end time as
        // extras.
        assertEquals(104, shadowOf(picker).getResultCode());
        assertEquals(date, shadowOf(picker).getResultIntent().getStringExtra("INTENT_KEY_TIME_DATE"));
        assertEquals("10:30", shadowOf(picker).getResultIntent().getStringExtra("INTENT_KEY_TIME_END"));
    }

    @Test
    public void doctorStartsAnInterviewBesideOthers() {
        InterviewListActivity interviews = openList();
        final ListView list = (ListView) interviews.findViewById(R.id.list);
        waitForRow(list, "高血压患者的长期用药");
        View start = interviews.findViewById(R.id.btn_start_interview);
        // isShown checks that the button and all its ancestors are visible, not only that it
        // exists.
        assertTrue(start.isShown());
        TestSupport.tap(start);
        assertEquals(CreateInterviewActivity.class.getName(),
                shadowOf(interviews).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void refreshShowsTheInterviewsAsTheyAre() {
        InterviewListActivity interviews = openList();
        final ListView list = (ListView) interviews.findViewById(R.id.list);
        waitForRow(list, "糖尿病足的早期识别");
        // Its host renames it meanwhile: 刷新 shows the new name.
        StubServer.data().find("microInterviews", "MicroInterviewId", "903").addProperty("Title", "糖尿病足的早期筛查");
        // tapWord taps the title-bar view at the drawn word, which is why native graphics are on
        // for this test.
        TestSupport.tapWord(interviews.findViewById(R.id.top_right), "刷新");
        waitForRow(list, "糖尿病足的早期筛查");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuButtonShowsTheMenuPictureAndOpensTheMenu() {
        InterviewListActivity interviews = openList();
        TestSupport.tapPicture(interviews.findViewById(R.id.top_right2), R.drawable.selector_top_menu);
        // waitForDialog returns the option's TextView. Its parent is the dialog's ListView, whose
        // row is tapped next.
        TextView search = TestSupport.waitForDialog("搜索微访谈");
        tapRow((ListView) search.getParent(), "搜索微访谈");
        assertEquals(InterviewSearchActivity.class.getName(),
                shadowOf(interviews).getNextStartedActivity().getComponent().getClassName());
    }

    /** The interview list, started as the doctor circle starts it. */
    private static InterviewListActivity openList() {
        // The list is built from a plain intent with no extras, and setup takes it through create,
        // start and resume.
        return Robolectric.buildActivity(InterviewListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InterviewListActivity.class)).setup().get();
    }

    private static void waitForRow(final ListView list, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // find searches the list's current child views, so only rows that have been laid
                // out can match.
                return TestSupport.find(list, text) != null;
            }
        });
    }
}
