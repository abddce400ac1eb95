/*
 * Drives the studio settings screen from result messages keyed by what. Loading takes two steps:
 * 701 stores the studio and its fans group state and then requests members, whose reply under
 * 100011 fills in the screen. 702 and 703 finish the activity after dissolving or leaving; 704
 * applies newly added members. The fans group is switched off through 8001, and switched on
 * through 8002 and then 8003, with the IM room created between those two steps. Each case reads
 * success from arg1 against RequestHelper.SUCCESS and its payload from obj, and writes fields of
 * the owning StudioSetActivity directly.
 */
package com.hk515.group.studio;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.DoctorInfo;
import com.hk515.entity.Studio;
import com.hk515.entity.Vcard;
import com.hk515.group.group_chat.DoctorGroupListActivity;
import com.hk515.group.group_chat.GroupChatApi;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.im.ImService;

import java.util.List;

class StudioSetHandler extends Handler {

    final StudioSetActivity activity;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs it, so
     * messages are handled on that thread.
     */
    StudioSetHandler(StudioSetActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 701:
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // A null studio payload counts as a failure even when the request succeeded:
                    // the default text is shown and the load layout switches to its error state.
                    if (msg.obj == null) {
                        ToastUtils.showToast(msg.obj == null ? "获取工作室信息失败" : (String) msg.obj);
                        RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
                    } else {
                        // The payload is cast to ChatRoom and then to Studio, so it must be a
                        // Studio; the room id is taken from the activity rather than from the
                        // payload.
                        activity.chatRoom = (ChatRoom) msg.obj;
                        activity.chatRoom.setRoomId(activity.roomId);
                        activity.fansGroupId = ((Studio)activity.chatRoom).getFansGroupId();
                        activity.roomState = ((Studio)activity.chatRoom).getChatGroupStatus();
                        // Members are fetched only after the studio is stored, so case 100011 can
                        // rely on activity.chatRoom being set.
                        WorkingGroupApi.requestStudioMembers(activity, activity.handler, 100011, activity.roomId);
                    }
                } else {
                    ToastUtils.showToast(msg.obj == null ? "获取工作室信息失败" : (String) msg.obj);
                    RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
                }
                break;
            case 702:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // On success the room goes through DoctorGroupListActivity.dissolveRoom and
                    // saveDisturbSetting before the activity returns RESULT_OK and finishes.
                    DoctorGroupListActivity.dissolveRoom(activity.roomId, "工作室");
                    activity.saveDisturbSetting(activity.roomId);
                    ToastUtils.showToast("解散工作室成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    ToastUtils.showToast(msg.obj != null ? msg.obj.toString() : "解散工作室失败");
                }
                break;
            case 703:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // chatRoom is null if the studio never loaded; the group-list step is then
                    // skipped, but the activity still finishes.
                    if (activity.chatRoom != null) {
                        DoctorGroupListActivity.quitRoom(
                                activity.chatRoom.getRoomId(), "工作室",
                                activity.chatRoom.getCreaterUserId());
                        activity.saveDisturbSetting(activity.chatRoom.getRoomId());
                    }
                    ToastUtils.showToast("退出工作室成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();

                } else {
                    // Failure always shows a fixed text and ignores any server message in obj.
                    ToastUtils.showToast("退出工作室失败");
                }
                break;
            case 704:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    // A success with a null payload changes nothing on screen.
                    if(msg.obj!=null){
                        List<DoctorInfo> datas = (List<DoctorInfo>)msg.obj;
                        activity.setMembers(datas);
                        activity.inviteMembers(datas);
                    }
                }else{
                    ToastUtils.showToast("添加群成员失败");
                }
                break;
            case 8001:
                RequestHelper.dismissPopLoading();
                if(msg.arg1 == RequestHelper.SUCCESS) {
                    // The fans group id, not the studio id, is the room dissolved and saved here.
                    DoctorGroupListActivity.dissolveRoom(activity.fansGroupId, "工作室");
                    activity.saveDisturbSetting(activity.fansGroupId);
                    activity.roomCheckBox.setChecked(false);
                    // roomState becomes 2 once the fans group is switched off, while 8003 sets it
                    // to 1; the checkbox and group text change with it.
                    activity.roomState = 2;
                    activity.groupTxtView.setVisibility(View.GONE);
                    ToastUtils.showToast("操作成功");
                }else{
                    ToastUtils.showToast(msg.obj != null ? msg.obj.toString() : "解散粉丝群失败");
                }
                break;
            case 8002:
                // On success the loading pop-up stays up, because IM room creation follows and
                // case 8003 dismisses it.
                if(msg.arg1 == RequestHelper.SUCCESS && msg.obj != null) {
                    // The payload must be a ChatRoom; createChatRoom reports back to this handler
                    // as message 8003.
                    ImMessageHelper.createChatRoom((ChatRoom) msg.obj, activity.handler, 8003);
                }else{
                    RequestHelper.dismissPopLoading();
                    ToastUtils.showToast(msg.obj != null ? msg.obj.toString() : "操作失败");
                }
                break;
            case 8003:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        ChatRoom chatRoom = (ChatRoom)msg.obj;

                        // The IM registry is updated only when it exists; the Vcard save and
                        // screen update run either way.
                        if (ImService.chatRooms != null) {
                            ImService.chatRooms.put(chatRoom.getRoomId(), chatRoom);
                        }

                        // Saves a Vcard for the new room under the current user's id, using the
                        // room id for both id fields.
                        VcardDao.save(new Vcard(UserManager.getInstance().getUser().getId(), chatRoom.getRoomId(), chatRoom.getRoomId(), chatRoom.getRoomName(), chatRoom.getRoomPictrueUrl(), 0, 0, 5, ""));
                        activity.notifyRoomUpdate(chatRoom);

                        activity.roomCheckBox.setChecked(true);
                        activity.roomState = 1;
                        activity.groupTxtView.setVisibility(View.GONE);
                        ToastUtils.showToast("工作室交流群创建成功");

                        // Tells the server a chat group now exists for the studio's room id; no
                        // handler is passed, so the outcome is not reported.
                        WorkingGroupApi.notifyChatGroupCreated(null, null, 0, activity.chatRoom.getRoomId());
                    } else {
                        ToastUtils.showToast("创建工作室交流群失败");
                    }
                } else {
                    if (msg.obj != null) {
                        ChatRoom chatRoom = (ChatRoom)msg.obj;
                        // When IM room creation fails and the room is known, the group chat for
                        // that room id is deleted through GroupChatApi.
                        GroupChatApi.deleteGroupChat(activity, null, 0, chatRoom.getRoomId(), null);
                    }

                    ToastUtils.showToast("创建工作室交流群失败");
                }

                break;
            case 100011:
                // Both a success flag and a member list are required; otherwise the default toast
                // and the error layout are shown.
                if (msg.arg1 == RequestHelper.SUCCESS && msg.obj != null) {
                    RequestHelper.dismissLoadingForLoadLayout(activity);
                    activity.chatRoom.setMembers((List<DoctorInfo>) msg.obj);
                    // This handler only ever sets isOwner to true, when the creator id equals the
                    // logged-in user's id.
                    if (activity.chatRoom.getCreaterUserId().equals(UserManager.getInstance().getUser().getId())) {
                        activity.isOwner = true;
                    }
                    if (activity.chatRoom.getMembers() != null) {
                        // The member count is the list size, so a list of 6 members gives
                        // roomMembersCount 6 before syncRoomMemberCount runs.
                        activity.roomMembersCount = activity.chatRoom.getMembers().size();
                        activity.syncRoomMemberCount();
                    }
                    // The studio picture loads with ic_studio_default as its fallback, and
                    // refreshUI then redraws the screen.
                    ImageDisplayer.displayImageWithDefault(activity.chatRoom.getRoomPictrueUrl(), activity.roomPhotoView, R.drawable.ic_studio_default);//加载图片
                    activity.refreshUI();
                } else {
                    ToastUtils.showToast(msg.obj == null ? "获取工作室信息失败" : (String) msg.obj);
                    RequestHelper.showLoadingErrorForLoadLayout(activity, activity);
                }
                break;
        }
    }
}
