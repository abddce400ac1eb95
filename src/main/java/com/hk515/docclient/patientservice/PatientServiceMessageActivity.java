package com.hk515.docclient.patientservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.common.Encryption;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.UserAct;
import com.hk515.docclient.user.UserLoginActivity;
import com.hk515.entity.QuestionOrReply;
import com.hk515.entity.UserLogin;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class PatientServiceMessageActivity extends BaseActivity implements MyListView.IXListViewListener{
	private MyListView lv;
	private QuizAdapter adapter;
	//时间格式
	private SimpleDateFormat format;
	private List<QuestionOrReply> list;
	private List<QuestionOrReply> tempList;
	/**
	 * Next page number for load-more. Full reloads fetch page 1 and reset this to 2, so the first
	 * load-more asks for page 2.
	 */
	private int pageIndex=2;
	private View ll_noDate,rl_search,ll_noLogin;
	private EditText et_search;
	private Button btn_search,btn_login;
	private Handler handler;
	private SharedPreferences mPerferences;
	private String searchName="";
	private String Username="0";
	private String Password="0";
	/**
	 * Login state captured once in initControll. onRestart uses it to choose between a flag-gated
	 * reload and a reload on every restart.
	 */
	private boolean mIsLogin=false;
	private String UserID;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patientservice);
		
		initControll();
		
		myReceiver = new UpdateReceiver();
		IntentFilter intentfinter = new IntentFilter();
		intentfinter.addAction("hk_doctor_patientService_update");
		registerReceiver(myReceiver, intentfinter);
		
		initClickListener();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		
		manage=new PropertiesManage();
		isLogin=manage.IsLogin();
		if (isLogin) {
			UserLogin de=manage.GetUser();
			UserID=de.getId();
			Username=de.getLoginName();
			Password=de.getPassword();
			isExperienceState=de.getIsExperienceState();
			
			ll_noLogin.setVisibility(View.GONE);
			
			// If the user was logged in at creation, reload only when "patientService_isClear" was
			// set. The flag is reset first so that one request causes one reload.
			if(mIsLogin){
				boolean isClear=mPerferences.getBoolean("patientService_isClear", false);
				if(isClear){
					mPerferences.edit().putBoolean("patientService_isClear", false).commit();
					pageIndex=2;
					if (list==null||"".equals(list)) {
						return;
					}
					// Rows are cleared before the refetch. notifyDataSetChanged runs only if rows
					// existed, because no adapter is built until a load returns at least one row.
					int mFlags=list.size();
					list.clear();
					if(mFlags>0)
						adapter.notifyDataSetChanged();
				
					showLoading("提示", "正在加载中！");
					rl_search.setVisibility(View.GONE);
					// The network call runs off the main thread. The result is handed back through
					// handler, and runnable rebuilds the adapter there.
					new Thread(){
						public void run() {
							super.run();
							list=getQuizList(searchName, 1);
							handler.post(runnable);
						};
					}.start();
					
				}
			}else{
				// The user logged in after creation. mIsLogin is only assigned in initControll, so
				// this branch reloads on every restart.
				pageIndex=2;
				if (list==null||"".equals(list)) {
					return;
				}
				int mFlags=list.size();
				list.clear();
				if(mFlags>0)
					adapter.notifyDataSetChanged();
			
				showLoading("提示", "正在加载中！");
				rl_search.setVisibility(View.GONE);
				new Thread(){
					public void run() {
						super.run();
						list=getQuizList(searchName, 1);
						handler.post(runnable);
					};
				}.start();
			}
		}else {
			ll_noLogin.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
		protected void onDestroy() {
			super.onDestroy();
			
			// Pairs with registerReceiver in onCreate.
			unregisterReceiver(myReceiver);
		}
	
	private void initControll() {
		mPerferences=getSharedPreferences("doctor_patientService", Activity.MODE_PRIVATE);
		setText(R.id.topMenuTitle, "患者服务");
		setGone(R.id.btn_back);
		setGone(R.id.btnTopMore);
		
		list=new ArrayList<QuestionOrReply>();
		et_search=(EditText) findViewById(R.id.et_search);
		btn_search=(Button) findViewById(R.id.btn_search);
		rl_search=findViewById(R.id.rl_search);
		ll_noDate=findViewById(R.id.ll_noDate);
		ll_noLogin=findViewById(R.id.ll_noLogin);
		btn_login=(Button) findViewById(R.id.btn_login);
		lv=(MyListView) findViewById(R.id.lv);
		lv.setPullLoadEnable(true);
		// Created in initControll on the main thread, so runnables posted to it can touch views.
		handler=new Handler();
		
		manage=new PropertiesManage();
		isLogin=manage.IsLogin();
		mIsLogin=isLogin;
		if (isLogin) {
			UserLogin de=manage.GetUser();
			UserID=de.getId();
			Username=de.getLoginName();
			Password=de.getPassword();
			isExperienceState=de.getIsExperienceState();
			
			ll_noLogin.setVisibility(View.GONE);
			showLoading("提示", "正在加载中！");
			new Thread(){
				public void run() {
					super.run();
					list=getQuizList(searchName, 1);
					handler.post(runnable);
				};
			}.start();
		}else {
			ll_noLogin.setVisibility(View.VISIBLE);
		}
		
		//底部Menu点击事件
		initBottomClickListener();
		setBackgroundDrawable(R.id.menu03, R.drawable.menu03_hover);
		
		mHandler = new Handler();
	}
	
	private void initClickListener() {
		btn_login.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PatientServiceMessageActivity.this, UserLoginActivity.class);
				startActivity(intent);
				
			}
		});
		
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断该登录的医生是否为审核中的医生
				if(isExperienceState.equals("2")){
					// Stores the trimmed query. Refresh and load-more reuse searchName, so they
					// stay within this search.
					bind();
					btn_search.setVisibility(View.GONE);
					
					if (list==null||list.size()<0) {
						return;
					}
					int mFlags=list.size();
					list.clear();
					if(mFlags>0)
						adapter.notifyDataSetChanged();
					
					showLoading("提示","正在加载中！");
					new Thread(){
						public void run() {
							super.run();
							list=getQuizList(searchName, 1);
							handler.post(sRunnable);
						};
					}.start();
				}else{
					MessShow("请稍候，您的执业资质正在审核中！");
				}
			}
		});
		
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				btn_search.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//判断该登录的医生是否为审核中的医生
				if(isExperienceState.equals("2")){
					QuestionOrReply item = (QuestionOrReply) lv.getItemAtPosition(position);
					Intent intent=new Intent(PatientServiceMessageActivity.this, PatientServiceQuestionDetailActivity.class);
					intent.putExtra("PatientUserID", item.getUserID());
					intent.putExtra("PatientUserName", item.getUserName());
                    // This is the list view position. UpdateReceiver gets it back and uses
                    // position-1 as the index into list.
                    intent.putExtra("patientService_position", position);
					intent.putExtra("PatientService_notCount", item.getPatientServiceNotCount());
					startActivity(intent);
				} else{
					MessShow("请稍候，您的执业资质正在审核中！");
				}
			}
		});
	}
	
	private void bind() {
		searchName=et_search.getText().toString().trim();
	}
	
	//获取问题回复数据
	private List<QuestionOrReply> getQuizList(String searchName,int pageIndex){
		List<QuestionOrReply> list=new ArrayList<QuestionOrReply>();
		QuestionOrReply item=null;
		IJsonLoading jsonHelper=new JsonLoading();
        boolean IsSuccess=false;
        
        try {
			JSONStringer stringer=new JSONStringer().
													object().
														key("Username").value(Username).
														key("Password").value(Password).
														key("SearchName").value(searchName).
														key("PageIndex").value(pageIndex).
														key("UserID").value(UserID).
														key("PlatformType").value(1L).
													endObject();
			
			//获取加密字符串
			Map<String, String> mCBCString=Encryption.getEncryption(stringer.toString());
			//获取MD5字符串
			String MD5String=Encryption.getMD5(stringer.toString());
			
			String CBCString=mCBCString.get("CBCString");
			
			JSONStringer data=new JSONStringer().
			 								object().
								 				key("ParaHashCBC").value(CBCString).
								 				key("ParaHashMd5").value(MD5String).
								 			 endObject();
			String url="DoctorQuestionService/DoctorGetQuestionsOrReplyTitle";
			JSONObject res=jsonHelper.postLoading(url, data.toString());
			if(res!=null&&!"".equals(res)){
				IsSuccess=res.getBoolean("IsSuccess");
			}
			// With no response or IsSuccess false, the result is an empty list.
			if(IsSuccess){
				JSONArray array=res.getJSONArray("ReturnData");
				int arrayLength=array.length();
				if(arrayLength>0){
					for(int i=0;i<array.length();i++){
						JSONObject obj=array.getJSONObject(i);
						item=new QuestionOrReply();
						item.setContent(obj.getString("Content"));
						item.setCreateTime(obj.getString("CreateTime"));
						item.setFace(obj.getString("Face"));
						item.setMinPic(obj.getString("MinPic"));
                        item.setPatientServiceNotCount(obj.getInt("PatientServiceNotCount"));
						item.setQtype(obj.getInt("Qtype"));
						item.setSex(obj.getInt("Sex"));
						item.setUserID(obj.getInt("UserID"));
						item.setUserName(obj.getString("UserName"));
						list.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        
        return list;
	}
	
	//下拉刷新
	@Override
	public void onRefresh() {
		new Thread(){
			public void run() {
				super.run();
				list=getQuizList(searchName, 1);
				mHandler.post(rRunnable);
			};
		}.start();
	}
	
	//上拉加载
	@Override
	public void onLoadMore() {
		new Thread(){
			public void run() {
				super.run();
				// Held in tempList until mRunnable appends it on the main thread.
				tempList=getQuizList(searchName, pageIndex);
				mHandler.post(mRunnable);
		};
		}.start();
	}
	
	private void onLoad(){
		 format=new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		 String date=format.format(new Date());
        
		 lv.stopRefresh();
	     lv.stopLoadMore();
	     lv.setRefreshTime(date);
    }
	
	//加载完成后
	private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			pdDialog.dismiss();
			pageIndex=2;
			initBottomPao();
			// An empty result shows the no-data view and hides the load-more footer.
			if(list.size()==0){
				ll_noDate.setVisibility(View.VISIBLE);
				lv.mFooterView.hide();
				MessShow("没有数据！");
			}else{
				rl_search.setVisibility(View.VISIBLE);
				ll_noDate.setVisibility(View.GONE);
				// A page holds 20 rows. A full page of 20 keeps the footer, while 13 rows means
				// the last page and hides it.
				if(list.size()<20)
					lv.mFooterView.hide();
				else
					lv.mFooterView.show();
				//初始化数据适配器
				adapter=new QuizAdapter(PatientServiceMessageActivity.this, list);
				lv.setAdapter(adapter);
				
				lv.setXListViewListener(PatientServiceMessageActivity.this);
			}
		}
	};
	
	//点击搜索加载完后
	private Runnable sRunnable=new Runnable() {
		
		@Override
		public void run() {
			pdDialog.dismiss();
			// Same as runnable, except that ll_noDate and the bottom badge are left untouched.
			pageIndex=2;
			
			if(list.size()==0){
				lv.mFooterView.hide();
				MessShow("没有数据！");
			}else{
				rl_search.setVisibility(View.VISIBLE);
				if(list.size()<20)
					lv.mFooterView.hide();
				else
					lv.mFooterView.show();
			
				//初始化数据适配器
				adapter=new QuizAdapter(PatientServiceMessageActivity.this, list);
				lv.setAdapter(adapter);
				
				lv.setXListViewListener(PatientServiceMessageActivity.this);
			}
		}
	};

	private Handler mHandler;
	//下拉刷新
	private Runnable rRunnable=new Runnable() {
		
		@Override
		public void run() {
			// A pull-refresh reloads page 1, so the next load-more asks for page 2 again.
			pageIndex=2;
			adapter=new QuizAdapter(PatientServiceMessageActivity.this, list);
			lv.setAdapter(adapter);
			onLoad();
			if(list.size()==0){
				lv.mFooterView.hide();
			}else if(list.size()<20)
				lv.mFooterView.hide();
			else
				lv.mFooterView.show();
			
		}
	};
	
	//上拉加载
	private Runnable mRunnable=new Runnable() {
		public void run() {
			// Advances even when the page came back empty. After the first load it is 2; a
			// load-more fetches page 2 and then it becomes 3.
			pageIndex++;
			
			// Appends to the list the current adapter holds, so the existing rows keep their
			// positions.
			list.addAll(tempList);
			adapter.notifyDataSetChanged();
			onLoad();
			if(tempList.size()==0){
				lv.mFooterView.hide();
			}else if(tempList.size()<20)
				lv.mFooterView.hide();
			else
				lv.mFooterView.show();
			
		}
	};
	
	/**
	 * Adapter over the rows returned by getQuizList. It holds the list it is given, not a copy.
	 */
	private class QuizAdapter extends BaseAdapter{

		private Activity mcontext;
		private List<QuestionOrReply> list;
		
		public QuizAdapter(Activity mcontext,List<QuestionOrReply> list){
			this.mcontext=mcontext;
			this.list=list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final QuestionOrReply item=list.get(position);
			// A fresh row is inflated on every call and convertView is ignored, so a new holder is
			// built each time.
			View view=LayoutInflater.from(mcontext).inflate(R.layout.patientservice_item, null);
			ViewHolder holder=new ViewHolder();
			holder.txt_content=(TextView) view.findViewById(R.id.txt_content);
			holder.pao_question=(TextView) view.findViewById(R.id.pao_question);
			holder.txt_time=(TextView) view.findViewById(R.id.txt_time);
			holder.txt_name=(TextView) view.findViewById(R.id.txt_name);
			holder.img_doc=(ImageView) view.findViewById(R.id.img_doc);
			holder.img_question=(ImageView) view.findViewById(R.id.img_question);
			view.setTag(holder);
			holder.txt_time.setText(item.getCreateTime());
			holder.txt_name.setText(item.getUserName());
			holder.img_doc.setFocusable(false);
			if(item.getSex()==1)
				holder.img_doc.setBackgroundResource(R.drawable.female);
			else
				holder.img_doc.setBackgroundResource(R.drawable.male);
			
			//判断该问题是否已经回复，然后进行相应的操作
			int notCount = item.getPatientServiceNotCount();
			if(notCount<=0)
				holder.pao_question.setVisibility(View.GONE);
			else
				holder.pao_question.setVisibility(View.VISIBLE);
			
            //判断类型，放置相应的内容
			if(item.getQtype()==0){
				holder.txt_content.setText(item.getContent());
			}else if(item.getQtype()==1){
				String PicPath=item.getMinPic();
				if(PicPath!=null&&!PicPath.equals("")){
					holder.img_question.setVisibility(View.VISIBLE);
					
					String imgPath=GetPucUrl(PicPath);
					
					holder.img_question.setTag(imgPath);
					ImageLoader.getInstance().displayImage(imgPath, holder.img_question,getOptionsDoccentertw());
				}
				else{
					holder.img_question.setImageResource(R.drawable.addpic);
				}
			}
			
			holder.img_doc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断该登录的医生是否为审核中的医生
					if (isExperienceState.equals("2")) {
						Intent intent=new Intent(mcontext, UserAct.class);
						intent.putExtra("UserID", item.getUserID());
						startActivity(intent);
					}else{
						MessShow("请稍候，您的执业资质正在审核中！");
					}
				}
			});
			return view;
		}
		/**
		 * Redraws one visible row in place, without rebinding the whole list. itemIndex is a list
		 * view position, one more than the index into list.
		 */
		public void updateView(int itemIndex){
			int visiblePosition=lv.getFirstVisiblePosition();
			// Rows above the first visible position have no child view to update.
			if (itemIndex-visiblePosition>=0) {
				View convertView=lv.getChildAt(itemIndex-visiblePosition);
				// the row is not on screen, it is rebuilt by getView when shown
				if (convertView==null) {
					return;
				}
				// Subtracts 1 to turn the list view position back into the index into list.
				final QuestionOrReply item=list.get(itemIndex-1);
				ViewHolder holder=(ViewHolder) convertView.getTag();
				holder.txt_content=(TextView) convertView.findViewById(R.id.txt_content);
				holder.pao_question=(TextView) convertView.findViewById(R.id.pao_question);
				holder.txt_time=(TextView) convertView.findViewById(R.id.txt_time);
				holder.txt_name=(TextView) convertView.findViewById(R.id.txt_name);
				holder.img_doc=(ImageView) convertView.findViewById(R.id.img_doc);
				holder.img_question=(ImageView) convertView.findViewById(R.id.img_question);
				holder.txt_time.setText(item.getCreateTime());
				holder.txt_name.setText(item.getUserName());
				holder.img_doc.setFocusable(false);
				if(item.getSex()==1)
					holder.img_doc.setBackgroundResource(R.drawable.female);
				else
					holder.img_doc.setBackgroundResource(R.drawable.male);
				
				//判断该问题是否已经回复，然后进行相应的操作
				int notCount = item.getPatientServiceNotCount();
				if(notCount<=0)
					holder.pao_question.setVisibility(View.GONE);
				else
					holder.pao_question.setVisibility(View.VISIBLE);
				
	            //判断类型，放置相应的内容
				if(item.getQtype()==0){
					holder.txt_content.setText(item.getContent());
				}else if(item.getQtype()==1){
					String PicPath=item.getMinPic();
					if(PicPath!=null&&!PicPath.equals("")){
						holder.img_question.setVisibility(View.VISIBLE);
						
						String imgPath=GetPucUrl(PicPath);
						
						holder.img_question.setTag(imgPath);
						ImageLoader.getInstance().displayImage(imgPath, holder.img_question,getOptionsDoccentertw());
					}
					else{
						holder.img_question.setImageResource(R.drawable.addpic);
					}
				}
				
				holder.img_doc.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//判断该登录的医生是否为审核中的医生
						if (isExperienceState.equals("2")) {
							Intent intent=new Intent(mcontext, UserAct.class);
							intent.putExtra("UserID", item.getUserID());
							startActivity(intent);
						}else{
							MessShow("请稍候，您的执业资质正在审核中！");
						}
					}
				});
			}
		}
	}
	
	private class ViewHolder{
		TextView txt_content;
		TextView pao_question;
		ImageView img_question;
		TextView txt_time;
		TextView txt_name;
		ImageView img_doc;
	}
	
	private UpdateReceiver myReceiver;
	
	class UpdateReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("hk_doctor_patientService_update")){
                // The default of 0 makes position-1 negative, so a broadcast without the extra is
                // ignored.
                int position = intent.getIntExtra("patientService_position", 0);
                if(position-1>=0&&list.size()>position-1){
                    QuestionOrReply item = list.get(position-1);
		            // A zero unread count hides pao_question when the row is redrawn.
		            item.setPatientServiceNotCount(0);
                	list.set(position-1, item);
                	adapter.updateView(position);
                }
			}
		}
		
	}
}
