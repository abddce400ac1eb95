/*
 * Shows a paged list of complaint entries, each with an optional administrator reply, and a column
 * of buttons built from server-supplied complaint types that open SetsendideaAct. Loading always
 * happens on a worker thread through getdata, which returns the parsed complaints and also fills
 * listbutton as a side effect. The results are handed back to the main thread by posting one of
 * three Runnables: runnable for the first load, rRunnable for pull-to-refresh and lRunnable for
 * load-more. The list field is shared between the worker threads and the adapter. pageIndex tracks
 * the next page to fetch, and the footer is shown only when the latest page returned 20 or more
 * items.
 */
package com.hk515.docclient.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.common.Encryption;
import com.hk515.common.IdeasInfo;
import com.hk515.common.MyListView;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.patientservice.PatientServiceMaxImageActivity;
import com.hk515.entity.ButtonInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SetideaAct extends BaseActivity implements MyListView.IXListViewListener{

	/**
	 * Replaced wholesale by the first load and by each refresh, and appended to in place by
	 * load-more; the current adapter holds this same object.
	 */
	private ArrayList<IdeasInfo> list = new ArrayList<IdeasInfo>();
	/**
	 * Filled by getdata from the response's dataDictionaryInfo array; initbutton reads it.
	 */
	private ArrayList<ButtonInfo> listbutton = new ArrayList<ButtonInfo>();
	/**
	 * Buttons created by initbutton; index i here matches index i in listbutton, which the second
	 * loop in initbutton relies on.
	 */
	private ArrayList<Button> listbuttonlast = new ArrayList<Button>();
	private JSONArray jsonbutton;
	private MyListView lv;

	private Handler handler;
	private IdeasAdapter adapter;
	private SimpleDateFormat format;
	private ArrayList<IdeasInfo> tempList;
	/**
	 * Next page for load-more. It starts at 2 because the first load and every refresh fetch page
	 * 1.
	 */
	private int pageIndex = 2;
	/**
	 * Used by onRefresh and onLoadMore to get results back onto the main thread.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.set_ideas);

		initView();
	}
	
	/**
	 * Adds one full-width button per complaint type to linbutton, with a 5px bottom margin. The
	 * last entry gets bt3 with dark gray text and the rest get bt4 with white text; for example,
	 * with 3 types only i = 2 satisfies 3 - i == 1.
	 */
	public void initbutton(){
		LinearLayout ll=(LinearLayout) findViewById(R.id.linbutton);
		if(listbutton.size()!=0){
			for(int i=0;i<listbutton.size();i++){
				Button btn=new Button(this);
				if(listbutton.size()-i==1){
					btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt3));
					btn.setTextColor(Color.parseColor("darkgray"));
				}else{
					btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt4));
					btn.setTextColor(Color.parseColor("white"));
				}
				LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		        lay.setMargins(0, 0, 0, 5);
		        btn.setLayoutParams(lay);
		        btn.setText(listbutton.get(i).getName());
		        btn.setTextSize(15);
		        ll.addView(btn);
		        listbuttonlast.add(btn);
			}
			
			// Pairs each created button with the ButtonInfo at the same index, so a tap sends that
			// type's TypeID as the ComplaintsType extra.
			for(int i=0;i<listbuttonlast.size();i++){
				final ButtonInfo btninfo = listbutton.get(i);
				listbuttonlast.get(i).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i=new Intent(SetideaAct.this,SetsendideaAct.class);
						i.putExtra("ComplaintsType", btninfo.getTypeID());
						startActivity(i);
					}
				});
			}
		}
	}

	public void initView() {
		setnotsee(R.id.btnTopMore);
		setText(R.id.topMenuTitle, "医生工作站管理员");
		setClickBackListener(R.id.btn_back);
		lv = (MyListView) findViewById(R.id.idea_list);
		// Enables the load-more footer; onLoadMore only fires once runnable attaches this activity
		// as the listener.
		lv.setPullLoadEnable(true);
		// 得到一个Handler对象
		handler = new Handler();
		// 显示loading画面
		showLoading("提示", "正在加载中！");
		// 开启子线程获取数据
		new Thread() {
			public void run() {
				super.run();
				// 获取页面的数据
				list = getdata(1);
				// 使用Handler对象
				handler.post(runnable);
			};
		}.start();
		// The listener that triggers onRefresh and onLoadMore is attached only inside runnable,
		// which runs after initView has returned, so this handler already exists by then.
		mHandler = new Handler();

	}

	// 获取意见列表的数据
	public ArrayList<IdeasInfo> getdata(int intpage) {
		// Runs on a worker thread. It posts the login name, password, platform type 1 and the
		// requested page, sent as an MD5 hash plus a CBC-encrypted string, and returns an empty
		// list when the call fails or returns no complaints.
		ArrayList<IdeasInfo> listdata=new ArrayList<IdeasInfo>();
		try {
			JSONStringer myData = new JSONStringer().object()
					.key("UserName").value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("PlatformType").value(1)
					.key("PageIndex").value(intpage)
					.endObject();
			Map<String, String> mUserName = Encryption.getEncryption(myData
					.toString());
			String MD5String = Encryption.getMD5(myData.toString());
			String CBCString = mUserName.get("CBCString");
			JSONStringer aData = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();

			JSONObject jObject = jsonHelper.postLoading("SetupManagementServices/GetComplaintsInfo", aData.toString());
			// A null response means no usable reply came back; only that case shows the network
			// message, while IsSuccess false just returns the empty list.
			if(jObject!=null){
				boolean IsSuccess = jObject.getBoolean("IsSuccess");
				if (IsSuccess) {
					JSONObject job = jObject.getJSONObject("ReturnData");
					// 得到JSON中固定的值
					jsonbutton = job.getJSONArray("dataDictionaryInfo");
					JSONArray ary = job.getJSONArray("complaintsInfo");
					// 转换为Json字符串
					if (ary != null && ary.length() > 0) {
						String job1 = ary.toString();
						// 得到数据类型
						Type t = new TypeToken<ArrayList<IdeasInfo>>() {
						}.getType();
						// 转换
						listdata = new Gson().fromJson(job1,t);
					}
					// listbutton is replaced only when the server sends at least one type;
					// otherwise the earlier value stays.
					if(jsonbutton!=null&&jsonbutton.length()>0){
						String strButton=jsonbutton.toString();						
						Type tButton=new TypeToken<ArrayList<ButtonInfo>>(){}.getType();
						listbutton=new Gson().fromJson(strButton, tButton);
					}
					
				}
			}else {
				
				MessShow("您的网络不太给力，请检测下您的网络！");
			}
		} catch (Exception e) {
			// Exceptions are swallowed here, so callers cannot tell a failed request from an empty
			// page.
			e.printStackTrace();
		}
		return listdata;
	}

	/**
	 * Groups one row's views. getView builds a fresh holder for every row and stores it as the
	 * view's tag.
	 */
	private class ViewHolder {
		TextView txt_name;
		TextView txt_time;
		TextView txt_content;
		ImageView img_interviews;
		Button btn_answer;
		TextView txt_content_a;
		TextView txt_name_a;
		TextView txt_time_a;
		ImageView img_interviews_a;
		ImageView img_answer;
		ImageView img_question;
		View ll_answer;
	}

	/**
	 * Binds IdeasInfo items to ideas_item rows, showing the question on top and the reply block
	 * below it.
	 */
	private class IdeasAdapter extends BaseAdapter {
		private Context mcontext;
		private List<IdeasInfo> list;

		public IdeasAdapter(Context mcontext, List<IdeasInfo> list) {
			this.mcontext = mcontext;
			// Keeps a reference rather than a copy, so lRunnable's addAll on the activity's list
			// becomes visible after notifyDataSetChanged.
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {

			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so each row's visibility and listeners are set
			// from scratch here.
			final IdeasInfo item = list.get(position);
			View view = LayoutInflater.from(mcontext).inflate(
					R.layout.ideas_item, null);
			ViewHolder holder = new ViewHolder();
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			holder.txt_content = (TextView) view.findViewById(R.id.txt_content);
			holder.img_interviews = (ImageView) view
					.findViewById(R.id.img_interviews);
			holder.btn_answer = (Button) view.findViewById(R.id.btn_answer);
			holder.txt_content_a = (TextView) view
					.findViewById(R.id.txt_content_a);
			holder.txt_name_a = (TextView) view.findViewById(R.id.txt_name_a);
			holder.txt_time_a = (TextView) view.findViewById(R.id.txt_time_a);
			holder.img_interviews_a = (ImageView) view
					.findViewById(R.id.img_interviews_a);
			holder.img_answer = (ImageView) view.findViewById(R.id.img_answer);
			holder.img_question = (ImageView) view.findViewById(R.id.img_question);
			holder.ll_answer = view.findViewById(R.id.ll_answer);
			view.setTag(holder);

			holder.txt_name.setText(item.getUserName());
			holder.txt_content.setText(item.getComplaintsContent());
			holder.txt_time.setText(item.getCreateDate());
			holder.btn_answer.setVisibility(View.GONE);
			holder.txt_name_a.setText("医生工作站管理");
			holder.img_answer.setFocusable(false);
			holder.img_question.setFocusable(false);
			// The avatar comes from MinFace when it is non-empty; otherwise the default drawable
			// is used.
			String PicPath = item.getMinFace();
			if (PicPath != null&& !PicPath.equals("")) {
				String imgPath = GetPucUrl(PicPath);
				holder.img_interviews.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath,
						holder.img_interviews, getOptionsDoctorHeader());
			}else {
				holder.img_interviews.setImageResource(R.drawable.defaultt);
			}
			
			// The question thumbnail appears only when MinImage is non-empty. Tapping it opens the
			// full image from MaxImage, and does nothing if MaxImage is empty.
			String ImagPath = item.getMinImage();
			if (ImagPath!= null&& !ImagPath.equals("")) {
				String imgPath = GetPucUrl(ImagPath);
				holder.img_question.setVisibility(View.VISIBLE);
				holder.img_question.setTag(imgPath);
				ImageLoader.getInstance().displayImage(imgPath,
						holder.img_question, getOptionsDoccentertw());
				holder.img_question.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String maxPath = item.getMaxImage();
						if(maxPath!=null&&!"".equals(maxPath)){
							String path = GetPucUrl(maxPath);
							Intent i=new Intent(mcontext,PatientServiceMaxImageActivity.class);
							i.putExtra("ImgPath", path);
							startActivity(i);
						}
					}
				});
			}else {
				holder.img_question.setVisibility(View.GONE);
			}
			// getInfo holds the reply. Without a reply, the whole ll_answer block is hidden
			// instead of the individual reply views.
			if (item.getInfo() != null) {
				holder.img_interviews_a.setImageResource(R.drawable.logo1);
				holder.txt_time_a.setText(item.getInfo().getCreateDate());
				holder.txt_content_a.setText(item.getInfo()
						.getComplaintsContent());
				String ImagPathA = item.getInfo().getMinImage();
				if (ImagPathA != null&& !ImagPathA.equals("")) {
					String imgPath = GetPucUrl(ImagPathA);
					holder.img_answer.setVisibility(View.VISIBLE);
					holder.img_answer.setTag(imgPath);
					ImageLoader.getInstance().displayImage(imgPath,
							holder.img_answer, getOptionsDoccentertw());
					holder.img_answer.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String maxPath = item.getInfo().getMaxImage();
							if(maxPath!=null&&!"".equals(maxPath)){
								String path = GetPucUrl(maxPath);
								Intent i=new Intent(mcontext,PatientServiceMaxImageActivity.class);
								i.putExtra("ImgPath", path);
								startActivity(i);
							}
						}
					});
				}else {
					holder.img_answer.setVisibility(View.GONE);
				}
			} else {
				holder.ll_answer.setVisibility(View.GONE);
			}

			return view;

		}

	}

	// 首次加载数据后更新页面
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Runs on the main thread after the first load. With no data it never attaches the
			// list listener, so refresh and load-more stay off until onRestart triggers a refresh.
			pdDialog.dismiss();
			if (list.isEmpty()) {
				lv.mFooterView.hide();
				MessShow("没有数据");

			} else {
				// Fewer than 20 items means this was the last page; for example, 15 hides the
				// footer and 20 shows it.
				if (list.size() < 20) {
					lv.mFooterView.hide();
				} else {
					lv.mFooterView.show();
				}
				adapter = new IdeasAdapter(SetideaAct.this, list);
				lv.setAdapter(adapter);
				lv.setXListViewListener(SetideaAct.this);
			}
			// Runs whether or not complaints came back, because the type buttons come from a
			// separate part of the response.
			initbutton();
		}
	};
	private Runnable rRunnable = new Runnable() {

		@Override
		public void run() {
			// Page 1 has just been reloaded, so the next load-more must ask for page 2 again.
			pageIndex = 2;
			adapter = new IdeasAdapter(SetideaAct.this, list);
			lv.setAdapter(adapter);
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
	public void onRefresh() {
		// Reloads page 1 on a worker thread and lets rRunnable rebuild the adapter on the main
		// thread.
		new Thread() {
			public void run() {
				super.run();
				// 更新list
				list = getdata(1);
				// 更新页面
				mHandler.post(rRunnable);
			};
		}.start();
	}

	@Override
	public void onLoadMore() {
		// Only tempList is written on the worker thread; list is changed later in lRunnable on the
		// main thread.
		new Thread() {
			public void run() {
				super.run();
				tempList = getdata(pageIndex);
				mHandler.post(lRunnable);
			};
		}.start();
	}

	private Runnable lRunnable = new Runnable() {

		@Override
		public void run() {
			// Advances after every load-more, even an empty one; the first load-more fetches page
			// 2 and leaves pageIndex at 3.
			pageIndex += 1;
			list.addAll(tempList);
			adapter.notifyDataSetChanged();
			onLoad();

			// The footer decision uses the size of the page just fetched, not the total list size.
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
	 * Ends both the refresh and the load-more indicators, because either action may have started
	 * the load, and stamps the list with the current time.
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
		// Re-reads the login state so that the following refresh sends current credentials through
		// getdata.
		this.manage = new PropertiesManage();
		isLogin = this.manage.IsLogin();
		if (isLogin) { // 判断用户是否登录
			info = this.manage.GetUser();
			isExperienceState = this.info.getIsExperienceState();
		}
		onRefresh();
	}
}
