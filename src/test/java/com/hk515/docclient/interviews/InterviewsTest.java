package com.hk515.docclient.interviews;

import static com.hk515.TestSupport.clickToNext;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.TestSupport.waitFor;
import static com.hk515.docclient.set.GenASetSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.docclient.user.UserLoginActivity;
import com.hk515.docclient.workstation.GenAScreens;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** Gen A micro-interviews: from the interviews home (InterviewsActivity, menu04), after gen A's login. */
@RunWith(RobolectricTestRunner.class)
public class InterviewsTest {

    /** The home's list of the tab shown, after gen A's login, once it holds the interview. */
    private static ListView home(ActivityController<InterviewsActivity> home, String title) {
        // The visitor's list first, then the doctor's.
        loaded(home.get());
        signIn(home, R.id.btnTopMore, "zhangwei", "abc123");
        return shown(home.get(), title);
    }

    /** The home's list of the tab shown (全部), loaded, once it holds the interview. */
    static ListView shown(InterviewsActivity home, String title) {
        loaded(home);
        final ViewPager pager = (ViewPager) home.findViewById(R.id.pager);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getChildCount() > 0;
            }
        });
        // The page shown (tab 全部): the one at the pager's scroll position.
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            page = pager.getChildAt(i).getLeft() == pager.getScrollX() ? pager.getChildAt(i) : page;
        }
        final ListView list = (ListView) page.findViewById(R.id.lv);
        row(list, title);
        // Laid out, as the screen shows it (the screen updates a shown row when one is read).
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > list.getHeaderViewsCount();
            }
        });
        return list;
    }

    @Test
    public void doctorAsksInAnotherDoctorsInterview() {
        ActivityController<InterviewsActivity> home = open(InterviewsActivity.class);
        ListView list = home(home, "糖尿病足的早期识别");
        ActivityController<? extends Activity> detail = tapRow(home.get(), list, "糖尿病足的早期识别");
        InterviewsDetailListActivity questions = (InterviewsDetailListActivity) detail.get();
        loaded(questions);

        InterviewsQuestionActivity ask = (InterviewsQuestionActivity) clickToNext(questions, R.id.btnTopMore).get();
        assertEquals("请输入问题内容！", toastOfTap(ask.findViewById(R.id.btn_next)));
        type(ask, R.id.et_content, "术后换药频率有什么建议？");
        assertEquals("提问成功！", toastOfTap(ask.findViewById(R.id.btn_next)));
        assertTrue(ask.isFinishing());
        JsonObject asked = StubServer.data().find("microInterviewQuestions", "Content", "术后换药频率有什么建议？");
        assertEquals("10001", asked.get("UserId").getAsString());
        assertEquals("2", asked.get("MicroInterviewID").getAsString());
        // Back on the interview, its questions not answered yet are loaded again: the new one is there,
        // under the interview's card, which opens the list; no view's name shows.
        detail.pause().stop().restart().start().resume();
        ListView open = (ListView) questions.findViewById(R.id.lv);
        row(open, "术后换药频率有什么建议？");
        View first = GenAScreens.shownRow(open, "术后换药频率有什么建议？");
        assertTrue(GenAScreens.place(TestSupport.find(first, "糖尿病足的早期识别"))[1]
                < GenAScreens.place(TestSupport.find(first, "术后换药频率有什么建议？"))[1]);
        assertNull(TestSupport.find(questions.getWindow().getDecorView(), "rl_detail"));
    }

    /** A long press, 删除: another doctor's interview leaves the doctor's home list, also when loaded again; its host still has it. */
    @Test
    public void doctorDeletesAnotherDoctorsInterviewFromHisHome() {
        ActivityController<InterviewsActivity> home = open(InterviewsActivity.class);
        final ListView list = home(home, "糖尿病足的早期识别");
        int position = position(list, "糖尿病足的早期识别");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        home.get().onContextItemSelected(new RoboMenuItem(0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(list, "糖尿病足的早期识别");
            }
        });
        assertTrue(shows(list, "高血压的长期管理"));

        ListView again = shown(reopened(), "高血压的长期管理");
        assertFalse(shows(again, "糖尿病足的早期识别"));

        // Its host, 李明, signs in on gen A's login: his home list still has it.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(home.get(), UserLoginActivity.class)).setup().get();
        type(login, R.id.et_userNmae, "liming");
        type(login, R.id.et_password, "abc123");
        login.findViewById(R.id.btn_login).performClick();
        waitForFinish(login);
        shown(reopened(), "糖尿病足的早期识别");
    }

    /** The home's search row holds its field and button; 我的微访谈, from the title's menu, hides the row with them. */
    @Test
    public void doctorSearchesHisHomeAndOpensHisOwnInterviews() {
        ActivityController<InterviewsActivity> home = open(InterviewsActivity.class);
        final ListView list = home(home, "高血压的长期管理");
        View page = (View) list.getParent();
        assertNull(TestSupport.find(home.get().getWindow().getDecorView(), "rl_search"));
        View searchRow = page.findViewById(R.id.rl_search);
        ((TextView) searchRow.findViewById(R.id.et_search)).setText("糖尿病");
        TestSupport.tap(TestSupport.find(searchRow, "搜索"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(list, "糖尿病足的早期识别") && !shows(list, "高血压的长期管理");
            }
        });

        TestSupport.tap(home.get().findViewById(R.id.ll_title));
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        MyInterviewsActivity mine = (MyInterviewsActivity) tapToNext(home.get(), TestSupport.find(menu.getContentView(), "我的微访谈"));
        loaded(mine);
        row((ListView) mine.findViewById(R.id.lv), "高血压的长期管理");
        assertNull(TestSupport.find(mine.getWindow().getDecorView(), "rl_search"));
        assertFalse(mine.findViewById(R.id.et_search).isShown());
        assertFalse(mine.findViewById(R.id.btn_search).isShown());
    }

    /** The home as menu04 opens it again. */
    private static InterviewsActivity reopened() {
        return Robolectric.buildActivity(InterviewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InterviewsActivity.class)).setup().get();
    }

    private static void waitForFinish(final Activity screen) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
    }

    private static int position(ListView list, String text) {
        row(list, text);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (TestSupport.find(list.getAdapter().getView(i, null, list), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The host answers a question of his running interview; his answered questions then show under one pair of tabs. */
    @Test
    public void hostAnswersAQuestion() {
        ActivityController<InterviewsActivity> home = open(InterviewsActivity.class);
        ListView list = home(home, "高血压的长期管理");
        ActivityController<? extends Activity> screen = tapRow(home.get(), list, "高血压的长期管理");
        InterviewsingCreateActivity running = (InterviewsingCreateActivity) screen.get();
        final ListView open = (ListView) running.findViewById(R.id.lv);
        InterviewsAnswerActivity answer = (InterviewsAnswerActivity) tapToNext(running,
                row(open, "晨起血压高需要调整服药时间吗？").findViewById(R.id.btn_answer));
        type(answer, R.id.et_content, "可改为睡前服用长效降压药。");
        assertEquals("回答成功！", toastOfTap(answer.findViewById(R.id.btn_next)));
        assertEquals("可改为睡前服用长效降压药。", StubServer.data().find("microInterviewQuestions", "ID", "2")
                .getAsJsonObject("Reply").get("Content").getAsString());
        // Back on the running interview, the answered question has left the questions to answer.
        screen.pause().stop().restart().start().resume();
        loaded(running);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shows(open, "晨起血压高需要调整服药时间吗？");
            }
        });
        // Nothing is left to answer: a long press on the row of tabs picks no question and opens no menu.
        int tabs = open.getHeaderViewsCount();
        assertTrue(open.getOnItemLongClickListener().onItemLongClick(open, open.getChildAt(tabs), tabs, tabs));
        // Its tab 已回答 lists both answered questions under one pair of tabs; each row names the asker
        // before the question, and the host before his answer.
        InterviewsingAnsweredActivity answered = (InterviewsingAnsweredActivity) tapToNext(running,
                TestSupport.find(GenAScreens.shownRow(open, "已回答(2)"), "已回答(2)"));
        loaded(answered);
        ListView done = (ListView) answered.findViewById(R.id.lv);
        String[][] rows = {{"李明", "老年患者的降压目标是多少？", "一般控制在150/90以下，能耐受者可降至140/90。"},
                {"王芳", "晨起血压高需要调整服药时间吗？", "可改为睡前服用长效降压药。"}};
        for (String[] texts : rows) {
            assertNull(TestSupport.find(row(done, texts[2]), "已回答"));
            View row = GenAScreens.shownRow(done, texts[2]);
            assertTrue(GenAScreens.place(TestSupport.find(row, texts[0]))[1] < GenAScreens.place(TestSupport.find(row, texts[1]))[1]);
            assertTrue(GenAScreens.place(TestSupport.find(row, "张伟"))[1] < GenAScreens.place(TestSupport.find(row, texts[2]))[1]);
        }
    }

    /** The stand-in's rule: no questions once an interview is over (as its question screen is started from it). */
    @Test
    public void askingInAnEndedInterviewIsRefused() {
        ActivityController<InterviewsActivity> home = open(InterviewsActivity.class);
        loaded(home.get());
        signIn(home, R.id.btnTopMore, "zhangwei", "abc123");
        InterviewsQuestionActivity ask = Robolectric.buildActivity(InterviewsQuestionActivity.class,
                new Intent(home.get(), InterviewsQuestionActivity.class).putExtra("MicroInterviewID", 3)).setup().get();
        type(ask, R.id.et_content, "还能补充提问吗？");
        assertEquals("该微访谈已结束，不能再提问！", toastOfTap(ask.findViewById(R.id.btn_next)));
        assertEquals(null, StubServer.data().find("microInterviewQuestions", "Content", "还能补充提问吗？"));
    }
}
