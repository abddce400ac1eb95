/*
 * Shows a paged list of one doctor's latest question-and-answer pairs, each row holding the
 * patient's question and the doctor's reply as either text or a thumbnail. Each fetch runs getdata
 * on a worker thread and posts a Runnable to the main thread. The first load and pull-to-refresh
 * fetch page 1 and replace list wholesale. Load-more fetches pageIndex and appends it.
 * refreshCount lets a load-more that finishes after a refresh drop its page, and the footer is
 * shown only when the last batch had at least 20 rows.
 */
package com.hk515.docclient.doctorgroup;

import android.content.Context;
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
import com.hk515.common.Encryption;
import com.hk515.common.MyListView;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.patientservice.PatientServiceMaxImageActivity;
import com.hk515.docclient.patientservice.QuestionDocDetailActivity;
import com.hk515.entity.DoccentertwInfo;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Implementing IXListViewListener lets MyListView call onRefresh and onLoadMore on this activity
 * once it is registered as the listener.
 */
public class DoccentertwAct extends BaseActivity implements MyListView.IXListViewListener  {

	private MyListView doctwlist;
	private SimpleDateFormat format;//时间类型的
	private DoctwAdapter doctwadapter;
	private Handler handler;//主线程回调
	private String userid;//用户Id
	private int AnswerCount;//回答数量
	/**
	 * Background threads replace this reference after a page-1 fetch, while load-more appends to
	 * it on the main thread, so the adapter must be rebuilt after every replacement.
	 */
	private ArrayList<DoccentertwInfo> list = new ArrayList<DoccentertwInfo>();
	private Handler mHandler;
	/**
	 * Next page for load-more. It starts at 2 because page 1 comes from the first load or a
	 * refresh, and it is reset to 2 after each of those; after the first load, load-more requests
	 * page 2 and then moves to 3.
	 */
	private int pageIndex=2;
	/**
	 * Holds the latest load-more page; it is set on the main thread just before mRunnable reads
	 * it.
	 */
	private ArrayList<DoccentertwInfo> tempList;
	/**
	 * Bumped by each refresh so a load-more started earlier can tell that its page is stale.
	 */
	private int refreshCount;
	private Runnable runnable = new Runnable() {
		public void run() {
			// Closes the dialog opened by showLoading in initControll.
			pdDialog.dismiss();
			pageIndex = 2;
			if (list.size() == 0){
				doctwlist.mFooterView.hide();
			    MessShow( "没有数据！");
			}
			else{
				// Fewer than 20 rows means the footer stays hidden, so only a batch of 20 or more
				// shows it.
				if (list.size() < 20){
					doctwlist.mFooterView.hide();
				}
				else{
					doctwlist.mFooterView.show();
				}
				doctwadapter = new DoctwAdapter(DoccentertwAct.this, list);
				doctwlist.setAdapter(doctwadapter);
				// The pull callbacks are registered only here, so after an empty first load
				// neither refresh nor load-more is wired up.
				doctwlist.setXListViewListener(DoccentertwAct.this);
			}
		}
	};
	
	private Runnable rRunnable = new Runnable() {
		public void run() {
			pageIndex = 2;
			// A new adapter is required because getdata put a new list object into list, while the
			// old adapter still points at the previous one.
			doctwadapter = new DoctwAdapter(DoccentertwAct.this, list);
			doctwlist.setAdapter(doctwadapter);
			// Stops both pull indicators and stamps the refresh time.
			onLoad();						
			if(list.size()==0)
			{ 
				doctwlist.mFooterView.hide();
			}
			else if(list.size()<20)
			{
				doctwlist.mFooterView.hide();
			}
			else
			{
				doctwlist.mFooterView.show();
			}
		}
	};
	
	private Runnable mRunnable = new Runnable() {
        public void run() {
        	// Advances even when the page came back empty.
        	pageIndex++;
            // addAll mutates the same list object the current adapter holds, so
            // notifyDataSetChanged is enough and no new adapter is needed.
            list.addAll(tempList);
            doctwadapter.notifyDataSetChanged();
            onLoad();
            // The footer depends on the size of the appended page, not on the whole list.
            if(tempList.size()==0)
			{ 
				doctwlist.mFooterView.hide();
			}
			else if(tempList.size()<20)
			{
				doctwlist.mFooterView.hide();
			}
			else
			{
				doctwlist.mFooterView.show();
			}
        }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doc_center_tw);
		initControll();
		initClick();
	} 
	
    private void initControll()  {
    	Intent intent = getIntent();
    	userid = intent.getStringExtra("Userid");
    	// AnswerCount defaults to 0 when the extra is missing, so the title reads "回答(0)".
    	AnswerCount = intent.getIntExtra("AnswerCount", 0);
    	this.setnotsee(R.id.btnTopMore);
		this.setClickBackListener(R.id.btn_back);
		this.setText(R.id.topMenuTitle, "回答("+AnswerCount+")");
		
    	doctwlist = (MyListView)findViewById(R.id.doccentertw_list);
    	doctwlist.setPullLoadEnable(true);
    	handler = new Handler();
		showLoading("提示", "正在加载中！");			
		new Thread() {
			public void run() {
				super.run();
				// Network work stays off the main thread; the result reaches the UI only through
				// handler.post.
				list = getdata(1);		
				handler.post(runnable);
			}
		}.start();
    	// Created on the main thread, so Runnables posted to it by the refresh and load-more
    	// threads run there.
    	mHandler = new Handler();
     }
    
    private void initClick(){
    	doctwlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Passes the tapped row's patient id, doctor id, sex and name on to the detail
				// screen.
				DoccentertwInfo do_infoList = (DoccentertwInfo) doctwlist.getItemAtPosition(position);
				Intent intent = new Intent(DoccentertwAct.this, QuestionDocDetailActivity.class);
				intent.putExtra("UserID", do_infoList.getUserID());
				intent.putExtra("DoctorUserID", do_infoList.getDoctorUserID());
				intent.putExtra("Sex", do_infoList.getSex());
				intent.putExtra("PatientUserName", do_infoList.getRealName());
				startActivity(intent);
			}
		});
    }
    
    /**
     * Builds {PageIndex, DoctorUserId, PlatformType:1}, then posts its encrypted CBC form together
     * with an MD5 of the same plaintext. It returns an empty list when the response is null, when
     * IsSuccess is false, when ReturnData is empty, or when a JSONException occurs.
     */
    public ArrayList<DoccentertwInfo> getdata(int PageIndex){
    	ArrayList<DoccentertwInfo> listdata = new ArrayList<DoccentertwInfo>();
    	boolean IsSuccess = false;
		JSONObject res = null;
		IJsonLoading jsonHelper = new JsonLoading();
		
		JSONStringer v = null;
		try {
			v = new JSONStringer()
					.object()
					.key("PageIndex").value(PageIndex)
					.key("DoctorUserId").value(userid)
					.key("PlatformType").value(1L)
					.endObject();
			final Map<String, String> mCBCString = Encryption
					.getEncryption(v.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mCBCString.get("CBCString");
			res = jsonHelper.postLoading("DoctorQuestionService/GetLatestQuestionAnswerList", new JSONStringer()
								.object()
								.key("ParaHashCBC").value(CBCString)
								.key("ParaHashMd5").value(MD5String)
								.endObject()
								.toString());
			if( res!= null && !"".equals(res)){
				IsSuccess=res.getBoolean("IsSuccess");
			}
			if(IsSuccess){
				JSONArray array=res.getJSONArray("ReturnData");
				int arrayLength=array.length();
				if(arrayLength > 0){
					String str = array.toString();
					Type listType = new TypeToken<ArrayList<DoccentertwInfo>>()
					{}.getType();
					// Gson maps each ReturnData object onto DoccentertwInfo by field name.
					listdata = new Gson().fromJson(str, listType);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return listdata;
    }
    
	//下拉刷新
	public void onRefresh() {
		// Incremented on the main thread before the worker starts, so any load-more already in
		// flight sees a different count.
		refreshCount++;
		new Thread() {
			public void run() {
					super.run();
					list = getdata(1);
					mHandler.post(rRunnable);
			}
		}.start();
	}
	//上拉加载更多
	public void onLoadMore() {
		// Snapshot taken on the main thread and compared again on the main thread, so the two
		// reads of refreshCount never race.
		final int refreshAtStart = refreshCount;
		new Thread() {
			public void run() {
					super.run();					
						// pageIndex is read here on the worker thread, when the fetch starts.
						final ArrayList<DoccentertwInfo> page = getdata(pageIndex);
					
					mHandler.post(new Runnable() {
						public void run() {
							// When a refresh happened meanwhile, the page is dropped rather than
							// appended to the fresh page-1 list, and pageIndex stays unchanged.
							if (refreshAtStart == refreshCount) {
								tempList = page;
								mRunnable.run();
							}
						}
					});
			}
		}.start();
	}
	
	/**
	 * Stops both indicators and shows the current time as year-month-day hour:minute.
	 */
	private void onLoad() {
		format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm");
		String date = format.format(new Date());	
		doctwlist.stopRefresh();
		doctwlist.stopLoadMore();
		doctwlist.setRefreshTime(date);
    }
    
	/**
	 * Caches one row's views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView pic_tou;//头像（男女图片）
		TextView txtname;//提问人名称
		TextView txttime;//提问时间
		TextView txttxt;//提问内容
		TextView txtnametwo;//回答人名称
		TextView txttimetwo;//回答时间
		TextView txttxttwo;//回答内容_文章
		ImageView img_question;
		ImageView img_answer;
	}

	private class DoctwAdapter extends BaseAdapter {
		private Context mcontext;//上下文
		private ArrayList<DoccentertwInfo> listadapt;//获取数据
		
		/**
		 * Keeps the caller's list reference as it is, so later changes to that list show after
		 * notifyDataSetChanged.
		 */
		public DoctwAdapter(Context context,ArrayList<DoccentertwInfo> listadapter){
			mcontext=context;
			listadapt=listadapter;
		}

		public int getCount() {
			return listadapt.size();
		}

		public Object getItem(int position) {
			return  listadapt.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final DoccentertwInfo docactinfo=listadapt.get(position);
			// This holder is used only for new rows; a recycled row replaces it with the one
			// stored in its tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = LayoutInflater.from(DoccentertwAct.this).inflate(R.layout.doc_center_twlist, null);
				holder.pic_tou = (ImageView) convertView.findViewById(R.id.img_pic);
				holder.txtname = (TextView) convertView.findViewById(R.id.txt_name);
				holder.txttime = (TextView) convertView.findViewById(R.id.time);
				holder.txttxt = (TextView) convertView.findViewById(R.id.txt_content);			
				holder.txtnametwo = (TextView) convertView.findViewById(R.id.txt_nametwo);
				holder.txttimetwo = (TextView) convertView.findViewById(R.id.timetwo);
				holder.txttxttwo = (TextView) convertView.findViewById(R.id.txt_contenttwo);
				holder.img_answer = (ImageView) convertView.findViewById(R.id.img_answer);
				holder.img_question = (ImageView) convertView.findViewById(R.id.img_question);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();						
				convertView.setTag(holder);
			}
			// Keeping the thumbnails non-focusable lets a tap on the row still reach the item
			// click listener.
			holder.img_answer.setFocusable(false);
			holder.img_question.setFocusable(false);
			holder.txtname.setText(docactinfo.getRealName());
			holder.txttime.setText(docactinfo.getQuestionDate());
			holder.txtnametwo.setText(docactinfo.getDoctorName());
			holder.txttimetwo.setText(docactinfo.getReplyDate());
			
			// Sex 1 shows the female icon and any other value shows the male icon.
			if (docactinfo.getSex() == 1) {
				holder.pic_tou.setBackgroundResource(R.drawable.female);
			} else {
				holder.pic_tou.setBackgroundResource(R.drawable.male);
			}
			
			// Qtype 0 shows text and 1 shows a thumbnail; any other value leaves the visibility a
			// recycled row already had.
			if(docactinfo.getQtype() == 0){
				holder.img_question.setVisibility(View.GONE);
				holder.txttxt.setVisibility(View.VISIBLE);
				holder.txttxt.setText(docactinfo.getQuestionContent());
			}
			else if(docactinfo.getQtype() ==1){
				holder.txttxt.setVisibility(View.GONE);
				holder.img_question.setVisibility(View.VISIBLE);
				String ImagPathone=docactinfo.getSmallImageUrl();
				// A null or empty small-image URL hides the thumbnail, so a text-free row with no
				// image shows nothing for the question.
				if (ImagPathone != null && !ImagPathone.equals("")) {
					String imgPath = GetPucUrl(ImagPathone);
					holder.img_question.setVisibility(View.VISIBLE);
					holder.img_question.setTag(imgPath);
					ImageLoader.getInstance().displayImage(imgPath, holder.img_question, getOptionsDoccentertw());
					} else {
					holder.img_question.setVisibility(View.GONE);
				}
			}
			
			// Same rule for the reply: Rtype 0 shows text, 1 shows a thumbnail, and other values
			// keep the recycled state.
			if( docactinfo.getRtype() == 0){
				holder.txttxttwo.setVisibility(View.VISIBLE);
				holder.img_answer.setVisibility(View.GONE);
				holder.txttxttwo.setText(docactinfo.getReplyContent());
			}
			else if(docactinfo.getRtype() == 1){
				holder.txttxttwo.setVisibility(View.GONE);
				holder.img_answer.setVisibility(View.VISIBLE);
				String ImagPathtwo=docactinfo.getReplySmallImageUrl();
				if (ImagPathtwo != null && !ImagPathtwo.equals("")) {
					String imgPath = GetPucUrl(ImagPathtwo);
					holder.img_answer.setVisibility(View.VISIBLE);
					holder.img_answer.setTag(imgPath);
					ImageLoader.getInstance().displayImage(imgPath, holder.img_answer, getOptionsDoccentertw());
				} else {
					holder.img_answer.setVisibility(View.GONE);
				}
			}
			
			//患者图片点击事件
			holder.img_question.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Opens the full-size question image; tapping does nothing when no large URL
					// is present.
					String maxPath=docactinfo.getLargeImageUrl();
					if( maxPath != null && !"".equals(maxPath)){
						String path= GetPucUrl(maxPath);	
						Intent intent=new Intent(mcontext,PatientServiceMaxImageActivity.class);
						intent.putExtra("ImgPath",path);
						startActivity(intent);	
					}
				}
			});
			//医生回答图片点击事件
			holder.img_answer.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Opens the full-size reply image under the same rule, using the reply's large
					// URL.
					String maxPathtwo=docactinfo.getReplyLargeImageUrl();
					if( maxPathtwo != null && !"".equals(maxPathtwo)){
						String path= GetPucUrl(maxPathtwo);
						Intent intent=new Intent(mcontext,PatientServiceMaxImageActivity.class);
						intent.putExtra("ImgPath",path);
						startActivity(intent);	
					}
				}
			});
			
			return convertView;
		}
	}
	
}
