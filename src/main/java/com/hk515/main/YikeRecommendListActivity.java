/*
 * Shows recommendation messages stored locally under conversation id "105", through the
 * BasePushMessageListActivity hooks. Messages are read in pages of up to 20. Each remark is parsed
 * as JSON into a Recommend, which RecommendAdapter binds through RecommendHolder. Opening the
 * screen clears the unread count for "105" and refreshes the app-wide count. A tap opens
 * CommonWebActivity with the item's title and link, and long clicks are routed to this activity
 * too.
 */
package com.hk515.main;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.Recommend;
import com.hk515.utils.AppConfig;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.CommonWebActivity;
import com.hk515.utils.DateUtils;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.LogUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YikeRecommendListActivity extends BasePushMessageListActivity implements View.OnClickListener{
    @Override
    protected void initViews() {
        setPageName("");
        TopBarUtils.createTopbarForActivity(this).setTitle("医客推荐");
        listView.setDivider(null);
        listView.setBackgroundColor(getResources().getColor(R.color.bg_default));
    }

    @Override
    protected ArrayList<ChatMessage> fetchMessages(int page) {
        // getUser() is dereferenced directly, so this screen needs a logged-in user.
        String loginId = UserManager.getInstance().getUser().getId();
        // Reads at most 20 stored messages of conversation "105" for the logged-in user at the
        // given page.
        return ChatMessageStore.getMessagesPage(loginId, "105", page, 20);
    }

    @Override
    protected ArrayList convertMessages(ArrayList<ChatMessage> messages) {
        // Null or empty input gives an empty list. A remark that fails to parse is logged and
        // skipped, so the result can be shorter than the input.
        ArrayList<Recommend> recommends = new ArrayList<>();
        if (messages != null && messages.size() > 0) {
            for (ChatMessage m : messages) {
                try {
                    JSONObject json = new JSONObject(m.getRemark());
                    if (json != null)
                    {
                        Recommend recommend = new Recommend();
                        // The message id becomes the Recommend id, tying each row to its stored
                        // message.
                        recommend.set_id(m.getMessageId());
                        // optString gives an empty string for any missing key, so a remark that
                        // lacks some fields still becomes a row.
                        recommend.setTime(json.optString("publishDateTime"));
                        recommend.setTitle(json.optString("title"));
                        recommend.setContent(json.optString("brief"));
                        recommend.setImageUrl(json.optString("picUrl"));
                        recommend.setLinkUrl(json.optString("linkUrl"));
                        recommends.add(recommend);
                    }
                } catch (JSONException e) {
                    LogUtils.logException(e);
                }
            }
        }
        return recommends;
    }

    @Override
    protected BaseAdapter createAdapter(List data) {
        return new RecommendAdapter(data);
    }

    @Override
    protected boolean deleteMessage(long messageId) {
        // Deletes the stored message by id and returns ChatMessageStore's success flag to the base
        // class.
        return ChatMessageStore.deleteMessage(messageId);
    }

    @Override
    protected void initListeners() {
        // This hook clears the "105" unread count for the current user, then refreshes the
        // app-wide count so other screens drop the badge.
        String loginId = UserManager.getInstance().getUser().getId();
        ConversationDao.clearUnreadCount("105", loginId);
        AppConfig.refreshUnreadCount();
    }


    /**
     * Adapter over the Recommend list whose getHolder returns a new RecommendHolder each time it
     * is called.
     */
    private class RecommendAdapter extends ListBaseAdapter<Recommend> {

        public RecommendAdapter(List<Recommend> datas) {
            super(datas);
        }

        @Override
        public BaseBindableView<Recommend> getHolder() {
            return new RecommendHolder();
        }
    }

    /**
     * Row binder: createView inflates item_yike_recommend and keeps its child views, then
     * onDataUpdated fills them from the bound Recommend.
     */
    class RecommendHolder extends BaseBindableView<Recommend>
    {
        TextView timeView;
        TextView titleView;
        TextView contentView;
        View containerView;
        ImageView imageView;

        @Override
        public void onDataUpdated()
        {
            Recommend data = getData();

            DateUtils.setRelativeTime(data.getTime(), timeView, 0.0);
            titleView.setText(data.getTitle());
            contentView.setText(data.getContent());
            // banner_picture is passed as the default image for this URL.
            ImageDisplayer.displayImageWithDefault(data.getImageUrl(), imageView, R.drawable.banner_picture);

            // The Recommend is stored as a tag so the shared onClick can tell which row was tapped
            // without a listener object per row.
            containerView.setTag(R.id.tag_click_content, data);
            containerView.setOnClickListener(YikeRecommendListActivity.this);
            containerView.setOnLongClickListener(YikeRecommendListActivity.this);
        }

        @Override
        public View createView()
        {
            // Inflated with the application context and no parent view.
            View view = View.inflate(getApplicationContext(), R.layout.item_yike_recommend, null);
            timeView = (TextView) view.findViewById(R.id.text_time);
            titleView = (TextView) view.findViewById(R.id.text_title);
            contentView = (TextView) view.findViewById(R.id.text_content);
            imageView = (ImageView) view.findViewById(R.id.image);
            containerView = view.findViewById(R.id.ll_content);

            // The layout listener is attached once per created view, not on each bind.
            observeImageLayout(imageView);
            return view;
        }

        // 设置图片参数
        private void observeImageLayout(ImageView imageView) {
            ViewTreeObserver vto = imageView.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ImageAspectRatioListener(this, imageView));
        }
    }

    @Override
    public void onClick(View v) {
        // Only ll_content is handled; clicks on any other view id do nothing.
        switch (v.getId())
        {
            case R.id.ll_content:
                Object tag = v.getTag(R.id.tag_click_content);
                // A view without a Recommend tag is ignored.
                if (tag != null)
                {
                    Recommend recommend = (Recommend) tag;
                    String url = recommend.getLinkUrl();

                    Intent intent = new Intent(YikeRecommendListActivity.this, CommonWebActivity.class);
                    intent.putExtra("EXTRA_TITLE", recommend.getTitle());
                    intent.putExtra("EXTRA_DATA", url);
                    startActivity(intent);
                }
                break;
        }
    }
}
