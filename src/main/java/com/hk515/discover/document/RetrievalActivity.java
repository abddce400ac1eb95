/*
 * Shows a single list of either document categories or saved search keywords. A RETRIEVAL_FLAG of
 * 126 reads the keywords from the Document_Search cache, which DocumentListDetailsActivity also
 * reads, trims them to ten and offers a clear button. Any other flag requests categories from the
 * server with that flag. Results reach the list through handler, and taps go to
 * CategoryItemClickListener.
 */
package com.hk515.discover.document;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.discover.DiscoverRequests;
import com.hk515.docclient.R;
import com.hk515.entity.DocumentCategoryModel;
import com.hk515.utils.BaseBindableView;
import com.hk515.utils.CacheHelper;
import com.hk515.utils.ListBaseAdapter;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public class RetrievalActivity extends BaseActivity {

	private SwipyRefreshLayout refreshLayout;
	ListView listView;
	int retrievalFlag;
	/**
	 * Rebuilt empty in loadCategories, then filled either by the history loop or by results
	 * delivered to handler.
	 */
	ArrayList<DocumentCategoryModel> categories;
	boolean loading = false;
	CategoryAdapter categoryAdapter;
	int page = 1;

	class CategoryAdapter extends ListBaseAdapter<DocumentCategoryModel> {

		public CategoryAdapter(List<DocumentCategoryModel> datas) {
			super(datas);
		}

		@Override
		public BaseBindableView<DocumentCategoryModel> getHolder() {
			return new CategoryHolder();
		}
	}

	private class CategoryHolder extends
			BaseBindableView<DocumentCategoryModel> {

		TextView nameView;

		@Override
		public void onDataUpdated() {
			nameView.setText(getData().getCategoryName());
		}

		@Override
		public View createView() {
			// Each row is a single text view showing the category name, or the keyword in history
			// mode.
			View view = View.inflate(getApplicationContext(),
					R.layout.item_bug_item_text, null);
			nameView = (TextView) view.findViewById(R.id.simple_text);
			return view;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		retrievalFlag = getIntent().getIntExtra("RETRIEVAL_FLAG", 0);
		initViews();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.list);
		listView.setDivider(null);
		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
		// Pull-to-refresh stays disabled, so the list loads only once per creation.
		refreshLayout.setEnabled(false);
		initListeners();
		loadCategories();
	}

	private void initListeners() {
		TopBarUtils.createTopbarForActivity(this).setTitle(
				getIntent().getStringExtra("TITEL"));
		listView.setOnItemClickListener(new CategoryItemClickListener(this));
	}

	private void loadCategories() {
		categories = new ArrayList<DocumentCategoryModel>();
		RequestHelper.showLoadingForLoadLayout(this);
		// The loading layout is shown before either branch. In history mode, showNoData follows at
		// once when nothing is stored.
		if (retrievalFlag != 126) {
			requestCategories();
		} else {
			loadSearchHistory();
		}
	}

	private void loadSearchHistory() {
		CacheHelper cacheManager = CacheHelper
				.getInstance(RetrievalActivity.this);
		JSONArray historyData = cacheManager.getJsonArray("Document_Search");
		if (historyData != null) {
			if (historyData.length() < 1) {
				RequestHelper.showNoData(RetrievalActivity.this);
			} else {
				// keep only the 10 most recent entries, newest first
				int adjustFlag = -1;
				if (historyData.length() > 10) {
					// With 15 entries, adjustFlag is 4, so i runs from 14 down to 5, giving ten
					// entries. With 10 or fewer, adjustFlag stays -1 and every entry is read.
					adjustFlag = historyData.length() - 11;
				}
				for (int i = historyData.length() - 1; i > adjustFlag; i--) {
					DocumentCategoryModel model = new DocumentCategoryModel();
					model.setCategoryName(historyData.optString(i));
					categories.add(model);
				}
				ArrayList<DocumentCategoryModel> tempList = new ArrayList<DocumentCategoryModel>();
				tempList.addAll(categories);
				JSONArray array = new JSONArray();
				// Reversing restores oldest-first order, matching the stored array, before the
				// trimmed copy is written back.
				Collections.reverse(tempList);
				for (DocumentCategoryModel model : tempList) {
					array.put(model.getCategoryName());
				}
				// The cache is rewritten only when entries were dropped; with 10 or fewer the
				// stored array is left as it is.
				if (historyData.length() > 10) {
					cacheManager.put("Document_Search", array);
				}
				// Rendering is left to handler through message 1001 rather than done here.
				handler.sendEmptyMessage(1001);
			}
		} else {
			RequestHelper.showNoData(RetrievalActivity.this);
		}
		// The clear button is added even when no history exists, and it is given the same cache
		// instance.
		TopBarUtils.createTopbarForActivity(this).setRightText("清空",
				new ClearHistoryClickListener(this, cacheManager));
	}

	void requestCategories() {
		DiscoverRequests.requestDiscoverList(this,
				"Find/QueryMedicalDocumentCategory", handler, retrievalFlag);
	}

	/**
	 * Created during construction, so loadCategories can use it from onCreate.
	 */
	Handler handler = new RetrievalHandler(this);

}
