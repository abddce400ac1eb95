/*
 * Drives Generation B's discover screens under Robolectric against the stub server after a login:
 * the index's carousel and its route to the activity list and an activity page, an activity and a
 * questionnaire opened straight by id, and a failed list load and its retry. Each activity is
 * built with start and then polled with waitFor until its asynchronous load has filled the field
 * or view the assertions read. Web content is checked through the URL that the WebView's shadow
 * last loaded, and stored reads through the stub server's data.
 */
package com.hk515.docclient.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Generation B's discover screens, after the login that this generation shares with
 * the current one: the discover tab started as its host starts it, its activity list and an
 * activity's page; a questionnaire opened by its id as the push router opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class GenBDiscoverTest {

    @Test
    public void discoverIndexOpensAnActivityFromTheList() {
        TestSupport.loginToMain(0);
        final DiscoverIndexActivity index = start(DiscoverIndexActivity.class, new Intent());
        // The carousel holds the activities still running: of the two stored, the ended one is left out.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The carousel fields are read only once the pager has an adapter, the sign that
                // its data has arrived.
                return index.pager.getAdapter() != null;
            }
        });
        assertEquals(1, index.carousels.size());
        assertEquals("医师节线上答题活动", index.carousels.get(0).Title);

        // clickToNext clicks the entry and yields the activity it started, which here is the
        // announcement list.
        final AnnoumcementActivity list = (AnnoumcementActivity) TestSupport.clickToNext(index, R.id.Annoumcement).get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the adapter shows that the list was built, and the
                // size shows that both stored entries arrived.
                return list.listAdapter != null && list.announcements.size() == 2;
            }
        });
        assertEquals("春季社区义诊报名", list.announcements.get(1).Title);
        // Position 0 is the list's refresh header.
        list.listView.performItemClick(null, 2, 0);
        AnnoumcementDetailActivity detail = TestSupport.nextActivity(list);
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // Pending main-thread work runs first, so the detail has loaded its page before the URL is
        // read.
        TestSupport.idle();
        assertEquals("http://127.0.0.1:18515/share/activity/22?ismark=2", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.top_right).getVisibility());
    }

    @Test
    public void anActivityOpenedByItsIdIsAskedFor() {
        TestSupport.loginToMain(0);
        final AnnoumcementDetailActivity detail = start(AnnoumcementDetailActivity.class, new Intent().putExtra("ID", 21L));
        final WebView web = (WebView) detail.findViewById(R.id.webview);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // Opened by id, the page's URL carries a login parameter that the list route's URL does
        // not.
        assertEquals("http://127.0.0.1:18515/share/activity/21?hk-healer-need-login=true&ismark=2", shadowOf(web).getLastLoadedUrl());
        assertEquals("医师节线上答题活动", ((TextView) detail.findViewById(R.id.top_title)).getText().toString());

        // An id the server doesn't hold: its answer's message, and no page.
        AnnoumcementDetailActivity missing = start(AnnoumcementDetailActivity.class, new Intent().putExtra("ID", 99L));
        TestSupport.waitForToast("活动不存在");
        // With no activity to show, the web view never loads, so its last URL stays null.
        assertEquals(null, shadowOf((WebView) missing.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void questionnaireOpenedByItsIdIsShownAndCountsRead() {
        TestSupport.loginToMain(0);
        final QuestionnairDetailActivity detail = start(QuestionnairDetailActivity.class, new Intent().putExtra("ID", 31L));
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.questionnaire != null;
            }
        });
        assertEquals("http://127.0.0.1:18515/share/questionnaire/31", shadowOf(detail.webView).getLastLoadedUrl());
        assertEquals("基层高血压用药情况调查", ((TextView) detail.findViewById(R.id.top_title)).getText().toString());
        assertEquals(1, StubServer.data().where("questionnaireReads", "QuestionnaireId", "31").size());
    }

    /** HttpHelper's error and retry: a list that can't be had offers to try again, which loads it. */
    @Test
    public void aFailedListOffersToTryAgain() throws Exception {
        TestSupport.loginToMain(0);
        // The server is stopped so the list's load fails and its retry button appears.
        StubServer.stop();
        final AnnoumcementActivity list;
        try {
            list = start(AnnoumcementActivity.class, new Intent());
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.findViewById(R.id.btn_refresh).getVisibility() == View.VISIBLE;
                }
            });
        } finally {
            // It restarts in finally, so a timeout while waiting does not leave the server down
            // for later tests.
            StubServer.start();
        }
        // The retry is tapped only after the server is back, so this load can succeed.
        list.findViewById(R.id.btn_refresh).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.announcements.size() == 2;
            }
        });
        // After a successful load the load-state area is hidden again.
        assertEquals(View.GONE, list.findViewById(R.id.ll_load_state).getVisibility());
    }

    @SuppressWarnings("unchecked")
    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, so its asynchronous loads
        // begin before the activity is returned.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
