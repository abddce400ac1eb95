/*
 * Settings screen for a studio chat room, built on BaseChatRoomSetActivity. setupUi requests
 * studio info through WorkingGroupApi with replies going to StudioSetHandler. refreshUI and the
 * click handler both read roomState to drive the dedicated-group switch. Clicks cover
 * do-not-disturb, reload, opening the studio home page, the group switch, and dissolving or
 * leaving the studio, and each records a click track first. Invited members returned for request
 * 101 are submitted under message 704, and invite and room-update messages are sent on
 * ImService.executor.
 */
package com.hk515.group.studio;

import android.app.Activity;
import android.content.Intent;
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

import java.util.List;

//解散退出and manage
//deal with extra room state
public class StudioSetActivity extends BaseChatRoomSetActivity {
    
    private final int requestCodeFirst = 8001;
    private final int requestCodeSecond = 8002;
    private final int requestCodeThird = 8003;
    private final int roomRequestCode = 100011;
    String emptyText = "";
    
    /**
     * Starts at -1. With -1 the group switch shows unchecked, refreshUI hides the group text, and
     * a click on the switch matches no case.
     */
    int roomState = -1;
    String fansGroupId = "";
    /**
     * Replies to the WorkingGroupApi calls made in this class arrive here, as messages 701 and
     * 704.
     */
    protected Handler handler=new StudioSetHandler(this);
    
    @Override
    protected void setupUi() {
        // The loading layout is shown before the request starts. The studio info reply comes back
        // on handler with what 701 for this room; the member list follows under 100011.
        RequestHelper.showLoadingForLoadLayout(this);
        WorkingGroupApi.requestStudioInfo(this, handler, 701, this.roomId);
    }
    
    @Override
    protected void bindListeners() {
        AppUtils.setClickListeners(this, new View[]{mainView, disturbLayout, roomNameLayout, dismissButton, roomCheckboxLayout});
        memberGridView.setOnItemClickListener(new StudioSetActionListener(this));
    }
    
    @Override
    protected void initData() {
        // Marks the shared settings screen as a studio and sets the two texts offered for
        // dissolving or leaving.
        isStudio = true;
        setPageName("yk2703");
        pointView.setVisibility(View.VISIBLE);
        TopBarUtils.createTopbarForActivity(this).setTitle("医客工作室设置");
        dismissOrQuitTexts = new String[]{"解散医客工作室", "退出医客工作室"};
    }
    
    @Override
    public void refreshUI() {
        super.refreshUI();
        // The switch is checked only for state 1, and the group text stays visible only for state
        // 0. The owner-only rows are made visible here but never hidden, so non-owners keep the
        // layout's default.
        roomCheckBox.setChecked(roomState == 1);
        if (roomState != 0) {
            groupTxtView.setVisibility(View.GONE);
        }
        if (isOwner) {
            roomCheckboxLayout.setVisibility(View.VISIBLE);
            roomDarkView.setVisibility(View.VISIBLE);
        }
    }
    
    @Override
    public void onClick(View view) {
        
        
        switch (view.getId()) {
            case R.id.ll_set_disturb:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "消息免打扰", getPageName(), "医客工作室设置"));
                // The box is flipped first, and allow-push is stored as the inverse of its new
                // state: turning do-not-disturb on saves allow-push as false.
                disturbCheckBox.setChecked(!disturbCheckBox.isChecked());
                VcardDao.setAllowPush(UserManager.getInstance().getUser().getId(), this.roomId, !disturbCheckBox.isChecked());
                break;
            case R.id.btn_refresh:
                setupUi();
                break;
            // This screen is finished before the home page starts, and the home page is told
            // whether the user owns the studio.
            case R.id.ll_room_name: {
                ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "进入工作室主页", getPageName(), "医客工作室设置"));
                Intent intent = new Intent(this, StudioMainPageActivity.class);
                intent.putExtra("EXTRA_KEY_STUDIO_ID", roomId);
                if (isOwner) {
                    intent.putExtra("EXTRA_KEY_IS_STUDIO_CREATOR", true);
                }
                else {
                    intent.putExtra("EXTRA_KEY_IS_STUDIO_CREATOR", false);
                }
                finish();
                startActivity(intent);
                break;
            }
            case R.id.rl_checkbox_room: {
                ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "专属交流群按钮", getPageName(), "医客工作室设置"));
                // State 0 asks to enable the group and state 1 asks to disable it, with the
                // confirm listeners doing the work. State 2 only shows a toast saying customer
                // service must reopen the group. Any other value, including the initial -1, does
                // nothing.
                switch (roomState) {
                    case 0://enable
                        DialogHelper.showCancelConfirm(this, 0, "开启后，将为您自动创建医客工作室专属交流群，扩大您的影响力", new EnableFansGroupListener(this));
                        break;
                    case 1://disable
                        DialogHelper.showCancelConfirm(this, 0, "关闭后，您将永久解散该专属交流群", new DisableFansGroupListener(this));
                        break;
                    case 2://close
                        ToastUtils.showToast("您的粉丝交流群已被关闭，如需开启请联系客服。");
                        break;
                }
                break;
            }
            case R.id.btn_dismiss_room: {
                ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "解散工作室", getPageName(), "医客工作室设置"));
                // Owners are asked to dissolve the studio through QuitStudioListener, and other
                // members are asked to leave through ExitStudioListener.
                if (isOwner) {
                    DialogHelper.showActionDialog(this, 0, "您的医客工作室还有其他成员，您确定要舍弃他们解散医客工作室吗？", "取消", "确定", new QuitStudioListener(this));
                }
                else {
                    DialogHelper.showActionDialog(this, 0, "您确定要退出医客工作室吗？", "取消", "确定", new ExitStudioListener(this));
                }
                break;
            }
            default:
                break;
        }
        
        
    }
    
    @Override
    protected boolean handleExtraResult(int requestCode, int resultCode, Intent data) {
        // Returns true only for request code 101 and false for every other code.
        boolean isHandled = true;
        switch (requestCode) {
            case 101://邀请
                // 添加工作室成员
                if (resultCode == Activity.RESULT_OK && data != null) {
                    List<DoctorInfo> invitedMembers = (List<DoctorInfo>) data.getSerializableExtra("EXTRA_DATA");
                    if (invitedMembers != null) {
                        RequestHelper.showPopLoading(this);
                        WorkingGroupApi.operateStudioMembers(this, handler, 704, this.roomId, 0, invitedMembers);
                    }
                }
                break;
            
            default:
                isHandled = false;
                break;
        }
        return isHandled;
    }
    
    /**
     * Sends the invitation messages off the calling thread, on the IM executor.
     */
    protected void inviteMembers(List<DoctorInfo> invitedMembers) {
        ImService.executor.execute(new SendStudioInviteTask(this, invitedMembers));
    }
    
    //工作室更新
    public static void notifyRoomUpdate(final ChatRoom updatedRoom) {
        // Static, so it needs no instance of this screen; the room update is sent on the same IM
        // executor.
        ImService.executor.execute(new SendRoomInviteTask(updatedRoom));
    }
    
    
}
