/*
 * Drives studio applications end to end under Robolectric. The user opens the studio list and
 * reaches CreateStudioActivity, then fills or edits the form through its child screens. Each child
 * screen's result is handed back by StudioScreens.returnResult. After submission the tests read
 * the workingGroups record from StubServer.data(), then return to the list and poll
 * MyStudioFragment until its reload arrives. tearDown stops the chat service after every test.
 */
package com.hk515.group.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.docclient.R;
import com.hk515.server.StubServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Applying for a studio, and submitting a rejected one again. */
@RunWith(RobolectricTestRunner.class)
public class CreateStudioTest {
    /**
     * answerDialog matches this exact text, including the line break, so any change to the app's
     * wording must be copied here.
     */
    private static final String REVIEW_NOTICE = "医客工作室审核需要1-3个工作日，\n请耐心等待，保持手机畅通。";

    @After
    public void tearDown() {
        TestSupport.stopChatService();
    }

    @Test
    public void newStudioIsAppliedForWithItsChatRoom() {
        StudioListActivity list = StudioScreens.openStudioList("zhaomin");
        TestSupport.startChatService();
        final MyStudioFragment mine = StudioScreens.myStudios(list);
        mine.getView().findViewById(R.id.btn_foot_mystudio).performClick();
        final CreateStudioActivity create = TestSupport.nextActivity(list);

        // Nothing filled in: the form's own message, and nothing is sent.
        create.findViewById(R.id.studio_create_bt).performClick();
        // The empty form is rejected before any request is made, so no record appears on the
        // server.
        TestSupport.waitForToast("给您的工作室取一个名字吧");

        create.editName.setText("心律失常");
        create.findViewById(R.id.studio_synopsis_rl).performClick();
        UpdateStudioIntroduceActivity intro = TestSupport.nextActivity(create);
        intro.introEdit.editText.setText("心律失常的诊断与射频消融术后随访。");
        intro.findViewById(R.id.top_right).performClick();
        // returnResult asserts that the intro screen is finishing, then delivers its result to the
        // form as onActivityResult would.
        StudioScreens.returnResult(create, intro);

        // Without an invited member there is nothing to remove, and the form asks for one.
        create.mGridView.performItemClick(null, 2, 2);
        TestSupport.waitForToast("没有可移除的成员");
        create.findViewById(R.id.studio_create_bt).performClick();
        TestSupport.waitForToast("您的医客工作室还没有成员哦，添加一个试试吧");

        // A friend is invited from the picker, which lists the doctor's friends.
        create.mGridView.performItemClick(null, 1, 1);
        final AddStudioMembersActivity picker = TestSupport.nextActivity(create);
        final ListView friends = (ListView) picker.findViewById(R.id.list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return friends.getAdapter() != null && StudioScreens.rowShowing(friends, "张伟") >= 0;
            }
        });
        StudioScreens.tapRow(friends, "张伟");
        picker.findViewById(R.id.top_right).performClick();
        StudioScreens.returnResult(create, picker);
        // The count is 2: the owner plus the one invited friend.
        assertEquals("医客工作室成员(2人)", ((TextView) create.findViewById(R.id.studio_count)).getText().toString());

        create.findViewById(R.id.studio_create_bt).performClick();
        TestSupport.answerDialog(REVIEW_NOTICE, "我知道了");
        // The server stores the typed name with 医客工作室 appended, so 心律失常 is looked up as 心律失常医客工作室.
        // Status 0 is the state the list then shows as waiting for review.
        JsonObject applied = StubServer.data().find("workingGroups", "Name", "心律失常医客工作室");
        assertNotNull(applied);
        assertEquals(0, applied.get("Status").getAsInt());
        assertEquals("[\"10022\",\"10001\"]", applied.get("MemberUserIds").toString());

        // Back on the list, which reloads: the studio waits for review.
        StudioScreens.returnResult(list, create);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls the size because the list reloads asynchronously after returnResult.
                return mine.studios.size() == 2;
            }
        });
        assertEquals("心律失常医客工作室", mine.studios.get(0).getRoomName());
        assertEquals(0, mine.studios.get(0).getStatus());
    }

    @Test
    public void rejectedStudioIsSubmittedAgain() {
        StudioListActivity list = StudioScreens.openStudioList("wanglei");
        final MyStudioFragment mine = StudioScreens.myStudios(list);
        // The first studio starts in status 3, the state in which a tap opens the form again for
        // resubmission.
        assertEquals(3, mine.studios.get(0).getStatus());
        StudioScreens.tapRow(mine.listView, "呼吸慢病医客工作室");
        final CreateStudioActivity create = TestSupport.nextActivity(list);
        // The form holds the studio as it was sent, its owner left out of the invited members.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The form fills in asynchronously, so the test waits for its member count before
                // reading any field.
                return create.memberHelper.getMemberCount() == 2;
            }
        });
        assertEquals("呼吸慢病", create.editName.getText().toString());
        assertEquals("慢阻肺、哮喘患者的长期管理。", ((TextView) create.findViewById(R.id.studio_synopsis_txt)).getText().toString());
        assertEquals(View.VISIBLE, create.findViewById(R.id.studio_updata_img).getVisibility());

        create.editName.setText("呼吸慢病管理");
        create.findViewById(R.id.studio_create_bt).performClick();
        TestSupport.answerDialog(REVIEW_NOTICE, "我知道了");
        // The record keeps id 504 while its name and status change, so resubmitting updates the
        // existing studio rather than adding one.
        JsonObject studio = StudioScreens.studio("504");
        assertEquals(0, studio.get("Status").getAsInt());
        assertEquals("呼吸慢病管理医客工作室", studio.get("Name").getAsString());
        assertEquals("[\"10023\",\"10021\"]", studio.get("MemberUserIds").toString());

        StudioScreens.returnResult(list, create);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mine.studios.get(0).getStatus() == 0;
            }
        });
        // A studio in review opens no form, only a notice.
        StudioScreens.tapRow(mine.listView, "呼吸慢病管理医客工作室");
        // Null means the tap started no activity at all.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

}
