/*
 * Shows the user's followed doctors in a pull-to-refresh list with a name search, fetching pages
 * from the DoctorCircleServices/GetDoctorFocusList service. Each fetch runs getAttentionList on a
 * background thread, then posts a runnable to a Handler so the views are only touched on the main
 * thread: runnable after the first load, sRunnable after a search, rRunnable after a refresh and
 * lRunnable after a load-more. The fields list, tempList, pageIndex and loadGeneration are shared
 * by those threads and runnables. Search and refresh fetch page 1, build a new adapter and reset
 * paging, while load-more appends one page to list. The load-more footer is shown only when the
 * latest result has 20 or more items.
 */
package com.hk515.docclient.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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

import com.hk515.common.Encryption;
import com.hk515.common.ErrorLog;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.DoccenterAct;
import com.hk515.entity.DocgzInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 设置-关注
 */
public class SetAttentionActivity extends BaseActivity implements MyListView.IXListViewListener {

	private EditText et_search;
	private Button btn_search;
	private MyListView lv;

	private List<DocgzInfo> list; // 医生集合
	/**
	 * Assigned on the main thread inside the post in onLoadMore, just before lRunnable reads it.
	 */
	private List<DocgzInfo> tempList;// 加载更多时的临时列表

	private SimpleDateFormat format;
	private Handler mHandler, ahandler;

	private AttentionAdapter adapter;
	/**
	 * Next page for load-more. Page 1 always comes from the first load, a search or a refresh, so
	 * those reset it to 2. Each appended page then moves it on, e.g. 2 to 3.
	 */
	private int pageIndex = 2;
	/** Raised by each search and refresh; a load-more result from an earlier value is dropped. */
	private int loadGeneration = 0;
	/**
	 * Only bind() changes this, when search is tapped, so typing alone does not change what
	 * refresh or load-more request.
	 */
	private String searchName = "";// 查询的条件用户名

	/** 用户id */
	private String UserID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patientservice_at_question);
		initControll();
		initClick();
	};

	private void initControll() {
		// 初始化控件
		setText(R.id.topMenuTitle, "关注");
		setGone(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		setGone(R.id.bottom_home);
		// UserID stays null when no user is logged in, and getAttentionList sends it as
		// OtherUserID.
		if (isLogin) {
			UserID = this.info.getId();
		}

		et_search = (EditText) findViewById(R.id.et_search);
		btn_search = (Button) findViewById(R.id.btn_search);
		lv = (MyListView) findViewById(R.id.lv);

		lv.setPullLoadEnable(true);
		ahandler = new Handler();
		showLoading("提示", "正在加载中！");
		// ahandler is created before this thread starts because the thread posts to it. The list
		// listener is registered only in runnable's non-empty branch, so refresh and load-more are
		// not wired up when the first page is empty.
		new Thread() {
			public void run() {
				super.run();
				list = getAttentionList(searchName, 1);
				ahandler.post(runnable);
			}
		}.start();

		mHandler = new Handler();
	}

	private void initClick() {
		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
				// Hidden until the text changes again; the TextWatcher below shows it.
				btn_search.setVisibility(View.GONE);
				if (list != null && list.size() >= 0) {
					int len = list.size();
					// Raised before clearing, so a load-more still in flight finds a different
					// generation and its older page is not appended to the new search results.
					loadGeneration++;
					list.clear();
					// Redraws the now-empty rows while the search runs; the adapter still holds
					// the old list object.
					if (len > 0) {
						adapter.notifyDataSetChanged();
					}
					showLoading("提示", "正在加载中！");
					new Thread() {
						public void run() {
							super.run();
							list = getAttentionList(searchName, 1);
							mHandler.post(sRunnable);
						}
					}.start();
				}
			}
		});

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				btn_search.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void bind() {
		searchName = et_search.getText().toString().trim();
	}

	/**
	 * 获取关注数据
	 */
	private List<DocgzInfo> getAttentionList(String SearchName, int pageIndex) {
		List<DocgzInfo> list = new ArrayList<DocgzInfo>();
		try {
			boolean isSuccess = false;
			JSONStringer paraJson = new JSONStringer().object().key("UserName").value(this.info.getLoginName()).key("PassWord")
					.value(this.info.getPassword()).key("PageIndex").value(pageIndex).key("PlatformType").value(1).key("OtherUserID")
					.value(UserID).key("SearchName").value(SearchName).endObject();

			Map<String, String> encryptMap = Encryption.getEncryption(paraJson.toString());
			String MD5String = Encryption.getMD5(paraJson.toString());
			String CBCString = encryptMap.get("CBCString");

			JSONStringer hashJson = new JSONStringer().object().key("ParaHashMd5").value(MD5String).key("ParaHashCBC").value(CBCString)
					.endObject();
			JSONObject jObject = jsonHelper.postLoading("DoctorCircleServices/GetDoctorFocusList", hashJson.toString());
			if (jObject != null && !"".equals(jObject)) {
				isSuccess = jObject.getBoolean("IsSuccess");
			}
			if (isSuccess == true) {
				JSONArray array = jObject.getJSONArray("ReturnData");
				int arrayLength = array.length();
				if (arrayLength > 0) {
					// A missing or mistyped field throws. The catch below logs it, and the items
					// parsed before that element are still returned.
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						DocgzInfo item = new DocgzInfo();
						item.setPicPath(obj.getString("PicPath"));
						item.setReName(obj.getString("ReName"));
						item.setTypeName(obj.getString("TypeName"));
						item.setUserID(obj.getInt("UserID"));
						item.setUserName(obj.getString("UserName"));
						item.setUserType(obj.getInt("UserType"));
						item.setFocusOnState(obj.getInt("FocusOnState"));
						list.add(item);
					}
				} else {
					return list;
				}
			}
		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}
		return list;
	}

	// ==========================================================================
	/** ********下拉刷新上拉加载********* */
	@Override
	public void onRefresh() {
		// Raised so that any pending load-more result is dropped once this page 1 replaces the
		// list.
		loadGeneration++;
		new Thread() {
			public void run() {
				super.run();
				list = getAttentionList(searchName, 1);
				mHandler.post(rRunnable);
			}
		}.start();
	}

	@Override
	public void onLoadMore() {
		// Captured now and compared on the main thread, because a search or refresh may start
		// while this page is being fetched.
		final int generation = loadGeneration;
		new Thread() {
			public void run() {
				super.run();
				// pageIndex is read here on the worker thread. It only advances after lRunnable
				// runs, so two quick load-mores can request the same page.
				final List<DocgzInfo> page = getAttentionList(searchName, pageIndex);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A stale page is discarded, but the load-more indicator is still stopped
						// so it does not stay spinning.
						if (generation != loadGeneration) {
							lv.stopLoadMore();
							return;
						}
						tempList = page;
						lRunnable.run();
					}
				});
			}
		}.start();
	}

	/**
	 * 停止刷新和加载 , 设置刷新时间
	 */
	private void onLoad() {
		// Stops both list indicators and shows the current time as the last refresh time.
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	private class ViewHolder {
		TextView txt_department;
		TextView txt_jobTitle;
		TextView txt_userName;
		Button btn_question;
		ImageView img_doc;
	}

	/**
	 * 切换回来时刷新数据
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads login state and user info so the credentials used by getAttentionList are
		// current before the refresh below.
		this.manage = new PropertiesManage();
		this.isLogin = this.manage.IsLogin();
		if (isLogin) {
			this.info = this.manage.GetUser();
			this.isExperienceState = info.getIsExperienceState();
		}
		onRefresh();
	}

	// 适配器填装数据
	private class AttentionAdapter extends BaseAdapter {

		private List<DocgzInfo> list;
		Context mcontext;

		/**
		 * Keeps the list reference it is given. lRunnable's addAll on the activity's list only
		 * shows up because this adapter was built from that same object.
		 */
		public AttentionAdapter(Context context, List<DocgzInfo> list) {
			this.mcontext = context;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 加载布局
			final DocgzInfo item = list.get(position);
			View view = LayoutInflater.from(mcontext).inflate(R.layout.doc_list_item, null);

			ViewHolder holder = new ViewHolder();
			holder.txt_jobTitle = (TextView) view.findViewById(R.id.txt_jobTitle);
			holder.txt_department = (TextView) view.findViewById(R.id.txt_department);
			holder.txt_userName = (TextView) view.findViewById(R.id.txt_userName);
			holder.btn_question = (Button) view.findViewById(R.id.btn_question);
			holder.img_doc = (ImageView) view.findViewById(R.id.img_doc);

			view.setTag(holder);

			holder.txt_department.setText(item.getReName());
			holder.txt_jobTitle.setText(item.getTypeName());
			holder.txt_userName.setText(item.getUserName());
			String PicPath = item.getPicPath();

			// 解决焦点问题
			holder.img_doc.setFocusable(false);
			holder.btn_question.setFocusable(false);
			// Only states 1 and 2 restyle the button; any other value keeps the layout's default.
			if (item.getFocusOnState() == 1) {
				holder.btn_question.setBackgroundResource(R.drawable.bt3);
				holder.btn_question.setText("相互关注");
			} else if (item.getFocusOnState() == 2) {
				holder.btn_question.setBackgroundResource(R.drawable.bt3);
				holder.btn_question.setText("已关注");
			}

			// The path is resolved by GetPucUrl and also stored as the image view's tag before
			// loading.
			if (PicPath != null && !PicPath.equals("")) {
				PicPath = GetPucUrl(PicPath);
				holder.img_doc.setTag(PicPath);
				ImageLoader.getInstance().displayImage(PicPath, holder.img_doc, getOptionsDoctorHeader());
			} else {// 没有图片路径时，显示默认图片
				holder.img_doc.setImageResource(R.drawable.defaultt);
			}

			holder.img_doc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// UserType 为 3 时不进入医生详细
					if (item.getUserType() != 3) {
						Intent intent = new Intent(mcontext, DoccenterAct.class);
						intent.putExtra("UserID", item.getUserID());
						startActivity(intent);
					}
				}
			});
			return view;
		}
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			pdDialog.dismiss();
			// On an empty first page no adapter or listener is set, so the list stays blank and
			// only the message appears.
			if (list.size() == 0) {
				lv.mFooterView.hide();
				MessShow("没有数据！");
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				adapter = new AttentionAdapter(SetAttentionActivity.this, list);
				lv.setAdapter(adapter);// 给lv加载适配器
				lv.setXListViewListener(SetAttentionActivity.this);// 下拉刷新
			}
		}
	};

	private Runnable sRunnable = new Runnable() {

		@Override
		public void run() {
			pdDialog.dismiss();
			// Reset here because the search result is page 1.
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
				adapter = new AttentionAdapter(SetAttentionActivity.this, list);
				lv.setAdapter(adapter);// 给lv加载适配器
				lv.setXListViewListener(SetAttentionActivity.this);// 下拉刷新
			}
		}
	};

	/**
	 * No dialog is dismissed here because onRefresh shows none. The adapter is replaced even when
	 * the list is empty, so the old rows disappear.
	 */
	private Runnable rRunnable = new Runnable() {
		@Override
		public void run() {
			pageIndex = 2;
			adapter = new AttentionAdapter(SetAttentionActivity.this, list);
			lv.setAdapter(adapter);// 给lv加载适配器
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

	private Runnable lRunnable = new Runnable() {
		@Override
		public void run() {
			// Advanced even when the page is empty. For example, 20 rows plus a 7-item page gives
			// 27 rows, pageIndex 3 and a hidden footer.
			pageIndex = pageIndex + 1;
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

}
