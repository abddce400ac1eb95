/*
 * Shows a paged list of micro-interviews loaded from a server: one ViewPager page per department
 * for logged-in users whose isExperienceState is "2", and a single recommended-list page for
 * everyone else. Background threads build a JSON request, wrap it as ParaHashCBC and ParaHashMd5
 * values from Encryption, post it through JsonLoading and parse the reply into Interviews objects,
 * then post a Runnable to a main-thread Handler that swaps lists and adapters. myLists and
 * interviewsAdapters are parallel lists indexed by the current page number pnum. setPrimaryItem
 * rebinds lv, et_search and the other row-level fields to the visible page, so refresh, search,
 * load-more and delete act on that page. A "hk_doctor_interviews_update" broadcast marks an item
 * read, and onRestart reloads after a login change or when flags in "hk_doc_interviews"
 * preferences are set.
 */
package com.hk515.docclient.interviews;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hk515.common.Encryption;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.DoccenterAct;
import com.hk515.docclient.set.SetcenterAct;
import com.hk515.docclient.user.UserLoginActivity;
import com.hk515.entity.DepartmentsInfo;
import com.hk515.entity.Interviews;
import com.hk515.entity.UserLogin;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class InterviewsActivity extends BaseActivity implements MyListView.IXListViewListener
{

	/**
	 * One inflated interviews_lv layout per pager page, built by initViewPager and handed to
	 * MyPagerView.
	 */
	private List<View> pageViews;
	private View view;
	private View ll_pulldown;
	private ImageView img;
	private MyPagerView mypagerView;
	private ViewPager viewPager;
	private LinearLayout ll_title;
	private PopupWindow popupWindow;
	private ImageView img_more;
	private EditText et_search;
	private Button btn_search;

	/**
	 * Department names for the tab strip; setSelector loops over its length, so inItTitle must
	 * have filled it before setSelector runs.
	 */
	private String[] title;
	private ArrayList<TextView> textViews;
	/**
	 * Item ids used by onCreateContextMenu; onContextItemSelected acts only on CONTEXT_MENU_DEL,
	 * and cancel just closes the menu.
	 */
	private static final int CONTEXT_MENU_DEL = 0;
	private static final int CONTEXT_MENU_CANCEL = 1;

	private View top_title;
	private Calendar c;
	private String curTime;
	private Button btnTopMore;
	private View rl_de_more;
	private View rl_search;
	/**
	 * Screen size captured once in initControll; displayHeight / 10 sets the height of each
	 * department tab.
	 */
	public static int displayWidth;
	public static int displayHeight;

	/**
	 * Search text sent as SearchName with every paged request; cleared whenever the user switches
	 * page.
	 */
	private String searchName = "";
	/**
	 * Next block of results fetched by onLoadMore on a worker thread, appended to the current page
	 * by lRunnable.
	 */
	private List<Interviews> tempList = new ArrayList<Interviews>();
	// 数据总和
	private List<List<Interviews>> myLists;
	/**
	 * First 20 results for a newly selected page, written by the page-change thread and consumed
	 * by lvRunnable; setPrimaryItem also uses it for page 0.
	 */
	private List<Interviews> mlist;
	
	/**
	 * Entries returned by the delete service, appended to the current page after the deleted row
	 * is removed so the list stays filled.
	 */
	private List<Interviews> deletList;
	/**
	 * Index in the current page list of the long-pressed row (adapter position minus one for the
	 * list header).
	 */
	private int mPosition;
	/**
	 * Index of the visible page; shared key into myLists, interviewsAdapters and departmentsList.
	 */
	private int pnum = 0;

	/**
	 * List view of whichever page setPrimaryItem bound last.
	 */
	private MyListView lv;
	/**
	 * Stays 0 until setPrimaryItem has bound page 0's adapter, which stops that binding from
	 * repeating; initData resets it for a reload.
	 */
	private int mpotiont = 0;
	/**
	 * Recreated on the main thread in setPrimaryItem; refresh, load-more and search threads post
	 * their results through it.
	 */
	private Handler mHandler;
	private SimpleDateFormat format;

	/**
	 * Credentials sent in each logged-in request; they keep "0" until a login is read from
	 * PropertiesManage.
	 */
	private String Username = "0";
	private String Password = "0";
	/**
	 * Receives the page-change result runnable (lvRunnable).
	 */
	private Handler lvHandler;
	private String UserID = "0";

	/**
	 * Row chosen by the last long press; the target of a context-menu delete.
	 */
	private Interviews interviews;
	/**
	 * Result slot shared by refresh, search and the no-login fetch: worker threads write it, then
	 * the posted runnable reads it.
	 */
	private List<Interviews> list;

	/**
	 * Department id of the current page; requests with 0 and flags 0 (the first load) also return
	 * the department dictionary.
	 */
	private int MdepartmentsID = 0;
	private List<InterviewsAdapter> interviewsAdapters;

	private InterviewsAdapter interviewsAdapter;

	/**
	 * Login state used for the data currently shown; onRestart compares it with the fresh state to
	 * decide whether to reload.
	 */
	private boolean mIsLogin = false;
	private SharedPreferences settings;
	private List<DepartmentsInfo> departmentsList;
	private Handler handler;
	/**
	 * Result range sent with a delete: start is the current list size and end is start + 19, so a
	 * page of 20 rows asks for 20..39.
	 */
	private int delSSize = 0;
	private int delESize = 0;
	private UpdateReceiver myReceiver;
	private View ll_bottom_more;
	private HorizontalScrollView sv_title;
	/**
	 * Created once and re-attached on each setPrimaryItem, so a single watcher shows the search
	 * button on any edit.
	 */
	private TextWatcher searchWatcher;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// initControll binds views and starts the first load; the receiver is registered next (and
		// unregistered in onDestroy); initClick comes last because it uses views found in
		// initControll.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interviews_main);
		initControll();
		
		myReceiver = new UpdateReceiver();
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction("hk_doctor_interviews_update");
		registerReceiver(myReceiver, intentFilter); 
		initClick();
	}

	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Deletes the row picked by the long press. It only runs for isExperienceState "2", and it
		// refuses interviews whose DoctorUserID equals the user's own id. Otherwise deleteMsg runs
		// on a worker thread with the current search text, department and range, and
		// handler_deleteMsg receives the result.
		switch (item.getItemId())
		{
		case CONTEXT_MENU_DEL:// 删除
			if(isExperienceState.equals("2"))
			{
				if(interviews.getDoctorUserID() == Integer.parseInt(UserID))
				{
					MessShow("不能删除自己创建的微访谈！");
				}else
				{
					showLoading("提示", "正在删除请稍候！");
					Thread thread = new Thread(new Runnable()
					{
						public void run()
						{
							deleteMsg(interviews.getMicroInterviewID(), searchName, MdepartmentsID,delSSize,delESize);
						}
					});
					thread.start();
				}
			}else
			{
				MessShow("请稍候，您的执业资质正在审核中！");
			}
			break;
		default:
			break;
		}
		return true;
	}
	/**
	 * Runs on the main thread, because the Handler is created with the activity. It closes the
	 * loading dialog and, on success, removes the row at mPosition from the current page and
	 * appends the replacement rows in deletList. On failure it shows ReturnMessage, which is a
	 * network message unless the server sent its own text.
	 */
	private Handler handler_deleteMsg = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");

			if (IsSuccess)
			{
				myLists.get(pnum).remove(mPosition);
				interviewsAdapters.get(pnum).notifyDataSetChanged();
				if(deletList != null && !"".equals(deletList))
				{
					myLists.get(pnum).addAll(deletList);
					interviewsAdapters.get(pnum).notifyDataSetChanged();
					
				}
			} else
			{
				
				MessShow(ReturnMessage);
			}
		}
	};
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		menu.setHeaderTitle("提示");
		menu.add(0, CONTEXT_MENU_DEL, 1, "删除");
		menu.add(0, CONTEXT_MENU_CANCEL, 2, "取消");
	}

	@Override
	protected void onRestart()
	{

		// When IsConnection() returns true, this shows the network-settings message and skips
		// reloading. Otherwise it re-reads the stored login. A user who was already logged in gets
		// a reload only when either preference flag is 1. A newly logged-in user always gets a
		// reload. A logged-out user gets none.
		super.onRestart();
		if (IsConnection())
		{
			MessShow("无法连接网络,请检查您的手机网络设置!");
		} else
		{
			manage = new PropertiesManage();
			isLogin = manage.IsLogin();
			if(isLogin)
			{
				UserLogin info = manage.GetUser();
				UserID = info.getId();
				Username = info.getLoginName();
				Password = info.getPassword();
				isExperienceState = info.getIsExperienceState();
				if (mIsLogin)
				{
					settings = getSharedPreferences("hk_doc_interviews", Context.MODE_PRIVATE);

					int interviews_s_flags = settings.getInt("interviews_s_flags", 0);
					int interviews_c_flags = settings.getInt("interviews_c_flags", 0);
					if (interviews_s_flags == 1 || interviews_c_flags == 1)
					{
						// restartData, clearing title and emptying the tab strip must come before
						// initData, or the rebuilt tabs and pages would be added after the old
						// ones.
						restartData();
						title = null;
						ll_title.removeAllViews();
						// Flags are reset so the next restart does not reload again unless another
						// screen sets them.
						settings.edit().putInt("interviews_s_flags", 0).putInt("interviews_c_flags", 0).commit();
						initData();
					}
				} else
				{
					mIsLogin = isLogin;
					restartData();
					initData();
				}
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	/**
	 * Fresh containers make initData's first result land at index 0 instead of being appended
	 * after the old pages.
	 */
	private void restartData()
	{
		departmentsList = new ArrayList<DepartmentsInfo>();
		myLists = new ArrayList<List<Interviews>>();
		interviewsAdapters = new ArrayList<InterviewsAdapter>();
		mypagerView = null;
		
		
	}
	/**
	 * Caches the screen size, binds the header views, reads the stored login, then starts the
	 * first fetch through initData.
	 */
	private void initControll()
	{
		departmentsList = new ArrayList<DepartmentsInfo>();
		myLists = new ArrayList<List<Interviews>>();
		interviewsAdapters = new ArrayList<InterviewsAdapter>();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		displayWidth = displayMetrics.widthPixels;
		displayHeight = displayMetrics.heightPixels;
		setText(R.id.topMenuTitle, "微访谈");
		setText(R.id.btnTopMore, "发起微访谈");
		img = (ImageView) findViewById(R.id.img);
		img_more = (ImageView) findViewById(R.id.img_more);
		img.setBackgroundResource(R.drawable.sanjiao);

		top_title = findViewById(R.id.ll_title);
		setGone(R.id.btn_back);
		btnTopMore = (Button) findViewById(R.id.btnTopMore);
		rl_de_more = findViewById(R.id.rl_de_more);
		ll_title = (LinearLayout) findViewById(R.id.interviews_ll_title);
		viewPager = (ViewPager) findViewById(R.id.pager);
		
		sv_title = (HorizontalScrollView) findViewById(R.id.sv_title);
		c = Calendar.getInstance();

		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		mIsLogin = isLogin;
		if (isLogin)
		{
			UserLogin info = manage.GetUser();
			UserID = info.getId();
			Username = info.getLoginName();
			Password = info.getPassword();
			isExperienceState = info.getIsExperienceState();
		}
		// Both handlers must exist before initData's thread posts to handler.
		lvHandler = new Handler();
		handler = new Handler();
		initData();
		initBottomClickListener();
		setBackgroundDrawable(R.id.menu04, R.drawable.menu04_hover);
		
	}

	private void initClick()
	{
		// Header tap opens the pull-down menu for approved users, shows the review message for
		// others and sends logged-out users to login.
		top_title.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isLogin)
				{
					if(isExperienceState.equals("2"))
					{
						showWindow(v);
					}else
					{
						MessShow("请稍候，您的执业资质正在审核中！");
					}
				}else
				{
					jumpLogin();
				}
			}


		});

		// 订阅专家微访谈
		img_more.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if(isExperienceState.equals("2"))
				{
					Intent intent = new Intent(InterviewsActivity.this, InterviewsSubscribeActivity.class);
					startActivity(intent);
				}else
				{
					MessShow("请稍候，您的执业资质正在审核中！");
				}
			}

		});

		// Start-interview button: opens CreateInterviewsActivity with flags 1 for approved users.
		btnTopMore.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isLogin)
				{
					if(isExperienceState.equals("2"))
					{
						Intent intent = new Intent(InterviewsActivity.this, CreateInterviewsActivity.class);
						intent.putExtra("flags", 1);
						startActivity(intent);
					}else
					{
						MessShow("请稍候，您的执业资质正在审核中！");
					}
				}else
				{
					jumpLogin();
				}			
			}

		});

		// On a page change this highlights the tab, records pnum and its department id, and clears
		// the search box and keyboard. It then fetches items 1..20 for that department with flags
		// 1, so the department dictionary is not parsed again, and lvRunnable installs them.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{

			@Override
			public void onPageSelected(int position)
			{

				setSelector(position);
				pnum = position;
				
				MdepartmentsID = departmentsList.get(pnum).getiD();
				searchName = "";
				et_search.setText("");
				btn_search.setVisibility(View.GONE);
				et_search.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0); 
				mlist = null;
				showLoading("提示", "正在加载中！");
				new Thread()
				{
					public void run()
					{
						super.run();
						// Reads pnum on the worker thread, so it uses whatever page is current
						// when the thread runs.
						DepartmentsInfo item = departmentsList.get(pnum);
						mlist = getData(searchName, 1, 20, item.getiD(),1);
						lvHandler.post(lvRunnable);
					}
				}.start();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
	}

	/**
	 * First load. An approved user requests department 0 with flags 0, which also fills
	 * departmentsList. Every other user gets page 1 of the recommended list. The result becomes
	 * myLists[0] and runnable builds the UI.
	 */
	private void initData()
	{
		mpotiont = 0;
		showLoading("提示", "正在加载中！");
		Thread thread = new Thread()
		{
			public void run()
			{
				super.run();
				if (isLogin)
				{
					if(isExperienceState.equals("2"))
					{
						List<Interviews> list = getData(searchName, 1, 20, 0,0);
						myLists.add(list);
						handler.post(runnable);
					}else
					{
						list = getNoLoginData(1);
						myLists.add(list);
						handler.post(runnable);
					}

				} else
				{
					list = getNoLoginData(1);
					myLists.add(list);
					handler.post(runnable);
				}
			}
		};
		thread.start();
	}
	
	/**
	 * Builds the UI once the first load returns. Tabs and the subscribe area appear only for
	 * approved users. Pages are built after inItTitle so departmentsList is already filled. A new
	 * MyPagerView replaces any previous adapter.
	 */
	private Runnable runnable = new Runnable()
	{
		public void run()
		{
			pdDialog.dismiss();
			initBottomPao();
			if(isLogin)
			{
				if(isExperienceState.equals("2"))
				{
					rl_de_more.setVisibility(View.VISIBLE);
					inItTitle();
					setSelector(0);
				}else
				{
					rl_de_more.setVisibility(View.GONE);
				}
			}else
			{
				rl_de_more.setVisibility(View.GONE);
			}
			initViewPager();
			mypagerView = new MyPagerView(pageViews);
			viewPager.setAdapter(mypagerView);
			viewPager.setCurrentItem(0);
		}
	};

	/**
	 * An approved user gets one page per department, so an empty department list gives zero pages.
	 * Every other user gets exactly one page.
	 */
	private void initViewPager()
	{
		pageViews = new ArrayList<View>();
		LayoutInflater mLi = LayoutInflater.from(this);
		if(isLogin)
		{
			if(isExperienceState.equals("2"))
			{
				for (int i = 0; i < departmentsList.size(); i++)
				{
					pageViews.add(mLi.inflate(R.layout.interviews_lv, null));
				}
			}else
			{
				pageViews.add(mLi.inflate(R.layout.interviews_lv, null));
			}
		}else
		{
			pageViews.add(mLi.inflate(R.layout.interviews_lv, null));
		}
	}
	
	/**
	 * Each tab is a quarter of the screen wide, so four fit at once, and a tenth of the screen
	 * high. Its view id is its index, which txtViewClick passes to setSelector as the page number.
	 */
	private void inItTitle()
	{
		title = new String[departmentsList.size()];
		for (int i = 0; i < departmentsList.size(); i++)
		{
			DepartmentsInfo item = departmentsList.get(i);
			title[i] = item.getDepartmentsName();
		}
		textViews = new ArrayList<TextView>();
		int width = getWindowManager().getDefaultDisplay().getWidth() / 4;
		int height = displayHeight / 10;
		for (int i = 0; i < title.length; i++)
		{
			TextView textView = new TextView(this);
			textView.setText(title[i]);
			textView.setTextSize(17);
			textView.setTextColor(getResources().getColor(R.color.title_black));
			textView.setWidth(width);
			textView.setHeight(height);
			textView.setGravity(Gravity.CENTER);
			textView.setId(i);
			textView.setOnClickListener(txtViewClick);
			textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			textView.setSingleLine(true);
			textViews.add(textView);
			ll_title.addView(textView);
		}
	}
	
	private View.OnClickListener txtViewClick = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			setSelector(v.getId());
		}
	};
	
	/**
	 * Highlights tab id, dims the others and moves the pager to that page. When myLists has fewer
	 * than i + 2 entries, each missing index below i gets a placeholder list with one dummy
	 * Interviews and a matching adapter, so index-based get/set calls work. Example: myLists size
	 * 1, id 3 adds indices 1 and 2; the page change then appends index 3 in lvRunnable.
	 */
	public void setSelector(int id)
	{
		for (int i = 0; i < title.length; i++)
		{

			if (id == i)
			{
				if (myLists.size() <= i + 1)
				{
					for (int j = myLists.size(); j < i; j++)
					{
						List<Interviews> list = new ArrayList<Interviews>();
						Interviews itemInterviews = new Interviews();
						itemInterviews.setDepartmentsName("重新设置");
						itemInterviews.setDoctorName("aa");
						itemInterviews.setDoctorUserID(1);
						itemInterviews.setEndTime("1");
						itemInterviews.setFace("");
						itemInterviews.setIsNamingPic(1);
						itemInterviews.setMicroIinterViewRead(false);
						itemInterviews.setMicroInterviewID(1);
						itemInterviews.setMicroInterviewTitle("111");
						itemInterviews.setPermission(1);
						itemInterviews.setPermissionState(true);
						itemInterviews.setSendDate("");
						itemInterviews.setSmallPIcPath("");
						itemInterviews.setStartTime("");
						itemInterviews.setState(2);
						itemInterviews.setStateName("");
						itemInterviews.setSubscibe(false);
						list.add(itemInterviews);
						interviewsAdapter = new InterviewsAdapter(InterviewsActivity.this, list);
						interviewsAdapters.add(interviewsAdapter);
						myLists.add(list);
					}

					viewPager.setCurrentItem(i);
				} else
				{
					viewPager.setCurrentItem(i);
				}
				textViews.get(id).setTextColor(getResources().getColor(R.color.title_blue));
				// Tabs after the second scroll to tab width × index − 90 px (tab width 270, index
				// 3 → 720); the first two scroll to the start.
				if(i > 1)
				{
					sv_title.smoothScrollTo(textViews.get(i).getWidth() * i - 90, 0);
				}else
				{
					sv_title.smoothScrollTo(0, 0);
				}
				
			} else
			{
				textViews.get(i).setTextColor(getResources().getColor(R.color.title_black));
			}
		}
	}
	/**
	 * 显示下拉弹出窗口
	 * 
	 */
	private void showWindow(View parent)
	{
		// The popup layout is inflated once and reused; tapping its row opens MyInterviewsActivity
		// and closes the popup.
		if (popupWindow == null)
		{
			// 获取自定义布局文件的视图
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.interviews_top_pulldown, null);

			// 创建PopupWindow
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			ll_pulldown = view.findViewById(R.id.ll_pulldown);

			ll_pulldown.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(InterviewsActivity.this, MyInterviewsActivity.class);
					startActivity(intent);
					popupWindow.dismiss();
				}
			});
		}

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		// 设置背景颜色
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		popupWindow.setBackgroundDrawable(dw);
		// 设置动画
		popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss()
			{

			}
		});
	}

	private void jumpLogin()
	{
		Intent intent = new Intent(this, UserLoginActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Ends both the pull-to-refresh and the load-more animations and stamps the refresh time on
	 * the list header.
	 */
	private void onLoad()
	{
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	/** 删除接口 */
	private void deleteMsg(int microInterId, String searchName, int departmentsID, int StartSize, int EndSize)
	{
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		IJsonLoading jsonHelper = new JsonLoading();
		try
		{
			JSONStringer jsonBuilder = new JSONStringer().object()
					.key("Username").value(Username)
					.key("Password").value(Password)
					.key("MicroInterviewID").value(microInterId)
					.key("SearchName").value(searchName)
					.key("StartSize").value(StartSize)
					.key("EndSize").value(EndSize)
					.key("ProdepartmentId").value(departmentsID)
					.key("PlatformType").value(1)
					.endObject();
			Map<String, String> mCBCString = Encryption.getEncryption(jsonBuilder.toString());
			String MD5String = Encryption.getMD5(jsonBuilder.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONStringer sendData = new JSONStringer().object()
					.key("ParaHashCBC").value(CBCString)
					.key("ParaHashMd5").value(MD5String)
					.endObject();
			JSONObject res = jsonHelper.postLoading("MicroInterviewServices/DeleteMicroInterView", sendData.toString());
			if (res != null&&!"".equals(res))
			{
				IsSuccess = res.getBoolean("IsSuccess");
				String rm = res.getString("ReturnMessage");
				if (rm != null&&!"".equals(rm))
				{
					ReturnMessage = rm;
				}
				if(IsSuccess)
				{
					deletList = new ArrayList<Interviews>();
					JSONObject object = res.getJSONObject("ReturnData");
					JSONArray array = object.getJSONArray("MicroInterviewViewEntity");
					if(array != null && !"".equals(array))
					{
						int arrayLength = array.length();
						if(arrayLength > 0)
						{
							for(int i = 0;i < arrayLength;i++)
							{
								JSONObject obj = array.getJSONObject(i);
								Interviews item = new Interviews();
								item.setDoctorName(obj.getString("DoctorName"));
								item.setDoctorUserID(obj.getInt("DoctorUserID"));
								item.setFace(obj.getString("Face"));
								item.setMicroInterviewID(obj.getInt("MicroInterviewID"));
								item.setMicroInterviewTitle(obj.getString("MicroInterviewTitle"));
								item.setSendDate(obj.getString("SendDate"));
								item.setState(obj.getInt("State"));
								item.setStateName(obj.getString("StateName"));
								item.setStartTime(obj.getString("StartTime"));
								item.setEndTime(obj.getString("EndTime"));
								item.setMicroIinterViewRead(obj.getBoolean("MicroIinterViewRead"));
								item.setSmallPIcPath(obj.getString("SmallPIcPath"));
								item.setIsNamingPic(obj.getInt("IsNamingPic"));
								item.setPermission(obj.getInt("Permission"));
								item.setPermissionState(obj.getBoolean("PermissionState"));
								deletList.add(item);
							}
						}
					}
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The result is always posted, so handler_deleteMsg can close the loading dialog even
		// after a failure.
		Message msg = handler_deleteMsg.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Fetches the recommended list with UserID 0 and an empty search. Unlike getData, ReturnData
	 * here is the array itself. It returns an empty list when the call fails, IsSuccess is false
	 * or parsing throws.
	 */
	private List<Interviews> getNoLoginData(int pageIndex)
	{
		List<Interviews> list = new ArrayList<Interviews>();
		boolean IsSuccess = false;
		IJsonLoading jsonHelper = new JsonLoading();
		try
		{
			JSONStringer jsonBuilder = new JSONStringer().object()
					.key("UserID").value(0)
					.key("PageIndex").value(pageIndex)
					.key("SearchName").value("")
					.key("PlatformType").value(1)
					.endObject();
			Map<String, String> mCBCString = Encryption.getEncryption(jsonBuilder.toString());
			String MD5String = Encryption.getMD5(jsonBuilder.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONStringer sendData = new JSONStringer().object()
					.key("ParaHashCBC").value(CBCString)
					.key("ParaHashMd5").value(MD5String)
					.endObject();
			JSONObject res = jsonHelper.postLoading("MicroInterviewServices/GetRecommendMicroInterviewInfo", sendData.toString());
			if (res != null&&!"".equals(res))
			{
				IsSuccess = res.getBoolean("IsSuccess");
			}
			if(IsSuccess)
			{
				JSONArray array = res.getJSONArray("ReturnData");
				if(array != null && !"".equals(array))
				{
					int arrayLength = array.length();
					if(arrayLength > 0)
					{
						for(int i = 0;i < arrayLength;i++)
						{
							JSONObject obj = array.getJSONObject(i);
							Interviews item = new Interviews();
							item.setDoctorName(obj.getString("DoctorName"));
							item.setDoctorUserID(obj.getInt("DoctorUserID"));
							item.setFace(obj.getString("Face"));
							item.setMicroInterviewID(obj.getInt("MicroInterviewID"));
							item.setMicroInterviewTitle(obj.getString("MicroInterviewTitle"));
							item.setSendDate(obj.getString("SendDate"));
							item.setState(obj.getInt("State"));
							item.setStateName(obj.getString("StateName"));
							item.setStartTime(obj.getString("StartTime"));
							item.setEndTime(obj.getString("EndTime"));
							item.setMicroIinterViewRead(obj.getBoolean("MicroIinterViewRead"));
							item.setSmallPIcPath(obj.getString("SmallPIcPath"));
							item.setIsNamingPic(obj.getInt("IsNamingPic"));
							item.setPermission(obj.getInt("Permission"));
							item.setPermissionState(obj.getBoolean("PermissionState"));
							list.add(item);
						}
						return list;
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
	 * 获取数据
	 */
	private List<Interviews> getData(String searchName, int StartSize, int EndSize, int departmentsID,int flags)
	{
		List<Interviews> list = new ArrayList<Interviews>();
		boolean IsSuccess = false;

		IJsonLoading jsonHelper = new JsonLoading();
		try
		{
			JSONStringer jsonBuilder = new JSONStringer().object()
					.key("Username").value(Username)
					.key("Password").value(Password)
					.key("SearchName").value(searchName)
					.key("StartSize").value(StartSize)
					.key("EndSize").value(EndSize)
					.key("ProdepartmentId").value(departmentsID)
					.key("PlatformType").value(1)
					.endObject();
			Map<String, String> mCBCString = Encryption.getEncryption(jsonBuilder.toString());
			String MD5String = Encryption.getMD5(jsonBuilder.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONStringer sendData = new JSONStringer().object()
					.key("ParaHashCBC").value(CBCString)
					.key("ParaHashMd5").value(MD5String)
					.endObject();
			JSONObject res = jsonHelper.postLoading("MicroInterviewServices/SearchMicroInterViewHome", sendData.toString());
			if (res != null&&!"".equals(res))
			{
				IsSuccess = res.getBoolean("IsSuccess");
			}
			if(IsSuccess)
			{
				JSONObject object = res.getJSONObject("ReturnData");
				if(departmentsID == 0 && flags == 0)
				{
					JSONArray dArray = object.getJSONArray("DepartmentsDictionaryEntity");
					if(dArray != null && !"".equals(dArray))
					{
						int dArrayLength = dArray.length();
						if(dArrayLength > 0)
						{
							for(int i = 0;i < dArrayLength;i++)
							{
								JSONObject obj = dArray.getJSONObject(i);
								DepartmentsInfo item = new DepartmentsInfo();
								item.setiD(obj.getInt("ID"));
								item.setDepartmentsName(obj.getString("DepartmentsName"));
								item.setSubscribeState(obj.getBoolean("SubscribeState"));
								departmentsList.add(item);
							}
						}
					}
				}
				JSONArray array = object.getJSONArray("MicroInterviewViewEntity");
				if(array != null && !"".equals(array))
				{
					int arrayLength = array.length();
					if(arrayLength > 0)
					{
						for(int i = 0;i < arrayLength;i++)
						{
							JSONObject obj = array.getJSONObject(i);
							Interviews item = new Interviews();
							item.setDoctorName(obj.getString("DoctorName"));
							item.setDoctorUserID(obj.getInt("DoctorUserID"));
							item.setFace(obj.getString("Face"));
							item.setMicroInterviewID(obj.getInt("MicroInterviewID"));
							item.setMicroInterviewTitle(obj.getString("MicroInterviewTitle"));
							item.setSendDate(obj.getString("SendDate"));
							item.setState(obj.getInt("State"));
							item.setStateName(obj.getString("StateName"));
							item.setStartTime(obj.getString("StartTime"));
							item.setEndTime(obj.getString("EndTime"));
							item.setMicroIinterViewRead(obj.getBoolean("MicroIinterViewRead"));
							item.setSmallPIcPath(obj.getString("SmallPIcPath"));
							item.setIsNamingPic(obj.getInt("IsNamingPic"));
							item.setPermission(obj.getInt("Permission"));
							item.setPermissionState(obj.getBoolean("PermissionState"));
							list.add(item);
						}
						return list;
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
	 * Installs a page-change result. The footer ("load more") shows only when a full 20 rows came
	 * back, because fewer means the department has no more. If myLists already holds an entry at
	 * pnum, such as a placeholder from setSelector or an earlier load, it and its adapter are
	 * replaced. Otherwise both are appended at the end.
	 */
	private Runnable lvRunnable = new Runnable()
	{
		public void run()
		{

			pdDialog.dismiss();
			if (mlist != null && !"".equals(mlist))
			{
				if(mlist.size() == 0)
				{
					lv.mFooterView.hide();
				}else if(mlist.size() < 20)
				{
					lv.mFooterView.hide();
				}else
				{
					lv.mFooterView.show();
				}
				interviewsAdapter = new InterviewsAdapter(InterviewsActivity.this, mlist);
				lv.setAdapter(interviewsAdapter);
				// 启用下拉刷新功能
				lv.setXListViewListener(InterviewsActivity.this);
				
				List<Interviews> list = null;
				if (myLists.size() >= pnum + 1)
				{
					list = myLists.get(pnum);
				}
				if (list != null && !"".equals(list) && !"null".equals(list))
				{
					myLists.set(pnum, mlist);
					interviewsAdapter = new InterviewsAdapter(InterviewsActivity.this, mlist);
					interviewsAdapters.set(pnum, interviewsAdapter);
					lv.setAdapter(interviewsAdapter);
					if(mlist.size() == 0)
					{
						lv.mFooterView.hide();
					}else if(mlist.size() < 20)
					{
						lv.mFooterView.hide();
					}else
					{
						lv.mFooterView.show();
					}
					onLoad();
				}else
				{
					myLists.add(mlist);
					interviewsAdapters.add(interviewsAdapter);
				}
			}
		}
	};
	/**
	 * Replaces the current page's list and adapter with the search results, using the same 20-row
	 * rule for the footer.
	 */
	private Runnable searchRunnable = new Runnable()
	{

		@Override
		public void run()
		{
			pdDialog.dismiss();
			myLists.set(pnum, list);
			interviewsAdapter = new InterviewsAdapter(InterviewsActivity.this, list);
			interviewsAdapters.set(pnum, interviewsAdapter);
			lv.setAdapter(interviewsAdapter);
			if(list.size() == 0)
			{
				lv.mFooterView.hide();
			}else if(list.size() < 20)
			{
				lv.mFooterView.hide();
			}else
			{
				lv.mFooterView.show();
			}
			// 停止刷新或加载更多
			onLoad();
		}
	};

	/**
	 * Pull-to-refresh callback from MyListView. It reloads the first 20 rows for the current
	 * department, or the recommended list for other users, into list, then posts mRunnable.
	 */
	@Override
	public void onRefresh()
	{
		new Thread()
		{
			public void run()
			{
				super.run();
				if (isLogin)
				{
					if(isExperienceState.equals("2"))
					{
						list = getData(searchName, 1, 20, MdepartmentsID,1);
					}else
					{
						list = getNoLoginData(1);
					}
				} else
				{
					list = getNoLoginData(1);
				}

				mHandler.post(mRunnable);
			}
		}.start();
	}

	/**
	 * Footer visibility is updated only for approved users; for others the footer stays as
	 * setPrimaryItem left it.
	 */
	private Runnable mRunnable = new Runnable()
	{
		public void run()
		{
			// 停止刷新或加载更多
			onLoad();
			myLists.set(pnum, list);
			interviewsAdapter = null;
			interviewsAdapter = new InterviewsAdapter(InterviewsActivity.this, list);
			interviewsAdapters.set(pnum, interviewsAdapter);
			lv.setAdapter(interviewsAdapter);
			if(isLogin && isExperienceState.equals("2"))
			{
				if(list.size() == 0)
				{
					lv.mFooterView.hide();
				}else if(list.size() < 20)
				{
					lv.mFooterView.hide();
				}else
				{
					lv.mFooterView.show();
				}
			}
			

		}
	};

	/**
	 * Requests the next 20 rows after those already held: with 20 rows it asks for 21..40.
	 * Logged-out users are sent to login, and logged-in users not yet approved get no action.
	 */
	@Override
	public void onLoadMore()
	{
		if (isLogin)
		{
			if(isExperienceState.equals("2"))
			{
				new Thread()
				{
					public void run()
					{
						super.run();
						int startSize = myLists.get(pnum).size() + 1;
						int endSize = startSize + 20 - 1;
						tempList = getData(searchName, startSize, endSize, MdepartmentsID,1);
						mHandler.post(lRunnable);
					}
				}.start();
			}
		} else
		{
			jumpLogin();
		}

	}

	/**
	 * Appends in place to the list the current adapter already holds, so notifyDataSetChanged is
	 * enough and the scroll position is kept.
	 */
	private Runnable lRunnable = new Runnable()
	{

		@Override
		public void run()
		{
				List<Interviews> myList = myLists.get(pnum);
				myList.addAll(tempList);
				myLists.set(pnum, myList);
				interviewsAdapters.get(pnum).notifyDataSetChanged();
			if(tempList.size() == 0)
			{
				lv.mFooterView.hide();
			}else if(tempList.size() < 20)
			{
				lv.mFooterView.hide();
			}else
			{
				lv.mFooterView.show();
			}
			onLoad();
		}
	};
	
	/**
	 * Row views kept as the row's tag so updateView can reach them for a single-row redraw.
	 */
	private class ViewHolder
	{
		TextView txt_doctor;
		TextView txt_time;
		TextView txt_title;
		TextView pao_interviews;
		TextView txt_state;
		ImageView img_interviews;
	}

	/**
	 * Pages are prebuilt views: instantiateItem adds the view to the pager and returns it as its
	 * key, and isViewFromObject compares by identity.
	 */
	private class MyPagerView extends PagerAdapter
	{

		private List<View> pageViews;

		public MyPagerView(List<View> pageViews)
		{
			super();
			this.pageViews = pageViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView(pageViews.get(position));
		}

		@Override
		public int getCount()
		{
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}

		/**
		 * ViewPager calls this whenever it settles the primary page, possibly many times. Each
		 * call points the activity's lv, search box and bottom bar at this page's views and
		 * re-attaches listeners. Only the first call for page 0 binds myLists[0] and appends its
		 * adapter as interviewsAdapters[0].
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object)
		{
			if (pageViews.size() != 0)
			{
				View view = pageViews.get(position);
				ll_bottom_more = view.findViewById(R.id.ll_bottom_more);
				lv = (MyListView) view.findViewById(R.id.lv);
				rl_search = view.findViewById(R.id.rl_search);
				et_search= (EditText) view.findViewById(R.id.et_search);
				btn_search = (Button)view.findViewById(R.id.btn_search);
				

				// 启用加载更多功能
				lv.setPullLoadEnable(true);
				lv.mFooterView.hide();

				mHandler = new Handler();

				if(isLogin)
				{
					if(isExperienceState.equals("2"))
					{
						ll_bottom_more.setVisibility(View.GONE);
						registerForContextMenu(lv);
						rl_search.setVisibility(View.VISIBLE);
					}else
					{
						rl_search.setVisibility(View.GONE);
					}
				}else
				{
					rl_search.setVisibility(View.GONE);
				}

				// Placed before the listeners so the initial data appears as soon as the first
				// page becomes primary.
				if (position == 0 && mpotiont == 0)
				{
					mlist = null;
					if(myLists != null && !"".equals(myLists) && myLists.size() > 0)
					{
						mlist = myLists.get(0);
						if(isLogin)
						{
							if(isExperienceState.equals("2"))
							{
								if(mlist.size() == 0)
								{
									lv.mFooterView.hide();
								}else if(mlist.size() < 20)
								{
									lv.mFooterView.hide();
								}else
								{
									lv.mFooterView.show();
								}
							}else
							{
								// Users who are not yet approved see the bottom bar when the
								// recommended list has at least one row.
								if (mlist.size() >= 1)
								{
									ll_bottom_more.setVisibility(View.VISIBLE);
								}
							}
						}else
						{
							if (mlist.size() >= 1)
							{
								ll_bottom_more.setVisibility(View.VISIBLE);
							}
						}
						
						interviewsAdapter = new InterviewsAdapter(InterviewsActivity.this, mlist);
						lv.setAdapter(interviewsAdapter);
						// 刷新 和加载监听
						lv.setXListViewListener(InterviewsActivity.this);
						mpotiont = 1;
						interviewsAdapters.add(interviewsAdapter);
					}

				}
				// Bottom bar tap: logged-in users see the review message, and logged-out users go
				// to login.
				ll_bottom_more.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						if(isLogin)
						{
							MessShow("请稍候，您的执业资质正在审核中！");
						}else
						{
							jumpLogin();
						}
					}
				});
				// Position 0 is the list header, so position − 1 indexes the data list. This
				// records the delete target and range, then returns false so the context menu
				// registered for lv still opens.
				lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
				{
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
					{
						if(isLogin)
						{
							interviews = myLists.get(pnum).get(position - 1);
							delSSize = myLists.get(pnum).size();
							delESize = delSSize + 20 - 1;
							mPosition = position - 1;
						}
						return false;
					}
				});
				// Classifies the tapped interview by comparing now with its start and end times.
				// Before the start it gets flags 2 (own) or 1 with QuestionType 1. During the
				// interview it gets 4 (own, QuestionType 1) or 3 (QuestionType 2). After the end
				// it gets 6 or 5 with QuestionType 2. Example: start 10:00, end 11:00, now 10:30
				// gives cs ≥ 0 and ce < 0, so it counts as running.
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						
						if(isLogin)
						{
							if(isExperienceState.equals("2"))
							{
								Interviews interviews = myLists.get(pnum).get(position - 1);
								// Defaults to 5 and is replaced by the item's IsNamingPic.
								int isNaming = 5;
								if(interviews != null && !"".equals(interviews))
								{
									isNaming = interviews.getIsNamingPic();
								}
								String startTime = interviews.getStartTime();
								String endTime = interviews.getEndTime();
								
								c = Calendar.getInstance();
								// Builds "year-month-day hour:minute" from Calendar; month is
								// 0-based there, hence +1.
								curTime = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH)+1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);

								SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								Date st = null;
								Date et = null;
								Date ct = null;
								try
								{
									// ":00" completes the server's minute-precision times to match
									// the seconds pattern; any parse failure leaves the tap with
									// no action.
									st = df.parse(startTime + ":00");
									et = df.parse(endTime + ":00");
									ct = df.parse(curTime + ":00");
								} catch (ParseException e)
								{
									e.printStackTrace();
									return;
								}
								long ce = ct.getTime() - et.getTime();
								long cs = ct.getTime() - st.getTime();
								if(interviews.isPermissionState())
								{
									int QuestionType = 0;
									int interviews_flags = 0;
									String state ="即将开始";
									if (cs < 0)
									{
										if (Integer.parseInt(UserID) == interviews.getDoctorUserID())
										{
											interviews_flags = 2;
											QuestionType = 1;
											state ="即将开始";
										} else
										{
											interviews_flags = 1;
											QuestionType = 1;
											state ="即将开始";
										}

									} else if (cs >= 0 && ce < 0)
									{
										if (Integer.parseInt(UserID) == interviews.getDoctorUserID())
										{
											interviews_flags = 4;
											QuestionType = 1;
											state ="进行中";
										} else
										{
											interviews_flags = 3;
											QuestionType = 2;
											state ="进行中";
										}
									} else if (ce >= 0)
									{
										if (Integer.parseInt(UserID) == interviews.getDoctorUserID())
										{
											interviews_flags = 6;
											QuestionType = 2;
											state ="已结束";
										} else
										{
											interviews_flags = 5;
											QuestionType = 2;
											state ="已结束";
										}
									}
									// Only the creator of a running interview opens the live
									// screen; every other case opens the detail list.
									if (interviews_flags == 4)
									{
										Intent intent = new Intent(InterviewsActivity.this, InterviewsingCreateActivity.class);
										intent.putExtra("MicroInterviewID", interviews.getMicroInterviewID());
										intent.putExtra("MicroInterviewTitle", interviews.getMicroInterviewTitle());
										intent.putExtra("isNaming", isNaming);
										intent.putExtra("smallPic", interviews.getSmallPIcPath());
										startActivity(intent);
									} else
									{
										Intent intent = new Intent(InterviewsActivity.this, InterviewsDetailListActivity.class);
										intent.putExtra("MicroInterviewID", interviews.getMicroInterviewID());
										intent.putExtra("MicroInterviewTitle", interviews.getMicroInterviewTitle());
										intent.putExtra("DoctorName", interviews.getDoctorName());
										intent.putExtra("SendDate", interviews.getSendDate());
										intent.putExtra("QuestionType", QuestionType);
										intent.putExtra("interviews_flags", interviews_flags);
										intent.putExtra("Flags", 1);
										// The data-list index sent here is the one the update
										// broadcast later returns as interviews_position.
										intent.putExtra("interviews_position", (position-1));
										intent.putExtra("interviews_state", interviews.isMicroIinterViewRead());
										intent.putExtra("State", state);
										intent.putExtra("docUserID", UserID);
										intent.putExtra("isNaming", isNaming);
										intent.putExtra("smallPic", interviews.getSmallPIcPath());
										startActivity(intent);
									}
								}else
								{
									MessShow("此学术微访谈只对部分医生开放，请参与其它学术微访谈！");
								}
								
								
								
							}else
							{
								MessShow("请稍候，您的执业资质正在审核中！");
							}
						}else
						{
							jumpLogin();
						}
					}
				});

				// Hides the button and empties the current page's list in place, notifying the
				// adapter only if it had rows, so the old rows vanish right away. It then fetches
				// the first 20 matches for the current department and hands them to
				// searchRunnable.
				btn_search.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if(isExperienceState.equals("2"))
						{
							btn_search.setVisibility(View.GONE);
							searchName = et_search.getText().toString().trim();
							lv.mFooterView.hide();
							if(myLists.get(pnum) != null && !"".equals(myLists.get(pnum)))
							{
								if(myLists.get(pnum).size() >= 0)
								{
									int mFlags = myLists.get(pnum).size();
									myLists.get(pnum).clear();
									if(mFlags > 0)
									{
										interviewsAdapters.get(pnum).notifyDataSetChanged();
									}
								}
							}
							showLoading("提示", "正在加载中！");
							new Thread()
							{
								public void run()
								{
									super.run();
									list = getData(searchName, 1, 20, MdepartmentsID,1);
									mHandler.post(searchRunnable);
								}
							}.start();
						}else
						{
							MessShow("请稍候，您的执业资质正在审核中！");
						}
						
					}
				});
				
				if (searchWatcher == null)
				{
					searchWatcher = new TextWatcher()
				{
			
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count)
					{
						btn_search.setVisibility(View.VISIBLE);
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{
					}
					
					@Override
					public void afterTextChanged(Editable s)
					{
					}
				};
				}
				// Removing before adding keeps a single watcher on the field across repeated
				// setPrimaryItem calls.
				et_search.removeTextChangedListener(searchWatcher);
				et_search.addTextChangedListener(searchWatcher);
			}
		}
	}
	/**
	 * Marks the row at interviews_position on the current page as read and redraws only that row;
	 * positions past the end of the list are ignored.
	 */
	class UpdateReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			 if (intent.getAction().equals("hk_doctor_interviews_update")) 
			 {  
				int interviews_position = intent.getIntExtra("interviews_position", 0);
				
				List<Interviews> myList = myLists.get(pnum);
				if(myList.size()>interviews_position)
				{
					Interviews item = myList.get(interviews_position);
					item.setMicroIinterViewRead(true);
					myLists.get(pnum).set(interviews_position, item);
					
					interviewsAdapter.updateView(interviews_position);
				}
				
			}
		}
		
	}
	/**
	 * Keeps a reference to the same list stored in myLists, so in-place changes there appear after
	 * notifyDataSetChanged.
	 */
	private class InterviewsAdapter extends BaseAdapter
	{
		private Context mcontext;
		private List<Interviews> list;

		public InterviewsAdapter(Context mcontext, List<Interviews> list)
		{
			super();
			this.mcontext = mcontext;
			this.list = list;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Inflates a new row on each call and tags it with its ViewHolder. The state maps 1 to in
		 * progress, 2 to ended and 5 to about to start, and any other value shows the server's
		 * StateName. The unread badge is toggled only for approved users.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			Interviews item = list.get(position);
			View view = LayoutInflater.from(mcontext).inflate(R.layout.interviews_list_item, null);
			holder = new ViewHolder();
			holder.txt_doctor = (TextView) view.findViewById(R.id.txt_doctor);
			holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			holder.txt_title = (TextView) view.findViewById(R.id.txt_title);
			holder.pao_interviews = (TextView) view.findViewById(R.id.pao_interviews);
			holder.txt_state = (TextView) view.findViewById(R.id.txt_state);
			holder.img_interviews = (ImageView) view.findViewById(R.id.img_interviews);
			view.setTag(holder);
			holder.txt_doctor.setText("发起医生：" + item.getDoctorName());
			holder.txt_title.setText(item.getMicroInterviewTitle());
			holder.txt_time.setText(item.getSendDate());
			holder.img_interviews.setFocusable(false);
			if (item.getState() == 1)
			{
				holder.txt_state.setText("进行中");
				holder.txt_state.setTextColor(getResources().getColor(R.color.wft_begin));
			} else if (item.getState() == 2)
			{
				holder.txt_state.setText("已结束");
				holder.txt_state.setTextColor(getResources().getColor(R.color.title_black));
			}else if(item.getState() == 5)
			{
				holder.txt_state.setText("即将开始");
				holder.txt_state.setTextColor(getResources().getColor(R.color.wft_right_now));
			}
			 else
			{
				holder.txt_state.setText(item.getStateName());
				holder.txt_state.setTextColor(getResources().getColor(R.color.title_black));
			}

			String PicPath = item.getFace();
			if(isLogin && isExperienceState.equals("2"))
			{
				if (item.isMicroIinterViewRead())
				{
					holder.pao_interviews.setVisibility(View.GONE);
				} else
				{
					holder.pao_interviews.setVisibility(View.VISIBLE);
				}
			}
			// A non-empty Face path is resolved with GetPucUrl and loaded by ImageLoader;
			// otherwise the default avatar is shown.
			if (PicPath != null && !PicPath.equals(""))
			{
				String imgPath = GetPucUrl(PicPath);
				holder.img_interviews.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath, holder.img_interviews, getOptionsDoctorHeader());
			} else
			{
				holder.img_interviews.setImageResource(R.drawable.defaultt);
			}

			// An approved user tapping their own avatar opens SetcenterAct, and any other avatar
			// opens DoccenterAct. Logged-out users also go to DoccenterAct.
			holder.img_interviews.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					if (isLogin)
					{
						if(isExperienceState.equals("2"))
						{
							int userID = Integer.parseInt(UserID);
							if (item.getDoctorUserID() == userID)
							{
								// 编辑信息
								Intent intent = new Intent(mcontext, SetcenterAct.class);
								startActivity(intent);
							} else
							{
								// 进入到医生个人资料
								Intent intent = new Intent(mcontext, DoccenterAct.class);
								intent.putExtra("UserID", item.getDoctorUserID());
								startActivity(intent);
							}
						}else
						{
							MessShow("请稍候，您的执业资质正在审核中！");
						}
						
					} else
					{
						// 进入到医生个人资料
						Intent intent = new Intent(mcontext, DoccenterAct.class);
						intent.putExtra("UserID", item.getDoctorUserID());
						startActivity(intent);
					}
				}
			});
			return view;
		}

		/**
		 * Ignores a null observer instead of passing it on.
		 */
		@Override
		public void unregisterDataSetObserver(DataSetObserver observer)
		{
			if (observer != null)
			{
				super.unregisterDataSetObserver(observer);
			}
		}
		
		/**
		 * Converts a data index to a child index of lv by adding one for the header and
		 * subtracting the first visible position: index 4 with first visible 2 gives child 3. It
		 * then refills that row from myLists. Here the unread badge depends only on being logged
		 * in.
		 */
		public void updateView(int itemIndex) 
		{  
		    //得到第一个可显示控件的位置，  
		    int visiblePosition = lv.getFirstVisiblePosition();  
		    //只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新  
		    if (itemIndex+1 - visiblePosition >= 0) 
		    {    
		        //得到要更新的item的view  
		        View convertView = lv.getChildAt(itemIndex+1 - visiblePosition);  
		       Interviews item = myLists.get(pnum).get(itemIndex);
		        ViewHolder holder = (ViewHolder) convertView.getTag();  
		 holder.txt_doctor = (TextView) convertView.findViewById(R.id.txt_doctor);
		 holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
		 holder.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
		 holder.pao_interviews = (TextView) convertView.findViewById(R.id.pao_interviews);
		 holder.txt_state = (TextView) convertView.findViewById(R.id.txt_state);
		 holder.img_interviews = (ImageView) convertView.findViewById(R.id.img_interviews);
		 

		holder.txt_doctor.setText("发起医生：" + item.getDoctorName());
		holder.txt_title.setText(item.getMicroInterviewTitle());
		holder.txt_time.setText(item.getSendDate());
		holder.img_interviews.setFocusable(false);
		if (item.getState() == 1)
		{
			holder.txt_state.setText("进行中");
			holder.txt_state.setTextColor(getResources().getColor(R.color.wft_begin));
		} else if (item.getState() == 2)
		{
			holder.txt_state.setText("已结束");
			holder.txt_state.setTextColor(getResources().getColor(R.color.title_black));
		}else if(item.getState() == 5)
		{
			holder.txt_state.setText("即将开始");
			holder.txt_state.setTextColor(getResources().getColor(R.color.wft_right_now));
		}
		 else
		{
			holder.txt_state.setText(item.getStateName());
			holder.txt_state.setTextColor(getResources().getColor(R.color.title_black));
		}

		String PicPath = item.getFace();
		if(isLogin)
		{
			if (item.isMicroIinterViewRead())
			{
				holder.pao_interviews.setVisibility(View.GONE);
			} else
			{
				holder.pao_interviews.setVisibility(View.VISIBLE);
			}
		}
		
		if (PicPath != null && !PicPath.equals(""))
		{
			String imgPath = GetPucUrl(PicPath);
			holder.img_interviews.setTag(imgPath);
			ImageLoader.getInstance().displayImage(imgPath, holder.img_interviews, getOptionsDoctorHeader());
		} else
		{
			holder.img_interviews.setImageResource(R.drawable.defaultt);
		}

		holder.img_interviews.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isLogin)
				{
					if(isExperienceState.equals("2"))
					{
						int userID = Integer.parseInt(UserID);
						if (item.getDoctorUserID() == userID)
						{
							// 编辑信息
							Intent intent = new Intent(mcontext, SetcenterAct.class);
							startActivity(intent);
						} else
						{
							// 进入到医生个人资料
							Intent intent = new Intent(mcontext, DoccenterAct.class);
							intent.putExtra("UserID", item.getDoctorUserID());
							startActivity(intent);
						}
					}else
					{
						MessShow("请稍候，您的执业资质正在审核中！");
					}
					
				} else
				{
					// 进入到医生个人资料
					Intent intent = new Intent(mcontext, DoccenterAct.class);
					intent.putExtra("UserID", item.getDoctorUserID());
					startActivity(intent);
				}
			}
		});
		    }  
		}  
	}

}
