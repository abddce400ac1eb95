/*
 * Base activity for screens where the user picks one entry from a list. onCreate shows the shared
 * list layout, reads the highlighted id from the launching Intent, binds the list and refresh
 * layout, lets the subclass build its adapter, then loads data. Data comes from the cache entry
 * under the subclass key if one exists, or else from the subclass's fetchData. Either way it goes
 * to the same ChooseListHandler, so both paths are handled alike. When saveOnDestroy is set, the
 * current entities are written back under that key on exit.
 */
package com.hk515.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hk515.base.BaseActivity;
import com.hk515.base.MApplication;
import com.hk515.docclient.R;
import com.hk515.entity.BaseEntity;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * 用于选择列表的基类。
 */
public abstract class BaseChooseListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener{
	protected ListView listView;
	protected ChooseListAdapter adapter;
	//选中项的id，在列表中置顶显示
	protected String highLightId = "";
	protected ArrayList<BaseEntity> entities = new ArrayList<BaseEntity>();
	protected SwipyRefreshLayout refreshLayout;
	public static String highLightIdKey = "HIGH_LIGHT_ID";
	//退出时是否将数据存入缓存 默认不存
	protected boolean saveOnDestroy = false;
	//请求结果交由子类处理
	private Handler handler = new ChooseListHandler(this);
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		// The handler is registered before loadData runs, because loadData may post a cached
		// result to it at once.
		setHandler(handler);
		
		//通过intent获取传递的数据
		readHighLightId(getIntent());
		
		initViews();
		
		setupAdapter();
		
		loadData();
	}
	
	private void readHighLightId(Intent intent){
		// getStringExtra returns null when the extra is absent, which replaces the "" default. In
		// that case equals(null) is false for every entity, so moveHighLightToTop moves nothing.
		highLightId = intent.getStringExtra(highLightIdKey);
	}
	
	/**
	 * 将高亮项置于顶部. 仅在选中项存在的情况下生效.
	 */
	final void moveHighLightToTop(){
		//先查出高亮项
		BaseEntity highlight = null;
		// Only the first entity whose id matches is moved. For example, [A, B, C] with highLightId
		// equal to C's id becomes [C, A, B]. An entity that is already first stays first after the
		// remove and re-insert.
		if(entities != null && entities.size() > 0){
			for(BaseEntity entity : entities){
				if(entity.getId().equals(highLightId)){
					highlight = entity;
					break;
				}
			}
			//再将高亮项置于顶端
			if(highlight != null){
				entities.remove(highlight);
				entities.add(0, highlight);
			}
		}
	}
	
	private void initViews(){
		listView = (ListView) findViewById(R.id.list);
		//get refreshable layout
		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
		listView.setOnItemClickListener(this);
		refreshLayout.initStyle();
		refreshLayout.setOnRefreshListener(this);
	}

	/**
	 * 加载数据缓存 若无则从网络刷新
	 */
	private void loadData(){
		CacheHelper manager = CacheHelper.getInstance(MApplication.getAppContext());
		Object cache = manager.getObject(getCacheKey(), false);
		if(cache != null){
			// A cached object is posted through the same result path as a network load, so the
			// subclass handles both the same way.
			RequestHelper.sendResultMessage(handler, 0, true, cache, 0);
		}else{
			requestData(0);
		}
	}

	/**
	 * 从网上刷新数据.
	 */
	private void requestData(int refreshType){
		// Type 0 (first load or the reload button) shows the loading layout. Type 1 (pull-down)
		// skips it because the refresh spinner is already visible.
		switch(refreshType){
		case 0:
			RequestHelper.showLoadingForLoadLayout(this);
			break;
		}
		fetchData(this, handler, refreshType);
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		switch(direction){
		case TOP:
			requestData(1);
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_refresh://load layout 刷新按钮
			requestData(0);
			break;
		}
		// onButtonClick runs for every click, including btn_refresh after its reload has been
		// started.
		onButtonClick(v);
	}
	
	protected abstract void fetchData(Activity activity, Handler handler, int type);
	
	protected abstract void setupAdapter();
	
	protected abstract void onMessage(Message msg);
	
	protected abstract void onButtonClick(View v);
	
	protected abstract String getCacheKey();

	@Override
	protected void onDestroy() {
		//退出时将最新的数据存入缓存
		if(saveOnDestroy && entities.size() > 0){
			CacheHelper manager = CacheHelper.getInstance(MApplication.getAppContext());
			manager.put(getCacheKey(), entities);
		}
		super.onDestroy();
	}
	
}
