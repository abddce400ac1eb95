/*
 * Lets the user write a complaint of at most 300 characters, optionally attach a photo, and post
 * both to the server. A TextWatcher keeps the text within the limit and shows how many characters
 * remain on btn_word. The picture popup sends camera or gallery output to one fixed file, and
 * onActivityResult crops it and decodes it into the shared photo field. The send button runs
 * sendQuestion on a worker thread, and sendQuestion passes its outcome through handler back to the
 * UI thread. That thread closes the loading dialog and finishes the activity on success.
 */
package com.hk515.docclient.set;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.hk515.utils.ImageUtils;
import com.hk515.common.Encryption;
import com.hk515.common.PropertiesManage;
import com.hk515.common.SelectPicPopupWindow;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.http.IJsonLoading;
import com.hk515.http.JsonLoading;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SetsendideaAct extends BaseActivity {
	
	private Button btn_send,btn_word;

	private EditText et_content;
	private ImageView img;
	
	private Bitmap photo;
	
	private SelectPicPopupWindow menuWindow;
	
	/**
	 * Trimmed text read by the send click and then handed to the worker thread.
	 */
	private String QuestionCentent;
	/**
	 * Taken from the "ComplaintsType" extra, 0 when absent, and sent under that same key.
	 */
	private int MicroInterviewID ;
	private String UserID;
	
	private Uri imageUri ;
	/**
	 * The camera result, the crop result and the later decode all use this one file.
	 */
	private static String FILE_IMAGE_LOCATION = "file:///sdcard/imagePhoto.jpg";
	
	/**
	 * Character limit enforced by the TextWatcher and the starting value shown on btn_word.
	 */
	private int num = 300;
	
	/**
	 * Stays null when no photo is attached, and the JSON payload then carries a null SourceStream.
	 */
	private String SourceStream = null;
	/**
	 * "0" credentials are what gets sent when the user is not logged in; UserID is then left null.
	 */
	private String Username = "0";
	private String Password = "0";
	private String MinPicPath = "";
	private String UserReName = "";

	@Override    
    protected void onCreate(Bundle savedInstanceState) 
    {    	
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.common_editbox);
		imageUri = Uri.parse(FILE_IMAGE_LOCATION);
    	initControll();
		initClick();
    }

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes the base-class login state, but the credential fields copied in initControll
		// keep their earlier values.
		manage = new PropertiesManage();
		isLogin = manage.IsLogin();
		if(isLogin)
		{
			info = manage.GetUser();
			isExperienceState = info.getIsExperienceState();
		}
		et_content.setFocusable(true);
	}
    
    private void initControll()
    {
    	setText(R.id.topMenuTitle, "投诉");
		
		setText(R.id.btn_back, "返回");
		setText(R.id.btnTopMore, "发送");
		setClickBackListener(R.id.btn_back);
		
		MicroInterviewID = getIntent().getIntExtra("ComplaintsType",0);
		
		// isLogin and info come from the base class and must already be set by super.onCreate for
		// the credentials to be copied here.
		if(isLogin)
		{
			UserID = info.getId();
			Username = info.getLoginName();
    		Password = info.getPassword();
    		MinPicPath = info.getMinPicPath();
    		UserReName = info.getDoctorName();
		}
		
		et_content = (EditText)findViewById(R.id.et_content);
		img = (ImageView)findViewById(R.id.img);
		btn_word = (Button)findViewById(R.id.btn_word);
		btn_send = (Button)findViewById(R.id.btnTopMore);
		btn_word.setText(num+"");
    }
    
    private void initClick()
    {
    	et_content.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart ;
			private int selectionEnd ;
			public void afterTextChanged(Editable s) {
                selectionStart = et_content.getSelectionStart();
                selectionEnd = et_content.getSelectionEnd();
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    int number = (num-s.length()) ;
            		btn_word.setText(number+"");
                    et_content.setText(s);
                    et_content.setSelection(tempSelection);
                }else{
                	int number ;
                	// A paste that overflows is cut to the first num characters, for example 310
                	// characters become 300 with the cursor at the end and 0 shown; setText fires
                	// the watcher again, but the second pass sees exactly 300 and changes nothing.
                	if (s.length() > num) {
                		String ss = s.toString().substring(0,num);
                		number = (num-ss.length()) ;
                		et_content.setText(ss);
                		et_content.setSelection(num);
                	}else{
                		// Under the limit only the counter changes, for example 120 characters
                		// show 180.
                		number = (num-s.length()) ;
                	}
            		btn_word.setText(number+"");
                }
            }

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				String StringS = s.toString();
				if (StringS.length() > num) {
                		String ss = StringS.substring(0,num);
                    	temp = ss;
                } else {
                	temp = s;
                }
			}
		});  
    	
    	btn_word.setOnClickListener(new Button.OnClickListener() {
			
			public void onClick(View v) {
				// Tapping the counter simply hides it; the limit is still enforced.
				btn_word.setVisibility(View.GONE);
			}
		});
    	
    	img.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
				menuWindow = new SelectPicPopupWindow(SetsendideaAct.this, itemsOnClick);
				menuWindow.showAtLocation((View) findViewById(R.id.ll_editbox),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
    	
    	btn_send.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				QuestionCentent = et_content.getText().toString().trim();
				
    	    	boolean hasContent;
    	    	// trim() makes whitespace-only text count as empty.
    	    	if(QuestionCentent != null && !"".equals(QuestionCentent)){
    	    		hasContent = true;
    	    	}else{
    	    		hasContent = false;
    	    	}
    	    	
    	    	boolean hasPhoto;
    	    	if(photo != null && !"".equals(photo)){
    	    		hasPhoto = true;
    	    	}else{
    	    		hasPhoto = false;
    	    	}
    	    	
    	    	// Either text or a photo is enough to send; the request only starts when one of
    	    	// them is present.
    	    	if(hasContent || hasPhoto){
    	    		showLoading("提示","正在发送请稍候！");
    	    		Thread thread = new Thread(new Runnable() {
						
						public void run() {
							sendQuestion(QuestionCentent);
						}
					});
					thread.start();
    	    	}else{
    	    		MessShow("投诉或建议内容不能为空！");
    	    	}
				
			}
		});
    }

	
	   private View.OnClickListener itemsOnClick = new View.OnClickListener(){  
		  
	        public void onClick(View v) {  
	        	// The popup is closed before the chosen action starts.
	        	menuWindow.dismiss();
	        	switch (v.getId()) {
				// Both the camera and the gallery branch target the same imageUri, so the crop
				// step that follows reads and writes one file.
				case R.id.btn_take_photo:
					doPickPhotoAction2(imageUri);
					break;
				case R.id.btn_pick_photo:
					doPickPhotoAction(imageUri);
					break;

				default:
					break;
				}
	        }
	    };
	    
	    
	    private Handler handler = new Handler(){
			// Runs on the main thread, so it can close pdDialog, which showLoading opened before
			// the worker thread started.
			public void handleMessage(Message msg) {
				pdDialog.dismiss();
				Bundle bundle = msg.getData();
				boolean IsSuccess = bundle.getBoolean("IsSuccess");
				String ReturnMessage = bundle.getString("ReturnMessage");
				if(IsSuccess)
				{
					MessShow(ReturnMessage);
					finish();
				}else{
					MessShow(ReturnMessage);
				}
			}
	    	
	    };
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	switch (requestCode) {
				// Request 1 is the capture or pick result; a successful one starts a crop of
				// imageUri as request 2, whose result is handled below.
				case 1:
					if(resultCode == RESULT_OK)
					{
						cropImageUri(imageUri, displayHeight, displayWidth, 2);
					}
					break;
				case 2:
					// After a crop returns, the image is decoded from imageUri itself rather than
					// from the returned Intent.
					if(data != null && !data.equals(""))
					{
						try
						{
							 photo = ImageUtils.decodeUri(this, imageUri);
						}catch(FileNotFoundException e)
						{
							e.printStackTrace();
						}
					}
					// A decode failure leaves any earlier photo in place, so the preview keeps
					// showing it.
					if(photo!=null && !photo.equals(""))
					{
						img.setImageBitmap(photo);
					}
					break;
				default:
					break;
			}
	    	super.onActivityResult(requestCode, resultCode, data);
	    }
	    
	    private void sendQuestion(String ReplyContent)
		{
	    	String ExtendName = "";
	    	if(photo != null){
	    		 // The bitmap is compressed as PNG, so the quality value of 20 has no effect
	    		 // because PNG is lossless, and the bytes are sent as Base64 text.
	    		 ByteArrayOutputStream bStream = null;  					
	             bStream = new ByteArrayOutputStream();  					
	             photo.compress(Bitmap.CompressFormat.PNG, 20, bStream); 
	    		 byte[] bytes = bStream.toByteArray();  	
	    		 SourceStream = Base64.encodeToString(bytes, Base64.DEFAULT);  
	    		 ExtendName = ".jpg";
	    	}
	    	
			// The message is obtained from handler, so sendToTarget delivers it to the UI thread.
			Message msg = handler.obtainMessage();		
			boolean IsSuccess = false;
			// This failure text reaches the user when the reply is null or a JSONException is
			// thrown.
			String ReturnMessage = "操作失败！";
			
			IJsonLoading jsonHelper = new JsonLoading();
			
				JSONStringer params = null;
				try 
				{
					params = new JSONStringer()
						.object()
							.key("UserName").value(Username)
							.key("PassWord").value(Password)
							.key("MinPicPath").value(MinPicPath)
							.key("UserReName").value(UserReName)
							.key("PlatformType").value(1)
							.key("ComplaintsType").value(MicroInterviewID)
							.key("UserID").value(UserID)
							.key("ComplaintsInfoContent").value(ReplyContent)
							.key("ExtendName").value(ExtendName)
							.key("SourceStream").value(SourceStream)
						.endObject();
					
					// Only the outputs of Encryption.getEncryption ("CBCString") and
					// Encryption.getMD5, both computed over the plain parameter string, are
					// posted, never the plain JSON itself.
					Map<String, String> mCBCString = Encryption.getEncryption(params.toString());
					String MD5String = Encryption.getMD5(params.toString());
					
					String CBCString = mCBCString.get("CBCString");
					
					JSONStringer mStringer = new JSONStringer()
				    .object()
				        .key("ParaHashCBC").value(CBCString)
				        .key("ParaHashMd5").value(MD5String)
				    .endObject();
					
					JSONObject res = jsonHelper.postLoading("SetupManagementServices/SendComplaintsInfo",mStringer.toString());
	
					if((res != null)&&!"".equals(res))
					{
						IsSuccess = res.getBoolean("IsSuccess");
						ReturnMessage = res.getString("ReturnMessage");
				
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
