/*
 * Shows one module's chat sessions from the local ChatListDao store for the current user. The
 * whole list reloads whenever the page resumes or an XMPP message broadcast arrives. refresh
 * copies the rows into sessions, which the adapter reads directly, then notifies the adapter and
 * toggles the empty text. A subclass supplies moduleType and sessionIntent and may change rowText.
 * Because the receiver is registered in onResume and unregistered in onPause, the list follows new
 * messages only while the page is in front.
 */
package com.hk515.base;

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

import com.hk515.db.dao.ChatListDao;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.entity.XmppCommonListMessage;
import com.hk515.utils.UserManager;
import com.hk515.xmpp.XmppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of generation B that lists the local chat sessions of one module (chat_list) and
 * refreshes when a message arrives. The page says which module, what a row reads and which screen
 * a tap opens.
 */
public abstract class ChatSessionPage extends PageBase {
    private ListView listView;
    protected TextView emptyText;
    /**
     * Shared by the adapter and the tap handler; ListView positions index straight into it.
     */
    private final List<XmppCommonListMessage> sessions = new ArrayList<XmppCommonListMessage>();
    private final SessionAdapter adapter = new SessionAdapter();
    /**
     * Any message broadcast triggers a full reload; the intent's content is not read.
     */
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh(true);
        }
    };

    /** The chat_list module whose sessions the page shows. */
    protected abstract int moduleType();

    /** The chat screen of a tapped session. */
    protected abstract Intent sessionIntent(XmppCommonListMessage session);

    /** A row's last message: voice and pictures by a word, text as it is. */
    protected String rowText(XmppCommonListMessage session) {
        // Types 2 and 3 get fixed labels; every other type shows its text content.
        switch (session.getMessageContentType()) {
            case 2:
                return "[语音]";
            case 3:
                return "[图片]";
            default:
                return session.getTextContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_letter_state, container, false);
        listView = (ListView) view.findViewById(R.id.list);
        emptyText = (TextView) view.findViewById(R.id.txt_empty);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Opens whatever intent the subclass builds for the tapped row.
                startActivity(sessionIntent(sessions.get(position)));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause. Unregistering a receiver that is not registered
        // throws, so the two must stay in matching callbacks.
        getActivity().registerReceiver(messageReceiver, new IntentFilter(XmppConstants.ACTION_XMPP_MESSAGE));
        // Reloads on each resume, which picks up messages that came while the receiver was off.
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
        // Clearing before the user check means a missing user leaves an empty list, not the
        // previous rows.
        sessions.clear();
        if (user != null) {
            sessions.addAll(ChatListDao.getInstance(getActivity()).getMessageList(user.getId(), moduleType()));
        }
        // refresh can run before onCreateView. Then only the data is loaded, and the adapter shows
        // it once the view exists.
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
            // Ids are list positions, not session ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.private_letter_state_item, parent, false);
            }
            XmppCommonListMessage session = sessions.get(position);
            ((TextView) convertView.findViewById(R.id.tev_name)).setText(session.getOppositeName());
            ((TextView) convertView.findViewById(R.id.tev_content)).setText(rowText(session));
            ((TextView) convertView.findViewById(R.id.tev_time)).setText(session.getTimestamp());
            TextView unread = (TextView) convertView.findViewById(R.id.tev_unread);
            // A count of zero or less hides the badge. The text is set regardless, so a reused row
            // never shows a stale count.
            unread.setVisibility(session.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(session.getUnreadCount()));
            return convertView;
        }
    }
}
