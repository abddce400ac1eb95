/*
 * List screen for one discover category, set up entirely from intent extras. TITLE sets the top
 * bar and HTTP_URL the endpoint, while ACTIVITY_TYPE controls parsing and department filtering.
 * setPageCode gives the statistics name and the cache key. On start it shows any list cached under
 * "InformationActivity" plus setPageCode, then asks requestWithKeyword for the current page;
 * replies go to an InformationHandler bound to this activity. Pulling at the top resets page to 1,
 * and pulling at the bottom re-requests the current page. On destroy a non-empty list is written
 * back to the same cache key.
 */
package com.hk515.discover;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DiscoverInfo;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.TopBarUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

/** 
* @ClassName InformationActivity 
* @Description 资讯信息页面
 * 
 */

public class InformationActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {

    ListView listView;
    DiscoverAdapter adapter;
    /** 搜索头部 */
    private View headView;
    /** 页码 */
    int page = 1;
    /** 是否已加载缓存数据 */
    boolean cacheLoaded = false;
    /** 缓存 */
    DiscoverCache cache;
    SwipyRefreshLayout refreshLayout;
    /** 资讯列表 */
    List<DiscoverInfo> discoverList;
    /**
     * Read from the HTTP_URL extra in initViews, before the first request uses it.
     */
    private String httpUrl;
    /**
     * Created together with the activity and handed to every list request.
     */
    private Handler handler = new InformationHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageName(getIntent().getStringExtra("setPageCode"));
        setContentView(R.layout.activity_list);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on return from another screen; the adapter exists only after initViews.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Only a non-empty list is saved, so an empty screen never overwrites earlier cached data.
        // The key matches the one read in initViews, and the cast holds because initViews creates
        // an ArrayList.
        if (discoverList != null && discoverList.size() > 0) {
            LogUtils.logError("缓存数据：" + discoverList.toString());
            cache.saveDiscoverList(InformationActivity.class.getSimpleName() + getIntent().getStringExtra("setPageCode"),
                    (ArrayList<DiscoverInfo>) discoverList, true);
        }
        super.onDestroy();
    }

    /**
     * initViews:初始化页面控件. <br/>
     */
    private void initViews() {
        TopBarUtils.createTopbarForActivity(this).setTitle(getIntent().getStringExtra("TITLE"));
        httpUrl = getIntent().getStringExtra("HTTP_URL");
        cache = new DiscoverCache();
        listView = (ListView) findViewById(R.id.list);
        listView.setDivider(null);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
        // The header is added before setAdapter below; older Android versions reject addHeaderView
        // once an adapter is set.
        headView = LayoutInflater.from(InformationActivity.this).inflate(R.layout.head_seek, null);
        // 列表加入搜索头部
        listView.addHeaderView(headView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.initStyle();
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        discoverList = new ArrayList<DiscoverInfo>();
        if (discoverList.size() == 0) {
            // Uses the same key that onDestroy saves under, so the last list shown appears at once
            // on the next visit.
            discoverList.addAll(cache.getDiscoverList(InformationActivity.class.getSimpleName() + getIntent().getStringExtra("setPageCode"), true));
            // 适配器
            adapter = new DiscoverAdapter(this, discoverList);
            listView.setAdapter(adapter);
        }
        refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new InformationLayoutListener(this));
        loadData();
        bindListeners();
    }

    private void bindListeners() {
        // 搜索头部点击事件
        headView.setOnClickListener(new InformationSearchClickListener(this));
        listView.setOnItemClickListener(new InformationItemClickListener(this));
    }

    /**
     * loadData:加载数据，无缓存时显示加载中.
     */
    final void loadData() {
        // With cached rows on screen, only cacheLoaded is set; with none, the full-page loading
        // view is shown. Either way a fresh request follows.
        if (discoverList.size() > 0) {
            cacheLoaded = true;
        } else {
            RequestHelper.showLoadingForLoadLayout(this);

        }
        requestList();
    }

    /**
     * requestList:请求列表数据.
     */
    private void requestList() {
        // Passes no fragment and no keyword, so no SearchKeyWord is sent; ACTIVITY_TYPE decides
        // department filtering and parsing.
        DiscoverRequests.requestWithKeyword(this, null,
                httpUrl, handler, page, null, getIntent().getIntExtra("ACTIVITY_TYPE", 0));
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
        case BOTTOM:
            // Loading more reuses the current page value; it is not advanced here.
            requestList();
            break;
        case TOP:
            // 下拉刷新从第一页开始
            page = 1;
            requestList();
            break;
        default:
            break;
        }
    }

}
