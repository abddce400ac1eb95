/*
 * Shows a paged, searchable list of the logged-in user's fans from the
 * DoctorCircleServices/GetDoctorFansList endpoint, with pull-to-refresh, load-more and a
 * follow-back button on each row. Each fetch runs getAttentionList on a new background thread,
 * which posts back through a Handler to one of four Runnables. Those Runnables, on the main
 * thread, rebuild or extend FanAdapter and show or hide the list footer. The fields list, tempList
 * and pageIndex carry state between the worker threads and those Runnables. Tapping a follow
 * button runs AddAttention off the main thread, and its reply reaches handler, which reloads the
 * first page.
 */
package com.hk515.docclient.set;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.common.AsyncImageLoader;
import com.hk515.common.Encryption;
import com.hk515.common.ErrorLog;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.DoccenterAct;
import com.hk515.docclient.doctorgroup.UserAct;
import com.hk515.entity.DocgzInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 粉丝列表
 * 
 */
public class SetFanActivity extends BaseActivity implements
		MyListView.IXListViewListener {
	/**
	 * Page number the next onLoadMore requests. Every first-page path resets it to 2 because page
	 * 1 is already shown, and lRunnable raises it after each appended page, e.g. 2 becomes 3.
	 */
	private int pageIndex = 2;
	private Button btn_search;
	private FanAdapter adapter;
	/**
	 * Created on the main thread in initControll and used only to post runnable after the first
	 * load.
	 */
	private Handler ahandler;

	private List<DocgzInfo> list;
	/**
	 * Holds the page fetched by onLoadMore until lRunnable appends it to list on the main thread.
	 */
	private List<DocgzInfo> tempList;
	private MyListView lv;
	private Handler mHandler;
	private SimpleDateFormat format;

	/**
	 * Set only by bind when the search button is pressed, so refresh and load-more reuse the last
	 * search term.
	 */
	private String searchName = "";//搜索名称

	/**
	 * Stays null when not logged in; it is sent as OtherUserID in the fan-list request.
	 */
	private String UserID;//用户ID

	private EditText et_search;
	/**
	 * 处理加关注的结果，成功后重新加载列表
	 */
	private Handler handler = new Handler() {
		// Receives the result Bundle that AddAttention sends. It also dismisses the progress
		// dialog shown when the follow was confirmed.
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess == true) {
				MessShow(ReturnMessage);
				if (list == null || list.size() < 0) {
					return;
				} else {
					// FanAdapter holds this same list object, so clearing it empties the visible
					// rows. The size is saved first so notifyDataSetChanged runs only if rows were
					// removed.
					int mFlags = list.size();
					list.clear();
					if (mFlags > 0) {
						adapter.notifyDataSetChanged();
					}
					showLoading("提示", "正在加载中！");
					new Thread() {
						@Override
						public void run() {
							super.run();
							// Replaces list with a new object, so the adapter keeps pointing at
							// the cleared list until sRunnable installs a new adapter.
							list = getAttentionList(searchName, 1);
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
	 * Finishes the first load from onCreate. Unlike sRunnable, it installs an adapter and listener
	 * even on an empty result, so later refresh, search and load-more have an adapter to work
	 * with.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			pdDialog.dismiss();
			pageIndex = 2;
			if (SetFanActivity.this.list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("没有数据！");
				adapter = new FanAdapter(SetFanActivity.this, SetFanActivity.this.list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(SetFanActivity.this);
			} else {
				// Pages hold up to 20 rows, so a shorter page means there is nothing more to load
				// and the load-more footer is hidden.
				if (SetFanActivity.this.list.size() < 20)
					lv.mFooterView.hide();
				else {
					lv.mFooterView.show();
				}
				adapter = new FanAdapter(SetFanActivity.this, SetFanActivity.this.list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(SetFanActivity.this);
			}
		}
	};
	/**
	 * Finishes a search or a post-follow reload. On an empty result it keeps the existing adapter,
	 * whose list was already cleared, and only shows the no-data message.
	 */
	Runnable sRunnable = new Runnable() {
		@Override
		public void run() {
			pdDialog.dismiss();
			pageIndex = 2;
			if (SetFanActivity.this.list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("没有数据！");
			} else {
				if (SetFanActivity.this.list.size() < 20)
					lv.mFooterView.hide();
				else {
					lv.mFooterView.show();
				}
				adapter = new FanAdapter(SetFanActivity.this, SetFanActivity.this.list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(SetFanActivity.this);
			}
		}
	};
	// 下拉刷新
	Runnable rRunnable = new Runnable() {
		@Override
		public void run() {
			// No progress dialog is shown for pull-to-refresh, so unlike the other first-page
			// Runnables this one dismisses none. onLoad stops the refresh indicator instead.
			pageIndex = 2;
			adapter = new FanAdapter(SetFanActivity.this, SetFanActivity.this.list);
			lv.setAdapter(adapter);
			onLoad();
			if (SetFanActivity.this.list.size() == 0) {
				lv.mFooterView.hide();
			} else if (SetFanActivity.this.list.size() < 20)
				lv.mFooterView.hide();
			else {
				lv.mFooterView.show();
			}
		}
	};
	/**
	 * 加载更多
	 */
	Runnable lRunnable = new Runnable() {
		@Override
		public void run() {
			// The new page is appended to list, which the adapter shares, so notifyDataSetChanged
			// is enough. pageIndex advances even when the page comes back empty.
			pageIndex++;
			SetFanActivity.this.list.addAll(tempList);
			SetFanActivity.this.adapter.notifyDataSetChanged();
			onLoad();
			if (SetFanActivity.this.tempList.size() == 0) {
				lv.mFooterView.hide();
			} else if (SetFanActivity.this.tempList.size() < 20) {
				lv.mFooterView.hide();
			} else {
				lv.mFooterView.show();
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patientservice_at_question);
		// 初始化控件
		initControll();
		// 初始化事件
		initClick();
	}

	/**
	 * 初始化控件
	 */
	private void initControll() {
		setText(R.id.topMenuTitle, "粉丝");
		setGone(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		setGone(R.id.bottom_home);

		// isLogin and info come from BaseActivity.
		if (isLogin){
			UserID = info.getId();
		}

		et_search = (EditText) findViewById(R.id.et_search);

		btn_search = (Button) findViewById(R.id.btn_search);
		lv = (MyListView) findViewById(R.id.lv);
		// Enables the footer that calls onLoadMore; the Runnables hide or show it after each load.
		lv.setPullLoadEnable(true);
		ahandler = new Handler();
		showLoading("提示", "正在加载中！");
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getAttentionList(searchName, 1);
				ahandler.post(runnable);
			}
		}.start();
		// Created after the first-load thread starts, which is fine because that thread posts to
		// ahandler; only onRefresh and onLoadMore use mHandler.
		mHandler = new Handler();
	}

	/**
	 * 初始化事件
	 */
	private void initClick() {
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bind runs before the thread starts, so the fetch uses the new search text. The
				// button then stays hidden until the text changes again.
				bind();
				btn_search.setVisibility(View.GONE);
				if (list == null || list.size() < 0) {
					return;
				} else {
					int mFlags = list.size();
					list.clear();
					if (mFlags > 0) {
						adapter.notifyDataSetChanged();
					}
					showLoading("提示", "正在加载中！");
					new Thread() {
						@Override
						public void run() {
							super.run();
							list = getAttentionList(searchName, 1);
							handler.post(sRunnable);
						}
					}.start();
				}
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit to the search box shows the search button again.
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
	}

	/**
	 * 读取搜索框中的搜索名称
	 */
	private void bind() {
		searchName = et_search.getText().toString().trim();
	}

	/**
	 * 获取粉丝数据
	 */
	private List<DocgzInfo> getAttentionList(String searchName, int pageIndex) {
		// Always returns a list, never null; it is empty when the call fails or returns no data.
		// If an element lacks a field, getString or getInt throws, and the rows parsed so far are
		// returned. E.g. if the third element fails, the list holds two items.
		List<DocgzInfo> list = new ArrayList<DocgzInfo>();
		try {
			// The plain request carries the login name and password, page number, platform 1, the
			// viewing user's ID and the search text. Only its MD5 hash and CBC-encrypted form are
			// posted.
			JSONStringer object = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())// 用户名
					.key("PassWord").value(info.getPassword()) // 密码
					.key("PageIndex").value(pageIndex) // 页码
					.key("PlatformType").value(1) // 平台类别
					.key("OtherUserID").value(UserID) // 用户ID
					.key("SearchName").value(searchName) // 搜索名称
					.endObject();
			// 加密
			Map<String, String> map = Encryption.getEncryption(object
					.toString());
			String MD5String = Encryption.getMD5(object.toString());
			String CBCString = map.get("CBCString");
			JSONStringer request = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String)// MD5加密
					.key("ParaHashCBC").value(CBCString)// CBC加密后
					.endObject();
			// 返回JSON
			JSONObject jObject = jsonHelper.postLoading(
					"DoctorCircleServices/GetDoctorFansList",
					request.toString());
			// Stays false when no response arrives, so the method falls through to the empty list.
			boolean IsSuccess = false;
			if (jObject != null && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
			}
			if (IsSuccess == true) {
				JSONArray arr = jObject.getJSONArray("ReturnData");
				int length = arr.length();
				if (length > 0) {
					// Maps each ReturnData element field by field into a DocgzInfo for FanAdapter.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						DocgzInfo info = new DocgzInfo();
						info.setPicPath(obj.getString("PicPath"));//头像路径
						info.setReName(obj.getString("ReName"));//科室
						info.setTypeName(obj.getString("TypeName"));//职称专业
						info.setUserID(obj.getInt("UserID"));//用户ID
						info.setUserName(obj.getString("UserName"));//用户名
						info.setUserType(obj.getInt("UserType"));//用户类型
						info.setFocusOnState(obj.getInt("FocusOnState"));//关注状态
						info.setSexInfo(obj.getString("SexInfo"));//性别年龄
						info.setAreaName(obj.getString("AreaName"));//地区名称
						info.setSex(obj.getInt("Sex"));
						list.add(info);
					}
					return list;
				}
			}
		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}
		return list;
	}

	/**
	 * Runs on a worker thread and always ends by messaging handler, even on failure. The default
	 * network-error text is shown when no response arrives or parsing throws.
	 */
	private void AddAttention(int fanID) {
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			JSONStringer object = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())// 用户名
					.key("PassWord").value(info.getPassword()) // 密码
					.key("PlatformType").value(1) // 平台类别
					.key("OtherUserID").value(fanID) // 要关注的用户ID
					.endObject();

			Map<String, String> map = Encryption.getEncryption(object
					.toString());
			String MD5String = Encryption.getMD5(object.toString());
			String CBCString = map.get("CBCString");

			JSONStringer request = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String)// MD5加密
					.key("ParaHashCBC").value(CBCString)// CBC加密后
					.endObject();
			JSONObject jObject = jsonHelper.postLoading(
					"DoctorCircleServices/AddAttention", request.toString());
			if (jObject != null && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
				ReturnMessage = jObject.getString("ReturnMessage");
			}
		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}
		// obtainMessage binds the message to handler, so sendToTarget delivers the Bundle to
		// handleMessage on the main thread.
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * 适配器
	 * 
	 */
	private class FanAdapter extends BaseAdapter {

		private Context mcontext;
		/**
		 * Same object as the activity's list when constructed, so appends in lRunnable and clears
		 * in the reload paths show through it.
		 */
		private List<DocgzInfo> list;
		private AsyncImageLoader asyncImageLoader;

		public FanAdapter(Context mcontext, List<DocgzInfo> list) {
			this.mcontext = mcontext;
			this.list = list;
			asyncImageLoader = new AsyncImageLoader();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and fills it from this item's fields.
			final DocgzInfo item = list.get(position);
			View view = LayoutInflater.from(mcontext).inflate(R.layout.doc_list_item, null);
			ViewHolder holder = new ViewHolder();
			holder.txt_jobTitle = (TextView) view.findViewById(R.id.txt_jobTitle);
			holder.txt_department = (TextView) view.findViewById(R.id.txt_department);
			holder.txt_userName = (TextView) view.findViewById(R.id.txt_userName);
			holder.btn_question = (Button) view.findViewById(R.id.btn_question);
			holder.img_doc = (ImageView) view.findViewById(R.id.img_doc);
			
			view.setTag(holder);

			final String PicPath = item.getPicPath();
			holder.img_doc.setFocusable(false);
			holder.btn_question.setFocusable(false);
			//设置按钮状态
			if(item.getFocusOnState() == 1){
				holder.btn_question.setBackgroundResource(R.drawable.bt3);
				holder.btn_question.setText("相互关注");
			}else if (item.getFocusOnState() == 3) {
				holder.btn_question.setBackgroundResource(R.drawable.bt4);
				holder.btn_question.setText("加关注");
				holder.btn_question.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(mcontext)
								.setTitle("提示")
								.setMessage("确定关注"+item.getUserName())
								.setPositiveButton("确定",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The dialog shown here is dismissed in handler once
										// AddAttention reports back.
										showLoading("提示", "正在加关注请稍候！");
										Thread thread = new Thread(new Runnable() {
											@Override
											public void run() {
												AddAttention(item.getUserID());
											}
										});
										thread.start();
										dialog.dismiss();
									}
								}).setNegativeButton("取消",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
					}
				});
			}else{
				holder.btn_question.setBackgroundResource(R.drawable.bt4);
				holder.btn_question.setText("加关注");
			}
			//设置其他信息
			if (item.getUserType() == 3) {
				holder.btn_question.setVisibility(View.GONE);
				holder.txt_department.setText(item.getAreaName());
				holder.txt_jobTitle.setText(item.getSexInfo());
				holder.txt_userName.setText(item.getUserName());
			} else {
				holder.txt_department.setText(item.getReName());
				holder.txt_jobTitle.setText(item.getTypeName());
				holder.txt_userName.setText(item.getUserName());
			}
			if (PicPath != null && !PicPath.equals("")) {
				String imgPath = GetPucUrl(PicPath);
				// The URL tag lets the load callback find this ImageView through
				// lv.findViewWithTag. It gets null if the row is no longer in the list view, and
				// then nothing is set.
				holder.img_doc.setTag(imgPath);
				Bitmap bitmap = asyncImageLoader.loadDrawable(mcontext,
						imgPath, new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Bitmap imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) lv
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag.setImageBitmap(imageDrawable);
								}
							}
						});
				// A null bitmap means the image is not available yet, so a placeholder is shown
				// until the callback sets it. Type 3 users get a drawable by Sex (1 gives female);
				// others get the default.
				if (bitmap == null) {
					if (item.getUserType() == 3) {
						if (item.getSex() == 1) {
							holder.img_doc.setImageResource(R.drawable.female);
						} else {
							holder.img_doc.setImageResource(R.drawable.male);
						}
					} else {
						holder.img_doc.setImageResource(R.drawable.defaultt);
					}
				} else {
					holder.img_doc.setImageBitmap(bitmap);
				}
			} else {
				// Without a picture path, only type 3 rows get a placeholder; other rows keep the
				// layout's image.
				if (item.getUserType() == 3) {
					if (item.getSex() == 1) {
						holder.img_doc.setImageResource(R.drawable.female);
					} else {
						holder.img_doc.setImageResource(R.drawable.male);
					}
				}
			}

			holder.img_doc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type 3 opens UserAct and other types open DoccenterAct, each passing the int
					// UserID.
					if (item.getUserType() == 3) {
						Intent intent = new Intent(SetFanActivity.this,UserAct.class);
						intent.putExtra("UserID", item.getUserID());
						startActivity(intent);
					} else {
						Intent intent = new Intent(mcontext,DoccenterAct.class);
						intent.putExtra("UserID", item.getUserID());
						startActivity(intent);
					}
				}
			});
			return view;
		}
	}

	private class ViewHolder {
		TextView txt_jobTitle;
		TextView txt_department;
		TextView txt_userName;
		Button btn_question;
		ImageView img_doc;
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Reloads page 1 with the current searchName and no progress dialog; rRunnable rebuilds
		// the adapter.
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getAttentionList(searchName, 1);// 加载粉丝列表
				mHandler.post(rRunnable);
			}
		}.start();
	}

	/**
	 * 更多数据
	 */
	@Override
	public void onLoadMore() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Reads pageIndex when the thread runs; lRunnable advances it only after the page
				// arrives.
				tempList = getAttentionList(searchName, pageIndex);// 加载粉丝列表
				mHandler.post(lRunnable);
			}
		}.start();
	}

	private void onLoad() {
		// Stops both the refresh and load-more indicators and stamps the header with the current
		// time.
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 读取本地保存的登录信息
		manage=new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
		}

		//刷新页面
		onRefresh();
	}
}
