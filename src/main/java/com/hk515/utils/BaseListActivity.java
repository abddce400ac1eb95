/*
 * Base activity for a paged, pull-to-refresh list that is backed by a timed cache. onCreate sets
 * the layout, binds views, lets the subclass set up its adapter, then tries the cache. A cached
 * list is shown at once and refreshed after the first layout pass if it is stale; with no cached
 * items a full load starts. requestData maps refresh types 0 (reset), 1 (reload the first page)
 * and 2 (append the next page) to index windows for the subclass's fetchPage. Results go to
 * BaseListHandler. On destroy, items are written back to the cache when caching is enabled and the
 * duration is non-zero.
 */
package com.hk515.utils;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.hk515.base.BaseActivity;
import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.entity.CacheObject;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Activity of a listview with refreshable layout.
 *
 */
public abstract class BaseListActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {
	//是否全量缓存 如果为false 则只缓存前20条
	protected boolean cacheAll = false;
	//缓存时效，为0时不读写缓存 默认12小时
	protected int cacheDuration = 3600 * 12;
	
	private CacheHelper cacheManager = null;

	//退出时是否写入缓存，默认关闭，需要打开则需对本变量赋值为true
	protected boolean cacheEnabled = false;
	
	/**
	 * Starts true and is changed only by loadCache when it reads an entry. If no entry is found,
	 * items stay empty and a full load runs, so this flag is never consulted.
	 */
	private boolean cacheOutOfDate = true;
	//如果无更多数据 设为true
	boolean noMoreData = false;

	//用于装载数据
	protected ArrayList<Object> items = new ArrayList<Object>();

	//Adapter
	public BaseAdapter adapter;

	//LoadList，也就是带上拉刷新功能的list列表
	protected ListView listView;

	//refreshLayout，带上拉刷新功能的外层布局
	protected SwipyRefreshLayout refreshLayout;

	//拿到从网络请求得到的一页 item，由子类实现
	protected abstract void fetchPage(int type,int pageIndex, int max, Handler h);

	//创建Adapter，由子类实现
	protected abstract BaseAdapter createAdapter(Collection<?> items);

	//Adapter生成之后，对Adapter的特定处理，必须子类实现
	protected abstract void setupAdapter();

	//设置刷新的方向
	protected abstract SwipyRefreshLayoutDirection getDirection();

	//获得对应的ListView的头部view
	protected abstract ArrayList<View> getHeaderViews();

	//设置缓存的key 必须实现
	protected abstract String getCacheKey();

	//仅用于刷新显示数据
	protected abstract void showData(Collection<?> items);

	//获取当时环境下的Activity，子类实现
	protected abstract Activity getActivity();

	//刷新方向
	private SwipyRefreshLayoutDirection direction;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//初始化布局
		initLayout();
		//初始化布局中的item
		initViews();
		//初始化Adapter，就是拿到数据之后展现
		setupAdapter();
		//加载缓存或数据
		loadFromCacheOrFetch();
	}

	//加载缓存或数据
	private void loadFromCacheOrFetch(){
		// loadCache fills items and sets cacheOutOfDate, and the branch below depends on both.
		loadCache();
		//根据缓存加载情况，提前fetch数据或者直接fetch数据
		if(items.size() > 0){
			//之前已加载过, 有数据 但是缓存过期 要刷新
			if(cacheOutOfDate){
				// The stale-cache refresh waits until the first layout pass. The listener removes
				// itself afterwards, so the refresh runs only once per onCreate.
				refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						refreshLayout.setRefreshing(true);
						requestData(1);
						refreshLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
				});
			}
		//无数据 直接刷新
		}else{
			requestData(0);
		}
	}

	//设置布局，子类可重写
	protected void initLayout() {
		this.setContentView(R.layout.activity_list);//整个Activity
	}


	/**
	 * 进行列表数据加载.
	 */
	protected void requestData(int refreshType){
		// Types 0 and 1 request indices 0 to 19, a first page of 20. Type 0 also clears items and
		// detaches the adapter so the list is rebuilt from scratch. Type 2 continues from the
		// current size: with 45 items it requests 45 to 64. Any other type does nothing.
		switch(refreshType){
		case 0:
			RequestHelper.showLoadingForLoadLayout(this);
			items.clear();
			listView.setAdapter(null);
			adapter = null;
			fetchPage(refreshType,0, 19, handler);
			break;
		case 1:
			fetchPage(refreshType,0, 19, handler);
			break;
		case 2:
			if(noMoreData){
				refreshLayout.setRefreshing(false);
				break;
			}
			fetchPage(refreshType,items.size(), items.size() + 20 - 1, handler);
			break;
		}
	}

	/**
	 * Default is a no-op; subclasses may override it.
	 */
	protected void onMessage(Message msg) {
	}

	@Override
	protected void onDestroy() {
		//存入缓存
		if(cacheDuration != 0 && cacheEnabled){
			if(cacheManager == null){
				cacheManager = CacheHelper.getInstance(MApplication.getAppContext());
			}
			ArrayList<Object> data = null;
			data = items;
			//非全量缓存模式下，只缓存前20条
			if(!cacheAll && items.size() > 20){
				data = new ArrayList<Object>();
				data.addAll(items.subList(0, 20));
			}
			// The key is built with the same getLogTag call as in loadCache, so a write here is
			// found by the next read.
			cacheManager.put(AppUtils.getLogTag(null, getCacheKey(), true), data, cacheDuration);
		}
		super.onDestroy();
	}

	//初始化除了Adapter之外的View，完成下拉刷新功能等
	private void initViews(){
		listView = (ListView) findViewById(R.id.list);
		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
		refreshLayout.setOnRefreshListener(this);
		//设置上下拉的静态显示动画效果
		refreshLayout.initStyle();
		//初始化下拉刷新方向
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
		//处理direction 获得刷新方向
		direction = getDirection();
		//方向为NULL时禁用刷新
		refreshLayout.setEnabled(direction != SwipyRefreshLayoutDirection.NULL);
	}

	@SuppressWarnings("unchecked")
	public void loadCache(){
		if(cacheDuration != 0){
			if(cacheManager == null){
				cacheManager = CacheHelper.getInstance(MApplication.getAppContext());
			}
			CacheObject cache = cacheManager.getCacheObject(AppUtils.getLogTag(null, getCacheKey(), true));
			//存在缓存则载入
			if(cache != null && cache.getObject() != null){
				items.clear();
				// Assumes the entry holds the list written by onDestroy().
				items.addAll((Collection<?>)cache.getObject());
				showData(items);
				// Staleness is taken from the entry that was just loaded. A stale list is still
				// shown, and loadFromCacheOrFetch then schedules a refresh.
				cacheOutOfDate = cache.isOutOfDate();
			}
		}
	}
	
	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// The layout always allows both directions. This method therefore enforces the subclass's
		// getDirection, and a gesture in a direction that is not allowed just stops the spinner.
		switch(direction){
		case TOP:
			//设定过允许该方向刷新 直接刷新 没有设定则不刷新
			if(this.direction == SwipyRefreshLayoutDirection.BOTH || this.direction == SwipyRefreshLayoutDirection.TOP){
				requestData(1);//下拉刷新 列表不清空
			}else{
				refreshLayout.setRefreshing(false);
			}
			break;
		case BOTTOM:
			//设定过允许该方向刷新 直接刷新 没有设定则不刷新
			if(this.direction == SwipyRefreshLayoutDirection.BOTH || this.direction == SwipyRefreshLayoutDirection.BOTTOM){
				requestData(2);//上拉加载更多 需要不清空列表 装载完数据之后再更新
			}else{
				refreshLayout.setRefreshing(false);
			}
			break;
		}
	}
	
	protected View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_refresh:
				// The reload button shows the spinner and runs a full type 0 reset, which clears
				// the current items.
				refreshLayout.setRefreshing(true);
				requestData(0);
				break;
			}
		}
	};
	
	/**
	 * handler for get list data
	 */
	public Handler handler = new BaseListHandler(this);

}
