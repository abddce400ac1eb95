/*
 * Robolectric tests of the news home and what it leads to: a news item's quiz that earns points,
 * its comment and comment list, department subscriptions that narrow the news list, and keyword
 * search, all against the stub server. home() logs in through NewsScreens.login(), which also
 * resets static state. It then opens the home and waits for its first page of three rows. Later
 * steps reach other screens with nextActivity, so they must follow the taps that start them.
 * Results that a finished screen would send back are handed over by hand with receiveResult. Each
 * test checks both what the screen shows and what the stub server stored.
 */
package com.hk515.docclient.information;

import static com.hk515.TestSupport.nextActivity;
import static com.hk515.TestSupport.settle;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.docclient.information.NewsScreens.login;
import static com.hk515.docclient.information.NewsScreens.open;
import static com.hk515.docclient.information.NewsScreens.rows;
import static com.hk515.docclient.information.NewsScreens.tapRow;
import static com.hk515.docclient.information.NewsScreens.touchRow;
import static com.hk515.docclient.information.NewsScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Generation B's news: the news home, a news item with its comments and points, subscriptions, search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @After
    public void letAnswersArrive() {
        // Gives answers still arriving from the test's last request 200 ms to land before the next
        // test starts.
        settle(200);
    }

    /** The news home as the generation's main screen starts it, its first page loaded. */
    private static InformationIndexActivity home() {
        // Login runs first so that the home's requests go out as the seeded doctor.
        login();
        InformationIndexActivity home = open(InformationIndexActivity.class, new Intent());
        // Three rows is the size of the seeded first page; waiting for it makes sure the list is
        // filled before any tap.
        rows((ListView) home.findViewById(R.id.list), 3);
        return home;
    }

    @Test
    public void newsItemEarnsItsPointsOnceWithTheRightAnswer() {
        InformationIndexActivity home = home();
        // Taps the second data row (position 1), the item whose quiz is worth 10 points.
        tapRow((ListView) home.findViewById(R.id.list), 1);
        final InformationDetailActivity detail = nextActivity(home);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The button's text comes from the server; contentEquals compares it with the
                // CharSequence without converting it to a String first.
                return "答题获取10积分".contentEquals(detail.scoreButton.getText());
            }
        });
        detail.scoreButton.performClick();
        final GetIntegralActivity points = nextActivity(detail);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Two children means the question text and its RadioGroup of choices have both
                // been added.
                return points.questionsLayout.getChildCount() == 2;
            }
        });
        RadioGroup choices = (RadioGroup) points.questionsLayout.getChildAt(1);
        // Submitting with no choice gives the prompt toast; the first choice is wrong and the
        // second is right, so the order of the three taps matters.
        assertEquals("请选择答案", toastOfTap(points.submitButton));
        ((CompoundButton) choices.getChildAt(0)).setChecked(true);
        assertEquals("回答错误，请重新作答", toastOfTap(points.submitButton));
        ((CompoundButton) choices.getChildAt(1)).setChecked(true);
        assertEquals("答题成功，获得10积分", toastOfTap(points.submitButton));
        // A right answer finishes the quiz screen with a result.
        assertTrue(points.isFinishing());
        // Robolectric does not pass the finished screen's result back on its own, so its code and
        // intent are handed to the detail screen here.
        shadowOf(detail).receiveResult(points.getIntent(), shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        // After the result, the button shows the points as already earned, so the same item cannot
        // earn them twice.
        assertEquals("已获取10积分", detail.scoreButton.getText().toString());
        // The server's score record is found by its remark and checked to point at news item 2.
        assertEquals("2", StubServer.data().find("scores", "Remark", "资讯答题：糖尿病患者的运动处方").get("NewsId").getAsString());
    }

    @Test
    public void commentIsSentAndListed() {
        login();
        // Opens item 1 directly with both extras, without going through the home list.
        Intent intent = new Intent().putExtra("ID", 1L).putExtra("InfoType", 1);
        final InformationDetailActivity detail = open(InformationDetailActivity.class, intent);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // One seeded comment, so the count text starts at "1评论".
                return "1评论".contentEquals(detail.commentCountView.getText());
            }
        });
        detail.commentEdit.requestFocus();
        // The count view doubles as the send button: with an empty box it only gives the prompt
        // toast.
        assertEquals("请输入评论内容", toastOfTap(detail.commentCountView));
        detail.commentEdit.setText("写得很清楚");
        assertEquals("评论成功", toastOfTap(detail.commentCountView));
        // A sent comment raises the count from 1 to 2 right away.
        assertEquals("2评论", detail.commentCountView.getText().toString());

        // Tapping the count again, now with the box empty, opens the comment list.
        detail.commentCountView.performClick();
        final CommentListActivity comments = nextActivity(detail);
        rows(comments.listView, 2);
        // The new comment comes first, ahead of the seeded one, and carries the logged-in doctor's
        // name.
        assertEquals("写得很清楚", comments.adapter.comments.get(0).getContent());
        assertEquals("张伟", comments.adapter.comments.get(0).getDoctor().getName());
    }

    /** The 订阅 screen as the news home's button opens it, its departments loaded. */
    private static OrderActivity subscriptions(InformationIndexActivity home) {
        home.findViewById(R.id.btn_order).performClick();
        final OrderActivity order = nextActivity(home);
        // Six rows are the seeded departments.
        rows(order.listView, 6);
        return order;
    }

    /** Whether the row at position (after the headers) shows its department chosen. */
    private static boolean chosen(ListView list, int position) {
        TestSupport.idle();
        // Maps the data position to a visible child: e.g. position 2 with 1 header and first
        // visible position 0 gives child 3.
        View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
        return ((CompoundButton) row.findViewById(R.id.rdo_choice)).isChecked();
    }

    @Test
    public void tappedSubscriptionsNarrowTheNewsAndStayChosen() {
        InformationIndexActivity home = home();
        OrderActivity order = subscriptions(home);
        // Rows are touched, not clicked, so each row's own radio button takes the tap.
        touchRow(order.listView, 0);
        touchRow(order.listView, 2);
        // The top-right button saves the two departments chosen and gives the success toast.
        assertEquals("订阅成功", toastOfTap(order.findViewById(R.id.top_right)));
        // Hands the subscription screen's result to the home by hand, which makes the home reload
        // its news list.
        shadowOf(home).receiveResult(order.getIntent(), shadowOf(order).getResultCode(), shadowOf(order).getResultIntent());
        // 心血管内科's news and the general one stay; 内分泌科's goes.
        rows((ListView) home.findViewById(R.id.list), 2);
        // The server keeps one subscription record for each of the two departments chosen.
        assertEquals(2, StubServer.data().where("newsSubscriptions", "UserId", "10001").size());

        // Opening the screen again reads the saved choices: rows 0 and 2 are checked, row 1 is
        // not.
        OrderActivity again = subscriptions(home);
        assertTrue(chosen(again.listView, 0));
        assertFalse(chosen(again.listView, 1));
        assertTrue(chosen(again.listView, 2));
    }

    @Test
    public void searchFindsNewsByKeyword() {
        InformationIndexActivity home = home();
        // The bar's search button shows its picture where a finger taps it.
        TestSupport.tapPicture(home.findViewById(R.id.top_right2), R.drawable.ic_top_search);
        final InformationSearchActivity search = nextActivity(home);
        // An empty keyword gives the prompt toast and starts no search.
        assertEquals("请输入搜索关键字", toastOfTap(search.searchButton));
        search.searchInput.setText("糖尿病");
        search.searchButton.performClick();
        // The keyword matches exactly one seeded news item.
        rows(search.listView, 1);
        assertEquals("糖尿病患者的运动处方", search.adapter.infoList.get(0).getTitle());
    }
}
