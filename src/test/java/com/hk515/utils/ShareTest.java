/*
 * Exercises sharing from the doctor's home page and from a news page. The share sheet is opened
 * from the top bar and a platform is picked. The test then checks the toast, ShareManager's share
 * info and the statistic the app posts to the server. install controls whether a platform's client
 * app is present through Robolectric's package manager, and the first two tests share once without
 * it and once with it. The Weibo path goes through an editor dialog whose counter and starting
 * text depend on how much room the link leaves.
 */
package com.hk515.utils;

import static com.hk515.mine.MineScreens.mineTab;
import static com.hk515.mine.MineScreens.open;
import static com.hk515.mine.MineScreens.tap;
import static com.hk515.mine.MineScreens.waitForText;
import static com.hk515.mine.MineScreens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.discover.DiscoverDetailActivity;
import com.hk515.discover.DiscoverScreens;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Sharing through ShareSDK, whose stand-in shares through the platform's app on the phone. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void theHomePageIsSharedToWeChatOnlyWithWeChatOnThePhone() {
        Activity page = open(mineTab("zhangwei"), R.id.bar_my_page);
        waitForText(page, R.id.text_intro_content, "从事心血管内科临床工作二十年。");
        shareTo(page, R.id.btn_share_weixin_friends);
        waitForToast("未安装微信哦！");
        // A failed share must post no statistic.
        assertTrue(StubServer.data().table("ShareStatistical").isEmpty());

        install("com.tencent.mm");
        shareTo(page, R.id.btn_share_weixin_friends);
        waitForToast("分享成功");
        assertEquals("给你推荐一位好医生", ShareManager.getInstance().shareInfo.getTitle());
        // SharePlatform is 1 for this platform and 2 for the Weibo share below; for the home page
        // both FindId and UserId are the doctor's id 10001.
        JsonObject statistic = statistic();
        assertEquals(1, statistic.get("SharePlatform").getAsInt());
        assertEquals("10001", statistic.get("FindId").getAsString());
        assertEquals("10001", statistic.get("UserId").getAsString());
        assertEquals(StubServer.BASE_URL + "share/doctor/10001", statistic.get("ShareURL").getAsString());
    }

    @Test
    public void aNewsIsSharedToWeiboFromItsEditorOnceWeiboIsOnThePhone() {
        // Logs in and opens news item 1, whose title starts the editor's text.
        DiscoverDetailActivity detail = DiscoverScreens.openNews(TestSupport.loginToMain(2).get(), 1);

        shareTo(detail, R.id.btn_share_weibo);
        Dialog editor = ShadowDialog.getLatestDialog();
        EditText text = (EditText) editor.findViewById(R.id.share_edt);
        assertTrue(text.getText().toString().startsWith("高血压防治指南（2024版）解读 "));
        text.setText("值得一读");
        // The text sent is a fixed hashtag, then the edited text, a separator and the news link,
        // in that order.
        String shared = "#医客分享#值得一读; " + StubServer.BASE_URL + "share/news/1";
        // The counter shows the characters left: 150 minus the full text's length minus one.
        assertEquals(String.valueOf(150 - shared.length() - 1), ((TextView) editor.findViewById(R.id.share_txt_index)).getText().toString());
        tap(editor.findViewById(R.id.share_sina_share));
        // Without the client app the editor's share fails; the app is only installed in the next
        // step.
        waitForToast("分享失败");

        install("com.sina.weibo");
        shareTo(detail, R.id.btn_share_weibo);
        editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.share_edt)).setText("值得一读");
        tap(editor.findViewById(R.id.share_sina_share));
        waitForToast("分享成功");
        assertEquals(shared, ShareManager.getInstance().shareInfo.getContent());
        JsonObject statistic = statistic();
        assertEquals(2, statistic.get("SharePlatform").getAsInt());
        assertEquals("1", statistic.get("FindId").getAsString());
    }

    @Test
    public void aNewsWithALongLinkOpensTheWeiboEditorEmpty() {
        com.hk515.base.MainActivity main = TestSupport.loginToMain(2).get();
        // new char[140] holds 140 NUL chars, each replaced by 'x', so the link is the news URL
        // with a 140-character query added.
        String link = StubServer.BASE_URL + "share/news/1?channel=" + new String(new char[140]).replace('\0', 'x');
        // Every news row gets the long link before the page opens, so the page has it when it
        // loads.
        for (JsonObject news : StubServer.data().table("news")) {
            news.addProperty("ShareUrl", link);
        }
        DiscoverDetailActivity detail = DiscoverScreens.openNews(main, 1);
        shareTo(detail, R.id.btn_share_weibo);
        // No room is left for a text beside the link, so the editor starts empty.
        EditText text = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.share_edt);
        assertEquals("", text.getText().toString());
    }

    /** The platform's client app is put on the phone. */
    private static void install(String packageName) {
        // The PackageInfo and its ApplicationInfo carry the same package name; installPackage
        // makes the package manager report the app as present.
        PackageInfo client = new PackageInfo();
        client.packageName = packageName;
        client.applicationInfo = new ApplicationInfo();
        client.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(client);
    }

    /** The share the app reported to the server (the report follows the success). */
    private static JsonObject statistic() {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The report follows the success toast, so this polls until the server's table has
                // a row.
                return !StubServer.data().table("ShareStatistical").isEmpty();
            }
        });
        // Only the first row is read; each test makes at most one successful share.
        return StubServer.data().table("ShareStatistical").get(0);
    }

    /** The top bar's share button, then the platform in the share sheet (a window of its own). */
    private static void shareTo(Activity page, int platform) {
        // top_right opens the share sheet as a separate window, so the platform button is not
        // inside the page's view tree.
        tap(page, R.id.top_right);
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        // Every window root is searched and the first shown view with the platform's id is tapped;
        // a hidden match is skipped, and no match at all fails the test.
        for (String name : windows.getViewRootNames()) {
            View button = windows.getRootView(name).findViewById(platform);
            if (button != null && button.isShown()) {
                tap(button);
                return;
            }
        }
        throw new AssertionError("no share sheet");
    }
}
