/*
 * Shows the settings screen for a private conversation with one other user. It loads that user's
 * name, unit, level, avatar and focus flag from the server, lets the user clear the chat history,
 * and opens that user's profile. Each server call runs on a new background thread. The call builds
 * a credential JSON, sends only its MD5 hash plus the CBCString from Encryption, and passes the
 * result to a main-thread Handler that updates the views or shows a message.
 */
package com.hk515.docclient.workstation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.hk515.common.Encryption;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.DoccenterAct;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public class SixinSetAct extends BaseActivity {
	private String sendUserID;// 传过来的用户id
	private Button sixinset_btn;
	private Button view_delete;// 清除聊天记录的按钮
	private View view_center;
	/**
	 * Result codes carried in msg.arg1 from deletedata to handlerOne: 1 for success and 0 for
	 * anything else.
	 */
	private int TRUE = 1;
	private int FALSE = 0;
	private ImageView imageview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixin_set);
		initView();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the login state and user before refetching, so info reflects any change made
		// while the screen was stopped; getdata reads the login name and password from info.
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				getdata();
			}
		}).start();
	}

	private void initView() {
		Intent intent = getIntent();
		// The id arrives as an int extra, defaulting to 1 when absent, and is kept as a string for
		// the JSON requests; the profile click parses it back to int.
		sendUserID = intent.getIntExtra("sendUserID", 1) + "";
		sixinset_btn = (Button) findViewById(R.id.sixinset_btn);// 点击成为好友和取消好友的按钮
		view_delete = (Button) findViewById(R.id.btn_clear);// 清除聊天记录
		view_center = findViewById(R.id.setlinearLayout);// 点击头像跳转到个人中心
		imageview = (ImageView) findViewById(R.id.sixinset_image);
		setClickBackListener(R.id.btn_back);
		setGone(R.id.btnTopMore);
		setText(R.id.topMenuTitle, "设置");
		// The loading dialog opened here is closed in handler.handleMessage, which getdata always
		// reaches because it sends its message even after an exception.
		showLoading("提示", "正在加载中！");
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				getdata();// 加载界面的数据
			}
		});
		thread.start();

		// 删除聊天记录
		view_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Thread thread = new Thread(runnableOne);
				thread.start();
			}
		});
		// 跳转到个人中心
		view_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SixinSetAct.this,
						DoccenterAct.class);
				intent.putExtra("UserID", Integer.parseInt(sendUserID));
				startActivity(intent);
			}
		});

	}

	Runnable runnableOne = new Runnable() {

		@Override
		public void run() {
			Message msg = handlerOne.obtainMessage();
			// deletedata blocks on the network on this worker thread; only its 1/0 result crosses
			// to handlerOne, which shows the toast on the main thread.
			msg.arg1 = deletedata();
			msg.sendToTarget();
		}
	};
	private Handler handlerOne = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 == TRUE) {
				MessShow("删除成功！");
			} else {
				MessShow("删除失败！");
			}
		}
	};

	// 清除聊天记录
	public int deletedata() {
		int i = FALSE;
		JSONStringer v;
		try {
			// OtherUserId names the peer and CircleId is fixed at 0 here, while the circle
			// settings screen sends OtherUserId 0 with its circle id to the same endpoint.
			v = new JSONStringer()
					.object()
					.key("CurrentUsername")
					.value(info.getLoginName())
					.key("PassWord")
					.value(info.getPassword())
					.key("OtherUserId")
					.value(sendUserID)
					.key("PlatformType")
					.value(1)
					.key("CircleId")
					.value(0)
					.endObject();
			// The plain JSON is never sent: only its MD5 and the CBCString entry of the Encryption
			// result go into the envelope built next.
			Map<String, String> mUserName = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mUserName.get("CBCString");
			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			JSONObject jObject = jsonHelper.postLoading(
					"PrivateLetterServices/ClearPrivateLetters",
					vehicle.toString());
			// A null response, or an exception such as a missing IsSuccess key, leaves i at FALSE.
			if (jObject != null) {
				boolean IsSuccess = jObject.getBoolean("IsSuccess");
				i = IsSuccess ? TRUE : FALSE;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	// 加载界面数据
	public void getdata() {
		JSONStringer v;
		Bundle bundle = new Bundle();
		Message message = handler.obtainMessage();
		boolean IsSuccess = false;
		// Default text shown when the call fails or the server's ReturnMessage is empty.
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			v = new JSONStringer()
					.object()
					.key("UserName")
					.value(info.getLoginName())
					.key("PassWord")
					.value(info.getPassword())
					.key("PlatformType")
					.value(1)
					.key("OtherUserID")
					.value(sendUserID)
					.endObject();
			Map<String, String> mUserName = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mUserName.get("CBCString");
			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			JSONObject jObject = jsonHelper.postLoading(
					"DoctorCircleServices/GetDoctorDetails", vehicle.toString());
			if (jObject != null && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
				String sm = jObject.getString("ReturnMessage");
				if (sm != null && !"".equals(sm)) {
					ReturnMessage = sm;
				}
				if (IsSuccess) {
					JSONObject jsonArray = jObject.getJSONObject("ReturnData");
					bundle.putString("UserName",
							jsonArray.getString("UserName"));// 医生名字
					bundle.putString("TypeName",
							jsonArray.getString("TypeName"));// 单位科室
					bundle.putString("ReName", jsonArray.getString("ReName"));// 科室等级
					bundle.putInt("isFocus", jsonArray.getInt("isFocus"));
					bundle.putString("PicPath", jsonArray.getString("PicPath"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// These two keys are set on every path, so the handler can read them even when the profile
		// keys were never filled.
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		message.setData(bundle);
		message.sendToTarget();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				setText(R.id.sixinset_name, bundle.getString("UserName"));// 医生名字
				setText(R.id.sixinset_content, bundle.getString("TypeName"));// 单位科室
				setText(R.id.sixinset_contentlast, bundle.getString("ReName"));// 科室等级
				// The button shows only when isFocus equals 1; any other value, including 0 when
				// the key was never stored, hides it.
				if (bundle.getInt("isFocus") != 1) {// 只有isFocus为1时才显示按钮

					sixinset_btn.setVisibility(View.GONE);
				} else if (bundle.getInt("isFocus") == 1) {
					sixinset_btn.setVisibility(View.VISIBLE);
				}
				String PicPath = bundle.getString("PicPath");
				// An empty or missing PicPath falls back to the bundled default image instead of
				// calling setpic.
				if (PicPath != null && !PicPath.equals("")) {
					setpic(PicPath, imageview);
				} else {
					imageview.setImageResource(R.drawable.defaultt);
				}
			} else {
				MessShow(ReturnMessage);
			}
		}
	};
}
