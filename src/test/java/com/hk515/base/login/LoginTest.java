/*
 * Checks the login screen and what follows it: which screen opens, what UserManager and AppConfig
 * hold afterwards, and the toasts of refused attempts. Each test reaches login or the main screen
 * through the TestSupport helpers, then submits credentials or taps the demo button. Some results
 * come from later server answers, such as home data and demo chats, so the tests poll them with
 * TestSupport.waitFor. The fragment helper looks up a tab's page by its "tab" plus index tag, the
 * same tag the five-tab check uses.
 */
package com.hk515.base.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;

import com.hk515.TestSupport;
import com.hk515.base.BaseIndexFragment;
import com.hk515.base.MainActivity;
import com.hk515.base.register.PerfectDataActivity;
import com.hk515.docclient.R;
import com.hk515.utils.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ConversationDao;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in: a seeded doctor, a wrong password, an empty name, the demo account, and the
 * remembered login names.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void seededDoctorReachesMainScreenWithFiveTabs() {
        MainActivity main = TestSupport.loginToMain(0).get();

        // The seeded doctor's user id is 10001.
        assertEquals("10001", UserManager.getInstance().getUser().getId());
        // Each of the five pages is tagged "tab" plus its index, and its getTabIndex must report
        // that same index.
        for (int tab = 0; tab < 5; tab++) {
            BaseIndexFragment page = (BaseIndexFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + tab);
            assertEquals(tab, page.getTabIndex());
        }
        // Selecting tab 3 resumes its page, while page 0 is paused and hidden.
        TestSupport.selectTab(main, 3);
        assertEquals(3, main.getCurrentTab());
        assertTrue(fragment(main, 3).resumed);
        assertFalse(fragment(main, 0).resumed);
        assertTrue(fragment(main, 0).isHidden());
        // The home data of the doctor arrives (Home/GetHomeData).
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isLoggedIn turns true only when the home data has arrived, so the version fields
                // below are read after that.
                return AppConfig.isLoggedIn;
            }
        });
        // The home data marks a newer version and names it "2.0".
        assertTrue(AppConfig.hasNewVersion);
        assertEquals("2.0", AppConfig.versionName);
    }

    @Test
    public void incompleteProfileIsCompletedFirst() {
        LoginActivity login = TestSupport.reachLogin().get();
        // This account has an incomplete profile.
        TestSupport.submitLogin(login, "liuyang", "abc123");

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PerfectDataActivity.class.getName(), next.getComponent().getClassName());
        // It is sent to PerfectDataActivity with EXTRA_DATA 103, yet it already counts as logged
        // in.
        assertEquals(103, next.getIntExtra("EXTRA_DATA", 0));
        assertTrue(UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void wrongPasswordShowsServersMessageAndStaysOnLogin() {
        LoginActivity login = TestSupport.reachLogin().get();
        TestSupport.submitLogin(login, TestSupport.DOCTOR, "wrong99");

        assertEquals("帐号或密码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserManager.getInstance().isLoggedIn());
        // After the refusal, the login button is clickable again so the user can retry.
        assertTrue(login.btn_login.isClickable());
    }

    @Test
    public void emptyNameIsRefusedByTheAppsOwnCheck() {
        LoginActivity login = TestSupport.reachLogin().get();
        TestSupport.submitLogin(login, "", TestSupport.PASSWORD);

        // The server would answer "请输入帐号和密码": this is the app's own message.
        assertEquals("帐号或密码不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void demoAccountLogsInWithItsLimits() {
        LoginActivity login = TestSupport.reachLogin().get();
        MainActivity main = (MainActivity) TestSupport.clickToNext(login, R.id.btn_experience).get();

        // Final so the anonymous Callable below can read it.
        final String userId = UserManager.getInstance().getUser().getId();
        assertTrue(UserManager.getInstance().getUser().isExperience());
        // For a demo user the check returns false and shows the experience toast, which appears
        // after a short settle.
        assertFalse(AppUtils.checkExperience(main));
        TestSupport.settle(100);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.experience), ShadowToast.getTextOfLatestToast());
        // Its demo chats are restored (Common/ExperienceInterface).
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until two restored conversations are stored under the demo user's id.
                return ConversationDao.countConversations(userId) == 2;
            }
        });
    }

    @Test
    public void rememberedNameFillsItsPassword() {
        TestSupport.loginToMain(0);
        // Logging off after a successful login leaves the name and password remembered.
        UserManager.getInstance().logoff();
        LoginActivity login = TestSupport.reachLogin().get();

        AutoCompleteTextView name = (AutoCompleteTextView) login.findViewById(R.id.edit_login_name);
        // The remembered name is the first suggestion of the name field.
        assertEquals(TestSupport.DOCTOR, name.getAdapter().getItem(0));
        name.setText(TestSupport.DOCTOR);
        // Calls the item listener directly for position 0, with null views, as if that suggestion
        // had been picked; this fills in the password.
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        assertEquals(TestSupport.PASSWORD, login.edit_password.getText().toString());
    }

    /**
     * Looks up a tab's page by the same "tab" plus index tag the five-tab check uses.
     */
    private static BaseIndexFragment fragment(MainActivity main, int tab) {
        return (BaseIndexFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + tab);
    }
}
