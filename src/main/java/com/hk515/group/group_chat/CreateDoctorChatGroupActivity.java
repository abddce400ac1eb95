/*
 * Lets the user build a new group chat: pick a name on a single-text input screen, gather doctors
 * into a grid through GroupMemberGridHelper, then tap create to run an RxJava request chain. The
 * grid adapter is built over the list the helper returns, and the helper is also given that
 * adapter. inSelectMode records whether the helper's remove mode is on. Back presses and clicks on
 * the wired views first leave that mode before they do anything else. Results from the two child
 * screens come back through onActivityResult, keyed by the two request codes.
 */
package com.hk515.group.group_chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.DoctorInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.GroupMemberGridHelper;
import com.hk515.utils.SingleTextInputActivity;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.im.ImService;
import com.hk515.utils.rxtest.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreateDoctorChatGroupActivity extends BaseActivity implements View.OnClickListener {
    private View groupNameView;
    GridView gridView;
    DoctorGroupAdapter adapter;
    GroupMemberGridHelper selectionHelper;
    private View mainView;
    private View scrollView;
    private View createRoomButton;
    private TextView roomNameText;
    private TextView groupCountText;

    /**
     * Request codes that onActivityResult uses to tell the name-input result apart from the
     * member-picker result.
     */
    private final int requestRoomName = 101;
    private final int requestMembers = 102;

    /**
     * Replaced in initViews by the list the selection helper returns; the adapter is built over
     * that same reference.
     */
    ArrayList<DoctorInfo> members = new ArrayList<>();
    String roomName = "";

    /**
     * Cleared directly by updateCountText when fewer than two members remain, without calling the
     * helper.
     */
    boolean inSelectMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_doctorgroup);
        setHandler(handler);
        setPageName("yk2600");
        initViews();
        bindListeners();
    }

    private void initViews() {
        TopBarUtils.createTopbarForActivity(this)
                .setTitle("创建群组");
        mainView = findViewById(R.id.main_view);
        scrollView = findViewById(R.id.scroll);
        createRoomButton = findViewById(R.id.btn_create_room);
        groupNameView = findViewById(R.id.ll_group_name);
        roomNameText = ((TextView) findViewById(R.id.text_room_name));
        groupCountText = (TextView) findViewById(R.id.text_group_count);

        gridView = (GridView) findViewById(R.id.gridview);
        selectionHelper = new GroupMemberGridHelper(gridView, true);
        // Unchecked cast: getDoctors is only known to return a List, and an ArrayList is assumed
        // here.
        members = (ArrayList<DoctorInfo>) selectionHelper.getDoctors();
        adapter = new DoctorGroupAdapter(this, members);
        selectionHelper.setAdapter(adapter);
        gridView.setAdapter(adapter);

        updateCountText();
        AppUtils.setClickListeners(this, mainView, createRoomButton, groupNameView);
    }

    private void bindListeners() {
        gridView.setOnItemClickListener(new CreateGroupMemberListener(this));
        scrollView.setOnTouchListener(new CreateGroupTouchListener(this));
    }

    /**
     * Runs GroupInviteTask on the IM service executor, off the main thread.
     */
    void submitRoom(ChatRoom room) {
        ImService.executor.execute(new GroupInviteTask(this, room));
    }

    /**
     * Calls the helper only when the mode actually changes, so the repeated false calls from
     * onClick and onBackPressed do not re-apply remove mode.
     */
    void setSelectMode(boolean value) {
        if (value != inSelectMode) {
            selectionHelper.setRemoveMode(adapter, value);
        }
        inSelectMode = value;
    }

    private void addMembers(List<DoctorInfo> members) {
        selectionHelper.addDoctors(members);
        updateCountText();
    }

    /**
     * The count comes from the helper, not from members.size(); with one member the label reads
     * "添加群成员(1人)" and select mode is dropped.
     */
    final void updateCountText() {
        if (members != null) {
            int count = selectionHelper.getMemberCount();
            if (count < 2) {
                inSelectMode = false;
            }
            groupCountText.setText("添加群成员(" + count + "人)");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case requestRoomName:
                if (resultCode == RESULT_OK) {
                    // An empty or missing name puts back the hint text and the hint colour instead
                    // of leaving the previous name on screen.
                    roomName = data.getStringExtra("EXTRA_DATA");
                    if (!StringUtils.isEmpty(roomName)) {
                        roomNameText.setText(roomName);
                        roomNameText.setTextColor(getResources().getColor(R.color.text_title));
                    } else {
                        roomNameText.setText("给您的群取一个名字吧");
                        roomNameText.setTextColor(getResources().getColor(R.color.text_hint));
                    }
                }
                break;
            case requestMembers:
                if (resultCode == RESULT_OK && data != null) {
                    // The picker's result is cast unchecked to a List of DoctorInfo; a null extra
                    // adds nothing.
                    Serializable doctorSelection = data.getSerializableExtra("EXTRA_DATA");
                    if (doctorSelection != null) {
                        addMembers((List<DoctorInfo>) doctorSelection);
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (inSelectMode) {
            setSelectMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // While remove mode is on, any click, including the create button, only leaves the mode
        // and is otherwise ignored.
        if (inSelectMode) {
            setSelectMode(false);
            return;
        }
        switch (v.getId()) {
            case R.id.ll_group_name:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "群名称", getPageName(), "创建群组"));
                Intent singleInput = new Intent(this, SingleTextInputActivity.class);
                singleInput.putExtra("EXTRA_TITLE", "群名称");
                singleInput.putExtra("EXTRA_DATA", roomName);
                // The input screen gets the current name as its starting text and a limit of 24
                // characters.
                singleInput.putExtra("EXTRA_TEXT_LIMIT", 24);
                startActivityForResult(singleInput, requestRoomName);
                break;
            case R.id.btn_create_room:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "立即创建", getPageName(), "创建群组"));
                submitCreateRequest();
                break;
        }
    }

    private void submitCreateRequest() {
        // In RxJava 1 the subscribeOn nearest the source wins, so the Observable.create body runs
        // on the computation scheduler. doOnSubscribe takes the later subscribeOn, so the loading
        // action runs on the main thread. Both flatMaps run on io, room creation runs on the IM
        // executor, saving runs on io again, and the success and failure callbacks run on the main
        // thread.
        subscriptions.add(Observable.create(new CreateGroupSubscriber(this))
                        .subscribeOn(Schedulers.computation())
                        .doOnSubscribe(new CreateGroupLoadingAction(this))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(Schedulers.io())
                        .flatMap(new CreateGroupRequestFunc(this))
                        .flatMap(new ChatRoomObservableFunc(this))
                        .observeOn(Schedulers.from(ImService.executor))
                        .map(new ChatRoomCreateFunc(this))
                        .observeOn(Schedulers.io())
                        .map(new CreatedRoomSaveFunc(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new CreateSuccessCallback(this), new CreateFailureCallback(this))
        );
    }

    /**
     * Returns null when the response failed, has no ReturnData or has no GroupChat. Otherwise it
     * returns the parsed room with its member list set, which is empty if GroupCharUsers is
     * missing or empty. A master is moved to the front: users [A, M, B] with M as master become
     * [M, A, B]. If several are masters, the last one seen ends up first.
     */
    ChatRoom parseRoomResponse(ApiResponse response) {
        JSONObject json = response.json.optJSONObject("ReturnData");
        ChatRoom room = null;
        if (response.success && json != null) {
            JSONObject groupChat = json.optJSONObject("GroupChat");
            JSONArray groupUsers = json.optJSONArray("GroupCharUsers");
            if (groupChat != null) {
                room = GroupChatApi.parseChatRoom(groupChat);
                List<DoctorInfo> roomMembers = new ArrayList<>();
                if (groupUsers != null && groupUsers.length() > 0) {
                    for (int i = 0; i < groupUsers.length(); i++) {
                        DoctorInfo doctor = GroupChatApi.parseDoctorInfo(groupUsers.optJSONObject(i));
                        if (doctor.isMaster()) {//创建者在列表中第一个
                            roomMembers.add(0, doctor);
                        } else {
                            roomMembers.add(doctor);
                        }

                    }
                }
                room.setMembers(roomMembers);
            }
        }
        return room;
    }

    /**
     * Returns null when the form is valid. The name is checked before the members, and the member
     * rule uses members.size(), so three entries still fail.
     */
    final String getValidationError() {
        String errorMessage = null;
        if (StringUtils.isEmpty(roomName)) {
            errorMessage = "给您的群组取一个名字吧";
        } else if (members.size() < 4) {
            errorMessage = "您的群组还没有成员哦，添加一个试试吧";
        }
        return errorMessage;
    }

    /**
     * A field initializer runs during construction, before onCreate, so setHandler(handler) in
     * onCreate always receives this instance.
     */
    private Handler handler = new CreateGroupHandler(this);
}
