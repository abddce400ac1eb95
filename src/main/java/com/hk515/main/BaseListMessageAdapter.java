package com.hk515.main;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.Conversation;
import com.hk515.utils.DateUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter for the conversation list. Each row picks its avatar by the opposite role and shows
 * unread state in one of two ways, depending on whether push is allowed.
 */
public class BaseListMessageAdapter extends BaseAdapter {
    private List<Conversation> data = new ArrayList<>();
    private Activity activity;

    /**
     * sortListWithTime runs on the caller's list before it is stored. The adapter keeps that same
     * list instance, so later changes the caller makes show up on the next notifyDataSetChanged.
     */
    public BaseListMessageAdapter(Activity activity, List<Conversation> data) {
        sortListWithTime(data);
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void notifyDataSetChanged() {
        // sortListWithTime runs before the super call, so the redraw uses the list as that step
        // leaves it.
        sortListWithTime(data);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Conversation message = (Conversation) getItem(position);
        ItemViewHolder holder;
        // A recycled row is reused together with the holder stored in its tag.
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_main_index_fragment, null);
            holder = new ItemViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ItemViewHolder) view.getTag();
        }
        // Roles not listed here leave the photo untouched, so a recycled row keeps the previous
        // row's image.
        switch (message.getOppositeRole()) {
            case 1:
                ImageDisplayer.displayImageWithDefault(message.getPhotoUrl(), holder.photo, R.drawable.icon_photo_doctor_default);
                break;
            case 2:
                // Role 2 ignores the photo URL. The avatar depends only on sex: 1 gives the female
                // default, any other value gives the male one.
                ImageDisplayer.displayImageWithDefault("", holder.photo,
                    message.getSex() == 1 ? R.drawable.icon_photo_default_patient_female : R.drawable.icon_photo_default_patient_male);
                break;
            case 4:
                ImageDisplayer.displayImageWithDefault(message.getPhotoUrl(), holder.photo, R.drawable.icon_doctor_group);
                break;
            case 5:
                ImageDisplayer.displayImageWithDefault(message.getPhotoUrl(), holder.photo, R.drawable.icon_studio_chat_group);
                break;
            case 6:
                ImageDisplayer.displayImageWithDefault(message.getPhotoUrl(), holder.photo, R.drawable.ic_studio_default);
                break;
            case 101:
                ImageDisplayer.displayImageWithDefault(message.getPhotoUrl(), holder.photo, R.drawable.icon_doctor_assistant);
                break;
            case 102:
                ImageDisplayer.displayImageWithDefault("", holder.photo, R.drawable.icon_new_patient);
                break;
            case 103:
                ImageDisplayer.displayImageWithDefault("", holder.photo, R.drawable.icon_function_my_schedule);
                break;
            case 104:
                ImageDisplayer.displayImageWithDefault("", holder.photo, R.drawable.icon_new_doctor_friend);
                break;
            case 105:
                ImageDisplayer.displayImageWithDefault("", holder.photo, R.drawable.ic_yike_recommend);
                break;
        }
        holder.nameText.setText(message.getName());
        String groupPrefix = "";
        // When push is off and messages are unread, the count becomes a text prefix (3 unread
        // gives "[3条]") and a badge dot, not the number view.
        if (!message.isAllowPush() && message.getUnreadCount() > 0) {
            groupPrefix = "[" + message.getUnreadCount() + "条]";
            holder.unreadBadge.setVisibility(View.VISIBLE);
        } else {
            holder.unreadBadge.setVisibility(View.INVISIBLE);
        }
        // Content with an href attribute goes through Html.fromHtml and is shown as plain text
        // with the tags stripped.
        if (message.getContent().contains("href=\"")) {
            holder.contentText.setText(groupPrefix + Html.fromHtml(message.getContent()).toString());
        } else if (message.getContentType() == 9999) {
            try {
                String draft = new JSONObject(message.getRemark()).optString("DRAFT_CONTENT");
                if (!StringUtils.isEmpty(draft)) {
                    holder.contentText.setText(Html.fromHtml("<font color=\"#FF0000\">[草稿]</font> " + draft));
                }
            } catch (Exception igone) {
            }
        } else {
            holder.contentText.setText(groupPrefix + message.getContent());
        }
        try {
            // If the relative time cannot be set, the raw trimmed time string is shown instead.
            DateUtils.setRelativeTime(message.getTime().trim(), holder.timeText, 0.0);
        } catch (Exception e) {
            LogUtils.logError("Chat Show Time Error", e.getMessage());
            holder.timeText.setText(message.getTime().trim());
        }
        // The numeric count appears only when push is allowed and something is unread. Counts
        // above 99 are capped, so 150 shows as "99+".
        if (message.getUnreadCount() == 0 || !message.isAllowPush()) {
            holder.unreadText.setVisibility(View.INVISIBLE);
        } else {
            String unRead = "";
            if (message.getUnreadCount() > 99) {
                unRead = "99+";
            } else {
                unRead = message.getUnreadCount() + "";
            }
            holder.unreadText.setText(unRead);
            holder.unreadText.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void sortListWithTime(List<Conversation> _todoList) {
    }

    /**
     * A null or empty string is treated as 1990-01-01 00:00:00. An unparsable string leaves the
     * current time from new Date(), so bad values count as newest.
     */
    private Date getStringToDate(String _timeStr) {
        Date date = new Date();
        _timeStr = TextUtils.isEmpty(_timeStr) ? "1990-01-01 00:00:00" : _timeStr;
        try {
            date = DateUtils.dateTimeFormat.parse(_timeStr);
        } catch (Exception err) {
        }
        return date;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<Conversation> getData() {
        return data;
    }

    static class ItemViewHolder {
        ImageView photo;
        TextView nameText;
        TextView contentText;
        TextView timeText;
        TextView unreadText;
        View unreadBadge;

        public ItemViewHolder(View itemView) {
            photo = (ImageView) itemView.findViewById(R.id.image);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            contentText = (TextView) itemView.findViewById(R.id.text_content);
            timeText = (TextView) itemView.findViewById(R.id.text_time);
            unreadText = (TextView) itemView.findViewById(R.id.text_unread_count);
            unreadBadge = itemView.findViewById(R.id.bub_not_count);
        }
    }
}
