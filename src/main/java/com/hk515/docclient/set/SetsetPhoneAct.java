/*
 * Verifies the bound phone before rebinding. A tap on the code button makes a worker thread
 * request a security code for info's phone; handler stores the returned code in yzm and locks the
 * button for 60 seconds. The confirm button compares the typed code with yzm locally and, on a
 * match, opens SetsetPhoneBindAct. The countdown is a one-shot MyTimerTask that posts to
 * handlerbtn to unlock the button. timer is cancelled in onStop and recreated in onRestart, which
 * uses countdownEnd to reschedule the time left.
 */
package com.hk515.docclient.set;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hk515.common.Encryption;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;
import org.json.JSONStringer;

public class SetsetPhoneAct extends BaseActivity {

	private Button phone_sure;
	private Button btn_ysm;
	private EditText edityzm;
	private String yzm;
	private String yzmlast;
	private Timer timer;
	private MyTimerTask timerTask;
	/**
	 * Wall-clock time in milliseconds when the lockout ends; handler sets it and onRestart reads
	 * it.
	 */
	private long countdownEnd;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_setphone);
		initControll();
		timer = new Timer();
		initClick();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		timer = new Timer();
		// A locked button means a countdown was pending when onStop cancelled timer. It is
		// rescheduled for what is left: locked at 0 s and restarted at 50 s leaves 10 s. An end
		// already past clamps to 0, so the task runs at once.
		if (!btn_ysm.isClickable()) {
			timerTask = new MyTimerTask();
			timer.schedule(timerTask, Math.max(0, countdownEnd - System.currentTimeMillis()));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A cancelled Timer drops its tasks and cannot be reused, which is why onRestart makes a
		// new one.
		timer.cancel();
		timer = null;
	}

	private void initControll() {
		setText(R.id.btn_back, "返回");
		setText(R.id.topMenuTitle, "手机绑定设置");
		setGone(R.id.btnTopMore);
		setClickBackListener(R.id.btn_back);
		phone_sure = (Button)findViewById(R.id.phone_sure);
		setText(R.id.set_phone_one, info.getPhone());
		btn_ysm = (Button)findViewById(R.id.btn_getyzm);
		edityzm = (EditText)findViewById(R.id.set_phone_two);
	}

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			pdDialog.dismiss();
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if(IsSuccess){
				showDialogcancel("提示", ReturnMessage);
				yzm = bundle.getString("yzm");
				btn_ysm.setClickable(false);
				setBackgroundDrawable(R.id.btn_getyzm, R.drawable.bt3);
				countdownEnd = System.currentTimeMillis() + 60*1000;
				// timer is null between onStop and onRestart. A reply arriving then schedules
				// nothing, and the locked button is picked up by onRestart instead.
				if (timer != null) {
					if (timerTask != null) {
						timerTask.cancel(); // 将原任务从队列中移除
					}
					timerTask = new MyTimerTask(); // 新建一个任务
					timer.schedule(timerTask, 60*1000); // 60s后执行一次task
				}
			}else{
				// On failure the button is made clickable again so the user can retry.
				showDialogcancel("提示", ReturnMessage);
				btn_ysm.setClickable(true);}
		}
	};
	
	// 倒计时结束后恢复获取验证码按钮
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Timer runs this on its own background thread, so the button change is posted to
			// handlerbtn on the UI thread.
			Message msg = handlerbtn.obtainMessage();
			msg.sendToTarget();
		}
	}
	
	private Handler handlerbtn = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			btn_ysm.setClickable(true);
			setBackgroundDrawable(R.id.btn_getyzm, R.drawable.topbt);
		}
	};
	
	private void initClick() {
		phone_sure.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				yzmlast = edityzm.getText().toString();
				if(yzmlast != null && !yzmlast.equals("")){
					// Compares with yzm from the last successful request, so before any such
					// request no code can match.
					if(yzmlast.equals(yzm)){
						if (timerTask != null) {
							timerTask.cancel(); // 将原任务从队列中移除
						}
						if (timer != null) {
							timer.cancel(); // 停止计时器
						}
						Intent intent = new Intent(SetsetPhoneAct.this,SetsetPhoneBindAct.class);
						startActivity(intent);
						finish();
						
					}else{
						MessShow("验证码错误！");
					}
					
				}else{
					MessShow("请填写验证码！");
				}
			}
			
		});
		btn_ysm.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The button is locked only after handler receives a successful reply, not at this
				// tap.
				showLoading("提示","正在获取验证码请稍候！");
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						getdata();
					}
				});
				thread.start();
			}
		});
	}
	
	public void getdata(){
		boolean IsSuccess = false;
		// These defaults stand when the call throws or returns null.
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		String yzmString = "";
		try {
			// The payload is wrapped in MD5 and CBCString forms the same way as the password
			// request.
			JSONStringer v = new JSONStringer().object()
							.key("SecurityCodeType").value(2L)
							.key("Phone").value(info.getPhone())
							.key("PlatformType").value(1L).endObject();
					Map<String, String> mUserName = Encryption.getEncryption(v
							.toString());
					String MD5String = Encryption.getMD5(v.toString());
					String CBCString = mUserName.get("CBCString");
					JSONStringer vehicle = new JSONStringer().object()
							.key("ParaHashMd5").value(MD5String)
							.key("ParaHashCBC").value(CBCString).endObject();
			JSONObject jObject = jsonHelper.postLoading(
					"UserServices/GetSecurityCode", vehicle.toString());
			if (jObject != null && !"".equals(jObject)) {
				IsSuccess = jObject.getBoolean("IsSuccess");
				String sm = jObject.getString("ReturnMessage");
				// A blank server message keeps the default network-failure text.
				if (sm != null && !"".equals(sm)) {
					ReturnMessage = sm;
				}
				
			} 
			// ReturnData holds the code to compare against and is read only on success. If jObject
			// is null, IsSuccess stays false, so this line never runs on null.
			if(IsSuccess){
				yzmString = jObject.getString("ReturnData");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		bundle.putString("yzm", yzmString);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	
	
}
