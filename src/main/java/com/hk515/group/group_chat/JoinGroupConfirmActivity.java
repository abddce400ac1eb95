/*
 * Shows a group chat's details and lets a certified doctor join it or, if already a member, open
 * its chat. The room id comes from EXTRA_DATA. After a doctor-auth check the room is queried under
 * request 701, and the reply is delivered to JoinGroupConfirmHandler. showRoomInfo sets the join
 * button's label from a room's joined state, and that label decides what a click does: the join
 * text sends an add request (702), and any other text opens DoctorGroupChatActivity. executeTask
 * hands a JoinRoomTask to ImService's executor.
 */
package com.hk515.group.group_chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.Conversation;
import com.hk515.entity.User;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.im.ImService;

/**
 * 加入群页面
 */
public class JoinGroupConfirmActivity extends BaseActivity implements View.OnClickListener {
    //请求码
    private final int loadRequestCode = 701;//加载群信息
    private final int joinRequestCode = 702; //加入群聊
    private final int thirdRequestCode = 703;

    private ImageView photoView;
    private TextView groupNameView, memberCountView;
    private Button joinButton;
    private TextView joinTipView;

    private String roomId = "";
    Handler handler = new JoinGroupConfirmHandler(this);

    /**
     * 群信息
     */
    ChatRoom room = null;
    /**
     * 是否是扫描二维码进入的
     */
    boolean fromQrCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group);
        setHandler(handler);
        setPageName("yk2630");
        readIntentExtras();
        initTopBar();

        // Room info is requested only when checkDoctorAuth passes.
        if (AppUtils.checkDoctorAuth(this, true)) {
            requestRoomInfo();
        }
    }

    /**
     * 加载房间信息
     */
    private void requestRoomInfo() {
        // The loading layout is shown even when roomId is empty, and in that case no query is
        // sent.
        RequestHelper.showLoadingForLoadLayout(this);
        if (!StringUtils.isEmpty(roomId)) {
            GroupChatApi.queryGroupChatById(this, handler, loadRequestCode, roomId);
        }
    }

    /**
     * 读取扩展数据
     */
    private void readIntentExtras() {
        roomId = getIntent().getStringExtra("EXTRA_DATA");
        fromQrCode = getIntent().getBooleanExtra("EXTRA_QRCODE_FLAG", false);
        // finish does not stop onCreate, so the top bar is still built. requestRoomInfo then sends
        // no query for the empty id.
        if (StringUtils.isEmpty(roomId)) {
            ToastUtils.showToast("没有传入房间Id");
            finish();
        }
    }

    @SuppressWarnings("deprecation")
    private void initTopBar() {
        TopBarUtils.createTopbarForActivity(this)
                .setTitle("加入群组")
                .setBackVisible(true);
        bindViews();
    }

    /**
     * 显示房间信息
     */
    void showRoomInfo(ChatRoom room) {
        groupNameView.setText(room.getRoomName());
        memberCountView.setText("（" + room.getRoomMembersCount() + "人）");
        // A joined room hides the join tip and labels the button for viewing messages; otherwise
        // the tip shows and the button asks to join.
        joinTipView.setVisibility(room.isJoined() ? View.GONE : View.VISIBLE);
        joinButton.setText(room.isJoined() ? "查看消息" : "我要加入");
        ImageDisplayer.displayImageWithDefault(room.getRoomPictrueUrl(), photoView, room.getRoomRole() == 5 ? R.drawable.icon_studio_chat_group : R.drawable.icon_doctor_group);
    }

    private void bindViews() {
        groupNameView = (TextView) findViewById(R.id.text_group_name);
        photoView = (ImageView) findViewById(R.id.image_photo);
        memberCountView = (TextView) findViewById(R.id.text_member_count);
        joinButton = (Button) findViewById(R.id.btn_join_room);
        joinTipView = (TextView) findViewById(R.id.text_join);

        AppUtils.setClickListeners(this, new View[]{joinButton});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_join_room:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "我要加入", getPageName(), "加入群组页"));
                if (!StringUtils.isEmpty(roomId)) {
                    // The button text set by showRoomInfo is the mode switch here, so the two
                    // label strings must stay in step.
                    if (joinButton.getText().toString().equals("我要加入")) {
                        //判断是否认证
                        if (!UserManager.getInstance().getUser().isDoctorCertificated()) {
                            ToastUtils.showToast("抱歉，您的认证状态异常，请重新认证医生资质");
                            return;
                        }

                        // The add request is sent only while ImService reports an IM login, and
                        // its reply arrives under 702.
                        if (ImService.loggedIn) {
                            RequestHelper.showPopLoading(this);
                            GroupChatApi.addNoBlackUsersToGroup(this, handler, joinRequestCode, roomId);
                        } else {
                            ToastUtils.showToast("抱歉，当前网络不稳定，请稍后再试");
                        }
                    } else {
                        // Reads the room field, which must be non-null once the button shows the
                        // view-messages text.
                        User user = UserManager.getInstance().getUser();
                        Conversation conversation = new Conversation(user.getId(),
                                room.getRoomId(),
                                room.getRoomId(),
                                room.getRoomName(),
                                room.getRoomPictrueUrl(),
                                0, "", "", 0, "", "", room.getRoomRole(), 1);
                        Intent intent = new Intent(this, DoctorGroupChatActivity.class);
                        intent.putExtra("EXTRA_DATA", conversation);
                        startActivity(intent);
                        // The confirm page closes once the chat screen has been started.
                        finish();
                    }
                } else {
                    ToastUtils.showToast("没有传入房间Id");
                }
                break;
            case R.id.btn_refresh:
                requestRoomInfo();
                break;
            default:
                break;
        }
    }

    public static void executeTask(ChatRoom room, Handler handler, int requestCode) {
        // Runs a JoinRoomTask on ImService's shared executor and hands the task the handler and
        // request code.
        ImService.executor.execute(new JoinRoomTask(room, handler, requestCode));
    }
}
