/*
 * Lists the doctor groups the current user belongs to, with a search header that filters rows by
 * room name and by pinyin. Loading goes through the base list activity: fetchPage hands the
 * handler to GroupChatApi, and replies come back through onMessage. A tap opens the group chat. A
 * long press asks the creator to dissolve the group and anyone else to quit it. onMessage handles
 * the dismissWhat and quitWhat results; on success it calls the static dissolveRoom or quitRoom,
 * drops the room from items and deletes its local conversation. Those static methods find the room
 * in ImService.chatRooms, send a notice message into it and queue a background task on
 * ImService.executor.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.ChatRoom;
import com.hk515.entity.Conversation;
import com.hk515.entity.User;
import com.hk515.utils.BaseListActivity;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.DateUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.SearchListController;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.im.ImService;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorGroupListActivity extends BaseListActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    @Override
    protected Activity getActivity() {
        return this;
    }

    private SearchListController searchHelper;
    protected EditText searchEdit;
    private View headerView;
    private View deleteButton;

    /**
     * Message codes that onMessage's switch matches against msg.what for dissolve and quit
     * results; every other code is left to the base class.
     */
    private final int dismissWhat = 0x2BD;
    private final int quitWhat = 0x2BE;

    @Override
    protected BaseAdapter createAdapter(Collection<?> list) {
        return new MyAdapter((List) list);
    }

    @Override
    protected String getCacheKey() {
        return DoctorGroupListActivity.class.getSimpleName();
    }

    @Override
    protected void onMessage(Message msg) {
        // Resets the pull direction to TOP on every message, before the base class processes it.
        if (refreshLayout != null)
            refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        // The base class handles every message first, such as list load results; the switch below
        // only adds the dissolve and quit handling.
        super.onMessage(msg);
        switch (msg.what) {
            case dismissWhat:
                RequestHelper.dismissPopLoading();
                // The success toast shows even when msg.obj is null; in that case no notice is
                // sent and no row is removed.
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        ChatRoom chatRoom = (ChatRoom) msg.obj;
                        // Passing "本群" as the name makes the notice text read "本群已被管理员解散".
                        DoctorGroupListActivity.dissolveRoom(chatRoom.getRoomId(), "本群");
                        removeRoom(chatRoom);
                        clearRoomHistory(chatRoom.getRoomId());
                    }

                    ToastUtils.showToast("解散群组成功");
                } else
                    ToastUtils.showToast("解散群组失败");
                break;
            case quitWhat:
                RequestHelper.dismissPopLoading();
                if (msg.arg1 == RequestHelper.SUCCESS) {
                    if (msg.obj != null) {
                        ChatRoom chatRoom = (ChatRoom) msg.obj;
                        // The room creator's id goes into the notice's remark JSON as roomOwnerID.
                        DoctorGroupListActivity.quitRoom(chatRoom.getRoomId(), "群聊",
                                chatRoom.getCreaterUserId());
                        removeRoom(chatRoom);
                        clearRoomHistory(chatRoom.getRoomId());
                    }
                    ToastUtils.showToast("退出群组成功");
                } else
                    ToastUtils.showToast("退出群组失败");
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the list with actionType 1 whenever the activity comes back to the foreground;
        // fetchPage ignores the two zeros.
        fetchPage(1, 0, 0, handler);
    }

    @Override
    protected void setupAdapter() {
        setPageName("yk2220");
        cacheDuration = 0;
        TopBarUtils.createTopbarForActivity(this).setTitle("医生群");
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);
    }

    /**
     * Does nothing; rows are drawn by MyAdapter.getView.
     */
    @Override
    protected void showData(Collection<?> list) {

    }

    @Override
    protected void fetchPage(int actionType, int pageIndex, int pageSize, Handler handler) {
        // Only actionType and the handler are passed on; pageIndex and pageSize are ignored.
        GroupChatApi.queryUserGroupsAndWorkingGroups(this, handler, actionType);
    }

    @Override
    protected SwipyRefreshLayoutDirection getDirection() {
        return SwipyRefreshLayoutDirection.TOP;
    }

    @Override
    protected ArrayList<View> getHeaderViews() {
        // Inflated with a null parent, so it is only attached when the base class adds it as a
        // list header.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_search_doctor_friends, null);
        deleteButton = headerView.findViewById(R.id.icon_delete);
        deleteButton.setOnClickListener(this);
        searchEdit = (EditText) headerView.findViewById(R.id.edit_input);
        searchEdit.setHint("搜索");
        // Must run after searchEdit and deleteButton are assigned, because the search controller
        // receives both. It also receives listView and items.
        loadFromCacheOrFetch();
        ArrayList<View> headers = new ArrayList<View>();
        headers.add(headerView);
        return headers;
    }

    /**
     * 初始化搜索框对群列表的过滤
     */
    private void loadFromCacheOrFetch() {
        // The two text providers let a query match either the room name or its pinyin.
        List<SearchListController.TextProvider> textProviders = new ArrayList<SearchListController.TextProvider>();
        textProviders.add(new RoomNameGetter(this));
        textProviders.add(new RoomPinYinGetter(this));
        RoomListAdapterCallback adapterCallback = new RoomListAdapterCallback(this);
        searchHelper = new SearchListController(this, searchEdit,
                deleteButton, listView, adapterCallback, items, null, textProviders);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads through parent.getAdapter() so the position also covers header rows; a null item
        // is ignored.
        Object object = parent.getAdapter().getItem(position);
        if (object == null)
            return;
        ChatRoom chatRoom = (ChatRoom) object;
        User user = UserManager.getInstance().getUser();
        Intent intent = new Intent(this, DoctorGroupChatActivity.class);
        // Builds a Conversation from the room alone and passes it under EXTRA_DATA. The room id
        // fills both the second and third arguments, and the role comes from the room.
        Conversation conversation = new Conversation(user.getId(), chatRoom.getRoomId(),
                chatRoom.getRoomId(), chatRoom.getRoomName(), chatRoom.getRoomPictrueUrl(),
                0, "", "", 0, "", "", chatRoom.getRoomRole(), 1);
        intent.putExtra("EXTRA_DATA", conversation);
        startActivity(intent);
    }


    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getAdapter().getItem(position);
        if (obj == null)
            return true;
        final ChatRoom chatRoom = (ChatRoom) obj;
        // Compares the creator id with the logged-in user's id: the creator is offered dissolve,
        // every other member is offered quit.
        if (chatRoom.getCreaterUserId().equals(UserManager.getInstance().getUser().getId())) {
            DialogHelper.showActionDialog(this, 0,
                    "您确定要解散该群组吗？", "取消", "确定解散", new DissolveGroupListener(this, chatRoom));
        } else {
            DialogHelper.showActionDialog(this, 0,
                    "退出后将不再接受该群消息，确定要退出吗？", "取消", "确定退出", new QuitGroupListener(this, chatRoom));
        }
        // Returning true consumes the long press, so onItemClick does not also fire.
        return true;
    }


    private void removeRoom(ChatRoom chatRoom) {
        // Removal uses ChatRoom equality, so msg.obj must be the instance held in items or compare
        // equal to it. The no-data view shows once the last room is gone.
        items.remove(chatRoom);
        adapter.notifyDataSetChanged();
        if (items.size() == 0)
            RequestHelper.showNoData(this);
    }

    private void clearRoomHistory(String roomId) {
        User user = UserManager.getInstance().getUser();
        // Deletes only the local conversation stored for this user and room.
        ConversationDao.deleteConversation(user.getId(), roomId);
    }

    /**
     * 发消息，退出群
     *
     * @param roomOwnerId 群的所有者id
     */
    public static void quitRoom(String roomId, String roomName, String roomOwnerId) {
        User user = UserManager.getInstance().getUser();
        // If the room is not in ImService.chatRooms, nothing is sent and no leave task runs.
        // Unlike dissolveRoom, this method does not check the map itself for null.
        ChatRoom chatRoom = ImService.chatRooms.get(roomId);
        if (chatRoom != null) {
            // The remark carries the operation type, room id and owner id. A JSONException is only
            // logged, and the message is still sent with whatever fields were put.
            JSONObject remarkJson = new JSONObject();
            try {
                remarkJson.put("roomOperationType", 3);
                remarkJson.put("roomID", chatRoom.getRoomId());
                remarkJson.put("roomOwnerID", roomOwnerId);
            } catch (JSONException e) {
                LogUtils.logException("leave room remark json error", e);
            }

            // The notice text is the user's name + "退出了" + roomName. The sender role is read from
            // VcardDao for this user and room.
            ChatMessage chatMessage = new ChatMessage(user.getId(),
                    DateUtils.formatAfterSeconds(0L), chatRoom.getRoomId(),
                    VcardDao.getVcard(user.getId(), chatRoom.getRoomId())
                            .getRole(), chatRoom.getRoomName(), user.getId(), user.getName(),
                    user.getSex(), 1, user.getThumbnailurl(), chatRoom.getRoomId(),
                    chatRoom.getRoomName(), 2, 4, 0, user.getName() + "退出了" +
                    roomName, "", "", "", "", "",
                    "", 0, "", "", remarkJson.toString(), false);
            // The notice is sent first; the leave itself then runs as LeaveRoomTask on
            // ImService.executor, off the calling thread.
            ImMessageHelper.sendChatMessage(chatRoom.getRoomId(),
                    ImMessageHelper.toJson(chatMessage), null, chatMessage, 0);
            ImService.executor.execute(new LeaveRoomTask(chatRoom, roomId));
        }
    }

    /**
     * 发送群聊天室解散通知
     */
    public static void dissolveRoom(String targetRoomId, String targetRoomName) {
        // Returns quietly when the room map has not been created yet.
        if (ImService.chatRooms == null)
            return;
        ChatRoom chatRoom = ImService.chatRooms.get(targetRoomId);
        if (chatRoom != null) {
            User user = UserManager.getInstance().getUser();
            JSONObject remarkJson = new JSONObject();
            try {
                // Unlike the quit notice, the remark holds only the operation type.
                remarkJson.put("roomOperationType", 5);
            } catch (JSONException e) {
                LogUtils.logException("destory room remark json error", e);
            }
            ChatMessage chatMessage = new ChatMessage(user.getId(),
                    DateUtils.formatAfterSeconds(0L), chatRoom.getRoomId(),
                    VcardDao.getVcard(user.getId(), chatRoom.getRoomId())
                            .getRole(), chatRoom.getRoomName(), user.getId(), user.getName(),
                    user.getSex(), 1, user.getThumbnailurl(), chatRoom.getRoomId(),
                    chatRoom.getRoomName(), 2, 4, 0, targetRoomName
                    + "已被管理员解散", "", "", "", "", "",
                    "", 0, "", "", remarkJson.toString(), false);
            ImMessageHelper.sendChatMessage(chatRoom.getRoomId(),
                    ImMessageHelper.toJson(chatMessage), null, chatMessage, 0);
            // After the notice is sent, DestroyRoomTask runs on ImService.executor with the room,
            // the user and the target id.
            ImService.executor.execute(new DestroyRoomTask(chatRoom, user, targetRoomId));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_delete:
                // The delete icon in the search header only clears the search text.
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * Keeps a reference to the list it was given, not a copy, so changes to that list show after
     * notifyDataSetChanged.
     */
    protected class MyAdapter extends BaseAdapter {

        /**
         * This initial empty list is replaced by the constructor's argument.
         */
        private List<ChatRoom> data = new ArrayList<ChatRoom>();

        public MyAdapter(List<ChatRoom> datas) {
            this.data = datas;
        }

        public void setData(List<ChatRoom> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChatRoom chatRoom = data.get(position);
            ViewHolder viewHolder;
            // Recycles row views: the ViewHolder is created once per inflated view and read back
            // from the tag on reuse.
            if (convertView == null) {
                convertView = View.inflate(DoctorGroupListActivity.this, R.layout.item_doctor_chatroom, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Rooms with role 5 get the studio icon as their default image; every other role gets
            // the doctor group icon.
            int resIdRes = chatRoom.getRoomRole() == 5 ? R.drawable.icon_studio_chat_group : R.drawable.icon_doctor_group;
            ImageDisplayer.displayImageWithDefault(chatRoom.getRoomPictrueUrl(), viewHolder.photo, resIdRes);
            viewHolder.name.setText(chatRoom.getRoomName());
            // The bottom divider is shown only under the last row; for example, with 3 rooms only
            // position 2 shows it.
            viewHolder.divider.setVisibility(position == data.size() - 1 ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }

    /**
     * Caches the photo, name and divider views of one row so getView does not look them up on
     * every bind.
     */
    static class ViewHolder {
        ImageView photo;
        TextView name;
        View divider;

        public ViewHolder(View convertView) {
            photo = (ImageView) convertView.findViewById(R.id.image_photo);
            name = (TextView) convertView.findViewById(R.id.text_name);
            divider = convertView.findViewById(R.id.diviver_bottom);
        }
    }
}
