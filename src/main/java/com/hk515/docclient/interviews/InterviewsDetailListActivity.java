/*
 * Shows the questions, and in some modes the doctors' replies, for one micro-interview, loaded
 * page by page from a server endpoint on worker threads. initControll reads the intent extras,
 * including interviews_flags, which picks the mode for the header, menus and delete options, and
 * loads page 1. Main-thread runnables then rebuild the adapter. Pull-to-refresh reloads page 1 and
 * load-more appends the page in pageIndex. Deleting a question or a reply posts to a delete
 * endpoint whose reply carries a fresh page 1 that replaces the list. The list, returnCount and
 * pageIndex are written on worker threads and read on the main thread.
 */
package com.hk515.docclient.interviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.PopupWindow;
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
 * Also acts as the list's refresh/load-more listener, but it is attached only after a load has
 * finished and an adapter exists.
 */
public class InterviewsDetailListActivity extends BaseActivity implements  MyListView.IXListViewListener {
	/**
	 * All four values come from intent extras. interviews_flags picks the mode: 1, 3 and 5 show
	 * the detail header and title popup, 2 and 6 allow deleting questions by long press, and 6
	 * also allows deleting replies.
	 */
	private int MicroInterviewID, QuestionType, isNaming,interviews_flags;

	private SimpleDateFormat format;
	/**
	 * Sent as credentials in every request; initControll replaces both "0" defaults only when
	 * isLogin is true.
	 */
	private String Username = "0";
	private String Password = "0";
	private InterviewsDetailListInfo interviewsDetailList;
	private InterviewsReturnCount returnCount;
	/**
	 * When the intent passes false, the first successful load in mode 1, 3 or 5 sends an update
	 * broadcast and then sets this to true, so the broadcast goes out once per activity.
	 */
	private boolean interviews_state = true;
	private String MicroInterviewTitle, DoctorName, SendDate,State,smallPic,
			UserID;
	/**
	 * handler carries the initial and onRestart loads back to the main thread; mHandler carries
	 * refresh and load-more results.
	 */
	private Handler handler,mHandler;
	/**
	 * The adapter keeps a reference to the list object it was built with, so reassigning this
	 * field shows nothing until a new adapter is set.
	 */
	private List<InterviewsDetailListInfo> list;
	private InterviewsQuestionAdapter adapter;
	private View btn_myQuestion;
	private View btn_question;
	private Button btnTopMore;
	private View ll_title;
	private TextView txt_question, txt_myQuestion;
	private View view;
	private ImageView img;
	private MyListView lv;
	private PopupWindow popupWindow;
	/**
	 * Flags becomes 2 only in mode 5 and is passed on to the question detail screen; position is
	 * the caller's row index, echoed in the update broadcast.
	 */
	private int Flags = 0, position;
	/**
	 * Holds the page 1 rows parsed from a successful delete response until handler_deleteMsg
	 * copies them into list.
	 */
	private List<InterviewsDetailListInfo> deletList = new ArrayList<InterviewsDetailListInfo>();
	private static final int CONTEXT_MENU_DEL = 0;
	private static final int CONTEXT_MENU_CANCEL = 1;
	/**
	 * Page number that the next load-more requests. Every page-1 load resets it to 2, and each
	 * load-more adds one.
	 */
	private int pageIndex = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interviews_detail);
		// Must run first, because it sets interviews_flags and lv, which the next lines read.
		initControll();
		if (interviews_flags == 2||interviews_flags ==6) {
			// Only modes 2 and 6 get the long-press delete menu for question rows.
			registerForContextMenu(lv);
		}
		initClick();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// When IsConnection() returns true, the network message is shown and nothing is reloaded.
		if (IsConnection()) {
			MessShow("无法连接网络,请检查您的手机网络设置!");
		} else {
			// In practice the reload runs whenever list is non-null, since a List never equals ""
			// and its size is never negative.
			if(list!=null&&!"".equals(list)&&list.size()>=0){
				// The adapter holds this same list object, so clearing and notifying removes the
				// old rows before the reload starts. The notify is skipped when the list was
				// already empty.
				int mFlags = list.size();
				list.clear();
				if (mFlags > 0) {
					adapter.notifyDataSetChanged();
				}
				handler = new Handler();
				showLoading("提示", "正在加载中！");
				new Thread() {
					@Override
					public void run() {
						super.run();
						// Page 1 is fetched again and list points to a new object; r then builds
						// an adapter around it.
						list = getInterviewsQuestion(QuestionType,
								MicroInterviewID, 1);
						handler.post(r);
					}
				}.start();
			}else {
				MessShow("没有数据！");
			}
		}
		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case CONTEXT_MENU_DEL:
			// interviewsDetailList is set by the item long-click listener. It stays null when the
			// placeholder row of an empty list was pressed, because getItem returns null there,
			// and then nothing is deleted.
			if (interviewsDetailList == null) {
				break;
			}
			showLoading("提示", "正在删除请稍候！");
			new Thread() {
				@Override
				public void run() {
					super.run();
					// Question deletion passes ReplyID 0; reply deletion in the adapter passes
					// QuestionID 0 instead.
					deleteMsg(interviewsDetailList.getID(), 0);
				}
			}.start();
			break;
		case CONTEXT_MENU_CANCEL:

			break;
		}
		// Returns true for every item, Cancel included, so the menu event is always marked as
		// handled.
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("提示");
		// Item ids are CONTEXT_MENU_DEL and CONTEXT_MENU_CANCEL, and the order arguments put
		// Delete before Cancel.
		menu.add(0, CONTEXT_MENU_DEL, 1, "删除");
		menu.add(0, CONTEXT_MENU_CANCEL, 2, "取消");

	}

	private void initControll() {
		Intent intent = getIntent();
		smallPic = intent.getStringExtra("smallPic");
		// Default 5 matches neither 0 nor 1, so getView hides the header icon when the extra is
		// missing.
		isNaming=intent.getIntExtra("isNaming", 5);
		MicroInterviewID = intent.getIntExtra("MicroInterviewID", 0);
		QuestionType = intent.getIntExtra("QuestionType", 0);
		interviews_flags = intent.getIntExtra("interviews_flags", 0);
		position = intent.getIntExtra("interviews_position", 0);
		interviews_state = intent.getBooleanExtra("interviews_state", true);
		MicroInterviewTitle = intent.getStringExtra("MicroInterviewTitle");
		DoctorName = intent.getStringExtra("DoctorName");
		SendDate = intent.getStringExtra("SendDate");
		State = intent.getStringExtra("State");
		if (interviews_flags == 5) {
			Flags = 2;
		}
		list = new ArrayList<InterviewsDetailListInfo>();
		setText(R.id.topMenuTitle, MicroInterviewTitle);
		// The top-right button asks a question in modes 1 and 3, is hidden in mode 5, and opens
		// the introduction in every other mode.
		if (interviews_flags == 1||interviews_flags==3) {
			setText(R.id.btnTopMore, "我要提问");
		}else if (interviews_flags==5) {
			setGone(R.id.btnTopMore);
		}else {
			setText(R.id.btnTopMore, "详细介绍");
		}
		setClickBackListener(R.id.btn_back);
		// isLogin and info come from BaseActivity; UserID stays null when logged out, so avatar
		// clicks never treat a row as the user's own.
		if (isLogin) {
			UserID = info.getId();
			Username = info.getLoginName();
			Password = info.getPassword();
		}
		btnTopMore = (Button) findViewById(R.id.btnTopMore);
		ll_title = findViewById(R.id.ll_title);
		img = (ImageView) findViewById(R.id.img);
		lv = (MyListView) findViewById(R.id.lv);
		lv.setPullLoadEnable(true);
		img.setBackgroundResource(R.drawable.sanjiao);
		// The triangle hint is hidden in modes 2 and 6, because initClick opens the title popup
		// only in modes 1, 3 and 5.
		if (interviews_flags == 2||interviews_flags ==6) {
			img.setVisibility(View.GONE);
		} else {
			img.setVisibility(View.VISIBLE);
		}
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		// The network call runs off the main thread; runnable later dismisses the loading dialog
		// that showLoading opened.
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getInterviewsQuestion(QuestionType, MicroInterviewID, 1);
				handler.post(runnable);
			}
		}.start();
		// Created on the main thread, so the refresh and load-more results posted through it run
		// there too.
		mHandler=new Handler();
	}

	private void initClick() {
		ll_title.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (interviews_flags == 1||interviews_flags==3||interviews_flags ==5) {
					// If the first load has not finished, returnCount is still null and the popup
					// shows zero counts.
					showWindow(v, returnCount);
				}
			}
		});
		btnTopMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Mode 5 reaches this branch only through a click, and initControll hides the
				// button in that mode.
				if (interviews_flags == 1||interviews_flags==3||interviews_flags ==5) {
					Intent intent = new Intent(InterviewsDetailListActivity.this,
							InterviewsQuestionActivity.class);
					intent.putExtra("MicroInterviewID", MicroInterviewID);
					startActivity(intent);
				} else {
					Intent intent = new Intent(InterviewsDetailListActivity.this,
							InterviewsIntroduceActivity.class);
					intent.putExtra("MicroInterviewID", MicroInterviewID);
					startActivity(intent);
				}
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembers the pressed row for onContextItemSelected. Returning false lets the
				// long press go on to open the context menu.
				interviewsDetailList = (InterviewsDetailListInfo) lv
						.getItemAtPosition(position);
				return false;
			}
		});
	}

	//删除信息
	private void deleteMsg(int QuestionID, int ReplyID) {
		// These defaults are reported when the server gives no response.
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		IJsonLoading jsonHelper=new JsonLoading();
		try {
			// PageIndex is fixed at 1, so a successful response carries a fresh first page that
			// replaces whatever pages were loaded.
			JSONStringer v = new JSONStringer().object().key("Username")
					.value(Username).key("Password").value(Password)
					.key("QuestionID").value(QuestionID).key("ReplyID")
					.value(ReplyID).key("QuestionType").value(QuestionType)
					.key("MicroInterviewID").value(MicroInterviewID)
					.key("PageIndex").value(1).key("PlatformType").value(1)
					.endObject();

			// The JSON text is not sent as is: Encryption turns it into a CBC value and an MD5
			// value, which go out as ParaHashCBC and ParaHashMd5.
			Map<String, String> mCBCString = Encryption.getEncryption(v
					.toString());
			String  MD5String=Encryption.getMD5(v.toString());
			String CBCString=mCBCString.get("CBCString");

			 //返回json格式数据
			 JSONObject res=jsonHelper.postLoading("MicroInterviewServices/DeleteMicroIinterviewQuestionorReply",
					 new JSONStringer().object().key("ParaHashCBC")
					 .value(CBCString).key("ParaHashMd5").value(MD5String).endObject().toString());

			if (res != null&&!"".equals(res)) {
				IsSuccess = res.getBoolean("IsSuccess");
				// getString throws when the key is missing, which ends in the catch. A non-empty
				// server message replaces the default text.
				String rm = res.getString("ReturnMessage");
				if (rm != null && !"".equals(rm)) {
					ReturnMessage = rm;
				}
				if (IsSuccess) {// 判断是否成功
					// Emptied first so it holds only the page parsed from this response.
					if(deletList.size()>0){
						deletList.clear();
					}
					JSONObject object = res.getJSONObject("ReturnData");// 获取json格式中的数据
					if (object != null && !"".equals(object)) {
						// Replaces the shared counts that the header row and the title popup read.
						returnCount = new InterviewsReturnCount();
						returnCount
								.setMyQuestionCount(object.getInt("MyTocalCount"));
						returnCount
								.setQuestionCount(object.getInt("TocalCount"));
						returnCount.setReplyQuestionCount(object
								.getInt("ReplyCount"));
						JSONArray array = null;
						// The question array is read whenever the current list holds a row.
						// Otherwise deletList stays empty after a successful delete.
						if(list.size()>0){
							array = object
									.optJSONArray("MicroIinterViewQuestion");
						}
						
						if (array != null && !"".equals(array)) {
							int arrayLength = array.length();
							if (arrayLength > 0) {
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									InterviewsDetailListInfo item = new InterviewsDetailListInfo();
									item.setCreateTime(obj
											.getString("CreateTime"));
									item.setFace(obj.getString("Face"));
									item.setID(obj.getInt("ID"));
									item.setQuestionContent(obj
											.getString("QuestionContent"));
									item.setRealName(obj.getString("RealName"));
									item.setUserID(obj.getInt("UserID"));
									item.setQuestionMaxPic(obj
											.getString("QuestionMaxPic"));
									item.setQuestionMinPic(obj
											.getString("QuestionMinPic"));
									item.setQuestionUserTypeID(obj
											.getInt("QuestionUserTypeID"));
									item.setSex(obj.getInt("Sex"));
									// The reply object is read only when QuestionType is 2. A
									// missing key here, or anywhere in the parse, jumps to the
									// catch, which reports failure.
									if (QuestionType == 2) {
										JSONObject o = obj
												.getJSONObject("MicroIinterViewReply");
										if (o != null && !"".equals(o)) {
											InterviewsReply info = new InterviewsReply();
											info.setReplyContent(o
													.getString("ReplyContent"));
											info.setReplyDate(o
													.getString("ReplyDate"));
											info.setReplyFace(o
													.getString("ReplyFace"));
											info.setReplyName(o
													.getString("ReplyName"));
											info.setReplyUserID(o
													.getInt("ReplyUserID"));
											info.setReplyMaxPic(o
													.getString("ReplyMaxPic"));
											info.setReplyMinPic(o
													.getString("ReplyMinPic"));
											info.setReplyID(o.getInt("ReplyID"));
											item.setReplyInfo(info);
										}
									}
									deletList.add(item);
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			IsSuccess = false;
			e.printStackTrace();
		}
		// The Handler was built on the main thread when the activity was created, so the result is
		// handed back there through the message Bundle.
		Message msg = handler_deleteMsg.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	private Handler handler_deleteMsg = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Closes the loading dialog that the caller opened before it started the delete
			// thread.
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				// The footer starts hidden; it is shown again only when the refilled page is full.
				lv.mFooterView.hide();
				if (list != null && !"".equals(list)) {
					// The old rows are cleared and the adapter notified, because the fresh page
					// replaces them rather than being merged with them.
					int mFlags = list.size();
					if (list.size() > 0) {
						list.clear();
					}
					if (mFlags > 0) {
						adapter.notifyDataSetChanged();
					}
					// When deletList is empty the list stays empty and the "no data" message
					// shows; otherwise the fresh page 1 is copied in and paging restarts at page
					// 2.
					if(deletList!=null&&!"".equals(deletList)&&deletList.size()>0){
						pageIndex = 2;
						list.addAll(deletList);
					}
					if (list.size() == 0) {
						MessShow("没有数据！");
						lv.mFooterView.hide();
					}else {
						// A page of fewer than 20 rows is treated as the last one: 20 rows shows
						// the load-more footer, while 7 hides it.
						if (list.size() < 20) {
							lv.mFooterView.hide();
						} else {
							lv.mFooterView.show();
						}
						// A new adapter is built even though list is the same object, and the
						// refresh listener is attached to it.
						adapter = new InterviewsQuestionAdapter(InterviewsDetailListActivity.this,list);
						lv.setAdapter(adapter);
						lv.setXListViewListener(InterviewsDetailListActivity.this);
					}
					
				}
			}else {
				MessShow(ReturnMessage);
			}

		}

	};

	private Runnable r = new Runnable() {
		public void run() {
			
			pdDialog.dismiss();
			// Page 1 has just been loaded, so the next load-more asks for page 2.
			pageIndex = 2;
			if (list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("没有数据！");
				// The adapter is set even with no rows, because getCount then returns 1 so the
				// header row still shows.
				adapter = new InterviewsQuestionAdapter(InterviewsDetailListActivity.this,
						list);
				lv.setAdapter(adapter);
				// Attaching the listener only here means refresh and load-more callbacks arrive
				// only after an adapter exists.
				lv.setXListViewListener(InterviewsDetailListActivity.this);
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				adapter = new InterviewsQuestionAdapter(InterviewsDetailListActivity.this, list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(InterviewsDetailListActivity.this);
			}
		}
	};

	private Runnable runnable = new Runnable() {

		public void run() {

			pdDialog.dismiss();
			// Same result handling as r, used for the first load started in initControll.
			pageIndex = 2;
			if (list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("没有数据！");
				adapter = new InterviewsQuestionAdapter(InterviewsDetailListActivity.this, list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(InterviewsDetailListActivity.this);
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				adapter = new InterviewsQuestionAdapter(InterviewsDetailListActivity.this, list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(InterviewsDetailListActivity.this);
			}
		}
	};

	/**
	 * Row 0 carries the header block (ll_tip and, in modes 1, 3 and 5, rl_detail) above its own
	 * question. With no questions, a single row shows only that header.
	 */
	private class InterviewsQuestionAdapter extends BaseAdapter {
		private Context mcontext;
		private List<InterviewsDetailListInfo> list;

		public InterviewsQuestionAdapter(Context mcontext,
				List<InterviewsDetailListInfo> list) {

			this.mcontext = mcontext;
			this.list = list;
		}

		public int getCount() {
			// 0 questions gives 1 row for the header alone; 5 questions gives 5 rows.
			return list.size() == 0 ? 1 : list.size();
		}

		public Object getItem(int position) {
			// Returns null for the placeholder row, which the context menu path treats as nothing
			// to delete.
			return list.size() == 0 ? null : list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new view is inflated on every call, so no state from a recycled row carries over
			// into this one.
			View view = LayoutInflater.from(mcontext).inflate(
					R.layout.interviews_ing_item, null);
			ViewHolder holder = new ViewHolder();
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			holder.txt_content = (TextView) view.findViewById(R.id.txt_content);

			holder.img_interviews = (ImageView) view
					.findViewById(R.id.img_interviews);
			holder.txt_content_a = (TextView) view
					.findViewById(R.id.txt_content_a);
			holder.txt_name_a = (TextView) view.findViewById(R.id.txt_name_a);
			holder.txt_time_a = (TextView) view.findViewById(R.id.txt_time_a);
			holder.img_interviews_a = (ImageView) view
					.findViewById(R.id.img_interviews_a);
			holder.img_answer = (ImageView) view.findViewById(R.id.img_answer);
			holder.img_question = (ImageView) view
					.findViewById(R.id.img_question);
			
			holder.rl_detail = view.findViewById(R.id.rl_detail);
			holder.ll_tip = view.findViewById(R.id.ll_tip);
			holder.txt_state = (TextView) view.findViewById(R.id.txt_state);
			holder.txt_title = (TextView) view.findViewById(R.id.txt_title);
			holder.txt_doctor = (TextView) view.findViewById(R.id.txt_doctor);
			holder.txt_time1 = (TextView) view.findViewById(
					R.id.txt_time1);
			holder.txt_tip = (TextView) view.findViewById(R.id.txt_tip);
			holder.ll_main=view.findViewById(R.id.ll_main);
			holder.txt_line=(TextView) view.findViewById(R.id.txt_line);
			holder.img_tip=(ImageView) view.findViewById(R.id.img_tip);
			holder.ll_answer=view.findViewById(R.id.ll_answer);
			view.setTag(holder);
			if (position == 0) {
				// The icon shows only when isNaming is 1, using smallPic or a default drawable
				// when smallPic is empty.
				if(isNaming==0){
					holder.img_tip.setVisibility(View.GONE);
				}else if (isNaming==1) {
					holder.img_tip.setVisibility(View.VISIBLE);
					if(smallPic!=null&&!"".equals(smallPic)){
						ImageLoader.getInstance().displayImage(smallPic, holder.img_tip, getOptionsysIndex());
					}else {
						holder.img_tip.setImageResource(R.drawable.ysindex00);
					}
				}else {
					holder.img_tip.setVisibility(View.GONE);
				}
				
				holder.ll_tip.setVisibility(View.VISIBLE);
				if (interviews_flags == 1||interviews_flags==3||interviews_flags ==5) {
					holder.rl_detail.setVisibility(View.VISIBLE);
					holder.txt_title.setText(MicroInterviewTitle);
					holder.txt_doctor.setText("发起医生：" + DoctorName);
					holder.txt_time1.setText("发起时间："
							+ SendDate);
					// The state text colour depends on the mode; only modes 1, 3 and 5 reach this
					// block.
					if (interviews_flags==3) {
						holder.txt_state.setTextColor(getResources().getColor(R.color.wft_begin));
					}else if(interviews_flags ==5){
						holder.txt_state.setTextColor(getResources().getColor(
								R.color.title_black));
					}else if (interviews_flags ==1) {
						holder.txt_state.setTextColor(getResources().getColor(
								R.color.wft_right_now));
					}else {
						holder.txt_state.setTextColor(getResources().getColor(
								R.color.title_black));
					}
					holder.txt_state.setText(State);
					// Mode 1 shows the unanswered count; modes 3 and 5 show the answered count.
					// Nothing is set until returnCount has been loaded.
					if (returnCount != null&&!"".equals(returnCount)) {
						if (interviews_flags == 1) {
							holder.txt_tip.setVisibility(View.VISIBLE);
							holder.txt_tip.setText("未回答("
									+ returnCount.getQuestionCount() + ")");
						} else {
							holder.txt_tip.setVisibility(View.VISIBLE);
							holder.txt_tip.setText("已回答("
									+ returnCount.getReplyQuestionCount()
									+ ")");
						}
					}
					// In mode 5 (Flags 2) the top button is hidden again whenever the header row
					// is bound.
					if(Flags!=1){
						if(Flags==2){
							setGone(R.id.btnTopMore);
						}
					}
					holder.rl_detail
							.setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									Intent intent = new Intent(
											InterviewsDetailListActivity.this,
											InterviewsIntroduceActivity.class);
									intent.putExtra("MicroInterviewID",
											MicroInterviewID);
									startActivity(intent);
								}
							});
				} else {
					holder.rl_detail.setVisibility(View.GONE);
					// Mode 2 shows the unanswered count and other modes show the answered count;
					// the tip is hidden while the counts are still unloaded.
					if (returnCount != null&&!"".equals(returnCount)) {
						if (interviews_flags == 2) {
							holder.txt_tip.setVisibility(View.VISIBLE);
							holder.txt_tip.setText("未回答("
									+ returnCount.getQuestionCount() + ")");
						} else {
							holder.txt_tip.setVisibility(View.VISIBLE);
							holder.txt_tip.setText("已回答("
									+ returnCount.getReplyQuestionCount()
									+ ")");
						}
					} else {
						holder.txt_tip.setVisibility(View.GONE);
					}

				}
			}
			// The empty placeholder row hides its question area, leaving only the header block.
			if (list.size() == 0) {
				holder.txt_line.setVisibility(View.GONE);
				holder.ll_main.setVisibility(View.GONE);
			} else {
				holder.txt_line.setVisibility(View.VISIBLE);
				holder.ll_main.setVisibility(View.VISIBLE);
				// The image views are kept unfocusable so they do not take focus from the list
				// row, whose long press the menu depends on.
				holder.img_answer.setFocusable(false);
				holder.img_question.setFocusable(false);
				holder.img_interviews.setFocusable(false);
				final InterviewsDetailListInfo item = list.get(position);
				holder.txt_name.setText(item.getRealName());
				if(item.getQuestionContent()!=null&&!"".equals(item.getQuestionContent())){
					holder.txt_content.setVisibility(View.VISIBLE);
					holder.txt_content.setText(item.getQuestionContent());
				}else {
					holder.txt_content.setVisibility(View.GONE);
				}
				
				holder.txt_time.setText(item.getCreateTime());
				// Question user type 3 gets a gender avatar (Sex 1 is female); other types load
				// Face through GetPucUrl, or a default drawable when Face is empty.
				if (item.getQuestionUserTypeID() == 3) {
					if (item.getSex() == 1) {
						holder.img_interviews.setImageResource(R.drawable.female);
					} else {
						holder.img_interviews.setImageResource(R.drawable.male);
					}
				} else {
					String PicPath = item.getFace();
					if (PicPath != null && !PicPath.equals("")) {
						String imgPath = GetPucUrl(PicPath);
						holder.img_interviews.setTag(imgPath);
						ImageLoader.getInstance().displayImage(imgPath, holder.img_interviews,getOptionsDoctorHeader());
					} else {
						holder.img_interviews.setImageResource(R.drawable.defaultt);
					}
				}
				// The thumbnail is shown only when a small picture path exists; tapping it opens
				// the large picture, but only if that path is also non-empty.
				String ImagPath = item.getQuestionMinPic();
				if (ImagPath != null && !ImagPath.equals("")) {
					String imgPath = GetPucUrl(ImagPath);
					holder.img_question.setVisibility(View.VISIBLE);
					holder.img_question.setTag(imgPath);
					ImageLoader.getInstance().displayImage(imgPath, holder.img_question,getOptionsDoccentertw());
					holder.img_question
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									String maxPath = item.getQuestionMaxPic();
									if (maxPath != null
											&& !"".equals(maxPath)) {
										String path = GetPucUrl(maxPath);
										Intent intent = new Intent(
												mcontext,
												PatientServiceMaxImageActivity.class);
										intent.putExtra("ImgPath", path);
										startActivity(intent);
									}
								}
							});
				} else {
					holder.img_question.setVisibility(View.GONE);
				}

				// The answer block is hidden in modes 1 and 2. Other modes read the reply that the
				// parsers attach only when QuestionType is 2.
				if (interviews_flags == 1) {
					holder.ll_answer.setVisibility(View.GONE);
				} else {
					if (interviews_flags == 2) {
						holder.ll_answer.setVisibility(View.GONE);
					} else {
						holder.ll_answer.setVisibility(View.VISIBLE);
						final InterviewsReply info = item.getReplyInfo();
						if(info.getReplyContent()!=null&&!"".equals(info.getReplyContent())){
							holder.txt_content_a.setVisibility(View.VISIBLE);
							holder.txt_content_a.setText(info.getReplyContent());
						}else {
							holder.txt_content_a.setVisibility(View.GONE);
						}
						
						holder.txt_name_a.setText(info.getReplyName());
						holder.txt_time_a.setText(info.getReplyDate());
						holder.img_interviews_a.setFocusable(false);
						String PicPathA = info.getReplyFace();
						if (PicPathA != null && !PicPathA.equals("")) {
							String imgPath = GetPucUrl(PicPathA);
							holder.img_interviews_a.setTag(imgPath);
							ImageLoader.getInstance().displayImage(imgPath, holder.img_interviews_a,getOptionsDoctorHeader());
						} else {
							holder.img_interviews_a
									.setImageResource(R.drawable.defaultt);
						}
						String ImagPathA = info.getReplyMinPic();
						if (ImagPathA != null && !ImagPathA.equals("")) {
							String imgPath = GetPucUrl(ImagPathA);
							holder.img_answer.setVisibility(View.VISIBLE);
							holder.img_answer.setTag(imgPath);
							ImageLoader.getInstance().displayImage(imgPath, holder.img_answer,getOptionsDoccentertw());
							holder.img_answer
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											String maxPath = info.getReplyMaxPic();
											if (maxPath != null
													&& !"".equals(maxPath)) {
												String path = GetPucUrl(maxPath);
												Intent intent = new Intent(
														mcontext,
														PatientServiceMaxImageActivity.class);
												intent.putExtra("ImgPath", path);
												startActivity(intent);
											}
										}
									});
						} else {
							holder.img_answer.setVisibility(View.GONE);
						}

						holder.img_interviews_a
								.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// The reply author's avatar opens the user's own settings
										// page when the ids match; otherwise it opens that
										// doctor's page.
										if (UserID != null && info.getReplyUserID() == Integer.parseInt(UserID)) {
											Intent intent = new Intent(
													mcontext,
													SetcenterAct.class);
											startActivity(intent);
										} else {
											Intent intent = new Intent(mcontext,
													DoccenterAct.class);
											intent.putExtra("UserID",
													info.getReplyUserID());
											startActivity(intent);
										}
									}
								});
						// Only mode 6 lets a long press on the answer block delete the reply,
						// after the user confirms in a dialog.
						if(interviews_flags==6){
							holder.ll_answer.setOnLongClickListener(new View.OnLongClickListener() {
								
								public boolean onLongClick(View v) {
									String message="是否删除该条回复";
									AlertDialog.Builder dialog = new AlertDialog.Builder(mcontext);
									dialog.setTitle("提示");
									dialog.setMessage(message);
									dialog.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {
													showLoading("提示",
															"正在删除请稍候！");
													new Thread() {
														public void run() {
															super.run();
															// QuestionID 0 with the reply's id marks this as a
															// reply deletion; the result comes back through
															// handler_deleteMsg.
															deleteMsg(0,
																	info.getReplyID());
														}
													}.start();
													dialog.dismiss();
												}
											});
									dialog.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									dialog.show();
									// Returning true consumes the long press, so the row's own
									// long-click handling does not also fire.
									return true;
								}
							});
						}
					}
				}

				holder.img_interviews.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Type 3 askers open UserAct; others open settings when they are the
						// logged-in user, or the doctor's page otherwise.
						if (item.getQuestionUserTypeID() == 3) {
							Intent intent = new Intent(mcontext,
									UserAct.class);
							intent.putExtra("UserID", item.getUserID());
							startActivity(intent);
						} else {
							if (UserID != null && item.getUserID() == Integer.parseInt(UserID)) {
								Intent intent = new Intent(mcontext,
										SetcenterAct.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(mcontext,
										DoccenterAct.class);
								intent.putExtra("UserID",
										item.getUserID());
								startActivity(intent);
							}
						}
					}
				});
			}
			return view;
		}

	}

	/**
	 * The parameters shadow the fields with the same names. It returns a new list, empty when
	 * there is no response or IsSuccess is false; after a JSONException it keeps the rows parsed
	 * before the error.
	 */
	private List<InterviewsDetailListInfo> getInterviewsQuestion(int QuestionType,
			int MicroInterviewID, int pageIndex) {

		List<InterviewsDetailListInfo> list = new ArrayList<InterviewsDetailListInfo>();
		boolean IsSuccess=false;
		IJsonLoading jsonHelper=new JsonLoading();
		try {
			JSONStringer v = new JSONStringer().object().key("Username")
					.value(Username).key("Password").value(Password)
					.key("QuestionType").value(QuestionType)
					.key("MicroInterviewID").value(MicroInterviewID)
					.key("PageIndex").value(pageIndex).key("PlatformType")
					.value(1).endObject();

			Map<String, String> mCBCString = Encryption.getEncryption(v
					.toString());
			String  MD5String=Encryption.getMD5(v.toString());
			String CBCString=mCBCString.get("CBCString");

			 //返回json格式数据
			 JSONObject res=jsonHelper.postLoading("MicroInterviewServices/GetMicroIinterViewDetailAndQuestion",
					 new JSONStringer().object().key("ParaHashCBC")
					 .value(CBCString).key("ParaHashMd5").value(MD5String).endObject().toString());
			if(res!=null&&!"".equals(res)){
				IsSuccess=res.getBoolean("IsSuccess");
			}
			if (IsSuccess) {
				// Sends the hk_doctor_interviews_update broadcast with the caller's position once,
				// on the first successful load when interviews_state came in false.
				if((interviews_flags==1||interviews_flags==3||interviews_flags==5)&& !interviews_state){
					interviews_state=true;
					Intent intent = new Intent();
					intent.setAction("hk_doctor_interviews_update");
					intent.putExtra("interviews_position", position);
					sendBroadcast(intent);
					
				}
				JSONObject object = res.getJSONObject("ReturnData");// 获取json格式中的数据
				if (object != null && !"".equals(object)) {
					// Runs on the worker thread, replacing the counts that getView and showWindow
					// read on the main thread.
					returnCount = new InterviewsReturnCount();
					returnCount.setMyQuestionCount(object.getInt("MyTocalCount"));
					returnCount.setQuestionCount(object.getInt("TocalCount"));
					returnCount.setReplyQuestionCount(object
							.getInt("ReplyCount"));
					// Unlike the optJSONArray call in deleteMsg, getJSONArray throws when the key
					// is missing, so the whole page comes back empty.
					JSONArray array = object
							.getJSONArray("MicroIinterViewQuestion");
					if (array != null && !"".equals(array)) {
						int arrayLength = array.length();
						if (arrayLength > 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								InterviewsDetailListInfo item = new InterviewsDetailListInfo();
								item.setCreateTime(obj.getString("CreateTime"));
								item.setFace(obj.getString("Face"));
								item.setID(obj.getInt("ID"));
								item.setQuestionContent(obj
										.getString("QuestionContent"));
								item.setRealName(obj.getString("RealName"));
								item.setUserID(obj.getInt("UserID"));
								item.setQuestionMaxPic(obj
										.getString("QuestionMaxPic"));
								item.setQuestionMinPic(obj
										.getString("QuestionMinPic"));
								item.setQuestionUserTypeID(obj
										.getInt("QuestionUserTypeID"));
								item.setSex(obj.getInt("Sex"));
								if (QuestionType == 2) {
									JSONObject o = obj
											.getJSONObject("MicroIinterViewReply");
									if (o != null && !"".equals(o)) {
										InterviewsReply info = new InterviewsReply();
										info.setReplyContent(o
												.getString("ReplyContent"));
										info.setReplyDate(o
												.getString("ReplyDate"));
										info.setReplyFace(o
												.getString("ReplyFace"));
										info.setReplyName(o
												.getString("ReplyName"));
										info.setReplyUserID(o
												.getInt("ReplyUserID"));
										info.setReplyMaxPic(o
												.getString("ReplyMaxPic"));
										info.setReplyMinPic(o
												.getString("ReplyMinPic"));
										info.setReplyID(o.getInt("ReplyID"));
										item.setReplyInfo(info);
									}
								}

								list.add(item);
							}
						}
					}

				}

			}// 判断是否成功
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 显示popwindow
	 */
	private void showWindow(View parent, InterviewsReturnCount rCount) {
		// Clearing the field first means every call builds and wires a new popup.
		popupWindow = null;
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(
					R.layout.interviews_ing_pulldown, null);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			btn_myQuestion = view.findViewById(R.id.btn_myQuestion);
			btn_question = view.findViewById(R.id.btn_question);

			txt_question = (TextView) view.findViewById(R.id.txt_question);
			txt_myQuestion = (TextView) view.findViewById(R.id.txt_myQuestion);
			// Shows the loaded counts, or zeros when returnCount is still null.
			if (rCount != null&&!"".equals(rCount)) {
				txt_myQuestion
						.setText("我的提问(" + rCount.getMyQuestionCount() + ")");
				txt_question
						.setText("未回答(" + rCount.getQuestionCount() + ")");
			} else {
				txt_myQuestion.setText("我的提问(" + 0 + ")");
				txt_question.setText("未回答(" + 0 + ")");
			}

			// Mode 1 offers only the "my questions" entry.
			if (interviews_flags == 1) {
				btn_question.setVisibility(View.GONE);
			} else {
				btn_question.setVisibility(View.VISIBLE);
			}

			btn_myQuestion.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(
							InterviewsDetailListActivity.this,
							InterviewsQuestionDetailActivity.class);
					intent.putExtra("MicroInterviewID", MicroInterviewID);
					intent.putExtra("Flags", Flags);
					// QuestionType 3 requests the user's own questions, and the other button
					// passes 1 for unanswered questions. Both also pass Flags.
					intent.putExtra("QuestionType", 3);
					startActivity(intent);
					popupWindow.dismiss();
				}
			});

			btn_question.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(
							InterviewsDetailListActivity.this,
							InterviewsQuestionDetailActivity.class);
					intent.putExtra("MicroInterviewID", MicroInterviewID);
					intent.putExtra("Flags", Flags);
					intent.putExtra("QuestionType", 1);
					startActivity(intent);
					popupWindow.dismiss();
				}
			});
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A semi-transparent dark background dims the screen behind the popup; with a background
		// set, focusable and outside-touchable, a tap outside closes it.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		// 设置动画
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		// 显示位置
		popupWindow.showAsDropDown(parent, 0, 0);
		// 关闭事件
		popupWindow.setOnDismissListener(new poponDismissListener());

	}

	class poponDismissListener implements PopupWindow.OnDismissListener {

		public void onDismiss() {
		}

	}

	/**
	 * Pull-down callback: page 1 is fetched on a worker thread, replacing list, and mRunnable
	 * rebuilds the adapter around it.
	 */
	public void onRefresh() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getInterviewsQuestion(QuestionType, MicroInterviewID, 1);
				mHandler.post(mRunnable);
			}
		}.start();
	}

	/**
	 * Load-more callback: fetches page pageIndex into tempList, and LRunnable appends it on the
	 * main thread.
	 */
	public void onLoadMore() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				tempList=getInterviewsQuestion(QuestionType, MicroInterviewID, pageIndex);
				mHandler.post(LRunnable);
			}
		}.start();
	}
	
	/**
	 * Hands the load-more page from the worker thread to LRunnable.
	 */
	private List<InterviewsDetailListInfo> tempList; 
	
	private Runnable mRunnable=new Runnable() {
		public void run() {
			// A refresh loads page 1, so paging restarts at page 2 and a new adapter wraps the
			// replaced list.
			pageIndex=2;
			adapter = new InterviewsQuestionAdapter(InterviewsDetailListActivity.this, list);
			lv.setAdapter(adapter);
			onLoad();
			if (list.size() == 0) {
				lv.mFooterView.hide();
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
			}
		}
	};
	private Runnable LRunnable=new Runnable() {
		public void run() {
			// Advances the page even when tempList is empty. For example, page 2 is fetched while
			// pageIndex is 2, and afterwards it is 3.
			pageIndex=pageIndex+1;
			// The appended rows go into the list object the adapter holds, so a notify is enough
			// here, unlike a refresh.
			list.addAll(tempList);
			adapter.notifyDataSetChanged();
			onLoad();
			// Footer visibility follows the size of the new page, not the whole list: a page of 20
			// keeps load-more available, and 12 ends it.
			if (tempList.size() == 0) {
				lv.mFooterView.hide();
			} else {
				if (tempList.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
			}
		}
	};
	
	/**
	 * Stops both the refresh and load-more indicators and records the current time as the last
	 * refresh time.
	 */
	private void onLoad() {
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}
	
	/**
	 * Holds the views getView looks up for one row, including the header block shown only on row
	 * 0.
	 */
	private class ViewHolder {
		TextView txt_name, txt_time, txt_content, txt_content_a, txt_name_a,txt_tip,
				txt_time_a,txt_title,txt_state,txt_doctor,txt_time1,txt_line;
		ImageView img_interviews, img_question, img_answer, img_interviews_a,img_tip;
		View rl_detail;
		View ll_tip,ll_answer,ll_main;
	}

}
