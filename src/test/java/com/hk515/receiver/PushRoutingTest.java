/*
 * Checks how the push receiver turns a JPush broadcast into a notification, and which screen
 * opening that notification starts. Each push is sent as a broadcast and the main looper is idled
 * so the receiver runs. The notification with id 998 then has its content intent sent, and the
 * started activity is read back. Intents are compared as the short text built by describe, so one
 * string per route covers the target class and all its extras. TestSupport.freshProcess runs
 * before each test.
 */
package com.hk515.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.base.login.LoginActivity;

import java.util.List;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the push receiver (as the manifest registers it): the notification it shows, and the
 * screen that opening a push of each ItemType opens through AppUtils.startActivityByType.
 */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {
    /**
     * The application owns the broadcasts, the notification manager and the started-activity queue
     * that all the checks read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() {
        TestSupport.freshProcess();
    }

    @Test
    public void eachItemTypeOpensItsScreen() {
        // Each row pairs an ItemType with the expected describe() text. ID=7 comes from the ItemID
        // that every push below carries, and EXTRA_DATA for type 100 is the ItemLinkURL.
        String[][] routes = {
                {"100", "CommonWebActivity EXTRA_DATA=http://web.example/p.html"},
                {"101", "MainActivity"},
                {"102", "MainActivity EXTRA_DATA=2"},
                {"103", "MainActivity"},
                {"104", "MainActivity"},
                {"105", "MainActivity EXTRA_SIWTCH_ACTIVITY=1"},
                {"106", "MainActivity EXTRA_SIWTCH_ACTIVITY=2"},
                {"107", "MainActivity"},
                {"111", "MainActivity ACTIVITY_TYPE=1 EXTRA_SIWTCH_ACTIVITY=3 ID=7"},
                {"112", "MainActivity ACTIVITY_TYPE=2 EXTRA_SIWTCH_ACTIVITY=3 ID=7"},
                {"114", "MainActivity ACTIVITY_TYPE=4 EXTRA_SIWTCH_ACTIVITY=3 ID=7 STATISTICS_SORCE=3"},
                {"115", "MainActivity ACTIVITY_TYPE=3 EXTRA_SIWTCH_ACTIVITY=3 ID=7 STATISTICS_SORCE=3"},
                {"199", "InitActivity"},
        };
        for (String[] route : routes) {
            Intent opened = open("{\"ItemType\":" + route[0] + ",\"ItemID\":\"7\",\"ItemLinkURL\":\"http://web.example/p.html\"}");
            // The ItemType is the assertion message, so a failure names the route that broke.
            assertEquals(route[0], route[1], describe(opened));
            // Opened from a receiver, outside any task.
            assertTrue(route[0], (opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }
    }

    @Test
    public void unknownTypeOrBrokenExtrasOpenNothing() {
        // Two unrouted types, extras without an ItemType and text that is not JSON must each leave
        // no activity started.
        for (String extras : new String[]{"{\"ItemType\":108}", "{\"ItemType\":113}", "{}", "not json"}) {
            assertNull(extras, open(extras));
        }
    }

    @Test
    public void pushToMainScreenSendsLoggedOutUserToLogin() {
        Intent opened = open("{\"ItemType\":102}");
        // No user is logged in here, so the main screen a push targets must finish at once and
        // send the user to the login screen.
        Activity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationsCountUpAndOpenTheLatestPush() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        receive("{\"ItemType\":101}", "新的病例讨论");
        receive("{\"ItemType\":100,\"ItemLinkURL\":\"http://web.example/guide.html\"}",
                "<a href=\"http://web.example/guide.html\">高血压新指南</a>发布");
        // Both pushes share notification id 998, so the second replaces the first instead of
        // adding another.
        Notification notification = shadowOf(manager).getNotification(998);
        assertEquals(1, shadowOf(manager).size());
        // number counts the pushes since the last open: 2 here, and back to 1 for the push after
        // the open below.
        assertEquals(2, notification.number);
        assertEquals(2, lastBadge());
        // A link in the alert shows as its text.
        assertEquals("高血压新指南发布", shadowOf(notification).getContentText().toString());

        Intent opened = open(notification);
        assertEquals("CommonWebActivity EXTRA_DATA=http://web.example/guide.html", describe(opened));
        // Opening the notification resets the launcher badge to 0.
        assertEquals(0, lastBadge());
        receive("{\"ItemType\":101}", "新的病例讨论");
        assertEquals(1, shadowOf(manager).getNotification(998).number);
    }

    private void receive(String extras, String alert) {
        // The title, alert text and JSON extras go under JPush's own keys, as the push service
        // delivers them.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "医生端").putExtra(JPushInterface.EXTRA_ALERT, alert)
                .putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // sendBroadcast only queues delivery; idling the main looper runs the receiver before this
        // method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the notification that a push with these extras shows; returns the activity started. */
    private Intent open(String extras) {
        receive(extras, "新消息");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return open(shadowOf(manager).getNotification(998));
    }

    private Intent open(Notification notification) {
        try {
            // The content intent is the PendingIntent that tapping the notification fires; a
            // cancelled one becomes an AssertionError so the test fails with its cause.
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the queue, so each open sees only the
        // activity it started, and null means nothing was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private int lastBadge() {
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Scanning from the newest broadcast makes the latest badge count win; -1 means no badge
        // broadcast was sent or it lacked badge_count.
        for (int i = broadcasts.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(broadcasts.get(i).getAction())) {
                return broadcasts.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }

    private static String describe(Intent intent) {
        // The short class name loses everything up to its last dot, so a name such as
        // ".a.MainActivity" becomes "MainActivity".
        StringBuilder text = new StringBuilder(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        if (intent.getExtras() != null) {
            // Keys are sorted so the text is stable; for type 114 it reads ACTIVITY_TYPE,
            // EXTRA_SIWTCH_ACTIVITY, ID, STATISTICS_SORCE in that order.
            for (String key : new TreeSet<>(intent.getExtras().keySet())) {
                text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
            }
        }
        return text.toString();
    }
}
