/*
 * Shows the questions asked in one micro-interview as a paged list with pull-to-refresh. Each load
 * runs getInterviewsDetailListInfo on a new background thread. That call posts an encrypted
 * request and parses the reply into question items and the shared returnCount totals. A Runnable
 * posted to a main-thread Handler then puts the result in the list field and the adapter. Page 1
 * comes from the first load, from onRestart and from onRefresh; onLoadMore appends the page named
 * by pageIndex, and listGeneration lets a newer page 1 drop an older page that arrives late.
 */
package com.hk515.docclient.interviews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * 微访谈提问详情页面。
 *
 */
public class InterviewsQuestionDetailActivity extends BaseActivity implements
		MyListView.IXListViewListener {

	
	/**
	 * Totals from the latest successful reply, written on the worker thread and read by r and
	 * runnable to set the title. A failed request leaves the previous value in place.
	 */
	private InterviewsReturnCount returnCount;

	/**
	 * Read from the launching Intent, 0 when absent. Both are sent with every request;
	 * QuestionType 1 and 3 also choose which count the title shows.
	 */
	private int MicroInterviewID,QuestionType;
	private Handler handler;

	private SimpleDateFormat format;

	/**
	 * Rows the adapter shows. Whole-list loads replace this reference from a worker thread;
	 * load-more appends to the same object on the main thread.
	 */
	private List<InterviewsDetailListInfo> list;
	/**
	 * Last page fetched by onLoadMore, handed to LRunnable.
	 */
	List<InterviewsDetailListInfo> tempList;

	private InterviewsDetailListInfoAdapter adapter;

	private MyListView lv;

	private Handler mHandler;
	/**
	 * Next page for onLoadMore. Every page-1 load resets it to 2, and each appended page adds one,
	 * so after page 2 is appended it is 3.
	 */
	private int pageIndex = 2;
	/**
	 * Changes each time a refresh installs a fresh first page, so a page fetched before that is dropped.
	 */
	private int listGeneration = 0;
	
	private String UserID;
	private Button btnTopMore;
	private int Flags;
	/**
	 * Sent as credentials in every request; they stay "0" unless the user is logged in when
	 * initControll runs.
	 */
	private String Username = "0",Password="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interviews_question_detail);
		initControll();
		initClick();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to this screen drops the shown rows and reloads page 1.
		pdDialog.dismiss();
		if(list != null && !"".equals(list) && list.size() >= 0)
		{
			// The size is saved before clearing so the adapter is told only when rows were
			// actually on screen.
			int mFlags = list.size();
			list.clear();
			if(mFlags > 0)
			{
				adapter.notifyDataSetChanged();
			}
			handler = new Handler();
			showLoading("提示", "正在加载中！");
			new Thread()
			{
				@Override
				public void run() {
					super.run();
					list = getInterviewsDetailListInfo(QuestionType, MicroInterviewID, 1);
					// r is used instead of runnable because it also bumps listGeneration, so a
					// load-more still in flight is discarded.
					handler.post(r);
				}
			}.start();
		}else{
			MessShow("没有数据！");
			setText(R.id.topMenuTitle, "提问(0)");
		}
	}
	/**
	 * 此方法名用于初始化控件。
	 * 
	 */
	private void initControll() {
		Intent intent = getIntent();
		MicroInterviewID = intent.getIntExtra("MicroInterviewID", 0);
		QuestionType = intent.getIntExtra("QuestionType", 0);
		// Flags 2 hides the ask button.
		Flags = intent.getIntExtra("Flags", 0);
		list = new ArrayList<InterviewsDetailListInfo>();
		if(Flags == 2)
		{
			setGone(R.id.btnTopMore);
		}
		setText(R.id.btnTopMore,"我要提问" );
		setClickBackListener(R.id.btn_back);
		if(isLogin)
		{
    		UserID = info.getId();
    		Username = info.getLoginName();
    		Password = info.getPassword();
		}
		if(QuestionType == 1)
		{
			setText(R.id.topMenuTitle, "未回答（0）");
		}else if(QuestionType == 3)
		{
			setText(R.id.topMenuTitle, "我的提问（0）");
		}
		btnTopMore	= (Button) findViewById(R.id.btnTopMore);
		lv = (MyListView) findViewById(R.id.lv);
		lv.setPullLoadEnable(true);
		// Created on the main thread, so the Runnable posted after the fetch updates the views
		// there; the loading dialog stays up until that Runnable dismisses it.
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		
		new Thread()
		{
			@Override
			public void run() {
				super.run();
				list = getInterviewsDetailListInfo(QuestionType, MicroInterviewID, 1);
				handler.post(runnable);
			}
		}.start();
		
		// Receives the results of refresh and load-more.
		mHandler = new Handler();
	}

	/**
	 * 此方法名用于调用接口。
	 * @param QuestionType 1 未回答
	 * @param MicroInterviewID 微访谈ID
	 * @param pageIndex 页码
	 */
	private List<InterviewsDetailListInfo> getInterviewsDetailListInfo(int QuestionType, int MicroInterviewID, int pageIndex)
	{
		// This local list shadows the field, which changes only when a caller assigns the return
		// value. Every return gives a non-null list: empty on a null reply, on IsSuccess false or
		// on an empty array. A JSONException while reading items returns the items added before
		// it.
		List<InterviewsDetailListInfo> list = new ArrayList<InterviewsDetailListInfo>();
		boolean IsSuccess = false;
		IJsonLoading jsonHelper = new JsonLoading();
		try 
		{
			// Request body: credentials, question filter and page, with PlatformType fixed at 1.
			JSONStringer v=new JSONStringer().object()
					.key("Username").value(Username)
					.key("Password").value(Password)
					.key("QuestionType").value(QuestionType)
					.key("MicroInterviewID").value(MicroInterviewID)
					.key("PageIndex").value(pageIndex)
					.key("PlatformType").value(1L)
					.endObject();

			// The JSON is not sent as is; only the CBC string from Encryption and the MD5 of the
			// plain JSON go out, under ParaHashCBC and ParaHashMd5.
			Map<String, String>  mCBCString = Encryption.getEncryption(v.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONObject res = jsonHelper.postLoading("MicroInterviewServices/GetMicroIinterViewDetailAndQuestion", new JSONStringer().object()
					.key("ParaHashCBC").value(CBCString)
					.key("ParaHashMd5").value(MD5String)
					.endObject().toString());
			if(res != null && !"".equals(res))
			{
				IsSuccess = res.getBoolean("IsSuccess");
			}
			if(IsSuccess)
			{
				JSONObject object = res.getJSONObject("ReturnData");
				if(object != null && !"".equals(object))
				{
					// Counts are stored before the questions are read, so the title totals update
					// even when the array is empty or an item fails to parse.
					returnCount = new InterviewsReturnCount();
					returnCount.setMyQuestionCount(object.getInt("MyTocalCount"));
					returnCount.setQuestionCount(object.getInt("TocalCount"));
					returnCount.setReplyQuestionCount(object.getInt("ReplyCount"));
					JSONArray array = object.getJSONArray("MicroIinterViewQuestion");
					if(array != null && !"".equals(array))
					{
						int arrayLength = array.length();
						if(arrayLength > 0)
						{
							// Each array entry maps key for key onto one InterviewsDetailListInfo;
							// any missing key throws JSONException.
							for(int i = 0;i < array.length();i++)
							{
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
							return list;
						}
					}
				}
			}
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 此方法名用于为控件添加响应。
	 * 
	 */
	private void initClick()
	{
		// Opens the question form for this interview; only MicroInterviewID is passed.
		btnTopMore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InterviewsQuestionDetailActivity.this, InterviewsQuestionActivity.class);
				intent.putExtra("MicroInterviewID", MicroInterviewID);
				startActivity(intent);
			}
		});
	}
	/**
	 * 此适配器为访谈详情列表适配器。
	 * 
	 */
	private class InterviewsDetailListInfoAdapter extends BaseAdapter
	{
		/**
		 * Keeps the list object it was given, so appending to that object and calling
		 * notifyDataSetChanged shows new rows. When the activity replaces its list, a new adapter
		 * is needed, which r, runnable and mRunnable create.
		 */
		private Context mcontext;
		private List<InterviewsDetailListInfo> list;

		public InterviewsDetailListInfoAdapter(Context mcontext,
				List<InterviewsDetailListInfo> list) 
		{
			this.mcontext = mcontext;
			this.list = list;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			final InterviewsDetailListInfo item = list.get(position);
			View view = LayoutInflater.from(mcontext).inflate(
					R.layout.interviews_detail_item, null);
			ViewHolder holder = new ViewHolder();
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			holder.txt_content = (TextView) view.findViewById(R.id.txt_content);
			holder.img_interviews = (ImageView) view.findViewById(R.id.img_interviews);
			holder.img_question = (ImageView) view.findViewById(R.id.img_question);

			view.setTag(holder);
			holder.txt_name.setText(item.getRealName());
			// The content line is hidden when the question text is null or empty.
			if(item.getQuestionContent() != null && !"".equals(item.getQuestionContent()))
			{
				holder.txt_content.setVisibility(View.VISIBLE);
				holder.txt_content.setText(item.getQuestionContent());
			}else{
				holder.txt_content.setVisibility(View.GONE);
			}
			
			holder.txt_time.setText(item.getCreateTime());
			holder.img_question.setFocusable(false);
			holder.img_interviews.setFocusable(false);
			// The thumbnail appears only when QuestionMinPic is non-empty. Tapping it opens the
			// full image from QuestionMaxPic and does nothing when that is empty.
			String ImagPath = item.getQuestionMinPic();

			if (ImagPath != null && !ImagPath.equals("")) 
			{
				String imgPath = GetPucUrl(ImagPath);
				holder.img_question.setVisibility(View.VISIBLE);
				holder.img_question.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath,
				holder.img_question, getOptionsDoccentertw());
				holder.img_question.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) {
						String maxPath = item.getQuestionMaxPic();
						if(maxPath != null && !"".equals(maxPath))
						{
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
			// Avatar source in order: the Face URL; otherwise, for QuestionUserTypeID 3, a
			// drawable by Sex (1 gives female, any other value male); otherwise a default
			// background.
			String PicPath = item.getFace();

			if (PicPath != null && !PicPath.equals("")) 
			{
				String imgPath = GetPucUrl(PicPath);
				holder.img_interviews.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath,
						holder.img_interviews, getOptionsDoctorHeader());
			}else if(item.getQuestionUserTypeID() == 3)
			{
				if (item.getSex() == 1)
				{
					holder.img_interviews.setImageResource(R.drawable.female);
				} else 
				{
					holder.img_interviews.setImageResource(R.drawable.male);
				}
			} else
			{
				holder.img_interviews.setBackgroundResource(R.drawable.defaultt);
			}
			// A type-3 asker opens UserAct; the logged-in user's own question opens SetcenterAct;
			// any other asker opens DoccenterAct with their UserID.
			holder.img_interviews.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(item.getQuestionUserTypeID() == 3)
					{
						Intent intent = new Intent(mcontext,
								UserAct.class);
						intent.putExtra("UserID", item.getUserID());
						startActivity(intent);
					}
					// Not logged in: UserID is null, so no item is the current user
					else if (UserID != null && item.getUserID() == Integer.parseInt(UserID))
					{
						Intent intent = new Intent(mcontext,
								SetcenterAct.class);
						startActivity(intent);
					} else
					{
						Intent intent = new Intent(mcontext,
								DoccenterAct.class);
						intent.putExtra("UserID", item.getUserID());
						startActivity(intent);
					}
				}
			});
			return view;
		}
	}

	private class ViewHolder
	{
		TextView txt_name, txt_time,txt_content;
		ImageView img_interviews,img_question;
	}

	/**
	 * Main-thread step after onRestart's fetch. It matches runnable but also bumps listGeneration,
	 * because it replaces the list.
	 */
	private Runnable r = new Runnable() {
		@Override
		public void run() {
			pdDialog.dismiss();
			pageIndex = 2;
			listGeneration++;
			// The title changes only for QuestionType 1 and 3; for example, type 1 with TocalCount
			// 7 shows 未回答(7).
			if(returnCount != null && !"".equals(returnCount))
			{
				if(QuestionType == 1)
				{
					setText(R.id.topMenuTitle, "未回答("+returnCount.getQuestionCount()+")");
				}else if(QuestionType == 3)
				{
					setText(R.id.topMenuTitle, "我的提问("+returnCount.getMyQuestionCount()+")");
				}
			}
			// An empty page hides the footer and leaves the adapter and listener as they were.
			if (list.size() == 0)
			{
				lv.mFooterView.hide();
				MessShow("没有数据！");
			} else 
			{
				// A page under 20 rows is treated as the last one, so the load-more footer is
				// hidden; for example, 12 rows hide it and 20 show it.
				if(list.size() < 20)
				{
					lv.mFooterView.hide();
				}else{
					lv.mFooterView.show();
				}
				adapter = new InterviewsDetailListInfoAdapter(
						InterviewsQuestionDetailActivity.this, list);
				lv.setAdapter(adapter);
				// Refresh and load-more callbacks are attached only once a non-empty first page is
				// in place.
				lv.setXListViewListener(InterviewsQuestionDetailActivity.this);

			}
		}
	};
	
	/**
	 * Main-thread step after the first load from initControll. It does not touch listGeneration,
	 * since no load-more can start before this step attaches the listener.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			pdDialog.dismiss();
			pageIndex = 2;
			if(returnCount != null && !"".equals(returnCount))
			{
				if(QuestionType == 1)
				{
					setText(R.id.topMenuTitle, "未回答("+returnCount.getQuestionCount()+")");
				}else if(QuestionType == 3)
				{
					setText(R.id.topMenuTitle, "我的提问("+returnCount.getMyQuestionCount()+")");
				}
			}
			if (list.size() == 0)
			{
				lv.mFooterView.hide();
				MessShow("没有数据！");
			} else 
			{
				if(list.size() < 20)
				{
					lv.mFooterView.hide();
				}else{
					lv.mFooterView.show();
				}
				adapter = new InterviewsDetailListInfoAdapter(
						InterviewsQuestionDetailActivity.this, list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(InterviewsQuestionDetailActivity.this);

			}
		}
	};

	@Override
	public void onRefresh() {
		// Fetches page 1 off the main thread and hands the result to mRunnable.
		new Thread(){
			public void run() {
				super.run();
				list = getInterviewsDetailListInfo(QuestionType, MicroInterviewID, 1);
				mHandler.post(mRunnable);
			};
		}.start();
	}
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Unlike r and runnable, this always installs a new adapter, even for an empty page,
			// so old rows disappear. The generation bump voids any load-more fetched before it.
			pageIndex = 2;
			listGeneration++;
			adapter = new InterviewsDetailListInfoAdapter(InterviewsQuestionDetailActivity.this, list);
			lv.setAdapter(adapter);
			onLoad();
			if(list.size() == 0)
			{
				lv.mFooterView.hide();
			}else{
				if(list.size() < 20)
				{
					lv.mFooterView.hide();
				}else{
					lv.mFooterView.show();
				}
			}
		}
	};
	
	private Runnable LRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Runs only from the posted check in onLoadMore, after tempList is set. It advances
			// the page number and appends in place to the list the adapter already holds.
			pageIndex = pageIndex + 1;
			list.addAll(tempList);
			adapter.notifyDataSetChanged();
			onLoad();
			if(tempList.size() == 0)
			{
				lv.mFooterView.hide();
			}else{
				if(tempList.size() < 20)
				{
					lv.mFooterView.hide();
				}else{
					lv.mFooterView.show();
				}
			}
		}
	};
	
	@Override
	public void onLoadMore() {
		// Captures the generation at start. If a refresh or restart installs page 1 before this
		// page arrives, the check below drops the page instead of appending it to the new list and
		// only stops the load-more spinner.
		final int generation = listGeneration;
		new Thread()
		{
			public void run() {
				super.run();
				// pageIndex is read on the worker thread at fetch time; it changes only on the
				// main thread, in LRunnable and the page-1 handlers.
				final List<InterviewsDetailListInfo> page = getInterviewsDetailListInfo(QuestionType, MicroInterviewID, pageIndex);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if(generation != listGeneration)
						{
							lv.stopLoadMore();
							return;
						}
						tempList = page;
						LRunnable.run();
					}
				});
			};
		}.start();
	}

	private void onLoad() {
		// Called after refresh and load-more finish. It stops both spinners and labels the last
		// refresh with the current local time in this pattern.
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}
}
