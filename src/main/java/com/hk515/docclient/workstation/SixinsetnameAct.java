/*
 * Lets the user rename a circle: the screen opens an edit box prefilled with the "sendName" extra
 * and a counter of characters left out of 15, and the top-right button submits the new name. On
 * submit, spaces are stripped and an empty result is rejected with a message; otherwise a loading
 * dialog appears and sendAnswer runs on a new thread. sendAnswer posts the login, circle id and
 * name to the service and hands the outcome to the handler as a Message. The handler runs on the
 * main thread, closes the dialog and shows the returned message; on success it saves the name in
 * the "Circlename" preferences and finishes. QuestionCentent is shared: the click handler sets it,
 * the worker sends it, and the handler saves it.
 */
package com.hk515.docclient.workstation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hk515.common.Encryption;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;

import java.util.Map;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 功能： 私信圈名
 */
public class SixinsetnameAct extends BaseActivity {

	private EditText et_content;
	private Button btn_word,btn_send;
	/**
	 * Maximum name length; the counter button always shows num minus the current length.
	 */
	private int num=15;
	private SharedPreferences mPerferences;
	/**
	 * Taken from the intent, 0 when the extra is absent, and sent to the service as CircleId.
	 */
	private int medicineContentId;
	private String QuestionCentent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_editbox);
		initControll();
		initClick();
	}

	private void initControll() {
		setText(R.id.topMenuTitle, "私信圈名称");
		setText(R.id.btn_back, "返回");
		setText(R.id.btnTopMore, "确定");
		setClickBackListener(R.id.btn_back);	
		
		
		Intent intent=getIntent();
		// getIntExtra falls back to 0 if the caller did not supply the id.
		medicineContentId  = intent.getIntExtra("medicineContentId", 0);
		
		String  sendName=intent.getStringExtra("sendName");
		// The name is filled in before the watcher is attached in initClick, so the counter is
		// set from its length below.
		setText(R.id.et_content, sendName);
		et_content = (EditText) findViewById(R.id.et_content);	
		setGone(R.id.img);
		btn_word = (Button) findViewById(R.id.btn_word);
		btn_send = (Button) findViewById(R.id.btnTopMore);
		// Initial counter value; a prefilled name "abc" shows 12.
		btn_word.setText(new StringBuilder(String.valueOf(num - et_content.length())).toString()); 
		// Preferences file the handler writes to after a successful rename.
		mPerferences = getSharedPreferences("Circlename", MODE_PRIVATE);
		
	}
	private void initClick() {
		et_content.addTextChangedListener(new TextWatcher() {
			// onTextChanged runs before afterTextChanged, so temp already holds the edited text
			// when its length is checked.
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {						
				

			}
			
			@Override
			public void afterTextChanged(Editable s) {				
				    int number = num - s.length();
					btn_word.setText(""+ number);
					selectionStart = et_content.getSelectionStart();
					selectionEnd = et_content.getSelectionEnd();
					// When the edited text is longer than num, the span from one before the
					// selection start to the selection end is removed; a 16th character typed at
					// the end with the cursor at 16 gives delete(15, 16).
					if (temp.length() > num) {					
						s.delete(selectionStart - 1, selectionEnd);
						int tempSelection = selectionEnd;
						// Setting the text again fires this watcher once more, which recounts from
						// the shortened text.
						et_content.setText(s);
						et_content.setSelection(tempSelection);										
				}
			}
		});

		// Tapping the counter hides it; nothing here shows it again.
		btn_word.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
					btn_word.setVisibility(View.GONE);					
			}
		});	
		
		//确定跳转到私信圈 
		btn_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QuestionCentent = et_content.getText().toString().trim();
				// Only plain spaces are removed, including inner ones, so "  a b " becomes "ab"
				// and a name of only spaces counts as empty.
				QuestionCentent = QuestionCentent.replaceAll(" ", "");
				boolean validation = QuestionCentent != null && !"".equals(QuestionCentent);
				if (validation) { // 如果可以提交，显示等待dialog
					showLoading("提示", "正在修改名字请稍候！");
					// The network call runs off the main thread; its result comes back only
					// through handler.
					Thread thread = new Thread() {
						@Override
						public void run() {						
							sendAnswer(medicineContentId,QuestionCentent);
						}
					};
					thread.start();
				}else{
					MessShow("私信圈名称不能为空，长度为1-15！");
				}					
			}
		});
	}
	/**
	 * Builds the inner JSON with the login name, password, PlatformType 1, circle id and new name.
	 * It takes the MD5 of that text and the "CBCString" entry from Encryption.getEncryption, wraps
	 * both in an outer JSON and posts it. IsSuccess false and the network-error text stay as the
	 * result if the post returns null or anything throws.
	 */
	private void sendAnswer(int QuestionID,String ReplyContent) {
		Message msg = this.handler.obtainMessage();
		boolean IsSuccess = false;
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		try {			
			JSONStringer paraJson = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword()).key("PlatformType").value(1)
					.key("CircleId").value(QuestionID)
					.key("NewCircleName").value(ReplyContent)
					.endObject();
			
			// 加密
			Map<String, String> mUserName = Encryption.getEncryption(paraJson
					.toString());
			String MD5String = Encryption.getMD5(paraJson.toString());
			String CBCString = mUserName.get("CBCString");

			// 外封装
			JSONStringer vehicle = new JSONStringer().object()
					.key("ParaHashMd5").value(MD5String).key("ParaHashCBC")
					.value(CBCString).endObject();
			
			JSONObject jsonObject = jsonHelper.postLoading(
					"PrivateLetterServices/UpdatePrivateLetterCircle", vehicle.toString());
			if (jsonObject != null && !"".equals(jsonObject)) {
				// If either key is missing, the JSONException is caught below and any value
				// already read is kept.
				IsSuccess = jsonObject.getBoolean("IsSuccess");
				ReturnMessage = jsonObject.getString("ReturnMessage");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The message is sent on every path, so the handler always gets to close the dialog.
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	/**
	 * Created in a field initializer, so it is bound to the main thread that builds the activity,
	 * and handleMessage can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// pdDialog is closed before either branch so it never outlives the request.
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if (IsSuccess) { // 提交成功
				MessShow(ReturnMessage);
			    SharedPreferences.Editor mEditor = mPerferences.edit();	
			    // Saves the stripped name that was sent; commit writes synchronously before finish
			    // closes the screen.
			    mEditor.putString("newCircleName", QuestionCentent);
			    mEditor.commit();
				finish();
			} else {
				MessShow(ReturnMessage);
			}
		}
	};
}
