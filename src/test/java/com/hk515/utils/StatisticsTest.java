/*
 * Checks the app's usage statistics and crash log against StubServer's tables. Clicks, page views
 * and run time are queued in memory and posted once the app's screens have all stopped. Click
 * tracks otherwise wait for their hourly upload unless more than 200 are queued, and document
 * reads wait until their batch is an hour old. The crash test puts CrashHandler over a capturing
 * default handler and lets a thread die, then reads the written log. Waits poll through
 * TestSupport.waitFor, since posting happens off the test thread.
 */
package com.hk515.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.entity.ClickTrack;
import com.hk515.server.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Usage statistics posted when the app goes to the background, and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void goingToTheBackgroundPostsThePagesClicksAndRunTime() throws Exception {
        // A returning user: the home tab's first-run guide, which taps the menu button on its own
        // 200 ms later, would add a click after the post.
        RuntimeEnvironment.getApplication().getSharedPreferences("init_data", 0).edit()
                .putBoolean("PREFERENCES_KEY_FLOATING_MAIN", true).commit();
        ActivityController<MainActivity> main = TestSupport.loginToMain(0);
        // 我的名片 from the home tab's menu, then the home key.
        main.get().topBar.holder.top_right2.performClick();
        // The menu entry is found by its text, then its parents are climbed; the first ancestor
        // carrying a tag is the one clicked.
        View card = (View) TestSupport.find(main.get().topBar.menuWindow.getContentView(), "我的名片").getParent();
        while (card.getTag() == null) {
            card = (View) card.getParent();
        }
        card.performClick();
        ActivityController<? extends Activity> cardScreen = TestSupport.next(main.get());
        // Stopping both the main screen and the card screen puts the whole app in the background,
        // which is what triggers the post.
        main.pause().stop();
        cardScreen.pause().stop();

        // Each row must carry the expected code and name doctor 10001 both as the user and as the
        // sender.
        assertTrue(posted("UserButtonEventStatisticsList", "ButtonName", "yk1000B2", "UserId"));
        assertTrue(posted("AppBehavior", "ViewUICode", "yk4111", "UserID"));
        JsonObject runTime = rows("AppsRunTimeStatisticsList", 1).get(0);
        // Start and finish times are compared as strings, and the finish must not sort before the
        // start.
        assertTrue(runTime.get("FinishTime").getAsString().compareTo(runTime.get("StartTime").getAsString()) >= 0);
        // Posted and stored: nothing waits any more.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After the post, all three in-memory queues must be empty.
                return ClickTrackManager.clickTracks.isEmpty() && PageTrackManager.tracks.isEmpty() && LifeCycleTracker.trackRecords.isEmpty();
            }
        });
    }

    @Test
    public void statisticsWaitForTheHourlyUploadUnlessMoreThan200AreQueued() throws Exception {
        TestSupport.loginToMain(0);
        // Recording a post time of now makes the hourly upload not yet due.
        RuntimeEnvironment.getApplication().getSharedPreferences("click_track_post_time", 0).edit()
                .putLong("click_track_post_time", System.currentTimeMillis()).commit();
        // Clearing the queue first means only the tracks added here are counted.
        ClickTrackManager.clickTracks.clear();
        ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "扫一扫", "yk1000", "首页"));
        ClickTrackManager.reportTracksIfDue();
        TestSupport.settle(500);
        assertTrue(StubServer.data().table("UserButtonEventStatisticsList").isEmpty());
        // The single track is kept in the cache under click_track_storage instead of being posted.
        assertEquals(1, ((List<?>) CacheHelper.getInstance(RuntimeEnvironment.getApplication()).getObject("click_track_storage", true)).size());
        // 200 more make 201 queued, past the limit of 200, so the next check posts all 201 without
        // waiting for the hour.
        for (int i = 0; i < 200; i++) {
            ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "扫一扫", "yk1000", "首页"));
        }
        ClickTrackManager.reportTracksIfDue();
        rows("UserButtonEventStatisticsList", 201);

        // Document reads: an incomplete event is dropped; the batch goes once its first event is an hour old.
        StatisticsManager documents = StatisticsManager.getInstance();
        // buildEvent returns null for an event with 0 as its third argument, so such an event
        // never reaches the queue.
        assertNull(StatisticsManager.buildEvent("10001", "51", 0, 1));
        documents.addEvent(StatisticsManager.buildEvent("10001", "51", 2, 1));
        // The batch was just saved, so this upload check posts nothing.
        documents.uploadIfNeeded();
        TestSupport.settle(500);
        assertTrue(StubServer.data().table("DocumentEventStatisticsList").isEmpty());
        CacheHelper cache = CacheHelper.getInstance(RuntimeEnvironment.getApplication());
        JSONObject pending = cache.getJSONObject("Discover_Statistics_10001");
        // Back-dating SAVE_TIME by 2 × 3,600,000 = 7,200,000 ms makes the batch older than an
        // hour, so the next check posts it.
        pending.put("SAVE_TIME", System.currentTimeMillis() - 2 * HOUR);
        cache.put("Discover_Statistics_10001", pending);
        documents.uploadIfNeeded();
        assertEquals("51", rows("DocumentEventStatisticsList", 1).get(0).get("DocumentId").getAsString());
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the cached batch is gone after its post.
                return CacheHelper.getInstance(RuntimeEnvironment.getApplication()).getJSONObject("Discover_Statistics_10001") == null;
            }
        });
    }

    @Test
    public void aCrashIsWrittenToTheCrashFolderAndHandedOnWhileTheAppIsInFront() throws Exception {
        TestSupport.loginToMain(0);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final Throwable[] handedOn = new Throwable[1];
        // The current default handler is kept so the finally block can restore it; the test's own
        // handler records what CrashHandler passes on.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                handedOn[0] = e;
            }
        });
        IllegalStateException crash = new IllegalStateException("患者列表为空");
        try {
            // init runs after the capturing handler is installed, and the assertion below expects
            // the crash to reach that handler.
            CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
            Thread thread = new Thread(new CrashingTask(crash));
            thread.start();
            // join waits for the thread to die, so its uncaught exception has been handled before
            // the checks run.
            thread.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        // assertSame requires the very exception that was thrown, not a wrapper or a copy.
        assertSame(crash, handedOn[0]);
        // The log sits in a folder named by today's date under the handler's private crashDir,
        // which is read by reflection; the first file listed is the one read.
        File[] logs = new File((String) ReflectionHelpers.getField(CrashHandler.getInstance(), "crashDir"), DateUtils.currentDate()).listFiles();
        String log = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("versionName=1.0"));
        assertTrue(log.contains("java.lang.IllegalStateException: 患者列表为空"));
    }

    /** Whether the server's table holds a row with the value, sent by and for the signed-in doctor. */
    private static boolean posted(String table, String field, String value, String userField) {
        // Waits until the table holds at least one row, then looks for one that carries the value
        // and was sent by and for doctor 10001.
        for (JsonObject row : rows(table, 1)) {
            if (row.get(field).getAsString().equals(value) && row.get(userField).getAsString().equals("10001")
                    && row.get("SenderUserId").getAsString().equals("10001")) {
                return true;
            }
        }
        return false;
    }

    /** The rows of the server's table, once it holds at least count of them. */
    private static List<JsonObject> rows(final String table, final int count) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait is for at least count rows, not exactly count, so the returned list can
                // hold more.
                return StubServer.data().table(table).size() >= count;
            }
        });
        return StubServer.data().table(table);
    }

    /**
     * Throws the given exception unchanged, so it reaches the uncaught handler as the same object.
     */
    private static final class CrashingTask implements Runnable {
        private final RuntimeException crash;

        CrashingTask(RuntimeException crash) {
            this.crash = crash;
        }

        @Override
        public void run() {
            throw crash;
        }
    }
}
