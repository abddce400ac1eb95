/*
 * An activity that lists the fans of the user whose id arrives in the "Userid" extra, with
 * pull-to-refresh and paged load-more through MyListView. initView reads the stored sign-in, loads
 * page 1 on a worker thread, and posts runnable to build the adapter. onRefresh reloads page 1 and
 * rRunnable rebuilds the adapter; onLoadMore fetches page Pageindex and lRunnable appends it. A
 * page with fewer than 20 rows is taken as the last and hides the load-more footer. refreshCount
 * lets a load-more result that finishes after a refresh be thrown away.
 */
package com.hk515.docclient.doctorgroup;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.common.Encryption;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.set.SetcenterAct;
import com.hk515.entity.DocgzInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DoccenterfsAct extends BaseActivity implements MyListView.IXListViewListener {

	/**
	 * Replaced on worker threads by the initial load and by refresh, and appended to on the main
	 * thread by lRunnable.
	 */
	private ArrayList<DocgzInfo> list = new ArrayList<DocgzInfo>();
	/**
	 * The next page to request for load-more; page 1 always comes from the initial load or a
	 * refresh.
	 */
	private int Pageindex = 2;
	private MyListView lv;
	private SimpleDateFormat format;
	private Handler handler;
	private String userid;
	private String myid;
	private String LoginName = "";
	private String Password = "";
	private Handler mHandler;
	private ArrayList<DocgzInfo> tempList;
	/**
	 * Increased by each refresh, and compared in onLoadMore to drop stale pages.
	 */
	private int refreshCount;
	private DocfindAdapter docmianadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doccenter_gz);
		initView();
	}

	private void initView() {
		setClickBackListener(R.id.btn_back);
		lv = (MyListView) findViewById(R.id.doccentergz_list);
		setnotsee(R.id.btnTopMore);
		setText(R.id.topMenuTitle, "粉丝");
		Intent intent = getIntent();
		userid = intent.getStringExtra("Userid");
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			myid = info.getId();
			LoginName = info.getLoginName();
			Password = info.getPassword();
		} else {
			// "0" keeps Integer.parseInt in the item click handler from failing when nobody is
			// signed in.
			myid = "0";
		}

		lv.setPullLoadEnable(true);
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		new Thread() {
			public void run() {
				super.run();
				ArrayList<DocgzInfo> data = getdata(1);
				// A failed request, which returns null, becomes an empty list, so runnable shows
				// the no-data message.
				list = data != null ? data : new ArrayList<DocgzInfo>();
			
				handler.post(runnable);
			}
		}.start();
		
		mHandler = new Handler();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DocgzInfo docactinfolis = (DocgzInfo) lv
						.getItemAtPosition(position);
				int buserid = docactinfolis.getUserID();
				// Tapping your own entry opens the settings screen; otherwise UserType selects
				// between UserAct and DoccenterAct, and the user id is passed in both cases.
				if (buserid == Integer.parseInt(myid)) {
					Intent intent = new Intent(DoccenterfsAct.this,
							SetcenterAct.class);
					startActivity(intent);
				} else {
					if (docactinfolis.getUserType() == 3) {
						Intent intent = new Intent(DoccenterfsAct.this,
								UserAct.class);
						intent.putExtra("UserID", docactinfolis.getUserID());
						startActivity(intent);
					} else {
						Intent intent = new Intent(DoccenterfsAct.this,
								DoccenterAct.class);
						intent.putExtra("UserID", docactinfolis.getUserID());
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Returns null when anything throws, and an empty list when the response is null, unsuccessful
	 * or has no rows; otherwise Gson parses ReturnData into DocgzInfo items. Like the popup
	 * request, only the MD5 hash and CBCString of the payload are posted.
	 */
	public ArrayList<DocgzInfo> getdata(int pageindex) {
		ArrayList<DocgzInfo> listdata = new ArrayList<DocgzInfo>();
		try {
			JSONStringer paramsStringer = new JSONStringer()
			.object()
			.key("UserName")
			.value(LoginName)
			.key("PassWord")
			.value(Password)
			.key("PageIndex")
			.value(pageindex)
			.key("PlatformType")
			.value(1)
			.key("OtherUserID")
			.value(userid)
			.key("SearchName")
			.value("")
			.endObject();
			Map<String, String> encryptedMap = Encryption
					.getEncryption(paramsStringer.toString());
			String MD5String = Encryption.getMD5(paramsStringer
					.toString());
			String CBCString = encryptedMap.get("CBCString");
			JSONStringer vehicle = new JSONStringer()
			.object().key("ParaHashMd5").value(MD5String).key(
					"ParaHashCBC").value(CBCString).endObject();
			JSONObject jsonObject = jsonHelper.postLoading(
					"DoctorCircleServices/GetDoctorFansList", vehicle.toString());
			if (jsonObject != null) {
				boolean isSuccess = jsonObject.getBoolean("IsSuccess");
				if (isSuccess) {
					JSONArray array = jsonObject.getJSONArray("ReturnData");
					if (array.length() > 0) {
						String str = array.toString();
						Type listType = new TypeToken<ArrayList<DocgzInfo>>() {
						}.getType();
						Gson gson = new Gson();
						listdata = gson.fromJson(str, listType);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return listdata;
	}

	private Runnable runnable = new Runnable() {
		public void run() {

			pdDialog.dismiss();
			// Page 1 has just loaded, so the next load-more asks for page 2.
			Pageindex = 2;
			if (list.isEmpty()) {
				lv.mFooterView.hide();
				MessShow("没有数据");
			} else {
				// For example, 20 rows show the footer for more, and 7 rows hide it.
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				docmianadapter = new DocfindAdapter(list);
				lv.setAdapter(docmianadapter);
				// The listener is attached only when the first load found rows, so an empty first
				// load enables neither refresh nor load-more.
				lv.setXListViewListener(DoccenterfsAct.this);
			}

		}
	};

	/**
	 * Holds the same list object it is given, which lets lRunnable append to list and then call
	 * notifyDataSetChanged without building a new adapter.
	 */
	private class DocfindAdapter extends BaseAdapter {
		private ArrayList<DocgzInfo> listadapt;
		

		public DocfindAdapter(ArrayList<DocgzInfo> listadapter) {
			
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
			DocgzInfo docgzInfo = listadapt.get(position);
			ViewHolder holder = new ViewHolder();
			View view;
			view = LayoutInflater.from(DoccenterfsAct.this).inflate(
					R.layout.docgroup_list, null);
			holder.pic_tou = (ImageView) view
					.findViewById(R.id.docgroup_image);
			holder.txtname = (TextView) view.findViewById(R.id.docgroup_name);
			holder.txtdoczc = (TextView) view
					.findViewById(R.id.docgroup_content);
			holder.txtdochos = (TextView) view
					.findViewById(R.id.docgoup_contentlast);
			holder.btn_gz = (Button) view.findViewById(R.id.docgroup_btn);
			view.setTag(holder);
			holder.txtname.setText(DoccenterfsAct.ToDBC(docgzInfo.getUserName()));
			holder.txtdoczc.setText(DoccenterfsAct.ToDBC(docgzInfo.getTypeName()));
			holder.txtdochos.setText(DoccenterfsAct.ToDBC(docgzInfo.getReName()));
			final String PicPath = docgzInfo.getPicPath();
			// The follow button is hidden on every row of this list.
			holder.btn_gz.setVisibility(View.INVISIBLE);
			// A null or empty picture path shows the default drawable instead of loading an image.
			if (PicPath != null && !PicPath.equals("")) {
					String imgPath = GetPucUrl(PicPath);
					holder.pic_tou.setTag(imgPath);
					ImageLoader.getInstance().displayImage(imgPath, holder.pic_tou, getOptionsDoctorHeader());
			} else {
				holder.pic_tou.setImageResource(R.drawable.defaultt);
			}
			
			return view;
		}

		
	}

	@Override
	public void onRefresh() {
		// Increased before the reload starts, so any load-more already in flight sees a different
		// count when it finishes and discards its page.
		refreshCount++;
		new Thread() {

			public void run() {
				super.run();
				ArrayList<DocgzInfo> data = getdata(1);
				// A failed refresh keeps the previous rows instead of clearing them.
				if (data != null) {
					list = data;
				}
				mHandler.post(rRunnable);
			}

		}.start();

	}

	private Runnable rRunnable = new Runnable() {
		@Override
		public void run() {
			Pageindex = 2;
			// A fresh adapter is needed because the refresh may have replaced list with a new
			// object.
			docmianadapter = new DocfindAdapter(list);
			lv.setAdapter(docmianadapter);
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

	@Override
	public void onLoadMore() {
		// For example, if load-more starts at count 3 and a refresh raises it to 4 before the page
		// returns, the page is discarded.
		final int refreshAtStart = refreshCount;
		new Thread() {

			public void run() {
				super.run();
				final ArrayList<DocgzInfo> page = getdata(Pageindex);
				mHandler.post(new Runnable() {
					public void run() {
						if (refreshAtStart == refreshCount) {
							// The page is handed to lRunnable through this field; both run on the
							// main thread.
							tempList = page;
							lRunnable.run();
						}
					}
				});
			}

		}.start();
	}

	private Runnable lRunnable = new Runnable() {
		@Override
		public void run() {
			// A null page means the request failed. Pageindex is left unchanged, so the next
			// load-more asks for the same page again.
			if (tempList == null) {
				onLoad();
				return;
			}
			// An empty page that arrives successfully still advances Pageindex and hides the
			// footer.
			Pageindex++;
			list.addAll(tempList);
			docmianadapter.notifyDataSetChanged();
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
	 * Ends both the refresh and load-more indicators and stamps the list with the current time.
	 */
	private void onLoad() {
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	static class ViewHolder {
		ImageView pic_tou;
		TextView txtname, txtdoczc, txtdochos;
		Button btn_gz;
	}
}
