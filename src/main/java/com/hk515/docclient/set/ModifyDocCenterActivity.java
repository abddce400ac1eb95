/*
 * Edits the signed-in doctor's profile and keeps an unsaved draft in the "myRegister"
 * SharedPreferences. onCreate must run initControll first, because it finds the views and opens
 * the preferences. mSharedPreference then fills the views from the draft, and bind copies them
 * back into the fields. Each onPause writes the fields to the draft and onRestart reloads it, so
 * values survive trips to the city and job pickers. The next button runs Validate, then saveDoc on
 * a worker thread, whose result reaches handler on the main thread; a success clears the draft and
 * closes the screen.
 */
package com.hk515.docclient.set;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hk515.common.Encryption;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.user.UserAreaActivity;
import com.hk515.docclient.user.UserChoiceJobActivity;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ModifyDocCenterActivity extends BaseActivity{
	private EditText 	et_userNmae;		//用户真实姓名
	private EditText	et_hospital; 		//所属医院
	private EditText	et_goodIllness; 	//擅长疾病
	private EditText	et_phone;			//执业经历
	private TextView	txt_city; 			//医院所在地
	private TextView	txt_area; 			//地市
	private TextView	txt_department;		//科室
	private TextView	txt_job;			//职称
	private RadioButton	rdo_male,rdo_female;//性别（男女）
	
	private Button		btn_back, 			//返回
						btn_next;			//完成
	private View 		rl_city,
						rl_job;
	
	private String		RealUserName,		//真实姓名
						City,				//城市
						Hospital,			//医院名称
						Department,			//科室
						Job,				//职称
						ZcID,
						GoodIllNess,		//擅长疾病
						Detail,				//执业经历
						SID,
						CID;
	/**
	 * Only 1 means female. The draft's default of 3, and any other value, checks the male button.
	 */
	private int			Sex;				//默认为male
	private SharedPreferences 	mPerferences;
	private SharedPreferences.Editor editor;
	/**
	 * Set once a save succeeds, so the onPause that follows finish() doesn't write the fields back
	 * into the preferences that were just cleared.
	 */
	private boolean mDraftCleared;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_doc_center);
		initControll();
		mSharedPreference();
		bind();
		initClick();
	}
	
	protected void onPause() {
		super.onPause();
		if (mDraftCleared)
			return;
		// bind first refreshes the text fields from the views. SID, CID and ZcID are never read
		// from views, so they are saved as last loaded.
		bind();
		SharedPreferences.Editor mEditor = mPerferences.edit();
		mEditor.putString("RealUserName", RealUserName)
		.putString("City", City)
		.putString("Hospital", Hospital)
		.putString("Department", Department)
		.putString("Job", Job)
		.putString("ZcID", ZcID)
		.putString("GoodIllNess", GoodIllNess)
		.putString("SID", SID)
		.putString("CID", CID)
		.putString("Detail", Detail)
		.putInt("Sex", Sex).commit();
	}
	
	protected void onRestart() {
		super.onRestart();
		mSharedPreference();
	}

	private void mSharedPreference() {
		RealUserName = mPerferences.getString("RealUserName", "");
		City = mPerferences.getString("City", "");
		Hospital = mPerferences.getString("Hospital", "");
		Department = mPerferences.getString("Department", "");
		Job = mPerferences.getString("Job", "");
		ZcID = mPerferences.getString("ZcID", "");
		GoodIllNess = mPerferences.getString("GoodIllNess", "");
		Detail = mPerferences.getString("Detail", "");
		Sex = mPerferences.getInt("Sex", 3);
		SID = mPerferences.getString("SID", "");
		CID = mPerferences.getString("CID", "");
		et_userNmae.setText(RealUserName);
		// The city text is shown only when both SID and CID are stored; otherwise txt_city keeps
		// its layout text. The area text is blanked either way.
		if(SID != null && !"".equals(SID) && CID != null && !"".equals(CID)){
			txt_area.setText("");
			txt_city.setText(City);
		}
		et_hospital.setText(Hospital);
		txt_department.setText(Department);
		txt_job.setText(Job);
		et_goodIllness.setText(GoodIllNess);
		et_phone.setText(Detail);
		if(Sex != 1){
			rdo_male.setChecked(true);
			rdo_female.setChecked(false);
		}else{
			rdo_male.setChecked(false);
			rdo_female.setChecked(true);
		}
		//姓名和医院不可修改
		et_userNmae.setEnabled(false);
		et_hospital.setEnabled(false);
	}

	private void initControll() {
		setText(R.id.topMenuTitle, "修改资料");
		setGone(R.id.btnTopMore);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_next = (Button) findViewById(R.id.btn_next);
		rdo_male = (RadioButton) findViewById(R.id.rdo_male);
		rdo_female = (RadioButton) findViewById(R.id.rdo_female);
		rl_city = findViewById(R.id.rl_city);
		rl_job = findViewById(R.id.rl_job);
		et_userNmae = (EditText) findViewById(R.id.et_userNmae);
		et_hospital = (EditText) findViewById(R.id.et_hospital);
		et_goodIllness = (EditText) findViewById(R.id.et_goodIllness);
		et_phone = (EditText) findViewById(R.id.et_phone);
		txt_city = (TextView) findViewById(R.id.txt_city);
		txt_area = (TextView) findViewById(R.id.txt_area);
		txt_department = (TextView) findViewById(R.id.txt_department);
		txt_job = (TextView) findViewById(R.id.txt_job);
		mPerferences = getSharedPreferences("myRegister", MODE_PRIVATE);
	}
	
	private void initClick() {
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_next.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The save runs on a worker because it makes a network call. The loading dialog
				// stays up until handler dismisses it.
				if(Validate()){
					showLoading("提示", "正在加载中！");
					Thread thread = new Thread(new Runnable(){
						@Override
						public void run() {
							saveDoc();
						}
					});
					thread.start();
				}
			}
		});
		rl_city.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ModifyDocCenterActivity.this ,UserAreaActivity.class);
				startActivity(intent);
			}});
		rl_job.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ModifyDocCenterActivity.this,UserChoiceJobActivity.class);
				startActivity(intent);
			}});
	}

	//验证医生信息
	private boolean Validate(){
		bind();
		String msgString = null;
		// Only the first empty field is reported; e.g. with both City and Job empty, only the city
		// message shows. Detail, SID, CID and ZcID are not checked.
		if(TextUtils.isEmpty(RealUserName)){//医生姓名
			msgString = "真实姓名没有填写！";
		}else if(TextUtils.isEmpty(City)){//医院所在城市
			msgString = "医院所在城市没有进行选择！";
		}else if(TextUtils.isEmpty(Hospital)){//医院名称
			msgString = "医院名称没有填写！";
		}else if(TextUtils.isEmpty(Department)){//科室
			msgString = "科室没有进行选择！";
		}else if(TextUtils.isEmpty(Job)){//职称
			msgString = "职称没有进行选择！";
		}else if(TextUtils.isEmpty(GoodIllNess)){//擅长疾病
			msgString = "擅长疾病没有填写！";
		}
		if(msgString != null)
			MessShow(msgString);
		return msgString == null;
	}
	
	//实时获取页面数据
	private void bind() {
		RealUserName = et_userNmae.getText().toString().trim();
		City = txt_city.getText().toString().trim();
		Hospital = et_hospital.getText().toString().trim();
		Department = txt_department.getText().toString().trim();
		Job = txt_job.getText().toString().trim();
		GoodIllNess = et_goodIllness.getText().toString().trim();
		Detail = et_phone.getText().toString().trim();
		// Any state other than male checked maps to 1.
		Sex = rdo_male.isChecked()?0 : 1;
	}
	
	//保存个人信息
	private void saveDoc(){
		// The message comes from handler, a field created with the activity on the main thread, so
		// sendToTarget delivers the result there.
		Message msg = handler.obtainMessage();
		boolean IsSuccess = false;
		// Kept as the message when no response arrives; a response replaces it with the server's
		// ReturnMessage.
		String ReturnMessage = "操作失败！";
		IJsonLoading jsonHelper = new JsonLoading();
		JSONStringer request = null;
		try {
			// 加密
			JSONStringer content = new JSONStringer().object()
			.key("UserName").value(info.getLoginName())
			.key("PassWord").value(info.getPassword())
			.key("PlatformType").value(1L)
			.key("DoctorName").value(RealUserName)
			.key("Sex").value(Sex)
			.key("SID").value(SID)
			.key("CID").value(CID)
			.key("ZcID").value(ZcID)
			.key("Hobby").value(GoodIllNess)
			.key("WorkExperience").value(Detail)
			.endObject();
			// The server receives the payload only as the CBCString entry from
			// Encryption.getEncryption, together with the MD5 of the same plain JSON text.
			Map<String, String> mUserName = Encryption.getEncryption(content.toString());
			String MD5String = Encryption.getMD5(content.toString());
			String CBCString = mUserName.get("CBCString");
			request = new JSONStringer().object().key("ParaHashMd5").value(
					MD5String).key("ParaHashCBC").value(CBCString).endObject();
			JSONObject res = jsonHelper.postLoading("SetupManagementServices/UpdateDoctorUserInfo", request.toString());
			if (res != null && !"".equals(res)) {
				IsSuccess = res.getBoolean("IsSuccess");
				ReturnMessage = res.getString("ReturnMessage");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Both outcomes close the dialog and show the returned message. On failure the draft
			// and the screen stay, so the doctor can submit again.
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if(IsSuccess){
				MessShow(ReturnMessage);
				editor = mPerferences.edit();
				editor.clear().commit();
				mDraftCleared = true;
				finish();
			}else{
				MessShow(ReturnMessage);
			}
		}
	};
}
