/*
 * Shows the doctor's score level screen. The avatar, total score and level text come from the
 * launching Intent's extras, while the table of levels is fetched on a worker thread from
 * GetScoreLevel. That thread stores the parsed list in list and posts runnable through handler,
 * which dismisses the loading dialog and binds DengjiAdapter to the ListView.
 */
package com.hk515.docclient.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.common.Encryption;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.DengjiInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SetjifendengjiAct extends BaseActivity {
    /**
     * Extras from the launching Intent: Face is passed to setpic, and LevelDcr and ScoreSum are
     * shown as text.
     */
    private String Face,LevelDcr,ScoreSum;
    private ListView lv;
    private ArrayList<DengjiInfo> list=new ArrayList<DengjiInfo>();
    private DengjiAdapter laiyuanadpter;
    private ImageView img_pic;
    private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_jifen_dengji);
		initView();
	}
	public void initView(){
		setText(R.id.btn_back, "返回");
		setText(R.id.topMenuTitle,"我的等级");
    	setnotsee(R.id.btnTopMore);
    	setClickBackListener(R.id.btn_back);
    	Intent it=getIntent();
    	Face=it.getStringExtra("Face");
    	LevelDcr=it.getStringExtra("LevelDcr");
    	ScoreSum=it.getStringExtra("ScoreSum");
    	img_pic=(ImageView) findViewById(R.id.dengji_image);
    	setText(R.id.dengji_name, "您好！"+info.getDoctorName());
    	setText(R.id.dengji_content, "二类积分总分："+ScoreSum);
		setText(R.id.dengji_contentlast,"等级："+LevelDcr);
		// An empty or absent Face falls back to the bundled default image.
		if(Face!=null&&!Face.equals("")){
			setpic(Face, img_pic);
		}else{
			img_pic.setImageResource(R.drawable.defaultt);
		}
		lv = (ListView) findViewById(R.id.dengji_mylist);
		// Created on the main thread inside initView, so runnable, posted from the worker,
		// executes where views may be touched.
		handler = new Handler();
		showLoading("提示", "正在加载中！");
        new Thread(){
        	public void run() {
        		super.run();
        		// list is assigned before the post, so runnable reads the finished result.
        		list=getdata();
        		handler.post(runnable);
        	};
        }.start();
	}
	private Runnable runnable =new Runnable() {
		
		@Override
		public void run() {
			pdDialog.dismiss();
			laiyuanadpter = new DengjiAdapter(SetjifendengjiAct.this,list);
			lv.setAdapter(laiyuanadpter);
		}
	};
	/**
	 * Posts platform type 1, wrapped as an MD5 hash and CBC string, and maps the ReturnData array
	 * to DengjiInfo objects with Gson. Any exception, a failed response or an empty array yields
	 * the initial empty list.
	 */
	public ArrayList<DengjiInfo> getdata() {
		 ArrayList<DengjiInfo> listdata=new ArrayList<DengjiInfo>();
			try {
				JSONStringer strJosn = new JSONStringer().object().key("PlatformType").value(1).endObject();
				
				Map<String, String> encryption = Encryption.getEncryption(strJosn.toString());
				String ParaHashMd5 = "";
				String ParaHashCBC = "";
				ParaHashMd5 = Encryption.getMD5(strJosn.toString());

				ParaHashCBC = encryption.get("CBCString");

				JSONStringer vehicle = new JSONStringer().object()
						.key("ParaHashMd5").value(ParaHashMd5)
						.key("ParaHashCBC").value(ParaHashCBC).endObject();
				JSONObject jObject = jsonHelper.postLoading("SetupManagementServices/GetScoreLevel", vehicle.toString());
				if(jObject!=null){
					boolean isSuccess =jObject.getBoolean("IsSuccess");
				    if(isSuccess){
				    	JSONArray jsonArray=jObject.getJSONArray("ReturnData");
				    	if(jsonArray!=null&&jsonArray.length()>0){
				    		String json=jsonArray.toString();
				    		Type listType = new TypeToken<ArrayList<DengjiInfo>>() {
							}.getType();
				    		Gson gson = new Gson();
				    		listdata = gson.fromJson(json, listType);
				    	}
				    }
				}
						
			}catch (Exception e) {
				e.printStackTrace();
			}
			return listdata;
		}

	/**
	 * Adapter over the fetched level list; rows are inflated with the activity as the context.
	 */
	private class DengjiAdapter extends BaseAdapter{
		private ArrayList<DengjiInfo> listadapt;
		public DengjiAdapter(Context contex,ArrayList<DengjiInfo> listadapter){
			listadapt=listadapter;
		}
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
			DengjiInfo docactinfo=listadapt.get(position);
			ViewHolder holder;
			 
    		// Recycled rows reuse their ViewHolder, so findViewById runs only when a row is first
    		// inflated.
    		if (convertView == null) { 
    			holder = new ViewHolder(); 
    			convertView = LayoutInflater.from(SetjifendengjiAct.this).inflate( 
    				R.layout.laiyuan_list, null); 
    			
    			holder.txtone = (TextView) convertView 
    			.findViewById(R.id.laiyuanlist_jifen); 
    			holder.txttwo = (TextView) convertView 
    			.findViewById(R.id.laiyuanlist_rq);
    			holder.txtthree  = (TextView) convertView 
    			.findViewById(R.id.laiyuanlist_ly);
    	        convertView.setTag(holder); 
    			} else { 
    				holder = (ViewHolder) convertView.getTag(); 
    			    convertView.setTag(holder); 
    			} 
    		
    		// Each row shows the level string and its description.
    		holder.txtone.setText(docactinfo.getLevelSting());
    		holder.txtthree.setText(docactinfo.getLevelDcr());
			return convertView;
		}
	}
	/**
	 * Holds a row's text views; being static, it keeps no reference to the activity.
	 */
	static class ViewHolder {
		TextView txtone;
		TextView txttwo;
		TextView txtthree;
	}
}
