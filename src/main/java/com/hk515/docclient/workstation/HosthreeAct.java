/*
 * Shows a paged list of content items of type 3, each with title, short text, date, comment count
 * and thumbnail, with pull-to-refresh and load-more. Tapping a row opens HoscenterAct for that
 * item's id. Data comes from MedicalInfo_Methods.getInfoByid on worker threads and is applied on
 * the main thread by posted runnables. The first load and refresh build a new adapter, load-more
 * appends to list, and the footer shows only after a batch of 20 or more. showLoading is
 * overridden so this class keeps its own dialog in pdD, which runnable and onDestroy close.
 * onRestart clears the rows and repeats the first load.
 */
package com.hk515.docclient.workstation;

import android.app.ProgressDialog;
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
import com.hk515.docclient.medicalinfo.MedicalInfo_Methods;
import com.hk515.entity.HosoneInfo;
import com.hk515.http.HKRestClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class HosthreeAct extends BaseActivity implements MyListView.IXListViewListener{
	 private MyListView lv;
	 private ArrayList<HosoneInfo> list =  new ArrayList<HosoneInfo>();
	 private int Pageindex=1;
	 private SimpleDateFormat format;
	 /**
	  * Passed to every getInfoByid call; it matches the MedicineContentType extra sent when a row
	  * is tapped.
	  */
	 private int medicineContentType=3;
	 /**
	  * This flag and the two strings below are passed unchanged to every getInfoByid call and are
	  * not modified in this class.
	  */
	 private Boolean isRecommendedList=false;
	 private Handler handler;
	 private HosoneaDapter hosadpter;
	 private Handler mHandler;
	 private ProgressDialog pdD;
	 private String username="";
	 private String password="";
	 private ArrayList<HosoneInfo> tempList;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		 setContentView(R.layout.host_two);
		 initView();
	}
	 @Override
	 public void showLoading(String title, String Content) {
			pdD = new ProgressDialog(HosthreeAct.this);
			pdD.setTitle(title);
			pdD.setMessage(Content);
			pdD.setIndeterminate(true);
			pdD.setCancelable(true);
			pdD.show();
		}
	private void initView() {
		lv=(MyListView) this.findViewById(R.id.hosone_list);
		lv.setPullLoadEnable(true);
		handler=new Handler();
		this.showLoading("提示", "正在加载中！");
		new Thread(){
        	@Override
        	public void run() {
        		super.run();
        		// Page 1 on first load; runnable then closes the dialog and installs the adapter.
        		list=MedicalInfo_Methods.getInfoByid(medicineContentType,isRecommendedList, username, password,Pageindex);
        		handler.post(runnable);
        	}
        }.start();
        
        
        mHandler=new Handler();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int postion,
        			long id) {
        		HosoneInfo docactinfolis = (HosoneInfo) lv.getItemAtPosition(postion);
        			Intent intent=new Intent(HosthreeAct.this,HoscenterAct.class);
        			intent.putExtra("medicineContentId", docactinfolis.getMedicineContentId());
        			// Fixed extras for HoscenterAct: WHEREFROM 1 and position 3, along with the
        			// content type and the tapped item's id.
        			intent.putExtra("WHEREFROM", 1);
        			intent.putExtra("MedicineContentType", 3);
        			intent.putExtra("position", 3);
        			startActivity(intent);
        	}
		});
	}
	 private Runnable runnable=new Runnable() {
			
			@Override
			public void run() {
				// pdD is set only by showLoading, so it is checked for null first.
				if (pdD != null) {
					pdD.dismiss();
				}
				if(list.isEmpty()){
					lv.mFooterView.hide();
				}else{
					if (list.size()<20) {
						lv.mFooterView.hide();
					}else{
						lv.mFooterView.show();
					}
					// The adapter exists only after a non-empty load, which onRestart depends on.
					hosadpter=new HosoneaDapter(list);
					lv.setAdapter(hosadpter);
					lv.setXListViewListener(HosthreeAct.this);
				}
			}
		};
    //请求网络获取数据
    public ArrayList<HosoneInfo> getdata(int PageIndex){
    	ArrayList<HosoneInfo> listdata=new ArrayList<HosoneInfo>();
    	HKRestClient rs = new HKRestClient();
    	try {
    		String result=rs.getString("MedicineCommunityService/GetMedicineSubjectList?pageIndex="+PageIndex);
			if(result!=null){
				JSONObject jObject = new JSONObject(result);
				Boolean IsSuccess=jObject.getBoolean("IsSuccess");
				if(IsSuccess){
					JSONArray jsonArray=jObject.getJSONArray("ReturnData");
					if (jsonArray!=null && jsonArray.length()>0) {
		                String strResult = jsonArray.toString();
		                java.lang.reflect.Type listType = new TypeToken<ArrayList<HosoneInfo>>(){}.getType();
		                Gson gson = new Gson();
		                listdata = (ArrayList<HosoneInfo>)gson.fromJson(strResult, listType);
		            }
					}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	return listdata;
    }
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	 // Closes a dialog still open when the activity is destroyed, so the window is not kept
    	 // after its activity is gone.
    	 if (pdD != null && pdD.isShowing()) {
             pdD.dismiss();
             pdD = null;
         }
    }
    @Override
    public void onRefresh() {
    	new Thread(){
        	@Override
        	public void run() {
        		super.run();
        		Pageindex=1;
        		// Replaces list; rRunnable then builds a fresh adapter over the new list.
        		list=MedicalInfo_Methods.getInfoByid(medicineContentType,isRecommendedList, username, password,Pageindex);
        		mHandler.post(rRunnable);
        		}
	    	}.start();
    }

    @Override
    public void onLoadMore() {
    	new Thread(){
        	@Override
        	public void run() {
        		super.run();
        		// Advances the page before fetching, for example from 1 to 2; the batch goes to
        		// tempList until mRunnable appends it.
        		Pageindex=Pageindex+1;
            tempList=MedicalInfo_Methods.getInfoByid(medicineContentType,isRecommendedList, username, password,Pageindex);
            mHandler.post(mRunnable);
        }
    	}.start();
    }
    private Runnable rRunnable = new Runnable() {
        @Override
        public void run() {
        	hosadpter=new HosoneaDapter(list);
			lv.setAdapter(hosadpter);
			lv.setXListViewListener(HosthreeAct.this);
			onLoad();
			if(list.size()==0){
				lv.mFooterView.hide();
			}else if (list.size()<20) {
				lv.mFooterView.hide();
			}else{
				lv.mFooterView.show();
			}
        }
    };
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        	// Because the adapter holds the same list object, the appended rows appear after
        	// notifyDataSetChanged.
        	list.addAll(tempList);
        	hosadpter.notifyDataSetChanged();
            onLoad();
            // The footer follows the new batch, not the total: a batch of 5 hides it even when 60
            // rows are shown.
            if(tempList.size()==0){
				lv.mFooterView.hide();
			}else if (tempList.size()<20) {
				lv.mFooterView.hide();
			}else{
				lv.mFooterView.show();
			}
        }
    };

    private void onLoad() {
        // Stops both pull indicators and shows the current time as the header's refresh time.
        format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        String date = format.format(new Date());
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime(date);
    }
    /**
     * Groups one row's views; getView inflates a new row on every call.
     */
    static class ViewHolder {
        ImageView pic_hosthree;
    TextView txtname;
    TextView txttime;
    TextView txttest;
    TextView txtsize;

    }
    //自定义适配器
    private class HosoneaDapter extends BaseAdapter{
       private ArrayList<HosoneInfo> listadapt;
    	public HosoneaDapter(ArrayList<HosoneInfo> listadapter){
    		super();
    		listadapt=listadapter;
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
    		
    		     final HosoneInfo docactinfo=listadapt.get(position);
                 HosthreeAct.ViewHolder holder;
                 View v;
                     holder = new  HosthreeAct.ViewHolder();
                     v = LayoutInflater.from(HosthreeAct.this).inflate(R.layout.hosthree_list, parent, false);
                     holder.txtsize=(TextView) v.findViewById(R.id.size_hoslist);
                     holder.txttest=(TextView) v.findViewById(R.id.hosthree_content);
                     holder.txtname=(TextView) v.findViewById(R.id.hosthree_name);
                     holder.txttime=(TextView) v.findViewById(R.id.time);
                     holder.pic_hosthree=(ImageView) v.findViewById(R.id.hosthree_image);
                     v.setTag(holder);
                 holder.txtname.setText(docactinfo.getTitle());
                 holder.txttest.setText(docactinfo.getShortContent());
                 holder.txttime.setText(docactinfo.getCeateDate());
                 
                 // The comment count is shown after a fixed label prefix.
                 holder.txtsize.setText("评论："+docactinfo.getCommentCount());
                 final String PicPath = docactinfo.getSmallPicPath();
                 // A null or empty small picture path shows the bundled meitu image; otherwise the
                 // image loads from the GetPucUrl URL with the picture display options.
                 if(PicPath!=null && !PicPath.equals("")){
                 	String imgPath = GetPucUrl(PicPath);
                 	holder.pic_hosthree.setTag(imgPath);
                 	ImageLoader.getInstance().displayImage(imgPath, holder.pic_hosthree,getOptionsMeiTu());
				}else{
					holder.pic_hosthree.setImageResource(R.drawable.meitu);
				}
				
				return v;
	    	}
    	}
    
	@Override
	protected void onRestart() {
		super.onRestart();
		this.Pageindex = 1;
		
		if (this.list == null || "".equals(list)) {
			return;
		} else {
			int mFlags = this.list.size();
			this.list.clear();
			// The adapter is notified only when rows existed. If the first load was empty,
			// hosadpter was never created and the size here is 0, so it is not touched.
			if (mFlags > 0) {
				hosadpter.notifyDataSetChanged();
			}

			this.showLoading("提示", "正在加载中！");
			new Thread() {
				@Override
				public void run() {
					super.run();
					list = MedicalInfo_Methods.getInfoByid(medicineContentType,isRecommendedList, username, password,1);
					handler.post(runnable);
				}
			}.start();
		}
	}
}
