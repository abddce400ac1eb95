/*
 * Runs the settings screen for a private-message circle. It asks the server whether the current
 * user created the circle, then lets the user leave the circle, clear its history, open the member
 * list or, for creators only, rename it. Each network call runs on its own thread and reports
 * through a Handler that closes the loading dialog. The creator flag in ReturnData gates leaving
 * and renaming. The circle name is kept in SharedPreferences between onPause and onRestart, so a
 * changed name shows on return.
 */
package com.hk515.docclient.workstation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hk515.common.Encryption;
import com.hk515.common.PropertiesManage;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

public class SixinSetquanAct extends BaseActivity {
	private View view_menber;
	private View view_cancel;// 退出私信圈
	private View view_delete;// 清除聊天记录
	private View view_name;// 跳转到修改私信圈名称
	private String sendName;// 传过来的私信圈名字
	private String id;// 传过来的私信圈ID
	private SharedPreferences mPerferences;
	/**
	 * Creator flag written by handler from the CheckCircleCreator reply; 1 means creator. It stays
	 * 0 until that reply arrives, or when the check fails. Clicks in that state treat the user as
	 * a non-creator: leaving is allowed and renaming does nothing.
	 */
	private int ReturnData = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixin_setquan);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// The circle id arrives as an int extra defaulting to 1 and is held as a string for the
		// JSON bodies; the member list gets the string, and the rename screen gets an int parsed
		// back from it.
		id = intent.getIntExtra("ID", 1) + "";
		setText(R.id.sixinsetquan_name, intent.getStringExtra("sendName"));// 圈子的名称
		sendName = intent.getStringExtra("sendName");
		view_menber = findViewById(R.id.setquan_menber);// 成员列表
		view_cancel = findViewById(R.id.setquan_cant);// 退出私信圈
		view_delete = findViewById(R.id.setquan_clean);
		view_name = findViewById(R.id.re_name);
		setClickBackListener(R.id.btn_back);
		setText(R.id.topMenuTitle, "设置");
		setnotsee(R.id.btnTopMore);
		showLoading("提示", "正在加载中！");
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				getdata();// 检查当前用户是否为私信圈创建者
			}
		});
		thread.start();

		// Must be set before onPause or onRestart runs, since both dereference mPerferences.
		mPerferences = getSharedPreferences("Circlename", MODE_PRIVATE);// 更改圈子名称后数据保存

		/**
		 * 退出私信圈
		 */
		view_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Creators are blocked on the client before any request is sent.
				if (ReturnData == 1) {
					MessShow("创建者不能退出私信圈！");// ReturnData=1 这个人是创建者
				} else {
					showLoading("提示", "正在退出中！");
					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							exitQuan();// 退出私信圈
						}
					});
					thread.start();
				}
			}
		});
		/**
		 * 清空聊天记录
		 */
		view_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoading("提示", "正在删除中！");
				Thread thread = new Thread(new Runnable() {

					@Override
					public void run() {
						clearMsg();// 清除聊天记录
					}
				});
				thread.start();
			}
		});
		/**
		 * 成员列表
		 */
		view_menber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SixinSetquanAct.this,
						SixinmenberAct.class);
				intent.putExtra("sendUserId", id);
				startActivity(intent);
			}
		});

		/**
		 * 私信圈修改
		 */
		view_name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Non-creators get no feedback; the click is ignored.
				if (ReturnData == 1) {// ReturnData ==1 跳转私信圈修改界面
					Intent intent = new Intent(SixinSetquanAct.this,
							SixinsetnameAct.class);
					intent.putExtra("medicineContentId", Integer.parseInt(id));
					intent.putExtra("sendName", sendName);
					startActivity(intent);
				}
			}
		});
	}

	private void mSharedPreference() {
		// Reads the name saved under newCircleName; an empty value leaves the title unchanged,
		// though sendName itself becomes empty.
		sendName = mPerferences.getString("newCircleName", "");
		if (sendName != null && !sendName.equals("")) {
			setText(R.id.sixinsetquan_name, sendName);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if (isLogin) {
			info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
		}
		// Runs after the credentials are reloaded, so the title matches the stored name when the
		// user returns from another screen.
		mSharedPreference();// 读取修改后的私信圈的圈名
	}

	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences.Editor mEditor = mPerferences.edit();// 数据保存
		// commit writes synchronously on the main thread; the value stored here is what
		// mSharedPreference reads back on the next onRestart.
		mEditor.putString("newCircleName", sendName).commit();
	}

	/**
	 * 清空聊天记录的方法
	 */
	private void clearMsg() {
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		JSONStringer v;
		try {
			// OtherUserId is 0 and CircleId carries the circle id, the reverse of the one-to-one
			// clear on the private-chat settings screen, against the same endpoint.
			v = new JSONStringer().object().key("CurrentUsername")
					.value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("OtherUserId").value(0)
					.key("PlatformType").value(1).key("CircleId").value(id)
					.endObject();
			Map<String, String> mUserName = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mUserName.get("CBCString");
			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			JSONObject jsonObject = jsonHelper.postLoading(
					"PrivateLetterServices/ClearPrivateLetters",
					vehicle.toString());
			if (jsonObject != null && !"".equals(jsonObject)) {
				IsSuccess = jsonObject.getBoolean("IsSuccess");
				String rm = jsonObject.getString("ReturnMessage");
				if (rm != null && !"".equals(rm)) {
					ReturnMessage = rm;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The message is sent on every path, so handler_clear always dismisses the dialog opened
		// in the click listener.
		Message msg = handler_clear.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * 退出私信圈的方法
	 */
	private void exitQuan() {
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		JSONStringer v;
		try {
			v = new JSONStringer().object().key("UserName")
					.value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("PlatformType").value(1)
					.key("CircleId").value(id).endObject();
			Map<String, String> mUserName = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mUserName.get("CBCString");
			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			JSONObject jsonObject = jsonHelper.postLoading(
					"PrivateLetterServices/QuitFromCircle", vehicle.toString());
			if (jsonObject != null && !"".equals(jsonObject)) {
				IsSuccess = jsonObject.getBoolean("IsSuccess");
				String sm = jsonObject.getString("ReturnMessage");
				if (sm != null && !"".equals(sm)) {
					ReturnMessage = sm;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = handler_exitQuan.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	private Handler handler_exitQuan = new Handler() {

		public void handleMessage(android.os.Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) {
				// 退出后跳转到聊天列表界面
				Intent intent = new Intent(SixinSetquanAct.this, SixinAct.class);
				startActivity(intent);
				finish();
			} else {
				MessShow(ReturnMessage);
			}
		}
	};

	private Handler handler_clear = new Handler() {

		public void handleMessage(android.os.Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			// Both branches show the message from clearMsg; if the server's text was empty, the
			// default network text is shown even on success.
			if (IsSuccess) {
				MessShow(ReturnMessage);// 提示删除成功
			} else {
				MessShow(ReturnMessage);
			}
		}
	};

	// 加载数据
	public void getdata() {
		boolean IsSuccess = false;
		// This local shadows the field; only handler writes the field, on the main thread, so this
		// worker thread never touches it.
		int ReturnData = 0;
		JSONStringer v;
		Message message = handler.obtainMessage();
		try {
			v = new JSONStringer().object().key("UserName")
					.value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("UserID").value(info.getId())
					.key("PlatformType").value(1).key("CircleId").value(id)
					.endObject();
			Map<String, String> mUserName = Encryption.getEncryption(v
					.toString());
			String MD5String = Encryption.getMD5(v.toString());
			String CBCString = mUserName.get("CBCString");
			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			JSONObject jsonObject = jsonHelper.postLoading(
					"PrivateLetterServices/CheckCircleCreator", vehicle.toString());
			if (jsonObject != null && !"".equals(jsonObject)) {
				IsSuccess = jsonObject.getBoolean("IsSuccess");
				if (IsSuccess) {
					// Read only when IsSuccess is true; otherwise 0 is sent and the handler
					// ignores it.
					ReturnData = jsonObject.getInt("ReturnData");// 1=是创建者
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putInt("ReturnData", ReturnData);
		message.setData(bundle);
		message.sendToTarget();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			if (IsSuccess) {
				ReturnData = bundle.getInt("ReturnData");// 1=是创建者
				// Non-creators lose the goods_img view; a failed check leaves it visible while the
				// field stays 0.
				if (ReturnData != 1) {
					setGone(R.id.goods_img);
				}
			}
		}
	};
}
