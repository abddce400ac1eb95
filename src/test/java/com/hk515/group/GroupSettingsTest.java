/*
 * Exercises a group's settings screen, opened from the group's chat. Group g1 is owned by the
 * logged-in doctor, while in g2 the doctor is only a member. Each change is checked both on screen
 * and in the stub server's groupChats record. openSettings walks from the circle tab through the
 * doctor friends list, the group list and the chat. The child screens (member picker, remove list,
 * blacklist, data editor) are driven directly, and their results are handed back with
 * receiveResult.
 */
package com.hk515.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.group.group_chat.AddRoomMembersActivity;
import com.hk515.group.group_chat.DoctorGroupChatActivity;
import com.hk515.group.group_chat.DoctorGroupListActivity;
import com.hk515.group.group_chat.DoctorGroupSetActivity;
import com.hk515.group.group_chat.GroupBlackListActivity;
import com.hk515.group.group_chat.GroupDataEditActivity;
import com.hk515.group.group_chat.GroupQrCodeActivity;
import com.hk515.group.group_chat.RemoveRoomMembersActivity;
import com.hk515.server.StubServer;
import com.hk515.utils.im.ImService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A group's settings, opened from its chat: members, the blacklist, name and picture, QR code.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupSettingsTest {
    @After
    public void tearDown() {
        // Stops the chat service that openSettings started, so rooms do not carry into the next
        // test.
        TestSupport.stopChatService();
    }

    /** zhangwei's group chat from his groups list, then its settings. */
    private ActivityController<? extends Activity> openSettings(String group) {
        MainActivity main = CircleSteps.circleTab();
        TestSupport.startChatService();
        // Polls until the service holds room g1 with its multi-user chat set up. The check is on
        // g1 even when another group is opened.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ImService.chatRooms.get("g1") != null && ImService.chatRooms.get("g1").getMultiUserChat() != null;
            }
        });
        main.findViewById(R.id.btn_fun_contact).performClick();
        DoctorFriendsActivity friends = (DoctorFriendsActivity) TestSupport.next(main).get();
        CircleSteps.waitForRow((ListView) friends.findViewById(R.id.list), "李明");
        // The group-list entry is a text inside the friends list and is tapped as text, not as a
        // row.
        CircleSteps.tapText(friends.findViewById(R.id.list), "医生群");
        DoctorGroupListActivity groups = (DoctorGroupListActivity) TestSupport.next(friends).get();
        ListView list = (ListView) groups.findViewById(R.id.list);
        CircleSteps.waitForRow(list, group);
        CircleSteps.tapRow(list, group);
        DoctorGroupChatActivity chat = (DoctorGroupChatActivity) TestSupport.next(groups).get();
        // The chat title begins with the group name followed by a full-width parenthesis.
        assertTrue(((TextView) chat.findViewById(R.id.top_title)).getText().toString().startsWith(group + "（"));
        // The second top-right button opens the settings screen. Its controller is returned so a
        // caller can reach the activity.
        chat.findViewById(R.id.top_right2).performClick();
        return TestSupport.next(chat);
    }

    /**
     * Polls until the view's text equals text. contentEquals compares any CharSequence the view
     * holds, styled or plain.
     */
    private static void waitForText(final TextView view, final String text) {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.contentEquals(view.getText());
            }
        });
    }

    private static JsonObject room(String id) {
        return StubServer.data().find("groupChats", "GroupChatId", id);
    }

    @Test
    public void ownerRemovesBlacklistsAndInvitesMembers() {
        ActivityController<? extends Activity> settingsScreen = openSettings("心血管病例讨论群");
        DoctorGroupSetActivity settings = (DoctorGroupSetActivity) settingsScreen.get();
        TextView count = (TextView) settings.findViewById(R.id.text_members_count);
        // g1 starts with three members, so the count reads 3.
        waitForText(count, "添加群成员(3人)");
        // Only the owner's screen labels this button as dissolving the group.
        assertEquals("解散群组", ((TextView) settings.findViewById(R.id.btn_dismiss_room)).getText().toString());

        // The remove tile: Zhao Min is removed and blacklisted.
        GridView grid = (GridView) settings.findViewById(R.id.gridview);
        // The remove tile is the grid's last item, so its position is the adapter count minus one.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // peek keeps the intent queued for TestSupport.next and keeps a reference for
        // receiveResult below.
        Intent removeIntent = shadowOf(settings).peekNextStartedActivity();
        RemoveRoomMembersActivity remove = (RemoveRoomMembersActivity) TestSupport.next(settings).get();
        ListView members = (ListView) remove.findViewById(R.id.list);
        CircleSteps.waitForRow(members, "赵敏");
        // The owner is not offered for removal in the member list.
        assertEquals(-1, CircleSteps.position(members, "张伟"));
        CircleSteps.tapText(CircleSteps.row(members, "赵敏"), "移除");
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox)).setChecked(true);
        TestSupport.answerDialog("确定移除", "确定移除");
        TestSupport.waitForToast("移除成员成功");
        // Removing the member drops 10022, leaving 10001 and 10021.
        assertEquals("[\"10001\",\"10021\"]", room("g1").getAsJsonArray("MemberUserIds").toString());
        remove.finish();
        // The activity is finished first and its result is passed back by hand. The settings count
        // then drops from 3 to 2.
        shadowOf(settings).receiveResult(removeIntent, Activity.RESULT_OK, shadowOf(remove).getResultIntent());
        assertEquals("添加群成员(2人)", count.getText().toString());

        // Invited again, the blacklisted doctor is refused by the picker itself.
        grid.performItemClick(null, 2, 0);
        AddRoomMembersActivity picker = (AddRoomMembersActivity) TestSupport.next(settings).get();
        ListView friends = (ListView) picker.findViewById(R.id.list);
        CircleSteps.waitForRow(friends, "赵敏");
        CircleSteps.tapRow(friends, "赵敏");
        assertTrue(TestSupport.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "赵敏医生已被您移到黑名单，请到群黑名单列表查看") != null);
        // The picker is closed without a result, so the settings screen is unchanged.
        picker.finish();

        // The blacklist screen takes her off; then she can be invited.
        settings.findViewById(R.id.rl_black_list).performClick();
        GroupBlackListActivity blacklist = (GroupBlackListActivity) TestSupport.next(settings).get();
        ListView black = (ListView) blacklist.findViewById(R.id.list);
        CircleSteps.waitForRow(black, "赵敏");
        CircleSteps.tapText(CircleSteps.row(black, "赵敏"), "移除");
        TestSupport.answerDialog("确定", "确定");
        TestSupport.waitForToast("操作成功");
        // Taking the member off the blacklist empties g1's BlackList on the server.
        assertEquals(0, room("g1").getAsJsonArray("BlackList").size());
        blacklist.finish();

        grid.performItemClick(null, 2, 0);
        // This intent is kept again so the second picker's result can be routed back.
        Intent inviteIntent = shadowOf(settings).peekNextStartedActivity();
        picker = (AddRoomMembersActivity) TestSupport.next(settings).get();
        friends = (ListView) picker.findViewById(R.id.list);
        CircleSteps.waitForRow(friends, "赵敏");
        CircleSteps.tapRow(friends, "赵敏");
        picker.findViewById(R.id.top_right).performClick();
        shadowOf(settings).receiveResult(inviteIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The count returns to 3 after the invitation is accepted.
        waitForText(count, "添加群成员(3人)");
        // The re-invited member is appended after the existing two.
        assertEquals("[\"10001\",\"10021\",\"10022\"]", room("g1").getAsJsonArray("MemberUserIds").toString());
    }

    @Test
    public void ownerRenamesTheGroupChangesItsPictureAndShowsItsCode() throws Exception {
        DoctorGroupSetActivity settings = (DoctorGroupSetActivity) openSettings("心血管病例讨论群").get();
        // Waits for the loaded group name before the name row is opened.
        waitForText((TextView) settings.findViewById(R.id.text_room_name), "心血管病例讨论群");
        settings.findViewById(R.id.ll_room_name).performClick();
        GroupDataEditActivity edit = (GroupDataEditActivity) TestSupport.next(settings).get();

        // Saving unchanged data is the screen's own refusal.
        edit.findViewById(R.id.top_right).performClick();
        TestSupport.waitForToast("还未修改资料");

        edit.findViewById(R.id.layout_group_name).performClick();
        // The new name is typed on the shared input screen, and the editor takes it back.
        CircleSteps.typeOnInputScreen(edit, "心内科疑难病例群");

        // A picture from the album, cropped, is uploaded (Common/SingleUploadMultimedia).
        edit.findViewById(R.id.layout_head).performClick();
        TestSupport.answerDialog("从相册选取", "从相册选取");
        // Picking from the album starts a pick intent. The test answers it with a fixed content
        // URI instead of a real gallery.
        Intent pick = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        // The pick result leads the editor to start a crop intent whose EXTRA_OUTPUT names the
        // file to write.
        Intent crop = shadowOf(edit).getNextStartedActivity();
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop activity runs, so the test writes that file itself. It creates the parent
        // folders first, then writes a 60 by 60 JPEG at quality 90.
        File file = new File(cropped.getPath());
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result intent is empty; the image is read from the output path that the editor
        // chose.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // avatarUrl is a private field, so it is read by reflection. The upload is asynchronous,
        // so the test polls until the field holds a URL under the stub server's uploads path.
        final java.lang.reflect.Field avatar = GroupDataEditActivity.class.getDeclaredField("avatarUrl");
        avatar.setAccessible(true);
        final GroupDataEditActivity editor = edit;
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IllegalAccessException {
                return ((String) avatar.get(editor)).startsWith(StubServer.BASE_URL + "uploads/");
            }
        });

        // Saving now sends both the new name and the uploaded cover URL, and the server record
        // shows both.
        edit.findViewById(R.id.top_right).performClick();
        TestSupport.waitForToast("保存成功");
        JsonObject saved = room("g1");
        assertEquals("心内科疑难病例群", saved.get("GroupChatName").getAsString());
        assertTrue(saved.get("GroupChatCovUrl").getAsString().startsWith(StubServer.BASE_URL + "uploads/"));

        // On the settings screen the second top-right button opens the group's QR code page.
        settings.findViewById(R.id.top_right2).performClick();
        GroupQrCodeActivity qr = (GroupQrCodeActivity) TestSupport.next(settings).get();
        // The title joins the new name with g1's unchanged count of 3.
        waitForText((TextView) qr.findViewById(R.id.tv_group_name), "心内科疑难病例群（3人）");
        // The code itself is the server's picture of the group's link.
        waitForText((TextView) qr.findViewById(R.id.tv_tips), "请使用医客扫一扫，即可加入该群");
    }

    @Test
    public void memberSeesQuitInsteadOfOwnersTools() {
        DoctorGroupSetActivity settings = (DoctorGroupSetActivity) openSettings("内分泌交流群").get();
        // g2 has two members, 10001 and 10021.
        waitForText((TextView) settings.findViewById(R.id.text_members_count), "添加群成员(2人)");
        // A member sees quit where the owner sees dissolve, and the blacklist row is not shown.
        assertEquals("退出群组", ((TextView) settings.findViewById(R.id.btn_dismiss_room)).getText().toString());
        assertFalse(settings.findViewById(R.id.rl_black_list).isShown());
        settings.findViewById(R.id.ll_room_name).performClick();
        // For a member, tapping the name row starts no editor.
        assertNull(shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.btn_dismiss_room).performClick();
        TestSupport.answerDialog("确定退出", "确定退出");
        TestSupport.waitForToast("退出群组成功");
        // Quitting closes the settings screen and leaves only 10021 in g2.
        assertTrue(settings.isFinishing());
        assertEquals("[\"10021\"]", room("g2").getAsJsonArray("MemberUserIds").toString());
    }
}
