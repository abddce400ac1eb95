/*
 * Drives the discover tab under Robolectric against the stub server: each test logs in to the main
 * screen, taps through to a list, waits for data loaded off the main thread, and then checks both
 * the screens and the rows the stub server stored. The news test follows one path from the tab's
 * home list into the news list, its search screen and a news detail with comments, then returns to
 * a refreshed list. The questionnaire test opens an unread questionnaire and checks its read mark
 * on the server, in the unread count and after a reload. Order matters: the comment count of 2
 * relies on the reply posted just before.
 */
package com.hk515.discover;

import static com.hk515.TestSupport.nextActivity;
import static com.hk515.discover.DiscoverScreens.waitForSize;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;
import com.hk515.utils.AppConfig;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The discover tab: home list, news list and search, detail with comments, questionnaires. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

    @Test
    public void newsAreListedSearchedReadAndCommented() {
        MainActivity main = TestSupport.loginToMain(2).get();
        // The fragment is looked up by its tag "tab2", so it must already be attached when login
        // returns.
        final DiscoverIndexFragment tab = (DiscoverIndexFragment) main.getSupportFragmentManager().findFragmentByTag("tab2");
        // News and cases of the doctor's department (and of all departments), newest first.
        waitForSize(tab.discoverList, 3);
        assertEquals("高血压防治指南（2024版）解读", tab.discoverList.get(0).getTitle());
        assertEquals(2, tab.discoverList.get(1).getPridedType());

        main.findViewById(R.id.btn_fun_information).performClick();
        final InformationActivity news = nextActivity(main);
        waitForSize(news.discoverList, 2);

        // Search from the list's header: a hit, then a keyword that finds nothing.
        news.listView.getChildAt(0).performClick();
        // Child 0 of the news list is its search header, so clicking it opens the search screen.
        DiscoverSearchActivity search = nextActivity(news);
        final ListView results = (ListView) search.findViewById(R.id.list);
        ((TextView) search.findViewById(R.id.edit_input)).setText("指南");
        search.findViewById(R.id.btn_ok).performClick();
        // waitForRows subtracts the header views, so 1 here means one hit below the header.
        waitForRows(results, 1);
        ((TextView) search.findViewById(R.id.edit_input)).setText("骨科");
        search.findViewById(R.id.btn_ok).performClick();
        // Zero rows is the empty-result case, which shows the message view checked next.
        waitForRows(results, 0);
        TextView message = (TextView) search.findViewById(R.id.text_message);
        assertTrue(message.isShown());
        assertEquals("暂无搜索结果\n换个关键字试试", message.getText().toString());
        // The indicator stops with the answer, and the search key on an erased text starts none.
        View refresh = search.findViewById(R.id.refreshLayout);
        // The private field "refreshing" of the refresh layout is read by reflection, so renaming
        // that field breaks this check.
        assertFalse((Boolean) ReflectionHelpers.getField(refresh, "refreshing"));
        TextView input = (TextView) search.findViewById(R.id.edit_input);
        input.setText("");
        // Sends the editor action that the keyboard's search key sends.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertFalse((Boolean) ReflectionHelpers.getField(refresh, "refreshing"));

        // The detail of the first news, then its comments once the page starts loading.
        news.listView.performItemClick(null, 1, 0);
        // The click used position 1 because position 0 is the search header; the detail loads its
        // data asynchronously, so discoverInfo is polled before the title is read.
        final DiscoverDetailActivity detail = nextActivity(news);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.discoverInfo != null;
            }
        });
        assertEquals("资讯详情", ((TextView) detail.findViewById(R.id.top_title)).getText().toString());
        // pageLoaded fires the client's start and finish callbacks by hand, and the single comment
        // is only expected after them.
        DiscoverScreens.pageLoaded(detail.webView2);
        waitForSize(detail.commentList, 1);

        // Text made only of spaces counts as empty, so sending it shows a toast.
        detail.commentEdit.setText("  ");
        detail.findViewById(R.id.Comment_send).performClick();
        assertEquals("评论不能为空", DiscoverScreens.toast());
        // A reply to 李明's comment starts with the name of whom it answers.
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is idled first so the comment rows exist before the reply view is found
        // by its text.
        TestSupport.find(detail.commentListView, "回复").performClick();
        assertEquals("回复@李明 :", detail.commentEdit.getText().toString());
        // append keeps the reply prefix, so the stored content is the prefix followed by the text.
        detail.commentEdit.append("很实用的解读");
        detail.findViewById(R.id.Comment_send).performClick();
        waitForSize(detail.commentList, 2);
        assertEquals("张伟", detail.commentList.get(0).getUserName());
        // StubServer.data() reads the server's stored tables, so the comment is checked as saved,
        // with CommentId 2 following the one comment shown before.
        assertEquals("回复@李明 :很实用的解读", StubServer.data().find("comments", "CommentId", "2").get("Content").getAsString());
        assertEquals(2, StubServer.data().where("comments", "TopicId", "1").size());

        // Back on the list, a pull from the top shows the read that the server counted.
        detail.finish();
        // The wait needs both two items and a click count of 13 on the first, so a reload that
        // still returns the old count keeps it waiting.
        news.onRefresh(SwipyRefreshLayoutDirection.TOP);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return news.discoverList.size() == 2 && news.discoverList.get(0).getClickCount() == 13;
            }
        });
    }

    @Test
    public void openingAQuestionnaireMarksItRead() {
        MainActivity main = TestSupport.loginToMain(2).get();
        main.findViewById(R.id.btn_fun_survey).performClick();
        @SuppressWarnings("unchecked")
        ActivityController<QuestionnaireActivity> controller = (ActivityController<QuestionnaireActivity>) TestSupport.next(main);
        final QuestionnaireActivity list = controller.get();
        waitForSize(list.questionnaires, 2);
        // The first questionnaire starts unread and the second read, so opening item 0 is the case
        // that changes state.
        assertFalse(list.questionnaires.get(0).isRead());
        assertTrue(list.questionnaires.get(1).isRead());

        list.listView.performItemClick(null, 0, 0);
        DiscoverDetailActivity detail = nextActivity(list);
        // The detail screen is shared with news; its title tells which kind was opened.
        assertEquals("调查问卷", ((TextView) detail.findViewById(R.id.top_title)).getText().toString());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The read mark reaches the server asynchronously, so the wait polls for exactly
                // one read row for questionnaire 31.
                return StubServer.data().where("questionnaireReads", "QuestionnaireId", "31").size() == 1;
            }
        });
        // A questionnaire detail builds no comment adapter.
        assertNull(detail.commentAdapter);

        // Back on the list the unread count is taken again, and a reload shows the server's mark.
        detail.finish();
        // Pausing and resuming drives the resume path; with its one unread questionnaire opened,
        // the count in AppConfig drops to 0.
        controller.pause().resume();
        assertEquals(0, AppConfig.questionnaireCount);
        // The local flag is cleared by hand, so only a reload from the server can set it true
        // again.
        list.questionnaires.get(0).setRead(false);
        list.onRefresh(SwipyRefreshLayoutDirection.TOP);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.questionnaires.size() == 2 && list.questionnaires.get(0).isRead();
            }
        });
    }

    /** Waits until the list shows that many rows below its headers. */
    private static void waitForRows(final ListView list, final int rows) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Headers count in the adapter, so they are subtracted: one header and one hit
                // give a count of 2, which yields 1 row.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() == rows;
            }
        });
    }
}
