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
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing a doctor's home page to WeChat through ShareSDK (its stand-in shares through the WeChat app on the device). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void theHomePageIsSharedToWeChatOnlyWithWeChatOnThePhone() {
        Activity page = open(mineTab("zhangwei"), R.id.bar_my_page);
        waitForText(page, R.id.text_intro_content, "从事心血管内科临床工作二十年。");
        shareTo(page, R.id.btn_share_weixin_friends);
        waitForToast("未安装微信哦！");
        assertTrue(StubServer.data().table("ShareStatistical").isEmpty());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        shareTo(page, R.id.btn_share_weixin_friends);
        waitForToast("分享成功");
        assertEquals("给你推荐一位好医生", ShareManager.getInstance().shareInfo.getTitle());
        // The statistics post follows the success.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !StubServer.data().table("ShareStatistical").isEmpty();
            }
        });
        List<JsonObject> shares = StubServer.data().table("ShareStatistical");
        assertEquals(1, shares.get(0).get("SharePlatform").getAsInt());
        assertEquals("10001", shares.get(0).get("FindId").getAsString());
        assertEquals("10001", shares.get(0).get("UserId").getAsString());
        assertEquals(StubServer.BASE_URL + "share/doctor/10001", shares.get(0).get("ShareURL").getAsString());
    }

    private static void shareTo(Activity page, int platform) {
        tap(page, R.id.top_right);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(popup.findViewById(platform));
    }
}
