/*
 * Shows the question-and-reply conversation between one patient and the signed-in doctor as a chat
 * list, and loads older pages on pull-to-refresh. initControll reads the patient and doctor IDs
 * from the Intent. A worker thread then fetches page 1 through getQuizList and posts runnable to
 * the main thread, which builds a QuestionAdapter over that list and registers this activity as
 * the list listener. Each onRefresh fetches pageIndex on another worker, and mRunnable prepends
 * the rows to the same list the adapter holds. getQuizList sends an encrypted JSON request and
 * turns each ReturnData entry into a NewQuestionOrReply.
 */
package com.hk515.docclient.patientservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.common.Encryption;
import com.hk515.common.MyListViewOfChat;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.DoccenterAct;
import com.hk515.entity.NewQuestionOrReply;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class QuestionDocDetailActivity extends BaseActivity implements MyListViewOfChat.IXListViewListener{
	private List<NewQuestionOrReply> list;
	private List<NewQuestionOrReply> tempList;
	private MyListViewOfChat lv;
	private Handler handler;
	private Handler mHandler;
	private QuestionAdapter adapter;
	/**
	 * Next page to fetch on refresh. Page 1 is taken by the first load, so refreshes start at 2.
	 */
	private int pageIndex = 2;
	private int PatientUserID = 0;
	private int DoctorUserID = 0;
	private int Sex = 0;
	/**
	 * Sent as credentials when isLogin is false; replaced by the stored login name and password
	 * otherwise.
	 */
	private String Username = "0";
	private String Password = "0";
	private String PatientUserName;
	
	private Runnable runnable = new Runnable(){
        public void run() {
			// Runs on the main thread after page 1 arrives. pageIndex is reset here so that
			// refreshes continue from page 2 after a fresh load.
			pdDialog.dismiss();
			pageIndex = 2;
			if(list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("没有数据！");
			}else{
				// A page of fewer than 20 rows is taken as the last one, so the footer stays
				// hidden; e.g. 12 rows hide it and 20 rows show it.
				if(list.size()<20){
					lv.mFooterView.hide();
				}else{
					lv.mFooterView.show();
				}
				adapter = new QuestionAdapter(QuestionDocDetailActivity.this, list);
				lv.setAdapter(adapter);
				// The refresh listener is set only here, after initControll has created mHandler,
				// so onRefresh always has a handler to post to.
				lv.setXListViewListener(QuestionDocDetailActivity.this);
				// Scrolls to the last row, since the newest message is at the end of the list.
				lv.setSelection(adapter.getCount());
			}
        }
    };
    
    /**
     * Main-thread half of onRefresh. Older items go in at index 0 so the list stays ordered oldest
     * to newest. pageIndex advances by one on every refresh that returns rows, e.g. from 2 to 3, so
     * a failed or empty refresh asks for the same page again.
     */
    private Runnable mRunnable = new Runnable() {
    	
    	public void run() {
    		if(tempList.size() != 0){
    			pageIndex ++;
    			list.addAll(0, tempList);
    			adapter.notifyDataSetChanged();
    		}
    		onLoad();
    		if(tempList.size() == 0){
    			lv.mFooterView.hide();
    		}else{
    			if(tempList.size()<20){
    				lv.mFooterView.hide();
    			}else{
    				lv.mFooterView.show();
    			}
    		}
    	}
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_doc_detail);
		initControll();
	}

	/**
	 * Called by the list on pull-down. The network call runs on a worker, and its result reaches
	 * the main thread as tempList through mHandler and mRunnable.
	 */
	public void onRefresh(){
		new Thread(){
			public void run() {
				super.run();
				tempList = getQuizList(pageIndex);
				mHandler.post(mRunnable);
			};
		}.start();
	}
	
	public void onLoadMore() {}
	private void initControll() {
		Intent intent = getIntent();
		Sex = intent.getIntExtra("Sex", -1);
		PatientUserID = intent.getIntExtra("UserID", -1);
		DoctorUserID = intent.getIntExtra("DoctorUserID", -1);
		PatientUserName = intent.getStringExtra("PatientUserName");
		setnotsee(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		setText(R.id.topMenuTitle, PatientUserName);
		lv = (MyListViewOfChat)findViewById(R.id.lv);
		lv.setPullLoadEnable(true);
		if(isLogin){
			Username = info.getLoginName();
			Password = info.getPassword();
		}
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		new Thread(){
			public void run() {
				super.run();
				list = getQuizList(1);
				handler.post(runnable);
			};
		}.start();
		mHandler = new Handler();
	}

	/**
	 * Ends both the refresh and the load-more indicators, whichever one the list is showing.
	 */
	private void onLoad() {
        lv.stopRefresh();
        lv.stopLoadMore();
    }
	
	//获取提问列表
    private List<NewQuestionOrReply> getQuizList(int pageIndex){
		// The returned list is empty, not null, when the response is missing, IsSuccess is false,
		// or parsing fails before any row. A missing field in a later row stops parsing but keeps
		// the rows already read.
		List<NewQuestionOrReply> list = new ArrayList<NewQuestionOrReply>();
		boolean IsSuccess = false;
		IJsonLoading jsonHelper = new JsonLoading();
		try {
			// 加密
			JSONStringer stringer = new JSONStringer().object()
				.key("Username").value(Username)
				.key("Password").value(Password)
				.key("FamilyUserId").value(PatientUserID)
				.key("DoctorUserId").value(DoctorUserID)
				.key("PageIndex").value(pageIndex)
				.key("PlatformType").value(1L).endObject();
			// The request body carries the payload only as the CBCString entry that
			// Encryption.getEncryption returns, plus Encryption.getMD5 of the same plain JSON
			// text.
			Map<String, String> mCBCString = Encryption.getEncryption(stringer.toString());
			String MD5String = Encryption.getMD5(stringer.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONObject res = jsonHelper.postLoading("DoctorQuestionService/GetQuestionDetail", 
					new JSONStringer().object().key("ParaHashCBC").value(CBCString)
					.key("ParaHashMd5").value(MD5String).endObject().toString());
			if (res != null && !"".equals(res))
				IsSuccess = res.getBoolean("IsSuccess");
			if (IsSuccess) {
				JSONArray array = res.getJSONArray("ReturnData");
				int arrayLength = array.length();
				if (arrayLength > 0) {
					for (int i = 0; i < array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						NewQuestionOrReply item = new NewQuestionOrReply();
						item.setContent(obj.getString("Content"));
						item.setCreateDate(obj.getString("CreateTime"));
						item.setFace(obj.getString("Face"));
						item.setID(obj.getInt("QuestionId"));
						item.setMaxPath(obj.getString("MaxPic"));
						item.setMinPath(obj.getString("MinPic"));
						item.setQtype(obj.getInt("Qtype"));
						item.setUserID(obj.getInt("UserID"));
						item.setUserTypeID(obj.getInt("UserTypeID"));
						item.setSex(obj.getInt("Sex"));
						item.setIsQuestion(obj.getBoolean("IsQuestion"));
						list.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	private class QuestionAdapter extends BaseAdapter {
		private List<NewQuestionOrReply> list;
		private Context context;
		/**
		 * Keeps the caller's list reference, so rows the activity prepends with list.addAll appear
		 * after notifyDataSetChanged.
		 */
		public QuestionAdapter(Context context, List<NewQuestionOrReply> list){
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int postion) {
			return list.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int postion, View convertView, ViewGroup parent) {
			final NewQuestionOrReply item = list.get(postion);
			ViewHolder holder = null;
			LayoutInflater inflater = LayoutInflater.from(context);
			// convertView is never reused. Each row is inflated fresh, using the left layout for
			// user type 3 and the right one for all other types.
			if(item.getUserTypeID() == 3)
				convertView = inflater.inflate(R.layout.question_sent_left, null);
			else
				convertView = inflater.inflate(R.layout.question_sent_right, null);
			holder = new ViewHolder();
			holder.txt_content = (TextView)convertView.findViewById(R.id.txt_content);
			holder.txt_time = (TextView)convertView.findViewById(R.id.txt_time);
			holder.img_doc = (ImageView)convertView.findViewById(R.id.img_doc);
			holder.img_content = (ImageView)convertView.findViewById(R.id.img_content);
			// Each row's bubble is registered for the activity's context menu.
			registerForContextMenu(convertView.findViewById(R.id.rl_question));
			convertView.setTag(holder);
			holder.img_content.setFocusable(false);
			holder.img_doc.setFocusable(false);
			holder.txt_time.setText(item.getCreateDate());
			if(item.getUserTypeID() == 3){
				//设置患者头像
				if(Sex == 1){
					holder.img_doc.setBackgroundResource(R.drawable.female);
				}else{
					holder.img_doc.setBackgroundResource(R.drawable.male);
				}
			}else{
				//设置医生头像
				String ImagPath1 = item.getFace();
				// Doctor rows load the Face path through GetPucUrl and ImageLoader, and the tag
				// records the URL the view was asked to show.
				if(ImagPath1 != null && !ImagPath1.equals("")){
					String imgPath = GetPucUrl(ImagPath1);
					holder.img_doc.setVisibility(View.VISIBLE);
					holder.img_doc.setTag(imgPath);
					ImageLoader.getInstance().displayImage(imgPath, holder.img_doc, getOptionsDoctorHeader());
				}else{
					holder.img_doc.setImageResource(R.drawable.defaultt);
				}
			}
			// Qtype 0 is a text message and 1 is an image showing MinPic. Other values leave both
			// views as inflated.
			if(item.getQtype() == 0){
				holder.txt_content.setText(item.getContent());
			}else if(item.getQtype() == 1){
				String PicPath = item.getMinPath();
				if(PicPath != null && !PicPath.equals("")){
					holder.img_content.setVisibility(View.VISIBLE);
					String imgPath = GetPucUrl(PicPath);
					holder.img_content.setTag(imgPath);
					ImageLoader.getInstance().displayImage(imgPath, holder.img_content, getOptionsDoccentertw());
				}else{
					holder.img_content.setImageResource(R.drawable.addpic);
				}
			}
			// Tapping a doctor's avatar opens that doctor's page by UserID; tapping a patient
			// avatar does nothing.
			holder.img_doc.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					if(item.getUserTypeID() != 3){
						Intent intent = new Intent(context, DoccenterAct.class);
			    		intent.putExtra("UserID", item.getUserID());
			    		startActivity(intent);
					}
				}
			});
			holder.img_content.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					// Opens the full-size MaxPic in PatientServiceMaxImageActivity. An empty path
					// leaves the tap without effect.
					checkImagePatch(item.getMaxPath());
				}
				
				private void checkImagePatch(String maxPath) {
					if(maxPath == null || "".equals(maxPath)) return;
					String path = GetPucUrl(maxPath);
					Intent intent = new Intent(context, PatientServiceMaxImageActivity.class);
					intent.putExtra("ImgPath", path);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
	private class ViewHolder{
		ImageView img_doc;
		TextView txt_content;
		TextView txt_time;
		ImageView img_content;
		
	}
	
	
}
