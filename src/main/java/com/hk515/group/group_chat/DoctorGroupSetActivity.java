/*
 * Settings screen for a doctor group, built on BaseChatRoomSetActivity, which supplies roomId,
 * chatRoom, isOwner and the layouts. setupUi queries the room and its members through GroupChatApi
 * with code 701, and DoctorGroupSetHandler receives the reply. onClick dispatches the screen's
 * actions: editing room data (owner only), the do-not-disturb toggle stored in VcardDao, dissolve
 * or quit confirmation, the blacklist screen and the QR code screen. A result for request 101 that
 * carries selected doctors adds them to the group with code 704 through the same handler.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.DoctorInfo;
import com.hk515.group.BaseChatRoomSetActivity;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoctorGroupSetActivity extends BaseChatRoomSetActivity implements View.OnClickListener {

    /**
     * Receives the replies of both GroupChatApi calls made here, codes 701 and 704.
     */
    protected Handler handler = new DoctorGroupSetHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName("yk2620");
    }

    @Override
    protected void initData() {
        // The QR icon's click listener is registered here, which is why bindListeners does not
        // list top_right2.
        TopBarUtils.createTopbarForActivity(this).setTitle("群组设置")
                .setRight2Icon(R.drawable.icon_chatroom_dimension, this);
        dismissOrQuitTexts = new String[]{"解散群组", "退出群组"};
    }

    protected void addMembers(List<DoctorInfo> doctors) {
        // The invite work runs as InviteMessageTask on ImService.executor, off the calling thread.
        ImService.executor.execute(new InviteMessageTask(this, doctors));
    }

    @Override
    protected void setupUi() {
        // Shows the load layout's spinner, then queries the room and its members; the refresh
        // button reuses this path.
        RequestHelper.showLoadingForLoadLayout(this);
        GroupChatApi.queryGroupChatAndUsers(this, handler, 701, roomId);
    }

    @Override
    protected void bindListeners() {
        AppUtils.setClickListeners(this, new View[]{mainView, disturbLayout,
                roomNameLayout, dismissButton, blackListLayout});
        memberGridView.setOnItemClickListener(new GroupSetActionListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_room_name:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "群组资料", getPageName(), "群组设置"));
                // For non-owners the click is only tracked and nothing opens.
                if (isOwner) {
                    if (chatRoom != null) {
                        Intent intent = new Intent(this, GroupDataEditActivity.class);
                        intent.putExtra("EXTRA_ROOM_INFO", chatRoom);
                        // The edit screen gets the room under EXTRA_ROOM_INFO and is started for
                        // result with request code 805.
                        startActivityForResult(intent, 805);
                    } else {
                        ToastUtils.showToast("群组为空");
                    }
                }
                break;
            case R.id.ll_set_disturb:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B5", "消息免打扰", getPageName(), "群组设置"));
                // Flips the checkbox first, then stores allowPush as its inverse, so checked means
                // pushes are off for this room.
                disturbCheckBox.setChecked(!disturbCheckBox.isChecked());
                VcardDao.setAllowPush(UserManager.getInstance().getUser().getId(), roomId, disturbCheckBox.isChecked() ? false : true);
                break;
            case R.id.btn_dismiss_room:
                if (isOwner) {
                    DialogHelper.showActionDialog(this, 0, "您确定要解散该群组吗？",
                            "取消", "确定解散", new DissolveRoomListener(this));
                } else {
                    DialogHelper.showActionDialog(this, 0, "退出后将不再接受该群消息，确定要退出吗？",
                            "取消", "确定退出", new GroupQuitListener(this));
                }
                break;
            case R.id.btn_refresh:
                setupUi();
                break;
            case R.id.rl_black_list:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B8", "群组黑名单", getPageName(), "群组设置"));
                Intent intent = new Intent(this, GroupBlackListActivity.class);
                intent.putExtra("EXTRA_DATA", roomId);
                startActivity(intent);
                break;
            case R.id.top_right2:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "二维码图标", getPageName(), "群组设置"));
                if (chatRoom != null) {
                    Intent intent1 = new Intent(this, GroupQrCodeActivity.class);
                    ChatRoom chatRoom1 = new ChatRoom();
                    // Only the room id is passed to the QR screen, as a blank string when it is
                    // null; the rest of the room is left unset.
                    chatRoom1.setRoomId(chatRoom.getRoomId() == null ? "" : chatRoom.getRoomId());
                    intent1.putExtra("EXTRA_DATA", chatRoom1);
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected boolean handleExtraResult(int requestCode, int resultCode, Intent result) {
        // Handles request 101 and returns false for any other code, leaving those to the base
        // class.
        boolean handled = true;
        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK && result != null) {
                    Serializable datas = result.getSerializableExtra("EXTRA_DATA");
                    if (datas != null) {
                        RequestHelper.showPopLoading(this);
                        // The extra is cast to a raw ArrayList of the selected doctors; a pop-up
                        // loader stays until the handler answers.
                        GroupChatApi.addDoctorsToGroup(this, handler, 704, roomId, (ArrayList) datas);
                    }
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

}
