package com.hk515.bp;

import static com.hk515.TestSupport.nextActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;
import com.hk515.utils.AppConfig;
import com.hk515.utils.PreferenceUtils;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clinical-practice pages: the token from the token host, kept for the day, checked the next. */
@RunWith(RobolectricTestRunner.class)
public class BpWebTest {

    @Test
    public void bestPracticeOpensWithATokenKeptForTheDay() {
        MainActivity main = TestSupport.loginToMain(0).get();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppConfig.isLoggedIn;
            }
        });
        main.findViewById(R.id.rl_fun_doctor_tools).performClick();
        Activity tools = nextActivity(main);

        String page = pageOf(openBestPractice(tools));
        JsonObject token = StubServer.data().table("bpTokens").get(0);
        assertEquals("http://127.0.0.1:18515/bp/tool?hkuid=10001&token=" + token.get("Token").getAsString(), page);

        // The same day the kept token is used as it is.
        assertEquals(page, pageOf(openBestPractice(tools)));
        assertEquals(1, StubServer.data().table("bpTokens").size());

        // The next day it is checked first, and kept for that day too.
        PreferenceUtils.putString("KEY_BP_TOKEN_LAST_UPDATE", "2000-01-01");
        assertEquals(page, pageOf(openBestPractice(tools)));
        assertNotEquals("2000-01-01", PreferenceUtils.getString("KEY_BP_TOKEN_LAST_UPDATE", ""));

        // A token that the host no longer knows still opens the page, with that token.
        StubServer.data().delete("bpTokens", token);
        PreferenceUtils.putString("KEY_BP_TOKEN_LAST_UPDATE", "2000-01-01");
        assertEquals(page, pageOf(openBestPractice(tools)));
        assertEquals("2000-01-01", PreferenceUtils.getString("KEY_BP_TOKEN_LAST_UPDATE", ""));
    }

    private static BpWebActivity openBestPractice(Activity tools) {
        tools.findViewById(R.id.rl_best_practice).performClick();
        return nextActivity(tools);
    }

    /** The address the page's web view was given. */
    private static String pageOf(BpWebActivity bp) {
        final WebView view = (WebView) bp.findViewById(R.id.webview);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(view).getLastLoadedUrl() != null;
            }
        });
        String url = shadowOf(view).getLastLoadedUrl();
        bp.finish();
        return url;
    }
}
