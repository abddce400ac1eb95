package com.hk515.docclient.interviews;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.hk515.common.ControlManage;
import com.hk515.common.Encryption;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Answers a question of a micro-interview (extras MicroInterviewID, MicroIinterviewQuestionID),
 * started from the interviewee's question list (InterviewsingCreateActivity). Written from its
 * callers: the answer is posted as MicroInterviewServices/SendMicroIinterviewReply.
 */
public class InterviewsAnswerActivity extends BaseActivity {
	private int MicroInterviewID;
	private int MicroIinterviewQuestionID;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interviews_edit);
		MicroInterviewID = getIntent().getIntExtra("MicroInterviewID", 0);
		MicroIinterviewQuestionID = getIntent().getIntExtra("MicroIinterviewQuestionID", 0);
		setText(R.id.btn_back, "返回");
		setText(R.id.topMenuTitle, "回答问题");
		setGone(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = new ControlManage(InterviewsAnswerActivity.this).getControlValue(R.id.et_content);
				if (TextUtils.isEmpty(content)) {
					MessShow("请输入回答内容！");
					return;
				}
				showLoading("提示", "正在提交中！");
				new Thread(new Runnable() {
					@Override
					public void run() {
						send();
					}
				}).start();
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			MessShow(msg.getData().getString("ReturnMessage"));
			if (msg.getData().getBoolean("IsSuccess")) {
				finish();
			}
		}
	};

	private void send() {
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			JSONStringer v = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword())
					.key("MicroInterviewID").value((long) MicroInterviewID)
					.key("MicroIinterviewQuestionID").value((long) MicroIinterviewQuestionID)
					.key("Content").value(content)
					.key("PlatformType").value(1L).endObject();
			Map<String, String> encrypted = Encryption.getEncryption(v.toString());
			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashMd5").value(Encryption.getMD5(v.toString()))
					.key("ParaHashCBC").value(encrypted.get("CBCString")).endObject();
			JSONObject jObject = jsonHelper.postLoading("MicroInterviewServices/SendMicroIinterviewReply", vehicle.toString());
			if (jObject != null) {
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
}
