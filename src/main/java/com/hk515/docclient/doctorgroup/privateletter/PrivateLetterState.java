package com.hk515.docclient.doctorgroup.privateletter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.PageBase;
import com.hk515.db.dao.ChatListDao;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.entity.XmppCommonListMessage;
import com.hk515.utils.UserManager;
import com.hk515.xmpp.XmppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信页的第一页：私信和私信群的会话列表（本地 chat_list，moduleType 2），新消息到达时刷新；
 * 显示时 isActive 为 true，XmppService 此时不删除已不在书签里的群会话
 */
public class PrivateLetterState extends PageBase {
    public static boolean isActive = false;

    private ListView listView;
    private TextView emptyText;
    private final List<XmppCommonListMessage> sessions = new ArrayList<XmppCommonListMessage>();
    private final SessionAdapter adapter = new SessionAdapter();
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh(true);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_letter_state, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        emptyText = (TextView) view.findViewById(R.id.txt_empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                XmppCommonListMessage session = sessions.get(position);
                Intent intent = new Intent(getActivity(), PrivateLetterChatActivity.class);
                intent.putExtra("INTENT_KEY_CHAT_TYPE", session.getChatType());
                intent.putExtra("INTENT_KEY_OPPOSITE_ID", session.getOppositeId());
                intent.putExtra("INTENT_KEY_OPPOSITE_NAME", session.getOppositeName());
                intent.putExtra("INTENT_KEY_OPPOSITE_AVATAR_URL", session.getOppositeAvatarUrl());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        isActive = true;
        getActivity().registerReceiver(messageReceiver, new IntentFilter(XmppConstants.ACTION_XMPP_MESSAGE));
        refresh(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        isActive = false;
        getActivity().unregisterReceiver(messageReceiver);
    }

    @Override
    public void refresh(boolean force) {
        User user = UserManager.getInstance(getActivity()).getCurrentUser();
        sessions.clear();
        if (user != null) {
            sessions.addAll(ChatListDao.getInstance(getActivity()).getMessageList(user.getId(), 2));
        }
        if (listView != null) {
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(sessions.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private class SessionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return sessions.size();
        }

        @Override
        public Object getItem(int position) {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.private_letter_state_item, parent, false);
            }
            XmppCommonListMessage session = sessions.get(position);
            ((TextView) convertView.findViewById(R.id.tev_name)).setText(session.getOppositeName());
            String text;
            switch (session.getMessageContentType()) {
                case 2:
                    text = "[语音]";
                    break;
                case 3:
                    text = "[图片]";
                    break;
                default:
                    text = session.getTextContent();
            }
            if (session.getChatType() == 2 && session.getFromUserName() != null && session.getFromUserName().length() > 0
                    && text != null && text.length() > 0) {
                text = session.getFromUserName() + "：" + text;
            }
            ((TextView) convertView.findViewById(R.id.tev_content)).setText(text);
            ((TextView) convertView.findViewById(R.id.tev_time)).setText(session.getTimestamp());
            TextView unread = (TextView) convertView.findViewById(R.id.tev_unread);
            unread.setVisibility(session.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(session.getUnreadCount()));
            return convertView;
        }
    }
}
