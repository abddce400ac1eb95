/*
 * First step of password recovery: the user enters a user name and copies a four-digit code shown
 * on screen. When both pass local checks, a worker thread asks
 * UserServices/GetCheckUserExistsFindPwd whether the account exists. The worker stores the
 * returned account fields in map and posts IsSuccess and ReturnMessage to handler on the main
 * thread. The handler dismisses the progress dialog and then either opens FindPasswordTypeActivity
 * with those fields as extras or shows the message. map is filled before the message is sent, so
 * the handler reads it only after the worker is done with it.
 */
package com.hk515.docclient.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class FindPasswordActivity extends BaseActivity{
	
	
	private Button btn_back;
	private EditText et_userNmae;//用户名
	private EditText et_validator;
	private Button btn_next;
	private TextView txt_validate;
	/**
	 * Holds the code currently on screen. Each tap on txt_validate replaces it, so only the
	 * displayed code is accepted.
	 */
	private String MyValidate;  //正确的验证码
	private String StrValidate;
	private String UserName;
	
	/**
	 * Holds the account fields from the last lookup, keyed by the server's field names.
	 * judgeRegisterName creates it anew on the worker thread, and handler reads it only when
	 * IsSuccess is true.
	 */
	private Map<String, String> map;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and can touch views even though results come from a worker thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed first on every result, success or failure, which closes the dialog opened
			// before the worker started.
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			
			if (IsSuccess) 
			{
				//跳转到第二个找密码的视图
				Intent intent = new Intent(FindPasswordActivity.this, FindPasswordTypeActivity.class);
				// Passes the trimmed name from the last Validate, not the server's UserName entry.
				// FindPasswordThirdActivity reads back and forwards these same keys.
				intent.putExtra("myUserName",UserName);
				intent.putExtra("Phone", map.get("Phone"));
				intent.putExtra("Email", map.get("Email"));
				intent.putExtra("LoginName", map.get("LoginName"));
				intent.putExtra("PhoneCertification", map.get("PhoneCertification"));
				intent.putExtra("EmailCertification", map.get("EmailCertification"));
				intent.putExtra("PassWord", map.get("PassWord"));
				startActivity(intent);
				// Finishing drops this screen from the back stack.
				finish();
			}
			else {
				MessShow(ReturnMessage);
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword_first);
		initControll();
		initClick();
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the login screen and finishes this one. The method still returns
		// super's result, so the default back handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			//物理返回按钮
			Intent intent = new Intent(FindPasswordActivity.this,UserLoginActivity.class);
			startActivity(intent);
			finish();
		}
				
		return super.onKeyDown(keyCode, event);
	}


	private void initControll(){
		setText(R.id.topMenuTitle, "找回密码");
		setGone(R.id.btnTopMore);
		btn_back = (Button) findViewById(R.id.btn_back);
		et_userNmae = (EditText) findViewById(R.id.et_userNmae);
		et_validator = (EditText) findViewById(R.id.et_validator);
		btn_next = (Button) findViewById(R.id.btn_next);
		txt_validate = (TextView) findViewById(R.id.txt_validate);
		// A fresh code is generated each time the screen is created.
		MyValidate = getOutTradeNo();
		txt_validate.setText(MyValidate);
		
		// Prefills the name when a caller passed myUserName. Validate re-reads the field anyway,
		// so the user's edits win.
		UserName = getIntent().getStringExtra("myUserName");
		if(UserName != null && !"".equals(UserName)){
			et_userNmae.setText(UserName);
		}
	}
	
	
	private void initClick(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FindPasswordActivity.this,UserLoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		
		//初始化查找密码checkUserExists
		btn_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validate shows its own message on failure, so nothing else happens here when it
				// returns false.
				if (Validate()) {
					//显示进度框
					showLoading("提示", "正在提交请稍候！");
					Thread thread=new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Runs on a worker thread because judgeRegisterName blocks on the
							// request. UserName is the value bind has just trimmed.
							judgeRegisterName(UserName);
						}
					});
					thread.start();
				}
			}
		});
		
	    //点击验证码重新生成验证码
	    txt_validate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Regenerating invalidates the old code, since Validate compares only against
				// MyValidate.
				MyValidate = getOutTradeNo();  
				txt_validate.setText(MyValidate);
			}
		});				
	}
	
	 
    //验证  
    private boolean Validate(){  
    	// bind must run first so the checks see the current field text rather than values from an
    	// earlier attempt.
    	bind();

    	String msgString = null;

    	// Checks run in order and stop at the first failure, so only one message is shown. The
    	// code comparison is an exact, case-sensitive String.equals.
    	if (TextUtils.isEmpty(UserName)) {  
			msgString = "用户名没有填写！";  
		}  
    	else if(!Validator.isChar(UserName))
    		msgString = "用户名格式不正确！";
    	else if(Validator.isLength(UserName,4,30))
    		msgString = "用户名输入的长度4-30个字符！";
    	else if (TextUtils.isEmpty(StrValidate)) {  
			msgString = "验证码没有填写！";  
		} 
    	else if (!StrValidate.equals(MyValidate)) {  
			msgString = "验证码输入不正确！";  
		} 

    	if(msgString != null)
    		MessShow(msgString);

    	return msgString == null;
    }  
    
    private void bind(){  
    	UserName = et_userNmae.getText().toString().trim();  
    	StrValidate = et_validator.getText().toString().trim(); 
    }  
    
    private String getOutTradeNo() {  
        // Math.random() is in [0,1), so the double lies in [1000, 10000) and always has four
        // integer digits. For example, 0.4245 gives 4820.5, printed as "4820.5", and the first
        // four characters are "4820".
        String str = String.valueOf((Math.random()*9000)+1000);  
        return str.substring (0, 4);  
    }   
    
  //忘记密码 判断用户姓名  /用户输入的名称查询 返回密码
  	private void judgeRegisterName(String name) {
  		// A new map is created per call. It stays empty when the request or parsing fails, and
  		// handler reads it only on success.
  		map = new HashMap<String, String>();
  		boolean IsSuccess = false;
  		// Default text, reported whenever no usable response arrives or parsing throws.
  		String ReturnMessage = "您的网络不太给力，请稍候再试！";

  		IJsonLoading jsonHelper = new JsonLoading();

  		JSONStringer dbjson = null;
  		try {
  			// Plain request body. Only its encrypted and hashed forms are sent.
  			dbjson = new JSONStringer().object().key("InputString").value(name)
  					.key("PlatformType").value(1L).endObject();

  			Map<String, String> mCBCString = Encryption.getEncryption(dbjson
  					.toString());
  			String MD5String = Encryption.getMD5(dbjson.toString()); 
  			
  			String CBCString = mCBCString.get("CBCString");

  			// The outer body carries the CBCString entry from Encryption.getEncryption and the MD5
  			// of the same plaintext, under ParaHashCBC and ParaHashMd5.
  			JSONObject res = jsonHelper.postLoading("UserServices/GetCheckUserExistsFindPwd",
  					new JSONStringer()
  					.object()
  					.key("ParaHashCBC").value(CBCString)
  					.key("ParaHashMd5").value(MD5String)
  					.endObject().toString());

  			if (res != null && !"".equals(res)) {
  				IsSuccess = res.getBoolean("IsSuccess");
  				String rm = res.getString("ReturnMessage");

  				// A non-empty server message replaces the default one, on success as well as on
  				// failure.
  				if(rm != null && !"".equals(rm))
  					ReturnMessage = rm;

  				if(IsSuccess) {
  					JSONObject obj = res.getJSONObject("ReturnData");

  					if(obj != null && !"".equals(obj)) {
  						// handler forwards these keys to the next screen. UserName is stored here
  						// but not forwarded.
  						map.put("UserName", obj.getString("UserName"));
  						map.put("Phone", obj.getString("Phone"));
  						map.put("Email", obj.getString("Email"));
  						map.put("LoginName", obj.getString("LoginName"));
  						map.put("PhoneCertification", obj.getString("PhoneCertification"));
  						map.put("EmailCertification", obj.getString("EmailCertification"));
  						map.put("PassWord", obj.getString("PassWord"));
  					}
  				}

  			}
  		} catch (JSONException e) {
  			// A JSON error is only logged. The message is still posted below with whatever
  			// IsSuccess and ReturnMessage hold at that point.
  			e.printStackTrace();
  		}

  		// Reached after success or after a JSONException, so the progress dialog is dismissed in
  		// both cases.
  		Message msg = handler.obtainMessage();
  		Bundle bundle = new Bundle();
  		bundle.putString("ReturnMessage", ReturnMessage);
  		bundle.putBoolean("IsSuccess", IsSuccess);
  		msg.setData(bundle);
  		msg.sendToTarget();

  	}
	

}
