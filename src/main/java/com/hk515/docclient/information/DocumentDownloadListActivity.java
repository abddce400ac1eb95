/*
 * Shows the user's downloaded documents as a paged, searchable list and shows active downloads in
 * their rows. onCreate injects the list, picks the title and user id, gets the DownloadManager for
 * that user and loads the first page. loadList uses a cached reply when there is one and otherwise
 * posts the keywords for the current page; both routes end in DownloadListListener.
 * parseDownloadInfo turns each JSON item into a DownloadInfo, and the adapter binds it to a
 * DownloadViewHolder. Rows with a running download get a HolderRefreshCallBack that redraws the
 * holder on every download event. Tap, long-press, search and search-clear are handled by listener
 * objects that receive this activity.
 */
package com.hk515.docclient.information;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.hk515.utils.UserManager;
import com.hk515.base.BaseActivity;
import com.hk515.crypto.PasswordCipher;
import com.hk515.docclient.R;
import com.hk515.download.DownloadInfo;
import com.hk515.download.DownloadManager;
import com.hk515.download.DownloadService;
import com.hk515.entity.User;
import com.hk515.util.CacheUtil;
import com.hk515.utils.DocumentOpener;
import com.hk515.utils.FileUtils;
import com.hk515.util.HttpHelper;
import com.hk515.utils.StringUtils;
import com.hk515.view.MListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档下载列表界面
 */
public class DocumentDownloadListActivity extends BaseActivity implements
        MListView.ListViewListener {

    EditText searchInput;//搜索编辑框
    private Button searchButton;//搜索按钮
    private ImageView cancelImage;
    /**
     * Filled by ViewUtils.inject in onCreate, which runs before anything touches the list.
     */
    @ViewInject(R.id.list)
    MListView listView;

    List<DownloadInfo> downloadList;
    /**
     * Bound to userId in initTitleAndUser; updateView uses it to remove finished downloads from
     * its database.
     */
    DownloadManager downloadManager;
    DownloadAdapter adapter;

    Context context;
    int startIndex = 0;//开始索引
    //用户Id
    private String userId = "0";
    //关键词
    String keywords = "";
    //当前页编号
    int pageNo = 1;
    //删除操作
    boolean deleting = false;
    // 标识当前Activity是否处于前台
    private boolean resumed = false;
    int count = 0;
    /**
     * While true, a pull-to-refresh only stops the refresh animation instead of reloading.
     */
    boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_list);
        setPageCode("WXZN1600");
        ViewUtils.inject(this);
        setRightButtonVisibility(View.GONE);
        cancelImage = (ImageView) findViewById(R.id.img_cancel);
        searchButton = (Button) findViewById(R.id.btn_search);
        searchInput = (EditText) findViewById(R.id.edit_search);
        // The application context, not the activity, is kept for the network check and the
        // DownloadManager lookup.
        context = this.getApplicationContext();
        // initTitleAndUser starts the first load before the list and button listeners below are
        // attached.
        initTitleAndUser();

        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new DownloadItemClickListener(this));
        listView.setOnItemLongClickListener(new DownloadItemLongClickListener(this));
        cancelImage.setOnClickListener(new DownloadSearchClearClickListener(this));
        searchButton.setOnClickListener(new DownloadSearchClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    public void initTitleAndUser() {
        // A PAGE_FLAG extra means the screen was opened as the download list. Without it the
        // screen shows the user's own documents, and openDocument then tags the reader intent with
        // PAGE_FLAG 127.
        if (this.getIntent().hasExtra("PAGE_FLAG")) {
            setTitleText("下载列表");
        } else {
            setTitleText("我的文献");
        }
        User user = UserManager.getInstance(getApplicationContext()).getUser();
        // Being logged out, or being logged in with no user object, both leave userId as "0".
        if (UserManager.getInstance(getApplicationContext()).isLoggedIn()) {
            userId = (user == null ? "0" : user.getId());
        }
        // The manager is looked up by user id, so this must come after userId is settled.
        downloadManager = DownloadService.getDownloadManager(context, userId);

        loadList();
    }

    /**
     * @param filePath 文件路径
     */
    public void openDocument(String filePath, long documentId) {
        // Nothing is started while the screen is paused.
        if (resumed) {
            String path = filePath;
            Uri uri = Uri.parse(path);
            Intent intent = new Intent(this, ReadDocumentActivity.class);
            if (!this.getIntent().hasExtra("PAGE_FLAG")) {
                intent.putExtra("PAGE_FLAG", 127);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            // The file path becomes the intent data, and the document id travels as the Id extra.
            intent.setData(uri);
            intent.putExtra("Id", documentId);
            startActivity(intent);
        }
    }

    /**
     * 下载列表加载
     */
    public void loadList() {
        // Example: page 2 searched for "heart" uses the key
        // MedicalDocument/GetMedicalDocumentDownloadList2_heart, and page 1 with no keywords ends
        // in just 1. The list itself is only created on the first call.
        if (downloadList == null) {
            downloadList = new ArrayList<DownloadInfo>();
        }
        // The cache key holds the page number and any keywords, so each page of each search is
        // cached apart.
        final String cacheKey = "MedicalDocument/GetMedicalDocumentDownloadList" + pageNo
                + (StringUtils.isEmpty(keywords) ? "" : "_" + keywords);

        // The same listener handles both cached and network replies, and it receives the cache
        // key.
        Response.Listener<JSONObject> listener = new DownloadListListener(this, cacheKey);
        String cache;
        if (HttpHelper.isNetworkAvailable(context)) {
            cache = CacheUtil.getCache(getApplicationContext(), cacheKey,
                    null, 72); // 有网络下缓存3天时间
        } else {
            cache = CacheUtil.getCache(getApplicationContext(), cacheKey,
                    null, 0);// 无网络则取缓存
        }
        if (!StringUtils.isEmpty(cache)) {
            JSONObject cJson = null;
            try {
                // A cached string that is not valid JSON reaches the listener as null.
                cJson = new JSONObject(cache);
            } catch (JSONException e) {
            }
            listener.onResponse(cJson);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // The keywords go in the body while the page number is passed to postPage
                // separately. Errors go to DownloadListErrorListener.
                jsonObject.put("Keywords", keywords);
            } catch (JSONException e) {
            }
            HttpHelper.postPage(this, jsonObject,
                    "MedicalDocument/GetMedicalDocumentDownloadList", pageNo, listener,
                    new DownloadListErrorListener(this));
        }
    }

    /**
     * 删除条目
     *
     * @param id ID
     */
    public void deleteItem(long id) {
        // While deleting is true, further calls send nothing. This method only sets the flag, and
        // DownloadDeleteListener receives the activity.
        if (!deleting) {
            deleting = true;
            int itemCount = downloadList.size();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("DocumentId", id);
                // Both indexes carry the current item count: with 10 rows loaded, StartIndex and
                // EndIndex are both 10.
                jsonObject.put("StartIndex", itemCount);
                jsonObject.put("EndIndex", itemCount);
            } catch (JSONException e) {
            }
            HttpHelper.post(this, jsonObject,
                    "MedicalDocument/DeleteMedicalDocumentDownload",
                    new DownloadDeleteListener(this));
        }
    }

    /**
     * Every field is read with a throwing getter, so a missing key throws JSONException to the
     * caller instead of yielding a default.
     */
    public DownloadInfo parseDownloadInfo(JSONObject jsonObject)
            throws JSONException {
        DownloadInfo info = new DownloadInfo();
        info.setDocumentId(jsonObject.getLong("DocumentId"));
        info.setFileName(jsonObject.getString("Title"));
        info.setAuthor(jsonObject.getString("Author"));
        info.setDepartment(jsonObject.getString("DepartmentName"));
        info.setPublisher(jsonObject.getString("MedicalDocumentCategoryName"));
        info.setPublishData(jsonObject.getString("PublishDate"));
        // New items start as WAITING, the state in which updateView shows the downloaded or
        // not-downloaded text.
        info.setState(HttpHandler.State.WAITING);
        // The DownloadUrl value passes through PasswordCipher.decrypt, and the result is both
        // stored and used to find the local file.
        String url = PasswordCipher.decrypt(jsonObject.getString("DownloadUrl"));
        info.setDownloadUrl(url);
        // The downloaded mark comes from local storage, not from the server: a PDF file for this
        // URL with length above 0 counts as downloaded.
        if (DocumentOpener.getPdfFileByUrl(url, true).length() > 0) {
            info.setDownload(true);
        } else {
            info.setDownload(false);
        }
        return info;
    }

    /**
     * Created with the field initialisers, so it exists before onCreate runs.
     */
    Handler handler = new DownloadListHandler(this);

    @Override
    public void onRefresh() {
        if (loading) {
            listView.stopRefresh();
        } else {
            // Refresh restarts at page 1 and empties the list before loading, so old rows don't
            // mix with the new first page.
            pageNo = 1;
            downloadList.clear();
            adapter.notifyDataSetChanged();
            loadList();
            HttpHelper.showLoadingView(this);
        }
    }

    @Override
    public void onLoadMore() {
        // Loads with the current pageNo. The load-more footer stops as soon as the request is
        // started, not when its reply arrives.
        loadList();
        listView.stopLoadMore();
    }

    class DownloadAdapter extends BaseAdapter {
        private final Context context;
        private final LayoutInflater inflater;

        DownloadAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return downloadList.size();
        }

        @Override
        public Object getItem(int position) {
            return downloadList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DownloadInfo downloadInfo = downloadList.get(position);
            DownloadViewHolder viewHolder = null;
            // A new row builds its holder from this item and draws it; a reused row rebinds its
            // holder, which redraws it.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.genb_download_list_item,
                        null);
                viewHolder = new DownloadViewHolder(downloadInfo);
                // Fills the holder's @ViewInject fields from the inflated row, which updateView
                // needs before it can draw.
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
                viewHolder.updateView();
            } else {
                viewHolder = (DownloadViewHolder) convertView.getTag();
                viewHolder.bind(downloadInfo);
            }

            HttpHandler<File> handler = downloadInfo.getHandler();
            // Only items with a download handler get the callback wiring below; others are just
            // drawn.
            if (handler != null) {
                RequestCallBack<File> callBack = handler
                        .getRequestCallBack();
                if (callBack instanceof DownloadManager.DownloadCallBack) {
                    DownloadManager.DownloadCallBack downloadCallBack = (DownloadManager.DownloadCallBack) callBack;
                    // The refresh callback is set only when none is set yet, so one instance stays
                    // with the download across rebinds.
                    if (downloadCallBack.getCallBack() == null) {
                        downloadCallBack
                                .setCallBack(new HolderRefreshCallBack());
                    }
                }
                // The user tag is replaced on every bind, so download events redraw whichever
                // holder now shows this item. The weak reference lets the holder be collected
                // while the download runs.
                callBack.setUserTag(new WeakReference<DownloadViewHolder>(
                        viewHolder));
            }
            return convertView;
        }
    }

    /**
     * Holds one row's views and the DownloadInfo it shows; bind swaps in another item when the row
     * is reused.
     */
    public class DownloadViewHolder {
        @ViewInject(R.id.download_label)
        TextView titleText;
        @ViewInject(R.id.txt_author)
        TextView authorText;
        @ViewInject(R.id.txt_department)
        TextView departmentText;
        @ViewInject(R.id.txt_publisher)
        TextView publisherText;
        @ViewInject(R.id.txt_publish_time)
        TextView publishTimeText;
        @ViewInject(R.id.txt_state)
        TextView stateText;
        @ViewInject(R.id.download_pb)
        ProgressBar progressBar;
        @ViewInject(R.id.download_stop_btn)
        Button stopButton;
        private DownloadInfo info;

        public DownloadViewHolder(DownloadInfo downloadInfo) {
            this.info = downloadInfo;
        }

        public void bind(DownloadInfo downloadInfo) {
            this.info = downloadInfo;
            updateView();
        }

        public void updateView() {
            // The item texts are written for every state. The states then change the state text,
            // progress bar and stop button on top of them.
            HttpHandler.State state = info.getState();
            titleText.setText(info.getFileName());
            authorText.setText("作者：  " + info.getAuthor());
            departmentText.setText("专科：  " + info.getDepartment());
            publisherText.setText("期刊：  " + info.getPublisher());
            publishTimeText.setText("发表时间：  " + info.getPublishData());
            switch (state) {
                case WAITING:
                    stateText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    stopButton.setVisibility(View.GONE);
                    //如果该书已下载，则显示已下载和标记
                    if (info.isDownload()) {
                        stateText.setText("已下载");
                        stateText.setTextColor(getResources().getColor(
                                R.color.gray_txt));
                    } else {
                        stateText.setText("未下载");
                        stateText
                                .setTextColor(getResources().getColor(R.color.black));
                    }
                    stopButton.setText(context.getString(R.string.stop));
                    break;
                case STARTED:
                    // STARTED swaps the state text for the progress bar and shows the button
                    // labelled as downloading.
                    stateText.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    stopButton.setVisibility(View.VISIBLE);
                    stopButton.setText("下载中");
                    break;
                case LOADING:
                    // Progress is a percentage of the file length: 256 bytes of 1024 gives 25, and
                    // a length of 0 shows 0 so no division by zero happens.
                    if (info.getFileLength() > 0) {
                        progressBar.setProgress((int) (info.getProgress() * 100 / info
                                .getFileLength()));
                    } else {
                        progressBar.setProgress(0);
                    }
                    break;
                case STOPPED:
                    // STOPPED only changes the button label; visibilities stay as the earlier
                    // state left them.
                    stopButton.setText(context.getString(R.string.resume));
                    break;
                case SUCCESS:
                    stopButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                    // 修改为已下载
                    info.setDownload(true);
                    stateText.setText("已下载");
                    stateText.setTextColor(getResources().getColor(
                            R.color.gray_txt));
                    stateText.setVisibility(View.VISIBLE);
                    // A finished download that has a handler is removed from the download
                    // manager's database. A DbException is ignored, and the row still shows as
                    // downloaded.
                    if (info.getHandler() != null && downloadManager != null) {
                        try {
                            downloadManager.deleteFromDatabase(info);
                        } catch (DbException e) {
                        }
                    }
                    break;
                case FAILURE:
                    // A failed download shows the button labelled retry, and the progress bar
                    // keeps its last visibility.
                    stopButton.setVisibility(View.VISIBLE);
                    stopButton.setText(context.getString(R.string.retry));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns each download event into a redraw of the holder held in userTag. It ignores the event
     * arguments because updateView reads state and progress from the holder's DownloadInfo.
     */
    class HolderRefreshCallBack extends RequestCallBack<File> {

        private void refreshHolder() {
            // Nothing happens when no tag was set or when the holder has already been collected.
            if (this.userTag != null) {
                WeakReference<DownloadViewHolder> tag = (WeakReference<DownloadViewHolder>) this.userTag;
                DownloadViewHolder viewHolder = tag.get();
                if (viewHolder != null) {
                    viewHolder.updateView();
                }
            }
        }

        @Override
        public void onStart() {
            refreshHolder();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshHolder();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshHolder();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshHolder();
        }

        @Override
        public void onStopped() {
            refreshHolder();
        }
    }
}
