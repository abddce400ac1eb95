/*
 * Loads and saves the user's online-state setting through one checkbox. initControll fetches the
 * stored value on a worker thread with getdata, which sets num, and then posts runnable to check
 * the box when num is 1. The confirm button maps the box to num 1 when checked or 3 when
 * unchecked, then runs setdata on a worker thread. The result reaches handler, which shows the
 * server message and closes the screen only on success.
 */
package com.hk515.docclient.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.hk515.common.Encryption;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 *医生在线状态
 */
public class SetsetLineAct extends BaseActivity {
	private Button btn_sure;
	private CheckBox check;
	/**
	 * Setting value shared by the worker threads and the UI. A value of 1 checks the box, and the
	 * save path writes only 1 or 3.
	 */
	private int num;

	private Runnable runnable = new Runnable() {
		public void run() {
			pdDialog.dismiss();
			if (num == 1) {
				check.setChecked(true);
			} else {
				check.setChecked(false);
			}
		}
	};
	/**
	 * Receives setdata's result. On failure the activity stays open so the user can retry.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			MessShow(ReturnMessage);
			if (IsSuccess) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_line);
		initControll();
		initClick();
	}

	private void initControll() {
		setText(R.id.btn_back, "返回");
		setText(R.id.topMenuTitle, "在线状态设置");
		setGone(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		check = (CheckBox) findViewById(R.id.cb);
		btn_sure = (Button) findViewById(R.id.btn_next);
		showLoading("提示", "正在加载中！");
		new Thread() {
			@Override
			public void run() {
				super.run();
				getdata();
				// runnable is posted even if getdata failed, so the progress dialog still closes.
				// In that case num keeps its previous value, 0 at start, which leaves the box
				// unchecked.
				handler.post(runnable);
			}
		}.start();
	}

	private void initClick() {
		// num may not be loaded yet at this point; runnable applies the loaded value afterwards.
		if (num == 1) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (check.isChecked()) {
					num = 1;
				} else {
					num = 3;
				}
				showLoading("提示", "正在加载中请稍候！");
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						setdata();
					}
				});
				thread.start();

			}
		});
	}

	public void setdata() {
		boolean IsSuccess = false;
		// Stays as the network-failure text when no reply arrives or an exception is thrown. A
		// message always reaches handler, so its progress dialog is dismissed.
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			JSONStringer json = new JSONStringer().object()
					.key("UserName").value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("PlatformType").value(1)
					.key("OnlineSet").value(num).endObject();
			Map<String, String> encryptResult = Encryption
					.getEncryption(json.toString());
			String MD5String = Encryption.getMD5(json.toString());
			String CBCString = encryptResult.get("CBCString");

			JSONStringer param = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			String url = "SetupManagementServices/InsertWFOnlineSetByUserID";

			String stringJson = param.toString();
			JSONObject jObject = jsonHelper.postLoading(url, stringJson);
			if (jObject != null && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
				ReturnMessage = jObject.getString("ReturnMessage");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	public void getdata() {
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			JSONStringer json = new JSONStringer().object()
					.key("UserName").value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("PlatformType").value(1)
					.endObject();
			Map<String, String> encryptResult = Encryption
					.getEncryption(json.toString());
			String MD5String = Encryption.getMD5(json.toString());
			String CBCString = encryptResult.get("CBCString");

			JSONStringer param = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			String url = "SetupManagementServices/GetOnlineSetStateByUserID";

			String stringJson = param.toString();
			JSONObject jObject = jsonHelper.postLoading(url, stringJson);
			if (jObject != null && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
				ReturnMessage = jObject.getString("ReturnMessage");
			}
			if (IsSuccess) {
				// ReturnData holds the stored state as an integer, copied into num for runnable to
				// apply.
				num = jObject.getInt("ReturnData");
			} else {
				MessShow(ReturnMessage);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
