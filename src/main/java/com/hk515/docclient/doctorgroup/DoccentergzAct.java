/*
 * Shows a paged, pull-to-refresh list of the users followed by the user whose ID arrives in the
 * "Userid" intent extra. Each page is fetched by getdata on a worker thread and handed to the UI
 * thread through a Handler post. The first load and each refresh fetch page 1 and rebuild the
 * adapter, while load-more fetches Pageindex and appends it to the same list. list, tempList,
 * Pageindex and refreshCount are shared state and are changed inside those posted runnables.
 * Tapping a row opens the settings screen for the logged-in user's own entry, or DoccenterAct for
 * anyone else.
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

public class DoccentergzAct extends BaseActivity implements MyListView.IXListViewListener{
	private MyListView lv;
	private String userid;
	private DocfindAdapter docmianadapter;
	private Handler mHandler;
	private Handler handler;
	private SimpleDateFormat format;
	// 存储数据源
	private ArrayList<DocgzInfo> list=new ArrayList<DocgzInfo>();
	private ArrayList<DocgzInfo> tempList;
	/**
	 * Incremented by every pull-to-refresh; onLoadMore compares against it so a page fetched
	 * before a refresh is thrown away rather than appended to the new list.
	 */
	private int refreshCount;
	//数据更新
	private int Pageindex=2;
    private String myid;
    private String LoginName="";
	private String Password="";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doccenter_gz);
		initView();
	}

	private void initView() {
		lv = (MyListView) findViewById(R.id.doccentergz_list);
		setClickBackListener(R.id.btn_back);
		setnotsee(R.id.btnTopMore);
		setGone(R.id.txtfs);
		setText(R.id.topMenuTitle, "关注");
		userid = getIntent().getStringExtra("Userid");

		manage=new PropertiesManage();
		isLogin=manage.IsLogin();
		if(isLogin){
			info=manage.GetUser();
			myid=info.getId();
			LoginName=info.getLoginName();
			Password=info.getPassword();
		}else{
			// "0" lets Integer.parseInt in the click handler succeed when nobody is logged in.
			myid="0";
		}
		
		lv.setPullLoadEnable(true);
		handler = new Handler();
		showLoading("提示", "正在加载中！");
		// 加入一个线程
		new Thread() {
			public void run() {
				super.run();
				// Assigned on the worker thread but read only by runnable, which handler runs on
				// the UI thread after this post.
				list = getdata(1);
				handler.post(runnable);
			};
		}.start();
		// Created on the UI thread, so the refresh and load-more threads post their results back
		// onto the UI thread through it.
		mHandler = new Handler();

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DocgzInfo docactinfolis = (DocgzInfo) lv.getItemAtPosition(position);
			int buserid = docactinfolis.getUserID();
			// Rows of the logged-in user go to their own settings screen instead of the profile
			// screen.
			if(buserid==Integer.parseInt(myid)){
				Intent intent =new Intent(DoccentergzAct.this, SetcenterAct.class);
				startActivity(intent);
			}
			else{
			Intent intent = new Intent(DoccentergzAct.this,
					DoccenterAct.class);
					intent.putExtra("UserID", docactinfolis.getUserID());
					startActivity(intent);
			}
			}
		});
	}

	// 从数据访问层获取数据
	public ArrayList<DocgzInfo> getdata(int pageindex) {
		ArrayList<DocgzInfo> listdata = new ArrayList<DocgzInfo>();
		try {
			// The plain parameters are never sent; only their MD5 and the CBC string from
			// Encryption go out, wrapped in hashJson.
			JSONStringer paraJson = new JSONStringer().object()
					.key("UserName")// 登陆名称
					.value(LoginName)
					.key("PassWord")// 密码
					.value(Password).key("PageIndex").value(pageindex)
					.key("PlatformType").value(1)
					.key("OtherUserID").value(userid).key("SearchName")
					.value("").endObject();		
			Map<String, String> mUserName =Encryption.getEncryption(paraJson.toString());
			String MD5String =Encryption.getMD5(paraJson.toString());
			String CBCString = mUserName.get("CBCString");
			JSONStringer hashJson = new JSONStringer().object().key("ParaHashMd5").value(MD5String)
					.key("ParaHashCBC").value(CBCString).endObject();
			JSONObject jsonObject = jsonHelper.postLoading("DoctorCircleServices/GetDoctorFocusList",
					hashJson.toString());
			// A null response, IsSuccess false or an empty ReturnData all yield an empty list,
			// while any exception yields null, which callers treat as a failed load.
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

	/**
	 * Runs once for the first load; the adapter and list listener are attached only when rows
	 * arrive, so an empty first result leaves refresh and load-more unwired.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			pdDialog.dismiss();
			if (list == null) {
				list = new ArrayList<DocgzInfo>();
				lv.mFooterView.hide();
				MessShow("加载失败");
				return;
			}
			Pageindex = 2;
			if (list.isEmpty()) {
				lv.mFooterView.hide();
				MessShow("没有数据");
			} else {
				// A page shorter than 20 rows is taken as the last one and the load-more footer is
				// hidden; for example 12 rows hides it, 20 shows it.
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				docmianadapter = new DocfindAdapter(list);
				lv.setAdapter(docmianadapter);
				lv.setXListViewListener(DoccentergzAct.this);
			}
		}
	};

	/**
	 * list was just replaced by a fresh page 1, so a new adapter is built over it rather than
	 * notifying the old one.
	 */
	private Runnable rRunnable = new Runnable() {
		public void run() {
			Pageindex = 2;
			docmianadapter = new DocfindAdapter(list);
			lv.setAdapter(docmianadapter);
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
	 * Appends into list, the same object the current adapter holds, which is why
	 * notifyDataSetChanged is enough here.
	 */
	private Runnable lRunnable = new Runnable() {
		public void run() {
			// A failed fetch only stops the spinner and leaves Pageindex unchanged, so the next
			// pull retries the same page.
			if (tempList == null) {
				onLoad();
				return;
			}
			Pageindex += 1;
			list.addAll(tempList);
			docmianadapter.notifyDataSetChanged();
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

	@Override
	public void onRefresh() {
		refreshCount++;
		new Thread() {
			public void run() {
				super.run();
				ArrayList<DocgzInfo> data = getdata(1);
				// On failure the current rows stay on screen and only the refresh indicator is
				// stopped.
				if (data == null) {
					mHandler.post(new Runnable() {
						public void run() {
							onLoad();
						}
					});
					return;
				}
				list = data;
				mHandler.post(rRunnable);

			}
		}.start();
	}

	// 上拉刷新
	@Override
	public void onLoadMore() {
		// Captured before the fetch starts; if onRefresh runs while this page is loading the
		// counts differ and the page is dropped.
		final int refreshAtStart = refreshCount;
		new Thread() {
			public void run() {
				super.run();
				final ArrayList<DocgzInfo> page = getdata(Pageindex);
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

	// 重置控件
	private void onLoad() {
		// Ends whichever of refresh or load-more is running and stamps the current time as the
		// last refresh time.
		format = new java.text.SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
	}

	private class DocfindAdapter extends BaseAdapter {
		private ArrayList<DocgzInfo> listadapt;

		public DocfindAdapter(ArrayList<DocgzInfo> listadapter) {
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
			DocgzInfo docgzInfo = listadapt.get(position);
			ViewHolder holder;
			holder = new ViewHolder();
			convertView = LayoutInflater.from(DoccentergzAct.this)
					.inflate(R.layout.docgroup_list, null);
			holder.pic_tou = (ImageView) convertView
					.findViewById(R.id.docgroup_image);
			holder.txtname = (TextView) convertView
					.findViewById(R.id.docgroup_name);
			holder.txtdoczc = (TextView) convertView
					.findViewById(R.id.docgroup_content);
			holder.txtdochos = (TextView) convertView
					.findViewById(R.id.docgoup_contentlast);
			holder.btn_gz = (Button) convertView.findViewById(R.id.docgroup_btn);
			convertView.setTag(holder);
			holder.txtname.setText(ToDBC(docgzInfo.getUserName()));
			holder.txtdoczc.setText(ToDBC(docgzInfo.getTypeName()));
			holder.txtdochos.setText(ToDBC(docgzInfo.getReName()));
			String PicPath = docgzInfo.getPicPath();
			// The button in the row layout is kept hidden on this screen.
			holder.btn_gz.setVisibility(View.INVISIBLE);
			// A null or empty picture path shows the default image; otherwise the URL built by
			// GetPucUrl is also stored as the ImageView tag.
			if (PicPath != null && !PicPath.equals("")) {
				String imgPath = GetPucUrl(PicPath);
				holder.pic_tou.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath, holder.pic_tou,
						getOptionsDoctorHeader());
			} else {
				holder.pic_tou.setImageResource(R.drawable.defaultt);
			}
			return convertView;
		}
	}

	/**
	 * Holds the row's child views and is attached as the row tag, though getView never reads it
	 * back.
	 */
	static class ViewHolder {
		ImageView pic_tou;
		TextView txtname;
		TextView txtdoczc;
		TextView txtdochos;
		Button btn_gz;
	}

}
