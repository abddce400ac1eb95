package com.hk515;

import android.app.Activity;

import com.hk515.base.MainActivity;
import com.hk515.base.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the program from its launcher activity as Android would, follows the
 * screens it opens (splash, guide on the first run, login, main screen and its five tabs) and
 * saves a screenshot of each to target/screens/. Run it with: mvn -B test -Dtest=StartRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartRun {
    @Test
    public void start() {
        TestSupport.startServer();
        Activity launcher = TestSupport.launch().get();
        Activity splash = TestSupport.next(launcher).get();
        TestSupport.passSplash(splash, "01_");
        LoginActivity login = (LoginActivity) TestSupport.next(splash).get();
        TestSupport.screenshot(login, "02_login");
        TestSupport.settle(500);
        TestSupport.submitLogin(login, TestSupport.DOCTOR, TestSupport.PASSWORD);
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity> main = (ActivityController<MainActivity>) TestSupport.next(login);
        String[] names = {"home", "circle", "discover", "activities", "me"};
        for (int tab = 0; tab < names.length; tab++) {
            TestSupport.selectTab(main.get(), tab);
            TestSupport.settle(1000);
            TestSupport.screenshot(main.get(), "03_main_" + tab + "_" + names[tab]);
        }
    }
}
