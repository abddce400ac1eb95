/*
 * Collects the text typed in et_content, posts it on a worker thread and reports the server's
 * reply on the main thread, closing the screen on success. Subclasses change the wording, endpoint
 * and body through the four protected hooks. body() returns a JSON object that is still open, so a
 * subclass can append keys before send() closes it. The content field is written on the UI thread
 * by the button and read by send() on the worker thread; it is set before that thread starts.
 */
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

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Asks a question in a micro-interview (extra MicroInterviewID), started from the interview's
 * question list (InterviewsDetailListActivity, InterviewsQuestionDetailActivity). Written from its
 * callers: the question is posted as MicroInterviewServices/SendMicroIinterviewQuestion. Its
 * answer (InterviewsAnswerActivity) is the same form with other words and endpoint.
 */
public class InterviewsQuestionActivity extends BaseActivity {
	private int MicroInterviewID;
	private String content;

	protected String title() {
		return "我要提问";
	}

	protected String emptyMessage() {
		return "请输入问题内容！";
	}

	protected String endpoint() {
		return "MicroInterviewServices/SendMicroIinterviewQuestion";
	}

	/** The body: the doctor, the interview and the text. */
	protected JSONStringer body() throws JSONException {
		return new JSONStringer().object()
				.key("UserName").value(info.getLoginName())
				.key("PassWord").value(info.getPassword())
				.key("MicroInterviewID").value((long) MicroInterviewID)
				.key("Content").value(content)
				.key("PlatformType").value(1L);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interviews_edit);
		MicroInterviewID = getIntent().getIntExtra("MicroInterviewID", 0);
		setText(R.id.btn_back, "返回");
		setText(R.id.topMenuTitle, title());
		setGone(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				content = new ControlManage(InterviewsQuestionActivity.this).getControlValue(R.id.et_content);
				if (TextUtils.isEmpty(content)) {
					MessShow(emptyMessage());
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

	/**
	 * Created on the UI thread, so handleMessage runs there. It dismisses the loading dialog
	 * opened before the thread started, shows ReturnMessage and finishes only when IsSuccess is
	 * true.
	 */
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
		// Starts as a failure with the network message. These values are kept when the post
		// returns null or any step throws, so the handler always receives a reply.
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {
			// Closes the object body() left open. The request then carries only an MD5 of this
			// JSON and the CBCString of its encryption, not the plain JSON.
			JSONStringer v = body().endObject();
			Map<String, String> encrypted = Encryption.getEncryption(v.toString());
			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashMd5").value(Encryption.getMD5(v.toString()))
					.key("ParaHashCBC").value(encrypted.get("CBCString")).endObject();
			JSONObject jObject = jsonHelper.postLoading(endpoint(), vehicle.toString());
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
