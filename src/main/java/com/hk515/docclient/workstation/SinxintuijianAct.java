/*
 * Shows a list of recommended doctors fetched from the server. onCreate calls initView, which
 * wires the buttons, shows a loading dialog and starts a worker thread. That thread calls
 * getdata(1, searchname) to post a hashed and encrypted request, parses the reply with Gson into
 * list, and posts runnable back to the main thread. runnable dismisses the dialog, adds the footer
 * and builds DocmainAdapter over list. Tapping a row or an avatar opens DoccenterAct with the
 * doctor's UserID, while the top-right button and each row's button store a preference flag, open
 * UserLoginActivity and finish this screen.
 */
package com.hk515.docclient.workstation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.common.Encryption;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.DoccenterAct;
import com.hk515.docclient.doctorgroup.FindByDartAct;
import com.hk515.docclient.user.UserLoginActivity;
import com.hk515.entity.DocmainActInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 
 * @类名 SinxintuijianAct.java
 * @描述 医生推荐 
 */
public class SinxintuijianAct extends BaseActivity{
	private Button btn_topleft;
	private Button btn_topright;
	private ListView sixinlist;
	private DocmainAdapter sxmianadapter;
	/**
	 * Starts empty; the worker thread replaces the whole reference, and runnable reads it only
	 * after the handler post, so it sees the loaded data.
	 */
	private ArrayList<DocmainActInfo> list = new ArrayList<DocmainActInfo>();
	/**
	 * Footer row added below the list; its bt_load button opens FindByDartAct.
	 */
	private LinearLayout moreView;
	private Button bt;
	/**
	 * Passed to getdata, but getdata builds its request without this value.
	 */
	private String searchname = "";
	private Handler handler;
	/**
	 * Backed by the private "doc_bttom_pao" file; the "yishengquan" key is written here before the
	 * login screen opens.
	 */
	private SharedPreferences mPerferences;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixin_tuijian);
		initView();
	}
	private void initView() {
		mPerferences = this.getSharedPreferences("doc_bttom_pao", MODE_PRIVATE);
		btn_topleft = (Button) findViewById(R.id.btn_back);
		sixinlist = (ListView) findViewById(R.id.sixintuijian_list);
		btn_topright = (Button) findViewById(R.id.btnTopMore);
		
		setText(R.id.btn_back, "发私信");
		setText(R.id.btnTopMore, "创建私信圈");
		setText(R.id.topMenuTitle, "医生圈");
		
		
		initBottomClickListener();
		setBackgroundDrawable(R.id.menu02, R.drawable.menu02_hover);
		btn_topleft.setVisibility(View.GONE);
		// Inflated with no parent so it can be handed to addFooterView later.
		moreView=(LinearLayout)getLayoutInflater().inflate(R.layout.moredata, null);
		bt=(Button) moreView.findViewById(R.id.bt_load);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SinxintuijianAct.this,FindByDartAct.class);
				startActivity(intent);
			}
		});
		
		btn_topright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// commit() writes the flag synchronously, before the login activity starts;
				// finish() then removes this screen from the back stack.
				mPerferences.edit().putString("yishengquan", "yishengquan").commit();
				Intent intent = new Intent(SinxintuijianAct.this,UserLoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		sixinlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				DocmainActInfo docactinfolis = (DocmainActInfo)sixinlist.getItemAtPosition(position);
				
				Intent intent = new Intent(SinxintuijianAct.this,
						DoccenterAct.class);
				// The row's DocmainActInfo supplies the UserID extra that DoccenterAct receives.
				intent.putExtra("UserID", docactinfolis.getUserID());
				startActivity(intent);
				
			}
			
		});
		
		// Created on the main thread, so runnable posted from the worker thread runs on the UI
		// thread, where touching views is allowed.
		handler = new Handler();
		showLoading("提示",
				"正在加载中！");
		// Keeps the network call off the main thread; list is assigned here and read only after
		// handler.post hands control back.
		new Thread() {
			@Override
			public void run() {
				super.run();
				list = getdata(1, searchname);
				handler.post(runnable);
			}
		}.start();
		
	}
	/**
	 * Returns the recommended doctors, or an empty list when the response is null, IsSuccess is
	 * false, ReturnData is empty, or any exception is thrown. Neither intpage nor searchname goes
	 * into the request. The inner JSON carries empty UserName and PassWord with PlatformType 1.
	 */
	public ArrayList<DocmainActInfo> getdata(int intpage,String searchname){
		ArrayList<DocmainActInfo> datalist = new ArrayList<DocmainActInfo>();
		try {
			JSONStringer v = new JSONStringer().object().key("UserName")
	                .value("").key("PassWord").value("")
	                .key("PlatformType").value(1L).endObject();
			// The same plain JSON string is fed to both the encryption and the MD5 hash; only the
			// map's "CBCString" entry is used from the encryption result.
			Map<String, String> mUserName = Encryption.getEncryption(v.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mUserName.get("CBCString");
			// The server receives only this wrapper, holding the MD5 hash and the CBC text, not
			// the plain fields.
			JSONStringer vehicle = new JSONStringer().object().key("ParaHashMd5").value(MD5String).key("ParaHashCBC").value(CBCString).endObject();
			String url = "DoctorCircleServices/GetRecommendDoctorList";
			JSONObject jObject = jsonHelper.postLoading(url, vehicle.toString());
		
		if (jObject != null) {
			// getBoolean throws when the key is missing; the catch below then leaves datalist
			// empty.
			boolean isSuccess = jObject.getBoolean("IsSuccess");
			if (isSuccess) {
				JSONArray jsonArray = jObject.getJSONArray("ReturnData");

				if (jsonArray != null && jsonArray.length() > 0) {

					String str = jsonArray.toString();
					// An anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds DocmainActInfo objects instead of maps.
					Type listType = new TypeToken<ArrayList<DocmainActInfo>>() {
					}.getType();
					Gson gson = new Gson();// 创建gson解析对象
					datalist = gson.fromJson(str, listType);

				}

			}

		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return datalist;
	}
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			pdDialog.dismiss();
			initBottomPao();
			// An empty result still shows the message but falls through, so the footer and an
			// empty adapter are installed anyway.
			if (list.size()<=0) {
				MessShow("没有数据！");
			}
			
			sxmianadapter = new DocmainAdapter(SinxintuijianAct.this, list);
			// The footer is added before setAdapter, and runnable is posted once from initView, so
			// the footer is added only once.
			sixinlist.addFooterView(moreView);
			sixinlist.setAdapter(sxmianadapter);
		
		}

	};
	
	/**
	 * Holds the same list object passed in, not a copy.
	 */
	private class DocmainAdapter extends BaseAdapter {

		private ArrayList<DocmainActInfo> listadapt;
		private Context mcontext;

		public DocmainAdapter(Context context,
				ArrayList<DocmainActInfo> listadapter) {
			mcontext = context;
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
		 * Inflates a new row on every call and ignores convertView; the holder is stored as the
		 * view's tag but is never read back.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			final DocmainActInfo docactinfo = listadapt.get(position);
			ViewHolder holder = new ViewHolder();

			View view = LayoutInflater.from(SinxintuijianAct.this).inflate(
					R.layout.docgroup_list, null);

			holder.pic_tou = (ImageView) view.findViewById(R.id.docgroup_image);
			holder.txtname = (TextView) view.findViewById(R.id.docgroup_name);
			holder.txtdoczc = (TextView) view
					.findViewById(R.id.docgroup_content);
			holder.txtdochos = (TextView) view
					.findViewById(R.id.docgoup_contentlast);
			holder.btn_sx = (Button) view.findViewById(R.id.docgroup_btn);
			
			view.setTag(holder);

			holder.txtname.setText(ToDBC(docactinfo.getUserName()));
			holder.txtdoczc.setText(ToDBC(docactinfo.getTypeName()));
			holder.txtdochos.setText(ToDBC(docactinfo.getReName()));
			holder.btn_sx.setText("发私信");
			String PicPath = docactinfo.getPicPath();
			// A null or empty path gets the default drawable. Otherwise GetPucUrl turns the stored
			// path into the URL the image loader fetches, and the raw path goes into the view's
			// tag.
			if (PicPath != null && !PicPath.equals("")) {
				String imgPath = GetPucUrl(PicPath);
				holder.pic_tou.setTag(PicPath);
				ImageLoader.getInstance().displayImage(imgPath,
						holder.pic_tou, getOptionsDoctorHeader());

			} else {
				holder.pic_tou.setImageResource(R.drawable.defaultt);
			}
			holder.btn_sx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Same flow as the top-right button: store the flag, open the login screen,
					// close this one.
					mPerferences.edit().putString("yishengquan", "yishengquan").commit();
					Intent intent = new Intent(SinxintuijianAct.this,UserLoginActivity.class);
					startActivity(intent);
					finish();
					
				}
			});
			
			holder.pic_tou.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// docactinfo is final, so each row's listener keeps its own doctor and opens
					// that doctor's UserID.
					Intent intent = new Intent(mcontext,
							DoccenterAct.class);
					intent.putExtra("UserID", docactinfo.getUserID());
					startActivity(intent);
					
				}
			});
			
			
			return view;
		}
	}
	
	static class ViewHolder {
		ImageView pic_tou;
		TextView txtname;
		TextView txtdoczc;
		TextView txtdochos;
		Button btn_sx;
	}
	
}
