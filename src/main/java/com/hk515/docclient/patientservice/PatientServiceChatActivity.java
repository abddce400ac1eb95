/*
 * Runs a doctor's one-to-one chat screen with a patient. It reads the patient's id and profile
 * from the launching intent, loads the latest 20 stored messages, and shows them through the inner
 * MessageAdapter as left, right or centred rows, paging older ones in when the list header is
 * pulled. Text, queued, resent and deleted messages are handed as task objects to XmppService's
 * shared executor; image messages, voice recording and voice playback are built in this class.
 * Call order matters: the logged-in user is loaded before the intent extras, storage paths and
 * history, because unread clearing, the per-chat folder and the service-type branch all depend on
 * it, and onNewIntent repeats the same sequence for another patient. The public static fields make
 * the chat partner, the foreground flag, a finish request and the screen size readable outside the
 * class.
 */
package com.hk515.docclient.patientservice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk515.utils.UserManager;
import com.hk515.base.BaseActivity;
import com.hk515.db.dao.ChatListDao;
import com.hk515.db.dao.ChatMessageDao;
import com.hk515.docclient.R;
import com.hk515.entity.User;
import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.entity.XmppCommonListMessage;
import com.hk515.util.BitmapUtils;
import com.hk515.util.DateFormatUtil;
import com.hk515.utils.DateUtils;
import com.hk515.utils.FileUtils;
import com.hk515.util.HttpHelper;
import com.hk515.utils.ImageDisplayer;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.view.DropdownListView;
import com.hk515.view.dialog.VoiceRecordDialog;
import com.hk515.xmpp.XmppConstants;
import com.hk515.xmpp.XmppGroupUtils;
import com.hk515.xmpp.XmppMessageBuilder;
import com.hk515.xmpp.XmppService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Suppresses the Handler-leak lint check; voiceHandler and the four Handler fields at the end are
 * all constructed with a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class PatientServiceChatActivity extends BaseActivity implements DropdownListView.OnRefreshListenerHead {
	static final String TAG = PatientServiceChatActivity.class.getSimpleName();
	/**
	 * 聊天对象的id
	 */
	public static String chatWithUserId = "";	
	/**
	 * 表示当前聊天窗口是否正在显示
	 * 这个值在onResume()和onPause()中进行赋值
	 */
	public static boolean isForeground = false;
	/**
	 * 异步finish标志位
	 */
	public static boolean shouldFinish=false;

	/**
	 * Used as the Context for every DAO lookup, toast and the adapter, so inner classes don't have
	 * to qualify this.
	 */
	Activity activity = PatientServiceChatActivity.this;
	/**
	 * 问诊(聊天)服务类别
	 */
	private int serviceType = 0;
	
	private Button btnImage,btnCamera;
	Button btnSendMore, btnVoiceToggle,btnPressToSpeak;
	EditText inputEditText;
	View tabLayout;
	private View bottomLayout;
	private Button  btnAgree;
	DropdownListView listView;
	/**
	 * 是否能发送消息
	 */
	boolean canSend = true;
	/**
	 * 不能发送消息的原因
	 */
	String sendBlockedReason = "网络连接有问题";
	/**
	 * “确定”按钮是否可用
	 */
	boolean agreeEnabled = true;
	/**
	 * Reads its own public messages list, which starts empty; the activity's messages field is a
	 * separate list, and that one is what loadChatHistory, onRefresh, deleteMessage and
	 * sendImageMessage change.
	 */
	MessageAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.genb_my_question_detail);
		setPageCode("HZFW1220");
		// The user must come first: readIntentExtras needs currentUser to clear the unread count,
		// and initViews and loadChatHistory branch on the serviceType taken from it.
		loadCurrentUser();
		// Screen size goes into static fields that the adapter uses to cap image bubbles at a
		// fifth of the height or a third of the width.
		initScreenMetrics();
		readIntentExtras(getIntent());  //读取刚点击的会话数据
		// initViews builds the storage paths from currentUser and chatWithUserId, so it has to
		// follow readIntentExtras; loadChatHistory uses btnAgree, so it has to follow initViews.
		initViews();
		loadChatHistory();
		// The receiver is registered only here, once per instance, which is what lets onDestroy
		// unregister it unconditionally.
		setupReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(messageReceiver);
		// Releases a player left over when the screen closes during voice playback.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	/**点击通知再次进入时会调用onNewIntent方法，切换到对应的聊天界面*/
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Switching to another chat: the new extras replace chatWithUserId and the patient fields,
		// the folder paths are recomputed for that patient, and history reloads from offset 0.
		loadCurrentUser();
		readIntentExtras(intent);
		updateStoragePaths();
		loadChatHistory();
	}
	@Override
    protected void onStop() {
        super.onStop();
    }
	
	@Override
    protected void onStart() {
        super.onStart();
        onStartHook();
        // Runs on every start, so coming back to this chat also clears a pending notification for
        // it.
        cancelVoiceNotification();
    }
	@Override
	protected void onPause() {
	    super.onPause();
	    isForeground = false;
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    isForeground = true;
	}

	@Override
	protected void onRestart() {
	    // shouldFinish is never set to true in this class; if outside code raises the public flag,
	    // the next restart resets it and finishes instead of resuming.
	    if(shouldFinish)
        {
            shouldFinish = false;
            finish();
        }
	    super.onRestart();
	    AppUtils.hideSoftInput(activity);
        // Messages may have arrived while the screen was stopped, so the unread count is cleared
        // again, with the same trailing 1 as the other ChatListDao calls here.
        if (currentUser != null)
            ChatListDao.getInstance(activity).clearUnreadCount(chatWithUserId,
                    currentUser.getId(), 1);	
	}
	/**
	 * 当前登录用户
	 */
	User currentUser;
	/**
	 * When nobody is logged in, currentUser and serviceType keep their earlier values; on first
	 * create currentUser stays null, which loadChatHistory and updateStoragePaths report with a
	 * toast.
	 */
	private void loadCurrentUser(){
		if(UserManager.getInstance(getApplicationContext()).isLogin()) {
			currentUser = UserManager.getInstance(getApplicationContext()).getUser();

			if(currentUser != null) {
				// Service type 4 hides the title's right button and the agree button and skips the
				// server check for sending.
				serviceType = currentUser.getServiceType();
			}
		}


	}
	/**
	 * In getView, sex 0 picks the male avatar and 1 the female one; any other value leaves the
	 * incoming avatar background as it was.
	 */
	private int patientSex = 0, patientAge = 0;
	/** 对方城市 */
	private String patientCity = "";
	/** 对方真实姓名/昵称 */
	String patientName = "";
	/** 录音是否被取消 */
	boolean recordCancelled = false;
	/** 按下时的纵坐标 */
	float touchDownY = 0.0F;
	private void readIntentExtras(Intent intent) {
		// A missing string extra yields null; only the city is replaced by an empty string, so
		// patientName can reach the title as null. Sex and age default to 0.
		chatWithUserId = intent.getStringExtra("INTENT_KEY_CHAT_WITH_USER_ID");
		patientName = intent.getStringExtra("INTENT_KEY_CHAT_WITH_USER_NAME");
		patientSex = intent.getIntExtra("INTENT_KEY_CHAT_WITH_USER_SEX", 0);
		patientAge = intent.getIntExtra("INTENT_KEY_CHAT_WITH_USER_AGE", 0);
		patientCity = intent.getStringExtra("INTENT_KEY_CHAT_WITH_USER_CITY");
		if (patientCity == null) {
			patientCity = "";
		}
		setTitleText(patientName);
		// In onCreate the user is already loaded, so opening the chat clears its unread badge;
		// without a user the step is skipped.
		if(currentUser != null)
			ChatListDao.getInstance(activity).clearUnreadCount(chatWithUserId, currentUser.getId(), 1);
	}

	private void findViews() {
		btnImage = (Button) findViewById(R.id.btn_image);
        btnCamera = (Button) findViewById(R.id.btn_camera);
		btnSendMore = (Button) findViewById(R.id.btn_send_more);
		btnVoiceToggle  = (Button) findViewById(R.id.btn_keybroad_voice);
		btnPressToSpeak = (Button) findViewById(R.id.btn_press2say);
		
		inputEditText = (EditText) findViewById(R.id.edt_input);
		tabLayout = findViewById(R.id.tab);
		btnAgree = (Button) findViewById(R.id.btn_agree);
		listView = (DropdownListView) findViewById(R.id.lv);	
		bottomLayout = findViewById(R.id.ll_bottom);
	}
	/**
	 * The activity-side history: onRefresh prepends further pages and sendImageMessage appends new
	 * messages, so the list grows at both ends.
	 */
	List<XmppCommonChatMessage> messages = new ArrayList<XmppCommonChatMessage>();
	/**
	 * Always restarts from offset 0 with a page of 20 and drops whatever was paged in before,
	 * which is why onNewIntent can reuse it for a different patient.
	 */
	private void loadChatHistory() {
    	if(currentUser==null){
    		ToastUtils.showToast(getResources().getString(R.string.user_error));
    		return;
    	}
    	messages.clear();
		List<XmppCommonChatMessage> csmMessages = new ArrayList<XmppCommonChatMessage>();
		csmMessages = ChatMessageDao.getInstance(activity).queryMessages(chatWithUserId,
				currentUser.getId(), 0, 20, 1);	
		this.messages.addAll(csmMessages);
		// Code 0 is what this class sends after rows are added (here and when an image is
		// appended); code 1 follows updates and removals.
		this.listUpdateHandler.sendEmptyMessage(0);
		// Every type but 4 starts blocked until the callbacks of checkCanSendMessage answer; type
		// 4 may send at once.
		if (serviceType != 4)
		    checkCanSendMessage();
		else {
			canSend = true;
			btnAgree.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Changes drawable, colour and clickability only when agreeEnabled disagrees with the button's
	 * current clickability. For example, with agreeEnabled false and a clickable button the first
	 * call greys it out, and a second call finds it unclickable and does nothing.
	 */
	final void updateAgreeButton(){
		if (serviceType != 4){
			btnAgree.setVisibility(View.VISIBLE);
			if (!agreeEnabled && btnAgree.isClickable()) {
				Drawable drawable = getResources().getDrawable(R.drawable.btn_sure_not_click);
				btnAgree.setCompoundDrawablesWithIntrinsicBounds(null, drawable,null, null);
				btnAgree.setTextColor(Color.parseColor("#bbbbbe"));
				btnAgree.setClickable(false);
			} else if (agreeEnabled && !btnAgree.isClickable()) {
					Drawable drawable = getResources().getDrawable(R.drawable.bg_chat_btn_agree);
					btnAgree.setCompoundDrawablesWithIntrinsicBounds(null, drawable,null, null);
					btnAgree.setTextColor(getResources().getColor(R.color.gray));
					btnAgree.setClickable(true);
			}
		}else {
			btnAgree.setVisibility(View.GONE);
		}
	}
	
	private void initViews() {
		findViews();
		// The bar's right button (TA的病历; top_bar keeps it hidden) shows but for service type 4.
		setTitleRightVisibility(View.VISIBLE);
		// Type 4 gets agreeEnabled false and a hidden agree button before any history is loaded.
		if(serviceType == 4){
			setTitleRightVisibility(View.GONE);
			agreeEnabled = false;
			btnAgree.setVisibility(View.GONE);
		}
		/**
		 * 按钮的初始状态标记
		 */
		btnSendMore.setTag("ADD");
		btnVoiceToggle.setTag("VOICE");
		// Needs chatWithUserId from readIntentExtras to build the per-chat folder.
		updateStoragePaths();
		btnVoiceToggle.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(this));
		// Makes the input wrap long text onto new lines instead of scrolling sideways.
		inputEditText.setHorizontallyScrolling(false);
		adapter = new MessageAdapter(activity);
		// The list calls onRefresh when its header is pulled down.
		listView.setOnRefreshListenerHead(this);
		listView.setAdapter(adapter);
		bindListeners();
	}
	
	/**
	 * Each listener class is constructed with this activity; package-visible methods such as
	 * sendTextMessage, startVoiceRecord, resendMessage and revokeMessage have no caller inside
	 * this class.
	 */
	private void bindListeners() {
		titleRightButton.setOnClickListener(new DossierClickListener(this));
		btnVoiceToggle.setOnClickListener(new VoiceToggleClickListener(this));
		inputEditText.addTextChangedListener(new InputTextWatcher(this));
		inputEditText.setOnTouchListener(new InputTouchListener(this));
		inputEditText.setOnFocusChangeListener(new InputFocusListener(this));
		btnSendMore.setOnClickListener(new SendMoreClickListener(this));
		btnCamera.setOnClickListener(new CameraClickListener(this));
		btnImage.setOnClickListener(new ImageClickListener(this));
		btnPressToSpeak.setOnTouchListener(new PressToSpeakTouchListener(this));
		btnAgree.setOnClickListener(new AgreeClickListener(this));
		listView.setOnTouchListener(new ListTouchListener(this));
		inputEditText.setOnEditorActionListener(new EditorActionListener(this));
		
	}

	/**
	 * Empty hook that onRefresh calls after older messages are prepended.
	 */
	private void onMessagesLoaded(List<XmppCommonChatMessage> messages) {
	}

	/**
	 * 如果最近一条通知的会话就是当前聊天对象，
	 * 那么就取消这条通知
	 */
	private void cancelVoiceNotification(){
		// Cancels only a private-chat notification (module and chat type 1, the same values
		// saveChatListItem writes) whose opposite id is this chat; notification id 998 is
		// cancelled, so a notification posted under another id stays.
		XmppCommonListMessage xcm = XmppConstants.notificationMessage;
		if(xcm!=null &&
				xcm.getModuleType()==1 && 
				xcm.getChatType()==1 && 
				xcm.getOppositeId().equals(chatWithUserId))
		{
			NotificationManager nofiM = 
					(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			nofiM.cancel(998);
		}
	}
	/**
	 * 1.注册聊天消息反馈接受的广播接收器
	 */
	private void setupReceiver() {
		registerChatReceiver();
	}
	/**
	 * Built at field initialisation with this activity, so it exists before onCreate registers it.
	 */
	private BroadcastReceiver messageReceiver = new ChatMessageReceiver(this);
	
	/**
	 * 注册聊天消息反馈接受的广播接收器
	 */
	private void registerChatReceiver() {
		// Only ACTION_CHAT_MESSAGE broadcasts reach the receiver.
		IntentFilter chatFilter = new IntentFilter();
		chatFilter.addAction(XmppConstants.ACTION_CHAT_MESSAGE);
		registerReceiver(messageReceiver, chatFilter);
	}

	/**
	 * Static, so each new instance overwrites them and the adapter reads whichever values were
	 * stored last.
	 */
	public static int screenWidth;
	public static int screenHeight;
	
	private void initScreenMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	private void onStartHook() {	
	}

	/**
	 * 网络可用时，若xmpp未连接或未认证则重新连接
	 */
	final void reconnectXmpp()
	{
		// 如果没网也发不出去；如果xmpp没连上，也发不出去；
		if(HttpHelper.isNetworkUnavailable(this))
		{
			// When offline, the "network not connected" text goes to networkHandler as msg.obj and
			// no connection is attempted.
			Message msg = new Message();
			msg.obj="网络未连接！";
			networkHandler.sendMessage(msg);			
		}else{
			// Connects when the connection is down or not authenticated; failures only print a
			// stack trace, so the caller goes on and the send that follows decides the outcome.
			if (!XmppService.connection.isConnected() ||
					!XmppService.connection.isAuthenticated()) {	
				try {
					XmppService.connection.connect();
				}  catch (SmackException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XMPPException e) {
					e.printStackTrace();
				}		
			}
		}
	}	
	private String absoluteDir = "";
	private String relativeDir = "";
	private void updateStoragePaths() {
		// Without a user the paths keep their earlier values, initially empty strings.
		if(currentUser==null){
			ToastUtils.showToast(
					getResources().getString(R.string.user_error));
		} else {
			// Example: user 12 chatting with patient 34 gives
			// /hk515doc/.XmppChat/12/PatientService/PRIVATE/34/, and absoluteDir prefixes the
			// external storage root; the trailing slash lets capturePhoto append temp.jpg
			// directly.
			relativeDir = "/hk515doc/.XmppChat/"+currentUser.getId()+"/PatientService"
					+"/PRIVATE/"+chatWithUserId+"/";
			absoluteDir = Environment.getExternalStorageDirectory()
					.getPath()+ relativeDir;
		}
	}	

	/**
	 * 保存会话列表
	 * @param msg
	 * @param isLoading
	 */
	void saveChatListItem(XmppCommonChatMessage msg,boolean isLoading){
        // The conversation-list row takes the patient's name, age, city and sex from the fields
        // readIntentExtras filled, not from msg, so it reflects the chat open at call time.
        if(currentUser!=null)
        {
            XmppCommonListMessage xcm = new XmppCommonListMessage();
            xcm.setOwnerID(currentUser.getId());
            xcm.setOppositeId(chatWithUserId);
            xcm.setOppositeName(patientName);
            xcm.setOppositeAge(String.valueOf(patientAge));
            xcm.setOppositeCity(patientCity);
            xcm.setOppositeGender(patientSex);
            xcm.setChatType(1);
            xcm.setModuleType(1);
            xcm.setMessageContentType(msg.getMessageContentType());
			// With isLoading true the row's timestamp is left unset.
			if (!isLoading) {
				xcm.setTimestamp(msg.getTimestamp());
			}
            //这几种内容类型需要设置文字内容
            if(msg.getMessageContentType()==1
                    || msg.getMessageContentType()==5
                    || msg.getMessageContentType()==4)
                xcm.setTextContent(msg.getTextContent());
            ChatListDao.getInstance(activity)
                    .saveMessage(xcm, currentUser.getId(), chatWithUserId, 1, false);
        }
    }
	/**
	 * 删除聊天记录里的指定消息
	 * @param csm
	 */
	boolean deleteMessage(XmppCommonChatMessage csm) {
		// A DAO result above -1 counts as success; only then are files, playback and the list row
		// touched.
		boolean isDeleSucc = false;
		// 1.根据消息ID删除Db中数据 2.如果是图片或音频则删除文件
		if (currentUser!=null && ChatMessageDao.getInstance(activity)
				.deleteMessage(csm.getMessageID(), 1) > -1) {
			isDeleSucc = true;
			if (csm.getMessageContentType() == 3 || csm.getMessageContentType() == 2) {
				String localPath = csm.getFileDataLocalPath();
				if (localPath.startsWith("file://")) {
					localPath = localPath.substring("file://".length());
				}
				File file = new File(localPath);
				if (file != null && file.isFile())
					file.delete();
			}
			// Deleting the clip that is playing stops playback so no animation keeps running on a
			// removed row.
			if (csm.getMessageContentType() == 2 &&
			        adapter.isVoicePlaying && csm.getMessageID().equals(adapter.playingMessageId)) {
			    adapter.stopVoice();
			}
			// 3.从列表上移除
			messages.remove(csm);
			// 4.刷新界面
			listUpdateHandler.sendEmptyMessage(1);
			// With the list empty, the DB query uses offset 0 and limit 1; the conversation row is
			// deleted only when no stored message remains at all.
			if (messages.size() == 0 
			        && ChatMessageDao.getInstance(activity).queryMessages(chatWithUserId, 
			        currentUser.getId(), messages.size(), 1, 1).size() == 0) {
			    // 数据库中也没有消息时，删除该会话
				this.deleteChatRecord();
			}
		} else {
			isDeleSucc = false;
			Toast.makeText(activity, "删除消息失败", 
					Toast.LENGTH_LONG).show();
		}
		return isDeleSucc;
	}
	/**
	 * 删除ChatList表中本条会话记录
	 */
	private void deleteChatRecord(){
		if(currentUser!=null){
			ChatListDao.getInstance(
					getApplicationContext()).deleteMessage(currentUser.getId(), 
					chatWithUserId, 1);
		}
	}	
	/**
	 * 这里是发送普通文本消息的地方
	 */
	protected void sendTextMessage(final String text) {
		// The task receives the activity and text and runs on the shared executor, off the UI
		// thread.
		executor.execute(new SendTextTask(this, text));
	}
	/**
	 * The same executor instance XmppService exposes, so every task queued here shares it with the
	 * service.
	 */
	ExecutorService executor = XmppService.executor;
	
	/**
	 * @param position
	 */
	final void sendQueuedMessage(int position)
	{
		executor.execute(new SendQueuedTask(this, position));
	}
	
	private VoiceRecordDialog voiceDialog;
	/**
	 * 显示按压说话时候显示的对话框
	 */
	final void showVoiceDialog() {
		// A fresh dialog is made on each press; voiceIconView and voiceTipView point into its
		// layout until stopVoiceRecord sets them to null.
		voiceDialog = new VoiceRecordDialog(this);
		View voiceDialogV = super.getLayoutInflater().inflate(R.layout.voice_dialog,
				(ViewGroup) findViewById(R.id.content));
		voiceIconView = (ImageView) voiceDialogV.findViewById(R.id.SplashImageView);
		voiceTipView = (TextView) voiceDialogV.findViewById(R.id.tev_record_tip);
		voiceDialog.setContentView(voiceDialogV);
		voiceDialog.show();
	}
	/**
	 * Output file of the current recording, replaced on each start.
	 */
	File voiceFile;

	MediaRecorder mediaRecorder;
	AnimationDrawable recordAnimation;

	/** 录音按钮是否处于空闲状态 */
	boolean voiceIdle = true;
	/** 录音计时 */
	int recordSeconds = 0;
	/**
	 * Runnables on voiceHandler: amplitudeTask and timerTask are posted when recording starts and
	 * removed in stopVoiceRecord, and autoSendTask is posted only when a recording is to be sent.
	 */
	Runnable autoSendTask = new AutoSendRunnable(this);
	Handler voiceHandler = new VoiceHandler(this);
	Runnable amplitudeTask = new AmplitudeRunnable(this);
	Runnable timerTask = new TimerRunnable(this);

	/**
	 * 语音环节1，开始录音
	 */
	final void startVoiceRecord() {
		// The level and timer tasks are posted first. stopVoiceRecord removes both; a recorder that
		// fails to start ends through it as a cancel.
		voiceHandler.post(amplitudeTask);
		voiceHandler.post(timerTask);
		if (FileUtils.isExternalStorageMounted() && !FileUtils.isExternalStorageReadOnly()) {
			if (FileUtils.isStorageAvailable()) {
				File file = new File(absoluteDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				if (file != null && FileUtils.isStorageAvailable()) {
					try {
						// createTempFile picks a unique name starting Record_ in the chat folder,
						// so one recording never overwrites another.
						voiceFile = File.createTempFile("Record_", ".mp3", file);
						mediaRecorder = new MediaRecorder();
						mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						// AMR narrowband samples at 8000 Hz, matching the sampling rate set below.
						mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
						mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
						mediaRecorder.setOutputFile(voiceFile.getAbsolutePath());
						mediaRecorder.setAudioSamplingRate(8000);
						// MediaRecorder requires prepare before start; any exception on the way
						// ends in stopVoiceRecord(false).
						mediaRecorder.prepare();
						mediaRecorder.start();
					} catch (Exception e) {
						stopVoiceRecord(false);
					}
				}
			} else {
				ToastUtils.showToast("手机内存不足，请先释放内存！"
						+ "或是您未插入存储卡！");
			}
		} else {
			ToastUtils.showToast("sd卡无效");
		}
	}
	/** 语音环节2，根据音量更新图标 */
	protected void updateVoiceLevel() {
		if (voiceIconView != null) {
			// getMaxAmplitude returns the peak since the previous call, so each poll shows the
			// loudest sample of that interval. The bands are 6000 wide: 13000 falls in 12000 to
			// 18000 and shows frame 07, and anything from 24000 up shows frame 13.
			int amplitude = mediaRecorder.getMaxAmplitude();
			if (amplitude < 6000) {
				voiceIconView.setBackgroundResource(R.drawable.record_animate_01);
			} else if (amplitude >= 6000 && amplitude < 12000) {
				voiceIconView.setBackgroundResource(R.drawable.record_animate_04);
			} else if (amplitude >= 12000 && amplitude < 18000) {
				voiceIconView.setBackgroundResource(R.drawable.record_animate_07);
			} else if (amplitude >= 18000 && amplitude < 24000) {
				voiceIconView.setBackgroundResource(R.drawable.record_animate_10);
			} else if (amplitude >= 24000) {
				voiceIconView.setBackgroundResource(R.drawable.record_animate_13);
			}
		}
	}
	private ImageView voiceIconView;
	TextView voiceTipView;
	/** 语音环节3，结束录音 */
	void stopVoiceRecord(boolean needToSend) {
		// voiceIdle is cleared first and set back only on the cancel path.
		voiceIdle = false;
		btnPressToSpeak.setBackgroundDrawable(
				getResources().getDrawable(R.drawable.bg_chat_input));
		btnPressToSpeak.setText("按住 说话");
		// With these views null, updateVoiceLevel skips the dismissed dialog.
		voiceTipView = null;
		voiceIconView = null;
		voiceDialog.dismiss();
		voiceHandler.removeCallbacks(amplitudeTask);
		voiceHandler.removeCallbacks(timerTask);
		if (needToSend) {
			// On the send path the recorder is neither stopped nor released here.
			voiceHandler.post(autoSendTask);
		} else {
			if (voiceFile != null && mediaRecorder != null) {
				try {
					// Listeners are cleared so no error or info callback arrives for a recorder
					// that is being torn down.
					mediaRecorder.setOnErrorListener(null);
					mediaRecorder.setOnInfoListener(null);
					// MediaRecorder.stop throws RuntimeException when no valid audio was captured,
					// such as a press released at once; the recorder is still reset and released
					// afterwards.
					mediaRecorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
					try {
						Thread.sleep(100);
					} catch (InterruptedException e1) {
					}
				}
				mediaRecorder.reset();
				mediaRecorder.release();
				mediaRecorder = null;
			}
			// Nothing is left to send, so 按住说话 takes a new press.
			voiceIdle = true;
			ToastUtils.showToast("发送已取消");
		}
	}
	
	/**
	 * Reads the whole file into one array sized from file.length() and encodes it with DEFAULT
	 * flags, which break the Base64 output into lines of 76 characters.
	 */
	String encodeFileBase64(File file) throws IOException {
		FileInputStream is = new FileInputStream(file);
		byte[] bytes = new byte[(int) file.length()];
		try {
			is.read(bytes);
		} finally {
			is.close();
		}
		return Base64.encodeToString(bytes, Base64.DEFAULT);
	}

	/**
	 * 重发消息
	 * @param position
	 */
	final void resendMessage(int position) {
			// position is the list index when the task is queued; the task reads it later on the
			// executor.
			executor.execute(
					new ResendTask(this, position));
	}

	/**
	 * 选择图片
	 */
	final void pickImageFromGallery() {
		// ACTION_PICK on the media store's external images returns the chosen item's content URI
		// in the result Intent, which onActivityResult hands to PickResultTask.
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", false);
		startActivityForResult(intent, TAKE_PICK_FROM_GALLERY);
	}

	File tempImageFile;
	/**
	 * 拍照
	 */
	final void capturePhoto() {
		// One temp.jpg per chat folder is reused: it is deleted and recreated empty before each
		// capture, and if it can't be created the camera is not launched.
		ensureDirectory(absoluteDir);
		tempImageFile = new File(absoluteDir
				+"temp.jpg");
		tempImageFile.delete();
		if (!tempImageFile.exists()) {
			try {
				tempImageFile.createNewFile();
			} catch (IOException e) {
				return;
			}
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full-size image into this file, so
		// onActivityResult checks the file rather than the returned data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
		startActivityForResult(intent, TAKE_BIG_PICTURE);
	}

	private void ensureDirectory(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()){
			dir.mkdirs();
		}
	}
	/** 从相册选择 */
	private static final int TAKE_PICK_FROM_GALLERY = 2;
	/** 拍照 */
	private static final int TAKE_BIG_PICTURE = 1;
	/**
	 * Request code 5; only result code 6 for it starts SecondResultTask, and any other result is
	 * ignored.
	 */
	private static final int SECOND_FACTOR = 5;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_BIG_PICTURE: // 从拍照页返回
			// A camera result counts only with RESULT_OK and a temp file that still exists.
			if (resultCode == RESULT_OK && 
					tempImageFile != null && 
					tempImageFile.exists()) {
				executor.execute(new CaptureResultTask(this));
			}
			break;
		case TAKE_PICK_FROM_GALLERY: // 从图库选择
			// Gallery results are judged by data alone; a cancelled pick normally returns null
			// data and is skipped.
			if (data != null && !data.equals("")) {
				executor.execute(new PickResultTask(this,data));
			}
			break;
		case SECOND_FACTOR:
			if (resultCode ==6) {
				executor.execute(new SecondResultTask(this));
			}
			break;
		default:
			break;
		}
	}
	Bitmap pendingBitmap;

	/**
	 * 发送图片类型的消息
	 * @param bitmap
	 */
	void sendImageMessage(Bitmap bitmap) {
		if (currentUser != null) {
			reconnectXmpp();
			// The message is shown first with sending true, then sent; either way it is stored in
			// ChatMessageDao and the conversation row is saved, and on failure it is flagged with
			// setDBSend(false, …) before the insert.
			XmppCommonChatMessage newMsg = new XmppCommonChatMessage();
			try {
				// Millisecond time names the saved file, so two images a millisecond apart get
				// different names.
				String subsFileName = System.currentTimeMillis() + ".jpg";
				String absoluteFileName = "file://"
						+ BitmapUtils.saveBitmap(bitmap, subsFileName,
								relativeDir);
				// The same timestamp goes into the local row and the outgoing JSON, so both carry
				// the same time.
				String timestamp = DateFormatUtil.getTimestamp(XmppService.syncTime);
				newMsg.setOwnerID(currentUser.getId());
				newMsg.setOppositeID(chatWithUserId);
				newMsg.setFromUserId(currentUser.getId());
				newMsg.setFromUserName(currentUser.getRealName());
				newMsg.setFromUserType(2);
				newMsg.setFormUserAvatarUrl(currentUser
						.getMinPicPath());
				newMsg.setToUserId(chatWithUserId);
				newMsg.setToUserName(patientName);
				newMsg.setChatType(1);
				newMsg.setModuleType(1);
				newMsg.setMessageType(2);
				newMsg.setMessageContentType(3);
				newMsg.setTimestamp(timestamp);
				newMsg.setFileDataLocalPath(absoluteFileName);
				// Stored as "width,height", for example "800,600", which getView splits to size
				// the image bubble.
				newMsg.setPhotoSize(bitmap.getWidth() + "," + bitmap.getHeight());
				newMsg.setSending(true);
				messages.add(newMsg);
				listUpdateHandler.sendEmptyMessage(0);
				JSONStringer imgMsg = XmppMessageBuilder.buildImageMessage(PatientServiceChatActivity.this, 
						chatWithUserId, patientName, 1, 1, 
						currentUser, timestamp, bitmap);

				XmppGroupUtils
						.sendPrivateMessage(chatWithUserId, imgMsg.toString());
				
				// The insert follows a successful send; the returned row id becomes the message id
				// that deleteMessage and voice playback compare against.
				newMsg.setMessageID(String.valueOf(ChatMessageDao.getInstance(activity)
						.insert(newMsg)));
				newMsg.setSending(false);
				saveChatListItem(newMsg, false);
				listUpdateHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				newMsg.setSending(false);
				newMsg.setDBSend(false,
						activity);
				newMsg.setMessageID(String.valueOf(
						ChatMessageDao.getInstance(activity).insert(newMsg)));

				saveChatListItem(newMsg, false);
				listUpdateHandler.sendEmptyMessage(1);
			}
		}
	}
	
	/**
	 * @param position
	 */
	final void revokeMessage(int position) {
		// As with resendMessage, the position is read later by the task on the executor.
		executor.execute(new DeleteMessageTask(this,position));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the extra panel when it is open and is consumed; only the next press
			// reaches the default handling.
			if (tabLayout.getVisibility() == View.VISIBLE) {
				tabLayout.setVisibility(View.GONE);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	boolean isLoadingMore = false;
	@Override
	public void onRefresh() {
		// A refresh arriving while a load is flagged just closes the header; isLoadingMore is set
		// here and loadMoreHandler receives a message 1000 ms later, and this method never clears
		// the flag itself.
		if (isLoadingMore) {
			listView.onRefreshComplete();
		} else if(currentUser!=null){		
			isLoadingMore = true;
			loadMoreHandler.sendEmptyMessageDelayed(0, 1000);			
			// The offset is the number already shown: with 20 loaded, the next query asks for the
			// 20 rows after them and prepends them.
			List<XmppCommonChatMessage> csmMessages = ChatMessageDao.getInstance(activity)
					.queryMessages(chatWithUserId,
							currentUser.getId(), 
							messages.size(), 20, 1);
			
			if(csmMessages.size()==0){
				ToastUtils.showToast("没有更多历史消息");
			}else{
				messages.addAll(0, csmMessages);
				onMessagesLoaded(messages);
				listUpdateHandler.sendEmptyMessage(1);
			}
			listView.onRefreshComplete();
		}
	}
	
	private Handler loadMoreHandler = new LoadMoreHandler(this);

	/**
	 * 检查是否能发消息
	 */
	private void checkCanSendMessage() {
		// Sending is blocked and the blocked reason set before the request, so until a callback
		// answers the screen stays unable to send with the "can't send now" text.
		canSend = false;
		sendBlockedReason = getResources().getString(R.string.can_not_send_message_for_now);
		JSONObject jo = new JSONObject();
		try {
			jo.put("PatientUserId", chatWithUserId);
			jo.put("DoctorUserId", currentUser.getId());
			HttpHelper.post(this, jo, 
					"QA/CheckCanSendMessageForQADetailsView",  new CanSendSuccessCallback(this), 
					new CanSendErrorCallback(this));
		} catch (Exception e) {
		}
	}
	/**
	 * Caches one row's sub-views; it is stored as the row view's tag so recycled views skip the
	 * lookups.
	 */
	class MessageViewHolder {
		View questionLayout;
		TextView txtTime;
		TextView txtContent;
		RelativeLayout imageLayout;
		ImageView imgAvatar;
		ImageView imgContent;
		ImageView voiceBubble;
		ProgressBar sendProgress;
		ImageButton btnSendFailed;
		View voiceLengthBar;

		private MessageViewHolder() {
		}
	}
	class MessageAdapter extends BaseAdapter {
		Context context;
		public List<XmppCommonChatMessage> messages;
		
		public MessageAdapter(Context context) {
			super();
			this.context = context;
			this.messages = new ArrayList<XmppCommonChatMessage>();
		}
		/**
		 * messageType 1 is the patient (left, patient avatar), 2 the doctor (right, own avatar)
		 * and 3 a centred tip; getViewTypeCount returns 3 so ListView recycles each kind
		 * separately.
		 */
		final int VIEW_TYPE_LEFT = 0,VIEW_TYPE_RIGHT = 1,VIEW_TYPE_CENTER = 2;
		
		@Override
		public int getItemViewType(int position) {
			int tempT = messages.get(position).getMessageType();
			if (tempT == 1) {
				return VIEW_TYPE_LEFT;
			} else if(tempT == 2){
				return VIEW_TYPE_RIGHT;
			}else if (tempT == 3)
			{
				return VIEW_TYPE_CENTER;
			}
			else {
				// Unknown message types are drawn as left rows.
				return VIEW_TYPE_LEFT;
			}
		}
		@Override
		public int getViewTypeCount() {
			return 3;
		}
		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
		    int tempType = getItemViewType(position);
			final XmppCommonChatMessage msg = messages.get(position);
			MessageViewHolder holder = null;
			View view = null;
			if (tempType==VIEW_TYPE_CENTER)
			{
				// Centre rows are inflated anew on every call and carry no holder tag.
				convertView = LayoutInflater.from(context).inflate(R.layout.question_sent_center, null);
				TextView txtTip = (TextView) convertView.findViewById(R.id.txt_tip);
				txtTip.setText(msg.getTextContent());
				convertView.setOnLongClickListener(new CenterLongClickListener(this, msg));
				view = convertView;
			}else {
				if (convertView == null) {
					LayoutInflater inflater = LayoutInflater.from(context);
					switch (tempType) {
					case VIEW_TYPE_LEFT:
						view = inflater.inflate(R.layout.chat_list_item_left, null);
						break;
					case VIEW_TYPE_RIGHT:
						view = inflater.inflate(R.layout.chat_list_item_right, null);
						break;
					default:
						break;
					}

					holder = new MessageViewHolder();
					holder.txtContent =  (TextView) view.findViewById(R.id.txt_content);
					holder.txtTime = (TextView) view.findViewById(R.id.txt_time);
					holder.imgAvatar = (ImageView) view.findViewById(R.id.img_doc);
					holder.imgContent = (ImageView) view.findViewById(R.id.img_content);
					holder.questionLayout = view.findViewById(R.id.rl_question);
					holder.voiceBubble = (ImageView) view.findViewById(R.id.img_bigyl);
					holder.imageLayout = (RelativeLayout) view.findViewById(R.id.rl_img);
					holder.sendProgress = (ProgressBar) view.findViewById(R.id.img_progressbar);
		            holder.btnSendFailed = (ImageButton)view.findViewById(R.id.btn_send_failed);
		            holder.voiceLengthBar = view.findViewById(R.id.voice_length);
					view.setTag(holder);
				}else{
					// A recycled view without a holder tag is not reused; a fresh left or right
					// layout is inflated instead.
					if(convertView.getTag()==null)
					{
						LayoutInflater inflater = LayoutInflater.from(context);
						switch (tempType) {
						case VIEW_TYPE_LEFT:
							view = inflater.inflate(R.layout.chat_list_item_left, null);
							break;
						case VIEW_TYPE_RIGHT:
							view = inflater.inflate(R.layout.chat_list_item_right, null);
							break;
						default:
							view = null;
							break;
						}
						holder = new MessageViewHolder();
						holder.txtContent = (TextView) view.findViewById(R.id.txt_content);
						holder.txtTime = (TextView) view.findViewById(R.id.txt_time);
						holder.imgAvatar = (ImageView) view.findViewById(R.id.img_doc);
						holder.imgContent = (ImageView) view.findViewById(R.id.img_content);
						holder.questionLayout = view.findViewById(R.id.rl_question);
						holder.voiceBubble = (ImageView) view.findViewById(R.id.img_bigyl);
						holder.imageLayout = (RelativeLayout) view.findViewById(R.id.rl_img);
						holder.sendProgress = (ProgressBar) view.findViewById(R.id.img_progressbar);
			            holder.btnSendFailed = (ImageButton)view.findViewById(R.id.btn_send_failed);
			            holder.voiceLengthBar = view.findViewById(R.id.voice_length);
					view.setTag(holder);
					}else{
						holder = (MessageViewHolder) convertView.getTag();
						view = convertView;				
					}
				}
				// Rows are recycled, so the length bar is hidden here and shown again only for
				// voice messages.
				holder.voiceLengthBar.setVisibility(View.GONE);
				holder.imgAvatar.setFocusable(false);
				/**显示头像*/
				if(msg.getMessageType() == 1){
					if (patientSex == 0) {
						holder.imgAvatar.setBackgroundResource(R.drawable.man_avatar_l);
					} else if(patientSex == 1) {
						holder.imgAvatar.setBackgroundResource(R.drawable.girl_avatar_l);
					}					
				}else if(msg.getMessageType() == 2) {
					if((currentUser!=null && holder.imgAvatar.getTag() == null) ||
							!holder.imgAvatar.getTag().toString().equals(currentUser.getMinPicPath())) {
						ImageLoader.getInstance().displayImage(currentUser.getMinPicPath(), 
								holder.imgAvatar, ImageDisplayer.optionsFor(R.drawable.default_photo_doc),
								ImageDisplayer.loadingListener);
					}
				}
				/**
				 * 显示时间
				 */
				String privateTime = msg.getTimestamp().trim();
				String curTime = DateFormatUtil.formatTimestamp(privateTime).trim();
				if(position == 0){
					DateUtils.setRelativeTime(curTime, holder.txtTime, XmppService.syncTime);
				}else {
					String lastTimeStr = messages.get(position-1).getTimestamp().trim();
					// Times are compared after dropping their last four characters, so a row whose
					// timestamp matches the previous row's on all but the final four characters
					// hides its label; the first row always gets a time.
					if(lastTimeStr.substring(0, lastTimeStr.length() - 4).equals(
							privateTime.substring(0, privateTime.length() - 4))){
						holder.txtTime.setVisibility(View.GONE);
					}else {
						DateUtils.setRelativeTime(curTime, holder.txtTime, XmppService.syncTime);
					}
				}
				/**
	             * 显示重新发送
	             */
				if(!msg.isSend()){
		            // The resend button is bound to this row's message and position; INVISIBLE
		            // keeps its space in the layout for sent messages.
		            holder.btnSendFailed.setVisibility(View.VISIBLE);
		            holder.btnSendFailed.setOnClickListener(new ResendClickListener(this,
		            		msg,position));
		        }else{
		            holder.btnSendFailed.setVisibility(View.INVISIBLE);
		        }
				/**显示内容*/
				holder.sendProgress.setVisibility(View.GONE);
				if(msg.getMessageContentType() == 1){
					holder.voiceBubble.setVisibility(View.GONE);
					holder.imgContent.setVisibility(View.GONE);
					holder.imgContent.setTag(null);
					holder.txtContent.setVisibility(View.VISIBLE);
					holder.txtContent.setText(msg.getTextContent());
					holder.questionLayout.setOnClickListener(null);
				}else if(msg.getMessageContentType() == 3) {
					holder.txtContent.setVisibility(View.GONE);
					holder.voiceBubble.setVisibility(View.GONE);
					holder.imageLayout.setVisibility(View.VISIBLE);
					holder.imgContent.setVisibility(View.VISIBLE);
					// Loading is skipped only when the view's tag already holds this path; the
					// text and voice branches clear the tag, so a recycled row loads its own
					// image.
					if(holder.imgContent.getTag() == null ||
							!holder.imgContent.getTag().toString().equals(msg.getFileDataLocalPath())){
						ImageLoader.getInstance().displayImage(msg.getFileDataLocalPath(), holder.imgContent,
								ImageDisplayer.optionsFor(R.drawable.default_photo_chat), ImageDisplayer.loadingListener);
					}

					ViewGroup.LayoutParams layout = holder.imgContent.getLayoutParams();
					layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					layout.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					try {
						if (!TextUtils.isEmpty(msg.getPhotoSize())){
						String[] sizes = msg.getPhotoSize().split(",");
						int msgWidth = Integer.parseInt(sizes [0]),
								msgHeight = Integer.parseInt(sizes[1]);
						// Example on a 1080×1920 screen: a 600×1000 portrait photo exceeds 1920/5
						// = 384, so height becomes 384 and width 384/1000×600 = 230; an 800×600
						// landscape photo exceeds 1080/3 = 360, so width becomes 360 and height
						// 600×360/800 = 270. Square photos take the width branch, smaller ones
						// stay WRAP_CONTENT, and a malformed photoSize leaves WRAP_CONTENT through
						// the catch.
						if(msgHeight>msgWidth)
						{	
							if(msgHeight>PatientServiceChatActivity.screenHeight/5){
								layout.height = PatientServiceChatActivity.screenHeight/5;
								layout.width = (int) ((Float.valueOf(String.valueOf
										(layout.height))/msgHeight)*msgWidth);	
							}
						} else {
							if(msgWidth>PatientServiceChatActivity.screenWidth/3) {
								layout.width = PatientServiceChatActivity.screenWidth/3;
								layout.height = (int) (msgHeight*
										(Float.valueOf(String.valueOf(layout.width))/msgWidth));	
							}
						}
						}
					} catch (Exception e) {
					}
					
					holder.imgContent.setLayoutParams(layout);					
					if (msg.isSending()) {
						holder.sendProgress.setVisibility(View.VISIBLE);
					} else {
						holder.sendProgress.setVisibility(View.GONE);
					}
					holder.questionLayout.setOnClickListener(new ImageBubbleClickListener(
							this,msg));
				}else if(msg.getMessageContentType() == 2) {
					holder.imgContent.setVisibility(View.GONE);
					holder.imgContent.setTag(null);					
					holder.txtContent.setVisibility(View.VISIBLE);
					holder.voiceBubble.setVisibility(View.VISIBLE);
					holder.questionLayout.setFocusable(false);
					// If this row's message is the one playing, the animated drawable is put back
					// on the recycled view and restarted, and playingIcon moves to it, so
					// stopVoice resets the view that now shows this message.
					if (isVoicePlaying && playingMessageId.equals(msg.getMessageID()) && voiceAnimation != null) {
						playingIcon = holder.voiceBubble;
						setVoiceIcon(msg, holder.voiceBubble);
						voiceAnimation = (AnimationDrawable) holder.voiceBubble
						        .getDrawable();
						voiceAnimation.start();
						if(msg.getMessageType()==2){
							// Tag 0 marks an outgoing clip and 1 an incoming one; stopVoice reads
							// it to pick the idle icon.
							holder.voiceBubble.setTag(0);	
						}else{
							holder.voiceBubble.setTag(1);	
						}
					} else {
						if(msg.getMessageType()==2){	
							holder.voiceBubble.setImageResource(R.drawable.voice_right_icon3);
							holder.voiceBubble.setTag(0);
						} else {
							holder.voiceBubble.setImageResource(
									R.drawable.voice_left_icon3);
							holder.voiceBubble.setTag(1);
						}
					}
					// voiceDuration must be an integer string; 60 seconds or more is shown as
					// 60''.
					if(Integer.parseInt(msg.getVoiceDuration())>=60){
						holder.txtContent.setText("60''");
					}else {
						holder.txtContent.setText(msg.getVoiceDuration()+"''");
					}					
					/**
      				 * 显示语音长度，每秒3像素
      				 */
					holder.voiceLengthBar.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams voiceLp = holder.voiceLengthBar.getLayoutParams();
					// A 20-second clip gives a bar 60 px wide.
					voiceLp.width=Integer.parseInt(msg.getVoiceDuration())*3;
					holder.voiceLengthBar.setLayoutParams(voiceLp);	
					holder.questionLayout.setOnClickListener(new VoiceBubbleClickListener(
							this, msg, holder));
				}
				
				holder.imgAvatar.setOnClickListener(
						new AvatarClickListener(this,msg));
				holder.questionLayout.setOnLongClickListener(
						new MessageLongClickListener(this, position, msg));
				view.setOnTouchListener(new ItemTouchListener(this));
			}
			
			return view;
		}
		/**
		 * isVoicePlaying, playingMessageId, playingIcon and voiceAnimation describe the one clip
		 * playing; playVoice sets them, stopVoice and the error paths clear them, and getView and
		 * deleteMessage read them.
		 */
		boolean isVoicePlaying = false;
		String playingMessageId = "";
		private ImageView playingIcon = null;//正在播放的语音图标，详细方法见setVoiceIcon
		/**
		 * The file played comes from the adapter's voicePath field, not from item; the animation
		 * starts before the file is opened and is stopped again on either failure path.
		 */
		void playVoice(MessageViewHolder holder,
				XmppCommonChatMessage item) {
			setVoiceIcon(item, holder.voiceBubble);
			// The mic_voice drawables are cast to AnimationDrawable, so they must be
			// animation-list resources.
			voiceAnimation = (AnimationDrawable) holder.voiceBubble
					.getDrawable();
			voiceAnimation.start();
			playingIcon = holder.voiceBubble;
			this.playingMessageId = item.getMessageID();
			this.isVoicePlaying = true;
			// An empty path and the literal text "null" both count as missing.
			if (voicePath != null && !"".equals(voicePath)
					&& !"null".equals(voicePath)) {
				mediaPlayer = new MediaPlayer();
				FileInputStream fis = null;
				try {
					File file = new File(this.voicePath);
					fis = new FileInputStream(file);
					// MediaPlayer takes the descriptor in setDataSource, so the stream can be
					// closed once that call returns.
					mediaPlayer.setDataSource(fis.getFD());
					fis.close();
					mediaPlayer.prepare();
					mediaPlayer.start();
					mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
				} catch (Exception e) {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e1) {
						}
					}
					Toast.makeText(activity, "语音播放错误！", Toast.LENGTH_SHORT)
							.show();
					// On failure all playback state is reset so no row stays animated or marked as
					// playing.
					isVoicePlaying = false;
					voiceAnimation.stop();
					voiceAnimation = null;
					mediaPlayer.release();
					mediaPlayer = null;
					playingMessageId = "";
				}
			} else {
				Toast.makeText(activity, "语音文件路径不存在！", Toast.LENGTH_SHORT)
						.show();
				isVoicePlaying = false;
				voiceAnimation.stop();
				voiceAnimation = null;
				mediaPlayer = null;
				playingMessageId = "";
			}
		}
		String voicePath;
		private AnimationDrawable voiceAnimation;
		private void setVoiceIcon(XmppCommonChatMessage item,ImageView voiceBubble){
			   // Outgoing clips (type 2) use the right-facing animation, all others the
			   // left-facing one.
			   if (item.getMessageType() == 2) {  
				        voiceBubble.setImageDrawable(getResources().getDrawable(  
				                R.drawable.mic_voice_right));  
			   } else {  

				        voiceBubble.setImageDrawable(getResources().getDrawable(  
				                R.drawable.mic_voice_left));  
			   }
		}
		
		final void stopVoice(){
			// The icon is reset only when the view still shows the playing animation, since its
			// row may have been rebound to another message; tag 0 picks the right-side idle icon
			// and 1 the left.
			if(playingIcon.getDrawable()==voiceAnimation)
			{
			    if(((Integer)playingIcon.getTag())==0){
			        playingIcon.setImageResource(R.drawable.voice_right_icon3);
			    }else {
			        playingIcon.setImageResource(R.drawable.voice_left_icon3);
			    }
			}
			playingIcon = null;
			voiceAnimation.stop();
			voiceAnimation = null;
			mediaPlayer.release();
			mediaPlayer = null;
			playingMessageId = "";
			isVoicePlaying = false;
		}
		
	}

	/**
	 * Created by the adapter for each clip and released by stopVoice, the playback error path or
	 * onDestroy.
	 */
	MediaPlayer mediaPlayer;

	/**
	 * Each handler is built with this activity; this class sends codes 0 and 1 to
	 * listUpdateHandler and a text message to networkHandler.
	 */
	Handler listUpdateHandler = new ListUpdateHandler(this);
	Handler notifyHandler = new NotifyHandler(this);
	Handler scrollHandler = new ScrollHandler(this);
	Handler networkHandler = new NetworkHandler(this);
}
