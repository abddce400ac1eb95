/*
 * Loads and saves the question setting: either 0 or a count of askers typed by the user. On
 * creation getdata fetches the stored value on a worker thread, and showResult applies it. A value
 * of 0 checks the first option and hides the count field, any other value checks the second option
 * and fills the field, and -1 means the load failed. The next button validates the input, turns
 * the choice into a number and sends it through setdata on another thread. The reply reaches
 * handler, which shows the message and closes the screen on success.
 */
package com.hk515.docclient.set;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.hk515.common.Encryption;
import com.hk515.common.Validator;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 提问设置
 * */
public class SetsetQuestionAct extends BaseActivity {
	private Button btn_next;
	private RadioButton btn_one, btn_two;
	private EditText et_num;
	private Handler mainHandler;
	private String myNum;
	/**
	 * -1 marks a failed load; getdata's result is written here by the worker and read by
	 * showResult on the main thread.
	 */
	private int num = -1;
	private String mes = "您的网络不太给力，请稍候再试！";
	/**
	 * 0 for the first option, otherwise the entered count; it keeps its value across clicks.
	 */
	private int selected = -1;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.set_question);
		initControll();
		initClick();
	}

	private void initControll() {
		// 控件初始化
		setText(R.id.btn_back, "返回");
		setText(R.id.topMenuTitle, "提问设置");
		setGone(R.id.btnTopMore);
		this.setClickBackListener(R.id.btn_back);

		btn_next = (Button) findViewById(R.id.btn_next);
		et_num = (EditText) findViewById(R.id.et_userNmae);
		btn_one = (RadioButton) findViewById(R.id.rdo1);
		btn_two = (RadioButton) findViewById(R.id.rdo2);
		mainHandler = new Handler();
		showLoading("提示", "正在加载中请稍候！");

		new Thread() {
			public void run() {
				super.run();
				num = getdata();
				mainHandler.post(showResult);
			}
		}.start();

	}

	private Runnable showResult = new Runnable() {

		public void run() {
			pdDialog.dismiss();
			// A failed load shows mes, which getdata may have replaced with the server's
			// ReturnMessage.
			if (num != -1) {
				if (num == 0) {
					btn_one.setChecked(true);
					btn_two.setChecked(false);
					et_num.setVisibility(View.GONE);
				} else {
					btn_one.setChecked(false);
					btn_two.setChecked(true);
					et_num.setVisibility(View.VISIBLE);
					et_num.setText(String.valueOf(num));
				}
			} else {
				MessShow(mes);
			}
		}
	};

	// 按钮响应
	private void initClick() {

		btn_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (Validate()) {
					if (btn_one.isChecked()) {
						selected = 0;
					} else if (btn_two.isChecked()) {
						// Validate has already ensured myNum is numeric whenever the second option
						// is checked.
						selected = Integer.parseInt(myNum);
					}
					// Counts from 1 to 9 are rejected locally. For example, 5 shows the 10-200
					// hint and nothing is sent, while 0 from the first option, or 50, goes to the
					// server.
					if (selected >= 1 && selected < 10) {
						MessShow("提问人数(10-200之间)");
					} else {
						showLoading("提示", "正在发送请稍候！");
						Thread thread = new Thread(new Runnable() {

							@Override
							public void run() {
								setdata(selected);
							}
						});
						thread.start();
					}
				}
			}
		});

		// The two radio buttons are kept exclusive by hand, and each one also shows or hides the
		// count field.
		btn_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_two.setChecked(false);
				et_num.setVisibility(View.GONE);
			}
		});

		btn_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_one.setChecked(false);
				et_num.setVisibility(View.VISIBLE);
			}
		});

		et_num.addTextChangedListener(new TextWatcher() {
			private String temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s.toString().trim();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clamps typed values into 1..200: 0 becomes "1" and 250 becomes "200". The
				// setText call fires the watcher again, but the new value is in range, so it stops
				// there.
				if (Validator.isNumeric(temp) && temp != null && !"".equals(temp)) {
					int num = Integer.parseInt(temp);
					if (num < 1) {
						et_num.setText("1");
					} else if (num > 200) {
						et_num.setText("200");
					}
				}
			}
		});
	}

	// 输入检测
	private void bind() {
		myNum = et_num.getText().toString().trim();
	}

	private boolean Validate() {
		String msgString = null;
		bind();

		// The count field is checked only when the second option is chosen; the first option
		// always passes.
		if (btn_two.isChecked()) {
			if (TextUtils.isEmpty(myNum)) {
				msgString = "提问人数没有填写！";
			} else if (!Validator.isNumeric(myNum)) {
				msgString = "提问人数输入格式不正确！";
			}
		}
		if (msgString != null) {
			MessShow(msgString);
		}
		return msgString == null;
	}

	// 向服务器传送数据
	public void setdata(int myNum) {
		boolean IsSuccess = false;
		String mes = "您的网络不太给力，请稍候再试！";

		// handler was created on the main thread, so the result is delivered there even though
		// setdata runs on a worker.
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		try {

			String jsonData = new JSONStringer().object().key("UserName")
					.value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("PlatformType").value(1)
					.key("QuestionPowerSet").value(myNum).endObject()
					.toString();

			Map<String, String> encrypted = Encryption.getEncryption(jsonData);
			String MD5String = Encryption.getMD5(jsonData);
			String CBCString = encrypted.get("CBCString");
			String ParaHash = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String)
					.key("ParaHashCBC").value(CBCString).endObject().toString();

			JSONObject jObject = jsonHelper.postLoading(
					"SetupManagementServices/AddQuestionPowerSet", ParaHash);
			if (jObject != null && !"".equals(jObject)) {
				if (jObject != null && !"".equals(jObject)) {
					IsSuccess = jObject.getBoolean("IsSuccess");
					String ReturnMessage = jObject.getString("ReturnMessage");
					if (ReturnMessage != null && !"".equals(ReturnMessage)) {
						mes = ReturnMessage;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// On a missing response or any exception, the message still goes out with IsSuccess false
		// and the default network message.
		b.putString("ReturnMessage", mes);
		b.putBoolean("IsSuccess", IsSuccess);
		
		msg.setData(b);
		msg.sendToTarget();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			String mes = bundle.getString("ReturnMessage");
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			// Success shows the server message and closes the screen; failure shows it and keeps
			// the screen open for another try.
			if (IsSuccess) {
				MessShow(mes);
				finish();
			} else {
				MessShow(mes);
			}
		};
	};

	/**
	 * 获取存储数据
	 * */
	private int getdata() {
		// Returns -1 unless the server reports success, in which case ReturnData is read as the
		// stored setting.
		int myNum = -1;
		boolean IsSuccess = false;
		try {

			String jsonData = new JSONStringer().object().key("UserName")
					.value(info.getLoginName()).key("PassWord")
					.value(info.getPassword()).key("PlatformType").value(1)
					.endObject().toString();

			Map<String, String> encrypted = Encryption.getEncryption(jsonData);
			String MD5String = Encryption.getMD5(jsonData);
			String CBCString = encrypted.get("CBCString");
			String ParaHash = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String)
					.key("ParaHashCBC").value(CBCString).endObject().toString();

			JSONObject jObject = jsonHelper.postLoading(
					"SetupManagementServices/GetQuestionPowerSetState", ParaHash);
			if (jObject != null && !"".equals(jObject)) {
				if (jObject != null && !"".equals(jObject)) {
					IsSuccess = jObject.getBoolean("IsSuccess");
					String ReturnMessage = jObject.getString("ReturnMessage");
					if (ReturnMessage != null && !"".equals(ReturnMessage)) {
						mes = ReturnMessage;
					}
				}

				if (IsSuccess) {
					myNum = jObject.getInt("ReturnData");
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return myNum;
	}
}
