/*
 * Shows a paged list of community posts fetched from the GetMedicineLiveList service in a
 * pull-to-refresh list, with tabs that jump to the sibling screens. Each fetch runs on a new
 * worker thread through getdata and hands its result to the UI thread by posting runnable (first
 * load), rRunnable (refresh) or mRunnable (load more). The list, Pageindex, tempList and
 * fetchFailed fields are shared between those threads. The refresh/load-more listener is only
 * attached after the first successful bind, so mRunnable always finds an adapter to notify.
 */
package com.hk515.docclient.workstation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.common.MyListView;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.HosoneInfo;
import com.hk515.http.HKRestClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class HosfourAct extends BaseActivity implements MyListView.IXListViewListener {

	private MyListView lv;
	private Handler handler;
	ArrayList<HosoneInfo> list = new ArrayList<HosoneInfo>();
	private Handler mHandler;
	private int Pageindex = 1;
	private SimpleDateFormat format;
	private HosoneaDapter hosadpter;
	private ArrayList<HosoneInfo> tempList;
	/**
	 * Set by getdata on the worker thread and read by the posted runnables on the UI thread;
	 * volatile so the UI side sees the worker's write.
	 */
	private volatile boolean fetchFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hos_one);
		initView();
	}

	private void initView() {
		// Wires the other three tab buttons to their activities; this screen's own tab is
		// highlighted below instead.
		setclick();
		lv = (MyListView) findViewById(R.id.hosone_list);
		setText(R.id.topMenuTitle, "医学社区");
		setBackgroundDrawableforblack(R.id.yy_four, R.drawable.tab1_active);
		lv.setPullLoadEnable(true);
		handler = new Handler();
		// The dialog opened here is dismissed in runnable once the first page arrives.
		showLoading("提示", "正在加载中！");
		new Thread() {
			public void run() {
				super.run();
				list = getdata(1);
				handler.post(runnable);
			}
		}.start();
		mHandler = new Handler();
		// Opens HoscenterAct for the tapped post, tagging it with WHEREFROM 1 and content type 4.
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				HosoneInfo docactinfolis = (HosoneInfo) lv
						.getItemAtPosition(position);
				Intent intent = new Intent(HosfourAct.this, HoscenterAct.class);
				intent.putExtra("medicineContentId",
						docactinfolis.getMedicineContentId());
				intent.putExtra("WHEREFROM", 1);
				intent.putExtra("MedicineContentType", 4);
				startActivity(intent);
			}
		});
	}

	private void setclick() {
		setClickGoTo(R.id.yy_one, HosoneAct.class);
		setClickGoTo(R.id.yy_two, HostwoAct.class);
		setClickGoTo(R.id.yy_three, HosthreeAct.class);
	}

	/**
	 * First-load handler: a page of 20 or more items keeps the load-more footer visible, while
	 * fewer means the last page (e.g. 13 items hides it). An empty result shows the failure
	 * message if getdata threw, otherwise the no-data message, and leaves the listener unattached.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			pdDialog.dismiss();
			if (list.isEmpty()) {
				lv.mFooterView.hide();
				MessShow(fetchFailed ? "加载失败" : "没有数据");
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();
				}else {
					lv.mFooterView.show();
				}
				hosadpter = new HosoneaDapter(list);
				lv.setAdapter(hosadpter);
				// Attaching the listener only here means refresh and load-more cannot start before
				// hosadpter exists.
				lv.setXListViewListener(HosfourAct.this);
			}
		}
	};

	/**
	 * Returns an empty list, never null, when the response is null, IsSuccess is false, ReturnData
	 * is empty, or anything throws. Only the exception path sets fetchFailed, so callers can tell
	 * a failure from an empty page.
	 */
	public ArrayList<HosoneInfo> getdata(int PageIndex) {
		ArrayList<HosoneInfo> listdata = new ArrayList<HosoneInfo>();
		fetchFailed = false;
		HKRestClient client = new HKRestClient();
		try {
			String data = client
					.getString("MedicineCommunityService/GetMedicineLiveList?pageIndex="
							+ PageIndex);
			if (data != null) {
				JSONObject jObject = new JSONObject(data);
				boolean isSuccess = jObject.getBoolean("IsSuccess");
				if (isSuccess) {
					JSONArray jsonArray = jObject.getJSONArray("ReturnData");
					if (jsonArray != null && jsonArray.length() > 0) {
						String str = jsonArray.toString();
						Type listType = new TypeToken<ArrayList<HosoneInfo>>() {
						}.getType();
						Gson gson = new Gson();
						// Gson maps each ReturnData object onto a HosoneInfo by field name.
						listdata = gson.fromJson(str, listType);
					}
				}

			}
		} catch (Exception e) {
			fetchFailed = true;
			e.printStackTrace();
		}
		return listdata;
	}

	private class HosoneaDapter extends BaseAdapter {

		private ArrayList<HosoneInfo> listadapt;

		public HosoneaDapter(ArrayList<HosoneInfo> listadapter) {
			this.listadapt = listadapter;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call and convertView is not reused, so the holder is
			// only attached as a tag.
			HosoneInfo docactinfo = listadapt.get(position);
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(HosfourAct.this).inflate(
					R.layout.hosfour_list, parent, false);

			holder.txtsize = (TextView) view.findViewById(R.id.size_hoslist);
			holder.txttest = (TextView) view
					.findViewById(R.id.hosfour_txtcontent);
			holder.txtname = (TextView) view.findViewById(R.id.hosfour_txtname);
			holder.txttime = (TextView) view.findViewById(R.id.hosfour_txttime);
			holder.pic_tou = (ImageView) view.findViewById(R.id.hosfour_img);
			view.setTag(holder);
			holder.txtname.setText(docactinfo.getUserName());
			holder.txttest.setText(docactinfo.getShortContent());
			holder.txttime.setText(docactinfo.getCeateDate());
			holder.txtsize.setText("评论：" + docactinfo.getCommentCount());
			String PicPath = docactinfo.getPicPath();
			// A missing or empty picture path shows the addpic placeholder; otherwise the path is
			// turned into a full URL by GetPucUrl and loaded asynchronously.
			if (PicPath != null && !PicPath.equals("")) {
				String imgPath= GetPucUrl(PicPath);
				holder.pic_tou.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath, holder.pic_tou, getOptionsDoccentertw());
			} else {
				holder.pic_tou.setImageResource(R.drawable.addpic);
			}
			return view;
		}

	}

	static class ViewHolder {
		TextView txtname;
		TextView txtsize;
		TextView txttest;
		ImageView pic_tou;
		TextView txttime;
	}

	/**
	 * Resets paging so the next load-more asks for page 2, refetches the first page and rebinds it
	 * on the UI thread.
	 */
	public void onRefresh() {
		new Thread() {
			public void run() {
				super.run();
				Pageindex = 1;
				list = getdata(1);
				hosadpter = new HosoneaDapter(list);
				mHandler.post(rRunnable);
			}

		}.start();
	}

	/**
	 * Replaces the adapter with one over the freshly fetched first page, then applies the same
	 * 20-item footer rule as the first load.
	 */
	private Runnable rRunnable = new Runnable() {
		public void run() {
			hosadpter = new HosoneaDapter(list);
			lv.setAdapter(hosadpter);
			lv.setXListViewListener(HosfourAct.this);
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

	/**
	 * Advances to the next page before fetching and steps back if the fetch threw. For example,
	 * Pageindex 2 becomes 3, and after a failure it returns to 2, so the next pull retries page 3.
	 */
	public void onLoadMore() {
		new Thread() {
			public void run() {
				super.run();
				Pageindex++;
				tempList = getdata(Pageindex);
				if (fetchFailed) {
					Pageindex--;
				}
				mHandler.post(mRunnable);
			}

		}.start();
	}

	/**
	 * Appends into the same list the adapter wraps, so notifyDataSetChanged shows the new rows.
	 * After a failure tempList is empty, so nothing is added and only the message is shown.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			list.addAll(tempList);
			hosadpter.notifyDataSetChanged();
			onLoad();
			if (fetchFailed) {
				MessShow("加载失败");
			} else if (tempList.size() == 0) {
				lv.mFooterView.hide();
			} else if (tempList.size() < 20) {
				lv.mFooterView.hide();
			} else {
				lv.mFooterView.show();
			}
		}
	};

	/**
	 * Ends whichever pull indicator is active and stamps the list header with the current local
	 * time.
	 */
	private void onLoad() {
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Pageindex = 1;
		// Reloads the first page each time the activity returns to the foreground.
		onRefresh();

	}
}
