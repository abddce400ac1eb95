/*
 * Shows every chat room in the static ImService.chatRooms map as a list row with its picture and
 * name, under a search box header. BaseListActivity drives loading: fetchPage copies the map's
 * values into a list and posts it to the handler it is given, and createAdapter wraps such a list
 * in MyAdapter. A long press opens a confirm dialog whose ExitGroupListener gets the pressed
 * ChatRoom. The reply arrives in onMessage as what 702. On success it leaves the room, drops it
 * from items and deletes that room's stored conversation for the current user.
 */
package com.hk515.group.group_chat;

import android.app.Activity;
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
import com.hk515.entity.ChatRoom;
import com.hk515.utils.BaseListActivity;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.im.ImService;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Lists the chat rooms held in ImService.chatRooms, with a search header above them; a long
 * press on any row asks whether to leave the group.
 */
public class DoctorGroupActivity extends BaseListActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener
{
    /**
     * Inflated in getHeaderViews; it holds the search input.
     */
    private View headerView;

    /** 搜索输入框 */
    protected EditText searchInput;

    /**
     * First page index of the older list base. The current BaseListActivity always fetches from
     * index 0, so nothing else reads it.
     */
    int pageIndex;

    @Override
    protected Activity getActivity()
    {
        return this;
    }

    @Override
    protected BaseAdapter createAdapter(Collection<?> data)
    {
        // The raw List cast lets the collection from BaseListActivity become MyAdapter's
        // List<ChatRoom>, so its elements must be ChatRoom, as fetchPage posts.
        return new MyAdapter((List) data);
    }

    @Override
    protected String getCacheKey()
    {
        // Keys this list's cache entry in BaseListActivity by the simple class name.
        return DoctorGroupActivity.class.getSimpleName();
    }

    @Override
    protected void setupAdapter()
    {
        // Only the long-press listener is registered here; onItemClick is empty and is not
        // registered in this class.
        TopBarUtils.createTopbarForActivity(this).setTitle("医生群");
        listView.setOnItemLongClickListener(this);
        pageIndex = 0;
    }

    @Override
    protected void showData(Collection<?> data)
    {

    }

    @Override
    protected void fetchPage(int requestCode, int pageSize, int page, Handler handler)
    {
        // Codes 0 and 1 are served the same way and pageSize and page are ignored, so every fetch
        // returns the whole map at once; any other code posts nothing.
        switch (requestCode)
        {
        case 0:
        case 1:
            if (ImService.chatRooms != null)
            {
                List<ChatRoom> listroom = new ArrayList<ChatRoom>();
                // Rows follow the map's iteration order, whatever order ImService.chatRooms
                // yields.
                for (Map.Entry<String, ChatRoom> d : ImService.chatRooms.entrySet())
                {
                    listroom.add(d.getValue());
                }
                RequestHelper.sendResultMessage(handler, requestCode, true, listroom,
                        200);
            }
            else
            {
                // A null map is reported as a failed result rather than as an empty list.
                RequestHelper.sendResultMessage(handler, requestCode, false, null,
                        200);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected SwipyRefreshLayoutDirection getDirection()
    {
        return SwipyRefreshLayoutDirection.TOP;
    }

    @Override
    protected ArrayList<View> getHeaderViews()
    {
        // Inflated with a null parent, so the layout_ parameters on the header's root are not
        // applied.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_search_doctor_friends, null);
        // 初始化输入框
        searchInput = (EditText) headerView.findViewById(R.id.edit_input);
        searchInput.setHint("搜索");
        // Each text change goes to SearchTextWatcher, which receives this activity.
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        ArrayList<View> views = new ArrayList<View>();
        views.add(headerView);
        return views;
    }

    /** s1 中的每个字符是否都出现在 s2 中 */
    boolean containsAllChars(String s1, String s2)
    {
        // Characters are tested one at a time and repeats are not counted. ("aab", "ab") gives
        // true, and ("ad", "abc") stops at 'd' and gives false. An empty s1 skips the loop and
        // gives true. A null s1 throws NullPointerException.
        boolean result = false;
        for (int i = 0; i < s1.length(); i++)
        {
            char ch1 = s1.charAt(i);
            String ch2 = String.valueOf(ch1);
            if (!s2.contains(ch2))
            {
                return result;
            }
        }
        result = true;
        return result;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The pressed room goes to the exit handler. Returning false leaves the long press unconsumed.
        DialogHelper.showActionDialog(this, 0, "确定要退出该群吗？", "取消", "确认退出", new ExitGroupListener(this, (ChatRoom) parent.getItemAtPosition(position)));
        return false;
    }

    @Override
    protected void onMessage(Message msg)
    {
        // 702 is the result of leaving the room that ExitGroupListener sent; it carries that room.
        if (msg.what == 702)
        {
            // The loading popup is closed whether leaving succeeded or not.
            RequestHelper.dismissPopLoading();
            if (msg.arg1 == RequestHelper.SUCCESS)
            {
                ChatRoom chatRoom = (ChatRoom) msg.obj;
                // quitRoom gets the room id, the label 群聊 and the creator's user id. The room is
                // then removed from items through List.remove, which matches by ChatRoom.equals,
                // and the adapter redraws.
                DoctorGroupListActivity.quitRoom(chatRoom.getRoomId(), "群聊", chatRoom.getCreaterUserId());
                items.remove(chatRoom);
                adapter.notifyDataSetChanged();
                // The stored conversation is keyed by the current user's id and the room id, so it
                // is removed only for this user.
                ConversationDao.deleteConversation(UserManager.getInstance().getUser().getId(), chatRoom.getRoomId());
                ToastUtils.showToast("退出群组成功");
            }
            else
                ToastUtils.showToast("退出群组失败");
        }
    }

    protected class MyAdapter extends BaseAdapter
    {
        /**
         * The constructor replaces this list with the one it is given, which is kept by reference
         * and not copied.
         */
        private List<ChatRoom> data = new ArrayList<ChatRoom>();

        public MyAdapter(List<ChatRoom> objects)
        {
            data = objects;
        }

        @Override
        public int getCount()
        {
            return data.size();
        }

        @Override
        public Object getItem(int position)
        {
            return data.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Every row reports id 0, so rows are told apart only by position.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ChatRoom doctorBean = data.get(position);
            ViewHolder holder = null;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null)
            {
                convertView = View.inflate(DoctorGroupActivity.this, R.layout.header_new_doctor_friends, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // icon_doctor_group is passed as the default image for the room picture.
            ImageDisplayer.displayImageWithDefault(doctorBean.getRoomPictrueUrl(), holder.photo, R.drawable.icon_doctor_group);
            holder.name.setText(doctorBean.getRoomName());
            // Only the last row shows its bottom divider: with 3 rooms, positions 0 and 1 hide it
            // and position 2 shows it. Both branches are needed because a recycled view may carry
            // the other state.
            holder.divider.setVisibility(position == data.size() - 1 ? View.VISIBLE : View.GONE);
            return convertView;

        }

    }

    /**
     * Caches the photo, name and bottom divider views of one row layout.
     */
    static class ViewHolder
    {
        ImageView photo;
        TextView name;
        View divider;

        public ViewHolder(View view)
        {
            photo = (ImageView) view.findViewById(R.id.image_photo);
            name = (TextView) view.findViewById(R.id.text_name);
            divider = view.findViewById(R.id.diviver_bottom);
        }
    }
}
