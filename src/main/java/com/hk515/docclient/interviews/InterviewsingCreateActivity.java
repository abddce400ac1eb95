/*
 * Shows the unanswered questions of one micro interview in a pull-to-refresh list, and lets the
 * user delete a question through a long-press context menu. Every load runs on a new worker thread
 * that calls getInterviewsQuestion, which posts an encrypted, hashed JSON request and parses the
 * reply into InterviewsDetailListInfo items and returnCount. A Runnable posted to a main-thread
 * Handler then rebinds the adapter and shows or hides the list footer. Page 1 replaces list, while
 * onLoadMore appends the page in pageIndex. Deletion runs deleteMsg on a worker thread, which
 * sends handler_deleteMsg a message that swaps the server's fresh first page into list.
 */
package com.hk515.docclient.interviews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.common.Encryption;
import com.hk515.common.MyListView;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.DoccenterAct;
import com.hk515.docclient.doctorgroup.UserAct;
import com.hk515.docclient.patientservice.PatientServiceMaxImageActivity;
import com.hk515.entity.InterviewsDetailListInfo;
import com.hk515.entity.InterviewsReturnCount;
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

/**
 * 访谈未回答问题列表
 */
public class InterviewsingCreateActivity extends BaseActivity implements MyListView.IXListViewListener {
	private Button btnTopMore;
	private ImageView img;
	private MyListView lv;
	private List<InterviewsDetailListInfo> list;
	private List<InterviewsDetailListInfo> tempList;//上拉加载更多时用的第二个list
	private InterviewsDetailListInfo interviewsDetailList;//长按时选中的条目
	private List<InterviewsDetailListInfo> deletList = new ArrayList<InterviewsDetailListInfo>();//删除后剩余的多条问题
	/**
	 * Next page that load-more will request. Full reloads fetch page 1 and reset this to 2, and
	 * LRunnable adds one after each appended page.
	 */
	private int pageIndex = 2;
	private String smallPic;
	/**
	 * Read from the intent with default 5. The adapter's first row shows the tip image only when
	 * this is 1, and hides it for 0 or any other value.
	 */
	private int isNaming;
	/**
	 * Sent in every request and passed on to the intro, answer and answered screens. It is 0 when
	 * the intent has no such extra.
	 */
	private int MicroInterviewID;
	private InterviewsQuestionAdapter adapter;
	/**
	 * Counts from the latest successful response, read by the adapter's first row. It stays null
	 * until a response sets it, and the row then shows zero counts.
	 */
	private InterviewsReturnCount returnCount;
	/**
	 * Created on the main thread, so runnables posted from the worker threads update views there.
	 * onRestart replaces it before its own reload.
	 */
	private Handler handler;
	private Handler mHandler;//上下拉刷新时使用的handler
	private String MicroInterviewTitle;

	/**
	 * Sent with every request. They keep "0" unless the user is logged in, in which case
	 * initControll copies the stored login name and password.
	 */
	private String Username = "0";
	private String Password = "0";

	/**
	 * Created as a field while the activity is built on the main thread, so it may touch views. It
	 * receives the result that deleteMsg sends from its worker thread and first dismisses the
	 * delete progress dialog.
	 */
	private Handler handler_deleteMsg = new Handler() {
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				lv.mFooterView.hide();
				if(list == null || "".equals(list)){
					
				}else{
					// The size is taken before clear so that notifyDataSetChanged fires only when
					// rows were actually removed.
					int oldSize = list.size();
					if (list.size() > 0) {
						list.clear();
					}
					if (oldSize > 0) {
						adapter.notifyDataSetChanged();
					}
					if(deletList == null || "".equals(deletList)||deletList.size()<=0){
						
					}else{
						// deletList holds page 1 as returned after the delete, so the next
						// load-more must ask for page 2 again.
						pageIndex = 2;
						list.addAll(deletList);
					}
					// The footer is shown only when the list holds 20 or more rows. For example,
					// 15 rows after the delete hide it, while 20 rows show it.
					if (list.size() == 0) {
						MessShow("没有数据！");
						lv.mFooterView.hide();
					} else if (list.size() < 20) {
						lv.mFooterView.hide();
					} else {
						lv.mFooterView.show();
					}
					
					adapter = new InterviewsQuestionAdapter(
							InterviewsingCreateActivity.this, list);
					lv.setAdapter(adapter);
					lv.setXListViewListener(InterviewsingCreateActivity.this);
				}
			} else {
				MessShow(ReturnMessage);
			}
		};
	};

	/**
	 * Posted by onRestart after page 1 is reloaded. It matches runnable and builds a new adapter
	 * even when list is empty, because the adapter then still shows its header row with the
	 * counts.
	 */
	private Runnable r = new Runnable() {

		public void run() {
			pdDialog.dismiss();
			pageIndex = 2;
			if (list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("没有数据！");
				adapter = new InterviewsQuestionAdapter(
						InterviewsingCreateActivity.this, list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(InterviewsingCreateActivity.this);
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				adapter = new InterviewsQuestionAdapter(
						InterviewsingCreateActivity.this, list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(InterviewsingCreateActivity.this);
			}

		}
	};
	
	/**
	 * Posted after the first load started in initControll. It closes the loading dialog shown
	 * there and binds list to a new adapter.
	 */
	private Runnable runnable = new Runnable() {

		public void run() {
			pdDialog.dismiss();
			pageIndex = 2;
			if (list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("没有数据！");
				adapter = new InterviewsQuestionAdapter(
						InterviewsingCreateActivity.this, list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(InterviewsingCreateActivity.this);
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				adapter = new InterviewsQuestionAdapter(
						InterviewsingCreateActivity.this, list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(InterviewsingCreateActivity.this);
			}

		}
	};

	/**
	 * Posted after a pull-to-refresh. onLoad ends the refresh animation and stamps the refresh
	 * time, and the footer is then decided by the reloaded list's size.
	 */
	private Runnable mRunnable = new Runnable() {
		
		public void run() {
			pageIndex = 2;
			adapter = new InterviewsQuestionAdapter(
					InterviewsingCreateActivity.this, list);
			lv.setAdapter(adapter);
			onLoad();
			if(list.size()==0){
				lv.mFooterView.hide();
			}else if(list.size()<20){
				lv.mFooterView.hide();
			}else{
				lv.mFooterView.show();
			}
		}
	};

	/**
	 * Appends the fetched page in place. The adapter holds this same list object, so
	 * notifyDataSetChanged is enough. The footer follows the new page's size and not the total: 20
	 * new rows keep load-more, 7 new rows hide it.
	 */
	private Runnable LRunnable = new Runnable() {

		public void run() {
			pageIndex = pageIndex+1;
			list.addAll(tempList);
			adapter.notifyDataSetChanged();
			onLoad();
			if(tempList.size()==0){
				lv.mFooterView.hide();
			}else if(tempList.size()<20){
				lv.mFooterView.hide();
			}else{
				lv.mFooterView.show();
			}
		}
	};
	/**
	 * initControll must run first because it assigns lv, which registerForContextMenu and
	 * initClick both use.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interviewsing);
		initControll();
		registerForContextMenu(lv);

		initClick();
	}

	/**
	 * Reloads page 1 when the user comes back to this screen. The network message is shown when
	 * IsConnection() returns true, and otherwise the list is emptied and refilled on a worker
	 * thread.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if(IsConnection()){
			MessShow("无法连接网络,请检查您的手机网络设置!");
		}else{
			if (list != null && !"".equals(list) && list.size() >= 0) {
				int oldSize = list.size();
				list.clear();
				if (oldSize > 0) {
					adapter.notifyDataSetChanged();
				}
				// A new Handler is made here on the main thread so that r runs there once the
				// worker thread has the data.
				handler = new Handler();
				new Thread() {
					@Override
					public void run() {
						super.run();
						list = getInterviewsQuestion(MicroInterviewID, 1);
						handler.post(r);
					}
				}.start();
			} else {
				MessShow("没有数据！");
			}
		}
		
	}
	
	/**
	 * Only CONTEXT_MENU_DEL does work. It deletes the question recorded by the last long press,
	 * passing 0 as the reply id, and the network call runs off the main thread. The result comes
	 * back through handler_deleteMsg, which dismisses the dialog. Every other item, Cancel
	 * included, just closes the menu, and true is returned for all.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case CONTEXT_MENU_DEL:
			showLoading("提示", "正在删除请稍候！");
			new Thread() {
				@Override
				public void run() {
					super.run();
					deleteMsg(interviewsDetailList.getID(),0);
				}
			}.start();
			
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Ids of the two context menu entries. The order values 1 and 2 place Delete above Cancel.
	 */
	private static final int CONTEXT_MENU_DEL = 0;
    private static final int CONTEXT_MENU_CANCEL = 1;
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("提示");
		menu.add(0, CONTEXT_MENU_DEL, 1, "删除");
		menu.add(0, CONTEXT_MENU_CANCEL, 2, "取消");
	}

	/**
	 * Reads the interview's extras, sets the title and credentials, finds the views, and starts
	 * the first load of page 1 behind a loading dialog. mHandler is created here on the main
	 * thread because onRefresh and onLoadMore post to it from worker threads.
	 */
	private void initControll() {
		Intent intent = getIntent();
		smallPic = intent.getStringExtra("smallPic");
		isNaming = intent.getIntExtra("isNaming", 5);
		MicroInterviewID = intent.getIntExtra("MicroInterviewID", 0);
		MicroInterviewTitle = intent.getStringExtra("MicroInterviewTitle");
		list = new ArrayList<InterviewsDetailListInfo>();
		setText(R.id.topMenuTitle, MicroInterviewTitle);
		setText(R.id.btnTopMore, "详细介绍");
		setClickBackListener(R.id.btn_back);
		if(isLogin){
			Username =  info.getLoginName();
			Password =  info.getPassword();
		}
		btnTopMore = (Button) this.findViewById(R.id.btnTopMore);
		img = (ImageView) this.findViewById(R.id.img);
		lv = (MyListView) this.findViewById(R.id.lv);
		lv.setPullLoadEnable(true);
		// The img view is hidden on this screen.
		img.setVisibility(View.GONE);
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getInterviewsQuestion(MicroInterviewID, 1);
				handler.post(runnable);
			}
		}.start();		
		mHandler = new Handler();
	}

	/**
	 * The top button opens the interview introduction for the same MicroInterviewID.
	 */
	private void initClick() {
		btnTopMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InterviewsingCreateActivity.this,
						InterviewsIntroduceActivity.class);
				intent.putExtra("MicroInterviewID", MicroInterviewID);
				startActivity(intent);
			}
		});
		
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only records the pressed row. Returning false lets the long press go on to open
				// the context menu registered on lv. CONTEXT_MENU_DEL then deletes this item.
				// The empty-list placeholder row has no item, so no menu opens for it.
				interviewsDetailList = (InterviewsDetailListInfo)lv.getItemAtPosition(position);
				return interviewsDetailList == null;
			}
		});
		
		
	}

	/**
	 * Fetches one page of questions for the interview. The parameters are serialised to JSON, then
	 * sent as an encrypted string plus its MD5 under ParaHashCBC and ParaHashMd5. It returns a new
	 * list, which is empty when the response is null, IsSuccess is false, or parsing fails before
	 * any item is added. As a side effect it replaces returnCount, and it is called from worker
	 * threads.
	 */
	private List<InterviewsDetailListInfo> getInterviewsQuestion(int MicroInterviewID,
			int pageIndex) {
		List<InterviewsDetailListInfo> list = new ArrayList<InterviewsDetailListInfo>();
		boolean IsSuccess = false;
		IJsonLoading jsonHelper = new JsonLoading();
		try {
			JSONStringer v = new JSONStringer().object().
							key("Username").value(Username).
							key("Password").value(Password).
							key("QuestionType").value(1).
							key("MicroInterviewID").value(MicroInterviewID).
							key("PageIndex").value(pageIndex).
							key("PlatformType").value(1).
					endObject();
			// Only the "CBCString" entry of the map returned by Encryption is used.
			Map<String, String> mCBCString = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONObject res = jsonHelper.postLoading(
					"MicroInterviewServices/GetMicroIinterViewDetailAndQuestion",
					new JSONStringer().
					object().
						key("ParaHashCBC").value(CBCString).
						key("ParaHashMd5").value(MD5String).						
					endObject().toString());
			// A null response leaves IsSuccess false, so the method returns an empty list.
			if(res==null||"".equals(res)){
			}else{
				IsSuccess = res.getBoolean("IsSuccess");
			}
			if (IsSuccess) {
				JSONObject object = res.getJSONObject("ReturnData");
				if(object == null ||"".equals(object)){
					
				}else{
					// The counts are replaced before the array is read. If a JSONException happens
					// later, the new counts stay and the list keeps only the items parsed so far.
					returnCount = new InterviewsReturnCount();
					returnCount.setMyQuestionCount(object.getInt("MyTocalCount"));
					returnCount.setQuestionCount(object.getInt("TocalCount"));
					returnCount.setReplyQuestionCount(object.getInt("ReplyCount"));
					JSONArray array = object.getJSONArray("MicroIinterViewQuestion");
					if(array == null ||"".equals(array)){
						
					}else{
						int arrayLength = array.length();
						if(arrayLength>0){
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								InterviewsDetailListInfo item = new InterviewsDetailListInfo();
								item.setCreateTime(obj.getString("CreateTime"));
								item.setFace(obj.getString("Face"));
								item.setID(obj.getInt("ID"));
								item.setQuestionContent(obj.getString("QuestionContent"));
								item.setRealName(obj.getString("RealName"));
								item.setUserID(obj.getInt("UserID"));
								item.setQuestionMaxPic(obj.getString("QuestionMaxPic"));
								item.setQuestionMinPic(obj.getString("QuestionMinPic"));
								item.setQuestionUserTypeID(obj.getInt("QuestionUserTypeID"));
								item.setSex(obj.getInt("Sex"));
								list.add(item);
							}
						}
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * Runs on a worker thread and deletes one question, or one reply when ReplyID is not 0. On
	 * success it also rebuilds deletList from page 1 of the server's reply. Its last step always
	 * sends a message to handler_deleteMsg, so the progress dialog closes even after a
	 * JSONException. The default ReturnMessage is kept when the response is null or carries an
	 * empty message.
	 */
	private void deleteMsg(int QuestionID,int ReplyID) {
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		IJsonLoading jsonHelper = new JsonLoading();
		try {
			JSONStringer v = new JSONStringer().object().
							key("Username").value(Username).
							key("Password").value(Password).
							key("QuestionID").value(QuestionID).
							key("ReplyID").value(ReplyID).
							key("QuestionType").value(1).
							key("MicroInterviewID").value(MicroInterviewID).
							key("PageIndex").value(1).
							key("PlatformType").value(1).
					endObject();
			Map<String, String> mCBCString = Encryption.getEncryption(v.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONObject res = jsonHelper.postLoading("MicroInterviewServices/DeleteMicroIinterviewQuestionorReply",
						new JSONStringer().
						object().
							key("ParaHashCBC").value(CBCString).
							key("ParaHashMd5").value(MD5String).						
						endObject().toString());
			if(res==null||"".equals(res)){
			}else{
				IsSuccess = res.getBoolean("IsSuccess");
				String rm = res.getString("ReturnMessage");
				if(rm==null||"".equals(rm)){
					
				}else{
					ReturnMessage = rm;
				}
				if(IsSuccess){
					//把之前的数据先clear了，然后再跟lv的数据源list重新添加用于加载数据。
					if(deletList.size()>0){
						deletList.clear();
					}
					JSONObject object = res.getJSONObject("ReturnData");
					returnCount = new InterviewsReturnCount();
					returnCount.setMyQuestionCount(object.getInt("MyTocalCount"));
					returnCount.setQuestionCount(object.getInt("TocalCount"));
					returnCount.setReplyQuestionCount(object.getInt("ReplyCount"));
					JSONArray array = null;
					// The remaining questions are read only when the list held more than one row
					// before the delete. After deleting the only row, deletList stays empty and
					// the handler shows the no-data message.
					if(list.size()>1){
						array = object.getJSONArray("MicroIinterViewQuestion");
					}
					if(array == null ||"".equals(array)){
						
					}else{
						int arrayLength = array.length();
						if(arrayLength>0){
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								InterviewsDetailListInfo item = new InterviewsDetailListInfo();
								item.setCreateTime(obj.getString("CreateTime"));
								item.setFace(obj.getString("Face"));
								item.setID(obj.getInt("ID"));
								item.setQuestionContent(obj.getString("QuestionContent"));
								item.setRealName(obj.getString("RealName"));
								item.setUserID(obj.getInt("UserID"));
								item.setQuestionMaxPic(obj.getString("QuestionMaxPic"));
								item.setQuestionMinPic(obj.getString("QuestionMinPic"));
								item.setQuestionUserTypeID(obj.getInt("QuestionUserTypeID"));
								item.setSex(obj.getInt("Sex"));
								deletList.add(item);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Message msg = handler_deleteMsg.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Binds question rows to the list it is given. Because it keeps that same object, appending to
	 * the activity's list and notifying is enough. After onRefresh or a delete swaps data, a new
	 * adapter is built instead.
	 */
	private class InterviewsQuestionAdapter extends BaseAdapter {
		private Context mcontext;
		private List<InterviewsDetailListInfo> list;

		public InterviewsQuestionAdapter(Context mcontext,
				List<InterviewsDetailListInfo> list) {
			this.mcontext = mcontext;
			this.list = list;
		}

		@Override
		public int getCount() {
			// An empty list still reports one row, so the header with the answered and unanswered
			// counts stays visible.
			return list.size()==0?1:list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the empty-list placeholder row, which the long-press listener
			// relies on.
			return position < list.size() ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view and holder are inflated on each call, and convertView is not used.
			View view = LayoutInflater.from(mcontext).inflate(
					R.layout.interviews_ing_create, null);
			ViewHolder holder = new ViewHolder();
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			holder.txt_content = (TextView) view.findViewById(R.id.txt_content);
			holder.img_interviews = (ImageView) view.findViewById(R.id.img_interviews);
			holder.btn_answer = (Button) view.findViewById(R.id.btn_answer);
			holder.img_question = (ImageView) view.findViewById(R.id.img_question);
			holder.ll_answer =  view.findViewById(R.id.ll_answer);
			holder.ll_tip =  view.findViewById(R.id.ll_tip);
			holder.btn_answered = (Button) view.findViewById(R.id.btn_answered);
			holder.btn_unanswered = (Button) view.findViewById(R.id.btn_unanswered);
			holder.ll_main =  view.findViewById(R.id.ll_main);
			holder.img_tip = (ImageView) view.findViewById(R.id.img_tip);
			view.setTag(holder);
		// The first row also carries the tip bar with the counts and the answered-tab button, in
		// addition to its own question.
		if(position==0){
			if(isNaming==0){
				holder.img_tip.setVisibility(View.GONE);
			}else if(isNaming==1){
				holder.img_tip.setVisibility(View.VISIBLE);
				if(smallPic ==null ||"".equals(smallPic)){
					holder.img_tip.setImageResource(R.drawable.ysindex00);
				}else{
					ImageLoader.getInstance().displayImage(smallPic, holder.img_tip,getOptionsysIndex());
				}
			}else{
				holder.img_tip.setVisibility(View.GONE);
			}
			holder.ll_tip.setVisibility(View.VISIBLE);
			holder.btn_unanswered.setTextColor(getResources().getColor(R.color.title_blue));
			holder.btn_answered.setTextColor(getResources().getColor(R.color.title_black));
			if(returnCount == null||"".equals(returnCount)){
				holder.btn_unanswered.setText("未回答(0)");
				holder.btn_answered.setText("已回答(0)");
			}else{
				holder.btn_unanswered.setText("未回答("+returnCount.getQuestionCount()+")");
				holder.btn_answered.setText("已回答("+returnCount.getReplyQuestionCount()+")");
			}
			// The answered screen gets the same interview extras, and this activity finishes so
			// only one of the two tabs stays on the back stack.
			holder.btn_answered.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					Intent intent  = new Intent(InterviewsingCreateActivity.this, InterviewsingAnsweredActivity.class);
					intent.putExtra("MicroInterviewID", MicroInterviewID);
					intent.putExtra("MicroInterviewTitle", MicroInterviewTitle);
					intent.putExtra("isNaming", isNaming);
					intent.putExtra("smallPic", smallPic);
					startActivity(intent);
					finish();
				}
			});
		}
			// For the empty placeholder row, only the tip bar is left visible.
			if (list.size()==0) {
				holder.ll_main.setVisibility(View.GONE);
			}else{
				holder.ll_main.setVisibility(View.VISIBLE);
			final InterviewsDetailListInfo item = list.get(position);
			holder.ll_answer.setVisibility(View.GONE);
			holder.txt_name.setText(item.getRealName());
			if(item.getQuestionContent() ==null||"".equals(item.getQuestionContent())){
				holder.txt_content.setVisibility(View.GONE);
			}else{
				holder.txt_content.setVisibility(View.VISIBLE);
				holder.txt_content.setText(item.getQuestionContent());
			}
			holder.txt_time.setText(item.getCreateTime());
			// Focusable child views inside a ListView row stop the row's own clicks and long
			// presses, so these are made non-focusable.
			holder.btn_answer.setFocusable(false);
			holder.img_question.setFocusable(false);
			holder.img_interviews.setFocusable(false);
			// Users with QuestionUserTypeID 3 get a gender icon, female when Sex is 1 and male
			// otherwise. All other users get their face image loaded from GetPucUrl, or a default
			// image when there is none.
			if(item.getQuestionUserTypeID()==3){
				if(item.getSex()==1){
					holder.img_interviews.setImageResource(R.drawable.female);
				}else{
					holder.img_interviews.setImageResource(R.drawable.male);
				}
				
			}else{
			String PicPath = item.getFace();
			if (PicPath != null && !PicPath.equals(""))
	    	{   
				String imgPath = GetPucUrl(PicPath);
				holder.img_interviews.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath, holder.img_interviews,getOptionsDoctorHeader());	
	    	}else{
	    		
	    		holder.img_interviews.setImageResource(R.drawable.defaultt);
	    	}
			}
			// The thumbnail is shown only when a small picture path exists. Tapping it opens the
			// large picture, and only when that path is non-empty.
			String ImagPath = item.getQuestionMinPic();
			if (ImagPath != null && !ImagPath.equals(""))
			{
				String imgPath = GetPucUrl(ImagPath);
				holder.img_question.setVisibility(View.VISIBLE);
				holder.img_question.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath, holder.img_question,getOptionsDoccentertw());	
				holder.img_question.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String maxPath = item.getQuestionMaxPic();
						if (maxPath != null && !"".equals(maxPath)) {
							String path = GetPucUrl(maxPath);
							Intent intent = new Intent(mcontext,PatientServiceMaxImageActivity.class);
							intent.putExtra("ImgPath", path);
							startActivity(intent);
						}
					}
				});
			}else{
				holder.img_question.setVisibility(View.GONE);
			}
			
			holder.btn_answer.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					Intent intent  = new Intent(mcontext, InterviewsAnswerActivity.class);
					intent.putExtra("MicroInterviewID", MicroInterviewID);
					intent.putExtra("MicroIinterviewQuestionID", item.getID());
					startActivity(intent);
				}
			});
			
			
			// The avatar opens UserAct for type 3 users and DoccenterAct for all others, passing
			// the UserID.
			holder.img_interviews.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(item.getQuestionUserTypeID()==3){
						Intent intent=new Intent(mcontext,UserAct.class);
						intent.putExtra("UserID", item.getUserID());
						startActivity(intent);
					}else{
						Intent intent=new Intent(mcontext,DoccenterAct.class);
						intent.putExtra("UserID", item.getUserID());
						startActivity(intent);
					}
					
				}
			});
			}
			return view;
		}
	}

	/**
	 * Holds the views of one inflated row. It is set as the view's tag, but getView never reads it
	 * back.
	 */
	private class ViewHolder {
		TextView txt_name;
		TextView txt_time;
		TextView txt_content;
		Button btn_answer;
		Button btn_answered;
		Button btn_unanswered;
		View ll_answer;
		View ll_main;
		View ll_tip;
		ImageView img_interviews;
		ImageView img_question;
		ImageView img_tip;
	}

	
	/**
	 * Pull-to-refresh handler. It replaces list with page 1 on a worker thread, then mRunnable
	 * rebinds the adapter on the main thread.
	 */
	public void onRefresh() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getInterviewsQuestion(MicroInterviewID, 1);
				mHandler.post(mRunnable);
			}
		}.start();
	}

	/**
	 * Fetches the page in pageIndex into tempList. The index grows only when LRunnable runs, so
	 * the first load-more asks for page 2 and leaves pageIndex at 3.
	 */
	public void onLoadMore() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				tempList = getInterviewsQuestion(MicroInterviewID, pageIndex);
				mHandler.post(LRunnable);
			}
		}.start();
	}
	
	private SimpleDateFormat format;
	/**
	 * Ends both the refresh and the load-more animations, and shows the current time in a
	 * year-month-day hour:minute pattern as the last refresh time.
	 */
	private void onLoad() {
		format= new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date()).toString();
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}
}
