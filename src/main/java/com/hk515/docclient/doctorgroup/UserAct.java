/*
 * Shows another user's profile, loaded for the "UserID" extra, and lets the signed-in user
 * blacklist that user. initView starts getdata on a worker thread. getdata posts name and area in
 * a Bundle to handler and sets the manorwomen and isFocus fields, which the handler and the button
 * read. The blacklist button asks for confirmation, runs AddBlack on a thread, and
 * handler_addBlackHandler reloads the profile on success. Both handlers dismiss pdDialog, so each
 * background call is preceded by showLoading.
 */
package com.hk515.docclient.doctorgroup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.hk515.common.Encryption;
import com.hk515.common.ErrorLog;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public class UserAct extends BaseActivity {
	private Button btn_black;
	/**
	 * Target user's id. It is 0 when the intent has no "UserID" extra.
	 */
	private int userID;
	private ImageView img_pic;
	/**
	 * Copied from the server's "isBlacklis" flag. While true, the button only shows a notice and
	 * sends no request.
	 */
	private boolean isFocus;
	/**
	 * Sex code from the server. 1 shows female text and image; any other value, including the
	 * default 0, shows male.
	 */
	private int manorwomen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_center);
		initView();
	}

	/**
	 * TODO 控件初始化
	 */
	public void initView() {
		userID = getIntent().getIntExtra("UserID", 0);
		img_pic = (ImageView) findViewById(R.id.user_image);
		btn_black = (Button) findViewById(R.id.user_btn);
		setnotsee(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		showLoading("提示", "正在加载中！");
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				getdata();
			}
		});
		thread.start();

		btn_black.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFocus) {
					MessShow("您可能已被(将)该用户列入黑名单！");
				} else {
					new AlertDialog.Builder(UserAct.this).setTitle("提示")
							.setMessage("是否加入黑名单？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									showLoading("提示", "正在加黑名单请稍候！");
									Thread thread = new Thread(new Runnable() {

										@Override
										public void run() {
											AddBlack();
										}
									});
									thread.start();
									dialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();

				}

			}
		});
	}

	/**
	 * TODO 加入黑名单
	 */
	private void AddBlack() {
		boolean IsSuccess = false;
		// This default message survives when the request fails, returns nothing, or throws.
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			JSONObject jObject = null;
			// The credentials, the target OtherUserID and OperateType 1 form the payload. Only its
			// MD5 and CBC forms are sent.
			JSONStringer para = new JSONStringer().object().key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword()).key("PlatformType").value(1L)
					.key("OtherUserID").value(userID).key("OperateType").value(1L).endObject();
			Map<String, String> mUserName = Encryption.getEncryption(para.toString());
			String MD5String = Encryption.getMD5(para.toString());
			String CBCString = mUserName.get("CBCString");
			JSONStringer vehicle = new JSONStringer().object().key("ParaHashMd5").value(MD5String)
					.key("ParaHashCBC").value(CBCString).endObject();
			jObject = jsonHelper
					.postLoading("DoctorCircleServices/AddOrRemoveBlacklist", vehicle.toString());
			if (jObject != null && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
				ReturnMessage = jObject.getString("ReturnMessage");
			}
		} catch (Exception e) {
			ErrorLog.W("Activity", e);
		}

		// The message is sent even after an exception, so the loading dialog is always dismissed.
		Message msg = handler_addBlackHandler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * Field initializers run while the activity is constructed on the main thread, so this handler
	 * delivers on the UI thread.
	 */
	private Handler handler_addBlackHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				// Reloading refreshes isFocus, so the next button press shows the blacklist notice
				// instead of asking again.
				showLoading("提示", "正在加载中！");
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						getdata();
					}
				});
				thread.start();
			} else {
				MessShow(ReturnMessage);
			}
		}

	};

	// 获取个人信息
	public void getdata() {
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			JSONObject jObject = null;
			JSONStringer vehicle = null;
			JSONStringer para = new JSONStringer().object().key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword()).key("UserID").value(info.getId())
					.key("PlatformType").value(1L).key("OtherUserID").value(userID).endObject();
			Map<String, String> mUserName = Encryption.getEncryption(para.toString());
			String MD5String = Encryption.getMD5(para.toString());
			String CBCString = mUserName.get("CBCString");
			vehicle = new JSONStringer().object().key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();

			jObject = jsonHelper.postLoading("DoctorCircleServices/GetFamilyUserInfo",
					vehicle.toString());
			if (jObject != null && !"".equals(jObject)) {

				IsSuccess = jObject.getBoolean("IsSuccess");
				String sm = jObject.getString("ReturnMessage");
				// The server's message replaces the default only when it is non-empty.
				if (sm != null && !"".equals(sm)) {
					ReturnMessage = sm;
				}
				if (IsSuccess) {
					JSONObject jsonArray = jObject.getJSONObject("ReturnData");
					bundle.putString("UserName", jsonArray.getString("UserName"));
					bundle.putString("AreaName", jsonArray.getString("AreaName"));
					// These fields are written on the worker thread before the message is sent.
					// The handler reads them afterwards.
					manorwomen = jsonArray.getInt("Sex");
					isFocus = jsonArray.getBoolean("isBlacklis");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				setText(R.id.user_name, bundle.getString("UserName"));
				setText(R.id.topMenuTitle, bundle.getString("UserName"));

				// Reads the field set by getdata, not the Bundle.
				if (manorwomen == 1) {
					setText(R.id.user_content, "女性");
					img_pic.setImageResource(R.drawable.female);
				} else {
					setText(R.id.user_content, "男性");
					img_pic.setImageResource(R.drawable.male);
				}

				// AreaName is shown with a "来自" prefix.
				setText(R.id.user_contentlast, "来自" + bundle.getString("AreaName"));
			} else {
				MessShow(ReturnMessage);
			}
		}

	};
}
