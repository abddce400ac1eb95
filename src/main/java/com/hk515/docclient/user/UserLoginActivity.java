/*
 * Runs the doctor sign-in screen: the input is checked on the UI thread, a background thread posts
 * an encrypted login request, and the result comes back to the main thread as a Bundle through the
 * handler. On success the handler registers the user ID as the JPush alias and picks the next
 * screen. It chooses that screen from the markers yishengquan, docUserID and medicalinfo, which
 * are read once from the "doc_bttom_pao" preferences when the screen opens. Whichever branch acts
 * on a marker writes it back as an empty string, so the next time this screen opens it will not
 * redirect there again.
 */
package com.hk515.docclient.user;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.hk515.common.Encryption;
import com.hk515.common.PropertiesManage;
import com.hk515.common.Validator;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.entity.UserLogin;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 登录页面
 */
public class UserLoginActivity extends BaseActivity {
	private Button btn_back;
	private Button btn_login;
	private Button btn_register;
	private EditText et_userNmae;
	private EditText et_password;
	private String UserName;
	private String Password;
	private TextView txt_findPassword;
	private String yishengquan;
	private String medicalinfo; // 病历
	private String docUserID; // 设置中心
	private CheckBox chkforgetMe;

	/**
	 * Preferences file that holds the redirect markers; values read at startup are copied into
	 * fields, so later changes to the file are not seen by this instance.
	 */
	private SharedPreferences mPerferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userlogin);// 把userlogin页面设置成此Activity的布局显示
		initControll();// 初始化控件
		initClick();// 添加事件

	}

	// 初始化控件
	private void initControll() {
		mPerferences = this.getSharedPreferences("doc_bttom_pao", Context.MODE_PRIVATE);
		setText(R.id.topMenuTitle, "登录");
		setGone(R.id.btnTopMore);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_register = (Button) findViewById(R.id.btn_register);
		et_userNmae = (EditText) findViewById(R.id.et_userNmae);
		et_password = (EditText) findViewById(R.id.et_password);
		chkforgetMe = (CheckBox) findViewById(R.id.chkforgetMe);
		yishengquan = mPerferences.getString("yishengquan", "");
		medicalinfo = mPerferences.getString("medicalinfo", "");
		docUserID = mPerferences.getString("docUserID", "");
		txt_findPassword = (TextView) findViewById(R.id.txt_findPassword);
	}

	// 添加事件
	private void initClick() {

		// 返回按钮点击事件
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button checks yishengquan first, then medicalinfo. Only the yishengquan
				// branch opens another screen; the other branches clear their marker and just
				// close.
				if (yishengquan != null && !"".equals(yishengquan)
						&& yishengquan.equals(yishengquan)) {
					mPerferences.edit().putString("yishengquan", "").commit();
					Intent intent = screenIntent("com.hk515.docclient.workstation.SinxintuijianAct");
					startActivity(intent);
					finish();
				} else if (medicalinfo != null && !"".equals(medicalinfo)
						&& !"null".equals(medicalinfo)) {
					mPerferences.edit().putString("medicalinfo", "")
							.commit();
					finish(); 
				} else {
					// Clearing docUserID here means that the next time this screen opens and the
					// login succeeds, the handler will not route to the settings center.
					mPerferences.edit().putString("docUserID", "").commit();
					finish();
				}
			}
		});

		// 跳转到找回密码的页面
		txt_findPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserLoginActivity.this,
						FindPasswordActivity.class);
				startActivity(intent);
				// Finishing here removes the login screen from the back stack, so pressing back on
				// the find-password page does not return to it.
				finish();

			}
		});
		// 跳转到注册的页面
		btn_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogToBtn(UserRegisterActivity.class, "《示例医疗平台服务协议》",
						getResource(R.string.btnGoRegister), "同意", "不同意");
			}
		});
		// 登录操作
		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The background thread starts only when validation passes; the loading dialog
				// opened here is dismissed by the handler once login() posts its result.
				if (Validate()) {
					showLoading("提示", "正在登录请稍候！");
					// 开启线程
					Thread thread = new Thread(new Runnable() {
						public void run() {
							login();// 线程处理登陆逻辑
						}
					});
					thread.start();
				}

			}
		});
	}

	// 把页面上控件也就是用户输入的值赋值给对应的成员变量
	protected void bind() {
		// The user name is trimmed but the password is not, so leading or trailing spaces count as
		// part of the password.
		UserName = et_userNmae.getText().toString().trim();// 去掉首尾空格并赋值
		Password = et_password.getText().toString();
	}

	// 验证账号密码是否合法
	private boolean Validate() {
		bind();
		String msgString = null;
		if (TextUtils.isEmpty(UserName)) {
			msgString = "登录帐号没有填写！";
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
		}
		if (msgString != null) {
			MessShow(msgString);
		}
		return msgString == null;
	}

	// 为了防止冲突，重新生成自定义样式来改变图标
	private void setStyleBasic() {
		// Custom notification layout that uses the logo for both the status bar and the layout
		// icon, cancels on tap and vibrates; it is registered with JPush under builder id 1.
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(
				this, R.layout.customer_notitfication_layout, R.id.icon,
				R.id.title, R.id.text);
		builder.statusBarDrawable = R.drawable.logo1;
		builder.layoutIconDrawable = R.drawable.logo1;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		// 设置为震动
		builder.notificationDefaults = Notification.DEFAULT_VIBRATE;

		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	// 定义handler
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			String UserID;
			String mes = bundle.getString("ReturnMessage");
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			if (IsSuccess) {
				// 极光推送
				UserID = bundle.getString("UserID");
				// Uses the UserID string that login() put in the Bundle as this device's push
				// alias.
				JPushInterface.setAliasAndTags(getApplicationContext(), UserID,
						null);
				setStyleBasic();
				// Priority is yishengquan, then docUserID, then medicalinfo; only the first match
				// is cleared, and the literal "null" counts as empty for the last two.
				if (yishengquan != null && !"".equals(yishengquan)
						&& yishengquan.equals(yishengquan)) {
					mPerferences.edit().putString("yishengquan", "").commit();
					Intent intent = screenIntent("com.hk515.docclient.workstation.SixinAct");
					
					startActivity(intent);
					finish();
				} else if (docUserID != null && !"".equals(docUserID)
						&& !"null".equals(docUserID)) {
					mPerferences.edit().putString("docUserID", "").commit();
					Intent intent = screenIntent("com.hk515.docclient.set.SetcenterAct");
					startActivity(intent);
					finish();
				} else if (medicalinfo != null && !"".equals(medicalinfo)
						&& !"null".equals(medicalinfo)) {
					mPerferences.edit().putString("medicalinfo", "")
							.commit();
					Intent intent = screenIntent("com.hk515.docclient.medicalinfo.MedicalInfoActivity");
					startActivity(intent);
					finish();
				} else {
					finish();
				}
			} else {
				MessShow(mes);
			}
		};
	};

	/**
	 * 登录请求，结果放置到handler中让主线程更新
	 */
	protected void login() {
		String mes = "您的网络不太给力，请稍候再试！";
		boolean IsSuccess = false;
		String userID = "0";
		JSONStringer v = null;

		try {
			v = new JSONStringer()
					.object()
					.key("UserName")
					.value(UserName)
					.key("PassWord")
					.value(Password)
					.key("PlatformType")
					.value(1L)
					.endObject();
			// 加密请求参数
			Map<String, String> mUserName = Encryption.getEncryption(v
					.toString());
			// The MD5 digest and the CBC ciphertext are both computed from the same plaintext
			// JSON; only these two values are sent, wrapped in an outer object.
			String MD5String = Encryption.getMD5(v

			.toString());
			String CBCString = mUserName.get("CBCString");
			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			JSONObject res = jsonHelper.postLoading(
					"UserServices/DoctorLogin", vehicle.toString());
			if (res != null && !"".equals(res)) {

				IsSuccess = res.getBoolean("IsSuccess");
				String rm = res.getString("ReturnMessage");
				// The server's message replaces the default only when it is non-empty.
				if (rm != null && !"".equals(rm)) {
					mes = rm;
				}
			}
			if (IsSuccess) {
				JSONObject obj = res.getJSONObject("ReturnData");
				userID = obj.getString("UserID");
				// ReturnData is saved first and then read back as a UserLogin; the remember-me
				// checkbox decides the flag passed with it to SaveConfig.
				PropertiesManage manage = new PropertiesManage();
				manage.Save(obj);// 保存身份信息
				UserLogin info = manage.GetUser();// 读取保存的用户信息
				if (chkforgetMe.isChecked()) {
					manage.SaveConfig(true, info);
				} else {
					manage.SaveConfig(false, info);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 传递结果更新页面
		Message msgMessage = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("UserID", userID);// 存入String
		bundle.putString("ReturnMessage", mes);
		bundle.putBoolean("IsSuccess", IsSuccess);
		msgMessage.setData(bundle);
		msgMessage.sendToTarget();
	}

}
