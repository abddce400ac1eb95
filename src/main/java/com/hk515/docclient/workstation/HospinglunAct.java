/*
 * Shows a paged list of comments for one content item, with pull-to-refresh and load-more. The
 * item is chosen by the medicineContentId and WHEREFROM extras. Each fetch runs on a worker
 * thread, and its result is posted back to a main-thread Handler before it reaches the list view.
 * The first load and onRefresh build a new adapter over list, while onLoadMore fetches into
 * tempList and mRunnable appends that to list. The load-more footer is shown only when the last
 * batch held at least 20 rows. The top-right button opens the reply screen for a logged-in user
 * whose experience state is "2"; other users get a message or the login screen.
 */
package com.hk515.docclient.workstation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.medicalinfo.MedicalInfo_Methods;
import com.hk515.docclient.user.UserLoginActivity;
import com.hk515.entity.HosoneInfo;
import com.hk515.entity.UserLogin;
import com.hk515.http.HKRestClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class HospinglunAct extends BaseActivity implements MyListView.IXListViewListener{
    private MyListView lv;
    /**
     * Page number of the last request, starting at 1; onRefresh resets it to 1 and onLoadMore
     * raises it by one before fetching.
     */
    private int Pageindex=1;
    private SimpleDateFormat format;
    /**
     * Rows shown by the adapter. The first load and refresh replace this reference before a new
     * adapter is built over it, so mRunnable's addAll changes the adapter's own backing list.
     */
    ArrayList<HosoneInfo> list=new ArrayList<HosoneInfo>();
    private Handler handler;
    private int medicineContentId;
    private int WHEREFROM;
    private int position=0;
    private HosoneaDapter hosadpter;
    private Handler mHandler;
    private Button btn_pinglun;
    private ArrayList<HosoneInfo> tempList;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.hos_pinglun);
        initView();
    }

    private void initView() {
    	Intent intent=getIntent();
    	// Each extra falls back to 1 when absent; all three are sent on unchanged to the reply
    	// screen.
    	medicineContentId=intent.getIntExtra("medicineContentId", 1);
    	WHEREFROM = intent.getIntExtra("WHEREFROM", 1);
    	position=intent.getIntExtra("position", 1);
    	lv=(MyListView) findViewById(R.id.pinglun_list);
    	setText(R.id.topMenuTitle, "评论列表");
        setText(R.id.btnTopMore, "评论");
        this.setClickBackListener(R.id.btn_back);
        btn_pinglun=(Button) this.findViewById(R.id.btnTopMore);
    	lv.setPullLoadEnable(true);
    	
    	handler=new Handler();
        this.showLoading("提示", "正在加载中！");
        // The fetch runs off the main thread, and the result goes through handler, which was
        // created on the main thread, so runnable is the only code that touches the views.
        new Thread(){
        	@Override
        	public void run() {
        		super.run();
        		list=MedicalInfo_Methods.getCommentList(WHEREFROM, medicineContentId,Pageindex);
        		handler.post(runnable);
        	}
        }.start();
        
        // Created on the main thread during onCreate, so rRunnable and mRunnable also run there.
        mHandler=new Handler();
        
        
        btn_pinglun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Login state is read again on every click, so a login made after this screen
				// opened is honoured.
				manage = new PropertiesManage();
		        isLogin = manage.IsLogin();
		        if (isLogin)// 已经登录
		        {
		            UserLogin U = manage.GetUser();
		            String isstate = U.getIsExperienceState();
		            // Only the value "2" opens the reply screen; any other value only shows the
		            // pending message.
		            if (isstate.equals("2")) {
		            	Intent intent=new Intent(HospinglunAct.this,HosanswerAct.class);
		            	intent.putExtra("medicineContentId",medicineContentId);
		            	intent.putExtra("WHEREFROM", WHEREFROM);
		            	intent.putExtra("position", position);
		            	startActivity(intent);
		            }else{
		            	MessShow("请稍候，您的执业资质正在审核中!");
		            }
		            } else {// 未登录
		        	Intent intent=new Intent(HospinglunAct.this,UserLoginActivity.class);
		        	startActivity(intent);
		        }
			}
		});
    }
    /**
     * Finishes the first load by closing the inherited pdDialog. The adapter and pull listener are
     * installed only when rows arrived, so an empty first page leaves refresh and load-more
     * callbacks unregistered. For example, 20 rows show the footer and 7 rows hide it.
     */
    private Runnable runnable=new Runnable() {
		
		@Override
		public void run() {
			pdDialog.dismiss();
			if(list.isEmpty()){
				lv.mFooterView.hide();
			}else{
				if (list.size()<20) {
					lv.mFooterView.hide();
				}else{
					lv.mFooterView.show();
				}
				hosadpter=new HosoneaDapter(list);
				lv.setAdapter(hosadpter);
            	lv.setXListViewListener(HospinglunAct.this);
            	
			}
		}
	};
    //请求网络获取数据
    public ArrayList<HosoneInfo> getdata(int PageIndex){
    	ArrayList<HosoneInfo> listdata=new ArrayList<HosoneInfo>();
    	HKRestClient rs = new HKRestClient();
    	try {
    		String result;
    		// WHEREFROM 2 selects GetMedicinePrettyPicComment; any other value selects
    		// GetMedicineCommunityComment.
    		if(WHEREFROM==2){
    			result=rs.getString("MedicineCommunityService/GetMedicinePrettyPicComment?medicineContentId="+medicineContentId+"&pageIndex="+PageIndex);
    			}else{
    				result=rs.getString("MedicineCommunityService/GetMedicineCommunityComment?medicineContentId="+medicineContentId+"&pageIndex="+PageIndex);
    				}
			if(result!=null){
				JSONObject jObject = new JSONObject(result);
	        	Boolean IsSuccess=jObject.getBoolean("IsSuccess");
				if(IsSuccess){
					JSONArray jsonArray=jObject.getJSONArray("ReturnData");
					if (jsonArray!=null && jsonArray.length()>0) {
		                String strResult = jsonArray.toString();
		                // The TypeToken subclass keeps the generic element type, so Gson builds
		                // HosoneInfo objects rather than untyped maps.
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
    public void onRefresh() {
    	new Thread(){
        	@Override
        	public void run() {
        		super.run();
        		Pageindex=1;
        		list=MedicalInfo_Methods.getCommentList(WHEREFROM, medicineContentId,1);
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
        		Pageindex=Pageindex+1;
            tempList=MedicalInfo_Methods.getCommentList(WHEREFROM, medicineContentId,Pageindex);
            mHandler.post(mRunnable);
        }
    	}.start();
    }
    private Runnable rRunnable = new Runnable() {
        @Override
        public void run() {
        	// A new adapter is needed because list now refers to a different object than the old
        	// adapter holds.
        	hosadpter=new HosoneaDapter(list);
			lv.setAdapter(hosadpter);
			lv.setXListViewListener(HospinglunAct.this);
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
    /**
     * Appends the batch to the adapter's backing list and redraws. The footer follows only the new
     * batch size: with 40 rows shown, a batch of 12 hides it.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
        	list.addAll(tempList);
        	hosadpter.notifyDataSetChanged();
            onLoad();
            if(tempList.size()==0){
				lv.mFooterView.hide();
			}else if (tempList.size()<20) {
				lv.mFooterView.hide();
			}else{
				lv.mFooterView.show();
			}
        }
    };

    /**
     * Ends both the refresh and load-more indicators and stamps the header with the current time
     * in the shown pattern.
     */
    private void onLoad() {
        format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
        String date = format.format(new Date());
        lv.stopRefresh();
        lv.stopLoadMore();
        lv.setRefreshTime(date);
    }

    /**
     * Groups the row's views; getView inflates a new row on every call and stores the holder as
     * its tag.
     */
    static class ViewHolder {
        ImageView pic_img;
        TextView txtname;
        TextView txttime;
        TextView txttest;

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
                 HospinglunAct.ViewHolder holder;
                 View v;
                     holder = new  HospinglunAct.ViewHolder();
                     v = LayoutInflater.from(HospinglunAct.this).inflate(R.layout.hoscenter_list, parent, false);
                     holder.pic_img = ((ImageView) v.findViewById(R.id.hoscenlist_image));
                     holder.txttest=(TextView) v.findViewById(R.id.hoscenlist_content);
                     holder.txtname=(TextView) v.findViewById(R.id.hoscenlist_name);
                     holder.txttime=(TextView) v.findViewById(R.id.wb_sx_time);
                     v.setTag(holder);
                 holder.txtname.setText(docactinfo.getUserName());
                 holder.txttest.setText(docactinfo.getCommunityContent());
                 holder.txttime.setText(docactinfo.getCeateDate());
                 final String PicPathtwo = docactinfo.getPicPath();
                 // A null or empty PicPath shows the bundled default image. Otherwise GetPucUrl
                 // builds the URL, and ImageLoader fills the view using the doctor-header display
                 // options.
                 if(PicPathtwo!=null && !PicPathtwo.equals("")){
                 	String imgPath = GetPucUrl(PicPathtwo);
                 	holder.pic_img.setTag(imgPath);
                 	 ImageLoader.getInstance().displayImage(imgPath, holder.pic_img,getOptionsDoctorHeader());
				}else{
					holder.pic_img.setImageResource(R.drawable.defaultt);
				}
				return v;
	    	}
    	}
    
	    @Override
	    protected void onRestart() {
	    	super.onRestart();
	    	this.onRefresh();
	    }
}
