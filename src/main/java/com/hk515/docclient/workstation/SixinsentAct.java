/*
 * A chat screen between the current user and one other party, in either one-to-one mode or circle
 * mode. It loads pages of messages from a server on background threads and shows them through the
 * inner adapter. It sends text, picture or recorded-voice messages, and deletes or copies a
 * message chosen from a long-press menu. Every request is built with JSONStringer, reduced by
 * Encryption to an MD5 and a CBC string, and posted through jsonHelper. Results reach the UI
 * thread as Runnables posted to handlers or as a Message to handler_deleteMsg, and fields such as
 * list, pageIndex, IsSuccess, ReturnMessage and mfilter carry the state between the worker threads
 * and these callbacks.
 */
package com.hk515.docclient.workstation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hk515.utils.ImageUtils;
import com.hk515.common.CommonUtils;
import com.hk515.common.Encryption;
import com.hk515.common.MyListViewOfChat;
import com.hk515.common.PropertiesManage;
import com.hk515.common.SelectPicPopupWindow;
import com.hk515.docclient.BaseActivity;
import com.hk515.docclient.R;
import com.hk515.docclient.doctorgroup.DoccenterAct;
import com.hk515.docclient.patientservice.PatientServiceMaxImageActivity;
import com.hk515.docclient.set.SetcenterAct;
import com.hk515.entity.CustomDialog2;
import com.hk515.entity.SxsentInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Implements the list's refresh listener so that pulling down calls onRefresh, which fetches the
 * next older page and puts it in front of the messages already shown.
 */
public class SixinsentAct extends BaseActivity implements MyListViewOfChat.IXListViewListener {
	private Button btn_topright;
	private MyListViewOfChat lv;
	private EditText edit_text;
	private Button btnsent;//发送按钮
	private Button btnfind;
	private Button btnluyin;//录音按钮
	private Button btn_yy;
	private Button btn_one,btn_pic;
	private TableLayout tb_tip;
	private Handler handler;
	/**
	 * Messages on screen. Worker threads replace this reference with the result of getdata.
	 * runnable and sRunnable then build a fresh adapter around the new list, and mRunnable inserts
	 * older pages at index 0.
	 */
	private ArrayList<SxsentInfo> list=new ArrayList<SxsentInfo>();
	private SixinsentAdapter sentdapter;
	/**
	 * sendUserId comes from the intent (default 1) and is sent as the other user's id or as the
	 * circle id. sendid is the sender of the last long-pressed item, which deleteMsg compares with
	 * UserID.
	 */
	private int sendUserId,sendid;//用户ID
	/**
	 * RelationId holds the long-pressed item's content id as a string. The delete action refuses
	 * to run while it is null or empty.
	 */
	private String sendName,RelationId;//用户姓名
	private SharedPreferences mPerferences;
	/**
	 * CircleOrletter defaults to 1 and is overwritten from the intent; getdata treats 0 as circle
	 * mode and any other value as one-to-one mode. stringtype is the content type of the
	 * long-pressed item: 1 text, 2 picture, 3 voice, matching how the adapter draws rows.
	 */
	private int CircleOrletter=1,stringtype;
	private MediaRecorder mediaRecorder;
	private File audioRecFile;
	private String sendString,copyString ;
	/**
	 * Folder on external storage that holds both new recordings and downloaded voice messages.
	 */
	private static final String FOLDER_PATH = Environment.getExternalStorageDirectory()+"/hk515doc/yuyin/";
	private CustomDialog2.Builder b2;
	@Override
	public void showLoading(String title, String Content) {
		pdDialog = new ProgressDialog(this);
		pdDialog.setTitle(title);
		pdDialog.setMessage(Content);
		pdDialog.setIndeterminate(true);// 设置proDialog进度条是否不明确
		pdDialog.setCancelable(true);
		pdDialog.setCanceledOnTouchOutside(false);
		pdDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mfilter==1)
				{
					sentHandler.removeCallbacks(runnable_sent);
				}
				
			}
		});
		if(this != null){
			pdDialog.show();	
		}
	}
	private MediaPlayer mediaPlayer;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Location shared by the picture picker, the crop step and the decode in onActivityResult.
	 */
	private static String FILE_IMAGE_LOCATION = "file:///sdcard/imagephoto.jpg";
	/**
	 * Length of the current recording in seconds. updateThread counts it, and sentdata sends it as
	 * LenTime.
	 */
	private int time_yy=0;
	private ProgressDialog pdDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixin_sent);
		// Parsed before initView because the picture popup passes imageUri to the picker actions.
		imageUri= Uri.parse(FILE_IMAGE_LOCATION);
		initView();
		
	}
	/**
	 * Loads page 1 on a worker thread, then posts runnable to build the adapter. This is the same
	 * sequence initView runs at startup.
	 */
	public void getlist()
	{
		showLoading("提示","正在加载中！");
		new Thread(){
			public void run() {
				super.run();
				list=getdata(1);
				handler.post(runnable);
			}}.start();
	}
	/**
	 * Item ids for the long-press menu, also used as the switch labels in onContextItemSelected.
	 */
	private static final int CONTEXT_MENU_DEL = 0;
	private static final int CONTEXT_MENU_FZ = 1;
	private static final int CONTEXT_MENU_ZF = 2;
	private static final int CONTEXT_MENU_CANCEL = 3;
	private Handler sentHandler ;
	/**
	 * Looks up the views, reads the partner id, name and mode from the intent, and starts the
	 * first load. It also installs the long-press, send, attachment, settings and recording
	 * listeners.
	 */
	private void initView() {
		sentHandler=new Handler();
		mPerferences = this.getSharedPreferences("Circlename", Context.MODE_PRIVATE);
		setClickBackListener(R.id.btn_back);
		btn_topright=(Button)findViewById(R.id.btnTopMore);
		lv=(MyListViewOfChat)findViewById(R.id.sixinsent_list);
		btnluyin=(Button)findViewById(R.id.btn_luyin);
		btnsent=(Button)findViewById(R.id.btn_send);
		edit_text=(EditText)findViewById(R.id.et_input);
		btnfind=(Button)findViewById(R.id.btn_find);
		btnluyin.setVisibility(View.GONE);
		
		Intent intent=getIntent();
		sendUserId=intent.getIntExtra("sendUserId", 1);
		sendName=intent.getStringExtra("sendName");
		CircleOrletter=intent.getIntExtra("CircleOrletter", 1);
		tb_tip=(TableLayout)findViewById(R.id.tb_tip);
		btn_one=(Button)findViewById(R.id.btn_one);
		btn_pic=(Button)findViewById(R.id.btn_two);
		btn_yy=(Button)findViewById(R.id.btn_threw);
		
		setText(R.id.topMenuTitle, sendName);
		setText(R.id.btnTopMore, "设置");
		// UserID is kept as a string and later passed to Integer.parseInt in every sender
		// comparison, so it must hold a decimal number.
		UserID=info.getId();
		
		// handler has to exist before the worker thread below posts runnable to it.
		handler=new Handler();
		showLoading("提示","正在加载中！");
		new Thread(){
			public void run() {
				super.run();
				list=getdata(1);
				handler.post(runnable);
			}}.start();
		
		// mHandler delivers onRefresh results to mRunnable on the UI thread.
		mHandler = new Handler();
		registerForContextMenu(lv);
		// Runs before the context menu registered on lv opens, and saves the item's id, sender and
		// type so the menu can read them. Returning false leaves the long press unconsumed, which
		// lets the context menu appear.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				SxsentInfo docactinfolis= (SxsentInfo) lv.getItemAtPosition(position);
				RelationId=docactinfolis.getPrivateLetterContentId()+"";
				sendid=docactinfolis.getSendUserId();
				stringtype=docactinfolis.getContentType();
				
				// For text the copy and forward actions use the message body; for any other type
				// they use the large picture path.
				if(stringtype==1)
				{
					sendString=docactinfolis.getContent();
				}else
				{
					sendString=docactinfolis.getMaxPathPic();
				}
				return false;
			}
		});

		btnsent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mfilter is 1 while a send is in flight, so taps during that time do nothing.
				if(mfilter==0){
					data();
					if(ReplyContent != null && !ReplyContent.equals("")){
						edit_text.setText("");
						showLoading("提示","正在发送请稍候！");
						// The worker marks the send in progress, calls sentdata synchronously, and
						// only then posts runnable_sent, which therefore always sees the final
						// IsSuccess and ReturnMessage.
						new Thread(){
							public void run() {
								super.run();
								mfilter=1;
								sentdata("1");
								sentHandler.post(runnable_sent);
							}}.start();
					}else{
						MessShow("私信内容不能为空！");
					}
				}
			}
		});
		btnfind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(edit_text
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The attachment button toggles the panel that holds the text, picture and voice
				// options.
				if(tb_tip.getVisibility()==View.VISIBLE){
					tb_tip.setVisibility(View.GONE);
				}else{
					tb_tip.setVisibility(View.VISIBLE);
				}
			}
		});
		btn_topright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// One-to-one mode opens SixinSetAct with only the user id. Circle mode opens
				// SixinSetquanAct with the id and the current name.
				if(CircleOrletter==1){
					Intent intent=new Intent(SixinsentAct.this,SixinSetAct.class);
					intent.putExtra("sendUserID",sendUserId);
					startActivity(intent);
				}else{
					Intent intent=new Intent(SixinsentAct.this,SixinSetquanAct.class);
					intent.putExtra("ID",sendUserId);
					intent.putExtra("sendName", sendName);
					startActivity(intent);
				}
			}
		});
		// Press and hold to record. ACTION_DOWN shows the animated dialog, stops any voice
		// playback and clears the previous file, recorder, encoded data and timer before recording
		// starts. ACTION_UP dismisses the dialog and stops recording, which also sends the clip.
		// Returning true keeps the button receiving the ACTION_UP event.
		btnluyin.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showImgforyuyin();
					if (mediaPlayer != null && !"".equals(mediaPlayer)
							&& mediaPlayer.isPlaying()) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					if (animationDrawable != null && !"".equals(animationDrawable)
							&& animationDrawable.isRunning()) {
						animationDrawable.stop();
						animationDrawable = null;
					}
					audioRecFile = null;
					mediaRecorder = null;
					SourceStream=null;
					time_yy=0;
					startRecording();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					b2.dismiss();
					stopRecording();
				}
				return true;
			}
		});
		// Switches to text mode: the voice button is hidden and the text field is shown.
		btn_one.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
				btnluyin.setVisibility(View.INVISIBLE);
				edit_text.setVisibility(View.VISIBLE);
				tb_tip.setVisibility(View.GONE);
			}
		});
		// Opens the picture popup at the bottom of the screen; itemsOnClick handles its buttons.
		btn_pic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
				 menuWindow =new SelectPicPopupWindow(SixinsentAct.this, itemsOnClick);
				menuWindow.showAtLocation((View) findViewById(R.id.sixin_sent),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				tb_tip.setVisibility(View.GONE);
			}
		});
		// Switches to voice mode: the hold-to-record button replaces the text field.
		btn_yy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_text.getWindowToken(), 0);
				btnluyin.setVisibility(View.VISIBLE);
				edit_text.setVisibility(View.INVISIBLE);
				tb_tip.setVisibility(View.GONE);
			}
		});
	}

	Handler handlertime=new Handler();
	/**
	 * Reposts itself every 1000 ms until stopRecording removes it, adding one each time. A press
	 * held about 4.5 seconds gives time_yy 4 or 5, depending on when ACTION_UP arrives between
	 * ticks.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			time_yy++;
			handlertime.postDelayed(updateThread,1000);
		}
	};
	private ArrayList<SxsentInfo> tempList;
	/**
	 * Next older page for onRefresh. It starts at 2 because page 1 is the initial load, and every
	 * full reload sets it back to 2.
	 */
	private int pageIndex=2;
	private Handler mHandler;
	/**
	 * Runs on the UI thread after onRefresh's fetch. pageIndex advances even when the page comes
	 * back empty. Only a full page of 20 keeps the footer visible; for example, 20 items show it,
	 * while 7 or 0 items hide it.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			pageIndex++;
			if(tempList.size() != 0){
				list.addAll(0, tempList);
				sentdapter.notifyDataSetChanged();
			}
			onLoad();
			if(tempList.size()==0){
				lv.mFooterView.hide();
			}else if(tempList.size()<20){
				lv.mFooterView.hide();
			}else{
				lv.mFooterView.show();
			}
		}
	};
	@Override
	public void onRefresh() {
		new Thread(){
			public void run() {
				super.run();
				tempList=getdata(pageIndex);
				mHandler.post(mRunnable);
			}}.start();

	}

	@Override
	public void onLoadMore() {
		
	}
	/**
	 * Ends both the refresh and the load-more indicators once a page has been handled.
	 */
	private void onLoad() 
	{  
		lv.stopRefresh();
		lv.stopLoadMore();  
	}  
	//跳出对话框
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		
		menu.setHeaderTitle("提示");
		if(stringtype==1){
			if(CircleOrletter==1){
				menu.add(0, CONTEXT_MENU_DEL, 1, "删除消息");
			}
			menu.add(0, CONTEXT_MENU_FZ, 2, "复制消息");
			menu.add(0, CONTEXT_MENU_ZF, 3, "转发");
			menu.add(0, CONTEXT_MENU_CANCEL, 4, "取消");
		}else if(stringtype==2){
			if(CircleOrletter==1){
				menu.add(0, CONTEXT_MENU_DEL, 1, "删除消息");
			}
			menu.add(0, CONTEXT_MENU_ZF, 3, "转发");
			menu.add(0, CONTEXT_MENU_CANCEL, 4, "取消");
		}else if(stringtype==3 && CircleOrletter==1){
			menu.add(0, CONTEXT_MENU_DEL, 1, "删除消息");
			menu.add(0, CONTEXT_MENU_CANCEL, 4, "取消");
		}
		
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case CONTEXT_MENU_DEL:
			if(RelationId==null || "".equals(RelationId)){
				MessShow("请重新操作");
			}else{
				if(CircleOrletter==1){
					showLoading("提示", "正在删除请稍候！");
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							deleteMsg(RelationId);
						}
					});
					thread.start();
				}else{
					MessShow("私信圈不可以删除数据！");
				}
				
			}
			break;
		case CONTEXT_MENU_FZ:
			copyString=sendString;
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(copyString);
			break;
		case CONTEXT_MENU_ZF:
			if(stringtype!=3){
				Intent intent=new Intent(this,SixinotherAct.class);
				intent.putExtra("copyString",sendString);
				intent.putExtra("stringtype",stringtype);
				startActivity(intent);
			}else{
				MessShow("语音不可以转发!");
			}
			break;
		case CONTEXT_MENU_CANCEL:
			break;
		}
		return true;
	
	}
	/**
	 * IsSend is 1 when the long-pressed message was sent by the current user, and 0 otherwise. A
	 * thrown exception or a null reply keeps the default failure text. The outcome goes to
	 * handler_deleteMsg as a Bundle message.
	 */
	private void deleteMsg(String questionRelationId){
		int issend=0;
		if (sendid==Integer.parseInt(UserID)){
			issend=1;
		}
		boolean IsSuccess=false;
		String ReturnMessage="您的网络不太给力，请稍候再试！";
		try {
			JSONStringer json = new JSONStringer().object()
					.key("UserName").value(info.getLoginName())
					.key("PassWord").value(info.getPassword())
					.key("PlatformType").value(1)
					.key("OtherUserId").value(sendUserId)
					.key("PrivateLetterId").value(questionRelationId)
					.key("IsSend").value(issend).endObject();
			// The plain JSON is never posted. Only its MD5 and the CBCString from Encryption go
			// out, wrapped as ParaHashMd5 and ParaHashCBC; getdata and sentdata use the same
			// wrapping.
			Map<String, String> encrypted = Encryption.getEncryption(json.toString()); 
			String MD5String = Encryption.getMD5(json.toString());
			String CBCString = encrypted.get("CBCString");
			JSONStringer hashParams = new JSONStringer().object().key("ParaHashMd5")
			.value(MD5String).key("ParaHashCBC").value(CBCString).endObject();
			JSONObject jsonObject = jsonHelper.postLoading("PrivateLetterServices/DeletePrivateLetterItem",hashParams.toString());
			if(jsonObject!=null&&!"".equals(jsonObject)){
				IsSuccess=jsonObject.getBoolean("IsSuccess");
				ReturnMessage=jsonObject.getString("ReturnMessage");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		Message msg=handler_deleteMsg.obtainMessage();
		Bundle bundle=new Bundle();
		bundle.putBoolean("IsSuccess", IsSuccess);
		bundle.putString("ReturnMessage", ReturnMessage);
		msg.setData(bundle);
		msg.sendToTarget();
	}
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * On success it empties the list and reloads page 1 through sRunnable; on failure it shows the
	 * server or default message.
	 */
	private Handler handler_deleteMsg=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(pdDialog != null && !"".equals(pdDialog) && pdDialog.isShowing()){
				pdDialog.dismiss();
			}
			Bundle bundle=msg.getData();
			boolean IsSuccess=bundle.getBoolean("IsSuccess");
			String ReturnMessage=bundle.getString("ReturnMessage");
			if(IsSuccess)
			{
				pageIndex=2;
				if(null!=list&&list.size()>=0){
					// notifyDataSetChanged is called only when items were actually removed, before
					// the reload replaces the adapter.
					int mFlags = list.size();
					list.clear();
					if(mFlags > 0){
						sentdapter.notifyDataSetChanged();
					}
					showLoading("提示","正在加载中！");
					new Thread(){
						public void run() {
							super.run();
							list=getdata(1);
							handler.post(sRunnable);
						}}.start();
				}
			}else{
				MessShow(ReturnMessage);
			}
		}
	};
	/**
	 * Base64 of the last recording or picture sent. It persists between sends and is cleared by
	 * the recording touch handler.
	 */
	private String SourceStream;
	/**
	 * Called on a worker thread. Type "1" sends ReplyContent as text, "3" uploads the recording,
	 * and any other value (the picture flow passes "2") uploads photo. It resets IsSuccess and
	 * ReturnMessage first so that runnable_sent never reads a result left from an earlier send.
	 */
	public void sentdata(String type)
	{
		ContentType=type;
		IsSuccess=false;
		ReturnMessage="您的网络不太给力，请稍候再试！";
		try {
			JSONStringer json;
			int ActionType;
			if(ContentType.equals("1") && ContentType != null){
				json = new JSONStringer().object()
						.key("UserName").value(info.getLoginName())
						.key("PassWord").value(info.getPassword())
						.key("UserID").value(Integer.parseInt(UserID))
						.key("ReceiveUserID").value(sendUserId)
						.key("SendContent").value(ReplyContent)
						.key("ContentType").value(ContentType)
						.key("IsPd").value(1)
						.key("CircleID").value(sendUserId)
						.key("PlatformTtype").value(1)
						.key("CircleOrletter").value(CircleOrletter)
						.endObject();
			}else if(ContentType.equals("3") && ContentType != null){
				// ActionType for voice is 5 in one-to-one mode and 7 otherwise. The picture branch
				// uses 4 and 6 the same way.
				if(CircleOrletter==1){
					ActionType=5;
				}else{
					ActionType=7;
				}
				if(audioRecFile != null){
					FileInputStream inputFile = new FileInputStream(audioRecFile);
					// The whole recording is read into one buffer sized from the file length, then
					// Base64-encoded with the DEFAULT flag, which inserts line breaks.
					byte[] buffer = new byte[(int)audioRecFile.length()];
					inputFile.read(buffer);
					inputFile.close();
					SourceStream=Base64.encodeToString(buffer, Base64.DEFAULT);
				}
				json = new JSONStringer().object()
						.key("UserName").value(info.getLoginName())
						.key("PassWord").value(info.getPassword())
						.key("UserID").value(Integer.parseInt(UserID))
						.key("ReceiveUserID").value(sendUserId)
						.key("IsPd").value(1)
						.key("CircleID").value(sendUserId)
						.key("PlatformTtype").value(1)
						.key("CircleOrletter").value(CircleOrletter)
						
						.key("SendContent").value("")
						.key("ContentType").value(ContentType)
						.key("UploadInfo").object()
							.key("ActionType").value(ActionType)
							.key("FileType").value(2)
							.key("SourceStream").value(SourceStream)
							.key("ExtendName").value(".mp3")
							.key("LenTime").value(time_yy)
						.endObject()
						.endObject();
			}
			else{
				if(CircleOrletter==1){
					ActionType=4;
				}else{
					ActionType=6;
				}
				if(photo != null){
					ByteArrayOutputStream bStream = new ByteArrayOutputStream();  
					// PNG is lossless, so the quality argument of 20 has no effect on the result.
					photo.compress(Bitmap.CompressFormat.PNG, 20, bStream);
					SourceStream=Base64.encodeToString(bStream.toByteArray(), Base64.DEFAULT);
				}
				json = new JSONStringer().object()
						.key("UserName").value(info.getLoginName())
						.key("PassWord").value(info.getPassword())
						.key("UserID").value(Integer.parseInt(UserID))
						.key("ReceiveUserID").value(sendUserId)
						
						.key("IsPd").value(1)
						.key("CircleID").value(sendUserId)
						.key("PlatformTtype").value(1)
						.key("CircleOrletter").value(CircleOrletter)
						
						.key("SendContent").value("")
						.key("ContentType").value(ContentType)
						.key("UploadInfo").object()
							.key("ActionType").value(ActionType)
							.key("FileType").value(1)
							.key("SourceStream").value(SourceStream)
							.key("ExtendName").value(".jpg")
						.endObject()
						.endObject();
			}
			Map<String, String> encrypted = Encryption.getEncryption(json.toString()); 
			String MD5String = Encryption.getMD5(json.toString());
			String CBCString = encrypted.get("CBCString");
			JSONStringer hashParams = new JSONStringer().object().key("ParaHashMd5")
					.value(MD5String).key("ParaHashCBC").value(CBCString).endObject();
			JSONObject res = jsonHelper.postLoading(this.getResource(R.string.SENT_SIXIN), hashParams.toString());
			if(res!=null&&!"".equals(res)){
				IsSuccess =res.getBoolean("IsSuccess");
				ReturnMessage =res.getString("ReturnMessage");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private boolean IsSuccess=false;//请求是否成功 true表示成功 false表示失败。
	private String ReturnMessage="您的网络不太给力，请稍候再试！";//请求成功后的提示信息
	/**
	 * On success it clears the input, resets paging, empties the list and reloads page 1 through
	 * sRunnable, which then clears mfilter. On failure it clears mfilter directly and shows
	 * ReturnMessage.
	 */
	private Runnable runnable_sent=new Runnable() {
		@Override
		public void run() {
			if(pdDialog != null && !"".equals(pdDialog) && pdDialog.isShowing()){
				pdDialog.dismiss();
			}
			if(IsSuccess)
			{
				edit_text.setText("");
				pageIndex=2;
				if(null!=list&&list.size()>=0){
					int mFlags = list.size();
					list.clear();
					if(mFlags > 0){
						sentdapter.notifyDataSetChanged();
					}
					showLoading("提示","正在加载中！");
					new Thread(){
						public void run() {
							super.run();
							list=getdata(1);
							handler.post(sRunnable);
						}}.start();
				}
			}else{
				mfilter=0;
				MessShow(ReturnMessage);
			}
		}
	}; 
	/**
	 * Result of the first load: a fresh adapter is set on the list and the selection jumps to the
	 * last row so the newest messages are visible. The footer stays hidden here whatever the page
	 * size.
	 */
	private Runnable runnable=new Runnable() {

		@Override
		public void run() {
			if(pdDialog != null && !"".equals(pdDialog) && pdDialog.isShowing()){
				pdDialog.dismiss();
			}
			lv.mFooterView.hide();
			pageIndex=2;
			sentdapter=new SixinsentAdapter(SixinsentAct.this, list);
			lv.setAdapter(sentdapter);
			lv.setXListViewListener(SixinsentAct.this);
			lv.setSelection(sentdapter.getCount());
		}
	}; 
	/**
	 * Result of a reload after a send, delete or restart. It ends the pending-send state, shows a
	 * notice if nothing came back, and otherwise rebuilds the adapter with the footer shown only
	 * for a full page of 20.
	 */
	private Runnable sRunnable=new Runnable() {

		@Override
		public void run() {
			if(pdDialog != null && !"".equals(pdDialog) && pdDialog.isShowing()){
				pdDialog.dismiss();
			}
			mfilter=0;
			pageIndex=2;
			if(list.size()==0){
				lv.mFooterView.hide();
				MessShow("没有数据！");
			}else{
				if(list.size()<20){
						lv.mFooterView.hide();
					}else{
						lv.mFooterView.show();
					}
				sentdapter=new SixinsentAdapter(SixinsentAct.this, list);
				lv.setAdapter(sentdapter);
				lv.setXListViewListener(SixinsentAct.this);
				lv.setSelection(sentdapter.getCount());
			}
			
		}
	}; 
	/**
	 * Trims the input, so a message of only spaces becomes empty and the send button rejects it.
	 */
	public void data()
	{
		ReplyContent=edit_text.getText().toString().trim();
		
	}
	private String ReplyContent;
	private String ContentType;
	/**
	 * Returns an empty list, never null, when the request throws, the reply is missing, IsSuccess
	 * is false or ReturnData is empty, so callers can always call size(). Otherwise Gson maps the
	 * ReturnData array onto SxsentInfo objects.
	 */
	public ArrayList<SxsentInfo> getdata(int i)
	{
		ArrayList<SxsentInfo> listdata = new ArrayList<SxsentInfo>();
		try {
			JSONStringer json;
	if(CircleOrletter==0){
		json = new JSONStringer().object()
				.key("CurrentUsername").value(info.getLoginName())
				.key("PassWord").value(info.getPassword())
				.key("CircleId").value(sendUserId)
				.key("PlatformType").value(1)
				.key("PageIndex").value(i)
				.endObject();
		}else{
			json = new JSONStringer().object()
				.key("CurrentUsername").value(info.getLoginName())
				.key("PassWord").value(info.getPassword())
				.key("OtherUserId").value(sendUserId)
				.key("PlatformType").value(1)
				.key("PageIndex").value(i)
				.endObject();
			}
			Map<String, String> encrypted = Encryption.getEncryption(json.toString()); 
			String MD5String = Encryption.getMD5(json.toString());
			String CBCString = encrypted.get("CBCString");
			JSONStringer hashParams = new JSONStringer().object().key("ParaHashMd5")
			.value(MD5String).key("ParaHashCBC").value(CBCString).endObject();
			JSONObject res = jsonHelper.postLoading(this.getResource(R.string.SIXIN_GETALL),
					hashParams.toString());
			if(res!=null){
				boolean isSuccess = res.getBoolean("IsSuccess");
				if(isSuccess){
					JSONArray jsonArray = res.getJSONArray("ReturnData");
				if(jsonArray != null && jsonArray.length() > 0){
					String dataJson = jsonArray.toString();
					Type listType = new TypeToken<ArrayList<SxsentInfo>>(){}.getType();
					//实例化Gson对象
					Gson gson = new Gson();
					listdata = gson.fromJson(dataJson,listType);
				}}}
			}catch (Exception e) {
			e.printStackTrace();
		}
		return listdata;
	}
	private Uri imageUri;
	private Bitmap photo;
	/**
	 * Both picker buttons set FLAGS so that the onRestart after returning from the picker skips
	 * its reload; any other view only closes the popup.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				FLAGS=true;
				doPickPhotoAction2(imageUri);
				break;
			case R.id.btn_pick_photo:
				FLAGS=true;
				doPickPhotoAction(imageUri);
				break;
			default:
				break;
			}

		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 1:
			if(resultCode == RESULT_OK){
				FLAGS=true;
				this.cropImageUri(imageUri, displayWidth, displayHeight, 2);
			}
			break;
		case 2:
			if(data != null && !data.equals("")){
				try {
					photo = ImageUtils.decodeUri(this, imageUri);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if(mfilter ==0){
					if(photo != null && !photo.equals("")){
						// FLAGS, set when the picker was opened, made the onRestart on return
						// skip its own reload, and runnable_sent reloads the list itself once
						// the send finishes.
						showLoading("提示","正在发送请稍候！");
						new Thread(){
							public void run() {
								super.run();
								mfilter=1;
								sentdata("2");
								sentHandler.post(runnable_sent);
							}}.start();
					}
				}
			}
			break; 
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private AnimationDrawable animationDrawable;
	/**
	 * Keeps the list it was given by reference. Each getView call inflates a new row: the
	 * right-hand layout for messages sent by the current user, the left-hand one for everyone
	 * else.
	 */
	private class SixinsentAdapter extends BaseAdapter{
		private Context mcontext;
		private ArrayList<SxsentInfo> listadapt=new ArrayList<SxsentInfo>();
		public SixinsentAdapter(Context context,ArrayList<SxsentInfo> listadapter) {
			mcontext=context;
			listadapt=listadapter;
		}

		public int getCount() {
			return listadapt.size()	;
		}
		@Override
		public Object getItem(int position) {
			return listadapt.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final  int position, View convertView, ViewGroup parent) {
			final SxsentInfo letterItem =  listadapt.get(position) ;
			final ViewHolder holder;
			LayoutInflater inflater = LayoutInflater.from(SixinsentAct.this);  
			View view;
			// A row counts as the current user's own message when its sender id equals UserID
			// parsed as an int.
			if(letterItem.getSendUserId()==Integer.parseInt(UserID)){    
				view = inflater.inflate(R.layout.sixin_sent_right, null);
				holder = new ViewHolder();
				holder.txtContent=(TextView)view.findViewById(R.id.message_chat_right);
				holder.txtTime=(TextView)view.findViewById(R.id.wb_time);
				holder.pic_tou=(ImageView)view.findViewById(R.id.img_right);
				holder.pic_sixin=(ImageView)view.findViewById(R.id.img_sixin);
				holder.btn_yuyin=(Button)view.findViewById(R.id.list_yuyin);
				holder.view=view.findViewById(R.id.rela_sixin);
				holder.pic_bigyl=(ImageView)view.findViewById(R.id.img_bigyl);
				view.setTag(holder);
			}else{    
				view = inflater.inflate(R.layout.sixin_sent_left, null);
				holder = new ViewHolder();
		        holder.txtContent=(TextView)view.findViewById(R.id.wb_xinxi);
		        holder.txtTime=(TextView)view.findViewById(R.id.wb_time);
		        holder.pic_tou=(ImageView)view.findViewById(R.id.img_left);
				holder.pic_sixin=(ImageView)view.findViewById(R.id.img_sixin);
				holder.btn_yuyin=(Button)view.findViewById(R.id.list_yuyin);
				holder.view=view.findViewById(R.id.rela_sixin);
				holder.pic_bigyl=(ImageView)view.findViewById(R.id.img_bigyl);
				view.setTag(holder);
			}
			holder.txtTime.setText(letterItem.getCreateDate());
			// Type 1 shows only text. Type 2 shows a thumbnail that opens the large picture. Type
			// 3 shows the voice length and plays the clip when tapped.
			if(letterItem.getContentType()==1){
				holder.btn_yuyin.setVisibility(View.GONE);//语音
				holder.pic_bigyl.setVisibility(View.GONE);//语音大图
        		holder.pic_sixin.setVisibility(View.GONE);//小图
        		holder.txtContent.setText(letterItem.getContent());//内容
			}else if(letterItem.getContentType()==2){
        		//语音设置
        		holder.btn_yuyin.setVisibility(View.GONE);//语音
				holder.pic_bigyl.setVisibility(View.GONE);//语音大图
        		//图片设置
        		String PicPath_sixin=letterItem.getMinPathPic();
        		if(PicPath_sixin!=null && !PicPath_sixin.equals("") ){
        			holder.pic_sixin.setVisibility(View.VISIBLE);//小图显示
        			String imgPath = GetPucUrl(PicPath_sixin);
        			holder.pic_sixin.setTag(imgPath);
        			ImageLoader.getInstance().displayImage(imgPath, holder.pic_sixin, getOptionsDoccentertw());
        		}else{
        			holder.pic_sixin.setImageResource(R.drawable.addpic);
        		}
        		holder.pic_sixin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String maxPath=letterItem.getMaxPathPic();
						String path ="";
						if(maxPath != null && !"".equals(maxPath)){
							path=GetPucUrl(maxPath);
							Intent intent = new Intent(mcontext,PatientServiceMaxImageActivity.class);
							intent.putExtra("ImgPath", path);
							startActivity(intent);
						}
					}
				});
			}else if(letterItem.getContentType()==3){
        		//语音设置
				if(letterItem.getSendUserId()==Integer.parseInt(UserID)){
					holder.pic_bigyl.setImageResource(R.drawable.ylright3);//语音大图
				}else{
					holder.pic_bigyl.setImageResource(R.drawable.yinliang3);//语音大图
				}
				String time = letterItem.getLenTime(); 
				// A missing length is treated as "0" so parseInt gets a number.
				if(time==null || time.equals("")  ){
					time="0";
				} 
				int timeyy = Integer.parseInt(time);
				// The voice bar is 15 px per second, capped at 300. For example, 8 seconds gives
				// 120 px, and 20 or more seconds give 300 px.
				if(timeyy>20){
					holder.btn_yuyin.setWidth(300);
				}else{
					holder.btn_yuyin.setWidth(timeyy * 15);
				}
				holder.btn_yuyin.setVisibility(View.INVISIBLE);//语音
				holder.pic_sixin.setVisibility(View.GONE);//小图
				holder.txtContent.setText(time+"\"");//内容
				holder.view.setFocusable(false);
				// A tap swaps in the animated icon, toggles the shared animation, and downloads
				// the clip on a worker thread. Playback is then set up back on the UI thread
				// through handler.
				holder.view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						holder.pic_bigyl.setImageResource(0);
						if(letterItem.getSendUserId()==Integer.parseInt(UserID)){
							holder.pic_bigyl.setImageResource(R.drawable.updateylright);//语音大图
						}else{
							holder.pic_bigyl.setImageResource(R.drawable.updateyiliang);//语音大图
						}
						// animationDrawable is shared by all rows and is only taken from this row
						// when no other animation is held.
						if (animationDrawable == null){
							animationDrawable = (AnimationDrawable)holder.pic_bigyl.getDrawable();
						}
						holder.pic_bigyl.post(new Runnable() {

							@Override
							public void run() {
								if (animationDrawable != null && !"".equals(animationDrawable)){
									if(animationDrawable.isRunning()){
										animationDrawable.stop();
										animationDrawable = null;
										holder.pic_bigyl.setImageResource(R.drawable.ylright3);
									} else{
										// play
										animationDrawable.start();
									}
								}
							}
						});
						new Thread(){
							public void run() {
						// downloadFile returns a cached file when it exists and null when the
						// download fails.
						final String filename = downloadFile(letterItem.getMediaPath());
						handler.post(new Runnable() {
							@Override
							public void run() {
						if (null != filename && !"".equals(filename) && !"null".equals(filename)) {
							// With no player, a new one plays the file. With a player that is
							// still playing, the tap releases it, which stops the sound. A player
							// that exists but is idle is left alone.
							if (mediaPlayer == null) {
								mediaPlayer = new MediaPlayer();
								try {
									File file = new File(filename);
									FileInputStream fis = new FileInputStream(file);
									try {
										// The player reads through the file descriptor, which is
										// closed once setDataSource has taken it.
										mediaPlayer.setDataSource(fis.getFD());
									} finally {
										fis.close();
									}
									mediaPlayer.prepare();
									mediaPlayer.start();
									// When the clip finishes, the animation is stopped, the icon
									// is reset and the player is released, so the next tap creates
									// a fresh one.
									mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
												@Override
												public void onCompletion(MediaPlayer mp) {
													if (animationDrawable != null && !"".equals(animationDrawable)) {
														animationDrawable.stop();
													}
													holder.pic_bigyl.setImageResource(R.drawable.ylright3);//语音大图
													if(letterItem.getSendUserId()==Integer.parseInt(UserID)){
														holder.pic_bigyl.setImageResource(R.drawable.updateylright);//语音大图
													}else{
														holder.pic_bigyl.setImageResource(R.drawable.updateyiliang);//语音大图
													}
													animationDrawable = null;
													mediaPlayer.release();
													mediaPlayer = null;
												}
											});
								} catch (IllegalArgumentException e) {
									// Each failure path releases the player and sets it to null so
									// a later tap can try again.
									e.printStackTrace();
									mediaPlayer.release();
									mediaPlayer = null;
								} catch (IllegalStateException e) {
									e.printStackTrace();
									mediaPlayer.release();
									mediaPlayer = null;
								} catch (IOException e) {
									e.printStackTrace();
									mediaPlayer.release();
									mediaPlayer = null;
								}
							} else {
								if(mediaPlayer.isPlaying()){
									mediaPlayer.release();
									mediaPlayer=null;
								}
							}
						} else {
							MessShow("获取失败,请检测你的网络。");
						}
							}
						});
							}
						}.start();
					}
				});
			}
        		//头像设置
    			String PicPath=letterItem.getFace();
        		// The avatar loads from the server path when one is given, and falls back to a
        		// default image otherwise.
        		if(PicPath!=null && !PicPath.equals("")){
        			String imgPath = GetPucUrl(PicPath);
        			holder.pic_tou.setTag(imgPath);
        			ImageLoader.getInstance().displayImage(imgPath, holder.pic_tou, getOptionsDoctorHeader());
        		}else{
        			holder.pic_tou.setImageResource(R.drawable.defaultt);
        		}
        		// Tapping the avatar opens SetcenterAct for the current user, or DoccenterAct with
        		// the sender's id for anyone else.
        		holder.pic_tou.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(letterItem.getSendUserId()==Integer.parseInt(UserID)){
							Intent intent=new Intent(SixinsentAct.this, SetcenterAct.class);
							startActivity(intent);
						}else{
							Intent intent=new Intent(SixinsentAct.this, DoccenterAct.class);
							intent.putExtra("UserID", letterItem.getSendUserId());
							startActivity(intent);
						}
					}
				});
			return view;
		}
		
	}
	/**
	 * References to one row's views, filled the same way for both the left and right layouts and
	 * stored as the row's tag.
	 */
	static class ViewHolder{
		//头像
		public ImageView pic_tou;
		//时间
		public TextView txtTime;
		public TextView txtContent;
		//语音
		public Button btn_yuyin;
		public View view;
		public ImageView pic_sixin;
		public ImageView pic_bigyl;
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// mfilter is reset here, so a send left pending by a cancelled dialog no longer blocks new
		// sends. The list is reloaded unless opening the picture picker set FLAGS.
		mfilter=0;
		// Login state and user info are reloaded from PropertiesManage, and the title is refreshed
		// from preferences before any reload starts.
		manage=new PropertiesManage();
		isLogin=manage.IsLogin();
		if(isLogin){
			info=manage.GetUser();
			isExperienceState=info.getIsExperienceState();
		}
		
		mSharedPreference();
		if (FLAGS){
			FLAGS=false;
		}else{
			edit_text.setText("");
			pageIndex=2;
			if(null!=list&&list.size()>=0){
				int mFlags = list.size();
				list.clear();
				if(mFlags > 0){
					sentdapter.notifyDataSetChanged();
				}
				showLoading("提示","正在加载中！");
				new Thread(){
					public void run() {
						super.run();
						list=getdata(1);
						handler.post(sRunnable);
					}}.start();
			}
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Writes the current title under newCircleName in the Circlename preferences. On restart
		// mSharedPreference reads this key back.
		SharedPreferences.Editor mEditor = mPerferences.edit();
		mEditor.putString("newCircleName",sendName);
		mEditor.commit();//提交修改 
	}

	/**
	 * Any non-empty stored newCircleName replaces sendName, and a non-empty sendName is then shown
	 * as the title.
	 */
	private void mSharedPreference()
	{   
		if(mPerferences.getString("newCircleName", "")!=null &&!mPerferences.getString("newCircleName", "").equals("")  ){
			sendName=mPerferences.getString("newCircleName", "");
		}
		if(sendName !=null && !sendName.equals("")){
			setText(R.id.topMenuTitle, sendName);
		}
	}

	

	/**
	 * True from opening the picture picker until the next onRestart consumes it.
	 */
	private boolean FLAGS=false;
	
	/**
	 * 0 when idle and 1 while a send is in progress. Send entry points check it, runnable_sent or
	 * sRunnable clear it, and onRestart also resets it.
	 */
	private int mfilter=0;
	private String UserID;
	

	/**
	 * Resolves the address with GetPucUrl and names the local file after its last path segment
	 * plus ".mp3"; for example a path ending in "/x/abc" becomes FOLDER_PATH + "abc.mp3". An
	 * existing file is reused without a network call. Otherwise the body is copied to disk, and on
	 * IOException the partial file is deleted and null is returned.
	 */
	public String downloadFile(String urlStr) {
		String strurl = GetPucUrl(urlStr);
		String filename = strurl.substring(strurl.lastIndexOf("/") + 1);
		File files = new File(FOLDER_PATH);
		if (!files.exists()) {
			files.mkdirs();
		}
		File file = new File(files, filename + ".mp3");
		String filepath = FOLDER_PATH + filename + ".mp3";
		if (file.exists()) {
			// already exists
			return filepath;
		}
		if (file.isDirectory()) {
			// should not be folder
			return filepath;
		}
		HttpClient httpclient = new DefaultHttpClient();
		InputStream input = null;
		FileOutputStream output = null;
		try {
			HttpGet httpRequest = new HttpGet(strurl);
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(
					entity);
			input = bufferedHttpEntity.getContent();
			output = new FileOutputStream(file);
			// Copies one byte per read from the buffered entity until read returns -1.
			for (int b = input.read(); b != -1;) {
				output.write(b);
				b = input.read();
			}
			output.close();
			input.close();
			return filepath;
		} catch (IOException e) {
			if (output != null) {
				try {
					output.close();
				} catch (IOException closeError) {
				}
			}
			file.delete();
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException closeError) {
				}
			}
			// Each call makes its own client, so its connection manager is shut down on every exit
			// path.
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Builds the recording dialog with an animated image. The animation starts in a post so it
	 * runs after the view is laid out, and b2 is kept so ACTION_UP can dismiss the dialog.
	 */
	private void showImgforyuyin() {
		b2 = new CustomDialog2.Builder(this);
		LayoutInflater inflater = super
				.getLayoutInflater();
		View view = inflater.inflate(R.layout.image_yydialog,
				(ViewGroup) findViewById(R.id.content));
		final ImageView iv = (ImageView) view.findViewById(R.id.SplashImageView);
		iv.setImageResource(R.drawable.updatenew);
		iv.post(new Runnable() {
			@Override
			public void run() {
				AnimationDrawable animationDrawable = (AnimationDrawable)iv.getDrawable();
		        animationDrawable.start();
			}
		});
		b2.setView(view);

		b2.show();
	}
	
	/**
	 * The seconds counter starts before the storage checks, so it runs even when recording cannot
	 * begin. The recorder is configured in the order MediaRecorder requires: source, output
	 * format, encoder, output file, prepare, start. The output is AAC in the default container,
	 * written to a temporary "Record_" file with an .mp3 suffix.
	 */
	private void startRecording() {
		handlertime.post(updateThread);
		if (CommonUtils.isSDCardAvailable()
				&& !CommonUtils.isSDCardReadOnly()) {
			File audioRecPath = new File(FOLDER_PATH);
			if (!audioRecPath.exists()) {
				audioRecPath.mkdirs();
			}
			if (audioRecPath != null
					&& CommonUtils.isSDCardStorageAvailable()) {
				try {
					audioRecFile = File.createTempFile("Record_", ".mp3",
							audioRecPath);
					mediaRecorder = new MediaRecorder();
					mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
					mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
					mediaRecorder.setOutputFile(audioRecFile
							.getAbsolutePath());
					mediaRecorder.prepare();
					mediaRecorder.start();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				
			}
		} else {
			Toast.makeText(this, "sd卡无效", Toast.LENGTH_LONG)
					.show();
		}
	}
	
	/**
	 * MediaRecorder.stop throws a RuntimeException when no valid audio was captured, as with a
	 * very short press. In that case the recorder is released and nothing is sent. Otherwise the
	 * clip is sent as type "3" unless another send is already pending.
	 */
	private void stopRecording() {
		handlertime.removeCallbacks(updateThread);
		if (audioRecFile != null) {
			try {
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
				mediaRecorder.release();
				return;
			}
			mediaRecorder.release();
			if(mfilter==0){
				showLoading("提示","正在发送请稍候！");
				new Thread(){
					public void run() {
						super.run();
						mfilter=1;
						sentdata("3");
						sentHandler.post(runnable_sent);
					}}.start();
			}
		}
	}
}
