/*
 * Lists micro-interviews in a pull-to-refresh list. It loads them on background threads and hands
 * the results to the UI thread through Runnables posted to Handlers. A nonzero docUserID intent
 * extra selects the by-user service, which pages by PageIndex and shows the search bar; otherwise
 * the all-interviews service is asked for row ranges by StartSize/EndSize and the search bar is
 * hidden. The shared field list is replaced on first load, search and refresh, and extended on
 * load-more through tempList. Tapping a row checks login, experience state and permission, places
 * the current time against the interview's start and end, and opens a creation or detail screen.
 */
package com.hk515.docclient.interviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.hk515.common.AsyncImageLoader;
import com.hk515.common.Encryption;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.DoccenterAct;
import com.hk515.docclient.set.SetcenterAct;
import com.hk515.docclient.user.UserLoginActivity;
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

public class MyInterviewsActivity extends BaseActivity implements
		MyListView.IXListViewListener {
	private MyListView lv;
	private ImageView img;
	/**
	 * Rows behind the adapter; reassigned on worker threads and read on the UI thread once the
	 * posted Runnable runs.
	 */
	private List<Interviews> list;
	private InterviewsAdapter adapter;

	private Handler handler;
	/**
	 * Taken from the intent with default 0; every branch between the two services and two click
	 * behaviours tests this against 0.
	 */
	private int docUserID;
	/**
	 * Next page for by-user load-more; reset to 2 after each full reload because page 1 is then on
	 * screen, and raised by Mrunnable after each batch.
	 */
	private int PageIndex = 2;
	/**
	 * Changed only by bind(), so the first load and refreshes before any search send an empty
	 * string.
	 */
	private String searchName = "";
	private View rl_search;
	private View bottom_home;

	private EditText et_search;
	private Button btn_search;
	private String UserID;
	private Handler mHandler;
	/**
	 * Sent as the request credentials; they stay "0" unless a stored login replaces them.
	 */
	private String Username = "0";
	private String Password = "0";
	private Calendar c;
	private SimpleDateFormat format;
	private String curTime;
	/**
	 * Carries one load-more batch from the worker thread to Mrunnable.
	 */
	private List<Interviews> tempList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.interviews);
		// Must come first: the context-menu registration and initClick use views that initControll
		// looks up.
		initControll();
		this.registerForContextMenu(lv);
		initClick();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		// On return to this screen, reloads login fields from PropertiesManage so the tap handler
		// sees current values; when IsConnection() returns true only a message is shown and
		// nothing is reloaded.
		if (this.IsConnection()) {
			this.MessShow("无法连接网络,请检查您的手机网络设置!");
		} else {
			manage = new PropertiesManage();
			isLogin = manage.IsLogin();
			if (isLogin) {
				UserLogin info = manage.GetUser();
				UserID = info.getId();
				Username = info.getLoginName();
				Password = info.getPassword();
				isExperienceState = info.getIsExperienceState();
			}
		}
	}

	private void initControll() {
		this.setGone(R.id.btnTopMore);
		et_search = (EditText) this.findViewById(R.id.et_search);
		btn_search = (Button) this.findViewById(R.id.btn_search);
		rl_search = this.findViewById(R.id.rl_search);
		bottom_home = this.findViewById(R.id.bottom_home);
		lv = (MyListView) findViewById(R.id.lv);
		// Enables the load-more footer; its callbacks reach this activity only after runnable
		// attaches the listener.
		lv.setPullLoadEnable(true);
		img = (ImageView) findViewById(R.id.img);
		c = Calendar.getInstance();
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			UserLogin info = manage.GetUser();
			UserID = info.getId();
			Username = info.getLoginName();
			Password = info.getPassword();
			isExperienceState = info.getIsExperienceState();
		}

		bottom_home.setVisibility(View.GONE);
		img.setVisibility(View.GONE);
		this.setClickBackListener(R.id.btn_back);
		// Mode switch: nonzero means another doctor's interviews with search, zero means the
		// user's own list.
		docUserID = this.getIntent().getIntExtra("docUserID", 0);
		if (docUserID != 0) {
			this.setText(R.id.topMenuTitle, "学术微访谈");
			rl_search.setVisibility(View.VISIBLE);
		} else {
			this.setText(R.id.topMenuTitle, "我的微访谈");
			rl_search.setVisibility(View.GONE);
		}
		handler = new Handler();
		// The dialog opened here is dismissed by runnable once the first load is posted back.
		this.showLoading("提示", "正在加载中！");
		// First load: page 1 of the by-user service, or rows 1 to 20 of the all-interviews
		// service; searchName is still empty here.
		Thread thread = new Thread() {

			public void run() {
				super.run();

				if (docUserID != 0) {
					list = getNoLoginData(1, searchName);
				} else {
					list = getInterviewsList(searchName, 1, 20);
				}
				// handler was created on the UI thread, so runnable touches views safely there.
				handler.post(runnable);
			}
		};
		thread.start();
		this.initBottomClickListener();
		this.setBackgroundDrawable(R.id.menu04, R.drawable.menu04_hover);
		mHandler = new Handler();

	}

	private void initClick() {
		// Search reads the box, hides the button until the text changes, empties the shared list
		// (which the adapter also holds) and reloads page 1 from the by-user service.
		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bind();
				btn_search.setVisibility(View.GONE);
				if (list == null || "".equals(list) || list.size() < 0) {
					return;
				} else {
					int mFlags = list.size();
					list.clear();
					// Notifies only when rows were removed; an adapter exists only after an
					// earlier load returned rows.
					if (mFlags > 0) {
						adapter.notifyDataSetChanged();
					}
					new Thread() {
						public void run() {
							super.run();

							list = getNoLoginData(1, searchName);
							handler.post(runnable);
						}
					}.start();
				}
			}
		});
		// Any edit shows the search button again so the new text can be submitted.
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
				// Not logged in leads to the login screen; logged in but experience state other
				// than "2" only shows a message.
				if (isLogin) {
					if (isExperienceState.equals("2")) {
						Interviews interviews = (Interviews) lv
								.getItemAtPosition(position);
						// Stays 5 when no item is found at the tapped position; the value is
						// forwarded as the isNaming extra.
						int isNaming = 5;
						Bitmap bitmap = null;
						if (interviews != null
								&& !"".equals(interviews)) {
							isNaming = interviews.getIsNamingPic();
						}
						
						// A bitmap is fetched only for naming flag 1 with a nonempty small-picture
						// path; otherwise smallPic is sent as null.
						if (isNaming == 1) {
							String PicPath = interviews.getSmallPIcPath();
							if (PicPath != null && !PicPath.equals("")) {
								AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
								String picurl = GetPucUrl(PicPath);
								bitmap = asyncImageLoader.loadImageFromUrlRoot(MyInterviewsActivity.this, picurl);
							} 
						} 
						String startTime = interviews.getStartTime();
						String endTime = interviews.getEndTime();
						// c is fetched again here, so this is the time of the tap. The fields are
						// not zero-padded, e.g. month
						// 3, day 5, 9:07 gives "-3-5 9:7". SimpleDateFormat parsing accepts the
						// short numbers.
						c = Calendar.getInstance();
						curTime = new StringBuilder(String.valueOf(c
								.get(Calendar.YEAR)))
								.append("-")
								.append((c.get(Calendar.MONTH) + 1))
								.append("-")
								.append(c.get(Calendar.DAY_OF_MONTH))
								.append(" ")
								.append(c.get(Calendar.HOUR_OF_DAY))
								.append(":").append(c.get(Calendar.MINUTE))
								.toString();
						// Each string gets ":00" appended to supply the seconds this pattern
						// requires, so start and end times are expected as year-month-day
						// hour:minute; any parse failure ignores the tap.
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");// 格式化时间
						Date st = null;
						Date et = null;
						Date ct = null;
						try {
							st = df.parse(new StringBuilder(String
									.valueOf(startTime)).append(":00")
									.toString());
							et = df.parse(new StringBuilder(String
									.valueOf(endTime)).append(":00")
									.toString());
							ct = df.parse(new StringBuilder(String
									.valueOf(curTime)).append(":00")
									.toString());
						} catch (ParseException e) {
							e.printStackTrace();
							return;
						}
						// Differences in milliseconds: cs < 0 means not started, cs >= 0 with ce <
						// 0 means running, ce >= 0 means ended. Example: start 10:00, end 11:00,
						// tap at 10:30 gives cs = +30 min and ce = -30 min, so running.
						long ce = ct.getTime() - et.getTime();
						long cs = ct.getTime() - st.getTime();
						
						if (interviews.isPermissionState()) {			
							
							int QuestionType = 0;
							int interviews_flags = 0;
							String state = "即将开始";
							// Flags are odd (1, 3, 5) in by-user mode and even (2, 4, 6) in own
							// mode. QuestionType is 2 for running or ended in by-user mode and for
							// ended in own mode, otherwise 1.
							if (cs < 0) {
								if (docUserID != 0) {
									interviews_flags = 1;
									QuestionType = 1;
									state = "即将开始";
								} else {
									interviews_flags = 2;
									QuestionType = 1;
									state = "即将开始";
								}
							} else if (cs >= 0 && ce < 0) {
								if (docUserID != 0) {
									interviews_flags = 3;
									QuestionType = 2;
									state = "进行中";
								} else {
									interviews_flags = 4;
									QuestionType = 1;
									state = "进行中";
								}
							} else if (ce >= 0) {
								if (docUserID != 0) {
									interviews_flags = 5;
									QuestionType = 2;
									state = "已结束";
								} else {
									interviews_flags = 6;
									QuestionType = 2;
									state = "已结束";
								}
							}

							// Only the user's own running interview (flag 4) opens the creation
							// screen; every other case opens the detail list with its flags, type
							// and state label.
							if (interviews_flags == 4) {
								Intent intent = new Intent(
										MyInterviewsActivity.this,
										InterviewsingCreateActivity.class);
								intent.putExtra("MicroInterviewID",
										interviews.getMicroInterviewID());
								intent.putExtra("MicroInterviewTitle",
										interviews.getMicroInterviewTitle());
								intent.putExtra("isNaming", isNaming);
								intent.putExtra("smallPic", bitmap);
								startActivity(intent);
							} else {
								Intent intent = new Intent(
										MyInterviewsActivity.this,
										InterviewsDetailListActivity.class);
								intent.putExtra("MicroInterviewID",
										interviews.getMicroInterviewID());
								intent.putExtra("MicroInterviewTitle",
										interviews.getMicroInterviewTitle());
								intent.putExtra("DoctorName",
										interviews.getDoctorName());
								intent.putExtra("SendDate",
										interviews.getSendDate());
								intent.putExtra("QuestionType", QuestionType);
								intent.putExtra("interviews_flags",
										interviews_flags);
								intent.putExtra("Flags", 1);
								intent.putExtra("State",state);
								// This docUserID extra carries the logged-in UserID string, not
								// the int field of the same name.
								intent.putExtra("docUserID", UserID);
								intent.putExtra("isNaming", isNaming);
								intent.putExtra("smallPic", bitmap);
								startActivity(intent);
							}

						} else {
							MessShow("此学术微访谈只对部分医生开放，请参与其它学术微访谈！");
						}
					} else {
						MessShow("请稍候，您的执业资质正在审核中！");
					}

				} else {
					jumpLogin();
				}
			}
		});
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs on the UI thread after the first load or a search; PageIndex returns to 2
			// because page 1 was just fetched.
			pdDialog.dismiss();
			initBottomPao();
			PageIndex = 2;
			if (list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("没有数据！");
			} else {
				// Fewer than 20 rows is read as the last page, so the load-more footer is hidden.
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				// Adapter and list listener are attached only when rows exist, so refresh and
				// load-more stay inactive after an empty first load.
				adapter = new InterviewsAdapter(MyInterviewsActivity.this,
						list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(MyInterviewsActivity.this);
			}
		}
	};

	private void bind() {
		searchName = et_search.getText().toString().trim();
	}

	private void jumpLogin() {
		Intent intent = new Intent(this, UserLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Builds the request JSON with credentials, the inclusive row range, search text,
	 * ProdepartmentId 0 and PlatformType 1. It sends the encrypted CBCString and an MD5 of the
	 * same plaintext as ParaHashCBC and ParaHashMd5 through the inherited jsonHelper. The result
	 * is empty when IsSuccess is false or missing; after a JSONException it holds the rows parsed
	 * before it.
	 */
	private List<Interviews> getInterviewsList(String SearchName,
			int StartSize, int EndSize) {
		List<Interviews> list = new ArrayList<Interviews>();

		try {
			boolean IsSuccess = false;
			JSONStringer v = new JSONStringer().object().key("Username")
					.value(Username).key("Password").value(Password)
					.key("StartSize").value(StartSize).key("EndSize")
					.value(EndSize).key("SearchName").value(SearchName)
					.key("ProdepartmentId").value(0).key("PlatformType")
					.value(1).endObject();
			Map<String, String> mCBCString = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashCBC").value(CBCString).key("ParaHashMd5")
					.value(MD5String).endObject();
			JSONObject res = jsonHelper.postLoading(
					"MicroInterviewServices/DoctorMicroInterviewAll",
					vehicle.toString());
			if (res != null && !"".equals(res)) {
				IsSuccess = res.getBoolean("IsSuccess");
			}
			if (IsSuccess) {
				JSONArray array = res.getJSONArray("ReturnData");
				if (array != null && !"".equals(array)) {
					int arrayLength = array.length();
					if (arrayLength > 0) {
						for (int i = 0; i < arrayLength; i++) {
							JSONObject obj = array.getJSONObject(i);
							Interviews item = new Interviews();
							item.setDoctorName(obj.getString("DoctorName"));
							item.setDoctorUserID(obj.getInt("DoctorUserID"));
							item.setFace(obj.getString("Face"));
							item.setMicroInterviewID(obj
									.getInt("MicroInterviewID"));
							item.setMicroInterviewTitle(obj
									.getString("MicroInterviewTitle"));
							item.setSendDate(obj.getString("SendDate"));
							item.setState(obj.getInt("State"));
							item.setStateName(obj.getString("StateName"));
							item.setStartTime(obj.getString("StartTime"));
							item.setEndTime(obj.getString("EndTime"));
							item.setMicroIinterViewRead(obj
									.getBoolean("MicroIinterViewRead"));
							item.setSmallPIcPath(obj.getString("SmallPIcPath"));
							item.setIsNamingPic(obj.getInt("IsNamingPic"));
							item.setPermission(obj.getInt("Permission"));
							item.setPermissionState(obj
									.getBoolean("PermissionState"));
							list.add(item);
						}
						return list;
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Same request envelope and row parsing as getInterviewsList, but against the by-user service
	 * with DoctorUserID and a page number, using its own JsonLoading instance.
	 */
	private List<Interviews> getNoLoginData(int pageIndex, String searchName) {
		List<Interviews> list = new ArrayList<Interviews>();
		boolean IsSuccess = false;
		IJsonLoading jsonHelper = new JsonLoading();
		try {
			JSONStringer v = new JSONStringer().object().key("Username")
					.value(Username).key("Password").value(Password)
					.key("DoctorUserID").value(docUserID).key("PageIndex")
					.value(pageIndex).key("SearchName").value(searchName)
					.key("PlatformType").value(1).endObject();
			Map<String, String> mCBCString = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mCBCString.get("CBCString");

			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashCBC").value(CBCString).key("ParaHashMd5")
					.value(MD5String).endObject();
			JSONObject res = jsonHelper.postLoading(
					"MicroInterviewServices/GetDoctorMicroInterviewByUserID",
					vehicle.toString());
			if (res != null && !"".equals(res)) {
				IsSuccess = res.getBoolean("IsSuccess");
			}
			if (IsSuccess) {
				JSONArray array = res.getJSONArray("ReturnData");
				if (array != null && !"".equals(array)) {
					int arrayLength = array.length();
					if (arrayLength > 0) {
						for (int i = 0; i < arrayLength; i++) {
							JSONObject obj = array.getJSONObject(i);
							Interviews item = new Interviews();
							item.setDoctorName(obj.getString("DoctorName"));
							item.setDoctorUserID(obj.getInt("DoctorUserID"));
							item.setFace(obj.getString("Face"));
							item.setMicroInterviewID(obj
									.getInt("MicroInterviewID"));
							item.setMicroInterviewTitle(obj
									.getString("MicroInterviewTitle"));
							item.setSendDate(obj.getString("SendDate"));
							item.setState(obj.getInt("State"));
							item.setStateName(obj.getString("StateName"));
							item.setStartTime(obj.getString("StartTime"));
							item.setEndTime(obj.getString("EndTime"));
							item.setMicroIinterViewRead(obj
									.getBoolean("MicroIinterViewRead"));
							item.setSmallPIcPath(obj.getString("SmallPIcPath"));
							item.setIsNamingPic(obj.getInt("IsNamingPic"));
							item.setPermission(obj.getInt("Permission"));
							item.setPermissionState(obj
									.getBoolean("PermissionState"));
							list.add(item);
						}
						return list;
					}
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return list;

	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh always reloads the first page; in own mode it sends an empty search
		// string rather than searchName.
		new Thread() {
			public void run() {
				super.run();
				if (docUserID != 0) {
					list = getNoLoginData(1, searchName);
				} else {
					list = getInterviewsList("", 1, 20);
				}
				mHandler.post(Rrunnable);
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		new Thread() {
			public void run() {
				super.run();
				if (docUserID != 0) {
					tempList = getNoLoginData(PageIndex, searchName);
				} else {
					// Asks for the next 20 rows after those shown, e.g. with 20 rows listed it
					// requests rows 21 to 40; list is read here on the worker thread.
					int startSize = list.size() + 1;
					int endSize = startSize + 20 - 1;
					tempList = getInterviewsList(searchName, startSize, endSize);
				}
				mHandler.post(Mrunnable);
			}
		}.start();
	}

	private void onLoad() {
		// Ends both the refresh and the load-more animations and stamps the list header with the
		// current time.
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	// 刷新时调用
	private Runnable Rrunnable = new Runnable() {

		@Override
		public void run() {
			// A refresh replaces list with a new object, so a new adapter is needed; the old one
			// still holds the previous list.
			PageIndex = 2;
			adapter = new InterviewsAdapter(MyInterviewsActivity.this,
					list);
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

	// 加载更多时调用同时页码增加
	private Runnable Mrunnable = new Runnable() {

		@Override
		public void run() {
			// PageIndex advances even when the batch is empty; the footer is judged on this batch
			// alone, e.g. 12 rows hide it and 20 keep it.
			PageIndex = PageIndex + 1;
			// The adapter holds this same list object, so appending and then notifying is enough
			// to show the new rows.
			list.addAll(tempList);
			adapter.notifyDataSetChanged();
			onLoad();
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
	 * Wraps the list it is given without copying it; changes to that object show after
	 * notifyDataSetChanged, but reassigning the activity's field does not reach it.
	 */
	private class InterviewsAdapter extends BaseAdapter {
		private Context mcontext;
		private List<Interviews> list;

		public InterviewsAdapter(Context mcontext, List<Interviews> list) {
			this.mcontext = mcontext;
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final Interviews item = list.get(position);
			// A fresh row is inflated on every call and convertView is not reused.
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.interviews_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.txt_doctor = (TextView) convertView
					.findViewById(R.id.txt_doctor);
			holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.txt_title = (TextView) convertView
					.findViewById(R.id.txt_title);
			holder.txt_state = (TextView) convertView
					.findViewById(R.id.txt_state);
			holder.img_interviews = (ImageView) convertView
					.findViewById(R.id.img_interviews);
			convertView.setTag(holder);
			holder.txt_doctor.setText("发起医生：" + item.getDoctorName());
			holder.txt_title.setText(item.getMicroInterviewTitle());
			holder.txt_time.setText(item.getSendDate());
			holder.img_interviews.setFocusable(false);
			// States 1, 2 and 5 get fixed labels and colours; any other state shows the server's
			// StateName in the title colour.
			if (item.getState() == 1) {
				holder.txt_state.setText("进行中");
				holder.txt_state.setTextColor(getResources().getColor(
						R.color.wft_begin));
			} else if (item.getState() == 2) {
				holder.txt_state.setText("已结束");
				holder.txt_state.setTextColor(getResources().getColor(
						R.color.title_black));
			} else if (item.getState() == 5) {
				holder.txt_state.setText("即将开始");
				holder.txt_state.setTextColor(getResources().getColor(
						R.color.wft_right_now));
			} else {
				holder.txt_state.setText(item.getStateName());
				holder.txt_state.setTextColor(getResources().getColor(
						R.color.title_black));
			}

			String PicPath = item.getFace();
			if (PicPath != null && !PicPath.equals("")) {
				// The resolved URL is set as the view's tag and loaded through the shared
				// ImageLoader; an empty face path falls back to the default drawable.
				String imgPath = GetPucUrl(PicPath);
				holder.img_interviews.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath,
						holder.img_interviews, getOptionsDoctorHeader());
			} else {
				holder.img_interviews.setImageResource(R.drawable.defaultt);
			}
			holder.img_interviews.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Avatar tap in by-user mode opens DoccenterAct for the row's doctor; in own
					// mode it opens SetcenterAct without extras.
					if (docUserID != 0) {
						Intent intent = new Intent(mcontext, DoccenterAct.class);
						intent.putExtra("UserID", item.getDoctorUserID());
						startActivity(intent);
					} else {
						Intent intent = new Intent(mcontext, SetcenterAct.class);
						startActivity(intent);
					}

				}
			});
			return convertView;
		}
	}

	/**
	 * Holds one inflated row's views; getView creates a new holder for each row and stores it as
	 * the row's tag.
	 */
	private class ViewHolder {
		TextView txt_doctor;
		TextView txt_time;
		TextView txt_title;
		TextView txt_state;
		ImageView img_interviews;
	}
}
