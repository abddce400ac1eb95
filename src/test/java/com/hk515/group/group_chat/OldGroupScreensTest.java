/*
 * Runs the older group chat activities under Robolectric against the server data that StubServer
 * holds. Each test logs in to MainActivity through TestSupport and starts the screen under test
 * with an explicit intent. It then polls with TestSupport.waitFor until asynchronous loads reach
 * the views, and checks both what is shown and the stored records. Tests that list rooms start the
 * chat service first, and tearDown stops it after every test. The small helpers wrap the activity
 * start, the polling and the reading of names out of list adapters.
 */
package com.hk515.group.group_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.BaseFriendInfo;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.DoctorInfo;
import com.hk515.group.DoctorDetailActivity;
import com.hk515.group.SearchDoctorActivity;
import com.hk515.server.StubServer;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The older group screens (rooms list, group settings, member removal), started by an intent as
 * the host starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldGroupScreensTest {

    @After
    public void tearDown() {
        // Runs after every test, whether or not that test started the chat service, so a service
        // started by one test does not carry into the next.
        TestSupport.stopChatService();
    }

    private static <T extends Activity> T start(Activity from, Intent intent, Class<T> type) {
        // setClass rewrites the caller's intent to point at type, and any extras such as
        // EXTRA_DATA pass through unchanged. setup() then takes the activity through create, start
        // and resume before it is returned.
        return Robolectric.buildActivity(type, intent.setClass(from, type)).setup().get();
    }

    private static void waitForText(final Activity activity, final int id, final String text) {
        // The view is looked up again on every poll, so the check sees whatever the activity holds
        // at that moment rather than a reference taken before loading.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    private static void waitForCount(final ListView list, final int count) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A list with no adapter yet counts as not ready rather than failing. With header
                // views, ListView.getAdapter returns the wrapping adapter, so headers are counted.
                // That is why four rooms plus the search header give 5.
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
    }

    /** The names of a list's doctors. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items of any other type are skipped, so the result can be shorter than the adapter
            // count and holds only doctors' names.
            if (list.getAdapter().getItem(i) instanceof BaseFriendInfo) {
                names.add(((BaseFriendInfo) list.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }

    @Test
    public void roomsOfTheChatServiceAreListedSearchedAndRefreshed() {
        MainActivity main = TestSupport.loginToMain(1).get();
        TestSupport.startChatService();
        DoctorGroupActivity groups = start(main, new Intent(), DoctorGroupActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.list);
        // The search header, zhangwei's two group chats and his two studios' rooms.
        waitForCount(list, 5);
        // The search field sits in the list's header, so it is found through the list rather than
        // through the activity.
        EditText search = (EditText) list.findViewById(R.id.edit_input);
        search.setText("内分泌");
        // A filter that matches one room leaves 2 items, the header plus that room, which is why
        // the room is read at position 1.
        waitForCount(list, 2);
        assertEquals("内分泌交流群", ((ChatRoom) list.getAdapter().getItem(1)).getRoomName());
        search.setText("");
        waitForCount(list, 5);

        // The doctor joins 呼吸科学术群 from its page; pulling the list down shows it.
        final JoinGroupConfirmActivity join = start(main, new Intent().putExtra("EXTRA_DATA", "g3"), JoinGroupConfirmActivity.class);
        waitForText(join, R.id.text_group_name, "呼吸科学术群");
        join.findViewById(R.id.btn_join_room).performClick();
        TestSupport.waitForToast("加入群组成功");
        // Calls the refresh callback directly instead of simulating a pull gesture. The joined
        // room raises the count from 5 to 6.
        groups.onRefresh(SwipyRefreshLayoutDirection.TOP);
        waitForCount(list, 6);
    }

    @Test
    public void aLongPressedRoomIsLeft() {
        MainActivity main = TestSupport.loginToMain(1).get();
        TestSupport.startChatService();
        DoctorGroupActivity groups = start(main, new Intent(), DoctorGroupActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.list);
        waitForCount(list, 5);
        // 李明's 内分泌交流群 is pressed and left; the other rooms stay.
        int position = 1;
        while (!"内分泌交流群".equals(((ChatRoom) list.getAdapter().getItem(position)).getRoomName())) {
            position++;
        }
        // Invokes the listener directly with a null view and id 0; only the position is used to
        // pick the room.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        TestSupport.answerDialog("确定要退出该群吗？", "确认退出");
        TestSupport.waitForToast("退出群组成功");
        // Reads the server-side record of room g2, whose member id array must no longer contain
        // 10001.
        assertFalse(StubServer.data().find("groupChats", "GroupChatId", "g2").getAsJsonArray("MemberUserIds").toString().contains("10001"));
        waitForCount(list, 4);
    }

    @Test
    public void groupSettingsShowTheRoomAndDropAMemberInEditMode() {
        MainActivity main = TestSupport.loginToMain(1).get();
        SetDoctorGroupActivity settings = start(main, new Intent().putExtra("EXTRA_DATA", "g1"), SetDoctorGroupActivity.class);
        // Waiting on the member count also makes sure the room has loaded before its name and
        // button text are read.
        waitForText(settings, R.id.text_members_count, "添加群成员(3人)");
        assertEquals("心血管病例讨论群", ((TextView) settings.findViewById(R.id.text_room_name)).getText().toString());
        assertEquals("解散群组", ((TextView) settings.findViewById(R.id.btn_dismiss_room)).getText().toString());
        GridView grid = (GridView) settings.findViewById(R.id.gridview);
        // Members, then the invite and remove tiles; the remove tile starts edit mode.
        grid.performItemClick(null, 4, 0);
        grid.performItemClick(null, 1, 0);
        assertEquals("添加群成员(2人)", ((TextView) settings.findViewById(R.id.text_members_count)).getText().toString());
        // Back must end edit mode rather than close the page, because the next tap on position 0
        // has to open the doctor detail page instead of removing a member.
        settings.onBackPressed();
        grid.performItemClick(null, 0, 0);
        assertEquals(DoctorDetailActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Started without a room, the page says so.
        start(main, new Intent(), SetDoctorGroupActivity.class);
        // Started with an empty intent, the page has no EXTRA_DATA room id and reports that in a
        // toast.
        TestSupport.waitForToast("请传入房间Id");
    }

    @Test
    public void memberCountsAndInvitesOfAGroupOfAnother() {
        MainActivity main = TestSupport.loginToMain(1).get();
        SetDoctorGroupActivity settings = start(main, new Intent().putExtra("EXTRA_DATA", "g2"), SetDoctorGroupActivity.class);
        // 李明's group of two: the members, then only the invite tile.
        waitForText(settings, R.id.text_members_count, "添加群成员(2人)");
        assertEquals("退出群组", ((TextView) settings.findViewById(R.id.btn_dismiss_room)).getText().toString());
        GridView grid = (GridView) settings.findViewById(R.id.gridview);
        // Positions 0 and 1 are the two members, so position 2 is the invite tile.
        grid.performItemClick(null, 2, 0);
        AddRoomMembersActivity picker = (AddRoomMembersActivity) TestSupport.next(settings).get();
        ListView friends = (ListView) picker.findViewById(R.id.list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // names() reads the adapter again on each poll, so friends that load late are
                // still seen.
                return friends.getAdapter() != null && names(friends).contains("赵敏");
            }
        });
        // The picker must leave out a doctor who is already in the group.
        assertFalse(names(friends).contains("李明"));
    }

    @Test
    public void memberRemovalListsItsMembersAndOpensTheSearch() {
        MainActivity main = TestSupport.loginToMain(1).get();
        RemoveMembersActivity remove = start(main, new Intent(), RemoveMembersActivity.class);
        final ListView list = (ListView) remove.findViewById(R.id.list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 3;
            }
        });
        remove.findViewById(R.id.text_search).performClick();
        assertEquals(SearchDoctorActivity.class.getName(), shadowOf(remove).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aConfirmedRemovalTakesTheTappedMember() {
        MainActivity main = TestSupport.loginToMain(1).get();
        RemoveMembersActivity remove = start(main, new Intent(), RemoveMembersActivity.class);
        ListView list = (ListView) remove.findViewById(R.id.list);
        waitForCount(list, 3);
        // The second member's remove button is tapped and the removal confirmed; the first member stays.
        TestSupport.tap(list.getAdapter().getView(2, null, list).findViewById(R.id.btn));
        TestSupport.answerDialog("您确定要移除该成员吗？", "确定移除");
        // Checks the model flag first, then rebuilds the row to see that the view reflects the
        // flag.
        assertTrue(((DoctorInfo) list.getAdapter().getItem(2)).isRemove());
        assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.text_already_remove).getVisibility());
        assertFalse(((DoctorInfo) list.getAdapter().getItem(1)).isRemove());
    }
}
