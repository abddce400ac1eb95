/*
 * Shows the posts of one live-meeting agenda in a pull-to-refresh list, with a comment box and a
 * share button, using the LiveMeetingModel passed under "Model". Every load goes through loadData,
 * which calls ApiClient.loadAgendaDetails with the shared handler and the list to fill. The
 * loading flag lets only one request start until it is cleared. onRefresh, onLoadMore and
 * onRestart all reuse that path, and MAdapter reads the same meetings list that is handed to the
 * API. Tapping comment opens CommentListActivity in agenda mode, while row, image, focus and share
 * taps go to listener classes built with this activity.
 */
package com.hk515.docclient.information;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.hk515.api.ApiClient;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.LiveMeetingModel;
import com.hk515.util.HttpHelper;
import com.hk515.utils.StringUtils;
import com.hk515.view.MListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class AgendaDetailActivity extends BaseActivity implements MListView.XListViewListener {

    // 列表
    MListView listView;
    // 列表数据源
    List<LiveMeetingModel> meetings;
    // 列表适配器
    MAdapter adapter;
    // 评论编辑框
    EditText commentEdit;
    // 评论按钮
    TextView commentText;
    // 会议model
    LiveMeetingModel meeting;
    // 线程池
    ScheduledExecutorService executor;

    // 重新显示时刷新列表
    public final int restartRequestCode = 1021;
    public final int otherRequestCode = 1022;

    public final int pageSize = 30;
    int pageIndex = 0;

    int selectedPosition = -1;

    /**
     * Handler and runnable are built with this activity so they can reach its fields; the handler
     * is the one passed to every ApiClient call.
     */
    Handler handler = new AgendaDetailHandler(this);
    Runnable runnable = new AgendaDetailRunnable(this);
    int pageNumber = 1; // 当前页码
    int loadCount = 0;

    /**
     * Replaced by the model's own share URL in initData whenever a model is passed.
     */
    String shareUrl = "http://app.example"; // 分享的URL

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agenda_detail);
        setPageCode("YXZX1411");
        // The SDK is started here and stopped in onDestroy, so both calls bracket the activity's
        // whole life.
        ShareSDK.initSDK(this);

        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Clears the flag first, so the reload on return is not skipped when an earlier request
        // left loading set to true.
        loading = false;
        // Passes null instead of the list, and uses request code 1021 instead of the 1001 used for
        // first, refresh and paging loads.
        loadData(null, meeting.getAgendaId(), "", "", restartRequestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);

        if (executor != null) {
            executor.shutdown();
        }
    }

    public void initViews() {
        commentEdit = (EditText) findViewById(R.id.edit_comment);
        commentText = (TextView) findViewById(R.id.txt_comment);
        listView = (MListView) findViewById(R.id.list);

        setTitleText(R.string.live_meeting);
    }

    // 初始化数据
    public void initData() {
        // The adapter is built before the loadData call below because its constructor creates the
        // meetings list. That same list object is then passed to the API, so items added to it
        // appear in the adapter.
        adapter = new MAdapter();
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);

        meeting = (LiveMeetingModel) getIntent().getSerializableExtra("Model");
        if (meeting != null) {
            // 是否允许评论
            boolean isAllowComment = meeting.isCommentEnable();
            shareUrl = meeting.getShareUrl();
            // Hides the whole row that holds the comment box; the edit box's parent must be a
            // LinearLayout or this cast fails.
            if (!isAllowComment) {
                LinearLayout commentLinearLayout = (LinearLayout) commentEdit.getParent();
                commentLinearLayout.setVisibility(View.GONE);
            }

            TextView textView = (TextView) findViewById(R.id.txt_meeting_name);
            textView.setText(meeting.getMeetingName());
            // Only the first load shows this indicator; refresh and load-more do not call it.
            HttpHelper.showLoading(this);
            loadData(meetings, meeting.getAgendaId(), "", "", 1001);
        }
    }

    boolean loading = false;

    // 加载数据
    public void loadData(List<LiveMeetingModel> meetings, String agendaId, String diseaseId, String publishDate,
            int requestCode) {
        // A call made while a request is in flight is dropped, not queued. In this file, only
        // onRestart resets the flag.
        if (!loading) {
            loading = true;
            // 加载数据
            ApiClient.loadAgendaDetails(this, handler, meetings, agendaId,
                    diseaseId, publishDate, requestCode);
        }
    }

    // 初始化监听器
    public void initListeners() {
        listView.setOnItemClickListener(new AgendaDetailItemClickListener(this));

        commentEdit.setOnFocusChangeListener(new AgendaDetailFocusListener(this));

        // 评论点击
        commentText.setOnClickListener(new AgendaDetailCommentClickListener(this));

        titleRightButton.setOnClickListener(new AgendaDetailShareClickListener(this));
    }

    // 打开评论列表
    public void openCommentList() {
        Intent intent = new Intent(this, CommentListActivity.class);
        // The agenda id must be a decimal string, or Long.parseLong throws NumberFormatException.
        // PAGE_FLAG 120 makes CommentListActivity use its agenda-comment API calls.
        intent.putExtra("ID", Long.parseLong(meeting.getAgendaId()));
        intent.putExtra("PAGE_FLAG", 120);

        // If a CommentListActivity is already in the back stack, the activities above it are
        // cleared instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public class MAdapter extends BaseAdapter {

        public MAdapter() {
            // Creates the outer list only when none exists, so it never replaces a list that is
            // already being filled.
            if (meetings == null) {
                meetings = new ArrayList<LiveMeetingModel>();
            }
        }

        @Override
        public int getCount() {
            return meetings.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the model; callers that need the model must index meetings
            // themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LiveMeetingModel meeting = meetings.get(position);
            AgendaDetailViewHolder holder = null;
            // A new row inflates its views once and stores them in a holder tag; a recycled row
            // reads the holder back from the tag.
            if (convertView == null) {
                holder = new AgendaDetailViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.activity_agenda_detail_item, null);
                holder.content = (TextView) convertView.findViewById(R.id.txt_content);
                holder.time = (TextView) convertView.findViewById(R.id.txt_time);
                holder.image = (ImageView) convertView.findViewById(R.id.img);
                holder.host = (TextView) convertView.findViewById(R.id.txt_host);
                convertView.setTag(holder);
            } else {
                holder = (AgendaDetailViewHolder) convertView.getTag();
            }

            // Each field is set or hidden on every bind because rows are recycled. Without the
            // else branches, a reused row would keep the previous item's text.
            if (!StringUtils.isEmpty(meeting.getContent())) {
                holder.content.setText(meeting.getContent());
                holder.content.setVisibility(View.VISIBLE);
            } else {
                holder.content.setText("");
                holder.content.setVisibility(View.GONE);
            }

            holder.time.setText(meeting.getPublishDate());
            holder.host.setText(meeting.getHost());

            if (!StringUtils.isEmpty(meeting.getImageURL())) {
                holder.image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(meeting.getImageURL(), holder.image, buildImageOptions());
                final String imageURL = meeting.getImageURL();
                // A new listener is attached on each bind with this row's URL, replacing the one
                // from the view's earlier use.
                holder.image.setOnClickListener(new AgendaDetailImageClickListener(this, imageURL));
            } else {
                // Clears the bitmap so a recycled row does not keep an old picture.
                holder.image.setImageBitmap(null);
                holder.image.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    public class AgendaDetailViewHolder {
        public TextView content;
        public TextView time;
        public ImageView image;
        public TextView host;
    }

    // 图片加载配置
    public DisplayImageOptions buildImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.banner_picture)
                .showImageForEmptyUri(R.drawable.banner_picture).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .build();
    }

    @Override
    public void onRefresh() {
        // The list is cleared and redrawn before the reload, so it shows empty while page one is
        // fetched. Nothing happens if meetings is null.
        if (meetings != null) {
            meetings.clear();
            listView.prepareRefresh();
            adapter.notifyDataSetChanged();
            pageNumber = 1;
            loadData(meetings, meeting.getAgendaId(), "", "", 1001);
        }
    }

    @Override
    public void onLoadMore() {
        // Paging uses the last loaded item's full publish date as the cursor, not pageIndex or
        // pageNumber. With an empty list, nothing is requested.
        if (meetings.size() > 0) {
            int index = meetings.size() - 1;
            // This local shadows the field, which is why the agenda id below is read through
            // this.meeting.
            LiveMeetingModel meeting = meetings.get(index);
            listView.prepareLoadMore();
            loadData(meetings, this.meeting.getAgendaId(), "", meeting.getFullPublishDate(),
                    1001);
        }
    }
}
