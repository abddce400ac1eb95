/*
 * Shows a paged list of medical documents from the MedicalDocument/GetMedicalDocumentList
 * endpoint, either as a keyword search or as a fixed listing chosen by the PAGE_FLAG intent extra.
 * onCreate builds views, attaches listeners, then initData reads the extras. A non-zero flag hides
 * the search bar and requests the first page at once, while flag 0 shows the search bar and posts
 * MSG_LOAD to the handler after 300 ms. loadList turns the flag into the department, keyword and
 * category arguments of requestDocumentList, and the list's load-more callback calls loadList
 * again.
 */
package com.hk515.docclient.information;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DocumentModel;
import com.hk515.util.HttpHelper;
import com.hk515.view.MListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文献指南搜索页面
 */
public class DocumentSearchActivity extends BaseActivity implements MListView.IXListViewListener {

    /**
     * Message code that initData posts with a 300 ms delay in search mode; DocumentSearchHandler
     * receives it.
     */
    final int MSG_LOAD = 101;
    AutoCompleteTextView searchEdit;

    private ImageView searchCancelIcon;

    private LinearLayout searchLayout;

    InputMethodManager inputMethodManager;

    private Button searchButton;

    final int MSG_REFRESH = 102;

    MListView listView;

    DocumentAdapter adapter;

    /**
     * Starts empty and is replaced by the SEARCH_KEY extra when present; loadList sends it as
     * KeyWords for flag 0 and flag 126.
     */
    String searchKey = "";

    /**
     * Read from the ID extra unless the flag is 123; used as the department id for flag 124 and as
     * the category id for flag 125.
     */
    private long itemId = 0;

    private String title = "";

    /**
     * 0 means keyword search mode; loadList handles the values 123 to 126 as fixed listings.
     */
    private int pageFlag = 0;

    /**
     * Page index passed to HttpHelper.requestPage; starts at 1.
     */
    int pageNumber = 1;

    /**
     * Sent as IsNewestPublish in every request; loadList resets it to false before the flag 123
     * request.
     */
    private boolean newestOnly = false;

    /**
     * Static, so other classes can read it without an instance; it is true between onStop and the
     * next onResume.
     */
    public static boolean inBackground = false;

    boolean autoLoad = true;

    int scrollPosition = 0;

    boolean listHasMore = false;

    Handler handler = new DocumentSearchHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_search);
        trackEvent("WXZN1100");
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onStop() {
        inBackground = true;
        super.onStop();
    }

    @Override
    protected void onResume() {
        inBackground = false;
        super.onResume();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the back key's down event: it hides the soft keyboard and finishes. In
        // search mode (flag 0) it also plays a slide-down exit animation. The event is still
        // passed to super in every case.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                inputMethodManager.hideSoftInputFromWindow(searchEdit.getApplicationWindowToken(), 0);
                finish();
                if (pageFlag == 0) {
                    overridePendingTransition(com.hk515.docclient.R.anim.activity_stay, com.hk515.docclient.R.anim.activity_down_out);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    private class ViewHolder {
        TextView titleView;
        TextView authorView;
        TextView departmentView;
        TextView publisherView;
        TextView publishTimeView;
    }

    /**
     * Reuses row views through a ViewHolder kept in the view's tag, so findViewById runs only when
     * a row is first inflated.
     */
    class DocumentAdapter extends BaseAdapter {

        private Context context;

        protected List<DocumentModel> documents;

        public DocumentAdapter(Context context) {
            this.context = context;
            documents = new ArrayList<DocumentModel>();
        }

        @Override
        public int getCount() {
            return documents.size();
        }

        @Override
        public Object getItem(int position) {
            return documents.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, not a value taken from the model.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final DocumentModel documentModel = documents.get(position);
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(com.hk515.docclient.R.layout.literature_guide_list_item, null);
                holder = new ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(com.hk515.docclient.R.id.txt_tittle);
                holder.authorView = (TextView) convertView.findViewById(com.hk515.docclient.R.id.txt_author);
                holder.departmentView = (TextView) convertView.findViewById(com.hk515.docclient.R.id.txt_department);
                holder.publisherView = (TextView) convertView.findViewById(com.hk515.docclient.R.id.txt_publisher);
                holder.publishTimeView = (TextView) convertView.findViewById(com.hk515.docclient.R.id.txt_publish_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Every field is rebound on each call, because a recycled view still holds the
            // previous row's text.
            holder.titleView.setText(documentModel.getTitle());
            holder.authorView.setText("作者:  " + documentModel.getAuthor());
            holder.departmentView.setText("专科:  " + documentModel.getDepartmentName());
            holder.publisherView.setText("期刊:  " + documentModel.getPublisher());
            holder.publishTimeView.setText("发表时间:  " + documentModel.getPublishDate());
            return convertView;
        }
    }

    public void initViews() {
        setRightVisibility(View.GONE);
        searchCancelIcon = (ImageView) findViewById(R.id.search_cancel_icon);
        searchButton = (Button) findViewById(R.id.btn_search);
        searchEdit = (AutoCompleteTextView) findViewById(R.id.edt_search);
        searchEdit.setHint("请输入搜索关键字");
        searchButton.setVisibility(View.VISIBLE);
        searchCancelIcon.setVisibility(View.VISIBLE);
        listView = (MListView) findViewById(R.id.list);
        listView.setXListViewListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
    }

    /**
     * Must run after initViews, because it uses listView and searchLayout.
     */
    public void initData() {
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        pageFlag = intent.getIntExtra("PAGE_FLAG", 0);
        // For flag 123 itemId stays 0, which matches the zeros loadList passes for that listing.
        if (pageFlag != 123) {
            itemId = intent.getLongExtra("ID", 0);
        }
        title = intent.getStringExtra("TITLE");
        if (intent.hasExtra("SEARCH_KEY")) {
            searchKey = intent.getStringExtra("SEARCH_KEY");
        }
        if (pageFlag != 0) {
            searchLayout.setVisibility(View.GONE);
            setTitleText(title);
            // loadList runs before the adapter is created below, which is why loadList checks the
            // adapter for null.
            loadList();
            HttpHelper.showProgress(this);
        } else {
            setTitleText("搜索");
            listView.hideFooter();
            handler.sendEmptyMessageDelayed(MSG_LOAD, 300);
        }
        // Stores the list's has-more state as it is before any result has arrived.
        listHasMore = listView.hasMore();
        adapter = new DocumentAdapter(this);
        listView.setAdapter(adapter);
    }

    public void initListeners() {
        searchCancelIcon.setOnClickListener(new DocumentSearchClearClickListener(this));
        headerBackButton.setOnClickListener(new DocumentSearchBackClickListener(this));
        listView.setOnItemClickListener(new DocumentItemClickListener(this));
        searchButton.setOnClickListener(new DocumentSearchClickListener(this));
    }

    public void loadList() {
        // Each flag from 123 to 126 sends exactly one request; any other non-zero value sends
        // none.
        if (pageFlag != 0) {
            if (pageFlag == 123) {
                // Flag 123 stops paging at 100 documents. For example, with 100 rows loaded the
                // footer shows no-more and no request is sent.
                if (adapter != null && adapter.documents.size() >= 100) {
                    listView.showNoMore();
                } else {
                    newestOnly = false;
                    trackEvent("WXZN1200");

                    requestDocumentList(0, "", 0);
                }
            }

            if (pageFlag == 124) {
                requestDocumentList(itemId, "", 0);
                trackEvent("WXZN1400");
            }

            if (pageFlag == 125) {
                trackEvent("WXZN1500");
                requestDocumentList(0, "", itemId);
            }

            if (pageFlag == 126) {
                requestDocumentList(0, searchKey, 0);
                trackEvent("WXZN1300");
            }
        } else {
            requestDocumentList(0, searchKey, 0);
        }
    }

    /**
     * 获取文献指南列表
     */
    public void requestDocumentList(long departmentId, String keywords, long categoryId) {
        // Builds the request body. A 0 department or category and an empty keyword are what
        // loadList passes for a filter it does not use.
        JSONObject json = new JSONObject();
        try {
            json.put("DepartmentId", departmentId);
            json.put("KeyWords", keywords);
            json.put("CategoryId", categoryId);
            json.put("IsNewestPublish", newestOnly);
        } catch (JSONException e) {

        }

        // The response arrives asynchronously in the two callbacks, which get this activity;
        // pageNumber selects the page.
        HttpHelper.requestPage(this, json, "MedicalDocument/GetMedicalDocumentList", pageNumber,
                new DocumentListSuccessCallback(this),
                new DocumentListErrorCallback(this));
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Ends the footer's loading state before loadList sends the next request.
        listView.stopLoadMore();
        loadList();
    }
}
