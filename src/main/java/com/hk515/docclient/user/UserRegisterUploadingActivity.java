/*
 * Final step of doctor registration: it takes a photo of the user's certificate and posts it
 * together with the registration fields saved earlier in the "myRegister" preferences. bind loads
 * those fields, the picker popup and onActivityResult fill photo from photoUri, and btn_ok starts
 * uploadingPic on a worker thread. While that runs, a MyTimerTask on timer posts simulated
 * progress through handler_timer. handler receives the outcome: on success it clears the saved
 * fields, stops the timer and opens the success screen; on failure it resets the progress UI and
 * re-enables btn_ok.
 */
package com.hk515.docclient.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hk515.utils.ImageUtils;
import com.hk515.common.Encryption;
import com.hk515.common.SelectPicPopupWindow;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

@SuppressLint("HandlerLeak")
public class UserRegisterUploadingActivity extends BaseActivity {

	private Button btn_back,btn_uploading,btn_ok;
	
	private Bitmap photo;
	private ImageView img_certification;
	
	/**
	 * imageUri is the fixed camera target; photoUri is a timestamped file that receives both the
	 * crop output and gallery picks, and the photo is decoded from it.
	 */
	private Uri photoUri,imageUri;
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/imagePhoto.jpg";
	private SelectPicPopupWindow menuWindow;
	
	private SharedPreferences mPerferences;
	private SharedPreferences.Editor editor;

	private String RealUserName,Hospital,DepartmentID,ZcID,GoodIllNess,Phone,UserName,Password,
	RePassword,SID,CID,InvitationCode;
	private int Sex;
	
	private String SourceStream;
	
	private ProgressBar progressBar;
	private Timer timer ;
	private View rl_pro;
	private TextView txt_pro;
	/**
	 * Simulated progress percentage, written by the timer thread and reset to 0 on failure so that
	 * a retry starts again from 10.
	 */
	private int flags = 0;
	private MyTimerTask timerTask;
	
	/**
	 * Sent as CooperationSourceType in every registration request.
	 */
	private int CooperationSourceType = 220;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userregister_uploading);
		initControll();
		imageUri = Uri.parse(IMAGE_FILE_LOCATION);
		// The name follows the pattern 'IMG'_yyyyMMdd_HHmmss plus ".jpg", so each activity
		// instance writes to its own file.
		photoUri = Uri.parse("file:///sdcard/"+getPhotoFileName());
		bind();
		initClick();
	}
	
	private void initControll()
	{
		mPerferences = getSharedPreferences("myRegister", Context.MODE_PRIVATE);
		
		setText(R.id.topMenuTitle, "注册");
		setGone(R.id.btnTopMore);
		
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_uploading = (Button)findViewById(R.id.btn_uploading);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		rl_pro = findViewById(R.id.rl_pro);
		txt_pro = (TextView)findViewById(R.id.txt_pro);
		img_certification = (ImageView)findViewById(R.id.img_certification);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// A single Timer is created here, reused by every send attempt, and cancelled in onDestroy
		// or after a successful upload.
		timer = new Timer();
		// Writes YZM=1 into the same preferences every time the screen is created.
		mPerferences.edit().putInt("YZM", 1).commit();
	}
	
	private void initClick()
	{
		btn_back.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_uploading.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				menuWindow = new SelectPicPopupWindow(UserRegisterUploadingActivity.this, itemsOnClick);
				menuWindow.showAtLocation((View) findViewById(R.id.ll_uploading),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		btn_ok.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				if(photo != null)
				{
					rl_pro.setVisibility(View.VISIBLE);
					// The button stays disabled until handler re-enables it on failure, which
					// prevents a second upload from starting in parallel.
					btn_ok.setClickable(false);
					btn_ok.setBackgroundResource(R.drawable.button2);
					Thread thread = new Thread(new Runnable() {
						
						public void run() {
							uploadingPic();
						}
					});
					thread.start();
					if(timer!=null)
					{
						// Cancelling the previous task keeps exactly one progress task ticking per
						// attempt.
						if(timerTask != null)
							timerTask.cancel();
						timerTask = new MyTimerTask();
						// First tick after 1 ms, then every 3 s: 10, 20, …, 90, so 90% is reached
						// at about 24 s and stays there until handler sets 100.
						timer.schedule(timerTask, 1L, 3000L);
					}
				}
				else
				{
					MessShow("请上传执业医生资格证！");
				}
			}
		});
		
		img_certification.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				// Opens a full-size view of the cropped file; with no photo the view is made
				// unclickable until a decode succeeds.
				if(photo!=null && !"".equals(photo))
				{
					Intent intent = new Intent(UserRegisterUploadingActivity.this,UserUploadingIMGActivity.class);
					intent.putExtra("flags", 2);
					intent.putExtra("ImgPath", photoUri.toString());
					startActivity(intent);
				}
				else
				{
					img_certification.setClickable(false);
				}
			}
		});
	}
	
	private void bind()
	{
		editor = mPerferences.edit();
		RealUserName = mPerferences.getString("RealUserName", "");
		Hospital = mPerferences.getString("Hospital", "");
		DepartmentID = mPerferences.getString("DepartmentID", "");
		ZcID = mPerferences.getString("ZcID", "");
		GoodIllNess = mPerferences.getString("GoodIllNess", "");
		Phone = mPerferences.getString("Phone", "");
		UserName = mPerferences.getString("UserName", "");
		Password = mPerferences.getString("Password", "");
		RePassword = mPerferences.getString("RePassword", "");
		SID = mPerferences.getString("SID", "");
		CID = mPerferences.getString("CID", "");
		// 3 is the fallback when no Sex value was saved; the missing string fields fall back to
		// "".
		Sex = mPerferences.getInt("Sex", 3);
		InvitationCode = mPerferences.getString("InvitationCode", "");
	}
	
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 switch (requestCode) {
		 
			case 1:
				if(resultCode == RESULT_OK)
					cropImageUri(imageUri, displayWidth, displayHeight, 2,photoUri);
				break;
			case 2:
				if(data != null && !data.equals(""))
				{
					try
					{
						photo = ImageUtils.decodeUri(this, photoUri);
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					// On success the button label changes to the re-upload text and the preview
					// becomes tappable; otherwise the placeholder pic_zj is shown.
					if((photo != null && !photo.equals("")))
		            {
						img_certification.setImageBitmap(photo);
						btn_uploading.setText("重新上传");
						img_certification.setClickable(true);
		            }else{
						img_certification.setBackgroundResource(R.drawable.pic_zj);
					}
				}
				break;
			default:
				break;
			}
	        super.onActivityResult(requestCode, resultCode, data);
	 }
	
	@Override
	protected void onDestroy() {
		if(timer != null)
			timer.cancel();
		super.onDestroy();
	}
	
	private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date)+".jpg";
    }
	
	private Handler handler = new Handler(){
		// Runs on the main thread with the result from uploadingPic; timerTask is non-null here
		// because btn_ok creates it just after starting the worker thread.
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			boolean IsSuccess = bundle.getBoolean("IsSuccess");
			String ReturnMessage = bundle.getString("ReturnMessage");
			if(IsSuccess)
			{
				MessShow(ReturnMessage);
				// Clearing "myRegister" discards the saved registration fields once the server
				// accepts them.
				editor.clear().commit();
				progressBar.setProgress(100);
				timerTask.cancel();
				timer.cancel();
				Intent intent = new Intent(UserRegisterUploadingActivity.this,UserRegisterSuccessActivity.class);
				startActivity(intent);
				finish();
			}else{
				flags = 0;
				progressBar.setProgress(0);
				rl_pro.setVisibility(View.GONE);
				btn_ok.setClickable(true);
				txt_pro.setText("");
				timerTask.cancel();
				btn_ok.setBackgroundResource(R.drawable.button1);
				MessShow(ReturnMessage);
			}
		}

    };
    
    /** Advances the displayed progress by 10% per tick, capped at 90% until the upload finishes. */
    class MyTimerTask extends TimerTask{
  		/**
  		 * Runs on the Timer's thread, so it passes the value through handler_timer instead of
  		 * touching the views directly.
  		 */
  		@Override
  		public void run() {
  			flags+=10;
  			if(flags>=90)
  				flags=90;
  			Message msg = new Message();
  			msg.what = flags;
  			handler_timer.sendMessage(msg);
  		}
  	}
      
      private Handler handler_timer = new Handler(){
  		@Override
  		public void handleMessage(Message msg) {
  			super.handleMessage(msg);
  				progressBar.setProgress(msg.what);
  				txt_pro.setText("当前进度："+msg.what+"%");
  		}

      };
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

	        public void onClick(View v) {  
	        	menuWindow.dismiss();  
	        	switch (v.getId()) {
				case R.id.btn_take_photo:
					doPickPhotoAction2(imageUri);
					break;
				case R.id.btn_pick_photo:
					// Gallery picks go straight to photoUri and camera shots to imageUri; only a
					// camera result is cropped, in onActivityResult request 1.
					doPickPhotoAction(photoUri);
					break;

				default:
					break;
				}
	        }

	};
	

	private void uploadingPic()
	{
		if(photo != null){
			 ByteArrayOutputStream bStream = null;  					
             bStream = new ByteArrayOutputStream();  					
             // PNG ignores the quality value of 20; the bytes are sent as Base64 under
             // uploadInfo.SourceStream.
             photo.compress(Bitmap.CompressFormat.PNG, 20, bStream); 
    		 byte[] bytes = bStream.toByteArray();  	
    		 SourceStream = Base64.encodeToString(bytes, Base64.DEFAULT);  
    	}
		
		Message msg = handler.obtainMessage();		
		boolean IsSuccess = false;
		// The network-failure text stays in place unless the server returns a non-empty
		// ReturnMessage.
		String ReturnMessage = "您的网络不太给力，请稍候再试！";
		
		IJsonLoading jsonHelper = new JsonLoading();
		
			JSONStringer params = null;
			try 
			{
				params = new JSONStringer()
			    .object()
			    	.key("LoginName").value(UserName)
					.key("PassWord").value(Password)
					.key("ConfirmPassWord").value(RePassword)
					.key("DoctorName").value(RealUserName)
					.key("Sex").value(Sex)
					
					.key("SID").value(SID)
					.key("CID").value(CID)
					
					.key("HospitalName").value(Hospital)
					
					.key("DepartmentID").value(DepartmentID)
					.key("ZcID").value(ZcID)
					.key("Hobby").value(GoodIllNess)
					.key("Phone").value(Phone)
			    	.key("IsRegisterType").value(1)
			    	.key("CooperationSourceType").value(CooperationSourceType)
			    	.key("InviteCode").value(InvitationCode)
			        .key("uploadInfo")
			        .object()
			        	.key("ExtendName").value(".jpg")
			        	.key("ActionType").value(1)
			        	.key("FileType").value(1)
			        	.key("SourceStream").value(SourceStream)
			         .endObject()
			     .endObject();
				
				// Only the outputs of Encryption.getEncryption and Encryption.getMD5 over the
				// plain JSON go into the posted envelope.
				Map<String, String> mCBCString = Encryption.getEncryption(params.toString());
				String MD5String = Encryption.getMD5(params.toString());
				
				String CBCString = mCBCString.get("CBCString");
				
				JSONStringer mStringer = new JSONStringer()
			    .object()
			        .key("ParaHashCBC").value(CBCString)
			        .key("ParaHashMd5").value(MD5String)
			    .endObject();
				
				// The endpoint path comes from the USER_REGISTER_DOCTOR string resource.
				JSONObject res = jsonHelper.postLoading(getResource(R.string.USER_REGISTER_DOCTOR),mStringer.toString());
				if((res != null)&&!"".equals(res))
				{
					IsSuccess = res.getBoolean("IsSuccess");
					String rm = res.getString("ReturnMessage");
					if((rm != null)&&!"".equals(rm))
					{
						ReturnMessage = rm;
					}
				}
			}
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			Bundle bundle = new Bundle();
			bundle.putBoolean("IsSuccess", IsSuccess);
			bundle.putString("ReturnMessage", ReturnMessage);
			msg.setData(bundle);
			msg.sendToTarget();
	}

}
