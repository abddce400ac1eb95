/*
 * Shows the user's notices in a paged pull-to-refresh list and lets the user open one, mark it as
 * read on the server, reload, load further pages or clear notices. Every server call runs on a
 * worker thread. It builds a JSON request with the login name, password and platform type, wraps
 * that request's digest and encrypted form in a second JSON object, and posts it. The list results
 * come back to the UI thread as posted Runnables (runnable, rRunnable, lRunnable), which rebuild
 * the adapter over the shared list field. The action results come back as a Message whose Bundle
 * carries IsSuccess and ReturnMessage to handler or handler_refresh. pageIndex holds the next page
 * to request.
 */
package com.hk515.docclient.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.hk515.entity.TonggaoInfo;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * MyListView calls onRefresh and onLoadMore through this listener once it has been registered in
 * runnable.
 */
public class SettonggaoAct extends BaseActivity implements MyListView.IXListViewListener {
	private MyListView lv;
	private Button btn_back, btn_topright;
	private ArrayList<TonggaoInfo> list = new ArrayList<TonggaoInfo>();
	/**
	 * Holds the page that onLoadMore fetched until lRunnable appends it to list on the UI thread.
	 */
	private ArrayList<TonggaoInfo> tempList;
	private SimpleDateFormat format;
	private Handler ahandler;
	private TonggaoAdapter tgdapter;
	/**
	 * pageIndex starts at 2 because the first load always fetches page 1. NoticeID holds the ID of
	 * the most recently tapped notice and stays 0 until one is tapped; both refresh() and
	 * deleteData() send it.
	 */
	private int pageIndex = 2,NoticeID;
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the UI thread through ahandler after the initial page-1 fetch, so it can
			// close the dialog opened by showLoading and touch views.
			pdDialog.dismiss();
			if (list.isEmpty()) {
				lv.mFooterView.hide();
				MessShow("没有数据");
			} else {
				// A page is treated as holding 20 items, so a shorter page is the last one. For
				// example, 13 items hide the footer and 20 items show it.
				if (list.size() < 20) { // 不足20条时隐藏加载更多
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				tgdapter = new TonggaoAdapter(SettonggaoAct.this, list);
				lv.setAdapter(tgdapter);
				lv.setXListViewListener(SettonggaoAct.this); // 注册页面加载后才能上拉下拉加载
			}
		}
	};

	// 标记已读的结果，失败时提示
	private Handler handler_refresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle b = msg.getData();
			boolean IsSuccess = b.getBoolean("IsSuccess");
			String ReturnMessage = b.getString("ReturnMessage");
			if (!IsSuccess) {
				MessShow(ReturnMessage);
			}
		}
	};

	// 清空通知的结果，成功后重新加载页面
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle b = msg.getData();
			boolean IsSuccess = b.getBoolean("IsSuccess");
			String ReturnMessage = b.getString("ReturnMessage");

			// On success the list is emptied and an empty adapter is set. initView then runs
			// again, which shows the loading dialog, fetches page 1 and re-attaches every
			// listener.
			if (IsSuccess) {

				MessShow(ReturnMessage);
				list.clear();
				tgdapter = new TonggaoAdapter(SettonggaoAct.this, list);
				lv.setAdapter(tgdapter);
				initView();
			} else {
				MessShow(ReturnMessage);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_tonggao);

		initView();
	}

	private void initView() {
		setText(R.id.btn_back, "返回");
		setText(R.id.btnTopMore, "清空");
		setText(R.id.topMenuTitle, "通告");
		// 列表
		lv = (MyListView) findViewById(R.id.tonggao_list);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_topright = (Button) findViewById(R.id.btnTopMore);
		lv.setPullLoadEnable(true);
		// This is created on the UI thread, so the worker's post(runnable) runs on the main
		// looper.
		ahandler = new Handler();
		showLoading("提示", "正在加载中！");
		new Thread() {
			public void run() {
				super.run();
				// Replaces the shared list from the worker thread; runnable reads it only after
				// the post.
				list = getdata(1);
				ahandler.post(runnable);
			}
		}.start();

		// 进行刷新加载
		mHandler = new Handler();

		// Goes explicitly to SetmainAct and finishes this screen instead of just popping back.
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettonggaoAct.this, SetmainAct.class);
				startActivity(intent);
				finish();
			}
		});
		btn_topright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 显示加载中
				showLoading("请稍候", " ");
				// 开始一个后台操作
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						// Reports its outcome through handler, which reloads the list on success.
						deleteData();
					}
				});
				thread.start();
			}
		});
		// 通告列表每一个点击事件
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TonggaoInfo docactinfolis = (TonggaoInfo) lv
						.getItemAtPosition(position);
				// Saved to the field before the worker starts, because refresh() reads NoticeID
				// instead of taking a parameter.
				NoticeID = docactinfolis.getNoticeID();
				// Only notices whose state is not 1 trigger the GetNoticeInfoDetail call; state 1
				// is also the case in which the adapter hides the row badge. The detail screen
				// opens at once without waiting for that call.
				if (docactinfolis.getState() != 1) {
					// 开始一个后台操作
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							refresh();
						}
					});
					thread.start();
				}
				Intent it = new Intent(SettonggaoAct.this,
						SettonggaoallAct.class);
				it.putExtra("Content", docactinfolis.getContent());
				it.putExtra("NoticeID", docactinfolis.getNoticeID());
				it.putExtra("NoticeName", docactinfolis.getNoticeName());
				it.putExtra("SendTime", docactinfolis.getSendTime());
				startActivity(it);
			}
		});
	}

	// 删除通知
	public void deleteData() {
		// The message is taken from handler, so the result reaches the clear-notices handler and
		// not handler_refresh.
		Message msg = handler.obtainMessage();
		boolean IsSuccess = false;
		// This default is shown if the response is null or an exception occurs. It is also kept
		// when the server reports failure, because ReturnMessage is read only when IsSuccess is
		// true.
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {

			// Sends the current NoticeID together with DeleteNoticeType 2. The detail screen calls
			// the same endpoint with type 1.
			JSONStringer josonPara = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword())
					.key("PlatformType").value(1).key("NoticeID")
					.value(NoticeID).key("DeleteNoticeType").value(2)
					.endObject();
			// Only the MD5 digest and the CBCString from this map go over the wire, not the plain
			// JSON.
			Map<String, String> map = Encryption.getEncryption(josonPara
					.toString());
			// 获取摘要，用于服务器验证客户端。
			String MD5String = Encryption.getMD5(josonPara.toString());

			// 获取加密串
			String CBCString = map.get("CBCString");
			// 对加密串和摘要重新进行JSON封装
			JSONStringer josonParaNew = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();

			// postLoading blocks this worker thread until the response arrives.
			JSONObject json = jsonHelper.postLoading("SetupManagementServices/DeleteNoticeInfoByUserID",
							josonParaNew.toString());
			// 判断返回值是否为空
			if (json != null) {
				IsSuccess = json.getBoolean("IsSuccess");
				if (IsSuccess) {
					ReturnMessage = json.getString("ReturnMessage");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle b = new Bundle();
		b.putBoolean("IsSuccess", IsSuccess);
		b.putString("ReturnMessage", ReturnMessage);
		msg.setData(b);
		msg.sendToTarget();
	}

	// 改变状态
	public void refresh() {
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		// 读取数据
		try {
			JSONStringer josonPara = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword())
					.key("PlatformType").value(1).key("NoticeID")
					.value(NoticeID).endObject();
			Map<String, String> map = Encryption.getEncryption(josonPara
					.toString());
			// 获取摘要，用于服务器验证客户端。
			String MD5String = Encryption.getMD5(josonPara.toString());

			// 获取加密串
			String CBCString = map.get("CBCString");
			// 对加密串和摘要重新进行JSON封装
			JSONStringer josonParaNew = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();

			JSONObject json = jsonHelper.postLoading("SetupManagementServices/GetNoticeInfoDetail",
							josonParaNew.toString());
			if (json != null && !"".equals(json)) {

				// When a response arrives, both fields come from the server, so a failure shows
				// the server's own message. A success shows nothing.
				IsSuccess = json.getBoolean("IsSuccess");
				ReturnMessage = json.getString("ReturnMessage");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = handler_refresh.obtainMessage();

		Bundle b = new Bundle();
		b.putBoolean("IsSuccess", IsSuccess);
		b.putString("ReturnMessage", ReturnMessage);
		msg.setData(b);
		msg.sendToTarget();
	}

	/**
	 * Returns an empty list, never null, on any failure: a null response, IsSuccess false, an
	 * empty ReturnData or an exception. Callers use the empty list to hide the footer or to show
	 * "no data".
	 */
	public ArrayList<TonggaoInfo> getdata(int intpage) { // 获取通知数据
		ArrayList<TonggaoInfo> listdata = new ArrayList<TonggaoInfo>();
		try {
			// 加密
			JSONStringer josonPara = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword())
					.key("PlatformType").value(1).key("PageIndex")
					.value(intpage).endObject();
			Map<String, String> map = Encryption.getEncryption(josonPara
					.toString());
			// 获取摘要，用于服务器验证客户端。
			String MD5String = Encryption.getMD5(josonPara.toString());

			// 获取加密串
			String CBCString = map.get("CBCString");
			// 对加密串和摘要重新进行JSON封装
			JSONStringer josonParaNew = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();

			JSONObject jObject = jsonHelper
					.postLoading("SetupManagementServices/GetNoticeInfo",
							josonParaNew.toString());
			if (jObject != null) {

				boolean IsSuccess = jObject.getBoolean("IsSuccess");
				if (IsSuccess) {
					JSONArray jsonArray = jObject.getJSONArray("ReturnData");
					if (jsonArray != null && jsonArray.length() > 0) {
						String jsonText = jsonArray.toString();
						// The anonymous TypeToken subclass keeps the generic type, so Gson builds
						// TonggaoInfo elements rather than plain maps.
						Type listType = new TypeToken<ArrayList<TonggaoInfo>>() {
						}.getType();
						Gson gson = new Gson();
						listdata = gson.fromJson(jsonText, listType);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return listdata;
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// Always reloads page 1 and replaces list. onRestart also calls this, which relies on
		// mHandler having been set by initView.
		new Thread() {
			public void run() {
				super.run();
				list = getdata(1);
				mHandler.post(rRunnable);
			}
		}.start();

	}

	// 上拉加载更多
	@Override
	public void onLoadMore() {
		// Requests the current pageIndex. The index advances only in lRunnable after the result
		// arrives.
		new Thread() {
			public void run() {
				super.run();
				tempList = getdata(pageIndex);
				mHandler.post(lRunnable);
			}
		}.start();
	}

	private Handler mHandler;
	private Runnable rRunnable = new Runnable() {
		@Override
		public void run() {
			// Reset so that the next load-more after a page-1 reload asks for page 2.
			pageIndex = 2;
			tgdapter = new TonggaoAdapter(SettonggaoAct.this, list);
			lv.setAdapter(tgdapter);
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
	// 上拉加载更多
	private Runnable lRunnable = new Runnable() {
		@Override
		public void run() {
			// 增加数据

			pageIndex += 1;
			// Appends the new page to the shared list and rebinds the whole list. For example,
			// after the first load pageIndex is 2; load-more fetches page 2 and pageIndex becomes
			// 3.
			list.addAll(tempList);
			tgdapter = new TonggaoAdapter(SettonggaoAct.this, list);
			lv.setAdapter(tgdapter);
			onLoad();

			// The footer depends on the size of the newly fetched page, not on the total. For
			// example, a 7-item page hides it even when list now holds 27 items.
			if (tempList.size() == 0) {
				lv.mFooterView.hide();
			} else if (tempList.size() < 20) {
				lv.mFooterView.hide();
			} else {
				lv.mFooterView.show();
			}
		}
	};

	/**
	 * Stops both the refresh and the load-more indicators whichever one is active, then stamps the
	 * current local time as the refresh time.
	 */
	private void onLoad() {
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	// 返回页面时重新读取登录信息并刷新列表
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the saved login so that later requests use the current credentials. info is
		// replaced only when a login exists; otherwise the previous value stays.
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			// 获取个人信息
			info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
		}
		// 刷新通知列表
		onRefresh();
	}

	// listview的adapter类，用于填充listview内容
	private class TonggaoAdapter extends BaseAdapter {

		/**
		 * Holds the very list passed in, so it sees whatever the activity's list contains. The
		 * activity still creates a new adapter after each change.
		 */
		private ArrayList<TonggaoInfo> listadapt;

		public TonggaoAdapter(Context context, ArrayList<TonggaoInfo> listadapter) {
			// 构造
			listadapt = listadapter;

		}

		public int getCount() {

			return listadapt.size();

		}

		public Object getItem(int position) {

			return listadapt.get(position);

		}

		public long getItemId(int position) {

			// Row IDs are just positions; they carry no notice identity.
			return position;

		}

		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			final TonggaoInfo docactinfo = listadapt.get(position);
			// A fresh row is inflated on every call and convertView is ignored, so each row starts
			// from the layout's default badge visibility.
			ViewHolder holder = new ViewHolder();
			// 每次都重新创建View
			convertView = LayoutInflater.from(SettonggaoAct.this).inflate(
					R.layout.set_tonggao_list, null);

			holder.pic_new = (TextView) convertView
					.findViewById(R.id.tonggao_paopao);
			holder.txtname = (TextView) convertView
					.findViewById(R.id.tonggao_txtname);
			holder.txttest = (TextView) convertView
					.findViewById(R.id.tonggao_txtcontent);
			holder.txtTime = (TextView) convertView
					.findViewById(R.id.tonggao_time);
			// 将holder设置在Tag里
			convertView.setTag(holder);

			holder.txtname.setText(docactinfo.getNoticeName());
			holder.txtTime.setText(docactinfo.getSendTime());
			holder.txttest.setText(docactinfo.getContent());
			// Only state 1 hides the badge. Because every row is newly inflated, no other branch
			// is needed to reset it.
			if (docactinfo.getState() == 1) {
				holder.pic_new.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Holds the four text views of one notice row: the badge, the title, the content and the send
	 * time.
	 */
	static class ViewHolder {
		TextView pic_new;
		TextView txtname;
		TextView txttest;
		TextView txtTime;
	}	

}
