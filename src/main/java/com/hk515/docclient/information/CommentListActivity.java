/*
 * Shows and posts comments for one target id, picking the API family from the "PAGE_FLAG" extra:
 * 122 for typed comments (with "PridedType"), 121 for general comments and 120 for agenda
 * comments. loadComments, sendComment and replyComment each branch on that flag and pass ApiClient
 * the shared handler plus a comment list to work on. The loading flag lets only one load start at
 * a time. initViews must run first, because initData styles those views and creates the adapter
 * before initListeners attaches to them. Login state is read at creation and again on restart to
 * keep verifyState current.
 */
package com.hk515.docclient.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.utils.UserManager;
import com.hk515.api.ApiClient;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.CommentModle;
import com.hk515.entity.DoctorInfo;
import com.hk515.util.HttpHelper;
import com.hk515.utils.StringUtils;
import com.hk515.view.MListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity implements MListView.XListViewListener {
    /**
     * State codes passed through to ApiClient: sending uses stateLoading, load-more uses stateNone
     * and refresh uses stateError, while the first load passes a literal 0.
     */
    private final int stateNone = 0;
    private final int stateLoading = 1;
    private final int stateLoaded = 2;
    private final int stateError = 3;
    /**
     * Stays 0 when the extra is missing; loads, sends and replies only act for 120, 121 and 122.
     */
    int pageFlag = 0;

    /**
     * Stays 0 when no user is logged in.
     */
    int verifyState = 0;
    EditText commentEdit;
    private TextView sendButton;
    MListView listView;

    CommentListAdapter adapter;
    List<CommentModle> comments;

    /**
     * pageNumber and totalLoaded are handed to every load call and reset to their start values on
     * refresh.
     */
    int pageNumber = 1;
    int totalLoaded = 0;
    int startIndex = 0;
    InputMethodManager inputMethodManager;

    private long targetId;
    private int commentType;
    private Handler handler = new CommentListHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_main);
        setPageCode("YXZX1200");

        initViews();
        initData();
        initListeners();
    }

    public void initViews() {
        setTitleRightVisibility(View.GONE);
        listView = (MListView) findViewById(R.id.list);
        commentEdit = (EditText) findViewById(R.id.edit_comment);
        sendButton = (TextView) findViewById(R.id.txt_comment);
    }

    public void initData() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The send button is restyled in code: white text, no compound drawables and a button
        // background.
        sendButton.setTextColor(getResources().getColor(android.R.color.white));
        sendButton.setText("发送");
        sendButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        sendButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_s_normal));

        Intent intent = getIntent();
        // Missing extras fall back to id 0 and comment type 1.
        targetId = intent.getLongExtra("ID", 0L);
        commentType = intent.getIntExtra("PridedType", 1);
        pageFlag = intent.getIntExtra("PAGE_FLAG", 0);
        if (pageFlag == 105) {
            // Flag 105 gets its own title and a feedback hint as a list header.
            setTitleText(R.string.comment);
            // 增加listView头部反馈的
            TextView headView = new TextView(getApplicationContext());
            headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            headView.setText("如果您对我们举办的微访谈有什么意见或更好的建议，请反馈给我们。");
            headView.setTextColor(getResources().getColor(R.color.gray_txt));
            headView.setBackgroundColor(getResources().getColor(R.color.light_gray_bg));
            headView.setPadding(20, 10, 10, 10);
            // The header is added before setAdapter below; older Android versions only accept
            // header views added before the adapter is set.
            listView.addHeaderView(headView);
        } else {
            setTitleText(R.string.comment_list);
        }

        adapter = new CommentListAdapter(this);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);

        // 登录用户信息
        if (UserManager.getInstance(getApplicationContext()).isLogin()) {
            // Read only when logged in, so verifyState otherwise keeps its earlier value.
            verifyState = UserManager.getInstance(getApplicationContext()).getUser().getVerifyState();
        }
        // The first load passes the adapter's own list with state 0 and isFirstLoaded true, which
        // shows the loading indicator.
        loadComments(adapter.comments, 0, true);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // 登录用户信息
        if (UserManager.getInstance(getApplicationContext()).isLogin()) {
            // Re-read on return so a login or verification change made on another screen is picked
            // up.
            verifyState = UserManager.getInstance(getApplicationContext()).getUser().getVerifyState();
        }

    }

    @Override
    protected void onPause() {
        // The keyboard is hidden only when the comment box has focus, so it does not stay open
        // over the next screen.
        super.onPause();
        // 隐藏软键盘
        if (commentEdit.hasFocus())
            inputMethodManager.hideSoftInputFromWindow(commentEdit.getApplicationWindowToken(), 0);
    }

    public void initListeners() {
        sendButton.setOnClickListener(new CommentSendClickListener(this));
        listView.setOnItemClickListener(new CommentItemClickListener(this));
        listView.setOnItemLongClickListener(new CommentItemLongClickListener(this));
    }

    boolean loading = false;

    public void loadComments(List<CommentModle> comments, int state, boolean isFirstLoaded) {
        if (!loading) {
            loading = true;
            // Typed comments also send commentType; every branch sends targetId, pageNumber and
            // totalLoaded.
            if (pageFlag == 122) {
                ApiClient.loadTypedComments(this, handler, comments, targetId,
                        commentType, pageNumber, totalLoaded, state);
            } else if (pageFlag == 121) {
                ApiClient.loadComments(this, handler, comments, targetId,
                        pageNumber, totalLoaded, state);
            } else if (pageFlag == 120) {
                ApiClient.loadAgendaComments(this, handler, comments, targetId,
                        pageNumber, totalLoaded, state);
            } else {
                // Any other flag clears the flag again so later calls are not blocked, then
                // returns without a request or an indicator.
                loading = false;
                return;
            }
            // The indicator is shown only after a request has started, and only for the first
            // load.
            if (isFirstLoaded)
                HttpHelper.showLoading(this);
        }
    }

    // 发送评论
    public void sendComment(String comment) {
        // Sending does not check or set the loading flag, and any other pageFlag sends nothing.
        if (pageFlag == 122) {
            ApiClient.sendTypedComment(this, handler, adapter.comments, targetId,
                    commentType, comment, stateLoading);
        } else if (pageFlag == 121) {
            ApiClient.sendComment(this, handler, adapter.comments, targetId,
                    comment, stateLoading);
        } else if (pageFlag == 120) {
            // The agenda API takes the target id as a string, so it is converted here.
            ApiClient.sendAgendaComment(this, handler, adapter.comments, String.valueOf(targetId),
                    comment, stateLoading);
        }
    }

    // 回复评论
    public void replyComment(long commentId, int position) {
        if (pageFlag == 122) {
            // Each reply passes the comment id, the target id and the tapped row's position for
            // the API to act on.
            ApiClient.replyTypedComment(this, handler, adapter.comments, commentId, targetId, position, 2);
        } else if (pageFlag == 121) {
            ApiClient.replyComment(this, handler, adapter.comments, commentId, targetId, position, 2);
        } else if (pageFlag == 120) {
            ApiClient.replyAgendaComment(this, handler, adapter.comments, commentId, targetId, position, 2);
        }
    }

    // 构造图片加载配置
    public DisplayImageOptions buildImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.defaultt)
                .showImageForEmptyUri(R.drawable.defaultt).cacheInMemory(true)
                .cacheOnDisc(true).considerExifParams(true)
                .build();
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        totalLoaded = 0;
        startIndex = 0;
        // Refresh uses the activity's own comments list, created on the first refresh, not
        // adapter.comments.
        if (comments == null)
            comments = new ArrayList<CommentModle>();
        loadComments(comments, stateError, false);
    }

    @Override
    public void onLoadMore() {
        listView.prepareLoadMore();
        // Load-more fills the adapter's list with the current paging counters.
        loadComments(adapter.comments, stateNone, false);
    }

    class CommentListAdapter extends BaseAdapter {
        List<CommentModle> comments;
        private Context context;

        public CommentListAdapter(Context context) {
            this.context = context;
            comments = new ArrayList<CommentModle>();
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each comment must carry a doctor, because its fields are read below without a null
            // check.
            CommentModle comment = comments.get(position);
            DoctorInfo doctor = comment.getDoctor();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.comment_list_item, null);
                CommentViewHolder holder = new CommentViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.text_comment_name);
                holder.position = (TextView) convertView.findViewById(R.id.text_comment_position);
                holder.date = (TextView) convertView.findViewById(R.id.text_comment_date);
                holder.content = (TextView) convertView.findViewById(R.id.text_comment_content);
                holder.photo = (ImageView) convertView.findViewById(R.id.img_comment_item);
                convertView.setTag(holder);
            }
            // The holder is read back from the tag in both cases, including for a view inflated
            // just above.
            CommentViewHolder holder = (CommentViewHolder) convertView.getTag();
            String name = doctor.getName();
            // An empty value clears the view's text.
            if (!StringUtils.isEmpty(name))
                holder.name.setText(name);
            else
                holder.name.setText("");
            // Every text field is set or cleared on each bind so a recycled row never shows
            // another comment's values.
            String professional = doctor.getProfessional();
            if (!StringUtils.isEmpty(professional))
                holder.position.setText(professional);
            else
                holder.position.setText("");

            String date = comment.getCreateDate();
            if (!StringUtils.isEmpty(date))
                holder.date.setText(date);
            else
                holder.date.setText("");

            String content = comment.getContent();
            if (!StringUtils.isEmpty(content))
                holder.content.setText(content);
            else
                holder.content.setText("");

            // Without a photo path, the default image is set directly so a recycled row drops the
            // earlier photo.
            String photo = doctor.getPhotoPath();
            if (!StringUtils.isEmpty(photo))
                ImageLoader.getInstance().displayImage(photo, holder.photo, buildImageOptions());
            else
                holder.photo.setImageResource(R.drawable.defaultt);
            return convertView;
        }
    }

    private class CommentViewHolder {
        TextView name;
        TextView position;
        TextView date;
        TextView content;
        ImageView photo;
    }

}
