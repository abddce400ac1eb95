/*
 * Shows a paged list of doctors for one department, optionally filtered by city id and a search
 * name, and lets a logged-in user follow a doctor. Every fetch runs getdata on a new background
 * thread, which stores its result in the shared `list` field and then posts a runnable to a
 * main-thread Handler that binds the adapter and decides whether the load-more footer is shown. A
 * full reload always requests page 1, and `pageIndex` then names the next page that load-more will
 * request. The department and city choice is saved to the "mycity" preferences in onPause and read
 * back in initView unless the "MyFlags" extra is 1.
 */
package com.hk515.docclient.doctorgroup;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.common.Encryption;
import com.hk515.common.ErrorLog;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.set.SetcenterAct;
import com.hk515.docclient.user.UserLoginActivity;
import com.hk515.entity.DocmainActInfo;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Implements MyListView.IXListViewListener so that the list's pull-to-refresh and load-more
 * gestures call onRefresh and onLoadMore.
 */
public class DocfinddocAct extends BaseActivity implements MyListView.IXListViewListener{
	private MyListView lv;
	private SimpleDateFormat format;
	private DocfindAdapter adapter;
	public Context context;
	private Handler mHandler;

	// ActionBar
	private Button btn_topright,btn_search;
	private EditText docgroupedit;

	private SharedPreferences  mPerferences;
	private String SID;
	private String CID = "0";
	private String departid, departname;
	private String userid = "0";
	private String Username = "0";
	private String Password ="0";
	/**
	 * Full reloads replace this reference with the list returned by getdata and build a new
	 * adapter around it, while load-more appends to it in place.
	 */
	private ArrayList<DocmainActInfo> list = new ArrayList<DocmainActInfo>();
	/**
	 * Holds the last page fetched by onLoadMore until lRunnable appends it to `list`.
	 */
	private ArrayList<DocmainActInfo> tempList;
	/**
	 * Incremented by each pull-to-refresh, so a load-more that started before the refresh can tell
	 * that its page is stale.
	 */
	private int refreshCount;
	// 弹出框
	private AsktomePopupWindow menuWindow;
	// 接收搜索输入内容
	private String searchContent = "";
	/**
	 * Next page number for load-more. Page 1 comes from every full reload, so each binding
	 * runnable resets this to 2, and lRunnable increments it after appending.
	 */
	private int pageIndex = 2;
	/**
	 * A value of 1 skips mSharedPreference, so the department id and name passed in the intent are
	 * not overwritten by saved values.
	 */
	private int MyFlags;
	/**
	 * Runnables for full loads are posted to `handler`, while refresh and load-more post to
	 * `mHandler`. Both are created on the main thread in initView, so their runnables touch views
	 * safely.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.docgroup_finddoc);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		btn_topright = (Button) findViewById(R.id.btnTopMore);
		btn_search = (Button) findViewById(R.id.btn_search);
		docgroupedit = (EditText) findViewById(R.id.et_search);
		lv = (MyListView) findViewById(R.id.docgroupfind_list);
		// 设置上一页
		setText(R.id.btn_back, "返回");
		setText(R.id.btnTopMore, "按城市找");
		setClickBackListener(R.id.btn_back);

		// 接收参数
		Intent intent = getIntent();
		// Kept as a string and parsed to an int inside getdata. A missing or non-numeric id makes
		// getdata return an empty list.
		departid = intent.getStringExtra("Id");
		departname = intent.getStringExtra("DepartmentsName");
		MyFlags = intent.getIntExtra("MyFlags", 0);
	

		PropertiesManage manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		isLogin = manage.IsLogin();
		// When logged out, only `userid` is reset to "0", and Username and Password keep their
		// current values.
		if (isLogin) {
			info = manage.GetUser();
			Username = info.getLoginName();
			Password = info.getPassword();
			userid = info.getId();
			isExperienceState = info.getIsExperienceState();
		} else {
			userid = "0";

		}
		
		// 获取sharePreference的key为SID的值
		mPerferences = getSharedPreferences("mycity",Context.MODE_PRIVATE);
        // Saved values replace the intent's department id and name and set the city id used by
        // every later request.
        if (MyFlags != 1) {
        	mSharedPreference();	
        }
        
        setText(R.id.topMenuTitle, departname);
        
        // Load-more stays enabled, and the footer's visibility is then controlled by the page
        // sizes returned.
        lv.setPullLoadEnable(true);
		// 初始化Handler
		handler = new Handler();
		this.showLoading("提示", "正在加载中！");
		// The first page is fetched off the main thread. `runnable` is posted afterwards so that
		// binding and dialog dismissal happen on the main thread.
		new Thread() {
			public void run() {
				super.run();
				list = getdata(departid, Integer.parseInt(CID),searchContent, userid,1);
				handler.post(runnable);
			}
		}.start();

		mHandler = new Handler();

		btn_topright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DocfinddocAct.this,
						FindbyareaAct.class);
				startActivity(intent);
			}
		});
		
		// Starts a fresh search. It takes the trimmed text, hides the button until the text
		// changes again, empties the shown rows, and reloads page 1 with the new name.
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
				btn_search.setVisibility(View.GONE);
				lv.mFooterView.hide();
				if (list != null&& list.size() >= 0) {
					int len = list.size();
					list.clear();
					// The adapter is notified only when rows were actually removed.
					if (len > 0) {
						adapter.notifyDataSetChanged();
					}
					DocfinddocAct.this.showLoading("提示", "正在加载中！");
					new Thread() {
						public void run() {
							super.run();
							list = getdata(departid, Integer.parseInt(CID),searchContent, userid, 1);
							handler.post(sRunnable);
						}
					}.start();
				}
			}
		});
		
		// Any edit brings the search button back, because a finished search hides it.
		docgroupedit.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				btn_search.setVisibility(View.VISIBLE);
				
			}
		});
	}

	/**
	 * 读取搜索输入内容
	 */
	private void bind() {
		// The trimmed text is sent as SearchName on every later fetch, including refresh and
		// load-more.
		searchContent =docgroupedit.getText().toString().trim();
		
	}
	
	
	/**
	 * Restores the city and department choice saved by onPause. For a missing key, getString
	 * yields "" for SID, departid and departname and "0" for CID.
	 */
	private void mSharedPreference(){
		SID  = mPerferences.getString("SID", "");
		CID = mPerferences.getString("CID", "0");
		if(mPerferences.getString("Departid", "") != null){
			departid = mPerferences.getString("Departid", "");
		}
		if(mPerferences.getString("departname", "") != null){
			departname = mPerferences.getString("departname", "");
		}
		if(mPerferences.getString("City", "") != null){
			// Shows the saved city name on the top-right button in place of the default label.
			setText(R.id.btnTopMore,mPerferences.getString("City", ""));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// commit writes synchronously, so the next instance that reads "mycity" sees these values.
		SharedPreferences.Editor mEditor = mPerferences.edit();	
		mEditor.putString("SID", SID).
				putString("CID", CID).
				putString("Departid", departid).
				putString("departname", departname).
				commit();
	}

	/**
	 * 获得数据
	 * 
	 * @return
	 */
	public ArrayList<DocmainActInfo> getdata(String Departid, int Cid,
			String SearchContent, String Userid, int PageIndex) {
		ArrayList<DocmainActInfo> datalist = new ArrayList<DocmainActInfo>();
		IJsonLoading jsonHelper = new JsonLoading();
		// 从网络获得JSON格式的字符串
		try {
			int depatid = Integer.parseInt(Departid);
			int uid = Integer.parseInt(Userid);
			JSONStringer paraJson = new JSONStringer().object().key("UserName").value(Username).key("PassWord").value(Password).key("UserID").value(uid).key("PageIndex").value(PageIndex).key("ProDepartmentId").value(depatid).key("CityId").value(Cid)

			.key("SearchName").value(SearchContent).key("PlatformType").value(1).endObject();
			Map<String, String> encryptMap = Encryption.getEncryption(paraJson.toString());
			String MD5String = Encryption.getMD5(paraJson.toString());
			String CBCString = encryptMap.get("CBCString");
			JSONStringer requestJson = new JSONStringer().object()
			.key("ParaHashMd5").value(MD5String)
			.key("ParaHashCBC").value(CBCString).endObject();

			JSONObject res = jsonHelper.postLoading(getResource(R.string.FIND_DOC), requestJson.toString());
			if (res != null) {
				boolean isSuccess = res.getBoolean("IsSuccess");
				if (isSuccess == true) {
					// 检查结构
					JSONArray jsonArray = res.getJSONArray("ReturnData");
					if (jsonArray != null && jsonArray.length() > 0) {
						String str = jsonArray.toString();
						// The anonymous TypeToken subclass keeps the generic element type, so Gson
						// builds DocmainActInfo objects rather than maps.
						Type listType = new TypeToken<ArrayList<DocmainActInfo>>() {
						}.getType();
						datalist = new Gson().fromJson(str, listType);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datalist;
	}

	/**
	 * 关注
	 */
	private void AddAttention(final int fanID, final int FocusOnState) {
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			/*****************
			 * 与服务器交互，清求关注用户
			 *****************/

			// 通过参数返回JSON字符串
			JSONStringer paraJson = new JSONStringer()
					.object()
					.key("UserName")
					.value(Username)
					.key("PassWord")
					.value(Password)
					.key("PlatformType")
					.value(1)
					.key("OtherUserID")
					.value(fanID).endObject();
			Map<String, String> encryptMap = Encryption
					.getEncryption(paraJson.toString());
			String MD5String = Encryption.getMD5(paraJson.toString());
			String CBCString = encryptMap.get("CBCString");
			JSONStringer requestJson = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String)
					.key("ParaHashCBC").value(CBCString).endObject();

			// 请求
			JSONObject jObject = jsonHelper.postLoading("DoctorCircleServices/AddAttention",
					requestJson.toString());
			if (jObject != null && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
				ReturnMessage = jObject.getString("ReturnMessage");
			}
		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}

		// The message is sent in every case, so the loading dialog shown before the thread started
		// is always dismissed.
		Message msg = handler_attention.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		bundle.putInt("FocusOnState", FocusOnState);
		bundle.putString("UserId", fanID + "");
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Keeps the same list reference it was given. clear or addAll on `list` therefore show up
	 * after notifyDataSetChanged, but a reassigned `list` needs a new adapter, which the binding
	 * runnables create.
	 */
	private class DocfindAdapter extends BaseAdapter {
		private ArrayList<DocmainActInfo> listadapt;

		public DocfindAdapter(ArrayList<DocmainActInfo> listadapter) {
			listadapt = listadapter;
		}

		@Override
		public int getCount() {
			return listadapt.size();
		}

		@Override
		public Object getItem(int position) {
			return listadapt.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final DocmainActInfo docactinfo = listadapt.get(position);
			// A new row is inflated on every call and convertView is ignored, so each row's
			// listeners are bound only to its own item.
			ViewHolder holder = new ViewHolder();

			View view = LayoutInflater.from(DocfinddocAct.this).inflate(
					R.layout.doc_list_item, null);

			holder.pic_tou = (ImageView) view.findViewById(R.id.img_doc);
			holder.txtname = (TextView) view.findViewById(R.id.txt_userName);
			holder.txtdoczc = (TextView) view.findViewById(R.id.txt_jobTitle);
			holder.txtdochos = (TextView) view.findViewById(R.id.txt_department);
			holder.btn_gz = (Button) view.findViewById(R.id.btn_question);

			view.setTag(holder);
			holder.txtname.setText(ToDBC(docactinfo.getUserName()));
			holder.txtdoczc.setText(ToDBC(docactinfo.getTypeName()));
			holder.txtdochos.setText(ToDBC(docactinfo.getReName()));
			String PicPath = docactinfo.getPicPath();
			
			// States 1 and 2 show a passive followed label. States 3 and 4 show "add follow" with
			// a click handler. Any other state shows the same label with no handler attached.
			if (docactinfo.getFocusOnState() == 1) {
				holder.btn_gz.setBackgroundResource(R.drawable.bt3);
				holder.btn_gz.setText("相互关注");
			} else if (docactinfo.getFocusOnState() == 2) {
				holder.btn_gz.setBackgroundResource(R.drawable.bt3);
				holder.btn_gz.setText("已关注");
			} else if (docactinfo.getFocusOnState() == 3
					|| docactinfo.getFocusOnState() == 4) {
				holder.btn_gz.setBackgroundResource(R.drawable.bt4);
				holder.btn_gz.setText("加关注");
				holder.btn_gz.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Following needs a logged-in user, otherwise the login screen opens. It
						// also needs experience state "2", otherwise a message is shown. The
						// request is sent only after the dialog is confirmed.
						if (isLogin) {
							if (!isExperienceState.equals("2")) {
								MessShow("请稍候，您的执业资质正在审核中！");
								return;
							}
							new AlertDialog.Builder(DocfinddocAct.this)
									.setTitle("提示")
									.setMessage(
											"确定关注"
													+ docactinfo
															.getUserName())
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {

													showLoading(
															"提示",
															"正在加关注请稍候！");
													// 关注
													Thread thread = new Thread(
															new Runnable() {
																@Override
																public void run() {
																	AddAttention(
																			docactinfo
																					.getUserID(),
																			docactinfo
																					.getFocusOnState());
																}
															});
													// 启动线程
													thread.start();
													dialog.dismiss();
												}
											})
									.setNegativeButton(
											"取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											}).show();
						} else {
							jumpLogin();
						}
					}
				});
			} else {
				holder.btn_gz.setBackgroundResource(R.drawable.bt4);
				holder.btn_gz.setText("加关注");
			}

			// A null or empty path shows the default avatar. Otherwise GetPucUrl builds the image
			// address, which is set as the view's tag and loaded asynchronously by ImageLoader.
			if (PicPath == null || PicPath.equals("")) {
				holder.pic_tou.setImageResource(R.drawable.defaultt);
			} else {
				String imgPath = GetPucUrl(PicPath);
				holder.pic_tou.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath,
						holder.pic_tou, getOptionsDoctorHeader());
			}
			holder.pic_tou.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Tapping your own avatar opens the settings center, and any other avatar
					// opens that doctor's center. When logged out, userid is "0", so every tap
					// goes to DoccenterAct unless a doctor's id is 0.
					if (docactinfo.getUserID() == Integer.parseInt(userid)) {
						Intent intent = new Intent(DocfinddocAct.this,
								SetcenterAct.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(DocfinddocAct.this,
								DoccenterAct.class);
						intent.putExtra("UserID", docactinfo.getUserID());
						startActivity(intent);
					}
				}
			});

			return view;
		}
	}

	/**
	 * 查找绑定对象
	 */
	static class ViewHolder {
		ImageView pic_tou;
		TextView txtname, txtdoczc, txtdochos;
		Button btn_gz;
	}

	// 加关注
		private Handler handler_attention = new Handler() {
			public void handleMessage(Message msg) {
				pdDialog.dismiss();
				Bundle bundle = msg.getData();
				boolean IsSuccess = bundle.getBoolean("IsSuccess");
				String ReturnMessage = bundle.getString("ReturnMessage");
				if (IsSuccess) {
					int FocusOnState = bundle.getInt("FocusOnState");
					String UserId = bundle.getString("UserId");
					if (FocusOnState == 2||FocusOnState == 4) {
						menuWindow = new AsktomePopupWindow(DocfinddocAct.this,
								"关注成功！同时邀请TA关注我", userid,
								UserId, Username, Password);
						menuWindow.showAtLocation(lv, Gravity.CENTER_VERTICAL, 0, 0);
					}

					if (list != null && list.size() >= 0) {
						int len = list.size();
						list.clear();
						if (len > 0) {
							adapter.notifyDataSetChanged();
						}
						DocfinddocAct.this.showLoading("提示", "正在加载中！");
						new Thread() {
							public void run() {
								super.run();
								list = getdata(departid, Integer.parseInt(CID),searchContent, userid, 1);
								handler.post(sRunnable);
							}
						}.start();

					}

				} else {
					MessShow(ReturnMessage);

				}

			}

		};

	/**
	 * 加载完成后绑定列表
	 */

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			pdDialog.dismiss();
			pageIndex = 2;
			if (list.isEmpty()) {
				lv.mFooterView.hide();
				MessShow("没有数据");
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				adapter = new DocfindAdapter(list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(DocfinddocAct.this);
			}
		}
	};
	/**
	 * Same binding as `runnable` with a different empty-result message. The search button and the
	 * follow handler's reload use it.
	 */
	private Runnable sRunnable = new Runnable() { // 按搜索名查询
		@Override
		public void run() {
			pdDialog.dismiss();
			pageIndex = 2;
			if (list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("没有数据！");
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				adapter = new DocfindAdapter(list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(DocfinddocAct.this);
			}
		}
	};
	
	/**
	 * 下拉刷新
	 */
	private Runnable rRunnable = new Runnable() {
		@Override
		public void run() {
			pageIndex = 2;
			adapter = new DocfindAdapter(list);
			lv.setAdapter(adapter);
			onLoad();
			if (list.size() == 0) {
				lv.mFooterView.hide();
			} else if (list.size() < 20) {
				lv.mFooterView.hide();
			} else {
				lv.mFooterView.show();
			}
		}
	};
	
	/***
	 * 上拉加载更多
	 */
	private Runnable lRunnable = new Runnable() {
		@Override
		public void run() {
			pageIndex++;
			list.addAll(tempList);

			adapter.notifyDataSetChanged();
			onLoad();
			if (tempList.size() == 0) {
				lv.mFooterView.hide();
			} else if (tempList.size() < 20) {
				lv.mFooterView.hide();
			} else {
				lv.mFooterView.show();
			}
		}
	};
	/*
	 * 下拉刷新时调用
	 */
	@Override
	public void onRefresh() {
		// Marks that a refresh started, so any load-more still in flight discards its page.
		refreshCount++;
		new Thread() {
			public void run() {
				super.run();
				list = getdata(departid, Integer.parseInt(CID),searchContent, userid, 1);
				mHandler.post(rRunnable);
			}
		}.start();
	}

	/*
	 * 当点击加载更多的时候会调用这个方法
	 */
	@Override
	public void onLoadMore() {
		// Captures the refresh count before fetching. If the user refreshes meanwhile, the counts
		// differ and the page is dropped, because it was requested against the old list. For
		// example, a load-more starts at 3 and a refresh raises it to 4, so its page is ignored.
		// The comparison runs on the main thread, where refreshCount is changed.
		final int refreshAtStart = refreshCount;
		new Thread() {
			public void run() {
				super.run();
				final ArrayList<DocmainActInfo> page = getdata(departid, Integer.parseInt(CID),searchContent, userid, pageIndex);
				mHandler.post(new Runnable() {
					public void run() {
						if (refreshAtStart == refreshCount) {
							tempList = page;
							lRunnable.run();
						}
					}
				});
			}

		}.start();
	}


	private void jumpLogin() {
		Intent intent = new Intent(this, UserLoginActivity.class);
		startActivity(intent);
	}
	
	
	
	/**
	 * Stops both list animations and stamps the header with the current time in the given pattern.
	 */
	private void onLoad() {
		format  = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");  
	    String date=format. format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PropertiesManage manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		isLogin = manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			Username = info.getLoginName();
			Password = info.getPassword();
			userid = info.getId();
			isExperienceState = info.getIsExperienceState();
		} else {
			userid = "0";

		}

		pageIndex = 2;
		showLoading("提示", "正在加载中！");
		new Thread() {
			public void run() {
				super.run();
				list = getdata(departid, Integer.parseInt(CID),searchContent, userid, 1);
				handler.post(runnable);
			}
		}.start();
	}
}
