/*
 * Builds the group settings screen for the room whose id arrives in the EXTRA_DATA intent extra.
 * onCreate registers MemberHandler, reads the id, finds views and wires listeners. It then asks
 * GroupChatApi for the room and its users with request code 701, and the reply goes to that
 * handler. updateView turns the room into a grid list of members followed by an invite entry and,
 * for the creator, a remove entry. Edit mode marks non-master members for removal, and back
 * presses and taps on the other settings rows leave it first instead of acting.
 */
package com.hk515.group.group_chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.utils.AppUtils;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.DoctorInfo;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SetDoctorGroupActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Request code for the screen that returns new members; onActivityResult handles only this
     * code.
     */
    private final int requestCodeAdd = 101;
    /**
     * Request code sent with the room query in requestRoomInfo.
     */
    private final int requestCodeLoad = 701;
    private Handler handler;
    private String roomId = "";
    /**
     * The list the grid shows: real members first, then the invite entry and, for the creator, the
     * remove entry.
     */
    List<DoctorInfo> members;
    GridView gridView;
    DoctorGroupAdapter adapter;
    /**
     * This class assigns it no value after construction, and buildMemberList returns an empty list
     * while it is null.
     */
    ChatRoom room = null;
    private View roomNameLayout;
    private View pointView;
    private TextView dismissButton;
    /**
     * True while members are flagged for removal; setEditMode is the only place in this class that
     * changes it.
     */
    boolean editMode = false;
    int insertPosition = 0;// 从多少位置开始插入members
    boolean isCreator = false;// 是否为群主
    private View mainView;
    private View scrollView;
    private View disturbLayout;
    private CheckBox disturbCheckBox;
    private TextView membersCountText;
    TextView roomNameText;

    public SetDoctorGroupActivity()
    {
        super();
        // The handler is created before onCreate so that setHandler and the room request can use
        // it.
        handler = new MemberHandler(this);
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_set_doctorgroup);
        setHandler(handler);
        readIntentData();
        initUi();
        requestRoomInfo();
    }

    private void readIntentData()
    {
        roomId = getIntent().getStringExtra("EXTRA_DATA");
        // An empty id only shows a toast; onCreate still continues to initUi and requestRoomInfo
        // with that id.
        if (StringUtils.isEmpty(roomId))
        {
            ToastUtils.showToast("请传入房间Id");
        }
    }

    private void requestRoomInfo()
    {
        GroupChatApi.queryGroupChatAndUsers(this, handler, requestCodeLoad, roomId);
    }

    final void updateView()
    {
        // The creator keeps pointView and gets the dismiss label, while others lose pointView and
        // get the leave label.
        if (isCreator)
            dismissButton.setText("解散群组");
        else
        {
            pointView.setVisibility(View.GONE);
            dismissButton.setText("退出群组");
        }
        // Each call builds a new list from room and a new adapter, so members that addMembers put
        // into the old list are not carried over.
        members = buildMemberList();
        adapter = new DoctorGroupAdapter(this, members);
        gridView.setAdapter(adapter);
    }

    private void initUi()
    {
        findViews();
        TopBarUtils.createTopbarForActivity(this).setTitle("群组设置");
    }

    private List<DoctorInfo> buildMemberList()
    {
        List<DoctorInfo> result = new ArrayList<>();
        // An absent or empty member list gives an empty result, with no invite or remove entries.
        if (room != null && room.getMembers() != null && room.getMembers().size() > 0)
        {
            result.addAll(room.getMembers());
            // The first member is marked master on the shared DoctorInfo object, since addAll
            // copies references; setEditMode skips that member later.
            result.get(0).setIsMaster(true);

            // For example, members A, B, C give A, B, C, GROUP_INVITE for a non-creator and A, B,
            // C, GROUP_INVITE, GROUP_REMOVE for the creator. These extra entries carry only a
            // name.
            DoctorInfo member = new DoctorInfo();
            member.setName("GROUP_INVITE");
            result.add(member);
            if (isCreator)
            {
                DoctorInfo member2 = new DoctorInfo();
                member2.setName("GROUP_REMOVE");
                result.add(member2);
            }
        }
        return result;
    }

    private void findViews()
    {
        mainView = findViewById(R.id.main_view);
        scrollView = findViewById(R.id.group_sroll);
        disturbCheckBox = (CheckBox) findViewById(R.id.checkbox_disturb);
        disturbLayout = findViewById(R.id.ll_set_disturb);
        membersCountText = (TextView) findViewById(R.id.text_members_count);
        pointView = findViewById(R.id.point);
        dismissButton = (TextView) findViewById(R.id.btn_dismiss_room);
        roomNameLayout = findViewById(R.id.ll_room_name);
        roomNameText = (TextView) findViewById(R.id.text_room_name);
        gridView = (GridView) findViewById(R.id.gridview);
        setListeners();
    }

    private void setListeners()
    {
        // The four views share onClick, which dispatches on their ids.
        AppUtils.setClickListeners(this, new View[] { mainView, disturbLayout,
                roomNameLayout, dismissButton });
        gridView.setOnItemClickListener(new MemberItemClickListener(this));
        // Touches on the scroll view go to MemberTouchListener, which receives this activity.
        scrollView.setOnTouchListener(new MemberTouchListener(this));
    }

    void setEditMode(boolean editMode)
    {
        // Nothing happens before updateView has built the list and adapter, or when the mode is
        // unchanged, so calling it twice with the same value does nothing.
        if (members != null && adapter != null && editMode != this.editMode)
        {
            for (DoctorInfo member : members)
            {
                // The master never gets the removal flag. The invite and remove entries are not
                // master, so they are flagged too.
                if (!member.isMaster())
                    member.setIsRemove(editMode);
            }
            adapter.notifyDataSetChanged();
            this.editMode = editMode;
        }
    }

    private void addMembers(List<DoctorInfo> members)
    {
        if (this.members == null || members == null)
            return;
        // New members go in at insertPosition. With insertPosition 3 in A, B, C, GROUP_INVITE, an
        // added X gives A, B, C, X, GROUP_INVITE; the default 0 puts new members before the first
        // one.
        this.members.addAll(insertPosition, members);
        if (adapter != null)
        {
            // Setting the same adapter again makes the grid redraw with the grown list.
            gridView.setAdapter(adapter);
        }
        updateMemberCount();
    }

    final void updateMemberCount()
    {
        // The trailing tiles are not counted: a creator's list of 3 members plus invite and remove
        // has size 5 and shows 3; others have only the invite tile.
        if (members != null)
            membersCountText.setText("添加群成员(" + (members.size() - (isCreator ? 2 : 1)) + "人)");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
        case requestCodeAdd:
            // Cancelled results, or results without data or without the EXTRA_DATA list, change
            // nothing.
            if (resultCode == RESULT_OK && data != null)
            {
                Serializable listData = data.getSerializableExtra("EXTRA_DATA");
                if (listData != null)
                {
                    List<DoctorInfo> listInfo = (List<DoctorInfo>) listData;
                    addMembers(listInfo);
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onBackPressed()
    {
        // A back press in edit mode only leaves edit mode; the next one closes the screen.
        if (editMode)
            setEditMode(false);
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.main_view:
            // Tapping the background only ends edit mode.
            if (editMode)
                setEditMode(false);
            break;
        case R.id.ll_room_name:
            // Non-creators get no reaction from the name row.
            if (isCreator)
            {
                if (editMode)
                {
                    setEditMode(false);
                }
                else
                    ToastUtils.showToast("设置名称头像");
            }
            break;
        case R.id.ll_set_disturb:
            if (editMode)
                setEditMode(false);
            else
                disturbCheckBox.setChecked(!disturbCheckBox.isChecked() ? true : false);
            break;
        case R.id.btn_dismiss_room:
            if (editMode)
                setEditMode(false);
            else
            {
                // Only a toast is shown here, and its text depends on whether the user is the
                // creator.
                if (isCreator)
                    ToastUtils.showToast("解散了该群组");
                else
                    ToastUtils.showToast("退出了该群组");
            }
            break;
        default:
            break;
        }
    }
}
