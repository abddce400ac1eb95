/*
 * Shows the logged-in user's collection records in a list view that supports pull-to-refresh and
 * load-more. Each fetch runs getdata on a new background thread, which posts an MD5 and an
 * encrypted form of the user's credentials and a page number, then parses the returned records.
 * The thread then posts a Runnable through a Handler, so the list view is changed only on the UI
 * thread. Refresh reloads page 1 and builds a new adapter; load-more requests pageIndex and
 * appends to the shared list.
 */
package com.hk515.docclient.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.common.Encryption;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.SCInfo;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SetscAct extends BaseActivity implements MyListView.IXListViewListener {
	private MyListView lv;
	private Button btn_back;
	private SCAdapter tgdapter;
	private ArrayList<SCInfo> list = new ArrayList<SCInfo>();
	private Handler ahandler;
	/**
	 * Next page for load-more. The first load and every refresh fetch page 1, so this starts at 2
	 * and each refresh resets it to 2.
	 */
	private int pageIndex = 2;
	private SimpleDateFormat format;
	private Handler mHandler;
	/**
	 * Holds the page fetched by the load-more thread until lRunnable, on the UI thread, appends it
	 * to list.
	 */
	private ArrayList<SCInfo> tempList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_tonggao);
		initView();
	}

	private void initView() {
		this.setText(R.id.btn_back, "返回");
		this.setText(R.id.btnTopMore, "清空");
		this.setText(R.id.topMenuTitle, "收藏");
		/* 加载数据 **/
		lv = (MyListView) findViewById(R.id.tonggao_list);
		btn_back = (Button) findViewById(R.id.btn_back);
		this.setnotsee(R.id.btnTopMore);
		lv.setPullLoadEnable(true);

		// Created on the UI thread, so runnables posted to it from the worker thread run there and
		// may touch views.
		ahandler = new Handler();
		showLoading("提示", "正在加载中！");
		new Thread() {
			public void run() {
				super.run();
				list = getdata(1);
				ahandler.post(runnable);
			};
		}.start();

		// 刷新回调
		mHandler = new Handler();

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetscAct.this, SetmainAct.class);
				startActivity(intent);
				SetscAct.this.finish();
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

			}
		});
	}

	/* 线程任务部分 **/
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			pdDialog.dismiss();
			if (list.isEmpty()) {
				lv.mFooterView.hide();
				MessShow("没有数据");

			} else {
				// A page of fewer than 20 items is treated as the last one, so the load-more
				// footer is hidden; 20 or more keeps it shown.
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}

				tgdapter = new SCAdapter(SetscAct.this, list);
				lv.setAdapter(tgdapter);
				// Refresh and load-more callbacks are registered only after an adapter exists, so
				// lRunnable can call notifyDataSetChanged on it.
				lv.setXListViewListener(SetscAct.this);
			}

		}
	};

	/**
	 * 从服务器获取数据
	 */
	public ArrayList<SCInfo> getdata(int intpage) {
		ArrayList<SCInfo> listdata = new ArrayList<SCInfo>();

		try {
			// One JSON string holds the login name, password, PlatformType 1 and the page, and it
			// is the input to both the MD5 and the encryption below.
			JSONStringer paramJson = new JSONStringer().object().key("UserName")
					.value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("PlatformType").value(1)
					.key("PageIndex").value(intpage).endObject();

			Map<String, String> encrypted = Encryption
					.getEncryption(paramJson.toString());

			// 计算MD5
			String MD5String = Encryption.getMD5(paramJson.toString());

			// 取出 CBCString
			String CBCString = encrypted.get("CBCString");

			// 请求参数
			JSONStringer hashJson = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();

			// Only the derived ParaHashMd5 and ParaHashCBC values are posted, not the plain
			// parameter JSON.
			JSONObject jObject = jsonHelper.postLoading(
					"MedicineCommunityServices/GetMedicineNewsCollectionRecord",
					hashJson.toString());
			// A null response, IsSuccess false, an empty ReturnData array or any exception all
			// return the empty list created above.
			if (jObject != null) {
				boolean isSuccess = jObject.getBoolean("IsSuccess");
				if (isSuccess) {
					JSONArray jsonArray = jObject.getJSONArray("ReturnData");
					if (jsonArray != null && jsonArray.length() > 0) {
						String str = jsonArray.toString();
						Type listType = new TypeToken<ArrayList<SCInfo>>() {
						}.getType();
						Gson gson = new Gson();
						listdata = gson.fromJson(str, listType);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return listdata;
	}

	@Override
	public void onRefresh() {
		new Thread() {
			public void run() {
				super.run();
				list = getdata(1);
				mHandler.post(rRunnable);
			};
		}.start();
	}

	@Override
	public void onLoadMore() {
		new Thread() {
			public void run() {
				super.run();
				// The result goes to tempList instead of list, so the list that is shown changes
				// only on the UI thread.
				tempList = getdata(pageIndex);
				mHandler.post(lRunnable);
			};
		}.start();

	}

	private void onLoad() {
		// 显示刷新时间
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		// Both indicators are stopped because the refresh path and the load-more path share
		// onLoad.
		lv.stopRefresh();
		lv.stopLoadMore();

		lv.setRefreshTime(date);
	}

	/**
	 * 刷新线程
	 */
	private Runnable rRunnable = new Runnable() {
		@Override
		public void run() {
			pageIndex = 2;
			tgdapter = new SCAdapter(SetscAct.this, list);
			lv.setAdapter(tgdapter);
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

		}// run结束
	};

	/**
	 * 加载线程
	 */
	private Runnable lRunnable = new Runnable() {
		@Override
		public void run() {
			// The page number is incremented after the fetch: the first load-more requests page 2
			// and leaves pageIndex at 3.
			pageIndex++;
			// Appends to the same list object the adapter holds, so notifyDataSetChanged shows the
			// new rows without a new adapter.
			list.addAll(tempList);
			tgdapter.notifyDataSetChanged();
			onLoad();
			// The footer depends only on the new page: 20 new items keep it shown, 7 hide it.
			if (tempList.size() == 0) {
				lv.mFooterView.hide();
			} else {
				if (tempList.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
			}

		}// run结束
	};

	/* 以下为适配器部分 **/

	private class SCAdapter extends BaseAdapter {
		private ArrayList<SCInfo> listadapt;

		public SCAdapter(Context context, ArrayList<SCInfo> listadapter) {
			this.listadapt = listadapter;
		}

		public int getCount() {
			return listadapt.size();
		}

		public Object getItem(int position) {
			return listadapt.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SCInfo docactinfo = listadapt.get(position);
			ViewHolder holder = null;
			View view = LayoutInflater.from(SetscAct.this).inflate(
					R.layout.set_shoucang, null);
			holder = new ViewHolder();

			holder.txttest = (TextView) view.findViewById(R.id.txt_sc);
			view.setTag(holder);

			holder.txttest.setText(docactinfo.getTitle());

			return view;
		}
	}

	static class ViewHolder {
		TextView txttest;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 更新用户信息
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
		}
		onRefresh();
	}
}
