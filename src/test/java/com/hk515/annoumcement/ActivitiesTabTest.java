/*
 * Logs the seeded doctor in on the activities tab and drives its list with item clicks. The ended
 * second row must start the common web screen with its link URL, and the first row must open the
 * discover detail screen. The detail's web view must then load the activity page with the doctor's
 * id. After the page-loaded signal the comment bar appears, and a sent comment must land in the
 * stub server's data. Row 1 is clicked before row 0 because getNextStartedActivity takes the
 * intent it returns, leaving the detail's intent for nextActivity.
 */
package com.hk515.annoumcement;

import static com.hk515.discover.DiscoverScreens.waitForSize;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.discover.DiscoverDetailActivity;
import com.hk515.discover.DiscoverScreens;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;
import com.hk515.utils.CommonWebActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The activities tab: the list, an activity's detail with comments, a redirecting activity. */
@RunWith(RobolectricTestRunner.class)
public class ActivitiesTabTest {

    @Test
    public void activitiesOpenTheirDetailOrTheirPage() {
        MainActivity main = TestSupport.loginToMain(3).get();
        // Tab index 3 from loginToMain matches the fragment tag "tab3".
        AnnoumcementIndexFragment tab = (AnnoumcementIndexFragment) main.getSupportFragmentManager().findFragmentByTag("tab3");
        // The list fills from the stub server's answer, so the test waits for exactly two items
        // before reading titles.
        waitForSize(tab.items, 2);
        assertEquals("医师节线上答题活动", tab.items.get(0).getTitle());

        // The ended activity redirects to its page.
        tab.listView.performItemClick(null, 1, 0);
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(tab.items.get(1).getLinkUrl(), page.getStringExtra("EXTRA_DATA"));

        // The other opens its detail: the page with the doctor's id, and comments that can be added.
        tab.listView.performItemClick(null, 0, 0);
        final DiscoverDetailActivity detail = TestSupport.nextActivity(main);
        final WebView web = (WebView) detail.findViewById(R.id.webview);
        // The URL is loaded later, so the looper runs until any URL appears.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // 10001 is the id of the seeded doctor, and 21 is the activity's id.
        assertEquals("http://127.0.0.1:18515/share/activity/21?hk-healer-need-login=true&hkuid=10001",
                shadowOf(web).getLastLoadedUrl());
        // The comment bar shows only after the page reports it has loaded.
        DiscoverScreens.pageLoaded(web);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.ll_sendcomment).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("暂无评论", ((TextView) detail.findViewById(R.id.text_message)).getText().toString());
        ((TextView) detail.findViewById(R.id.comment_edt)).setText("报名参加");
        detail.findViewById(R.id.Comment_send).performClick();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The comment counts as sent once exactly one row with TopicId 21 exists.
                return StubServer.data().where("comments", "TopicId", "21").size() == 1;
            }
        });
    }
}
