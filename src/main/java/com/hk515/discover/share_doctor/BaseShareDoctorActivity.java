/*
 * Lets the user pick friends or groups to share content with, shown in a letter-indexed,
 * searchable list; subclasses supply the header rows, top bar, cache key and the request that
 * loads the data. On create, friends cached under the subclass's key are shown at once; otherwise
 * a full load (type 0) clears the list and calls requestData with the shared handler. The friends
 * list is handed to both the adapter and the search controller, and it is written back to the
 * cache on destroy when dirty is set.
 */
package com.hk515.discover.share_doctor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.entity.BaseFriendInfo;
import com.hk515.entity.ShareFriendInfo;
import com.hk515.entity.ShareInfo;
import com.hk515.utils.AppUtils;
import com.hk515.utils.CacheHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.SearchListController;
import com.hk515.view.MLetterView;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShareDoctorActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		MLetterView.OnTouchingLetterChangedListener,
		SwipyRefreshLayout.OnRefreshListener {
	/**
	 * Search header inflated in findViews; it holds searchInput and deleteIcon and is added as the
	 * list's first header in loadCachedFriends.
	 */
	View headerView;
	protected EditText searchInput;
	private View deleteIcon;
	MLetterView letterView;
	SwipyRefreshLayout refreshLayout;
	ListView listView;
	protected MyAdapter adapter;
	/**
	 * Extra header rows filled by the subclass in addHeaders and added after headerView.
	 */
	List<View> headerViews = new ArrayList<View>();
	protected View emptyView;
	protected ArrayList<BaseFriendInfo> friends = new ArrayList<BaseFriendInfo>();
	SearchListController searchHelper;
	private CacheHelper cache = null;
	/** 好友信息是否改变了 */
	boolean dirty = false;
	/** 待分享内容信息 */
	protected ShareInfo shareInfo = null;

	/**
	 * Created at field initialization, registered with setHandler in onCreate and passed to
	 * requestData, so request results come back as messages on it.
	 */
	Handler handler = new BaseShareDoctorHandler(this);

	protected abstract void handleResult(Message msg);

	/**
	 * When the shared item has local share type 8, removes the first friend whose id equals the
	 * shared item's id and refreshes the adapter; nothing happens if shareInfo or adapter is null
	 * or friends is empty. The loop breaks after the first match, so at most one entry is removed.
	 */
	void removeLocalShare() {
		if (null != shareInfo && shareInfo.getLoaclShareType() == 8
				&& !(null == friends || friends.size() <= 0)
				&& adapter != null) {

			for (int i = 0; i < friends.size(); i++) {
				if (shareInfo.getId().equals(friends.get(i).getId())) {
					friends.remove(i);
					break;
				}
			}

			adapter.notifyDataSetChanged();

		}
	}

	private Runnable loadRunnable = new SideBarIndexRunnable(this);

	/**
	 * Each call starts a new Thread running the same loadRunnable instance.
	 */
	final void startLoadThread() {
		new Thread(loadRunnable).start();
	}

	@Override
	protected void onDestroy() {
		// The list is persisted only when dirty, under the key built from getCacheKey through
		// AppUtils.getLogTag, the same key loadCachedFriends reads.
		if (dirty) {
			if (null == cache) {
				cache = CacheHelper.getInstance(MApplication.getAppContext());
			}
			cache.put(AppUtils.getLogTag(null, getCacheKey(), true), friends);
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctor_friends);
		// The handler is registered before setupViews and any load, so no request result can
		// arrive before it is set.
		setHandler(handler);
		// Views must be set up first, because loadCachedFriends adds headers and sets the adapter
		// on listView.
		setupViews();
		loadCachedFriends();
		// With cached friends, a RefreshOnLayoutListener is registered on the refresh layout; with
		// none, a full load (type 0) shows the loading layout.
		if (friends.size() > 0) {
			refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(
					new RefreshOnLayoutListener(this)
			);
		} else {
			loadData(0);
		}
	}

	/**
	 * An absent or empty cache leaves the list, adapter and headers untouched.
	 */
	private void loadCachedFriends() {
		if (null == cache) {
			cache = CacheHelper.getInstance(MApplication.getAppContext());
		}
		Object object = cache.getObject(AppUtils.getLogTag(null,
				getCacheKey(), true), true);
		if (object != null) {
			ArrayList<BaseFriendInfo> cacheFriends = (ArrayList<BaseFriendInfo>) object;
			if (cacheFriends.size() > 0) {
				friends.clear();
				// Headers go in before setAdapter, which older Android versions require: first the
				// search header, then the subclass headers.
				listView.addHeaderView(headerView);
				for (View header : headerViews) {
					listView.addHeaderView(header);
				}
				friends.addAll(cacheFriends);
				startLoadThread();
				adapter = new MyAdapter(friends);
				listView.setAdapter(adapter);
				if (null != emptyView) {
					emptyView.setVisibility(friends.size() > 0 ? View.GONE
							: View.VISIBLE);
				}
			}
		}
	}

	private void setupViews() {
		// findViews must run first because the following calls use letterView, refreshLayout and
		// headerView.
		findViews();
		setupTopBar2();
		// The subclass fills headerViews here; they are attached to the list in loadCachedFriends.
		addHeaders(headerViews);
		letterView.setOnTouchingLetterChangedListener(this);
		letterView.setTextView((TextView) findViewById(R.id.text_alpha_big));
		letterView.setSearchImage(findViewById(R.id.image_alpha_search));
		letterView.hideSearchImage();
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.initStyle();
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
		// Pull-to-refresh starts disabled even though both directions are configured.
		refreshLayout.setEnabled(false);
		headerView.getViewTreeObserver().addOnGlobalLayoutListener(
				new HeaderMarginListener(this)
		);
		setupSearchHelper();
		listView.setOnTouchListener(new HideKeyboardTouchListener(this));
	}

	/**
	 * Builds the search controller with the two text providers FriendNameSelector and
	 * FriendSpellNameSelector and an AdapterDataCallback; it works on the same friends list the
	 * adapter shows.
	 */
	private void setupSearchHelper() {
		List<SearchListController.TextProvider> namingProviders = new ArrayList<SearchListController.TextProvider>();
		namingProviders.add(new FriendNameSelector(this));
		namingProviders.add(new FriendSpellNameSelector(this));
		AdapterDataCallback adapterDataCallback = new AdapterDataCallback(this);
		searchHelper = new SearchListController(this,
				searchInput, deleteIcon, listView, adapterDataCallback,
				friends, null, namingProviders
		);
	}

	private void findViews() {
		headerView = LayoutInflater.from(this).inflate(
				R.layout.header_search_doctor_friends, null);
		searchInput = (EditText) headerView.findViewById(R.id.edit_input);
		deleteIcon = headerView.findViewById(R.id.icon_delete);
		letterView = (MLetterView) findViewById(R.id.letter_view);
		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		// deleteClickListener is a field initializer, so it is already set when findViews runs
		// from onCreate.
		AppUtils.setClickListeners(deleteClickListener, deleteIcon);
	}

	View.OnClickListener deleteClickListener = new ButtonClickListener(this);

	@Override
	public void onTouchingLetterChanged(String s) {
		// "*" jumps to the top, "#" to the last row, any other letter to the first row whose first
		// pinyin matches; a letter with no match leaves the position unchanged.
		if (s.equals("*")) {
			listView.setSelection(0);
		} else if (s.equals("#")) {
			listView.setSelection(listView.getCount() - 1);
		} else {
			int position = findPositionForPinYin(s);
			if (position != -1) {
				listView.setSelection(position);
			}
		}
	}

	private int findPositionForPinYin(String firstPinYin) {
		// Scans the list's own adapter, so indexes include header rows and match what setSelection
		// expects; header rows, whose items are null, are skipped. With one header row, the first
		// friend is found at index 1.
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			Object item = listView.getAdapter().getItem(i);
			if (item != null
					&& firstPinYin.equals(((BaseFriendInfo) item)
							.getFirstPinYin())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {

	}

	/**
	 * Type 0 is a full reload that shows the loading layout and drops the list and adapter, type 1
	 * shows the refresh spinner, and other types only request; every type ends in requestData with
	 * the shared handler.
	 */
	protected void loadData(int type) {
		switch (type) {
		case 0:
			RequestHelper.showLoadingForLoadLayout(this);
			friends.clear();
			listView.setAdapter(null);
			adapter = null;
			break;
		case 1:
			refreshLayout.setRefreshing(true);
			break;
		default:
			break;
		}
		requestData(handler, type);
	}

	protected abstract void requestData(Handler handler, int type);

	protected abstract void addHeaders(List<View> headerViews);

	protected abstract String getCacheKey();

	protected abstract void setupTopBar2();

	protected void setSearchHint(String hint) {
		if (null != searchInput) {
			searchInput.setHint(hint);
		}
	}

	/**
	 * Caches a row's child views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		ImageView photoView;
		TextView nameView;
		TextView alphaView;
		TextView countView;
		View divider;
		View bottomDivider;

		public ViewHolder(View convertView) {
			photoView = (ImageView) convertView
					.findViewById(R.id.image_photo);
			nameView = (TextView) convertView
					.findViewById(R.id.text_name);
			alphaView = (TextView) convertView
					.findViewById(R.id.text_alpha);
			countView = (TextView) convertView
					.findViewById(R.id.group_count);
			divider = convertView.findViewById(R.id.diviver);
			bottomDivider = convertView.findViewById(R.id.diviver_bottom);
		}
	}

	/**
	 * Keeps the list it is given rather than a copy, so changes to friends appear after
	 * notifyDataSetChanged.
	 */
	protected class MyAdapter extends BaseAdapter {
		ArrayList<BaseFriendInfo> data = new ArrayList<BaseFriendInfo>();

		public MyAdapter(ArrayList<BaseFriendInfo> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Every item is cast to ShareFriendInfo, so the backing list must hold only that
			// subtype.
			ShareFriendInfo item = (ShareFriendInfo) data.get(i);
			if (convertView == null) {
				convertView = View.inflate(BaseShareDoctorActivity.this,
						R.layout.item_doctor_chatroom, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			int defaultImageRes = R.drawable.icon_photo_doctor_default;
			// The default photo depends on the share object type: 2, 3 and 4 have their own icons,
			// any other value uses the doctor photo.
			switch (item.getShareObject()) {
			case 2:// 群组
				defaultImageRes = R.drawable.icon_doctor_group;
				break;
			case 3:// 工作室成员
				defaultImageRes = R.drawable.ic_studio_default;
				break;
			case 4:// 工作室聊天组
				defaultImageRes = R.drawable.icon_studio_chat_group;
				break;
			default:
				break;
			}

			ImageDisplayer.displayImageWithDefault(item.getPhotoUrl(),
					holder.photoView, defaultImageRes);
			holder.nameView.setText(item.getName());
			// A letter is shown on the first row of each pinyin group and a divider on the rest;
			// row 0 is compared with a single space. For pinyins A, A, B, rows 0 and 2 show their
			// letter and row 1 shows the divider.
			String firstPinYin = data.get(i).getFirstPinYin();
			String previousFirstPinYin = i - 1 >= 0 ? data.get(i - 1)
					.getFirstPinYin() : " ";
			if (!previousFirstPinYin.equals(firstPinYin)) {
				holder.alphaView.setVisibility(View.VISIBLE);
				holder.alphaView.setText(firstPinYin);
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.alphaView.setVisibility(View.GONE);
				holder.divider.setVisibility(View.VISIBLE);
			}

			// Every type but 1 shows a member count; a count of 5 is shown as "(5)人".
			if (item.getShareObject() != 1) {
				holder.countView.setVisibility(View.VISIBLE);
				holder.countView.setText("(" + item.getShareGroupCount()
						+ ")人");
			} else {
				holder.countView.setVisibility(View.GONE);
			}

			// Only the last row shows the bottom divider.
			holder.bottomDivider.setVisibility(i == data.size() - 1 ? View.VISIBLE
					: View.GONE);
			return convertView;
		}
	}
}
