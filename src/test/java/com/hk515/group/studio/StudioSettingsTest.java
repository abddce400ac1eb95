/*
 * Drives the studio settings page under Robolectric. openSettings reaches it from the list through
 * the studio home page, its members entrance and the studio chat, waiting at each step for the
 * asynchronous load. The owner's test invites and removes members through child screens and then
 * dissolves the studio. A member's test only leaves it. Each result is checked in the
 * workingGroups record of StubServer.data(), and tearDown stops the chat service after every test.
 */
package com.hk515.group.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.docclient.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The studio's chat and its settings: members added and removed, the studio dissolved. */
@RunWith(RobolectricTestRunner.class)
public class StudioSettingsTest {
    @After
    public void tearDown() {
        TestSupport.stopChatService();
    }

    @Test
    public void ownerManagesMembersThenDissolvesTheStudio() {
        StudioListActivity list = StudioScreens.openStudioList("zhangwei");
        TestSupport.startChatService();
        // Its fans group was closed for good (status 2): the switch only says so.
        StudioScreens.studio("501").addProperty("ChatGroupStatus", 2);
        StudioSetActivity settings = openSettings(list, "张伟心血管医客工作室");
        settings.findViewById(R.id.rl_checkbox_room).performClick();
        TestSupport.waitForToast("您的粉丝交流群已被关闭，如需开启请联系客服。");
        final TextView count = (TextView) settings.findViewById(R.id.text_members_count);
        assertEquals("医客工作室成员(2人)", count.getText().toString());
        GridView grid = (GridView) settings.findViewById(R.id.gridview);

        // The invite tile opens the friend picker; Li Ming joins the studio.
        grid.performItemClick(null, 2, 2);
        AddStudioMembersActivity picker = TestSupport.nextActivity(settings);
        ListView friends = (ListView) picker.findViewById(R.id.list);
        waitForRow(friends, "李明");
        StudioScreens.tapRow(friends, "李明");
        picker.findViewById(R.id.top_right).performClick();
        StudioScreens.returnResult(settings, picker);
        // The count updates only after the picker's result has been processed, so the test polls
        // for it.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "医客工作室成员(3人)".equals(count.getText().toString());
            }
        });
        // The new member's id is appended at the end of the stored array.
        assertEquals("[\"10001\",\"10022\",\"10021\"]", StudioScreens.studio("501").get("MemberUserIds").toString());

        // The remove tile lists the members but the owner; Zhao Min is removed.
        grid.performItemClick(null, 4, 4);
        RemoveStudioMembersActivity remove = TestSupport.nextActivity(settings);
        ListView members = (ListView) remove.findViewById(R.id.list);
        waitForRow(members, "赵敏");
        // Builds that member's row from the adapter and taps its remove button directly.
        View row = members.getAdapter().getView(StudioScreens.rowShowing(members, "赵敏"), null, members);
        row.findViewById(R.id.btn).performClick();
        TestSupport.answerDialog("您确定要移除工作室成员赵敏？", "确定");
        TestSupport.waitForToast("移除成员成功");
        assertEquals("[\"10001\",\"10021\"]", StudioScreens.studio("501").get("MemberUserIds").toString());

        // Dissolved after the owner confirms: the studio is gone.
        settings.findViewById(R.id.btn_dismiss_room).performClick();
        TestSupport.answerDialog("您的医客工作室还有其他成员，您确定要舍弃他们解散医客工作室吗？", "确定");
        TestSupport.waitForToast("解散工作室成功");
        // The lookup returns null once the record has been deleted.
        assertNull(StudioScreens.studio("501"));
    }

    @Test
    public void memberLeavesTheStudio() {
        StudioListActivity list = StudioScreens.openStudioList("zhaomin");
        TestSupport.startChatService();
        StudioSetActivity settings = openSettings(list, "张伟心血管医客工作室");
        // A member may only leave; the owner's tiles are not offered.
        assertEquals("退出医客工作室", ((TextView) settings.findViewById(R.id.btn_dismiss_room)).getText().toString());
        // Only the two members are counted; no invite or remove tiles are added for a member who
        // is not the owner.
        assertEquals(2, settings.memberAdapter.getCount());

        settings.findViewById(R.id.btn_dismiss_room).performClick();
        TestSupport.answerDialog("您确定要退出医客工作室吗？", "确定");
        TestSupport.waitForToast("退出工作室成功");
        assertEquals("[\"10001\"]", StudioScreens.studio("501").get("MemberUserIds").toString());
    }

    /** From the list, the studio's home page, its members' entrance, then the chat's settings button. */
    static StudioSetActivity openSettings(StudioListActivity list, String studio) {
        // Each step waits for its screen's asynchronous load before the next click, because the
        // views it taps are ready only once data has arrived.
        StudioScreens.tapRow(StudioScreens.myStudios(list).listView, studio);
        final StudioMainPageActivity home = TestSupport.nextActivity(list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.studio != null;
            }
        });
        home.findViewById(R.id.rb_member).performClick();
        home.findViewById(R.id.rl_studio_member_group).performClick();
        final StudioChatActivity room = TestSupport.nextActivity(home);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The settings button is shown only after the chat has loaded, so a click before
                // that would have nothing to open.
                return room.findViewById(R.id.top_right2).getVisibility() == View.VISIBLE;
            }
        });
        room.findViewById(R.id.top_right2).performClick();
        final StudioSetActivity settings = TestSupport.nextActivity(room);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for a non-empty member list, so callers can read the member count and
                // tiles at once.
                return settings.members != null && !settings.members.isEmpty();
            }
        });
        return settings;
    }

    private static void waitForRow(final ListView list, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A missing adapter counts as not ready, and rowShowing returns -1 until a row
                // shows the text.
                return list.getAdapter() != null && StudioScreens.rowShowing(list, text) >= 0;
            }
        });
    }
}
