/*
 * Shows the user's private-message conversations page by page, with pull-to-refresh and load-more
 * from MyListView. initView reads the logged-in user, then loads page 1 on a worker thread;
 * runnable shows the rows on the UI thread and registers this activity as the list listener.
 * onRefresh reloads page 1 and rRunnable rebuilds the adapter with pageindex reset to 2.
 * onLoadMore fetches page pageindex into tempList, and lRunnable appends it and advances the
 * index. A page with fewer than 20 rows hides the load-more footer. onRestart re-reads the login
 * state and reloads page 1.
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
import com.hk515.entity.SiximainInfo;
import com.hk515.entity.UserLogin;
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
 * @类名 SixinAct.java
 * @包名 com.hk515.docclient.workstation
 * @描述 发私信
 */
public class SixinAct extends BaseActivity implements MyListView.IXListViewListener{
	private Button btn_over;
	private MyListView lv;
	private ArrayList<SiximainInfo> list = new ArrayList<SiximainInfo>();
	private SxmainAdapter sxmianadapter;
	private String UserID;
	private Handler handler;
	private Button btn_topleft;
	private Button btn_topright;
	private String searchname = "";
	
	private SimpleDateFormat format;
	/**
	 * The next page for load-more to fetch. Page 1 comes from the initial load or a refresh, so it
	 * restarts at 2 after each of those; each load-more raises it by one, so 2 becomes 3 after
	 * page 2 arrives.
	 */
	private int pageindex = 2;
	/**
	 * Holds the page just fetched by onLoadMore; it is written on the worker thread and read in
	 * lRunnable after the post.
	 */
	private ArrayList<SiximainInfo> tempList;
	/**
	 * Used by refresh and load-more, while handler serves the initial and restart loads; both are
	 * created on the main thread, so their runnables touch views safely.
	 */
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sinxin_main);
		initView();
	}
	private void initView() {
		btn_over = (Button) findViewById(R.id.btn_validator);
		btn_topleft = (Button) findViewById(R.id.btn_back);
		btn_topright = (Button) findViewById(R.id.btnTopMore);
		lv = (MyListView) findViewById(R.id.sixinmain_list);
		setText(R.id.btn_back, "发私信");
		setText(R.id.btnTopMore, "创建私信圈");
		setText(R.id.topMenuTitle, "医生圈");
		// manage, isLogin and info are declared outside this class. UserID is set only when logged
		// in; otherwise it stays null and is passed that way to SixinsentAct.
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			UserID = info.getId();
		} 
		
		initBottomClickListener();
		initBottomPao();
		setBackgroundDrawable(R.id.menu02, R.drawable.menu02_hover);
		handler = new Handler();
		showLoading("提示",
 				"正在加载中！");
		// The first page loads off the main thread; runnable, posted through handler, then shows
		// the result.
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getdata(searchname, 1);
				handler.post(runnable);
			}
		}.start();
		
		btn_topleft.setVisibility(View.GONE);
		
		btn_over.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SixinAct.this,SixinfindtosxAct.class);
				startActivity(intent);
				finish();
			}
		});
		
		btn_topright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only an isExperienceState of "2" may create a circle; any other value shows the
				// pending-review message instead.
				if ( isExperienceState.equals("2")) {
					Intent intent = new Intent(SixinAct.this,SinxinnameAct.class);
					startActivity(intent);
				} else {
					MessShow("请稍候，您的执业资质正在审核中！");
				}
				
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SiximainInfo docactinfolis = (SiximainInfo) lv.getItemAtPosition(position);
				// The same "2" check gates opening a conversation. SixinsentAct receives the user,
				// the conversation ID, its title and whether it is a circle or a letter.
				if ( isExperienceState.equals("2")) {
					Intent intent = new Intent(SixinAct.this,SixinsentAct.class);
					intent.putExtra("UserID", UserID);
					intent.putExtra("sendUserId", docactinfolis.getID());
					intent.putExtra("sendName", docactinfolis.getTitleName());
					intent.putExtra("CircleOrletter", docactinfolis.getCircleOrletter());
					startActivity(intent);
				} else {
					MessShow("请稍候，您的执业资质正在审核中！");
				}
				
			}
		});
		// Enables the load-more footer, but the listener that answers pulls is only attached in
		// runnable when the first page has rows.
		lv.setPullLoadEnable(true);
		mHandler = new Handler();
	}
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			pdDialog.dismiss();
			// On an empty first page, neither the adapter nor the refresh and load-more listener
			// is installed here.
			if (list.isEmpty()) {
				lv.mFooterView.hide();
				MessShow("没有数据");
			} else {
				// Fewer than 20 rows means the server has no further page. For example, 15 rows
				// hide the footer while 20 show it.
				if (list.size()<20) {
					lv.mFooterView.hide();
				}else{
					lv.mFooterView.show();
				}
				sxmianadapter = new SxmainAdapter(list);
				lv.setAdapter(sxmianadapter);
				lv.setXListViewListener(SixinAct.this);
			}		
			
		}

	};
	/**
	 * Builds JSON from the stored login name and password, PlatformType 1, the search text and the
	 * page number. It posts the MD5 hash and CBC text to the URL held in the SIXINMAIN string
	 * resource and parses ReturnData with Gson. Unlike the recommend screen, IsSuccess is not
	 * checked. A null response, an empty or missing array, or any exception inside the try yields
	 * an empty list.
	 */
	public ArrayList<SiximainInfo> getdata(String SearchName,int PageIndex){
		ArrayList<SiximainInfo> listdata= new ArrayList<SiximainInfo>();
		IJsonLoading jsonHelper = new JsonLoading();
		PropertiesManage manage = new PropertiesManage();
		UserLogin info = manage.GetUser();
		try {
			JSONStringer v = new JSONStringer().object().key("UserName")
					.value(info.getLoginName()).key("PassWord").value(info.getPassword())
					.key("PlatformType").value(1L)
					.key("SearchName").value(SearchName).key("PageIndex").value(PageIndex).endObject();
			Map<String, String> mUserName = Encryption.getEncryption(v.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mUserName.get("CBCString");
			JSONStringer vehicle = new JSONStringer().object().key("ParaHashMd5").value(MD5String).key("ParaHashCBC").value(CBCString).endObject();
			JSONObject res = jsonHelper.postLoading(
					getResource(R.string.SIXINMAIN), vehicle.toString());
			if (res != null) {
					JSONArray jsonArray = res.getJSONArray("ReturnData");

					if (jsonArray != null && jsonArray.length() > 0) {
						String str = jsonArray.toString();
						Type listType = new TypeToken<ArrayList<SiximainInfo>>() {
						}.getType();
						Gson gson = new Gson();// 创建gson解析对象
						listdata = gson.fromJson(str, listType);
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

			@Override
			public void run() {
				super.run();
				// Replaces list with a new object from getdata, which is why rRunnable must build
				// a new adapter instead of notifying the old one.
				list = getdata(searchname, 1);
				mHandler.post(rRunnable);
			}

		}.start();
		
	}
	@Override
	public void onLoadMore() {
		new Thread() {

			@Override
			public void run() {
				super.run();
				// Uses pageindex as it stands; it is only increased in lRunnable, after the page
				// has arrived.
				tempList = getdata(searchname,pageindex);
				mHandler.post(lRunnable);
			}
		}.start();
		
	}
	private Runnable rRunnable = new Runnable() {

		@Override
		public void run() {
			// Page 1 was just reloaded, so the next load-more must ask for page 2 again.
			pageindex = 2;// 还原pageindex
			sxmianadapter = new SxmainAdapter(list);
			lv.setAdapter(sxmianadapter);//刷新adapter
			onLoad();
			// The footer is chosen from the reloaded page 1 with the same 20-row rule; zero rows
			// and short pages both hide it.
			if (list.size() == 0) {
				lv.mFooterView.hide();
			} else if (list.size() < 20 ) {
				lv.mFooterView.hide();
			} else {
				lv.mFooterView.show();
			}

		}
	};
	/**
	 * Ends whichever pull animation is running and stamps the list with the current time in the
	 * given pattern.
	 */
	private void onLoad() {
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());
		lv.stopRefresh();
		lv.stopLoadMore();
		lv.setRefreshTime(date);
				
	}
	
	private Runnable lRunnable = new Runnable() {

		@Override
		public void run() {
			pageindex = pageindex + 1;// pageindex累加
			// list is the object the current adapter holds, so appending to it and notifying shows
			// the new rows without a new adapter.
			list.addAll(tempList);
			sxmianadapter.notifyDataSetChanged();
			onLoad();
			// Judged by the page just fetched, not the running total; a full page of 20 keeps the
			// footer for another load.
			if (tempList.size() == 0) {
				lv.mFooterView.hide();
			} else if (tempList.size() < 20 ) {
				lv.mFooterView.hide();
			} else {
				lv.mFooterView.show();
			}
		}
	};
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the login and isExperienceState when returning from another screen, so the "2"
		// checks above use current values.
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
		} 
		initBottomClickListener();
		initBottomPao();
		pageindex = 2;
		// Clearing keeps the same list object the adapter shows, so the notify empties the visible
		// rows while page 1 reloads; it is only called when rows existed to remove.
		if (list != null && !"".equals(list)) {
			int mFlags = list.size();
			list.clear();
			if (mFlags > 0) {
				sxmianadapter.notifyDataSetChanged();
			}
			showLoading("提示", "正在加载中！");
			new Thread() {
				@Override
				public void run() {
					super.run();
					list = getdata(searchname, 1);
					handler.post(runnable);
				}
			}.start();
		}
	}
	/**
	 * Works directly on the list it is given, so changes made through notifyDataSetChanged must go
	 * into that same object.
	 */
	private class SxmainAdapter extends BaseAdapter {

		private ArrayList<SiximainInfo> listadapt;

		public SxmainAdapter(ArrayList<SiximainInfo> listadapter) {
			listadapt = listadapter;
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

		/**
		 * Inflates a fresh row each call, ignoring convertView; the holder is set as the tag but
		 * never reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			final SiximainInfo docactinfo = listadapt.get(position);
			ViewHolder holder = new ViewHolder();
			View view = LayoutInflater.from(SixinAct.this).inflate(
					R.layout.sixinmian_list, null);
			holder.pic_tou = (ImageView) view.findViewById(R.id.sinxinlist_image);
			holder.txtname = (TextView) view.findViewById(R.id.sixinmain_name);
			holder.txttest = (TextView) view.findViewById(R.id.sixinmain_content);
			holder.txtTime = (TextView) view.findViewById(R.id.wb_sx_time);
			holder.pic_sixin = (ImageView) view.findViewById(R.id.img_sixin);
			holder.paopao =  (TextView) view.findViewById(R.id.pao_sx);
			view.setTag(holder);
			
			// A CircleOrletter of 0 marks a circle and gets the "[私信圈]" prefix; any other value
			// shows the bare title.
			if (docactinfo.getCircleOrletter()==0) {
				holder.txtname.setText("[私信圈]"+docactinfo.getTitleName());
			}else{
				holder.txtname.setText(docactinfo.getTitleName());
			}
			// ContentType 1 shows text and 2 shows an image thumbnail; any other type gets the
			// yinliang3 drawable as the thumbnail background.
			if (docactinfo.getContentType()==1) {
				holder.txttest.setText(docactinfo.getContent());
			} else if (docactinfo.getContentType()==2) {
			
				String PicPath_sixin = docactinfo.getMinPathPic();
				// The thumbnail is made visible only when a path exists; its tag holds the full
				// URL built by GetPucUrl.
				if (PicPath_sixin != null && !PicPath_sixin.equals("")) {
					holder.pic_sixin.setVisibility(View.VISIBLE);
					String imgPath = GetPucUrl(PicPath_sixin);
					holder.pic_sixin.setTag(imgPath);
					ImageLoader.getInstance().displayImage(imgPath,
							holder.pic_sixin, getOptionsDoccentertw());
				} else {
					holder.pic_sixin.setImageResource(R.drawable.addpic);
				}
				
			}else{
				holder.pic_sixin.setBackgroundDrawable(getResources().getDrawable(R.drawable.yinliang3));
			}
			// The unread bubble appears only for a positive count, and is set explicitly both
			// ways.
			if (docactinfo.getNotReadCount() > 0) {
				holder.paopao.setVisibility(View.VISIBLE);
			}else{
				holder.paopao.setVisibility(View.GONE);
			}
			holder.txtTime.setText(docactinfo.getCreateDate());
			
			// The face value is handed to the image loader as is, with no GetPucUrl step, unlike
			// the message thumbnail.
			String PicPath = docactinfo.getFace() ;
			if (PicPath != null && !PicPath.equals("")) {

				ImageLoader.getInstance().displayImage(PicPath, holder.pic_tou, 
						getOptionsDoctorHeader());

			} else {
				holder.pic_tou.setImageResource(R.drawable.defaultt);
			}
			
			return view;
		}
	}
	static class ViewHolder {
		ImageView pic_tou;
		TextView txtname;
		TextView txttest;
		TextView txtTime;
		ImageView pic_sixin;
		TextView paopao;
		
	}
}
