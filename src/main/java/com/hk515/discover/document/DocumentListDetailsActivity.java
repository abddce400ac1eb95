/*
 * Shows a paged list of documents in one of two modes, chosen by RETRIEVAL_FLAG. A nonzero flag
 * fetches a filtered list at once, and values 123 to 126 decide which filter receives the ID or
 * search key. A flag of 0 instead builds a search header, a message header and the stored search
 * history. Results arrive through ListDetailsHandler, which appends to documents, advances page
 * and refreshes the adapter, while a bottom pull asks for the next page. Search mode reports empty
 * or failed results inline through showEmptyOrErrorState; the other mode uses the shared
 * load-layout helpers.
 */
package com.hk515.discover.document;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.discover.DiscoverRequests;
import com.hk515.docclient.R;
import com.hk515.entity.DocumentModel;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.CacheHelper;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DocumentListDetailsActivity extends BaseActivity implements
		SwipyRefreshLayout.OnRefreshListener {

	/**
	 * 0 selects search mode and 123 to 126 select a filtered request in loadData. Any other
	 * nonzero value sets the title but sends no request.
	 */
	private int retrievalFlag;
	TextView cancelButton;
	EditText searchEditText;
	ListView listView;
	private View removeButton;
	SwipyRefreshLayout refreshLayout;
	CacheHelper cacheManager;
	JSONArray searchHistory;
	List<String> historyList;
	DetailsAdapter adapter;

	/**
	 * These are the type values showEmptyOrErrorState switches on; ListDetailsHandler passes them
	 * as the literals 401 and 402.
	 */
	private final int noResultCode = 401;
	private final int networkErrorCode = 402;
	/**
	 * When true, ListDetailsHandler clears documents before appending the next result and then
	 * resets this flag.
	 */
	boolean loading = false;
	/**
	 * Page sent with each request. It starts at 1, ListDetailsHandler increments it after each
	 * non-null result, and RetryClickListener resets it to 1.
	 */
	int page = 1;
	/**
	 * Whether the trimmed search text is empty, kept current by SearchTextWatcher.
	 */
	boolean searchEmpty = true;

	protected TextView messageText;
	private Drawable networkErrorIcon;
	private Drawable emptySearchIcon;

	/**
	 * Set only in initSearchViews, so it stays null outside search mode; ListDetailsHandler uses
	 * this to choose between inline messages and the load-layout helpers.
	 */
	View messageHeader = null;

	private View searchHeaderView;
	/**
	 * Keyword used for bottom-pull paging in search mode; while it is empty, onRefresh sends no
	 * request.
	 */
	String keyword = "";

	List<DocumentModel> documents;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// handler is a field initializer, so it already exists here even though it is declared
		// further down.
		setHandler(handler);
		retrievalFlag = getIntent().getIntExtra("RETRIEVAL_FLAG", 0);
		documentId = getIntent().getStringExtra("ID");
		initViews();
	}

	private String documentId;

	private void initViews() {
		listView = (ListView) findViewById(R.id.list);
		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.initStyle();
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTTOM);

		documents = new ArrayList<DocumentModel>();
		RequestHelper.showLoadingForLoadLayout(this);
		setListeners();
		loadData();
	}

	private void setListeners() {
		listView.setOnItemClickListener(new DetailsItemClickListener(this));
	}

	/**
	 * Runs first from initViews and again on every bottom pull outside search mode, so the top bar
	 * is rebuilt and the current page requested each time. For example, after one successful load
	 * page is 2, so the next pull asks for page 2.
	 */
	final void loadData() {
		if (retrievalFlag != 0) {
			TopBarUtils
					.createTopbarForActivity(DocumentListDetailsActivity.this)
					.setTitle(getIntent().getStringExtra("TITLE"));
			// 123 sends no filter, 124 passes the intent ID as the category, 125 passes it as the
			// section, and 126 passes SEARCH_KEY as the keyword.
			if (retrievalFlag == 123) {
				requestDocuments("", "", "");
			}
			if (retrievalFlag == 124) {
				requestDocuments(documentId, "", "");
			}
			if (retrievalFlag == 125) {
				requestDocuments("", "", documentId);
			}

			if (retrievalFlag == 126) {
				requestDocuments("", getIntent().getStringExtra("SEARCH_KEY"),
						"");
			}
		} else { // 搜索
			// Search mode has nothing to load yet, so the loading layout shown in initViews is
			// dismissed here.
			RequestHelper.dismissLoadingForLoadLayout(this);
			initSearchViews();
		}
	}

	/**
	 * Every filtered query goes to the same endpoint with the current page, and filters that
	 * aren't used are passed as empty strings.
	 */
	final void requestDocuments(String categoryId, String keyword, String sectionId) {
		DiscoverRequests.requestFilteredList(this,
				"Find/QueryMedicalDocument", handler, page, categoryId,
				keyword, sectionId);
	}

	private void initSearchViews() {
		searchHeaderView = LayoutInflater.from(this).inflate(
				R.layout.head_search, null);
		messageHeader = LayoutInflater.from(this).inflate(
				R.layout.header_search_message, null);
		messageText = (TextView) messageHeader
				.findViewById(R.id.text_message);
		// Both headers are added before setAdapter, which older Android versions require, and are
		// marked not selectable. List positions then count these two headers first.
		listView.addHeaderView(searchHeaderView, null, false);
		listView.addHeaderView(messageHeader, null, false);
		adapter = new DetailsAdapter(documents);
		listView.setAdapter(adapter);

		cancelButton = (TextView) searchHeaderView
				.findViewById(R.id.cancel_tv);
		removeButton = searchHeaderView
				.findViewById(R.id.search_remove_bt);
		searchEditText = (EditText) searchHeaderView
				.findViewById(R.id.search_et);

		networkErrorIcon = getResources().getDrawable(
				R.drawable.icon_network_problem);
		emptySearchIcon = getResources().getDrawable(
				R.drawable.icon_search_nothing);

		historyList = new ArrayList<String>();
		cacheManager = CacheHelper.getInstance(this);
		// Search history shares the Document_Search cache key with RetrievalActivity. A missing
		// entry becomes an empty array, so the copy loop below runs zero times.
		searchHistory = cacheManager.getJsonArray("Document_Search");
		if (searchHistory == null) {
			searchHistory = new JSONArray();
		}
		for (int i = 0; i < searchHistory.length(); i++) {
			historyList.add(searchHistory.optString(i));
		}

		TopBarUtils.createTopbarForActivity(DocumentListDetailsActivity.this)
				.setTitle("文献搜索");
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));
		cancelButton.setOnClickListener(new SearchClickListener(this));
		removeButton.setOnClickListener(new ClearSearchClickListener(this));

	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// Only bottom pulls are handled, matching the direction set in initViews.
		switch (direction) {
		case BOTTOM:
			if (retrievalFlag == 0) {
				if (!StringUtils.isEmpty(keyword)) {
					requestDocuments("", keyword, "");
				}
			} else {
				loadData();
			}
			break;

		}
	}

	/**
	 * Built around the activity's documents list, which ListDetailsHandler and
	 * showEmptyOrErrorState change before calling notifyDataSetChanged.
	 */
	class DetailsAdapter extends ListBaseAdapter<DocumentModel> {

		public DetailsAdapter(List<DocumentModel> datas) {
			super(datas);
		}

		@Override
		public BaseBindableView<DocumentModel> getHolder() {
			return new DetailsHolder();
		}

	}

	/**
	 * createView inflates a row and keeps its five text views, and onDataUpdated fills them from
	 * the bound model, adding a fixed label before each field except the title.
	 */
	private class DetailsHolder extends BaseBindableView<DocumentModel> {

		TextView titleView;
		TextView authorView;
		TextView departmentView;
		TextView publisherView;
		TextView publishTimeView;

		@Override
		public void onDataUpdated() {
			DocumentModel model = getData();
			titleView.setText(model.getTitle());
			authorView.setText("作者:  " + model.getAuthor());
			departmentView.setText("专科:  " + model.getDepartmentName());
			publisherView.setText("期刊:  " + model.getPublisher());
			publishTimeView.setText("发表时间:  " + model.getPublishDate());
		}

		@Override
		public View createView() {
			View view = View.inflate(getApplicationContext(),
					R.layout.item_document_details, null);
			titleView = (TextView) view.findViewById(R.id.txt_tittle);
			authorView = (TextView) view.findViewById(R.id.txt_author);
			departmentView = (TextView) view.findViewById(R.id.txt_department);
			publisherView = (TextView) view.findViewById(R.id.txt_publisher);
			publishTimeView = (TextView) view
					.findViewById(R.id.txt_publish_time);
			return view;
		}
	}

	/**
	 * Empties the list and shows a message in the search-mode header. messageText exists only
	 * after initSearchViews, so callers check messageHeader first. An unknown type shows the
	 * message view with its earlier text and icon.
	 */
	final void showEmptyOrErrorState(int type) {
		listView.setDividerHeight(0);
		documents.clear();
		if (adapter == null) {
			adapter = new DetailsAdapter(documents);
			listView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		switch (type) {
		case noResultCode:
			messageText.setCompoundDrawablesWithIntrinsicBounds(null,
					emptySearchIcon, null, null);
			messageText.setText("暂无搜索结果\n换个关键字试试");
			break;
		case networkErrorCode:
			messageText.setCompoundDrawablesWithIntrinsicBounds(null,
					networkErrorIcon, null, null);
			messageText.setText("网络出小差了\n等会再试吧");
			break;
		}
		messageText.setVisibility(View.VISIBLE);
	}

	/**
	 * Built during construction so that onCreate can register it with setHandler and requests can
	 * post back to it.
	 */
	private Handler handler = new ListDetailsHandler(this);

}
