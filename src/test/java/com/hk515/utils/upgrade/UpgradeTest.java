/*
 * Checks the app upgrade reached from the settings screen of user zhangwei against StubServer's
 * appVersions table. Opening settings runs a silent check that shows the new-version marker;
 * tapping the update row asks again, and confirming the dialog starts a download. The download
 * shows ongoing notification 799, whose content intent opens UpgradeCancelActivity.
 * UpgradeManager.getInstance() is a single shared object whose downloadTask and remembered version
 * the tests read directly. Because the check and the download run off the main thread, results are
 * awaited by polling for views, toasts and notifications.
 */
package com.hk515.utils.upgrade;

import static com.hk515.TestSupport.waitFor;
import static com.hk515.mine.MineScreens.answerDialog;
import static com.hk515.mine.MineScreens.mineTab;
import static com.hk515.mine.MineScreens.open;
import static com.hk515.mine.MineScreens.tap;
import static com.hk515.mine.MineScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.mine.set.SettingActivity;
import com.hk515.server.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app upgrade from the settings screen: the stand-in server's newer version, its download and install. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * Fetched again before every test from the current Robolectric application.
     */
    private NotificationManager notifications;

    @Before
    public void notifications() {
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theNewVersionDownloadsWithProgressAndItsUnsignedPackageIsRefused() throws Exception {
        final SettingActivity settings = open(mineTab("zhangwei"), R.id.bar_set);
        // The silent check on opening marks the newer version.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The marker becomes visible only once the silent check has found a newer version.
                return settings.findViewById(R.id.image_version_new).getVisibility() == View.VISIBLE;
            }
        });
        tap(settings, R.id.rl_check_update);
        // Picks the dialog by its message text and presses the button with that label.
        answerDialog("新增随访计划与群聊", "马上升级");

        Notification progress = shadowOf(notifications).getNotification(799);
        // The progress notification is ongoing, so it cannot be swiped away while the download
        // runs.
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // The intent inside the pending intent, read without sending it.
        Intent cancel = shadowOf(progress.contentIntent).getSavedIntent();
        assertEquals(UpgradeCancelActivity.class.getName(), cancel.getComponent().getClassName());

        waitForToast("抱歉，下载失败，请前往应用商店下载");
        // When the download ends, its progress notification is gone.
        assertNull(shadowOf(notifications).getNotification(799));
        File apk = new File(com.hk515.app.AppConfig.getRootPath() + "exampleUpgrade/exampleDoctorRelease.apk");
        // The file holds exactly the server's bytes, so the download completed and only the
        // installing step was refused.
        assertEquals("医客 2.0\n新增随访计划与群聊", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        // No installer was started for the refused package.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void cancellingFromTheNotificationStopsTheDownload() {
        SettingActivity settings = open(mineTab("zhangwei"), R.id.bar_set);
        TestSupport.settle(300);
        tap(settings, R.id.rl_check_update);
        answerDialog("新增随访计划与群聊", "马上升级");
        Notification progress = shadowOf(notifications).getNotification(799);
        Intent cancel = shadowOf(progress.contentIntent).getSavedIntent();
        // The server is slow to answer until the doctor has cancelled.
        synchronized (StubServer.class) {
            // Runs 300 ms of main-looper work so the download task has been created before it is
            // cancelled.
            ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
            assertTrue(UpgradeManager.getInstance().downloadTask != null);
            // Builds the cancel screen from the notification's own intent, as tapping the
            // notification would.
            Activity confirm = Robolectric.buildActivity(UpgradeCancelActivity.class, cancel).setup().get();
            answerDialog("取消下载吗？", "确定");
            assertTrue(confirm.isFinishing());
            // Runs what the confirmation posted to the main looper, including stopping the
            // download.
            ShadowLooper.idleMainLooper();
        }
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).getNotification(799) == null;
            }
        });
        // Leaves time for a failure toast to appear. Its absence shows that a cancelled download
        // is not reported as a failed one.
        TestSupport.settle(500);
        assertTrue(UpgradeManager.getInstance().downloadTask.isCancelled());
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("抱歉，下载失败，请前往应用商店下载"));
    }

    @Test
    public void theNewestVersionIsNotOfferedAgainAndADeclinedVersionOnlyWhenItChanges() {
        final SettingActivity settings = open(mineTab("zhangwei"), R.id.bar_set);
        // The silent check on opening has answered before the server's versions change.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.findViewById(R.id.image_version_new).getVisibility() == View.VISIBLE;
            }
        });
        // The installed 1.0 is version number 10, as new as the server's newest now.
        StubServer.data().table("appVersions").get(0).addProperty("VersionNumber", 10);
        tap(settings, R.id.rl_check_update);
        waitForToast("当前已是最新版本");
        // The "latest" answer also hides the new-version marker the silent check had shown.
        assertEquals(View.GONE, settings.findViewById(R.id.image_version_new).getVisibility());

        // "不再提示" is remembered for the version the home data named, by its name.
        UpgradeManager manager = UpgradeManager.getInstance();
        assertTrue(manager.hasNewVersion("2.0"));
        // Remembers "2.0" as declined. After that, only a different name counts as new: "1.9" is
        // offered even though it is lower, and an empty name never is.
        manager.saveVersion();
        assertFalse(manager.hasNewVersion("2.0"));
        assertTrue(manager.hasNewVersion("1.9"));
        assertFalse(manager.hasNewVersion(""));
    }
}
