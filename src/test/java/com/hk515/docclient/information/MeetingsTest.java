/*
 * Robolectric tests that walk the meeting list to a day's agenda, then to an item's live posts and
 * comment box, and open the video screen by id, all against the stub server. Each test starts with
 * login(), which clears the news screens' static state. open() builds and starts each screen with
 * its intent. settle() and the rows() waits let the server's answers arrive before the next step.
 * Screens reached by tapping are taken with nextActivity from the screen that started them, so the
 * steps must run in the order shown.
 */
package com.hk515.docclient.information;

import static com.hk515.TestSupport.nextActivity;
import static com.hk515.TestSupport.settle;
import static com.hk515.TestSupport.toastOfTap;
import static com.hk515.TestSupport.waitForToast;
import static com.hk515.docclient.information.NewsScreens.login;
import static com.hk515.docclient.information.NewsScreens.open;
import static com.hk515.docclient.information.NewsScreens.rows;
import static com.hk515.docclient.information.NewsScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ListView;

import com.android.volley.VolleyError;

import com.hk515.docclient.FragmentCache;
import com.hk515.docclient.information.fragment.AgendaFragment;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Generation B's meetings and videos: a meeting's agenda to an item's live posts and comment; a video by its id. */
@RunWith(RobolectricTestRunner.class)
public class MeetingsTest {

    /**
     * Runs after every test, so answers still on their way from the test's last request arrive
     * before the next test begins.
     */
    @After
    public void letAnswersArrive() {
        // A fixed 200 ms pause, not a wait for a condition: any answer slower than that arrives
        // late.
        settle(200);
    }

    @Test
    public void agendaItemShowsItsLivePostsAndTakesComments() {
        login();
        InformationIndexActivity home = open(InformationIndexActivity.class, new Intent());
        // The meeting tab loads its list in a fragment; the 100 ms settle gives the fragment time
        // to create its view before getView() is read.
        home.findViewById(R.id.rbt_meeting).performClick();
        settle(100);
        // The fragment cached at index 2 is the one the meeting tab shows; its list is read
        // straight from the fragment's view.
        ListView meetings = (ListView) FragmentCache.getFragment(2).getView().findViewById(R.id.list);
        // Waits for exactly one data row; headers and footers do not count toward that number.
        rows(meetings, 1);
        tapRow(meetings, 0);
        AgendaActivity agenda = nextActivity(home);
        // Two tabs are expected, one for each day of the seeded meeting.
        assertEquals(2, agenda.tabLayout.getChildCount());
        // The first day's list fails only after the second day replaced it: nothing shows, nothing breaks.
        AgendaFragment firstDay = agenda.agendaFragment;
        agenda.tabLayout.getChildAt(1).performClick();
        settle(100);
        // The error goes to the first day's fragment after the second tab has replaced it, so the
        // fragment handles an answer while it is no longer shown.
        firstDay.onErrorResponse(new VolleyError());
        // Going back to the first day loads its list again; it must still reach its two rows.
        agenda.tabLayout.getChildAt(0).performClick();
        settle(100);
        ListView day = (ListView) agenda.agendaFragment.getView().findViewById(R.id.list);
        rows(day, 2);
        tapRow(day, 0);
        AgendaDetailActivity detail = nextActivity(agenda);
        rows(detail.listView, 2);
        // The first post of the item is checked by its text, which shows the posts are in the
        // server's order.
        assertEquals("本届年会共设十二个分会场。", detail.meetings.get(0).getContent());

        // With focus in the empty box, tapping send gives the prompt toast and sends nothing.
        detail.commentEdit.requestFocus();
        assertEquals("请输入评论内容", toastOfTap(detail.commentText));
        detail.commentEdit.setText("期待下午的病例讨论");
        assertEquals("评论成功", toastOfTap(detail.commentText));
        // The stub server stores the sent comment under the item's TopicId "611", so the text is
        // read from the server's data, not from the screen.
        assertEquals("期待下午的病例讨论", StubServer.data().find("comments", "TopicId", "611").get("Content").getAsString());
    }

    @Test
    public void videoIsPlayedFromItsIdOrRefused() {
        login();
        // The id goes in as a long extra; a video that exists is requested with 701.
        VideoPlayActivity video = open(VideoPlayActivity.class, new Intent().putExtra("ID", 701L));
        settle(1000);
        // The page URL is the stub server's share path with the id appended, e.g. 701 gives
        // /share/video/701.
        assertEquals("http://127.0.0.1:18515/share/video/701", shadowOf(video.webView).getLastLoadedUrl());
        // The page's full-screen button: its player covers the screen until the page leaves full screen.
        WebChromeClient page = shadowOf(video.webView).getWebChromeClient();
        View player = new View(video);
        // The callback is null: this test only checks layout, so the player is never dismissed
        // through it.
        page.onShowCustomView(player, null);
        assertTrue(player.isShown());
        assertEquals(View.GONE, video.topView.getVisibility());
        page.onHideCustomView();
        // Hiding removes the player from its parent and shows the top bar again.
        assertNull(player.getParent());
        assertEquals(View.VISIBLE, video.topView.getVisibility());
        // An id the server does not know, 799, opens the screen but ends in the refusal toast
        // instead of a page.
        open(VideoPlayActivity.class, new Intent().putExtra("ID", 799L));
        waitForToast("视频不存在或已下线");
    }
}
