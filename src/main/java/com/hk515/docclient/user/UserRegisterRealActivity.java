/*
 * Collects a doctor's real-name registration form, asks the server for an SMS verification code,
 * and checks the form before opening the upload step. bind() copies the view contents into the
 * string fields. onPause saves those fields to the "myRegister" preferences, and
 * mSharedPreference() writes them back into the views on create (unless MyFlags is 1) and on
 * restart. A code request runs on a worker thread and hands its result to the main thread through
 * the handler. On success it schedules a MyTimerTask that makes the button usable again after 60
 * seconds. Validate() accepts the form only when the typed code equals the one returned and the
 * phone still matches the one the code was sent to.
 */
package com.hk515.docclient.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hk515.common.Encryption;
import com.hk515.common.Validator;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 真实注册页面
 * 
 */
public class UserRegisterRealActivity extends BaseActivity {
	private Button btn_back;// 返回
	private Button btn_next;// 下一步
	private Button btn_validate;// 验证码
	private EditText et_userNmae;// 真实姓名
	private EditText et_hospital;// 医院
	private EditText et_goodIllness;// 擅长疾病
	private EditText et_phone;// 手机号
	private EditText et_validate;// 验证码
	private TextView txt_city;// 城市
	private TextView txt_area;// 地区
	private TextView txt_department;// 科室
	private TextView txt_job;// 职称
	private EditText et_InvitationCode;
	private View rl_city;
	private View rl_department;
	private View rl_job;
	private RadioButton rdo_male;// 男
	private RadioButton rdo_female;// 女
	private String RealUserName;// 真实姓名
	private String City;// 城市
	private String Area;// 地区
	private String Hospital;// 医院名称
	private String Department;// 科室名
	private String DepartmentID;// 科室ID
	private String Job;// 职称
	private String ZcID;// 职称ID
	private String GoodIllNess;// 擅长疾病
	private String Phone;// 手机号
	private String StrValidate;// 验证码
	private int Sex;// 性别
	/**
	 * Code returned by the last request, or an empty string when that request failed. It stays
	 * null until a request is made, so Validate() rejects any typed code before then.
	 */
	private String GetValidate;// 获取的验证码
	/**
	 * Taken from the launch intent extra "MyFlags", default 0. When it is 1, onCreate does not
	 * refill the form from saved values.
	 */
	private int MyFlags;
	private String UserName;
	private SharedPreferences mPerferences;// 软件的共享数据
	private String SID;
	private String CID;
	private String InvitationCode;
	/**
	 * getValidate() overwrites this with any non-empty server message, and the message is shown
	 * after every reply while it is non-empty. After the first such reply it holds the server's
	 * last message, not this default text.
	 */
	private String ReturnMessage = "您的网络不太给力，请稍候再试！";
	/**
	 * Written in getValidate() before the request is sent. Validate() rejects the form if the
	 * phone field was changed after the code was requested, so a new code is needed for a new
	 * number.
	 */
	private String rePhone;// 验证码的接收号的手机号码
	private Timer timer;// 定时器
	private MyTimerTask timerTask;
	/**
	 * Created with the activity, so it runs messages on the main thread. The empty message from
	 * MyTimerTask arrives here and restores the normal button background, which the timer thread
	 * does not draw itself.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setBackgroundDrawable(R.id.btn_validate, R.drawable.verification_nav);
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userregister_real);
		initControll();
		bind();
		timer = new Timer();
		if (MyFlags != 1) {
			mSharedPreference();
		}
		initClick();
	}

	/**
	 * bind() runs first, so the saved values are what the views hold now. Sex is stored as 0 for
	 * male and 1 for female, and YZM is always written as 0 so the next restore refills the typed
	 * code.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		bind();
		SharedPreferences.Editor mEditor = mPerferences.edit();
		mEditor.putString("RealUserName", RealUserName)
				.putString("City", City).putString("Area", Area)
				.putString("Hospital", Hospital)
				.putString("Department", Department)
				.putString("DepartmentID", DepartmentID).putString("Job", Job)
				.putString("ZcID", ZcID)
				.putString("GoodIllNess", GoodIllNess)
				.putString("Phone", Phone)
				.putString("StrValidate", StrValidate).putString("SID", SID)
				.putString("CID", CID).putInt("Sex", Sex)
				.putString("InvitationCode", InvitationCode).putInt("YZM", 0)
				.commit();
	}

	protected void onRestart() {
		super.onRestart();
		timer = new Timer();
		mSharedPreference();
		// onStop cancelled the timer that would have made the button take taps again.
		btn_validate.setClickable(true);
	}

	protected void onStop() {
		super.onStop();
		timer.cancel();
		// A code that comes while the screen is stopped starts no countdown on the cancelled timer.
		timer = null;
	}

	/**
	 * 读取保存的注册数据
	 */
	private void mSharedPreference() {
		RealUserName = mPerferences.getString("RealUserName", "");
		City = mPerferences.getString("City", "");
		Area = mPerferences.getString("Area", "");
		Hospital = mPerferences.getString("Hospital", "");
		Department = mPerferences.getString("Department", "");
		DepartmentID = mPerferences.getString("DepartmentID", "");
		Job = mPerferences.getString("Job", "");
		ZcID = mPerferences.getString("ZcID", "");
		GoodIllNess = mPerferences.getString("GoodIllNess", "");
		Phone = mPerferences.getString("Phone", "");
		StrValidate = mPerferences.getString("StrValidate", "");
		// Default 3 means no saved choice. Any value other than 1 checks the male button below.
		Sex = mPerferences.getInt("Sex", 3);
		InvitationCode = mPerferences.getString("InvitationCode", "");
		et_InvitationCode.setText(InvitationCode);
		SID = mPerferences.getString("SID", "");
		CID = mPerferences.getString("CID", "");
		et_userNmae.setText(RealUserName);
		// City and area labels are refilled only when both SID and CID are non-empty. When Area
		// equals City, for example both "X", the area label is blanked and only the city is shown.
		if (SID != null && !"".equals(SID) && CID != null && !"".equals(CID)) {
			if (Area.equals(City)) {
				txt_area.setText("");
				txt_city.setText(City);
			} else {
				txt_area.setText(Area);
				txt_city.setText(City);
			}
		}
		et_hospital.setText(Hospital);
		txt_department.setText(Department);
		txt_job.setText(Job);
		et_goodIllness.setText(GoodIllNess);
		et_phone.setText(Phone);
		if (Sex != 1) {// 男
			rdo_male.setChecked(true);
			rdo_female.setChecked(false);
		} else {// 女
			rdo_male.setChecked(false);
			rdo_female.setChecked(true);
		}

		// 0 refills the typed code. Any other stored value clears both the typed and the returned
		// code and makes the button usable, so a fresh code must be requested.
		if (mPerferences.getInt("YZM", 0) == 0) {
			et_validate.setText(StrValidate);
		} else {
			et_validate.setText("");
			GetValidate = "";
			btn_validate.setClickable(true);
		}
		setBackgroundDrawable(R.id.btn_validate, R.drawable.verification_nav);
	}

	// 初始化控件
	private void initControll() {
		setText(R.id.topMenuTitle, "注册");
		setGone(R.id.btnTopMore);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_validate = (Button) findViewById(R.id.btn_validate);
		rdo_male = (RadioButton) findViewById(R.id.rdo_male);
		rdo_female = (RadioButton) findViewById(R.id.rdo_female);
		rl_city = findViewById(R.id.rl_city);
		rl_department = findViewById(R.id.rl_department);
		rl_job = findViewById(R.id.rl_job);
		et_userNmae = (EditText) findViewById(R.id.et_userNmae);
		et_hospital = (EditText) findViewById(R.id.et_hospital);
		et_goodIllness = (EditText) findViewById(R.id.et_goodIllness);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_validate = (EditText) findViewById(R.id.et_validate);
		txt_city = (TextView) findViewById(R.id.txt_city);
		txt_area = (TextView) findViewById(R.id.txt_area);
		txt_department = (TextView) findViewById(R.id.txt_department);
		txt_job = (TextView) findViewById(R.id.txt_job);
		et_InvitationCode = (EditText) findViewById(R.id.et_InvitationCode);
		MyFlags = this.getIntent().getIntExtra("MyFlags", 0);
		mPerferences = getSharedPreferences("myRegister",
				Context.MODE_PRIVATE);
		// When the saved int "ReturnData" is 100, the phone field is prefilled with the saved
		// "UserName".
		int mPhone = mPerferences.getInt("ReturnData", 0);
		UserName = mPerferences.getString("UserName", "");
		if (mPhone == 100) {
			Phone = UserName;
			et_phone.setText(Phone);
		}
	}

	/**
	 * 控件的事件设置
	 */
	private void initClick() {
		btn_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btn_next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Validate()) {
					Intent intent = new Intent(UserRegisterRealActivity.this,
							UserRegisterUploadingActivity.class);
					startActivity(intent);
				}
			}
		});
		btn_validate.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				bind();
				// An invalid phone only shows a message, and the button stays usable.
				if (!Validator.isPhone(Phone)) {
					MessShow("手机号码没有填写或者格式不正确！");
				} else {
					// Disabled before the thread starts so repeated taps send no duplicate
					// requests. It is enabled again on failure or by MyTimerTask.
					btn_validate.setClickable(false);
					new Thread(new Runnable() {

						@Override
						public void run() {
							// The network call runs here, off the main thread. The result is read
							// in the runnable posted to the main thread, which is where the views
							// are touched.
							GetValidate = getValidate(Phone);
							handler.post(new Runnable() {

								@Override
								public void run() {
									// The screen may have been left while the request ran.
									if (isFinishing()) {
										return;
									}
									// Failure path: the button is usable at once, and the server's
									// message is preferred over the generic text.
									if (GetValidate == null || GetValidate.equals("")) {
										btn_validate.setClickable(true);
										if (ReturnMessage != null
												&& !"".equals(ReturnMessage)) {
											showDialogcancel("提示", ReturnMessage);
										} else {
											MessShow("验证码获取失败！");
										}
									} else {
										if(ReturnMessage != null && !"".equals(ReturnMessage)){
											showDialogcancel("提示", ReturnMessage);
										}else{
											MessShow("验证码已获取，请查看手机！");
										}
										// bt3 is the waiting look. It lasts until the handler
										// restores verification_nav.
										setBackgroundDrawable(R.id.btn_validate, R.drawable.bt3);
										// 60秒后恢复获取验证码按钮
										if (timer != null) {
											// Any pending countdown is cancelled so only the
											// latest request decides when the button comes back.
											if (timerTask != null) {
												timerTask.cancel();
											}
											timerTask = new MyTimerTask();
											timer.schedule(timerTask, 60000);
										}
									}
								}
							});
						}
					}).start();
				}
			}
		});
		rl_city.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UserRegisterRealActivity.this,
						UserAreaActivity.class);
				startActivity(intent);
			}
		});
		rl_department.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UserRegisterRealActivity.this,
						UserChoiceDepartmentActivity.class);
				startActivity(intent);
			}
		});
		rl_job.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(
						UserRegisterRealActivity.this,
						UserChoiceJobActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 数据验证
	 * 
	 * @return
	 */
	private boolean Validate() {
		bind();
		String msgString = null;
		if (TextUtils.isEmpty(RealUserName)) {
			msgString = "真实姓名没有填写！";
		} else if (!Validator.isCharname(RealUserName)) {
			msgString = "真实姓名不能包含特殊字符！";
		} else if (TextUtils.isEmpty(City)) {
			msgString = "医院所在城市没有进行选择！";
		} else if (TextUtils.isEmpty(Hospital)) {
			msgString = "医院名称没有填写！";
		} else if (!Validator.isCharHosiptal(Hospital)) {
			msgString = "医院名称不能包含特殊字符！";
		} else if (TextUtils.isEmpty(Department)) {
			msgString = "科室没有进行选择！";
		} else if (TextUtils.isEmpty(Job)) {
			msgString = "职称没有进行选择！";
		} else if (TextUtils.isEmpty(GoodIllNess)) {
			msgString = "擅长疾病没有填写！";
		} else if (!Validator.isPhone(Phone)) {
			msgString = "手机号码没有填写或者格式不正确！";
		} else if (TextUtils.isEmpty(StrValidate)) {
			msgString = "验证码未填写！";
		} else if (!StrValidate.equals(GetValidate)) {
			msgString = "验证码填写不正确！";
		} else if (!rePhone.equals(Phone)) {
			msgString = "验证码与手机号不匹配！";
		} else if (TextUtils.isEmpty(InvitationCode)) {
			return true;
		} else if (!InvitationCode.equals("") && InvitationCode != null) {
			if (!Validator.isInvitationCode(InvitationCode)) {
				msgString = "邀请码输入有误！";
			}
		}
		if (msgString != null) {
			MessShow(msgString);
		}

		if (msgString != null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 数据绑定
	 */
	private void bind() {
		RealUserName = et_userNmae.getText().toString().trim();
		City = txt_city.getText().toString().trim();
		Area = txt_area.getText().toString().trim();
		Hospital = et_hospital.getText().toString().trim();
		Department = txt_department.getText().toString().trim();
		Job = txt_job.getText().toString().trim();
		GoodIllNess = et_goodIllness.getText().toString().trim();
		Phone = et_phone.getText().toString().trim();
		StrValidate = et_validate.getText().toString().trim();
		Sex = rdo_male.isChecked() ? 0 : 1;
		InvitationCode = et_InvitationCode.getText().toString().trim();
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 *            手机号
	 */
	private String getValidate(String phone) {
		rePhone = phone;
		String ReturnData = "";
		IJsonLoading jsonHelper = new JsonLoading();
		try {
			JSONStringer v = new JSONStringer().object().key("SecurityCodeType")
					.value(1).key("Phone").value(phone).key("PlatformType")
					.value(1).endObject();
			Map<String, String> mCBCString = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONObject res = jsonHelper.postLoading(
					"UserServices/GetSecurityCodeValidationPhone",
					new JSONStringer().object().key("ParaHashCBC")
							.value(CBCString).key("ParaHashMd5")
							.value(MD5String).endObject().toString());
			if (res != null && !"".equals(res)) {
				boolean IsSuccess = res.getBoolean("IsSuccess");
				// org.json getString throws when the key is absent. That lands in the catch block,
				// and the method returns "" even if IsSuccess was true.
				String rm = res.getString("ReturnMessage");
				if (rm != null && !"".equals(rm)) {
					ReturnMessage = rm;
				}
				if (IsSuccess) {
					ReturnData = res.getString("ReturnData");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ReturnData;
	}

	/**
	 * Runs on the Timer's own thread 60 seconds after a successful request. It makes the button
	 * usable and sends an empty message so the handler resets the background on the main thread.
	 */
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			btn_validate.setClickable(true);
			Message message = handler.obtainMessage();
			message.sendToTarget();
		}
	}

}
