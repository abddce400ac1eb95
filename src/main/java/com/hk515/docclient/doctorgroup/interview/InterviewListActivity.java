/*
 * Shows interview entries from a per-user local cache at once, then refreshes them from the
 * server, drawing rows through an inner adapter over the shared interviewList. onCreate reads the
 * login state first, because the title, the load-more rule and the cache key all depend on
 * isLogin, verifyState and user. Request results go to callback objects that receive this
 * activity, and loadData is package-visible so that other classes in the package can drive the
 * visible state. onRestart checks the login state again and reloads if it changed. onDestroy
 * writes the list back to the cache unless dataSaved is set.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.utils.UserManager;
import com.hk515.base.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.InterviewInfo;
import com.hk515.entity.User;
import com.hk515.util.CacheUtil;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.ToastUtils;
import com.hk515.view.MListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class InterviewListActivity extends BaseActivity implements MListView.XListViewListener {

	final String TAG=InterviewListActivity.class.getSimpleName();

	Activity activity=this;

	/**
	 * Shared by the adapter, the cache save and load, and the paging indices in onLoadMore and
	 * deleteInterview.
	 */
	List<InterviewInfo> interviewList=new ArrayList<InterviewInfo>();
	InterviewListAdapter adapter;
	MListView listView;

	private User user;
	/**
	 * Copied from the user in updateLoginState. A value of 2 enables load-more and the right-hand
	 * title buttons, and 0 or 3 shows the back button.
	 */
	int verifyState=0;
	boolean isLogin=false;
	
	
	private View listContainer;
	private View noDataView;
	private Button loginButton,startInterviewButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and setContentView so the theme applies to the views inflated
		// afterwards.
		this.setTheme(android.R.style.Theme_NoTitleBar);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interview_list);
		setPageCode("YSQ1200");
		// Has to run before initView and loadLocalData, which read isLogin, verifyState and user.
		updateLoginState(true);
		initView();
		loadLocalData();
	}

	/**
	 * Static, so it lives beyond a single instance. updateLoginState sets it when the login state
	 * differs from the stored one, and onRestart clears it before reloading.
	 */
	public static boolean loginStateChanged=false;
	@Override 
	protected void onStart() {
		super.onStart();

	}

	@Override 
	protected void onRestart() {
		super.onRestart();
		// Returning to the screen checks the login state again. A change causes a full reload with
		// the loading view, because isRefresh is false.
		updateLoginState(false);
		updateLoginButton();
		if(loginStateChanged){
			loginStateChanged=false;
			requestInterviewList(false);
		}
	}

	@Override 
	protected void onResume() {
		super.onResume();
	}

	@Override 
	protected void onPause() {
		super.onPause();
	}

	@Override 
	protected void onStop() {
		super.onStop();
	}
	/**
	 * While false, onDestroy saves interviewList to the cache; loadLocalData resets it to false
	 * after showing cached data. loadData also reads it to decide whether load-more may be
	 * enabled.
	 */
	boolean dataSaved=false;
	@Override 
	protected void onDestroy() {
		if(!dataSaved){
			saveInterviewList();
		}
		super.onDestroy();
	}

	/**
	 * On the first call it only reads the state. Later calls also record a change: for example, if
	 * the user was logged out and is now logged in, loginStateChanged becomes true. A login with
	 * no stored user is treated as logged out.
	 */
	private void updateLoginState(boolean isFirst){
		if(!isFirst){
			boolean nowIsLogin=UserManager.getInstance(getApplicationContext()).isLogin();
			if(nowIsLogin!=isLogin){
				loginStateChanged=true;
				isLogin=nowIsLogin;
			}
		}else{
			isLogin=UserManager.getInstance(getApplicationContext()).isLogin();
		}
		if(isLogin){
			user=UserManager.getInstance(getApplicationContext()).getUser();
			if(user!=null){
				verifyState=user.getVerifyState();
			}else{
				isLogin=false;
			}
		}
	}
	
	/**
	 * 加载列表
	 * @param isSuccess
	 * @param hasData
	 */
	void loadData(boolean isSuccess,boolean hasData) {
		// Success with data shows the list and rebuilds the adapter. Load-more is enabled only for
		// verified users (verifyState 2) or while dataSaved is false, and only when at least 20
		// entries are present; 19 entries disable it. Success without data shows noDataView to
		// verified users and the HttpHelper no-data state to everyone else. Failure shows an error
		// state whose reload listener receives this activity.
		updateLoginButton();
		if(isSuccess){
			if(hasData){
				noDataView.setVisibility(View.GONE);
				listContainer.setVisibility(View.VISIBLE);
				HttpHelper.showContent(activity);
				// A new adapter is set instead of notifying the old one, which rebinds every
				// visible row.
				adapter=new InterviewListAdapter();
				listView.setAdapter(adapter);
				if((isLogin && verifyState==2) || !dataSaved){
					if(interviewList.size()<20){
						listView.disableLoadMore();
					}else{
						listView.enableLoadMore();
					}
				}else{
					listView.disableLoadMore();
				}
				updateTitle();  
			}else{
				if(isLogin && verifyState==2){
					noDataView.setVisibility(View.VISIBLE);
					listContainer.setVisibility(View.GONE);
				}else{
					noDataView.setVisibility(View.GONE);
					listContainer.setVisibility(View.VISIBLE);
					HttpHelper.showNoData(activity);
				}
			}
		}else{
			noDataView.setVisibility(View.GONE);
			listContainer.setVisibility(View.VISIBLE);
			HttpHelper.showLoadError(activity,new  ReloadClickListener(this));
		}
	}
	private void updateLoginButton() {
		if(!isLogin){
			loginButton.setVisibility(View.VISIBLE);
		}else{
			loginButton.setVisibility(View.GONE);
		}
	}

	/**
	 * bindViews has to come first because every later step uses the view fields it fills.
	 */
	private void initView() {
		bindViews();
		updateTitle();
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setXListViewListener(this);
		adapter=new InterviewListAdapter();
		listView.setAdapter(adapter);
		bindListeners();
	}

	private void bindViews(){
		listView=(MListView) findViewById(R.id.list);
		listContainer=findViewById(R.id.ll_lv);
		noDataView=findViewById(R.id.ll_noData);
		loginButton=(Button) findViewById(R.id.btn_login);
		startInterviewButton=(Button) findViewById(R.id.btn_start_interview);
	}
	
	/**
	 * When the user is logged in with a verifyState other than 0, 2 or 3, neither branch runs, so
	 * the title buttons keep their previous visibility.
	 */
	private void updateTitle() {
		setTitleText(R.string.interview);
		if((!isLogin || verifyState==0 || verifyState==3)){
			setBackVisibility(View.VISIBLE);
			setRightButtonVisibility(View.GONE);
		}else if(isLogin && verifyState==2){
			setLeftTextVisibility(View.GONE);
			setRightButtonVisibility(View.VISIBLE);
			setRightSecondButtonVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * rightButton and moreButton are not declared here; they are inherited from BaseActivity. Each
	 * listener receives this activity.
	 */
	private void bindListeners() {
		startInterviewButton.setOnClickListener(new StartInterviewClickListener(this));
		loginButton.setOnClickListener(new  LoginClickListener(this));
		rightButton.setOnClickListener(new  RefreshClickListener(this));
		moreButton.setOnClickListener(new MoreClickListener(this));
		listView.setOnItemClickListener(new InterviewItemClickListener(this));
		listView.setOnItemLongClickListener(new InterviewItemLongClickListener(this));
	}

	//	微访谈列表缓存
	private final String cacheKey="RECOMMEND_INTERVIEW_DATA";
	/**
	 * The cache is keyed by user id, with "0" for anonymous users. A non-empty cache is shown at
	 * once and then refreshed from the server; an empty one triggers a server request with the
	 * full loading view.
	 */
	private void loadLocalData() {
		// This guard keeps user.getId() below from running on a null user. After updateLoginState
		// it cannot pass, because a null user clears isLogin.
		if(isLogin && user==null){
			ToastUtils.showToast(getResources().getString(R.string.user_error));
			return;
		}
		// parseInterviewList only appends to the list, so it is cleared first.
		interviewList.clear();
		parseInterviewList(CacheUtil.readCacheWithMode(activity, cacheKey, isLogin?user.getId():"0", 0));
		if(interviewList.size()>0){
			dataSaved=false;
			loadData(true,true);
			Log.i(TAG, "update list from local ！");
			// Passing true refreshes without covering the cached list with the loading view.
			requestInterviewList(true);
		}else {            
			requestInterviewList(false);
		}
	}
	
	private void writeCache(String cache) {
		// Equivalent to "not logged in, or logged in with a user". Anonymous data is stored under
		// the key "0".
		if(isLogin && user!=null || !isLogin){
			CacheUtil.saveCache(activity, cache, cacheKey, isLogin?user.getId():"0");
		}
	}
	
	final void reloadFromCache(){
		// Runs only when user is non-null, so an anonymous session without a user object reloads
		// nothing. It reads through readCache instead of readCacheWithMode.
		if(user!=null){
			interviewList.clear();
			parseInterviewList(CacheUtil.readCache(activity, cacheKey, isLogin?user.getId():"0"));
		}
	}
	private void parseInterviewList(String jsonString){  
		// An empty or null string adds nothing. A JSONException stops the loop silently, and the
		// entries parsed before it stay in the list.
		if(!TextUtils.isEmpty(jsonString)){
			try {
				JSONArray json=new JSONArray(jsonString);
				for(int i=0;i<json.length();i++){

					JSONObject jsonTemp=json.getJSONObject(i);

					InterviewInfo info=InterviewInfoParser.parse(jsonTemp);
					interviewList.add(info);
				}
			} catch (JSONException e) {}
		}
	}

	/**
	 * Writes each entry as a JSON object with the doctor fields nested under DoctorInfo. An
	 * exception stops the loop, and the objects built before it are still written.
	 */
	private void  saveInterviewList(){
		JSONArray jsonArray=new JSONArray();
		try {
			for(InterviewInfo interTemp:interviewList){
				JSONObject jsonTemp=new JSONObject();
				jsonTemp.put("Id", interTemp.getId());
				// IsRead is stored as the negation of isPao.
				jsonTemp.put("IsRead",!interTemp.isPao());
				jsonTemp.put("MicroInterviewStatus",interTemp.getState());
				jsonTemp.put("ShowTime", interTemp.getTime());
				jsonTemp.put("StartTime", interTemp.getStartTime());
				jsonTemp.put("EndTime", interTemp.getEndTime());
				jsonTemp.put("IsPublisher", interTemp.isMyInterview());
				jsonTemp.put("MicroInterviewTitle", interTemp.getTitle());
				JSONObject jsonTemp2=new JSONObject();
				jsonTemp2.put("UserId",interTemp.getLaunchDoctorId());
				jsonTemp2.put("DoctorMinImage", interTemp.getPhotoPath());
				jsonTemp2.put("DoctorName", interTemp.getLaunchDoctorName());
				jsonTemp.put("DoctorInfo", jsonTemp2);
				jsonArray.put(jsonTemp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty list skips the write, so the previous cache remains in place.
		if(jsonArray.length()>0){
			writeCache(jsonArray.toString());
		}
	}
	
	class InterviewListAdapter extends BaseAdapter{

		private InterviewListAdapter() {}

		@Override
		public int getCount() {
			// Reads interviewList live, so the count follows any later change to the list.
			return interviewList.size() ;
		}
		@Override
		public Object getItem(int position) {
			return interviewList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			InterviewListViewHolder holder;
			// Inflates a row and caches its child views in a holder only when no recycled view is
			// supplied.
			if(convertView==null){
				holder=new InterviewListViewHolder();
				convertView=LayoutInflater.from(activity).inflate(R.layout.genb_interviews_list_item, null);
				holder.doctorView=(TextView) convertView.findViewById(R.id.txt_doctor);
				holder.timeView=(TextView) convertView.findViewById(R.id.txt_time);
				holder.titleView=(TextView) convertView.findViewById(R.id.txt_title);
				holder.paoView=convertView.findViewById(R.id.pao_interviews);
				holder.stateView=(TextView) convertView.findViewById(R.id.txt_state);
				holder.imageView=(ImageView) convertView.findViewById(R.id.img_interviews);
				convertView.setTag(holder);
			}else{
				holder=(InterviewListViewHolder) convertView.getTag();
			}
			InterviewInfo info=interviewList.get(position);
			// The image loads again only when the view's tag is missing or differs from the photo
			// path. This code never sets that tag.
			if(holder.imageView.getTag()==null || !holder.imageView.getTag().toString().equals(info.getPhotoPath())){
				ImageLoader.getInstance().displayImage(info.getPhotoPath(), holder.imageView,ImageDisplayer.optionsFor(R.drawable.default_photo_doc),ImageDisplayer.loadingListener);
			}
			holder.titleView.setText(info.getTitle());
			holder.doctorView.setText("发起医生："+info.getLaunchDoctorName());
			holder.timeView.setText(info.getTime());
			 if(info.isPao()){
				holder.paoView.setVisibility(View.VISIBLE);
			}else{
				holder.paoView.setVisibility(View.GONE);
			}

			// State 5 shows "starting soon", 1 shows "in progress" and 2 shows "ended"; any other
			// value clears the text.
			if(info.getState()==5){
				holder.stateView.setText("即将开始");
			}else if(info.getState()==1){
				holder.stateView.setText("进行中");
			}else if(info.getState()==2){
				holder.stateView.setText("已结束");
			}else {
				holder.stateView.setText("");
			}
			return convertView;
		}

	}

	private class InterviewListViewHolder{
		TextView  titleView;
		TextView doctorView;
		TextView timeView;
		TextView stateView;
		ImageView imageView;
		View paoView;
	}

	@Override
	public void onRefresh() {
		requestInterviewList(true);
	}
	@Override
	public void onLoadMore() {
		listView.stopRefresh();
		try {
			JSONObject json=new JSONObject();
			json.put("StartIndex", interviewList.size()+1);
			json.put("EndIndex", interviewList.size()+20);
			HttpHelper.post(activity, json, "MicroInterview/GetMicroInterviewList", new LoadMoreSuccessCallback(this), new LoadMoreErrorCallback(this));
		} catch (JSONException e) {
		}
	}
	
	void requestInterviewList(boolean isRefresh){
		// Only a non-refresh request shows the full loading view. The request body is an empty
		// JSON object, sent with mode 1.
		if(!isRefresh){
			HttpHelper.showLoading(activity);
		}
		try { 
			JSONStringer jsonStr=new JSONStringer().object().endObject();
			HttpHelper.postWithMode(activity, new JSONObject(jsonStr.toString()), "MicroInterview/GetMicroInterviewList", 1, new InterviewListSuccessCallback(this,isRefresh),new   InterviewListErrorCallback(this,isRefresh));
		} catch (JSONException e) {}
	}
	void deleteInterview(final InterviewInfo info){
		// Both indices are the current list size; with 20 entries, StartIndex and EndIndex are
		// both 20. A JSON error is ignored after the progress dialog has been shown.
		HttpHelper.showProgressDialog(this);
		try {
			JSONStringer jsonStr=new JSONStringer().object().key("MicroInterviewId").value(info.getId())
					.key("StartIndex").value(interviewList.size())
					.key("EndIndex").value(interviewList.size())
					.endObject();
			HttpHelper.post(activity, new JSONObject(jsonStr.toString()), "MicroInterview/DeleteMicroInterview", new DeleteSuccessCallback(this,info), new DeleteErrorCallback(this));
		} catch (JSONException e) {}
	}

}
