/*
 * Shows community items as a two-column list, where each list row holds two items fetched through
 * MedicalInfo_Methods.getInfoByid. The first load, refresh and load-more each fetch on a new
 * worker thread. Each then posts runnable, rRunnable or mRunnable to the UI thread to bind the
 * result and set the footer. Pageindex is shared between these threads, and so are list, which the
 * adapter wraps, and tempList. onRestart clears the list and repeats the first-load path. Tapping
 * either half of a row opens HoscenterAct for that item, passing its flat index.
 */
package com.hk515.docclient.workstation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.common.MyListView;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.medicalinfo.MedicalInfo_Methods;
import com.hk515.entity.HosoneInfo;
import com.hk515.http.HKRestClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class HosoneAct extends BaseActivity implements MyListView.IXListViewListener {

	private MyListView lv;
	private Handler handler;
	ArrayList<HosoneInfo> list = new ArrayList<HosoneInfo>();
	private Handler mHandler;
	private int Pageindex = 1;
	private SimpleDateFormat format;
	private HosoneaDapter hosadpter;
	ArrayList<HosoneInfo> tempList;
	/**
	 * Fixed request parameters, passed unchanged to every getInfoByid call.
	 */
	private int medicineContentType = 1;
	private Boolean isRecommendedList = false;
	private String username = "";
	private String password = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hos_one);
		// initView runs only when IsConnection() returns false. Otherwise only the message is
		// shown, and the list is neither set up nor loaded.
		if (IsConnection()) {
			MessShow("无法连接网络,请检查您的手机网络设置!");
		} else {
			initView();
		}

	}

	private void initView() {
		lv = (MyListView) findViewById(R.id.hosone_list);
		lv.setPullLoadEnable(true);
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		new Thread() {
			public void run() {
				super.run();
				list = MedicalInfo_Methods.getInfoByid(medicineContentType,
						isRecommendedList, username, password, Pageindex);
				handler.post(runnable);
			}
		}.start();
		mHandler = new Handler();
	}

	/**
	 * Same 20-item footer rule as the other handlers, but an empty first page shows no message and
	 * leaves the listener unattached.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			pdDialog.dismiss();
			if (list.isEmpty()) {
				lv.mFooterView.hide();
			} else {
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				hosadpter = new HosoneaDapter(list);
				lv.setAdapter(hosadpter);
				lv.setXListViewListener(HosoneAct.this);
			}
		}
	};

	/**
	 * Fetches a page from GetMedicineAssembleList and returns an empty list, never null, on a null
	 * response, IsSuccess false, empty ReturnData or any exception.
	 */
	public ArrayList<HosoneInfo> getdata(int PageIndex) {
		ArrayList<HosoneInfo> listdata = new ArrayList<HosoneInfo>();
		HKRestClient client = new HKRestClient();
		try {
			String data = client
					.getString("MedicineCommunityService/GetMedicineAssembleList?pageIndex="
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
						listdata = gson.fromJson(str, listType);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listdata;
	}

	private class HosoneaDapter extends BaseAdapter {

		private ArrayList<HosoneInfo> listadapt;

		public HosoneaDapter(ArrayList<HosoneInfo> listadapter) {
			this.listadapt = listadapter;
		}

		// Each row shows two items side by side
		@Override
		public int getCount() {
			// Row count is the item count divided by two, rounded up: 4 items give 2 rows and 5
			// items give 3.
			if (listadapt.size() % 2 == 0) {
				return listadapt.size() / 2;
			}
			return (listadapt.size() / 2 + 1);
		}

		@Override
		public Object getItem(int position) {

			// Indexes the flat item list directly by the position it is given, not by row.
			return listadapt.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Recomputed from the list size on every getView call; moreSize is only assigned when the
		 * count is odd.
		 */
		private int moreSize;
		private boolean filter = false;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			HosoneInfo docactinfo;
			HosoneInfo docactinfotwo;
			// filter is true when every row is full. With an odd count the last row, index
			// moreSize - 1, gets only its left item.
			if (listadapt.size() % 2 != 0) {
				moreSize = (listadapt.size() / 2 + 1);
				filter = false;
			} else {
				filter = true;
			}

			if (filter) {
				docactinfo = listadapt.get(position * 2);
				docactinfotwo = listadapt.get(position * 2 + 1);
			} else {
				// Example with 5 items: moreSize is 3, so row 2 uses item 4 on the left and a
				// blank HosoneInfo on the right, while rows 0 and 1 use items 0-1 and 2-3.
				if (moreSize - 1 == position) {
					docactinfo = listadapt.get(position * 2);
					docactinfotwo = new HosoneInfo();
				} else {
					docactinfo = listadapt.get(position * 2);
					docactinfotwo = listadapt.get(position * 2 + 1);
				}
			}

			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(HosoneAct.this).inflate(
					R.layout.hosone_list, parent, false);

			holder.pic_img = (ImageView) view.findViewById(R.id.imag_hoslist);
			holder.txtsize = (TextView) view.findViewById(R.id.size_hoslist);
			holder.txttest = (TextView) view.findViewById(R.id.txt_hoslist);
			holder.pic_imgtwo = (ImageView) view
					.findViewById(R.id.imag_hoslisttwo);
			holder.txtsizetwo = (TextView) view
					.findViewById(R.id.size_hoslisttwo);
			holder.txttesttwo = (TextView) view.findViewById(R.id.txt_hoslisttwo);
			holder.viewone = view.findViewById(R.id.view_one);
			holder.viewtwo = view.findViewById(R.id.view_two);
			view.setTag(holder);
			// The right-hand cell is filled only when a second item exists. On the short last row
			// it is set to GONE, so the blank placeholder is never shown or clicked.
			if (listadapt.size() % 2 == 0) {
				holder.viewone.setVisibility(View.VISIBLE);
				holder.viewtwo.setVisibility(View.VISIBLE);
				holder.txttesttwo.setText(docactinfotwo.getTitle());
				holder.txtsizetwo.setText("评论：" + docactinfotwo.getCommentCount());
				String PicPathtwo = docactinfotwo.getSmallPicPath();
				if (PicPathtwo != null && !PicPathtwo.equals("")) {
					String imgPath= GetPucUrl(PicPathtwo);
					holder.pic_imgtwo.setTag(imgPath);
					ImageLoader.getInstance().displayImage(imgPath,
							holder.pic_imgtwo, getOptionsMeiTu());
				} else {
					// A missing or empty small picture path falls back to the meitu drawable, as
					// does the left cell below.
					holder.pic_imgtwo.setImageResource(R.drawable.meitu);
				}
			} else {
				if (moreSize - 1 == position) {
					holder.viewone.setVisibility(View.VISIBLE);
					holder.viewtwo.setVisibility(View.GONE);
				} else {
					holder.viewone.setVisibility(View.VISIBLE);
					holder.viewtwo.setVisibility(View.VISIBLE);
					holder.txttesttwo.setText(docactinfotwo.getTitle());
					holder.txtsizetwo.setText("评论：" + docactinfotwo.getCommentCount());
					String PicPathtwo = docactinfotwo.getSmallPicPath();
					if (PicPathtwo != null && !PicPathtwo.equals("")) {
						String imgPath= GetPucUrl(PicPathtwo);
						holder.pic_imgtwo.setTag(imgPath);
						ImageLoader.getInstance().displayImage(imgPath,
								holder.pic_imgtwo, getOptionsMeiTu());

					} else {
						holder.pic_imgtwo.setImageResource(R.drawable.meitu);
					}
				}
			}
			
			holder.txttest.setText(docactinfo.getTitle());
			holder.txtsize.setText("评论：" + docactinfo.getCommentCount());
			String PicPath = docactinfo.getSmallPicPath();

			if (PicPath != null && !PicPath.equals("")) {
				String imgPath= GetPucUrl(PicPath);
				holder.pic_img.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath, holder.pic_img, getOptionsMeiTu());
			} else {
				holder.pic_img.setImageResource(R.drawable.meitu);
			}
			// Captured in final locals so each click listener opens the item bound when the row
			// was built.
			final HosoneInfo info=docactinfo;
			holder.viewone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Converts the row back to the item's flat index: row 3's left cell is item 6
					// and its right cell is item 7.
					int checkposition = position * 2;
					Intent intent = new Intent(HosoneAct.this,
							HoscenterAct.class);
					intent.putExtra("medicineContentId", info.getMedicineContentId());
					intent.putExtra("WHEREFROM", 1);
					intent.putExtra("MedicineContentType", 1);
					intent.putExtra("position", checkposition);
					startActivity(intent);
				}
			});
			final HosoneInfo info1=docactinfotwo;
			holder.viewtwo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int checkposition = position * 2 + 1;
					Intent intent = new Intent(HosoneAct.this,
							HoscenterAct.class);
					intent.putExtra("medicineContentId", info1.getMedicineContentId());
					intent.putExtra("WHEREFROM", 1);
					intent.putExtra("MedicineContentType", 1);
					intent.putExtra("position", checkposition);
					startActivity(intent);
				}
			});
			return view;
		}

	}

	static class ViewHolder {
		TextView txtsize;
		TextView txttest;
		ImageView pic_img;
		TextView txtsizetwo;
		TextView txttesttwo;
		ImageView pic_imgtwo;
		View viewone;
		View viewtwo;
	}

	public void onRefresh() {
		new Thread() {
			public void run() {
				super.run();
				Pageindex = 1;
				list = MedicalInfo_Methods.getInfoByid(medicineContentType,
						isRecommendedList, username, password, Pageindex);
				mHandler.post(rRunnable);
			}

		}.start();

	}

	/**
	 * Replaces the adapter with one over the refreshed first page, then hides the footer when
	 * fewer than 20 items came back.
	 */
	private Runnable rRunnable = new Runnable() {
		public void run() {
			hosadpter = new HosoneaDapter(list);
			lv.setAdapter(hosadpter);
			lv.setXListViewListener(HosoneAct.this);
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
	 * Increments Pageindex before fetching. The page number advances even if getInfoByid returns
	 * nothing.
	 */
	public void onLoadMore() {
		new Thread() {
			public void run() {
				super.run();
				Pageindex++;
				tempList = MedicalInfo_Methods.getInfoByid(medicineContentType,
						isRecommendedList, username, password, Pageindex);
				mHandler.post(mRunnable);
			}
		}.start();
	}

	/**
	 * Appends the new page to the list the adapter wraps. The footer follows the size of the page
	 * just fetched, not the list's total size.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			list.addAll(tempList);
			hosadpter.notifyDataSetChanged();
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

	/**
	 * Stops both pull indicators and shows the current time as the last refresh time.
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
		if (list == null || "".equals(list))
			return;
		int mFlags = list.size();
		// Clearing the list and notifying the adapter when it held rows empties the screen before
		// the loading dialog appears. The worker then replaces list, and runnable binds a new
		// adapter over it.
		list.clear();
		if (mFlags > 0)
			hosadpter.notifyDataSetChanged();
		showLoading("提示", "正在加载中！");
		new Thread() {
			public void run() {
				super.run();
				list = MedicalInfo_Methods.getInfoByid(medicineContentType,
						isRecommendedList, username, password, Pageindex);
				handler.post(runnable);
			}
		}.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
