/*
 * Base screen for a friend list grouped and indexed by first pinyin letter. onCreate inflates the
 * search header, lets the subclass build its top bar and extra header rows, then fills the list
 * from the cached copy; when the cache yields nothing it calls loadData(0) for a fresh request.
 * Subclasses supply the cache key, default photo, extra headers and the actual request, and
 * handleMessage is left to them. Within this class friends is only cleared and refilled, never
 * reassigned, so the adapter, the search controller and the cache write in onDestroy all see the
 * same list. The letter bar scrolls the list to the first row whose first pinyin letter matches.
 */
package com.hk515.group;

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

public abstract class BaseFriendsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, MLetterView.OnTouchingLetterChangedListener, SwipyRefreshLayout.OnRefreshListener {

    /**
     * Lives inside the inflated search header, not the activity layout, so it is null until
     * findViews has run.
     */
    protected EditText searchInput;
    ListView listView;
    SwipyRefreshLayout refreshLayout;
    private SearchListController searchFilter;
    MLetterView letterView;
    protected View emptyView;
    /**
     * The single list instance handed to MyAdapter and SearchListController; replacing it instead
     * of clearing and refilling it would leave both pointing at stale data.
     */
    protected ArrayList<BaseFriendInfo> friends = new ArrayList<>();
    /**
     * Null until a non-empty cache is loaded or a subclass sets it; loadData(0) resets it to null
     * and detaches it from the list.
     */
    protected MyAdapter adapter = null;
    private View deleteIcon;
    View headerView;
    /**
     * Filled by addExtraHeaders during initViews; the order here is the order the rows appear
     * below the search header.
     */
    List<View> headerViews = new ArrayList<>();
    private CacheHelper dataCache = null;
    /**
     * onDestroy writes friends back to the cache only when this is true; it starts false.
     */
    boolean needsSave = false;

    /**
     * Passed through AppUtils.getLogTag with the same arguments for both the cache read and the
     * cache write, so it identifies one stored list.
     */
    abstract protected String getCacheKey();

    abstract protected void initTopBar();

    abstract protected int getDefaultPhotoRes(BaseFriendInfo friendInfo);

    abstract protected void addExtraHeaders(List<View> headers);

    /**
     * requestId is loadData's requestCode: 0 for a full reload, 1 for a refresh that keeps the
     * current rows.
     */
    abstract protected void requestFriends(Handler handler, int requestId);

    abstract protected void handleMessage(Message msg);

    private Handler handler = new BaseFriendsHandler(this);

    protected void onSearchClicked() {
    }

    private Runnable loadTask = new BaseFriendsIndexRunnable(this);

    /**
     * Each call starts a new Thread running the same loadTask instance.
     */
    void loadInBackground() {
        new Thread(loadTask).start();
    }

    @Override
    protected void onDestroy() {
        // dataCache is normally already set by loadCachedFriends during onCreate; the null check
        // fetches it if it is not.
        if (needsSave) {
            if (dataCache == null)
                dataCache = CacheHelper.getInstance(MApplication.getAppContext());
            dataCache.put(AppUtils.getLogTag(null, getCacheKey(), true), this.friends);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_friends);
        setHandler(handler);
        // initViews must run first because loadCachedFriends uses listView, headerView and
        // headerViews.
        initViews();
        loadCachedFriends();
        // With cached rows on screen, no request is sent here; a global layout listener is
        // attached instead. With nothing cached, loadData(0) shows the loading layout and requests
        // the list.
        if (this.friends.size() > 0) {
            refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new BaseFriendsRefreshLayoutListener(this));
        } else {
            loadData(0);
        }
    }

    /**
     * Only a non-null, non-empty cached list changes anything. Headers, adapter and empty-view
     * state are set only on this path, so an empty or missing cache leaves the list with no
     * headers and adapter null.
     */
    private void loadCachedFriends() {
        if (dataCache == null)
            dataCache = CacheHelper.getInstance(MApplication.getAppContext());
        Object o = dataCache.getObject(AppUtils.getLogTag(null, getCacheKey(), true), true);
        if (o != null) {
            ArrayList<BaseFriendInfo> list = (ArrayList<BaseFriendInfo>) o;
            if (list.size() > 0) {
                friends.clear();
                // Headers go in before setAdapter, which ListView requires on releases before API
                // 19; the search header always comes first.
                listView.addHeaderView(headerView);
                for (View v : headerViews)
                    listView.addHeaderView(v);
                friends.addAll(list);
                loadInBackground();
                // The adapter wraps friends itself, not a copy.
                adapter = new MyAdapter(this.friends);
                listView.setAdapter(adapter);
                if (emptyView != null)
                    emptyView.setVisibility(friends.size() > 0 ? View.GONE : View.VISIBLE);
            }
        }
    }


    /**
     * 初始化views
     */
    private void initViews() {
        findViews();
        initTopBar();
        // initTopBar runs before addExtraHeaders, so a subclass can create its header views in
        // initTopBar and hand them over here.
        addExtraHeaders(headerViews);
        letterView.setOnTouchingLetterChangedListener(this);
        letterView.setTextView((TextView) findViewById(R.id.text_alpha_big));
        letterView.setSearchImage(findViewById(R.id.image_alpha_search));
        letterView.hideSearchImage();

        refreshLayout.setOnRefreshListener(this);
        refreshLayout.initStyle();
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        // Pull-to-refresh starts disabled.
        refreshLayout.setEnabled(false);

        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new BaseFriendsTopMarginListener(this));

        initSearch();
        searchInput.setOnTouchListener(new BaseFriendsTouchListener(this));
        listView.setOnTouchListener(new BaseFriendsFocusTouchListener(this));
    }

    /**
     * Search matches on name and on spelled name. The search header is left out of the header list
     * given to the controller, even if a subclass added it to headerViews.
     */
    private void initSearch() {
        List<SearchListController.TextProvider> textProviders = new ArrayList<>();
        textProviders.add(new BaseFriendNameProvider(this));
        textProviders.add(new BaseFriendSpellNameProvider(this));
        BaseFriendsDataListener dataListener = new BaseFriendsDataListener(this);
        // Local list shadowing the field; it holds only the extra headers.
        List<View> headerViews = new ArrayList<>();
        for (View v : this.headerViews) {
            if (v != headerView) {
                headerViews.add(v);
            }
        }
        searchFilter = new SearchListController(this, searchInput, deleteIcon, listView, dataListener, friends, headerViews, textProviders);
    }

    private void findViews() {
        headerView = LayoutInflater.from(this).inflate(R.layout.header_search_doctor_friends, null);
        searchInput = (EditText) headerView.findViewById(R.id.edit_input);
        deleteIcon = headerView.findViewById(R.id.icon_delete);
        letterView = (MLetterView) findViewById(R.id.letter_view);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.list);
        listView.setOnItemClickListener(this);
        AppUtils.setClickListeners(clickListener, new View[]{deleteIcon});
    }

    View.OnClickListener clickListener = new BaseFriendsClickListener(this);

    //字母列表监听器
    @Override
    public void onTouchingLetterChanged(String s) {
        // "*" jumps to row 0, which is the search header when headers are present, and "#" to the
        // last row; any other letter uses findPositionByLetter, and a -1 result leaves the list
        // where it is.
        if (s.equals("*")) {
            int pos = 0;
            listView.setSelection(pos);
        } else if (s.equals("#")) {
            int pos = listView.getCount() - 1;
            listView.setSelection(pos);
        } else {
            int position = findPositionByLetter(s);
            if (position != -1) {
                listView.setSelection(position);
            }
        }
    }

    /**
     * 查找指定字母在列表中的位置
     */
    private int findPositionByLetter(String letter) {
        // Scans listView's adapter, not MyAdapter, so positions include header rows and can go
        // straight to setSelection. Header items come back null and are skipped. Example: with the
        // search header and two extra headers, friends [A, B] sit at positions 3 and 4, so "B"
        // returns 4.
        int position = -1;
        if (listView.getAdapter() == null) {
            return position;
        }
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            Object model = listView.getAdapter().getItem(i);
            if (model != null && letter.equals(((BaseFriendInfo) model).getFirstPinYin())) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 好友列表数据适配器
     */
    public class MyAdapter extends BaseAdapter {
        /**
         * Holds the list passed to the constructor, not a copy.
         */
        ArrayList<BaseFriendInfo> data = new ArrayList<BaseFriendInfo>();

        public MyAdapter(ArrayList<BaseFriendInfo> alist) {
            this.data = alist;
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
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            BaseFriendInfo info = data.get(position);
            ItemViewHolder holder;
            if (view == null) {
                view = View.inflate(BaseFriendsActivity.this, R.layout.item_doctor_friends, null);
                holder = new ItemViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ItemViewHolder) view.getTag();
            }
            int defaultRes = getDefaultPhotoRes(info);
            ImageDisplayer.displayImage(info.getPhotoUrl(), holder.photoView, defaultRes);
            holder.nameView.setText(info.getName());
            // A row shows its letter only when it differs from the previous row's; row 0 compares
            // against " ". Example: pinyin A, A, B gives letters on rows 0 and 2 and a divider on
            // row 1.
            String currentString = data.get(position).getFirstPinYin();
            String previewString = " ";
            if (position - 1 >= 0) {
                previewString = data.get(position - 1).getFirstPinYin();
            }
            if (!previewString.equals(currentString)) {
                holder.letterView.setVisibility(View.VISIBLE);
                holder.letterView.setText(currentString);
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.letterView.setVisibility(View.GONE);
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // Status 1 and 2 show a badge with different text; any other value hides it, which
            // matters because rows are reused.
            if (info.getPatientListStatu() == 1) {
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setText("永久免费");
            } else if (info.getPatientListStatu() == 2) {
                holder.stateView.setVisibility(View.VISIBLE);
                holder.stateView.setText("服务中");
            } else {
                holder.stateView.setVisibility(View.GONE);
            }

            // Only the last row shows the bottom divider.
            holder.dividerBottomView.setVisibility(position == data.size() - 1 ? View.VISIBLE : View.GONE);

            return view;
        }
    }

    /**
     * Pull gestures do nothing here unless a subclass overrides this.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {

    }

    /**
     * 重新绑定listview数据
     */
    protected void loadData(int requestCode) {
        // Code 0 shows the loading layout and empties the list and adapter; code 1 only shows the
        // refresh spinner and keeps the current rows; any other code changes nothing on screen.
        // Every code is then passed unchanged to requestFriends.
        switch (requestCode) {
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
        requestFriends(handler, requestCode);
    }

    /**
     * Looks up a row's subviews once per inflated row; getView stores it as the view's tag and
     * reads it back when the row is reused.
     */
    static class ItemViewHolder {
        ImageView photoView;
        TextView nameView;
        TextView letterView;
        View dividerView;
        View dividerBottomView;
        TextView stateView;

        public ItemViewHolder(View view) {
            photoView = (ImageView) view.findViewById(R.id.image_photo);
            nameView = (TextView) view.findViewById(R.id.text_name);
            letterView = (TextView) view.findViewById(R.id.text_alpha);
            dividerView = view.findViewById(R.id.diviver);
            dividerBottomView = view.findViewById(R.id.diviver_bottom);
            stateView = (TextView) view.findViewById(R.id.patient_state);
        }
    }

    /**
     * Does nothing if called before findViews has set searchInput.
     */
    protected void setSearchHint(String hint) {
        if (searchInput != null) {
            searchInput.setHint(hint);
        }
    }

}
