/*
 * Drives the app through Robolectric from its launcher, splash, login and main screen, and checks
 * the start-up rules against the rows of the test server's data. The tests chain screens with
 * TestSupport helpers: launch, next (the activity a screen started), passSplash, reachLogin and
 * loginToMain. Server state is read and changed through StubServer.data() tables, so counts and
 * fields there show which requests the app really made. Answers arrive asynchronously, so the
 * tests poll a Callable with TestSupport.waitFor or let time pass with settle.
 */
package com.hk515.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.hk515.TestSupport;
import com.hk515.base.login.LoginActivity;
import com.hk515.discover.DeepLinkHandler;
import com.hk515.discover.DiscoverDetailActivity;
import com.hk515.docclient.R;
import com.hk515.mine.personal_data.MyQrCodeActivity;
import com.hk515.server.StubServer;
import com.hk515.utils.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the start rests on: first run of a version, restarting with a saved login, an expired
 * login (401), the push extras of the main screen, double back, the hidden server switch.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Test
    public void guideAndDownloadReportOnlyOnFirstRunOfAVersion() {
        // The server is started before the first launch so that the download report of this run
        // has somewhere to land.
        TestSupport.startServer();
        // launch yields the launcher screen, and next yields the splash screen it starts.
        Activity splash = TestSupport.next(TestSupport.launch().get()).get();
        TestSupport.passSplash(splash, null);
        // A visible guide pager marks the first run of this version.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.viewpager).getVisibility());
        assertEquals(LoginActivity.class, TestSupport.next(splash).get().getClass());
        // The report is sent in the background, so the test polls until exactly one AppDownLoads
        // row exists instead of asserting at once.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StubServer.data().table("AppDownLoads").size() == 1;
            }
        });
        // Lets pending messages of the first run finish before the app is launched again.
        TestSupport.settle(200);

        splash = TestSupport.next(TestSupport.launch().get()).get();
        TestSupport.passSplash(splash, null);
        // On the second launch of the same version the pager is GONE, so the guide is skipped.
        assertEquals(View.GONE, splash.findViewById(R.id.viewpager).getVisibility());
        assertEquals(LoginActivity.class, TestSupport.next(splash).get().getClass());
        // The settle comes before the count, so a late second report would still be counted; the
        // count stays at 1.
        TestSupport.settle(200);
        assertEquals(1, StubServer.data().table("AppDownLoads").size());
    }

    @Test
    public void restartGoesToMainScreenUnlessADemoUserFollowsALink() {
        // Leaves a saved login behind, so the relaunch below needs no credentials and goes
        // straight to MainActivity.
        TestSupport.loginToMain(0);
        Activity splash = TestSupport.next(TestSupport.launch().get()).get();
        assertEquals(MainActivity.class, TestSupport.next(TestSupport.passSplash(splash, null)).get().getClass());

        UserManager.getInstance().logoff();
        // Replaces the saved doctor with the demo account before the link is followed.
        TestSupport.clickToNext(TestSupport.reachLogin().get(), R.id.btn_experience);
        // The link is the package's own launch intent, with data built from the hk_scheme string
        // and the doctor/my_qrcode path.
        Intent link = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                .setData(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.hk_scheme) + "://doctor/my_qrcode"));
        // InitActivity is built directly with the link intent so that the splash screen receives
        // the link data.
        Activity launcher = Robolectric.buildActivity(com.hk515.docclient.InitActivity.class, link).setup().get();
        splash = TestSupport.next(launcher).get();
        // With a demo user and a link, the splash screen leads to login rather than to the main
        // screen, and the user no longer counts as logged in.
        LoginActivity relogin = (LoginActivity) TestSupport.next(TestSupport.passSplash(splash, null)).get();
        assertFalse(UserManager.getInstance().isLoggedIn());
        // The link waits for the login; the main screen then opens it.
        TestSupport.submitLogin(relogin, TestSupport.DOCTOR, TestSupport.PASSWORD);
        MainActivity main = (MainActivity) TestSupport.next(relogin).get();
        // After the real login, the main screen is what starts MyQrCodeActivity.
        assertEquals(MyQrCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The pending link is cleared once it has been opened.
        assertNull(DeepLinkHandler.uri);
    }

    @Test
    public void expiredLoginSendsUserToLogin() {
        MainActivity main = TestSupport.loginToMain(0).get();
        // Changing the password in the doctor row makes the saved credentials fail at the server,
        // which is the expired-login case.
        StubServer.data().doctor(TestSupport.DOCTOR).addProperty("Password", "changed1");

        // checkLogin asks the server again with the credentials the app holds.
        AppConfig.checkLogin(main, null);
        TestSupport.waitForDialog("账号错误，请重新登录");
        // Confirming the dialog is what logs the user off and leaves the main screen.
        TestSupport.waitForDialog("好的").performClick();
        TestSupport.settle(100);

        assertFalse(UserManager.getInstance().isLoggedIn());
        // The login screen is started from the main screen itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushExtrasChooseTabAndOpenDetail() {
        MainActivity main = TestSupport.loginToMain(0).get();

        // Type 1 with code 102 builds a main-screen intent that opens on tab 2.
        Intent tab = AppUtils.startActivityByType(main, 1, 102, null, null, null);
        assertEquals(2, Robolectric.buildActivity(MainActivity.class, tab).setup().get().getCurrentTab());
        // Code 115 with id "7" makes the main screen forward at once to a detail screen.
        Intent detail = AppUtils.startActivityByType(main, 1, 115, "7", null, null);
        MainActivity second = Robolectric.buildActivity(MainActivity.class, detail).setup().get();
        Intent opened = shadowOf(second).getNextStartedActivity();
        assertEquals(DiscoverDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The forwarded intent carries ACTIVITY_TYPE 3, ID "7" and STATISTICS_SORCE 1. The -1
        // default makes a missing source extra fail the check.
        assertEquals(3, opened.getIntExtra("ACTIVITY_TYPE", 0));
        assertEquals("7", opened.getStringExtra("ID"));
        assertEquals(1, opened.getIntExtra("STATISTICS_SORCE", -1));
    }

    @Test
    public void secondBackWithinTwoSecondsExits() {
        MainActivity main = TestSupport.loginToMain(0).get();
        main.onBackPressed();
        // The first back press only posts a toast, and the short settle lets it show.
        TestSupport.settle(50);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press right after the first, well within two seconds, finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void hiddenSwitchMovesRequestsToTheInsideServer() {
        LoginActivity login = TestSupport.reachLogin().get();
        // The top_right view of the login screen is the hidden switch.
        login.findViewById(R.id.top_right).performClick();

        // The switch sets the flag in com.hk515.app.AppConfig, a different class from the utils
        // AppConfig imported above, and also stores it in the IsInsideRequestUrl preferences.
        assertTrue(com.hk515.app.AppConfig.insideRequestUrl);
        assertTrue(login.getSharedPreferences("IsInsideRequestUrl", 0).getBoolean("IsInsideRequestUrl", false));
        // From then on RequestHelper.getUrl puts the request_url_debug address in front of each
        // request path.
        assertEquals(login.getString(R.string.request_url_debug) + "DoctorUser/UserLogin", RequestHelper.getUrl("DoctorUser/UserLogin"));
    }

    @Test
    public void noticeForThisVersionShowsOnMainScreen() {
        TestSupport.startServer();
        // Copies an existing notice so the new row has every field. The new PopId keeps it
        // distinct from the seeded one.
        JsonObject pop = StubServer.data().table("popInfos").get(0).deepCopy();
        pop.addProperty("PopId", 2);
        // A MaxVersion this high puts the installed version inside the notice's range.
        pop.addProperty("MaxVersion", 999999);
        pop.addProperty("Title", "新版本说明");
        StubServer.data().insert("popInfos", pop);
        Activity splash = TestSupport.passSplash(TestSupport.next(TestSupport.launch().get()).get(), null);
        LoginActivity login = (LoginActivity) TestSupport.next(splash).get();
        TestSupport.submitLogin(login, TestSupport.DOCTOR, TestSupport.PASSWORD);
        // The notice is looked for only after the login has moved on to the main screen.
        TestSupport.next(login);

        assertNotNull(TestSupport.waitForDialog("新版本说明"));
    }
}
