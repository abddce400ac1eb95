package com.hk515.group.group_chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.group.DoctorDetailActivity;
import com.hk515.group.SearchDoctorActivity;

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
        TestSupport.stopChatService();
    }

    private static <T extends Activity> T start(Activity from, Intent intent, Class<T> type) {
        return Robolectric.buildActivity(type, intent.setClass(from, type)).setup().get();
    }

    private static void waitForText(final Activity activity, final int id, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(((TextView) activity.findViewById(id)).getText().toString());
            }
        });
    }

    @Test
    public void roomsOfTheChatServiceAreListedAndSearched() {
        MainActivity main = TestSupport.loginToMain(1).get();
        TestSupport.startChatService();
        DoctorGroupActivity groups = start(main, new Intent(), DoctorGroupActivity.class);
        final ListView list = (ListView) groups.findViewById(R.id.list);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The search header, zhangwei's two group chats and his two studios' rooms.
                return list.getAdapter() != null && list.getAdapter().getCount() == 5;
            }
        });
        ((EditText) list.findViewById(R.id.edit_input)).setText("内分泌");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("内分泌交流群", ((ChatRoom) list.getAdapter().getItem(1)).getRoomName());
    }

    @Test
    public void groupSettingsShowTheRoomAndDropAMemberInEditMode() {
        MainActivity main = TestSupport.loginToMain(1).get();
        SetDoctorGroupActivity settings = start(main, new Intent().putExtra("EXTRA_DATA", "g1"), SetDoctorGroupActivity.class);
        waitForText(settings, R.id.text_members_count, "添加群成员(3人)");
        assertEquals("心血管病例讨论群", ((TextView) settings.findViewById(R.id.text_room_name)).getText().toString());
        assertEquals("解散群组", ((TextView) settings.findViewById(R.id.btn_dismiss_room)).getText().toString());
        GridView grid = (GridView) settings.findViewById(R.id.gridview);
        // Members, then the invite and remove tiles; the remove tile starts edit mode.
        grid.performItemClick(null, 4, 0);
        grid.performItemClick(null, 1, 0);
        assertEquals("添加群成员(2人)", ((TextView) settings.findViewById(R.id.text_members_count)).getText().toString());
        settings.onBackPressed();
        grid.performItemClick(null, 0, 0);
        assertEquals(DoctorDetailActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Started without a room, the page says so.
        start(main, new Intent(), SetDoctorGroupActivity.class);
        TestSupport.waitForToast("请传入房间Id");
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
}
