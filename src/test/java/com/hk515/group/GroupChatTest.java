/*
 * Drives the doctor-group screens under Robolectric against the stub server and checks both the
 * screens and the server's stored records. Each test reaches a screen through the CircleSteps and
 * TestSupport helpers and starts the chat service where rooms are needed. It then acts on views
 * and waits for a row or a toast before asserting on the groupChats records that room() reads from
 * StubServer.data(). The service is stopped after every test, so each test starts without a
 * running chat service.
 */
package com.hk515.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.base.login.LoginActivity;
import com.hk515.discover.DeepLinkHandler;
import com.hk515.docclient.R;
import com.hk515.group.group_chat.AddRoomMembersActivity;
import com.hk515.group.group_chat.CreateDoctorChatGroupActivity;
import com.hk515.group.group_chat.DoctorGroupChatActivity;
import com.hk515.group.group_chat.DoctorGroupListActivity;
import com.hk515.group.group_chat.JoinGroupConfirmActivity;
import com.hk515.server.StubServer;
import com.hk515.utils.DateUtils;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.im.ImService;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Doctor groups: the list of one's groups, creating one, and joining one from a shared link. The
 * chat rooms are on ejabberd (stubs/start-servers.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {
    /**
     * Runs after every test, passed or failed, so a chat service started in one test does not
     * carry into the next.
     */
    @After
    public void tearDown() {
        TestSupport.stopChatService();
    }

    /**
     * Reads the groupChats record whose GroupChatId equals id fresh on each call. A dissolved
     * group is checked by this returning null, so the result must not be cached across actions.
     */
    private static JsonObject room(String id) {
        return StubServer.data().find("groupChats", "GroupChatId", id);
    }

    @Test
    public void myGroupsListDissolvesOwnGroupAndLeavesAnother() {
        MainActivity main = CircleSteps.circleTab();
        // The service is started inside each test rather than in a setup method, because the tests
        // that pass through openGroupLink need it only after logging in.
        TestSupport.startChatService();
        main.findViewById(R.id.btn_fun_contact).performClick();
        DoctorFriendsActivity friends = (DoctorFriendsActivity) TestSupport.next(main).get();
        ListView friendList = (ListView) friends.findViewById(R.id.list);
        // Waiting for a known friend row first makes sure the list has loaded before the group
        // entry in it is tapped.
        CircleSteps.waitForRow(friendList, "李明");
        CircleSteps.tapText(friendList, "医生群");
        // TestSupport.next takes the activity that friends started and returns its controller, and
        // get() gives the instance.
        DoctorGroupListActivity groups = (DoctorGroupListActivity) TestSupport.next(friends).get();
        final ListView list = (ListView) groups.findViewById(R.id.list);
        CircleSteps.waitForRow(list, "心血管病例讨论群");
        CircleSteps.waitForRow(list, "内分泌交流群");

        CircleSteps.tapRow(list, "内分泌交流群");
        // getNextStartedActivity removes the intent from the queue, so the long presses below are
        // not checked against it.
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(DoctorGroupChatActivity.class.getName(), chat.getComponent().getClassName());

        // Own group: dissolved; another's: left.
        assertTrue(CircleSteps.longPressRow(list, "心血管病例讨论群"));
        // The toast and the server change follow only once the confirmation dialog has been
        // answered.
        TestSupport.answerDialog("确定解散", "确定解散");
        TestSupport.waitForToast("解散群组成功");
        // The owner's dissolve deletes the whole g1 record, so the lookup returns null.
        assertNull(room("g1"));
        assertTrue(CircleSteps.longPressRow(list, "内分泌交流群"));
        TestSupport.answerDialog("确定退出", "确定退出");
        TestSupport.waitForToast("退出群组成功");
        // Leaving keeps the g2 record but drops 10001 from its members, unlike the dissolve above.
        assertFalse(room("g2").getAsJsonArray("MemberUserIds").toString().contains("10001"));
        // A position of -1 means that no row holds the text, so the left group is gone from the
        // list.
        assertEquals(-1, CircleSteps.position(list, "内分泌交流群"));
    }

    @Test
    public void newGroupNeedsANameAndMembersThenIsCreated() throws Exception {
        MainActivity main = CircleSteps.circleTab();
        TestSupport.startChatService();
        CircleSteps.tapMenu(main, "创建群组");
        CreateDoctorChatGroupActivity create = (CreateDoctorChatGroupActivity) TestSupport.next(main).get();
        // The first tap, with neither a name nor members, shows that the name is checked before
        // the members.
        create.findViewById(R.id.btn_create_room).performClick();
        TestSupport.waitForToast("给您的群组取一个名字吧");

        create.findViewById(R.id.ll_group_name).performClick();
        CircleSteps.typeOnInputScreen(create, "高血压随访协作群");
        assertEquals("高血压随访协作群", ((TextView) create.findViewById(R.id.text_room_name)).getText().toString());
        // With a name set but still no members, the second check refuses the creation.
        create.findViewById(R.id.btn_create_room).performClick();
        TestSupport.waitForToast("您的群组还没有成员哦，添加一个试试吧");

        // The invite tile opens the friend picker; Li Ming is picked.
        GridView grid = (GridView) create.findViewById(R.id.gridview);
        // Position 1 of the members grid is the invite tile in this screen's layout.
        grid.performItemClick(null, 1, 0);
        // peek leaves the intent queued for TestSupport.next to build the picker from. The same
        // intent is also kept so the picker's result can be routed back to the create screen.
        Intent pickerIntent = shadowOf(create).peekNextStartedActivity();
        AddRoomMembersActivity picker = (AddRoomMembersActivity) TestSupport.next(create).get();
        ListView friends = (ListView) picker.findViewById(R.id.list);
        CircleSteps.waitForRow(friends, "李明");
        CircleSteps.tapRow(friends, "李明");
        picker.findViewById(R.id.top_right).performClick();
        assertTrue(picker.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself. receiveResult hands
        // the picker's result intent to the create screen as the reply to pickerIntent.
        shadowOf(create).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The count is 2: the creator plus the one picked friend.
        assertEquals("添加群成员(2人)", ((TextView) create.findViewById(R.id.text_group_count)).getText().toString());

        // The chat server shares this machine's clock: the offset that the app measured at login
        // (its entity time) is nil, and the invitation carries the current time.
        long before = System.currentTimeMillis();
        create.findViewById(R.id.btn_create_room).performClick();
        TestSupport.waitForToast("医生群创建成功");
        JsonObject created = StubServer.data().find("groupChats", "GroupChatName", "高血压随访协作群");
        // The creator 10001 comes first, then the picked member 10021.
        assertEquals("[\"10001\",\"10021\"]", created.getAsJsonArray("MemberUserIds").toString());
        final String roomId = created.get("GroupChatId").getAsString();
        // The running chat service keeps the new room under the id that the server assigned.
        assertTrue(ImService.chatRooms.containsKey(roomId));

        // The invitation message arrives asynchronously, so the test polls the room's first page
        // of local messages (offset 0, size 1) until it holds one.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !ChatMessageStore.getMessagesPage("10001", roomId, 0, 1).isEmpty();
            }
        });
        // The message's remark is a JSON text whose invitedDateTime is formatted with
        // DateUtils.dateTimeFormat.
        String invited = new JSONObject(ChatMessageStore.getMessagesPage("10001", roomId, 0, 1).get(0).getRemark()).getString("invitedDateTime");
        long invitedAt = DateUtils.dateTimeFormat.parse(invited).getTime();
        // The one-second slack covers a format that keeps only whole seconds. For example, if
        // before falls at 700 ms past a second, the invitation parses 700 ms earlier than before
        // and still passes.
        assertTrue(invited, invitedAt >= before - 1000 && invitedAt <= System.currentTimeMillis());
    }

    /** zhangwei opens a shared group link: the app starts on the join page. */
    private JoinGroupConfirmActivity openGroupLink(String roomId) {
        LoginActivity login = TestSupport.reachLogin().get();
        TestSupport.submitLogin(login, TestSupport.DOCTOR, TestSupport.PASSWORD);
        // The deep-link URI is set before the main screen is built, so the main screen's next
        // started activity is the join page for roomid.
        DeepLinkHandler.uri = Uri.parse(StubServer.BASE_URL + "qrcode_get_room_info?roomid=" + roomId);
        MainActivity main = (MainActivity) TestSupport.next(login).get();
        TestSupport.startChatService();
        return (JoinGroupConfirmActivity) TestSupport.next(main).get();
    }

    @Test
    public void groupLinkJoinsTheGroup() {
        final JoinGroupConfirmActivity join = openGroupLink("g3");
        final TextView name = (TextView) join.findViewById(R.id.text_group_name);
        // The group's details load asynchronously, so the test polls until the name appears.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "呼吸科学术群".contentEquals(name.getText());
            }
        });
        // This is g3's member count before joining, in full-width parentheses.
        assertEquals("（2人）", ((TextView) join.findViewById(R.id.text_member_count)).getText().toString());
        join.findViewById(R.id.btn_join_room).performClick();
        TestSupport.waitForToast("加入群组成功");
        // Joining adds 10001 to g3's members on the server and then opens the group chat.
        assertTrue(room("g3").getAsJsonArray("MemberUserIds").toString().contains("10001"));
        assertEquals(DoctorGroupChatActivity.class.getName(), shadowOf(join).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fullGroupAndBlacklistKeepTheDoctorOut() {
        final JoinGroupConfirmActivity full = openGroupLink("g4");
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // g4 is full, so the join page shows the limit notice somewhere in its view tree
                // instead of joining.
                return TestSupport.find(full.getWindow().getDecorView(), "该群已达上限，暂不能加入") != null;
            }
        });

        // This page is built directly, with the room id in EXTRA_DATA, so no second login or deep
        // link is needed.
        JoinGroupConfirmActivity barred = Robolectric.buildActivity(JoinGroupConfirmActivity.class,
                new Intent().putExtra("EXTRA_DATA", "g5")).setup().get();
        final TextView name = (TextView) barred.findViewById(R.id.text_group_name);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "外科手术交流群".contentEquals(name.getText());
            }
        });
        barred.findViewById(R.id.btn_join_room).performClick();
        TestSupport.waitForToast("您已被群主移出该群，暂时不能加入");
        // The refusal leaves g5's member list unchanged, holding only 10031.
        assertEquals("[\"10031\"]", room("g5").getAsJsonArray("MemberUserIds").toString());
    }
}
