/*
 * Shows one micro interview whose ID comes from the intent extra "MicroInterviewID", or 0 when
 * that extra is missing. onCreate reads the logged-in user's credentials and shows a loading
 * dialog. A worker thread then fetches the detail into item and posts r to the main-thread
 * handler, which dismisses the dialog and fills the views. Tapping the photo area opens
 * SetcenterAct when the interview's doctor is the current user, and otherwise opens DoccenterAct
 * for that doctor.
 */
package com.hk515.docclient.interviews;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hk515.common.Encryption;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.DoccenterAct;
import com.hk515.docclient.set.SetcenterAct;
import com.hk515.entity.InterviewsIntroduce;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/***
 * 查看详细页面
 * 
 */
public class InterviewsIntroduceActivity extends BaseActivity {
	private TextView txt_title, txt_time, txt_content, txt_state, txt_doctor,txt_hospital;
	private int MicroInterviewID;
	private ImageView img_interviews;
	private View ll_img1;
	/**
	 * These "0" defaults, and userID 0, are what the request and the doctor comparison use when
	 * nobody is logged in.
	 */
	private String UserID,Username = "0",Password = "0";
	private int userID=0;
	private InterviewsIntroduce item;
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interviews_introduce);
		initControll();
		handler=new Handler();
		showLoading("提示","正在加载中请稍候！");
		new Thread(){
			@Override
			public void run() {
				super.run();
				// item is written here on the worker thread and read by r only after the post, on
				// the main thread.
				item=getInterviewsIntroduce();
				handler.post(r);
			}
		}.start();
		initClick();
	}
	private Runnable r = new Runnable(){
		@Override
		public void run() {
			pdDialog.dismiss();
			// getInterviewsIntroduce returns null on a parse error; after an unsuccessful request
			// this branch still runs with the fields left unset.
			if (item!=null&&!"".equals(item)) {
				txt_title.setText(item.getTitle());
				txt_content.setText(item.getContent());
				txt_time.setText("时间："+item.getDateInfo());
				// States 1, 2 and 5 get fixed labels and colours; any other state shows the
				// server's StateName in black.
				if (item.getState() == 1) {
					txt_state.setText("进行中");
					txt_state.setTextColor(getResources().getColor(R.color.wft_begin));
				} else if (item.getState() == 2) {
					txt_state.setText("已结束");
					txt_state.setTextColor(getResources().getColor(R.color.title_black));
				} else if(item.getState()==5){
					txt_state.setText("即将开始");
					txt_state.setTextColor(getResources().getColor(R.color.wft_right_now));
				}else {
					txt_state.setText(item.getStateInfo());
					txt_state.setTextColor(getResources().getColor(R.color.title_black));
				}
				txt_doctor.setText(item.getDoctorName()+" "+item.getTypeName());
				txt_hospital.setText(item.getReName());
				String PicPath = item.getFace();
				if (PicPath != null && !PicPath.equals("")) {
					ImageLoader.getInstance().displayImage(PicPath,
							img_interviews, getOptionsDoctorHeader());
				}
			}
		}
	};

	private void initControll() {
		setText(R.id.topMenuTitle, "详细介绍");
		setGone(R.id.btnTopMore);
		Intent intent=getIntent();
		setClickBackListener(R.id.btn_back);
		MicroInterviewID=intent.getIntExtra("MicroInterviewID", 0);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_content = (TextView) findViewById(R.id.txt_content);
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_state = (TextView) findViewById(R.id.txt_state);
		txt_doctor = (TextView) findViewById(R.id.txt_doctor);
		txt_hospital = (TextView) findViewById(R.id.txt_hospital);
		img_interviews = (ImageView) findViewById(R.id.img_interviews);
		ll_img1 = findViewById(R.id.ll_img1);
		// When logged in, the user's ID string is parsed to an int for the comparison in
		// initClick; an empty or null ID leaves userID at 0.
		if(isLogin){
			UserID=info.getId();
			Username = info.getLoginName();
			Password = info.getPassword();
			if(UserID!=null&&!"".equals(UserID)){
				userID=Integer.parseInt(UserID);
			}
		}
	}

	private void initClick() {
		ll_img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// item is null after a parse failure, or if the tap comes before the worker
				// finishes; either way the tap does nothing.
				if (item == null) {
					return;
				}
				// Opening the user's own settings page instead of a doctor page depends only on
				// this ID match.
				if (userID==item.getDoctorUserID()) {
					intent = new Intent(InterviewsIntroduceActivity.this,
							SetcenterAct.class);
					startActivity(intent);
				} else {
					intent = new Intent(InterviewsIntroduceActivity.this,
							DoccenterAct.class);
					intent.putExtra("UserID", item.getDoctorUserID());
					startActivity(intent);
				}
			}
		});
	}
	/**
	 * Sends the interview ID, the credentials and PlatformType 1, encrypted and MD5-hashed as
	 * ParaHashCBC/ParaHashMd5. It returns a fresh item with no fields set when the reply is null
	 * or unsuccessful, and null on any JSONException.
	 */
	private InterviewsIntroduce getInterviewsIntroduce() {
		InterviewsIntroduce item=new InterviewsIntroduce();
		boolean IsSuccess = false;
		IJsonLoading jsonHelper = new JsonLoading();
		try {
			JSONStringer v = new JSONStringer().object()
					.key("MicroInterviewID").value(MicroInterviewID)
					.key("Username").value(Username)
					.key("Password").value(Password)
					.key("PlatformType").value(1L).endObject();
			Map<String, String> mCBCString = Encryption.getEncryption(v.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONObject res = jsonHelper.postLoading("MicroInterviewServices/GetMicroIinterViewDetail",
					new JSONStringer().object().key("ParaHashCBC")
							.value(CBCString).key("ParaHashMd5").value(MD5String).endObject().toString());
			// A null reply leaves IsSuccess false, so res is never dereferenced below.
			if (res != null&&!"".equals(res)) {
				IsSuccess = res.getBoolean("IsSuccess");
			}
			if (IsSuccess) {
				JSONObject obj=res.getJSONObject("ReturnData");
				if (obj != null&&!"".equals(obj)) {
					// Each getString or getInt throws when its key is missing, and the
					// half-filled item is then discarded.
					item.setContent(obj.getString("MicroInterviewContent"));
					item.setDateInfo(obj.getString("SendDate"));
					item.setDoctorName(obj.getString("DoctorName"));
					item.setDoctorUserID(obj.getInt("DoctorUserID"));
					item.setReName(obj.getString("ReName"));
					item.setState(obj.getInt("State"));
					item.setStateInfo(obj.getString("StateName"));
					item.setTitle(obj.getString("MicroInterviewTitle"));
					item.setTypeName(obj.getString("TypeName"));
					item.setFace(obj.getString("Face"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return item;
	}
}
