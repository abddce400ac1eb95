/*
 * Checks the doctor circle tab of the main screen: its conversation rows, the new-friends row,
 * deletion by long press, the create-group menu for a doctor still under review, and the hot
 * recommendations screen. Tests seed data either by posting to the stub server as another doctor
 * or by writing conversations into the local chat database and sending the local broadcast that
 * makes the tab reload. Each check waits on the screen first, then reads local DAO or server
 * state. The chat service is stopped after every test.
 */
package com.hk515.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.base.login.LoginActivity;
import com.hk515.docclient.R;
import com.hk515.entity.Conversation;
import com.hk515.entity.Studio;
import com.hk515.entity.Vcard;
import com.hk515.group.studio.StudioMainPageActivity;
import com.hk515.mine.DoctorPageActivity;
import com.hk515.server.StubServer;
import com.hk515.utils.AppUtils;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.VcardDao;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The doctor circle tab: its conversations, header buttons and top menu.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupIndexTest {
    @After
    public void tearDown() {
        // Stops any chat service a test started, so that state does not reach the next test.
        TestSupport.stopChatService();
    }

    /** A conversation of zhangwei's as the chat service stores it, with its contact card. */
    static void storeConversation(String oppositeId, String name, int role, String content) {
        // The conversation and its card share the owner 10001 and the opposite id. oppositeId also
        // fills the conversation's second id slot and its later id field.
        VcardDao.save(new Vcard("10001", oppositeId, oppositeId, name, "", 0, 0, role, ""));
        // The false flag is passed as is. role becomes the conversation's opposite role, which the
        // assertions below read back, for example 104 for the new-friends row.
        ConversationDao.saveConversation(new Conversation("10001", oppositeId, oppositeId, name, "", 0, content,
                "2026-01-0" + role + " 10:00:00", 0, "", oppositeId, role, 1), false);
    }

    @Test
    public void friendRequestOfAnotherDoctorShowsAsANewFriendsRow() throws Exception {
        MainActivity main = CircleSteps.circleTab();
        TestSupport.startChatService();
        // The request is posted as another doctor to the stub server's endpoint, with 10001 as
        // receiver, while the chat service is running.
        CircleSteps.postAs("sunli", "DoctorUser/PostDoctorValidateDoctorMessage",
                "{\"ReceiverUserId\":\"10001\",\"Content\":\"同院的孙丽\",\"ValidateSource\":1}");
        // The circle tab's fragment is found by its tag, tab1, and its list view is read from the
        // fragment's view.
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.list);
        CircleSteps.waitForRow(list, "新的医生好友");
        Conversation row = (Conversation) list.getAdapter().getItem(CircleSteps.position(list, "新的医生好友"));
        // The arriving request becomes a row with opposite role 104. That is the same role that
        // storeConversation gives the new-friends row in the next test.
        assertEquals(104, row.getOppositeRole());
        // The row's content is rewritten as a request sentence built from the sender's name, not
        // the message text that was posted.
        assertEquals("孙丽请求添加您为好友", row.getContent());
        CircleSteps.tapRow(list, "新的医生好友");
        assertEquals(DoctorValidateListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void circleConversationsShowAndALongPressDeletesOne() {
        // No chat service is started here: the bubble comes from requests already stored on the
        // server.
        final MainActivity main = CircleSteps.circleTab();
        // Two friend requests wait on the server: the doctors button shows its bubble.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.bubble_contact).getVisibility() == View.VISIBLE;
            }
        });
        // Roles 1, 104, 4 and 2 seed a doctor chat, the new-friends row, a group and a patient
        // chat.
        storeConversation("10023", "王磊", 1, "周五的病例讨论改到下午");
        storeConversation("104", "新的医生好友", 104, "王磊请求添加您为好友");
        storeConversation("g1", "心血管病例讨论群", 4, "欢迎新成员");
        storeConversation("20002", "李强", 2, "医生我的血压又高了");
        // The chat service announces the arrival; the tab reloads its list.
        AppUtils.sendLocalBroadcast(new Intent("ACTION_XMPP_CHAT_MESSAGE_ARRIVED"));
        final ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("tab1").getView().findViewById(R.id.list);
        CircleSteps.waitForRow(list, "王磊");
        CircleSteps.waitForRow(list, "心血管病例讨论群");
        // Patients' chats belong to the home tab.
        assertEquals(-1, CircleSteps.position(list, "李强"));

        // The long press returns true when the row handles it, which opens the delete
        // confirmation.
        assertTrue(CircleSteps.longPressRow(list, "王磊"));
        TestSupport.answerDialog("确定", "确定");
        // Deletion is asynchronous, so the test polls until the row is gone and then checks that
        // the local conversation record is deleted too.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CircleSteps.position(list, "王磊") == -1;
            }
        });
        assertNull(ConversationDao.getConversation("10001", "10023"));
        // The group row must still be listed after the deletion.
        assertTrue(CircleSteps.position(list, "心血管病例讨论群") > 0);

        CircleSteps.tapRow(list, "新的医生好友");
        assertEquals(DoctorValidateListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doctorUnderReviewMayNotCreateAGroupYet() {
        LoginActivity login = TestSupport.reachLogin().get();
        // The status is changed on the server before the login is submitted, so the login response
        // carries status 2.
        StubServer.data().doctor("zhangwei").addProperty("DoctorStatus", 2);
        TestSupport.submitLogin(login, TestSupport.DOCTOR, TestSupport.PASSWORD);
        MainActivity main = (MainActivity) TestSupport.next(login).get();
        TestSupport.selectTab(main, 1);

        CircleSteps.tapMenu(main, "创建群组");
        TestSupport.waitForToast("正在为您审核哦，认证完成后再来试试吧");
        // The refusal is shown only as a toast, and no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void hotRecommendationsShowStudiosAndDoctors() {
        MainActivity main = CircleSteps.circleTab();
        main.findViewById(R.id.btn_fun_hot_recommend).performClick();
        final HotRecommendActivity hot = (HotRecommendActivity) TestSupport.next(main).get();
        final LinearLayout doctors = (LinearLayout) hot.findViewById(R.id.container_recommend_doctor);
        // Recommendations load asynchronously, so the test waits until the doctors container has
        // at least one child view.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return doctors.getChildCount() > 0;
            }
        });
        // The two recommended studios in their order, an endless pager over them.
        assertEquals(2, hot.studioFragments.size());
        // The studio is carried as a Serializable argument of its fragment under KEY_STUDIO.
        assertEquals("张伟心血管医客工作室", ((Studio) hot.studioFragments.get(0).getArguments().getSerializable("KEY_STUDIO")).getRoomName());
        ViewPager pager = (ViewPager) hot.findViewById(R.id.pager_recommend_status);
        // Tapping the pager's first child opens that studio's main page with its id in
        // EXTRA_KEY_STUDIO_ID.
        pager.getChildAt(0).performClick();
        Intent studio = shadowOf(hot).getNextStartedActivity();
        assertEquals(StudioMainPageActivity.class.getName(), studio.getComponent().getClassName());
        assertEquals("501", studio.getStringExtra("EXTRA_KEY_STUDIO_ID"));
        assertEquals("李明", ((TextView) doctors.getChildAt(0).findViewById(R.id.text_doctor_name)).getText().toString());
        // Each child of the doctors container opens the doctor page, with the doctor's user id in
        // EXTRA_DATA.
        doctors.getChildAt(0).performClick();
        Intent page = shadowOf(hot).getNextStartedActivity();
        assertEquals(DoctorPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("10021", page.getStringExtra("EXTRA_DATA"));
    }
}
