/*
 * Collects a new user name and a password typed twice, and checks them locally. It then asks the
 * server on a background thread whether the name exists. The handler receives the result on the
 * main thread and either shows the server message or saves the three entries in the "myRegister"
 * preferences and opens UserRegisterRealActivity with MyFlags set to 1.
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
import android.widget.Button;
import android.widget.EditText;

import com.hk515.common.Encryption;
import com.hk515.common.Validator;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 注册页面
 */
public class UserRegisterActivity extends BaseActivity {
	private Button btn_back;
	private Button btn_next;

	private EditText et_userNmae;
	private String UserName;
	private EditText et_password;
	private EditText et_passwordAgin;
	private String Password;
	private String RePassword;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.userregister);
		initControll();
		initClick();

	}

	private void initControll() {
		setText(R.id.topMenuTitle, "注册");
		setGone(R.id.btnTopMore);
		btn_back = (Button) findViewById(R.id.btn_back);
		et_userNmae = (EditText) findViewById(R.id.et_userNmae);
		et_password = (EditText) findViewById(R.id.et_password);
		et_passwordAgin = (EditText) findViewById(R.id.et_passwordAgin);

		btn_next = (Button) findViewById(R.id.btn_next);
		// Only the first password field has long-press disabled; the repeat field still allows the
		// edit menu.
		et_password.setLongClickable(false); // 设置为false则不会出现编辑或者复制菜单
	}

	private void initClick() {

		btn_back.setOnClickListener(new View.OnClickListener() { // 返回按钮的点击事件：

					@Override
					public void onClick(View v) {
						// Opens a new login screen instead of going back, then closes this one.
						Intent intent = new Intent(UserRegisterActivity.this,
								UserLoginActivity.class);
						startActivity(intent);
						finish();

					}
				});
		btn_next.setOnClickListener(new View.OnClickListener() {// 点击下一步按钮

					@Override
					public void onClick(View v) {
						if (Validate()) {
							showLoading("提示", "正在提交请稍候！");
							Thread thread = new Thread(new Runnable() {

								@Override
								public void run() {

									judgeRegisterName(UserName);

								}
							});
							thread.start();

						}

					}
				});

	}

	/**
	 * Same rule order as the login screen, with extra checks for spaces, Chinese characters and
	 * the repeated entry. For example, "abc123" and "abc124" pass every rule except the last one,
	 * which reports the mismatch.
	 */
	private boolean Validate() {
		bind();
		String msgString = null;// 错误信息
		if (TextUtils.isEmpty(UserName)) {
			msgString = "用户名没有填写！";
		} else if (!Validator.isChar(UserName)) {
			msgString = "用户名格式不正确！";
		} else if (Validator.isLength(UserName, 4, 30)) {
			msgString = "用户名输入的长度4-30个字符！";
		} else if (TextUtils.isEmpty(Password)) {
			msgString = "密码没有填写！";
		} else if (Password.length() < 6) {
			msgString = "密码输入的长度6-16个字符！";
		} else if (Validator.isLength(Password, 6, 16)) {
			msgString = "密码输入的长度6-16个字符！";
		} else if (Password.contains(" ")) {
			msgString = "密码中不能包含空格！";
		} else if (Validator.isContainsChinese(Password)) {
			msgString = "密码中不能包含中文！";
		} else if (TextUtils.isEmpty(RePassword)) {
			msgString = "重复密码没有填写！";
		} else if (!Password.equals(RePassword)) {
			msgString = "两次密码输入不一致！";
		}
		if (msgString != null) {
			MessShow(msgString);
		}
		return msgString == null;
	}

	/**
	 * 把页面信息存入到本地对象内
	 */
	private void bind() {

		UserName = et_userNmae.getText().toString().trim();
		Password = et_password.getText().toString();
		RePassword = et_passwordAgin.getText().toString();
	}

	/**
	 * 检查用户名是否已存在
	 * 
	 * @param name
	 */
	private void judgeRegisterName(String name) {
		// The defaults stand whenever no usable response arrives; ReturnData stays 1 unless the
		// server reports success. Only JSONException is caught.
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		boolean IsSuccess = false;
		int ReturnData = 1;
		IJsonLoading jsonHelper = new JsonLoading();
		JSONObject res = null;
		try {
			// BackPwdType 3 with the name as InputString is the query sent to GetCheckUserExists,
			// encrypted and hashed in the same way as the login request.
			JSONStringer v = new JSONStringer()
					.object()
					.key("BackPwdType")
					.value(3)
					.key("InputString")
					.value(name)
					.key("PlatformType")
					.value(1)
					.endObject();
			Map<String, String> mCBCString = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mCBCString.get("CBCString");
			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashCBC").value(CBCString).key("ParaHashMd5")
					.value(MD5String).endObject();
			res = jsonHelper.postLoading(
					"UserServices/GetCheckUserExists", vehicle.toString());
			if (res != null && !"".equals(res)) {
				IsSuccess = res.getBoolean("IsSuccess");
				String rm = res.getString("ReturnMessage");
				if (rm != null && !"".equals(rm)) {
					ReturnMessage = rm;
				}
				if (IsSuccess) {
					ReturnData = res.getInt("ReturnData");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 更新UI
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("ReturnMessage", ReturnMessage);
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putInt("ReturnData", ReturnData);
		msg.setData(bundle);
		msg.sendToTarget();

	}

	// 更新UI
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pdDialog.dismiss();

			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			int ReturnData = bundle.getInt("ReturnData");
			// The error is shown only when the check succeeded with a code other than 100. With
			// IsSuccess true and ReturnData 1 the message appears; with IsSuccess false,
			// ReturnData keeps its default of 1, is stored, and the next page opens.
			if (IsSuccess && ReturnData != 100) {
				MessShow(ReturnMessage);
			} else {
				// 把用户名，密码，密码2用sharedPreference保存然后传到下一个页面
				SharedPreferences settings = UserRegisterActivity.this
						.getSharedPreferences("myRegister", Context.MODE_PRIVATE);
				SharedPreferences.Editor mEditor = settings.edit();
				// commit writes synchronously, so the values are in the preferences before the
				// next activity starts and reads them.
				mEditor.putString("UserName", UserName)
						.putString("Password", Password)
						.putString("RePassword", RePassword)
						.putInt("ReturnData", ReturnData).commit();
				// 打开下一个页面
				Intent intent = new Intent(UserRegisterActivity.this,
						UserRegisterRealActivity.class);
				intent.putExtra("MyFlags", 1);
				// This activity is not finished, so pressing back on the next page returns here
				// with the fields still filled.
				startActivity(intent);

			}
		};
	};

}
