/*
 * Lets a signed-in user change their password. A click on the confirm button validates the fields
 * on the UI thread, then a worker thread posts the request and handler shows the server's reply.
 * Validate_phone fills newpassword, which getdata reads later, so validation must run before the
 * request. A successful change logs the user out and opens the login screen.
 */
package com.hk515.docclient.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.hk515.common.ControlManage;
import com.hk515.common.Encryption;
import com.hk515.common.Validator;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.user.UserLoginActivity;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public class SetsetModifyPasswordAct extends BaseActivity {

	private String password;
	private String newpassword;
	private String newpasswordtwo;
	private Button btn_sure;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_modify_password);
		initControll();
	}

	private void initControll() {
		setText(R.id.btn_back, "返回");
		setText(R.id.topMenuTitle, "修改密码");
		setGone(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		btn_sure = ((Button)findViewById(R.id.btn_next));
		btn_sure.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The request starts only after validation passes; the loading dialog shown here
				// is dismissed in handler once getdata posts its result.
				if(Validate_phone()){
					showLoading("提示","正在加载中！");
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							getdata();
						}
					});
					thread.start();
				}
			}
			
		});
		
	}
	
	/**
	 * Runs on the UI thread, so the reply from the worker thread is shown here, for both success
	 * and failure.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage= bundle.getString("ReturnMessage");
			MessShow(ReturnMessage);
			// On success the session is cleared in order (push alias and tags, logoff,
			// RemoveConfig) before the login screen opens; finish keeps this screen out of the
			// back stack.
			if(IsSuccess){
				JPushInterface.setAliasAndTags(getApplicationContext(), "", null);
				manage.logoff();
				manage.RemoveConfig(false);
				Intent intent = new Intent(SetsetModifyPasswordAct.this,
						UserLoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
	};
	
	public void getdata(){
		boolean IsSuccess = false;
		// These defaults stand when the call throws or returns null, so the user sees the
		// network-failure text.
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			// Sends the stored login password from info, not the typed one, and the request is
			// posted only in its MD5 and CBCString forms.
			JSONStringer v = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword())
					.key("NewPassWord").value(newpassword)
					.key("PlatformType").value(1L).endObject();
			Map<String, String> mUserName = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mUserName.get("CBCString");
			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String)
					.key("ParaHashCBC").value(CBCString).endObject();
			JSONObject jObject = jsonHelper.postLoading(
					"SetupManagementServices/UpdateDoctorUserPwd", vehicle.toString());
			if (jObject != null && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
				ReturnMessage = jObject.getString("ReturnMessage");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// A message is sent even after an exception, so the loading dialog is always dismissed.
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	

	/**
	 * The first failing check sets the message; e.g. a new password "abc12" typed twice fails only
	 * on length 5. Returns true only when no message was set.
	 */
	private boolean Validate_phone() {
		ControlManage manage = new ControlManage(this);
		password = manage.getControlValue(R.id.et_newPassword);
		newpassword = manage.getControlValue(R.id.et_password);
		newpasswordtwo = manage.getControlValue(R.id.et_passwordAgin);
		String msgString = null;

		if (TextUtils.isEmpty(password))
			msgString = "请输入旧密码！";
		else if (!info.getPasswordDecrypt().equals(password))
			msgString = "旧密码不正确！";
		else if (!TextUtils.isEmpty(newpassword)) {
			if (Validator.isContainsChinese(newpassword))
				msgString = "密码不能包含中文！";
			else if (newpassword.contains(" "))
				msgString = "密码中不能包含空格！";
			else if (!newpassword.equals(newpasswordtwo)) {
				msgString = "两次密码输入不一致！";
			} else if (newpassword.length() < 6) {
				msgString = "密码不能小于6位";
			}
		} else if (TextUtils.isEmpty(newpassword))
			msgString = "请输入新密码！";

		if (msgString != null)
			MessShow(msgString);

		return msgString == null;
	}

}
