/*
 * Last step of password recovery: the user types the phone number (Flags 1) or the email (Flags 2)
 * chosen on the previous screen. The entry must match the value carried in the extras before a
 * worker thread calls UserServices/FindPwdByPhoneOrEmail. The worker posts IsSuccess and
 * ReturnMessage to handler on the main thread. On success the handler shows the server message in
 * a dialog whose button opens the login screen; otherwise it shows the error. Both back paths
 * rebuild the extras and return to FindPasswordTypeActivity, so the account data travels with each
 * screen change.
 */
package com.hk515.docclient.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class FindPasswordThirdActivity extends BaseActivity{
	
	//控件
	private Button btn_back;
	private EditText et_value;
	private TextView txt_value;
	private Button btn_next;
	
	private String myUserName;
	private String Phone;
	private String Email;
	private String LoginName;
	private String PhoneCertification;
	private String EmailCertification;
	private String PassWord;// 密码

	/**
	 * Trimmed input from et_value, refreshed by bind on each Validate.
	 */
	private String Value; //获取手机号码  或者 邮箱
	/**
	 * 1 selects phone and 2 selects email. Read from the Flags extra, defaulting to 0.
	 */
	private int Flags;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword_third);
		initControll();
		initClick();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reopens the type screen with every received extra except Flags. super's
		// result is still returned, so the default handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			//物理返回按钮
			Intent intent = new Intent(FindPasswordThirdActivity.this,FindPasswordTypeActivity.class);
			
			intent.putExtra("myUserName",myUserName);
			intent.putExtra("Phone", Phone);
			intent.putExtra("Email", Email);
			intent.putExtra("LoginName", LoginName);
			intent.putExtra("PhoneCertification", PhoneCertification);
			intent.putExtra("EmailCertification", EmailCertification);
			intent.putExtra("PassWord", PassWord);
			
			startActivity(intent);
			finish();
		}
				
		return super.onKeyDown(keyCode, event);
	}


	private void initControll(){
		setText(R.id.topMenuTitle, "找回密码");
		setGone(R.id.btnTopMore);
		btn_back = (Button) findViewById(R.id.btn_back);
		et_value = (EditText) findViewById(R.id.et_value);
		txt_value = (TextView) findViewById(R.id.txt_value);
		btn_next = (Button) findViewById(R.id.btn_next);
		
		Intent intent = getIntent();
		Flags = intent.getIntExtra("Flags", 0);
		// FindPwd sends LoginName as InputString, not the name the user typed.
		LoginName = intent.getStringExtra("LoginName");
		PassWord = intent.getStringExtra("PassWord");
		
		myUserName = intent.getStringExtra("myUserName");
		Phone = intent.getStringExtra("Phone");
		Email = intent.getStringExtra("Email");

		PhoneCertification = intent.getStringExtra("PhoneCertification");
		EmailCertification = intent.getStringExtra("EmailCertification");
		
		
		// The label follows Flags. For any other value the layout's own text stays.
		if (Flags == 1) {
			txt_value.setText("手机号码：");
		} else if (Flags == 2) {
			txt_value.setText("邮箱：");
		}
		
	}
	
	
	private void initClick(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Sends the same extras as the back key, so the type screen can be shown again for
				// the same account.
				Intent intent = new Intent(FindPasswordThirdActivity.this,FindPasswordTypeActivity.class);
				intent.putExtra("myUserName",myUserName);
				intent.putExtra("Phone", Phone);
				intent.putExtra("Email", Email);
				intent.putExtra("LoginName", LoginName);
				intent.putExtra("PhoneCertification", PhoneCertification);
				intent.putExtra("EmailCertification", EmailCertification);
				intent.putExtra("PassWord", PassWord);
				
				startActivity(intent);
				finish();
			}
		});
		
		//发送密码
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validate reports its own failure message, so only a passing entry starts the
				// request.
				if (Validate()) {
					//显示进度框
					showLoading("提示", "正在提交请稍候！");
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Runs on a worker thread because FindPwd blocks on the request. Value
							// is the trimmed text bind has just read.
							FindPwd(Value, Flags);
						}
					});
					thread.start();
					
				}
			}
		});
		
	
	}
	
	
	 //验证  
    private boolean Validate(){  
    	// bind comes first so the checks use the current field text.
    	bind();

    	String msgString = null;

    	// For each channel the format check runs before the comparison with the bound value. An
    	// empty or malformed entry therefore gets the format message rather than the mismatch one.
    	// The comparison is exact after trimming.
    	if(Flags == 1) {
    		if (!Validator.isPhone(Value)) {  
    			msgString = "手机号码没有填写或者格式不正确！";  
    		}
    		else if(!Phone.equals(Value))
    			msgString = "与绑定手机不匹配！";
    	} else if(Flags == 2) {
    		if (!Validator.isEmail(Value)) {  
    			msgString = "邮箱没有填写或格式不正确！";  
    		}
    		else if(!Email.equals(Value))
    			msgString = "与绑定邮箱不匹配！";
    	}

    	if(msgString != null)
    		MessShow(msgString);

    	return msgString != null ? false : true;
	 }


    private void bind(){
    	Value = et_value.getText().toString().trim();
    }
    
    /**
     * 找回 密码
     * @param value
     * @param flags
     */
    private void FindPwd(String value,int flags) {
    	
    	// IsSuccess stays false and the default network message is kept if no response arrives or
    	// parsing throws.
    	boolean IsSuccess = false;
    	String ReturnMessage = "您的网络不太给力，请稍候再试！";
    	
    	IJsonLoading jsonHelper = new JsonLoading();
    	
    	JSONStringer dbjson = null;
    	
    	try {
    		
    		// BackPwdType mirrors flags: 2 puts the entry under Email and 1 puts it under Phone.
    		// Both add PlatformType 1 and the LoginName extra as InputString.
    		if(flags == 2) {
    			dbjson = new JSONStringer()
    			.object()
    			.key("Email").value(value)
    			.key("BackPwdType").value(2L) //2   ---验证邮箱
    			.key("PlatformType").value(1L)
    			.key("InputString").value(LoginName)
    			.endObject(); 
    			
    		} else if(flags == 1) {
    			dbjson = new JSONStringer()
    			.object()
    			.key("Phone").value(value)
    			.key("BackPwdType").value(1L) //1    ---验证手机号码
    			.key("PlatformType").value(1L)
    			.key("InputString").value(LoginName)
    			.endObject(); 
    		}
    		
    		// The plaintext body is sent only as its encrypted CBCString entry and its MD5, under
    		// ParaHashCBC and ParaHashMd5.
    		Map<String, String> mCBCString = Encryption.getEncryption(dbjson.toString());
    		String MD5String = Encryption.getMD5(dbjson.toString());
    		
    		String CBCString = mCBCString.get("CBCString");

    		JSONObject res = jsonHelper.postLoading("UserServices/FindPwdByPhoneOrEmail",
    				new JSONStringer()
    				.object()
    				.key("ParaHashCBC").value(CBCString)
    				.key("ParaHashMd5").value(MD5String)
    				.endObject().toString());

    		if (res != null && !"".equals(res)) {
    			IsSuccess = res.getBoolean("IsSuccess");
    			String rm = res.getString("ReturnMessage");
    			
    			// A non-empty server message replaces the default. This is the text handler shows
    			// on success or failure.
    			if(rm != null && !"".equals(rm))
    				ReturnMessage = rm;
    		}
    	} catch (JSONException e) {
    		// A JSON error is only logged. The current result is still posted, so the progress
    		// dialog gets dismissed.
    		e.printStackTrace();
    	}

    	// Sending through handler hands the result to the main thread, where the dialogs are
    	// shown.
    	Message msg = handler.obtainMessage();
    	Bundle bundle = new Bundle();
    	bundle.putString("ReturnMessage", ReturnMessage);
    	bundle.putBoolean("IsSuccess", IsSuccess);
    	msg.setData(bundle);
    	msg.sendToTarget();
    }
    

    /**
     * Set during construction like any field initializer, so it exists before any worker posts to
     * it. It runs on the main thread where the activity was created.
     */
    private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		// Dismissed on every result, before deciding what to show.
    		pdDialog.dismiss();
    		Bundle bundle = msg.getData();
    		boolean IsSuccess = bundle.getBoolean("IsSuccess");
    		String ReturnMessage = bundle.getString("ReturnMessage");
    		if (IsSuccess) {
    			// On success the server's message is shown in a dialog. Only its button moves on,
    			// opening the login screen and finishing this one.
    			new AlertDialog.Builder(FindPasswordThirdActivity.this)
    			.setMessage(ReturnMessage).setPositiveButton("确定",
    				new DialogInterface.OnClickListener() {
    					@Override
    					public void onClick(DialogInterface dialog,int which) {
    						Intent intent = new Intent(FindPasswordThirdActivity.this,UserLoginActivity.class);
    						startActivity(intent);
    						finish();
    					}
    				}).show();
    		} else {
    			MessShow(ReturnMessage);
    		}
    	}
	};

}
