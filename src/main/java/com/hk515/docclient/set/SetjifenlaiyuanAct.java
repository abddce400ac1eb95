/*
 * Shows a paged list of score-source records for the logged-in user, fetched from one of two
 * server endpoints chosen by the "where" intent extra. Each fetch runs getdata on a background
 * thread, stores the result in a field, and then posts a Runnable to the main thread that builds a
 * new adapter from it. The first page loads on creation, pull-to-refresh reloads page 1, and
 * load-more fetches pageIndex and appends the result. The footer for loading more is shown only
 * when the fetched page holds at least 20 items, so 20 acts as the page size.
 */
package com.hk515.docclient.set;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.common.Encryption;
import com.hk515.common.MyListView;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.LaiyuanInfo;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 积分来源 act
 * 
 */
public class SetjifenlaiyuanAct extends BaseActivity implements MyListView.IXListViewListener {

	private Handler handler;
	private ArrayList<LaiyuanInfo> list = new ArrayList<LaiyuanInfo>();
	private MyListView lv;
	private Handler mHandler;
	private ArrayList<LaiyuanInfo> tempList;
	private Laiyuanadapter laiyuanadpter;
	/**
	 * Next page for onLoadMore; it starts at 2 because initView and onRefresh always fetch page 1,
	 * and it only advances once a load-more result has been posted.
	 */
	private int pageIndex = 2;
	private SimpleDateFormat format;
	private String where;// 判断来源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_jifen_laiyuan);
		initView();

	}

	public void initView() {
		setText(R.id.btn_back, "返回");
		setnotsee(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		lv = (MyListView) findViewById(R.id.laiyuan_mylist);
		where = getIntent().getStringExtra("where");
		// "shangye" selects the first-class title here and the BusinessScoreDetail endpoint in
		// getdata; any other value selects the second-class title and ScoreDetails.
		if (where.equals("shangye")) {
			setText(R.id.topMenuTitle, "一类积分来源");
		} else {
			setText(R.id.topMenuTitle, "二类积分来源");
		}

		lv.setPullLoadEnable(true);
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		new Thread() {
			public void run() {
				super.run();
				// Fetched off the main thread; runnable then runs on the main thread through
				// handler and dismisses the loading dialog opened above.
				list = getdata(1);
				handler.post(runnable);
			};

		}.start();
		// Created on the main thread so that rRunnable and lRunnable, posted from the worker
		// threads, update the list view on the main thread.
		mHandler = new Handler();

	}

	/**
	 * 获取积分来源数据
	 * 
	 */
	public ArrayList<LaiyuanInfo> getdata(int intpage) {
		// Stays empty when the response is null, IsSuccess is false, ReturnData is empty or any
		// exception is thrown, so callers see failure and no data the same way.
		ArrayList<LaiyuanInfo> listdata = new ArrayList<LaiyuanInfo>();
		JSONObject jObject = null;
		try {
			JSONStringer loginParams = new JSONStringer().object().key("UserName").value(info.getLoginName()).key("PassWord").value(info.getPassword()).key("PlatformType").value(1).key("PageIndex").value(intpage)
					.endObject();
			// Only the MD5 hash and the CBCString entry from Encryption are sent; the plain JSON
			// parameters never appear in the request body.
			Map<String, String> mUserName = Encryption.getEncryption(loginParams.toString());
			String MD5String = Encryption.getMD5(loginParams.toString());
			String CBCString = mUserName.get("CBCString");
			JSONStringer vehicle = new JSONStringer().object().key("ParaHashMd5").value(MD5String).key("ParaHashCBC").value(CBCString).endObject();
			if (where.equals("shangye")) {
				jObject = jsonHelper.postLoading("SetupManagementServices/BusinessScoreDetail", vehicle.toString());
			} else {
				jObject = jsonHelper.postLoading("SetupManagementServices/ScoreDetails", vehicle.toString());
			}
			if (jObject != null) {
				boolean isSuccess = jObject.getBoolean("IsSuccess");
				if (isSuccess) {
					JSONArray jsonArray = jObject.getJSONArray("ReturnData");
					if (jsonArray != null && jsonArray.length() > 0) {
						String str = jsonArray.toString();
						Type listType = new TypeToken<ArrayList<LaiyuanInfo>>() {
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

	/**
	 * Keeps the list it is given, without copying it; the activity builds a new adapter after
	 * every load instead of notifying this one.
	 */
	private class Laiyuanadapter extends BaseAdapter {

		private ArrayList<LaiyuanInfo> listadapt;

		public Laiyuanadapter(Context context, ArrayList<LaiyuanInfo> listadapter) {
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
			final LaiyuanInfo docactinfo = listadapt.get(position);
			ViewHolder holder = null;
			// A new row is inflated only when there is no recycled view; otherwise the TextViews
			// come from the holder stored in the view's tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(SetjifenlaiyuanAct.this).inflate(R.layout.laiyuan_list, null);
				holder = new ViewHolder();
				holder.txtone = (TextView) convertView.findViewById(R.id.laiyuanlist_jifen);
				holder.txttwo = (TextView) convertView.findViewById(R.id.laiyuanlist_rq);
				holder.txtthree = (TextView) convertView.findViewById(R.id.laiyuanlist_ly);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

				convertView.setTag(holder);
			}
			// Appending "" turns each value into text; a null field shows as "null".
			holder.txtone.setText(docactinfo.getScore() + "");
			holder.txttwo.setText(docactinfo.getCreateDate() + "");
			holder.txtthree.setText(docactinfo.getSource() + "");

			return convertView;
		}

	}

	static class ViewHolder {
		TextView txtone, txttwo, txtthree;

	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			pdDialog.dismiss();
			if (list.isEmpty()) {
				lv.mFooterView.hide();
				MessShow("没有数据");
			} else {
				// For example 15 items hide the footer, while 20 show it because a further page
				// may exist.
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				laiyuanadpter = new Laiyuanadapter(SetjifenlaiyuanAct.this, list);

				lv.setAdapter(laiyuanadpter);
				// The refresh and load-more listener is registered only here, after a non-empty
				// first page.
				lv.setXListViewListener(SetjifenlaiyuanAct.this);
			}

		}
	};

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

	private Runnable rRunnable = new Runnable() {

		@Override
		public void run() {
			// Page 1 was just reloaded, so load-more starts again from page 2.
			pageIndex = 2;
			laiyuanadpter = new Laiyuanadapter(SetjifenlaiyuanAct.this, list);
			lv.setAdapter(laiyuanadpter);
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
			// Advances even when tempList is empty; after the first load-more appends page 2,
			// pageIndex becomes 3.
			pageIndex++;
			// Appends in place to the list the old adapter held, then wraps the whole list in a
			// new adapter.
			list.addAll(tempList);
			laiyuanadpter = new Laiyuanadapter(SetjifenlaiyuanAct.this, list);
			lv.setAdapter(laiyuanadpter);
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

	@Override
	public void onLoadMore() {
		new Thread() {
			public void run() {
				super.run();
				tempList = getdata(pageIndex);
				mHandler.post(lRunnable);
			};

		}.start();
	}

	/**
	 * Ends both the refresh and the load-more indicators and stamps the current time as the last
	 * refresh time.
	 */
	private void onLoad() {
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

}
