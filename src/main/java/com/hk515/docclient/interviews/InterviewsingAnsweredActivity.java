/*
 * Shows the answered questions of one micro interview in a pull-to-refresh list, with a tab header
 * that switches to the unanswered view. initControll reads the interview from the launching Intent
 * and loads page 1 on a worker thread. The worker assigns the result to the list field and posts a
 * Runnable to a main-thread Handler, which builds a new InterviewsQuestionAdapter. Refresh reloads
 * page 1, and load-more fetches pageIndex into tempList and appends it. deleteMsg sends a delete
 * request whose response carries a fresh first page, which handler_deleteMsg swaps into the list.
 * Every request is a JSON object encrypted and hashed with Encryption and posted as ParaHashCBC
 * plus ParaHashMd5.
 */
package com.hk515.docclient.interviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.hk515.docclient.set.SetcenterAct;
import com.hk515.entity.InterviewsDetailListInfo;
import com.hk515.entity.InterviewsReply;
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
 * Implements the MyListView listener so that pull-down calls onRefresh and pull-up calls
 * onLoadMore, once one of the adapter-building runnables has called setXListViewListener.
 */
public class InterviewsingAnsweredActivity extends BaseActivity implements MyListView.IXListViewListener {

	private MyListView lv;
	private List<InterviewsDetailListInfo> list;
	/**
	 * Item that was long-pressed last; the context-menu delete action reads its ID. It stays null
	 * until the first long press.
	 */
	private InterviewsDetailListInfo interviewsDetailList;
	private int MicroInterviewID;
	private String MicroInterviewTitle;
	private ImageView img;
	/**
	 * Replaced with a new instance after every full reload; load-more instead appends to the list
	 * it wraps and calls notifyDataSetChanged.
	 */
	private InterviewsQuestionAdapter adapter;
	/**
	 * Item ids for the context menu, built in onCreateContextMenu and switched on in
	 * onContextItemSelected.
	 */
	private static final int CONTEXT_MENU_DEL = 0;
	private static final int CONTEXT_MENU_CANCEL = 1;
	/**
	 * Created on the main thread in initControll, and again in onRestart, so the loader threads
	 * can post r or runnable back to the UI.
	 */
	private Handler handler;
	private Button btnTopMore;
	private String smallPic;
    /**
     * Copied from the Intent with a default of 5. getView shows the header image only when it is
     * 1, and it is forwarded unchanged when switching to the unanswered tab.
     */
    private int isNaming;
	/**
	 * Counts from the most recent successful response, written on worker threads and read by row 0
	 * of getView for the tab labels.
	 */
	private InterviewsReturnCount returnCount;
	private SimpleDateFormat format;
	/**
	 * Main-thread Handler used by onRefresh and onLoadMore to post mRunnable and LRunnable.
	 */
	private Handler mHandler;
	/**
	 * First page returned by a successful delete; it is cleared at the start of each successful
	 * delete response and copied into list by handler_deleteMsg.
	 */
	private List<InterviewsDetailListInfo> deletList=new ArrayList<InterviewsDetailListInfo>();
	/**
	 * Page most recently fetched by onLoadMore; LRunnable appends it and uses its size to decide
	 * whether more pages exist.
	 */
	private List<InterviewsDetailListInfo> tempList;
	/**
	 * Next page to request on load-more. Every full reload sets it back to 2 because page 1 is
	 * already shown, and LRunnable increments it after each appended page, so after two load-mores
	 * it is 4.
	 */
	private int pageIndex=2;
	/** 用户名 */
	private String Username="0";
	/** 密 码 */
	private String Password="0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interviewsing);
		// initControll must run first because it assigns lv and btnTopMore, which
		// registerForContextMenu and initClick dereference.
		initControll();
		registerForContextMenu(lv);
		initClick();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// A true result from IsConnection is treated as having no network: only the no-network
		// message is shown and nothing is reloaded.
		if (IsConnection()) {
			MessShow("无法连接网络,请检查您的手机网络设置!");
		} else {
			// list is assigned in initControll and every loader returns a non-null list, so this
			// branch is taken on each restart and page 1 is fetched again.
			if (list != null && !"".equals(list) && list.size() >= 0) {
				int oldSize=list.size();
				// Old rows are cleared, and the adapter notified only when there were rows, so the
				// screen empties while the fresh page 1 loads.
				list.clear();
				if(oldSize>0)
				{
					adapter.notifyDataSetChanged();
				}
				// The worker replaces list with page 1 and posts r, which dismisses the loading
				// dialog, resets pageIndex and installs a new adapter.
				handler = new Handler();
				showLoading("提示", "正在加载中！");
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
	
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{  
	    switch (item.getItemId()) 
	    {  
	    // Deletes the whole question: deleteMsg gets the question ID with ReplyID 0 and runs on
	    // its own thread. Its result reaches the UI through handler_deleteMsg, which also
	    // dismisses the loading dialog.
	    case CONTEXT_MENU_DEL:
	    	// Null when no row was long-pressed or the pressed row had no item, such as the empty
	    	// placeholder row; the menu then just closes.
	    	if (interviewsDetailList == null) {
	    		break;
	    	}
	    	showLoading("提示","正在删除请稍候！");
			new Thread(){
				@Override
				public void run() {
					super.run();
					deleteMsg(interviewsDetailList.getID(),0);
				}
			}.start();
	        break;  
	    case CONTEXT_MENU_CANCEL:  
	        break;  
	    }  
	    // true is returned for both items, marking the selection as handled.
	    return true;
	}  
	
	@Override  
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
	{  
	    // The same menu is used for every row of lv; its title and items read Prompt, Delete and
	    // Cancel.
	    menu.setHeaderTitle("提示");
	    menu.add(0, CONTEXT_MENU_DEL, 1, "删除");  
	    menu.add(0, CONTEXT_MENU_CANCEL, 2, "取消");  
	}  

	/**
	 * Reads the interview parameters from the Intent, fills the title bar, copies the credentials
	 * when logged in and starts the first page load; runnable dismisses the loading dialog shown
	 * here.
	 */
	private void initControll() {
		Intent myIntent = getIntent();
		smallPic=myIntent.getStringExtra("smallPic");
		isNaming=myIntent.getIntExtra("isNaming", 5);
		// Defaults to 0 when the extra is absent and is sent with every request.
		MicroInterviewID = myIntent.getIntExtra("MicroInterviewID", 0);
		MicroInterviewTitle = myIntent.getStringExtra("MicroInterviewTitle");
		list = new ArrayList<InterviewsDetailListInfo>();

		setText(R.id.topMenuTitle, MicroInterviewTitle);
		setText(R.id.btnTopMore, "详细介绍");
		// isLogin and info come from BaseActivity; without a login both credentials stay "0".
		if (isLogin) {
			Username = info.getLoginName();
			Password = info.getPassword();
		} 
		setClickBackListener(R.id.btn_back);
		btnTopMore = (Button) findViewById(R.id.btnTopMore);
		img = (ImageView) findViewById(R.id.img);
		lv = (MyListView) findViewById(R.id.lv);
		// Pull-up loading is enabled here, but after each load the footer is shown or hidden
		// depending on whether a full page of 20 came back.
		lv.setPullLoadEnable(true);
		img.setVisibility(View.GONE);
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		new Thread() {
			@Override
			public void run() {
				super.run();
				// The worker thread replaces list with page 1, and runnable then runs on the main
				// thread through handler.
				list = getInterviewsQuestion(MicroInterviewID, 1);
				handler.post(runnable);
			}
		}.start();
		
		// mHandler is first used by onRefresh and onLoadMore, which the list calls only after a
		// runnable has set the listener.
		mHandler=new Handler();
	}

	private void initClick() {
		btnTopMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the introduction screen for the same interview; this activity stays on the
				// back stack.
				Intent it = new Intent(InterviewsingAnsweredActivity.this,
						InterviewsIntroduceActivity.class);
				it.putExtra("MicroInterviewID", MicroInterviewID);
				startActivity(it);
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records the pressed item before the context menu opens; a null from the empty
				// placeholder row is stored as is.
				interviewsDetailList = (InterviewsDetailListInfo) lv
						.getItemAtPosition(position);
				// Returning false leaves the long press unconsumed, so the ListView goes on to
				// show the context menu registered in onCreate.
				return false;
			}
		});
	}

	/**
	 * Fetches one page of answered questions with their replies. It returns an empty list when the
	 * response is null or IsSuccess is false. On a JSONException it keeps only the items parsed
	 * before the failure. As a side effect it replaces returnCount with the counts in ReturnData.
	 */
	private List<InterviewsDetailListInfo> getInterviewsQuestion(
			int MicroInterviewID, int pageIndex) {
		// This local list shadows the field, so the field changes only when the caller assigns the
		// result.
		List<InterviewsDetailListInfo> list = new ArrayList<InterviewsDetailListInfo>();
		boolean IsSuccess = false;
		IJsonLoading jsonHelper = new JsonLoading();
		JSONObject res;
		try {
			// The parameter JSON is built once, and both the encrypted and the hashed values are
			// taken from the same string.
			JSONStringer stringer = new JSONStringer().object()
					.key("Username").value(Username)
					.key("Password").value(Password)
					.key("QuestionType").value(2)
					.key("MicroInterviewID").value(MicroInterviewID)
					.key("PageIndex").value(pageIndex)
					.key("PlatformType").value(1).endObject();
			
			Map<String, String> mCBCString = Encryption.getEncryption(stringer
					.toString());
			String MD5String = Encryption.getMD5(stringer.toString());
			String CBCString = mCBCString.get("CBCString");
			// The posted body holds only the CBC string and the MD5 string, not the plain
			// parameter object.
			res = jsonHelper.postLoading("MicroInterviewServices/GetMicroIinterViewDetailAndQuestion",
					new JSONStringer().object().key("ParaHashCBC")
							.value(CBCString).key("ParaHashMd5")
							.value(MD5String).endObject().toString());
			if (res != null && !"".equals(res)) {
				IsSuccess = res.getBoolean("IsSuccess");
			}
			if (IsSuccess) {									
				JSONObject object = res.getJSONObject("ReturnData");
				if (object != null && !"".equals(object)) {
					// TocalCount becomes the question count shown on the unanswered tab, and
					// ReplyCount the count on the answered tab.
					returnCount = new InterviewsReturnCount();
					returnCount.setMyQuestionCount(object
							.getInt("MyTocalCount"));
					returnCount.setQuestionCount(object.getInt("TocalCount"));
					returnCount.setReplyQuestionCount(object
							.getInt("ReplyCount"));

					JSONArray array = object.getJSONArray("MicroIinterViewQuestion");
					if (array != null && !"".equals(array)) {
						int arrayLength=array.length();
						// An empty array leaves the list empty, which the runnables report as no
						// data.
						if(arrayLength>0)
						{
							for (int i = 0; i < array.length(); i++) {
								JSONObject questionObj = array.getJSONObject(i);
								InterviewsDetailListInfo item = new InterviewsDetailListInfo();
								item.setCreateTime(questionObj
										.getString("CreateTime"));
								item.setFace(questionObj.getString("Face"));
								item.setID(questionObj.getInt("ID"));
								item.setQuestionContent(questionObj
										.getString("QuestionContent"));
								item.setRealName(questionObj
										.getString("RealName"));
								item.setUserID(questionObj.getInt("UserID"));
								item.setQuestionMaxPic(questionObj
										.getString("QuestionMaxPic"));
								item.setQuestionMinPic(questionObj
										.getString("QuestionMinPic"));
								item.setQuestionUserTypeID(questionObj
										.getInt("QuestionUserTypeID"));
								item.setSex(questionObj.getInt("Sex"));
								// getJSONObject throws when MicroIinterViewReply is absent or is
								// not an object; the catch below then returns the items added
								// before this one.
								JSONObject reply = questionObj
										.getJSONObject("MicroIinterViewReply");
								if (reply != null && !"".equals(reply)) {
		
									InterviewsReply info = new InterviewsReply();
									info.setReplyContent(reply
											.getString("ReplyContent"));
									info.setReplyDate(reply
											.getString("ReplyDate"));
									info.setReplyFace(reply
											.getString("ReplyFace"));
									info.setReplyName(reply
											.getString("ReplyName"));
									info.setReplyUserID(reply
											.getInt("ReplyUserID"));
									info.setReplyMaxPic(reply
											.getString("ReplyMaxPic"));
									info.setReplyMinPic(reply
											.getString("ReplyMinPic"));
									info.setReplyID(reply.getInt("ReplyID"));
		
									item.setReplyInfo(info);
								}
								list.add(item);
							}
						}
					
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Deletes either a question (QuestionID set, ReplyID 0) or a reply (QuestionID 0, ReplyID
	 * set). It sends one message to handler_deleteMsg even after a JSON error, so the loading
	 * dialog is dismissed. A successful response also carries the refreshed first page, which is
	 * parsed into deletList.
	 */
	private void deleteMsg(int QuestionID,int ReplyID)
	{
		boolean IsSuccess = false;
		// Default text shown when no usable response arrives (the network is weak, try again
		// later); it is replaced by the server's ReturnMessage when that is non-empty.
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		IJsonLoading jsonHelper = new JsonLoading();
		JSONObject res;
		try {
			// PageIndex is fixed at 1, so ReturnData holds the first page, which then replaces the
			// whole list.
			JSONStringer stringer = new JSONStringer().object()
					.key("Username").value(Username)
					.key("Password").value(Password)
					.key("QuestionID").value(QuestionID)
					.key("ReplyID").value(ReplyID)
					.key("QuestionType").value(2)
					.key("MicroInterviewID").value(MicroInterviewID)
					.key("PageIndex").value(1)
					.key("PlatformType").value(1).endObject();
			Map<String, String> mCBCString = Encryption.getEncryption(stringer
					.toString());
			String MD5String = Encryption.getMD5(stringer.toString());
			String CBCString = mCBCString.get("CBCString");
			res = jsonHelper.postLoading("MicroInterviewServices/DeleteMicroIinterviewQuestionorReply",
					new JSONStringer().object().key("ParaHashCBC")
							.value(CBCString).key("ParaHashMd5")
							.value(MD5String).endObject().toString());
			if (res != null && !"".equals(res)) {
				IsSuccess = res.getBoolean("IsSuccess");
				
				String rm = res.getString("ReturnMessage");
				if(rm!=null&& !"".equals(rm))
				{
					ReturnMessage = res.getString("ReturnMessage");
				}
				if (IsSuccess) {
					
					// Cleared only after success, so a failed delete leaves the previous deletList
					// as it was.
					if(deletList.size()>0)
					{
						deletList.clear();
					}
					
					// Counts are refreshed here too, so the tab labels match the list after
					// deletion.
					JSONObject object = res.getJSONObject("ReturnData");
					returnCount = new InterviewsReturnCount();
					returnCount.setMyQuestionCount(object.getInt("MyTocalCount"));
					returnCount.setQuestionCount(object.getInt("TocalCount"));
					returnCount.setReplyQuestionCount(object.getInt("ReplyCount"));

					JSONArray array = object.getJSONArray("MicroIinterViewQuestion");
					if (array != null && !"".equals(array)) {
						int arrayLength=array.length();
						if(arrayLength>0)
						{

							for (int i = 0; i < array.length(); i++) {
								JSONObject questionObj = array.getJSONObject(i);
								InterviewsDetailListInfo item = new InterviewsDetailListInfo();
								item.setCreateTime(questionObj
										.getString("CreateTime"));
								item.setFace(questionObj.getString("Face"));
								item.setID(questionObj.getInt("ID"));
								item.setQuestionContent(questionObj
										.getString("QuestionContent"));
								item.setRealName(questionObj
										.getString("RealName"));
								item.setUserID(questionObj.getInt("UserID"));
								item.setQuestionMaxPic(questionObj
										.getString("QuestionMaxPic"));
								item.setQuestionMinPic(questionObj
										.getString("QuestionMinPic"));
								item.setQuestionUserTypeID(questionObj
										.getInt("QuestionUserTypeID"));
								item.setSex(questionObj.getInt("Sex"));
								JSONObject reply = questionObj
										.getJSONObject("MicroIinterViewReply");
								if (reply != null && !"".equals(reply)) {
		
									InterviewsReply info = new InterviewsReply();
									info.setReplyContent(reply
											.getString("ReplyContent"));
									info.setReplyDate(reply
											.getString("ReplyDate"));
									info.setReplyFace(reply
											.getString("ReplyFace"));
									info.setReplyName(reply
											.getString("ReplyName"));
									info.setReplyUserID(reply
											.getInt("ReplyUserID"));
									info.setReplyMaxPic(reply
											.getString("ReplyMaxPic"));
									info.setReplyMinPic(reply
											.getString("ReplyMinPic"));
									info.setReplyID(reply.getInt("ReplyID"));
		
									item.setReplyInfo(info);
								}
								deletList.add(item);
							}
						}
					}
				}
			}
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
		// obtainMessage binds the message to handler_deleteMsg, and sendToTarget queues it on the
		// main thread, where the UI is updated.
		Message msg = handler_deleteMsg.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Keeps the same List object it was given, so in-place changes to the activity's list appear
	 * after notifyDataSetChanged.
	 */
	private class InterviewsQuestionAdapter extends BaseAdapter {

		private Context mcontext;
		private List<InterviewsDetailListInfo> list;

		public InterviewsQuestionAdapter(Context context,
				List<InterviewsDetailListInfo> list) {
			mcontext = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// An empty list still reports one row so that row 0 can draw the tab header while
			// getView hides its content. For example, 0 items give 1 row and 12 items give 12
			// rows.
			return list.size() == 0 ? 1 : list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for the lone placeholder row, which the long-click handler then stores.
			return list.size() == 0 ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a fresh row and ignores convertView; the ViewHolder is set as the
			// tag but never read back, so every row starts from the layout defaults.
			View view = LayoutInflater.from(mcontext).inflate(
					R.layout.interviews_ing_create, null);
			ViewHolder vHolder = new ViewHolder();
			vHolder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			vHolder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			vHolder.txt_content = (TextView) view.findViewById(R.id.txt_content);
			vHolder.img_interviews = (ImageView) view.findViewById(R.id.img_interviews);
			vHolder.btn_answer = (Button) view.findViewById(R.id.btn_answer);

			vHolder.txt_content_a = (TextView) view.findViewById(R.id.txt_content_a);
			vHolder.txt_name_a = (TextView) view.findViewById(R.id.txt_name_a);
			vHolder.txt_time_a = (TextView) view.findViewById(R.id.txt_time_a);
			vHolder.img_interviews_a = (ImageView) view.findViewById(R.id.img_interviews_a);
			vHolder.img_answer = (ImageView) view.findViewById(R.id.img_answer);
			vHolder.img_question = (ImageView) view.findViewById(R.id.img_question);

			vHolder.ll_answer = view.findViewById(R.id.ll_answer);
			vHolder.ll_tip = view.findViewById(R.id.ll_tip);
			vHolder.btn_answered = (Button) view.findViewById(R.id.btn_answered);
			vHolder.btn_unanswered = (Button) view.findViewById(R.id.btn_unanswered);
			vHolder.ll_main = view.findViewById(R.id.ll_main);
			vHolder.img_tip=(ImageView)view.findViewById(R.id.img_tip);
			
			view.setTag(vHolder);

			// Only the first row shows the tab header, with the answered tab styled as active.
			if (position == 0) {
				// Only isNaming 1 shows the header image, using smallPic when it is non-empty and
				// ysindex00 otherwise; any other value hides it.
				if(isNaming==0)
				{
					vHolder.img_tip.setVisibility(View.GONE);
				}
				else if(isNaming==1)
				{
					vHolder.img_tip.setVisibility(View.VISIBLE);
					if(smallPic!=null&&!"".equals(smallPic))
					{
						ImageLoader.getInstance().displayImage(smallPic, vHolder.img_tip, getOptionsysIndex());
					}
					else
					{
						vHolder.img_tip.setImageResource(R.drawable.ysindex00);
					}
				}			
				else
				{
					vHolder.img_tip.setVisibility(View.GONE);
				}

				vHolder.ll_tip.setVisibility(View.VISIBLE);
				vHolder.btn_unanswered.setTextColor(getResources().getColor(R.color.title_black));
				vHolder.btn_unanswered.setBackgroundResource(R.drawable.tab1);

				vHolder.btn_answered.setTextColor(getResources().getColor(R.color.title_blue));
				vHolder.btn_answered.setBackgroundResource(R.drawable.tab2_active);
				// Until a response has supplied counts, both tabs read zero.
				if (returnCount != null && !"".equals(returnCount)) {
					vHolder.btn_unanswered.setText("未回答("
							+ returnCount.getQuestionCount() + ")");
					vHolder.btn_answered.setText("已回答("
							+ returnCount.getReplyQuestionCount() + ")");
				} else {
					vHolder.btn_unanswered.setText("未回答(0)");
					vHolder.btn_answered.setText("已回答(0)");
				}
				// Starts InterviewsingCreateActivity with the same four extras and finishes this
				// one, so the two tabs replace each other instead of stacking.
				vHolder.btn_unanswered.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(InterviewsingAnsweredActivity.this,
								InterviewsingCreateActivity.class);
						it.putExtra("MicroInterviewID", MicroInterviewID);
						it.putExtra("MicroInterviewTitle", MicroInterviewTitle);
						it.putExtra("isNaming", isNaming);
						it.putExtra("smallPic", smallPic);
						startActivity(it);
						finish();
					}
				});
			}
			// The placeholder row keeps the header but hides the question body.
			if(list.size()==0)
			{
				vHolder.ll_main.setVisibility(View.GONE);
			}
			else
			{
				vHolder.ll_main.setVisibility(View.VISIBLE);
				final InterviewsDetailListInfo item = list.get(position);
				// getInterviewsQuestion sets a reply on every item it adds, so info belongs to
				// this question.
				final InterviewsReply info=item.getReplyInfo();
				vHolder.txt_name.setText(item.getRealName());
				if(item.getQuestionContent()!=null&&!"".equals(item.getQuestionContent()))
				{
					vHolder.txt_content.setVisibility(View.VISIBLE);
					vHolder.txt_content.setText(item.getQuestionContent());
				}
				else
				{
					vHolder.txt_content.setVisibility(View.GONE);
				}
				
				vHolder.txt_time.setText(item.getCreateTime());
				vHolder.btn_answer.setVisibility(View.GONE);

				if(info.getReplyContent()!=null&&!"".equals(info.getReplyContent()))
				{
					vHolder.txt_content_a.setVisibility(View.VISIBLE);
					vHolder.txt_content_a.setText(info.getReplyContent());
				}
				else
				{
					vHolder.txt_content_a.setVisibility(View.GONE);
				}
				vHolder.txt_name_a.setText(info.getReplyName());
				vHolder.txt_time_a.setText(info.getReplyDate());
				
				// Keeps these child views from taking focus away from the list row.
				vHolder.img_answer.setFocusable(false);
				vHolder.img_question.setFocusable(false);
				vHolder.img_interviews.setFocusable(false);
				vHolder.img_interviews_a.setFocusable(false);
				vHolder.ll_answer.setFocusable(false);
				
				// Type 3 is a patient, as the click handler below also assumes: it gets a gender
				// icon, with Sex 1 as female and any other value as male. Other askers get their
				// Face image through ImageLoader, or the default picture.
				if(item.getQuestionUserTypeID()==3)
				{
					if(item.getSex()==1)
					{
						vHolder.img_interviews.setImageResource(R.drawable.female);
					}
					else
					{
						vHolder.img_interviews.setImageResource(R.drawable.male);
					}		
				}
				else
				{
					String PicPath =item.getFace();
					if (PicPath != null && !PicPath.equals("")) {
						String imgPath = GetPucUrl(PicPath);
						vHolder.img_interviews.setTag(imgPath);
						ImageLoader.getInstance().displayImage(imgPath, vHolder.img_interviews, getOptionsDoctorHeader());
					} else {
						vHolder.img_interviews.setImageResource(R.drawable.defaultt);
					}
				}
				
				
				String PicPathA =info.getReplyFace();
				if (PicPathA != null && !PicPathA.equals("")) {
					String imgPath = GetPucUrl(PicPathA);
					vHolder.img_interviews_a.setTag(imgPath);
					ImageLoader.getInstance().displayImage(imgPath, vHolder.img_interviews_a, getOptionsDoctorHeader());
				} else {
					vHolder.img_interviews_a.setImageResource(R.drawable.defaultt);
				}
				
				
				String ImagPath = item.getQuestionMinPic();
				if (ImagPath != null && !ImagPath.equals("")) {
					String imgPath = GetPucUrl(ImagPath);
					vHolder.img_question.setVisibility(View.VISIBLE);
					vHolder.img_question.setTag(imgPath);
					ImageLoader.getInstance().displayImage(imgPath, vHolder.img_question, getOptionsDoccentertw());
					// Tapping opens the full-size picture only when QuestionMaxPic is non-empty;
					// otherwise the tap does nothing.
					vHolder.img_question.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							String maxPath=item.getQuestionMaxPic();
							if(maxPath!=null&&!"".equals(maxPath))
							{
								String path = GetPucUrl(maxPath);
								Intent it = new Intent(mcontext,
										PatientServiceMaxImageActivity.class);
								it.putExtra("ImgPath", path);
								startActivity(it);
							}					
						}
					});
				} 
				else 
				{
					vHolder.img_question.setVisibility(View.GONE);
				}
				
				String ImagPathA =info.getReplyMinPic();
				if (ImagPathA != null && !ImagPathA.equals("")) {
					String imgPath = GetPucUrl(ImagPathA);
					vHolder.img_answer.setVisibility(View.VISIBLE);
					vHolder.img_answer.setTag(imgPath);
					ImageLoader.getInstance().displayImage(imgPath, vHolder.img_answer, getOptionsDoccentertw());
					// Same rule as for the question thumbnail, using the reply's ReplyMaxPic.
					vHolder.img_answer.setOnClickListener(new View.OnClickListener() {
	
						@Override
						public void onClick(View v) {
							String maxPath=info.getReplyMaxPic();
							if(maxPath!=null&&!"".equals(maxPath))
							{
								String path = GetPucUrl(maxPath);
								Intent it = new Intent(mcontext,
										PatientServiceMaxImageActivity.class);
								it.putExtra("ImgPath", path);
								startActivity(it);
							}					
						}
					});
				} 
				else 
				{
					vHolder.img_answer.setVisibility(View.GONE);
				}	
				
				
				// Long-pressing the answer area asks for confirmation and then deletes only the
				// reply, sending QuestionID 0 with the reply's ReplyID. Returning true marks the
				// press as handled.
				vHolder.ll_answer.setOnLongClickListener(new View.OnLongClickListener() {
	
					@Override
					public boolean onLongClick(View v) {
						String message = "是否删除该条回复";
						AlertDialog.Builder dialog = new AlertDialog.Builder(mcontext);
						dialog.setTitle("提示");
						dialog.setMessage(message);
						dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 删除该条回复
								showLoading("提示", "正在删除请稍候！");
								// The request runs on a new thread. The confirmation dialog closes
								// at once, while the loading dialog stays until handler_deleteMsg
								// runs.
								new Thread() {
									@Override
									public void run() {
										super.run();
										deleteMsg(0,info.getReplyID());
									}
								}.start();
								dialog.dismiss();
							}
						});
						dialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
							}
						});
						dialog.show();
						return true;
					}
				});
	
				vHolder.img_interviews.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
	
						// 3为患者，其余进入医生主页
						if (item.getQuestionUserTypeID() == 3) {
							Intent it = new Intent(mcontext,
									UserAct.class);
	
							it.putExtra("UserID", item.getUserID());
							startActivity(it);
						} else {
							Intent it = new Intent(mcontext,
									DoccenterAct.class);
	
							it.putExtra("UserID", item.getUserID());
							startActivity(it);
						}
	
					}
				});
				// The answerer's avatar opens SetcenterAct with no extras, whatever the reply's
				// user.
				vHolder.img_interviews_a.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent itent = new Intent(mcontext,
								SetcenterAct.class);
						
						startActivity(itent);
					}
				});
			}
			return view;
		}
	}

	/**
	 * Groups the views looked up once for each inflated row in getView.
	 */
	private class ViewHolder {
		View ll_main;
		TextView txt_name;
		TextView txt_time;
		TextView txt_content;
		ImageView img_interviews;
		Button btn_answer;
		TextView txt_content_a;
		TextView txt_name_a;
		TextView txt_time_a;
		ImageView img_interviews_a;
		ImageView img_answer;
		ImageView img_question;
		Button btn_unanswered;
		Button btn_answered;
		View ll_answer;
		View ll_tip;
		ImageView img_tip;
	}

	/**
	 * Created with the activity on the main thread, so results from the delete threads are applied
	 * to the UI here. On success the list is emptied and refilled from deletList, and a new
	 * adapter is set. On failure only the message is shown and the list is unchanged.
	 */
	private Handler handler_deleteMsg = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {		
				// The footer is hidden first and shown again below only when a full page of 20
				// rows came back.
				lv.mFooterView.hide();				
				if (list != null && !"".equals(list)) 					
				{				
					int oldSize=list.size();
					if (list.size() > 0) {
						list.clear();
					}
					if(oldSize>0)
					{
						adapter.notifyDataSetChanged();
					}
					
					
					// If the response held no questions, list stays empty and no data is shown;
					// pageIndex is reset only when rows came back.
					if (deletList != null && !"".equals(deletList)&& deletList.size()>0) {
						pageIndex=2;
						list.addAll(deletList);
					}
					if (list.size() == 0) {
						MessShow("没有数据！");
						lv.mFooterView.hide();
					} else {
						// Fewer than 20 rows means the first page was also the last, so load-more
						// is hidden; 20 or more keep it available.
						if(list.size()<20)
						{
							lv.mFooterView.hide();
						}
						else
						{
							lv.mFooterView.show();
						}					
					}			
					adapter = new InterviewsQuestionAdapter(InterviewsingAnsweredActivity.this, list);			
					lv.setAdapter(adapter);
					lv.setXListViewListener(InterviewsingAnsweredActivity.this);
				}
			} else {
				MessShow(ReturnMessage);
			}
		};
	};

	/**
	 * Posted after onRestart's reload. It dismisses the loading dialog, resets pageIndex to 2 and
	 * installs a new adapter over list, the same as runnable.
	 */
	private Runnable r = new Runnable() {

		@Override
		public void run() {
			pdDialog.dismiss();
			pageIndex=2;
			// An empty result still gets an adapter so the header row with the tabs is drawn.
			if (list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("没有数据！");
				
				adapter = new InterviewsQuestionAdapter(InterviewsingAnsweredActivity.this, list);			
				lv.setAdapter(adapter);
				lv.setXListViewListener(InterviewsingAnsweredActivity.this);
			} else {
				if(list.size()<20)
				{
					lv.mFooterView.hide();
				}
				else
				{
					lv.mFooterView.show();
				}					
				
				adapter = new InterviewsQuestionAdapter(InterviewsingAnsweredActivity.this, list);			
				lv.setAdapter(adapter);
				lv.setXListViewListener(InterviewsingAnsweredActivity.this);
			}
		}
	};
	/**
	 * Posted after the first load in initControll. Besides updating the UI, it is where
	 * setXListViewListener is first called, which enables refresh and load-more.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			pdDialog.dismiss();
			pageIndex=2;
			if (list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("没有数据！");
				adapter = new InterviewsQuestionAdapter(InterviewsingAnsweredActivity.this, list);			
				lv.setAdapter(adapter);
				lv.setXListViewListener(InterviewsingAnsweredActivity.this);
			} else {
				if(list.size()<20)
				{
					lv.mFooterView.hide();
				}
				else
				{
					lv.mFooterView.show();
				}					
				adapter = new InterviewsQuestionAdapter(InterviewsingAnsweredActivity.this, list);			
				lv.setAdapter(adapter);
				lv.setXListViewListener(InterviewsingAnsweredActivity.this);
			}
		}
	};

	@Override
	public void onRefresh() {
		// Pull-down reload: page 1 is fetched on a worker thread and replaces list, then mRunnable
		// rebuilds the adapter on the main thread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getInterviewsQuestion(MicroInterviewID, 1);
				mHandler.post(mRunnable);
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		// Fetches the page at pageIndex into tempList rather than list, so the visible rows stay
		// untouched until LRunnable appends them on the main thread.
		new Thread() {
			@Override
			public void run() {
				super.run();
				tempList = getInterviewsQuestion(MicroInterviewID, pageIndex);
				mHandler.post(LRunnable);
			}
		}.start();

	}

	/**
	 * Resets paging after a pull-down refresh and calls onLoad to end the refresh indicator; the
	 * footer follows the same 20-row test as the first load.
	 */
	private Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			pageIndex=2;
			adapter = new InterviewsQuestionAdapter(InterviewsingAnsweredActivity.this, list);
			lv.setAdapter(adapter);
			onLoad();
			if (list.size() == 0) {
				lv.mFooterView.hide();
			} else {
				if(list.size()<20)
				{
					lv.mFooterView.hide();
				}
				else
				{
					lv.mFooterView.show();
				}					
			}			
		}
	};
	/**
	 * Appends the fetched page and advances pageIndex even when the page is empty. The footer
	 * depends on the new page alone: with pageIndex 2 and 20 new rows it stays shown and the next
	 * pull asks for page 3, while with 7 rows it is hidden.
	 */
	private Runnable LRunnable = new Runnable() {
		@Override
		public void run() {
			pageIndex++;
			list.addAll(tempList);
			// notifyDataSetChanged is enough here because adapter wraps the same list object that
			// was appended to.
			adapter.notifyDataSetChanged();
			onLoad();
			if (tempList.size() == 0) {
				lv.mFooterView.hide();
			} else {
				if(tempList.size()<20)
				{
					lv.mFooterView.hide();
				}
				else
				{
					lv.mFooterView.show();
				}					
			}
		}
	};

	/**
	 * Ends both pull indicators and sets the current time, in the pattern year, month, day, then
	 * hour and minute, as the last refresh time; a new SimpleDateFormat is made on each call.
	 */
	private void onLoad() {
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}
}
