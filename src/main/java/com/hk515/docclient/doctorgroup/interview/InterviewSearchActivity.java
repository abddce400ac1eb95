/*
 * Searches interviews by keyword and shows the results in a paged list, offering up to five
 * earlier keywords as an autocomplete drop-down. init sets up the title, the views, the history
 * adapter and the listeners; the listeners and callbacks are separate classes that receive this
 * activity. Requests read the keyword field, so paging and retry use the term of the last search.
 * updateResultView sets what is visible from a result. The history is kept as one comma-joined
 * string in SharedPreferences.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.InterviewInfo;
import com.hk515.utils.AppUtils;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ToastUtils;
import com.hk515.view.MListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class InterviewSearchActivity extends BaseActivity implements
		MListView.XListViewListener {
	private final String TAG = InterviewSearchActivity.class.getSimpleName();
	AutoCompleteTextView searchEdit;
	Button searchButton;
	ImageView cancelIcon;
	Context context = this;
	/**
	 * updateResultView disables load-more when there are fewer results than this.
	 */
	int pageSize = 20;
	List<InterviewInfo> resultList = new ArrayList<InterviewInfo>();
	SearchResultAdapter adapter;
	MListView listView;
	/**
	 * requestSearch refuses to send when this is empty.
	 */
	String keyword = "";
	String[] historyArray;

	private View listContainer;

	/**
	 * Name of the SharedPreferences file; historyField is the key inside it, and maxHistory caps
	 * the number of drop-down entries.
	 */
	private final String historyKey = "SEARCH_HISTORY";
	private final String historyField = "interview_search_history";
	private final int maxHistory = 5;
	private final boolean isHistoryEnabled = true;

	/**
	 * SearchHandler receives this activity; onResume posts message 0 to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new SearchHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interview_search);
		setPageCode("YSQ1240");
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted only when there are no results, 100 ms after resuming.
		if (resultList.size() == 0) {
			handler.sendEmptyMessageDelayed(0, 100);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void init() {
		updateTitle();
		bindViews();
		listView.setXListViewListener(this);
		// Hidden until the first search or result makes it visible.
		listContainer.setVisibility(View.GONE);
		searchEdit.setDropDownVerticalOffset(AppUtils.dpToPx(0.0F));
		if (isHistoryEnabled) {
			loadHistory();
		}
		bindListeners();
	}

	private void updateTitle() {
		setBackVisibility(View.VISIBLE);
		setTitleText(R.string.search);
		setRightButtonVisibility(View.GONE);
	}

	private void bindViews() {
		listView = (MListView) findViewById(R.id.list);
		listContainer = findViewById(R.id.ll_lv);
		searchButton = (Button) findViewById(R.id.btn_search);
		searchEdit = (AutoCompleteTextView) findViewById(R.id.edt_search);
		cancelIcon = (ImageView) findViewById(R.id.search_cancel_icon);
	}

	private void bindListeners() {
		searchEdit.setOnClickListener(new SearchEditClickListener(this));
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(
				this));
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		cancelIcon.setOnClickListener(new SearchCancelClickListener(this));
		listView.setOnItemClickListener(new SearchItemClickListener(this));
	}

	final boolean checkKeywordNotEmpty() {
		// Checks the trimmed edit text rather than the keyword field, so whitespace alone counts
		// as empty.
		if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
			Toast.makeText(context, "请输入搜索关键字", Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	void updateResultView(boolean isSuccess, boolean hasData) {
		// The container is made visible for every outcome. Success with data rebuilds the adapter,
		// success without data shows the no-data state, and failure shows an error with a retry
		// listener.
		listContainer.setVisibility(View.VISIBLE);
		if (isSuccess) {
			if (hasData) {
				HttpHelper.showContent((Activity) context);
				if (resultList.size() < pageSize) {
					listView.disableLoadMore();
				} else {
					listView.enableLoadMore();
				}
				adapter = new SearchResultAdapter();
				listView.setAdapter(adapter);
			} else {
				HttpHelper.showNoData((Activity) context);
			}
		} else {
			HttpHelper.showLoadError((Activity) context, new SearchRetryListener(this));
		}
	}

	class SearchResultAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return resultList.size();
		}

		@Override
		public Object getItem(int position) {
			return resultList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			SearchViewHolder holder;
			if (convertView == null) {
				holder = new SearchViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.genb_interviews_list_item, null);
				holder.doctorView = (TextView) convertView
						.findViewById(R.id.txt_doctor);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.txt_time);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.txt_title);
				holder.paoView = convertView.findViewById(R.id.pao_interviews);
				holder.stateView = (TextView) convertView
						.findViewById(R.id.txt_state);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.img_interviews);
				convertView.setTag(holder);
			} else {
				holder = (SearchViewHolder) convertView.getTag();
			}
			InterviewInfo info = resultList.get(position);
			// A tag whose string is "null" also counts as a mismatch and triggers a load.
			if (holder.imageView.getTag() == null
					|| holder.imageView.getTag().toString().equals("null")
					|| !holder.imageView.getTag().toString()
							.equals(info.getPhotoPath())) {
				ImageLoader.getInstance().displayImage(
						info.getPhotoPath(),
						holder.imageView,
						ImageDisplayer.optionsFor(R.drawable.default_photo_doc),
						ImageDisplayer.loadingListener);
			}
			holder.titleView.setText(info.getTitle());
			holder.doctorView.setText("发起医生：" + info.getLaunchDoctorName());
			holder.timeView.setText(info.getTime());
			if (info.isPao()) {
				holder.paoView.setVisibility(View.VISIBLE);
			} else {
				holder.paoView.setVisibility(View.GONE);
			}

			// State 5 shows "starting soon", 1 shows "in progress" and 2 shows "ended"; any other
			// value clears the text.
			if (info.getState() == 5) {
				holder.stateView.setText("即将开始");
			} else if (info.getState() == 1) {
				holder.stateView.setText("进行中");
			} else if (info.getState() == 2) {
				holder.stateView.setText("已结束");
			} else {
				holder.stateView.setText("");
			}
			return convertView;
		}

	}

	/**
	 * 搜索结果列表项的控件类
	 */
	private class SearchViewHolder {
		TextView titleView;
		TextView doctorView;
		TextView timeView;
		TextView stateView;
		ImageView imageView;
		View paoView;
	}

	/**
	 * Puts keyword in front of the stored list and removes duplicates, keeping the first
	 * occurrence. For example, old "a,b," with keyword "b" becomes [b,a,b] and then "b,a,". A
	 * keyword containing commas is stored as several entries. The stored list is not capped here.
	 */
	final void saveHistory() {
		if (isHistoryEnabled) {
			SharedPreferences preferences = getSharedPreferences(historyKey,
					Context.MODE_PRIVATE);
			String oldValue = preferences.getString(historyField, "");
			String value = keyword + "," + oldValue;
			String[] valueArray = removeDuplicates(value.split(","));
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < valueArray.length; i++) {
				builder.append(valueArray[i] + ",");
			}
			preferences.edit().putString(historyField, builder.toString())
					.commit();
		}
	}

	final void loadHistory() {
		SharedPreferences preferences = getSharedPreferences(historyKey,
				Context.MODE_PRIVATE);
		// With nothing stored, "".split(",") gives one empty string.
		historyArray = preferences.getString(historyField, "").split(",");
		// Keeps the first five entries, which are the most recent because saveHistory prepends;
		// seven entries become five.
		if (historyArray.length > maxHistory) {
			String[] tempArray = new String[maxHistory];
			System.arraycopy(historyArray, 0, tempArray, 0, maxHistory);
			historyArray = tempArray;
		}
		searchEdit.setAdapter(new ArrayAdapter<String>(this,
				R.layout.interview_search_dropdown_item, R.id.text,
				historyArray));
	}

	private String[] removeDuplicates(String[] as) {
		// Keeps order and the first occurrence of each value. contains scans the whole list, so
		// the cost is quadratic in the input length.
		List<String> result = new LinkedList<String>();
		for (int i = 0; i < as.length; i++) {
			if (!result.contains(as[i])) {
				result.add(as[i]);
			}
		}
		return result.toArray(new String[result.size()]);
	}

	void requestSearch(boolean isRefresh) {
		// Returns with a toast and no request when keyword is empty.
		if (TextUtils.isEmpty(keyword)) {
			ToastUtils.showToast("searchKey 为空！");
			return;
		}
		// Only a non-refresh search shows the container with the loading view. The body carries
		// only KeyWord, sent with mode 1.
		if (!isRefresh) {
			listContainer.setVisibility(View.VISIBLE);
			HttpHelper.showLoading((Activity) context);
		}
		try {
			JSONStringer jsonStr = new JSONStringer().object().key("KeyWord")
					.value(keyword).endObject();
			HttpHelper.postWithMode((Activity) context, new JSONObject(jsonStr.toString()),
					"MicroInterview/GetMicroInterviewList", 1,
					new SearchSuccessCallback(this, isRefresh),
					new SearchErrorCallback(this, isRefresh));
		} catch (JSONException e) {
		}
	}

	@Override
	public void onRefresh() {
		requestSearch(true);
	}

	@Override
	public void onLoadMore() {
		// Stops any pull-refresh before paging. A JSON error skips the request silently.
		listView.stopRefresh();
		try {
			// Paging reads keyword, the term of the last search. The range follows the list
			// size: with 20 results it requests 21 to 40.
			JSONStringer jsonStr = new JSONStringer().object().key("KeyWord")
					.value(keyword).key("StartIndex")
					.value(resultList.size() + 1).key("EndIndex")
					.value(resultList.size() + 20).endObject();
			JSONObject json = new JSONObject(jsonStr.toString());
			HttpHelper.post((Activity) context, json, "MicroInterview/GetMicroInterviewList",
					new SearchLoadMoreSuccessCallback(this),
					new SearchLoadMoreErrorCallback(this));
		} catch (JSONException e) {
		}
	}

}
