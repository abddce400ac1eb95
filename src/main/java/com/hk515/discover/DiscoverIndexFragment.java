/*
 * Discover tab fragment (tab index 2) that lists news items under a header with four entry buttons
 * and a questionnaire badge. On first view creation the list is filled from DiscoverCache. If the
 * cache has items they are shown while page data is fetched; otherwise a loading layout covers the
 * fetch. Responses are handled by DiscoverHandler through discoverHandler, and in onDestroy a
 * non-empty list is saved back under the same cache key. Pulling from the top resets pageNumber to
 * 1 before fetching; pulling from the bottom fetches with the current pageNumber.
 */
package com.hk515.discover;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.hk515.base.BaseIndexFragment;
import com.hk515.base.MainActivity;
import com.hk515.discover.document.DocumentActivity;
import com.hk515.docclient.R;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.DiscoverInfo;
import com.hk515.utils.AppConfig;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

public class DiscoverIndexFragment extends BaseIndexFragment implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener{
	

	
	private View headerView;
	private View bubbleView;
	SwipyRefreshLayout refreshLayout;
	

	/** 发现适配器 */
	DiscoverAdapter discoverAdapter;
	/** 数据源 */
	List<DiscoverInfo> discoverList = new ArrayList<DiscoverInfo>();
	/** 当前页数 */
	int pageNumber = 1;
	
	/** 缓存 */
	DiscoverCache dataCache = null;
	boolean isCacheShown = false;
	ListView listView;
	
	@Override
    protected void onTopBarReady(MainActivity activity) {
        activity.topBar.setTitle("发现").setBackVisible(false);
        //设置红点
        bubbleView.setVisibility(AppConfig.questionnaireCount > 0 ? View.VISIBLE : View.GONE);
        // On API 19 and above the shared top bar goes immersive and the status bar spacer is
        // shown.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            activity.topBar.setImmersive(true).setFitStatusBar(true);
            activity.statusBarView.setVisibility(View.VISIBLE);
        }
    }
	
	@Override
	protected int provideTabIndex(){
		return 2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setPageName("yk3000");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_list, null);
		initView();
		return rootView;
	}

	@SuppressWarnings("deprecation")
	private void initView() {
		// The fragment's own top bar is hidden; the MainActivity bar set in onTopBarReady is used
		// instead.
		rootView.findViewById(R.id.container_top_bar).setVisibility(View.GONE);
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_discoverindex, null);
		bubbleView = headerView.findViewById(R.id.discover_bubble);
		

		listView = (ListView) rootView.findViewById(R.id.list);
		listView.setDivider(null);
		listView.addHeaderView(headerView, null, false);
		refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.refreshLayout);

		refreshLayout.setOnRefreshListener(this);
		refreshLayout.initStyle();
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
		LogUtils.logError("init");
		// The adapter outlives the view, so a recreated ListView gets the same adapter and the
		// cache is read only on first creation.
		if (discoverAdapter != null) {
			listView.setAdapter(discoverAdapter);
		}
		if (rootView != null && getActivity() != null) {
			if (discoverAdapter == null) {
				dataCache = new DiscoverCache();
				// The cache key is InformationActivity's simple name plus "yk3000", and onDestroy
				// saves under the same key.
				discoverList.addAll(dataCache.getDiscoverList(InformationActivity.class.getSimpleName()+"yk3000", false));
				discoverAdapter = new DiscoverAdapter(getActivity(), discoverList);
				listView.setAdapter(discoverAdapter);
				
				// isCacheShown records that cached items are on screen while fresh data is
				// fetched.
				if(discoverList.size() > 0){
					LogUtils.logError("getDiscoverIndexData");
					isCacheShown = true;
					fetchNewsList();

				}else{
					LogUtils.logError("getData");
					showLoadingAndFetch();
				}
			}
		}
		
		//监听高度
		refreshLayout.getViewTreeObserver().addOnGlobalLayoutListener(new DiscoverLayoutListener(this));
		
		
		// 点击事件
		bindListeners();

	}
	
	/**
	 * 【事件绑定】设置获取到的数据的监听器
	 */
	private void bindListeners(){
		// 资讯列表Item点击事件
		listView.setOnItemClickListener(new DiscoverItemClickListener(this));
		// 各个按钮的点击事件
		AppUtils.setClickListenersByIds(headerView,this, new int[]{R.id.btn_fun_information, R.id.btn_fun_patient, 
				R.id.btn_fun_document, R.id.btn_fun_survey});
	}
	
	
	/**
	 * 【数据】最初显示加载中
	 */
	private void showLoadingAndFetch() {
		RequestHelper.showLoadingForLoadLayout(rootView);
		fetchNewsList();
	}
	
	/**
	 * 【数据】获取资讯数据
	 */
	private void fetchNewsList() {
		// Requests the home news list for pageNumber with an empty keyword; the result reaches
		// discoverHandler as message 119.
		DiscoverRequests.requestWithKeyword(getActivity(), this, "Find/QueryIndustryNewsHomeList", discoverHandler, pageNumber, "", 119);
	}
	

	/**
	 * 发现fragment消息处理器
	 */
	private Handler discoverHandler = new DiscoverHandler(this);

	@Override
	public void onDestroy() {

		// Only a non-empty list is cached, so an empty result does not overwrite earlier cached
		// items.
		if(discoverList != null && discoverList.size() > 0){
			LogUtils.logError("缓存数据："+discoverList.toString());
			dataCache.saveDiscoverList(InformationActivity.class.getSimpleName()+"yk3000", (ArrayList<DiscoverInfo>) discoverList, false);
		}
		
		super.onDestroy();
	}
	
	
	/**
	 * A toast queued while the tab is hidden; onPageShow shows it once, clears it and sets
	 * shouldShowToast to false.
	 */
	String pendingToast = null;
	boolean shouldShowToast = true;
	
	@Override
	public void onPageShow(int index) {
		super.onPageShow(index);
		LogUtils.logError("onFragmentShow");
		
		if(discoverAdapter != null){
			//列表刷新
			discoverAdapter.notifyDataSetChanged();
		}
		if(!StringUtils.isEmpty(pendingToast)){
			ToastUtils.showToast(pendingToast);
			shouldShowToast = false;
			pendingToast = null;
		}
	}
	

	@Override
	public void onClick(View v) {

		// Each button records click track B1 to B4 and then opens its screen; news and cases share
		// InformationActivity, set apart by HTTP_URL, TITLE and ACTIVITY_TYPE 1 or 2.
		Intent intent = new Intent();

		switch (v.getId()) {

		case R.id.btn_fun_information:   //查看资讯
			ClickTrackManager.addTrack(ClickTrack.newInstance("B1", "资讯通", getPageName(), "发现")); 
			intent.putExtra("setPageCode", "yk3100");
			intent.setClass(getActivity(), InformationActivity.class);
			intent.putExtra("HTTP_URL", "Find/QueryIndustryNewList");
			intent.putExtra("TITLE", "资讯通");
			intent.putExtra("ACTIVITY_TYPE", 1);
			startActivity(intent);
			break;
		case R.id.btn_fun_patient: //一起搞定病例
			ClickTrackManager.addTrack(ClickTrack.newInstance("B2", "病例帮", getPageName(), "发现")); 
			intent.setClass(getActivity(), InformationActivity.class);
			intent.putExtra("HTTP_URL", "Find/SearchMedicalrecordList");
			intent.putExtra("TITLE", "病例帮");
			intent.putExtra("setPageCode", "yk3200");
			intent.putExtra("ACTIVITY_TYPE", 2);
			startActivity(intent);
			break;
		case R.id.btn_fun_document: //文献库
			ClickTrackManager.addTrack(ClickTrack.newInstance("B3", "文献库", getPageName(), "发现")); 
			intent.setClass(getActivity(), DocumentActivity.class);
			startActivity(intent);
			break;

		case R.id.btn_fun_survey:       //问卷调查
			ClickTrackManager.addTrack(ClickTrack.newInstance("B4", "调查派", getPageName(), "发现")); 
			intent.setClass(getActivity(), QuestionnaireActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// BOTTOM loads with the current pageNumber and TOP restarts from page 1; any other
		// direction is ignored.
		switch (direction) {
		case BOTTOM:
			fetchNewsList();
			break;
		case TOP:
			pageNumber = 1;
			fetchNewsList();
			break;
		default:
			break;
		}
		
	}

}
