/*
 * Covers the Mine tab's profile header and the doctor home page, both zhangwei's own page and
 * another doctor's page opened by id. Edits on the own page come back as faked activity results
 * through receiveResult. The tests then check the stub server's doctor row or the doctorFriends
 * table. Each test ends with settle so that late answers don't spill into the next test.
 */
package com.hk515.mine;

import static com.hk515.TestSupport.waitFor;
import static com.hk515.mine.MineScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.hk515.docclient.R;
import com.hk515.server.StubServer;
import com.hk515.utils.DialogHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The "我" tab and the doctor home page. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @After
    public void letAnswersArrive() {
        settle();
    }

    @Test
    public void tabShowsProfileAndStudiosOnceTheGuideIsClosed() {
        final MineIndexFragment tab = mineTab("zhangwei");
        assertEquals("张伟", text(tab.rootView, R.id.text_name));
        assertEquals("主任医师", text(tab.rootView, R.id.text_professional));
        // 200 ms after the tab shows, the one-time guide points at the patient service bar;
        // closing it loads the studio tip.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Advancing the main looper 300 ms, past the 200 ms delay, lets the guide popup appear,
        // and tapping its content closes it.
        assertTrue(DialogHelper.popupWindow.isShowing());
        tap(DialogHelper.popupWindow.getContentView());
        // The tip lists each studio with the doctor's role, joined by ；.
        waitForText(tab.rootView, R.id.text_tip, "张伟心血管医客工作室 创建者；李明糖尿病医客工作室 成员");
        assertEquals(View.VISIBLE, tab.rootView.findViewById(R.id.image_authentication).getVisibility());
    }

    @Test
    public void ownHomePageEditsIntroductionAndLabels() {
        final DoctorPageActivity page = open(mineTab("zhangwei"), R.id.bar_my_page);
        waitForText(page.introView, R.id.text_intro_content, "从事心血管内科临床工作二十年。");
        // specialData.labels holds the expertise labels in the order the stub row gives them.
        assertEquals(Arrays.asList("高血压", "冠心病"), page.specialData.labels);
        assertEquals("高血压患者的家庭血压监测", text(page.articleView, R.id.text_article_one_title));

        // The edit button starts an editor. Instead of running it, the test hands the started
        // intent back as a RESULT_OK result carrying the new text, which the page then saves.
        tap(page.introView.findViewById(R.id.btn_edit_intro));
        Intent edited = new Intent().putExtra("EXTRA_KEY_PERSONAL_INTRODUCTION", "擅长高血压的长期管理。");
        Shadows.shadowOf(page).receiveResult(Shadows.shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, edited);
        waitForToast("资料修改成功");
        // The saved introduction lands in the doctor row's UserDescribe field.
        assertEquals("擅长高血压的长期管理。", doctor("zhangwei").get("UserDescribe").getAsString());

        tap(page.specialView.findViewById(R.id.btn_edit_special));
        // Labels come back as a string list under STUDIO_LABLE_CEDE. The wait compares the saved
        // ExpertiseTag JSON array text, so order counts.
        Intent labels = new Intent().putStringArrayListExtra("STUDIO_LABLE_CEDE", new ArrayList<>(Arrays.asList("高血压", "心衰")));
        Shadows.shadowOf(page).receiveResult(Shadows.shadowOf(page).getNextStartedActivity(), Activity.RESULT_OK, labels);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return doctor("zhangwei").get("ExpertiseTag").toString().equals("[\"高血压\",\"心衰\"]");
            }
        });
    }

    @Test
    public void friendsHomePageDeletesTheFriendship() {
        final DoctorPageActivity page = openDoctorPage("10021");
        waitForText(page.baseInfoView, R.id.text_name, "李明");
        assertEquals("发消息", text(page.baseInfoView, R.id.btn_base_bottom_fun));
        // deleteFriend is called directly and asks for confirmation. After 确定 the bottom button
        // shows the add-friend text, the rows for 10021 are gone and isFriend is false.
        page.deleteFriend();
        answerDialog("您确定与李明医生解除好友关系吗？", "确定");
        waitForText(page.baseInfoView, R.id.btn_base_bottom_fun, "加为好友");
        assertTrue(StubServer.data().where("doctorFriends", "FriendUserId", "10021").isEmpty());
        assertFalse(page.isFriend);
    }

    /** Another doctor's page as the chat and circle screens open it, for the signed-in zhangwei. */
    private static DoctorPageActivity openDoctorPage(String doctorId) {
        // mineTab signs zhangwei in first. The page is then built with the doctor id under
        // EXTRA_DATA and taken through Robolectric's setup lifecycle.
        MineIndexFragment tab = mineTab("zhangwei");
        Intent intent = new Intent(tab.getActivity(), DoctorPageActivity.class).putExtra("EXTRA_DATA", doctorId);
        return org.robolectric.Robolectric.buildActivity(DoctorPageActivity.class, intent).setup().get();
    }
}
