package com.hk515.docclient.patientservice;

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
 * 患者服务的「消息」页：与患者的会话（本地 chat_list，moduleType 1），新消息到达时刷新
 */
public class MessageFragment extends PageBase {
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
        emptyText.setText("暂无患者消息");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                XmppCommonListMessage session = sessions.get(position);
                Intent intent = new Intent(getActivity(), PatientServiceChatActivity.class);
                intent.putExtra("INTENT_KEY_CHAT_WITH_USER_ID", session.getOppositeId());
                intent.putExtra("INTENT_KEY_CHAT_WITH_USER_NAME", session.getOppositeName());
                intent.putExtra("INTENT_KEY_CHAT_WITH_USER_SEX", session.getOppositeGender());
                intent.putExtra("INTENT_KEY_CHAT_WITH_USER_CITY", session.getOppositeCity());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(messageReceiver, new IntentFilter(XmppConstants.ACTION_XMPP_MESSAGE));
        refresh(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(messageReceiver);
    }

    @Override
    public void refresh(boolean force) {
        User user = UserManager.getInstance(getActivity()).getCurrentUser();
        sessions.clear();
        if (user != null) {
            sessions.addAll(ChatListDao.getInstance(getActivity()).getMessageList(user.getId(), 1));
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
            String text = session.getMessageContentType() == 2 ? "[语音]"
                    : session.getMessageContentType() == 3 ? "[图片]" : session.getTextContent();
            ((TextView) convertView.findViewById(R.id.tev_content)).setText(text);
            ((TextView) convertView.findViewById(R.id.tev_time)).setText(session.getTimestamp());
            TextView unread = (TextView) convertView.findViewById(R.id.tev_unread);
            unread.setVisibility(session.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(session.getUnreadCount()));
            return convertView;
        }
    }
}
