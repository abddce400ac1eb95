/*
 * Shows a paged list of questions for a single micro-interview, fetched from one of three
 * endpoints chosen by ListType. The constructor stores its settings in the fragment arguments, and
 * onCreate reads them back. When the view is built, loadLocalOrRemote shows cached questions if
 * mode is 2 and a cache entry exists; otherwise it requests items 1 to 20. onDestroy writes the
 * list back to the cache. Pull-to-refresh and load-more come from MListView and go through
 * requestPage, which tags each request with an OperationType for its listeners, and
 * QuestionAdapter draws rows straight from the shared questions list.
 */
package com.hk515.docclient.doctorgroup.interview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.hk515.docclient.R;
import com.hk515.entity.InterviewQuestionInfo;
import com.hk515.entity.User;
import com.hk515.utils.CacheHelper;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.view.MListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DetailListFragment extends Fragment implements MListView.ListViewListener
{

	/**
	 * Selects which endpoint the list reads from; the constructor maps each value to one of the
	 * three URLs below.
	 */
	public enum ListType
	{
		ANSWERED, MY_QUESTION, RECEIVE_QUESTION
	}

	/**
	 * Passed through requestPage to the page listeners, so each response can tell a first load, a
	 * pull-to-refresh and a load-more apart; handleListAction acts on each value.
	 */
	enum OperationType
	{
		LOAD_MORE, REFRESH, NORMAL
	}

	private final String TAG = "DetailListFragment";
	boolean isOwner = false;
	Activity activity;
	MListView listView;
	public QuestionAdapter adapter;
	View rootView;
	/**
	 * Mode 2 turns on the local cache, and mode 1 is the only mode in which an owner gets answer
	 * buttons.
	 */
	private int mode = 0;
	private final String answeredUrl = "MicroInterview/GetRepliedQuestion";
	private final String sentUrl = "MicroInterview/GetSendQuestion";
	private final String receivedUrl = "MicroInterview/GetReceiveQuestion";
	/**
	 * An empty key means no caching: loadLocalOrRemote and onDestroy both skip the cache unless
	 * mode is 2 and this key is non-empty.
	 */
	private String cacheKey = "";
	private CacheHelper cacheStore;
	/**
	 * Shared by the adapter, paging and caching; the load-more start index and the cached contents
	 * both come from this list.
	 */
	public ArrayList<InterviewQuestionInfo> questions = new ArrayList<InterviewQuestionInfo>();//将微访谈页面的内容存入array中
	private String interviewId = "";
	private String requestUrl = "";
	
	/**
	 * Used by the system to make the fragment again; onCreate reads its fields back from the
	 * arguments that the other constructor set.
	 */
	public DetailListFragment()
	{
		super();
	}
	
	/**
	 * @param id
	 *            微访谈ID
	 * @param type
	 *            列表类型
	 * @param isOwner
	 *            是否拥有者
	 * @param mode
	 *            页面模式，为2时使用本地缓存
	 */
	public DetailListFragment(String id, ListType type, boolean isOwner,int mode,Context context)
	{
		this.isOwner = isOwner;//存入参数
		this.interviewId = id;
		this.mode = mode;
		// Example: user id "7", interview "12" and type ANSWERED give the key "7_12_ANSWERED";
		// with no logged-in user the key stays empty and caching is off.
		if(this.mode == 2)
		{
			cacheKey = "";
			User user = UserManager.getInstance(context.getApplicationContext()).getUser();
			if(user != null)
				cacheKey = user.getId() + "_" + id + "_" + type;
		}
		switch (type)
		{
		case ANSWERED:
			requestUrl = answeredUrl;
			break;
		case MY_QUESTION:
			requestUrl = sentUrl;
			break;
		case RECEIVE_QUESTION:
			requestUrl = receivedUrl;
			break;
		default:
			break;
		}
		// Every setting is also written to the arguments, because when the system makes the
		// fragment again it uses the empty constructor and only onCreate can restore them.
		Bundle args = new Bundle();
		args.putString("interviewId", interviewId);
		args.putString("requestUrl", requestUrl);
		args.putString("cacheKey", cacheKey);
		args.putBoolean("isOwner", isOwner);
		args.putInt("mode", mode);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		interviewId = args.getString("interviewId");
		requestUrl = args.getString("requestUrl");
		cacheKey = args.getString("cacheKey");
		isOwner = args.getBoolean("isOwner");
		mode = args.getInt("mode");
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy()
	{
		// 缓存当前列表，有效期7200秒
		if(cacheStore != null && mode == 2 && !TextUtils.isEmpty(cacheKey))
		{
			cacheStore.put(cacheKey, questions, 120*60);
		}
		super.onDestroy();
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.activity = activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_interview_detail, container, false);
		initViews();
		
		// cacheStore must be set before loadLocalOrRemote reads the cache, and initViews must run
		// first so that listView exists.
		cacheStore = CacheHelper.getInstance(activity);
		loadLocalOrRemote();
		
		return rootView;
	}
	
	private void loadLocalOrRemote()
	{
		// Cleared first so a recreated view does not add cached items on top of old ones.
		questions.clear();
		
		if(cacheStore != null && mode == 2 && !TextUtils.isEmpty(cacheKey))
		{
			// The cached object is cast back to a question list; a missing or empty entry falls
			// through to a network load.
			ArrayList<InterviewQuestionInfo> list = (ArrayList<InterviewQuestionInfo>) cacheStore.getObject(cacheKey, false);
			if(list != null && list.size() > 0)
			{
				questions.addAll(list);
			}
		}
		// On a cache hit no request is sent; the adapter is built directly over the cached items.
		if(questions.size() > 0)
		{
			adapter = new QuestionAdapter();
			listView.setAdapter(adapter);
			updateLoadMoreState();
			
			Log.i(TAG, "update list from local ！");
		}
		else
		{
			loadFirstPage();
		}
	}
	
	public void loadFirstPage()
	{
		// Asks for items 1 to 20, a full page. With fewer than 20 items, updateLoadMoreState keeps
		// load-more hidden.
		requestPage(1, 20, OperationType.NORMAL);//从第一条开始，请求20条记录！
	}
	
	private void initViews()
	{
		// 查找所有view
		findListView();
		
		// MListView reports pull-to-refresh and load-more through this listener as onRefresh and
		// onLoadMore.
		listView.setXListViewListener(this);
		
		// 添加监听
		bindListeners();
	}
	
	private void bindListeners()
	{
		//和AdapterView相关的，就添加ItemLongClickListener
		listView.setOnItemLongClickListener(new QuestionLongClickListener(this));
	}
	
	/**
	 * 查找所有view
	 */
	private void findListView()
	{
		listView = (MListView) rootView.findViewById(R.id.list);
	}
	
	/**
	 * 根据条数设置加载更多的状态
	 */
	final void updateLoadMoreState()
	{
		//后台每次多次请求20条
		if(questions.size()>=20)
		{
			listView.showLoadMore();//显示加载更多....
		}
		else
		{
			listView.hideLoadMore();
		}
	}
	
	/**
	 * 处理微访谈问答详情的界面操作
	 *
	 * @param action
	 */
	void handleListAction(OperationType action)
	{
		if (action == OperationType.NORMAL)
		{
			// For NORMAL, a fresh adapter is set over the current list and the reload view is
			// shown; its listener lets the user try again.
			adapter = new QuestionAdapter();
			listView.setAdapter(adapter);
			HttpHelper.showReloadView(rootView, new ReloadListener(this));//点击刷新重新加载数据
		}
		else if (action == OperationType.LOAD_MORE)
		{
			listView.stopLoadMore();
		}
		else if (action == OperationType.REFRESH)
		{
			listView.stopRefresh();
		}
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void onRefresh()
	{
		requestPage(1, 20, OperationType.REFRESH);
	}
	
	/**
	 * 读取更多
	 */
	@Override
	public void onLoadMore()
	{
		// Asks for the next 20 after what is held: with 20 items the request is 21 to 40, and with
		// 40 it is 41 to 60.
		requestPage(questions.size() + 1, questions.size() + 20, OperationType.LOAD_MORE);
	}
	
	/**
	 * 下载数据并绑定
	 *
	 * @param action
	 */
	private void requestPage(int start, int end, OperationType action)
	{
		// Only the first load clears the list and shows the full loading view; a refresh leaves
		// the current items on screen while it runs.
		if (action == OperationType.NORMAL)
		{
			HttpHelper.showLoadingView(rootView);
			questions.clear();
		}
		else if (action == OperationType.LOAD_MORE)
		{
			listView.startLoadMore();
		}
		else if (action == OperationType.REFRESH)
		{
			//执行刷新操作
		}
		try
		{
			// Indexes start at 1, matching loadFirstPage, which asks for 1 to 20 as one page of
			// 20.
			String json = new JSONStringer().object()
					.key("StartIndex").value(start)
					.key("EndIndex").value(end)
					.key("MicroInterviewId").value(interviewId).endObject().toString();

			HttpHelper.post(activity, new JSONObject(json), requestUrl,
					new PageSuccessListener(this,action), new PageErrorListener(this,action));
		}
		catch (JSONException e) {
		}



	}
	
	/**
	 * 删除问题
	 *
	 * @param question
	 */
	void deleteQuestion(final InterviewQuestionInfo question)
	{
		HttpHelper.showLoadingDialog(activity);
		try
		{
			// StartIndex and EndIndex are both the current item count; with 20 items both are 20.
			String json = new JSONStringer().object()
					.key("QuestionId").value(question.getID())
					.key("MicroInterviewId").value(interviewId).key("StartIndex")
					.value(questions.size()).key("EndIndex").value(questions.size()).endObject().toString();

			// The question goes to the success listener; the questions list is not changed here.
			HttpHelper.post(activity, new JSONObject(json), "MicroInterview/DeleteQuestion",
					new DeleteSuccessListener(this, question), new DeleteErrorListener(this));
		}
		catch (JSONException e) {
		}

	}
	
	class QuestionAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return questions.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			return questions.get(position);
		}
		
		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0.
			return 0;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			ViewHolder holder;
			// Views are inflated and looked up only when no recycled row is given; a recycled row
			// reuses the ViewHolder stored in its tag.
			if (view == null)
			{
				view = LayoutInflater.from(activity).inflate(R.layout.interviews_datail_question_item, null);
				holder = new ViewHolder();
				holder.txtName = (TextView) view.findViewById(R.id.txt_name);
				// 获取子view
				holder.txtTime = (TextView) view.findViewById(R.id.txt_time);
				holder.txtContent = (TextView) view.findViewById(R.id.txt_content);
				holder.imgAvatar = (ImageView) view.findViewById(R.id.img_interviews);
				
				holder.txtAnswerContent = (TextView) view.findViewById(R.id.txt_content_a);
				holder.txtAnswererName = (TextView) view.findViewById(R.id.txt_name_a);
				holder.txtAnswerTime = (TextView) view.findViewById(R.id.txt_time_a);
				holder.imgQuestion = (ImageView) view.findViewById(R.id.img_question);
				holder.btnAnswer = (Button) view.findViewById(R.id.btn_answer);
				holder.layoutAnswer = view.findViewById(R.id.ll_answer);
				holder.imgAnswerer = (ImageView) view.findViewById(R.id.img_interviews_a);
				holder.layoutAnswerImage = view.findViewById(R.id.rl_img_a);
				
				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}
			
			// 绑定
			final InterviewQuestionInfo info = questions.get(position);
			// Keeping the images unfocusable lets the row itself receive the long-click set in
			// bindListeners.
			holder.imgQuestion.setFocusable(false);
			holder.imgAvatar.setFocusable(false);
			holder.txtName.setText(info.getQuestionerName());
			if (info.getQuestionContent() != null && !"".equals(info.getQuestionContent()))
			{
				holder.txtContent.setVisibility(View.VISIBLE);
				holder.txtContent.setText(info.getQuestionContent());
			}
			else
			{
				holder.txtContent.setVisibility(View.GONE);
			}
			holder.txtTime.setText(info.getQuestionTime());
			// displayImage is skipped when the view's tag already equals the photo path; no tag or
			// a different tag loads it.
			if(holder.imgAvatar.getTag()==null || !holder.imgAvatar.getTag().toString().equals(info.getQuestionerPhotoPath())) {
				ImageLoader.getInstance().displayImage(info.getQuestionerPhotoPath(), holder.imgAvatar, ImageDisplayer.optionsFor(R.drawable.default_photo_doc) ,ImageDisplayer.loadingListener);

			}
			String questionMinPic = info.getQuestionMinPic();
			if (questionMinPic != null && !"".equals(questionMinPic))
			{
				holder.imgQuestion.setVisibility(View.VISIBLE);
				if(holder.imgQuestion.getTag() == null || !holder.imgQuestion.getTag().toString().equals(questionMinPic))
				{
					ImageLoader.getInstance().displayImage(questionMinPic, holder.imgQuestion,
							ImageDisplayer.optionsFor(R.drawable.default_photo_chat), ImageDisplayer.loadingListener);
				}
				//点击放大
				holder.imgQuestion.setOnClickListener(new PictureClickListener(this, info));
			}
			else
			{
				holder.imgQuestion.setVisibility(View.GONE);
			}
			
			// Each branch sets visibility both ways, because a recycled row still shows whatever
			// the previous item left on it.
			if (!info.getHasReply())
			{
				holder.layoutAnswer.setVisibility(View.GONE);
				// 自己创建的微访谈,查看回复问题的区域,显示回复按钮
				if (isOwner && mode == 1 && info.isCanReply())
				{
					holder.btnAnswer.setVisibility(View.VISIBLE);
					holder.btnAnswer.setOnClickListener(new AnswerClickListener(this, info));
				}
				else
				{
					// 默认隐藏
					holder.btnAnswer.setVisibility(View.GONE);
				}
			}
			else
			{
				holder.layoutAnswer.setVisibility(View.VISIBLE);
				
				holder.btnAnswer.setVisibility(View.GONE);
				holder.txtAnswererName.setText(info.getAnswererName());
				holder.txtAnswerTime.setText(info.getAnswerTime());
				holder.txtAnswerContent.setText(info.getAnswerContent());
				// The owner sees replies without the answerer image area; other users see the
				// area, and the avatar loads under the same tag check as above.
				if (isOwner)
				{
					holder.layoutAnswerImage.setVisibility(View.GONE);
				}
				else
				{
					holder.layoutAnswerImage.setVisibility(View.VISIBLE);
					if (holder.imgAnswerer.getTag() == null || !holder.imgAnswerer.getTag().toString().equals(info.getAnswererPhotoPath()))
					{
						ImageLoader.getInstance().displayImage(info.getAnswererPhotoPath(), holder.imgAnswerer, ImageDisplayer.optionsFor(R.drawable.default_photo_doc), ImageDisplayer.loadingListener);
					}
				}
			}
			
			return view;
		}
		
	}
	
	/**
	 * Holds a row's child views so getView looks them up only once per inflated row.
	 */
	private class ViewHolder
	{
		/** 我的提问／解答列表 */
		// 姓名
		TextView txtName;
		
		// 提问时间
		TextView txtTime;
		
		// 内容
		TextView txtContent;
		
		// 头像
		ImageView imgAvatar;
		
		// 提问图片
		ImageView imgQuestion;
		
		/** 解答区域 */
		// 回复姓名
		TextView txtAnswererName;
		
		// 回复头像
		ImageView imgAnswerer;
		
		// 回复时间
		TextView txtAnswerTime;
		
		// 回复内容
		TextView txtAnswerContent;
		
		// 回复区域
		View layoutAnswer;
		
		// 图片区域
		View layoutAnswerImage;
		
		// 回复按钮
		Button btnAnswer;
	}
	
}
