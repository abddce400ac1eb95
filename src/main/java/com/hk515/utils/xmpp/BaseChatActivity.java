/*
 * Runs a single chat conversation screen. It reads a ListMessage from the launching intent, loads
 * the newest 20 stored ChatMessages for that pair, and shows them in a list. It sends text,
 * picture, voice and notice messages through ChatMessageSender and MessageUploader; results and
 * timed steps come back through handler. While the screen is resumed, the static fields tell other
 * code which conversation is open. Input state is kept in three 0/1 mode fields plus
 * moreMenuShown, each changed only by its toggle method. Subclasses supply the header, footer,
 * extra views, menu items and handler and result callbacks, and setup runs through initChatPage
 * from both onCreate and onNewIntent.
 */
package com.hk515.utils.xmpp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.base.MApplication;
import com.hk515.config.AppConfig;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.ListMessage;
import com.hk515.entity.User;
import com.hk515.utils.CommonWebActivity;
import com.hk515.utils.DialogUtil;
import com.hk515.utils.DisplayUtil;
import com.hk515.utils.FileUtil;
import com.hk515.utils.HandlerUtil;
import com.hk515.utils.IdGenerator;
import com.hk515.utils.ImagePicker;
import com.hk515.utils.ImageUtil;
import com.hk515.utils.LogUtil;
import com.hk515.utils.NotificationUtil;
import com.hk515.utils.StringUtil2;
import com.hk515.utils.ToastUtil;
import com.hk515.utils.UserManager;
import com.hk515.utils.db.chat.ChatDatabase;
import com.hk515.utils.db.chat.ChatMessageDao;
import com.hk515.view.ChatListView;
import com.hk515.view.TextViewFixTouchConsume;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

/**
 * The activity is its own listener for text changes, clicks, long clicks, touches, URL taps in
 * messages and pull-to-refresh, so each callback switches on the view id to tell its sources
 * apart.
 */
public abstract class BaseChatActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnLongClickListener,
        View.OnTouchListener, TextViewFixTouchConsume.UrlClickListener, SwipyRefreshLayout.OnRefreshListener {

    // === bll
    public static String currentOppositeId = "";
    /**
     * These statics describe the open conversation: onResume fills them only when listMessage is
     * set, and onPause resets them to "", -1 and false. A type of -1 therefore means no chat is in
     * front, while the start value is 0.
     */
    public static int currentMessageType = 0;
    public static boolean chatActive = false;
    /**
     * What-codes this class posts to handler: MSG_SHOW_KEYBOARD from the spread button,
     * MSG_REFRESH_LIST after each list change, and MSG_PICTURE_DOWNLOADED as PictureTask's result
     * code.
     */
    private final int MSG_SHOW_KEYBOARD = 777;
    protected final int MSG_REFRESH_LIST = 778;
    private final int MSG_PICTURE_SENT = 779;
    private final int MSG_VOICE_SENT = 780;
    private final int MSG_PICTURE_DOWNLOADED = 781;
    /**
     * Conversation descriptor from the "EXTRA_DATA" extra; it stays null until initIntentData
     * runs. Most methods here read it with no null check, which holds only because initChatPage
     * stops when the screen is finishing.
     */
    public ListMessage listMessage;
    /**
     * Built from the message type, chat type and opposite id; passed to ImagePicker.takeCamera and
     * ImageUtil.saveImage along with each image.
     */
    String chatKey = "";
    /**
     * The same list object is handed to the adapter, so every change here must be followed by
     * notifyDataSetChanged. Sends and tips append at the end, and older pages from onRefresh are
     * inserted at index 0.
     */
    protected ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
    /** Unsaved tips that addTipMessage put in messages; onRefresh leaves them out of the offset. */
    int tipCount;

    // === widget
    protected ChatListAdapter adapter;
    /**
     * showOperationWindow casts this to ChatListView, so the layout's list must be of that type.
     */
    protected ListView listView;
    protected SwipyRefreshLayout refreshLayout;
    protected ImageButton voiceButton;
    protected ImageButton spreadButton;
    protected TextView sendButton;
    protected TextView pressToSayButton;
    protected EditText inputEdit;
    protected TextView tipText;
    protected View tipRemoveIcon;
    protected RelativeLayout tipLayout;
    protected View recordLayout;
    protected ImageView recordVolumeImage;
    protected ImageView recordProgressImage;
    protected TextView recordTipText;
    protected LinearLayout moreLayoutFirst;
    protected LinearLayout moreLayoutSecond;
    /**
     * Caps a recording at 60000 ms with a tick every 250 ms, which is up to 240 ticks;
     * stopRecording cancels it.
     */
    CountDownTimer recordTimer = new RecordCountDownTimer(BaseChatActivity.this, 60000L, 250L);

    /**
     * startRecording sets it to null; stopRecording stops the recorder and sends a voice message
     * only when it is non-null.
     */
    File recordFile;

    /**
     * Read once, on the first addMoreItem call, and then reused for every menu item width.
     */
    private int screenWidth = 0;
    /**
     * stopRecording truncates the elapsed time to whole seconds, so a 900 ms press gives 0 and the
     * "too short" toast.
     */
    private long recordStartTime = 0;
    private float touchStartY = 0;

    /**
     * Mode 1 means the voice button shows the keyboard icon. onClick reads this value before
     * toggleVoiceMode flips it.
     */
    private int voiceMode = 0;
    /**
     * Mode 1 means the send button shows in place of the spread button. afterTextChanged, onClick
     * and onTouch each flip it through toggleSendButton.
     */
    private int sendMode = 0;
    /**
     * Mode 1 means the press-to-say button replaces the edit box. Typed text is sent only in mode
     * 0.
     */
    private int pressToSayMode = 0;

    /**
     * Starts from the AppConfig flag; when false, the send, voice and edit controls only call
     * showChatDisabled.
     */
    private boolean chatEnabled = AppConfig.CURRENTVERSIONTYPE;

    private boolean moreMenuShown = false;
    private boolean hasInputText = false;
    /**
     * While true, onClick returns at once and a touch on the list does not hide the keyboard. Both
     * startRecording and stopRecording set it to false.
     */
    boolean isRecording = false;
    /**
     * Set in startRecording. On finger up it turns recordReleased on, so a release that comes
     * before recording has started is still recorded.
     */
    boolean isPressingRecord = false;
    boolean recordReleased = false;
    private boolean isCancelRecord = false;

    /**
     * Released and set to null in stopRecording, and read by updateRecordVolume, which skips its
     * work when this is null.
     */
    MediaRecorder mediaRecorder;
    /**
     * Kept from the camera request so that request code 151 in onActivityResult can read the photo
     * path.
     */
    private File cameraFile;

    // === camera
    private PictureTask pictureTask = new PictureTask();

    // === message receiver
    private BroadcastReceiver messageReceiver = new MessageReceiver(BaseChatActivity.this);

    /**
     * Also handed to MessageUploader and ChatMessageSender with the codes given at each call, and
     * used by PictureTask, so those results arrive on the main thread.
     */
    public Handler handler = new ChatHandler(BaseChatActivity.this);

    protected abstract void handleMessage(Message msg);

    /**
     * adapter is created in initList, which runs after initHeader, initExtraViews and initFooter.
     * On first creation a hook that calls this would find adapter still null.
     */
    protected void setOppositePhoto(String photoUrl) {
        adapter.setOppositePhotoUrl(photoUrl);
    }

    /**
     * pressToSayButton gets both a click and a touch listener; the recording gesture is handled in
     * onTouch.
     */
    private void initViews() {
        listView = (ListView) findViewById(R.id.list);
        refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
        voiceButton = (ImageButton) findViewById(R.id.btn_keybroad_voice);
        spreadButton = (ImageButton) findViewById(R.id.btn_spread);
        sendButton = (TextView) findViewById(R.id.btn_send);
        pressToSayButton = (TextView) findViewById(R.id.btn_press2say);
        inputEdit = (EditText) findViewById(R.id.edit_input);
        tipText = (TextView) findViewById(R.id.text_tip);
        tipRemoveIcon = findViewById(R.id.icon_tip_remove);
        tipLayout = (RelativeLayout) findViewById(R.id.rl_tip);
        recordLayout = findViewById(R.id.ll_record);
        recordVolumeImage = (ImageView) findViewById(R.id.image_record_volume);
        recordProgressImage = (ImageView) findViewById(R.id.image_record_progress);
        recordTipText = (TextView) findViewById(R.id.text_record_tip);
        moreLayoutFirst = (LinearLayout) findViewById(R.id.ll_more_1);
        moreLayoutSecond = (LinearLayout) findViewById(R.id.ll_more_2);
        // 设置点击
        DisplayUtil.setOnClickListeners(this, new View[]{voiceButton, spreadButton, sendButton, pressToSayButton, tipRemoveIcon});

        // 设置touch监听
        DisplayUtil.setOnTouchListeners(this, new View[]{inputEdit, listView, pressToSayButton});

        // 设置输入框添加监听
        inputEdit.addTextChangedListener(this);
    }

    /**
     * The conversation is published only after initIntentData has set listMessage.
     * clearUnreadNotice then drops the session notice if it belongs to this chat.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (listMessage != null) {
            chatActive = true;
            currentOppositeId = listMessage.getOppositeId();
            currentMessageType = listMessage.getMessageType();
        }
        clearUnreadNotice();
    }

    /**
     * Resets the statics so an incoming message is not treated as belonging to an open chat while
     * the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        chatActive = false;
        currentOppositeId = "";
        currentMessageType = -1;
    }

    /**
     * A user who logged out while the screen was stopped closes it on return, and super.onRestart
     * still runs as the framework requires.
     */
    @Override
    protected void onRestart() {
        if (!UserManager.getInstance().isLoggedIn()) {
            finish();
        }
        super.onRestart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() only schedules closing; the rest of onCreate still runs in this call, and
        // initChatPage returns once it sees the screen closing.
        if (!UserManager.getInstance().isLoggedIn()) {
            finish();
        }
        setContentView(R.layout.activity_chat);
        // Does all view and data setup; it stops early if the intent data was missing.
        initChatPage();

    }

    @Override
    protected void onDestroy() {
        // Removes the receiver that initChatPage registers last.
        DisplayUtil.unregisterReceiver(this, messageReceiver);
        super.onDestroy();
    }

    /**
     * Order matters here: other chat screens close first, then the intent is read, and a finishing
     * screen stops before any view or listMessage use. Subclass hooks run before
     * loadRecentMessages and initList, and the receiver is registered last.
     */
    private void initChatPage() {
        // Only one chat screen stays open; every other BaseChatActivity on the stack is finished.
        finishOtherChatActivities();

        initIntentData();
        // finish() only schedules closing, so a screen already closing stops here instead of
        // reading a missing listMessage or user below.
        if (isFinishing()) {
            return;
        }

        initViews();

        markMessagesRead();

        // On reuse from onNewIntent the old conversation's rows go, and tipCount returns to 0 so
        // the paging offset starts again from the new rows.
        if (messages != null && messages.size() > 0) {
            messages.clear();
            tipCount = 0;
        }

        // 设置软键盘隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // 初始化顶部View
        initHeader();
        // 初始化下拉刷新
        initRefresh();
        // 初始化按钮菜单
        initMoreMenu();
        // 其他子类的View
        initExtraViews();
        // 初始化底部View
        initFooter();

        // 最近的消息
        loadRecentMessages();
        // ListView
        initList();
        // Posted after the adapter is set, so the handler's refresh runs against the filled list.
        handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 50);

        // 注册监听
        DisplayUtil.registerReceiver(this, messageReceiver, new String[]{"ACTION_XMPP_CHAT_MESSAGE_ARRIVED"});

    }

    /**
     * A local tip only, through addTipMessage, so nothing is sent or stored.
     */
    private void showOfflineWarning() {
        addTipMessage("您已经处于离线状态，无法发送消息，请检查网络后重试");
    }

    /**
     * Any exception from finish() is ignored so the loop goes on to the remaining activities.
     */
    private void finishOtherChatActivities() {
        for (Activity activity : MApplication.activityStack) {
            if (activity != null && (activity instanceof BaseChatActivity) && activity != this) {
                try {
                    activity.finish();
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Clears ChatSession only when the current session has the same owner as the logged-in user
     * and the same opposite id as this chat.
     */
    private void clearUnreadNotice() {
        if (ChatSession.currentSession != null && listMessage != null) {
            if (ChatSession.currentSession.getOwnerId().equals(UserManager.getInstance().getUser().getId())
                    && ChatSession.currentSession.getOppositeId().equals(listMessage.getOppositeId())) {
                ChatSession.clearSession();
            }
        }
    }

    /**
     * Marks this contact's messages of this type read in ChatDatabase; clearNotifications is
     * called with no argument.
     */
    private void markMessagesRead() {
        // 如果该联系人有未读消息则标记为已读
        ChatDatabase.markRead(listMessage.getOppositeId(), UserManager.getInstance().getUser().getId(), listMessage.getMessageType());
        NotificationUtil.clearNotifications();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initIntentData reads getIntent(), which keeps the first intent unless replaced here.
        // initChatPage adds the receiver, the text watcher and the more-menu items again, so the
        // old ones go.
        setIntent(intent);
        DisplayUtil.unregisterReceiver(this, messageReceiver);
        inputEdit.removeTextChangedListener(this);
        moreLayoutFirst.removeAllViews();
        moreLayoutSecond.removeAllViews();
        LogUtil.debug("--- onNewIntent ------");
        initChatPage();
    }

    /**
     * First page: offset 0, 20 rows. onRefresh asks for later pages from the current row count,
     * and a null result leaves the list unchanged.
     */
    private void loadRecentMessages() {
        ArrayList<ChatMessage> newMessages = ChatMessageDao.queryMessages(UserManager.getInstance().getUser().getId(),
                listMessage.getOppositeId(), listMessage.getMessageType(), 0, 20);
        if (newMessages != null) {
            messages.addAll(newMessages);
            for (ChatMessage m : newMessages) {
                LogUtil.debug("doctor message list", m.toString());
            }
        }
    }

    /**
     * Creates the adapter over messages and attaches it; subclasses may override createAdapter to
     * use another adapter.
     */
    protected void initList() {
        createAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * The adapter gets this activity as click and long-click listener, so item taps reach onClick
     * and onLongClick with tag_click_content set.
     */
    protected void createAdapter() {
        adapter = new ChatListAdapter(BaseChatActivity.this, messages, this, this);
        adapter.setUrlClickListener(this);
        adapter.setMyPhotoUrl(UserManager.getInstance().getUser().getThumbnailurl());
    }

    /**
     * 获取Intent中的数据
     */
    private void initIntentData() {
        try {
            // A missing or wrong extra throws, for example a null listMessage on getMessageType(),
            // and closes the screen; initChatPage then stops. chatKey then stays "".
            listMessage = (ListMessage) getIntent().getSerializableExtra("EXTRA_DATA");
            chatKey = ChatMessageSender.buildChatKey(listMessage.getMessageType(), listMessage.getChatType(),
                    listMessage.getOppositeId());

        } catch (Exception e) {
            finish();
        }
    }

    /**
     * 初始化按钮菜单
     */
    protected void initMoreMenu() {
        // (默认的) 第一行本地图片、拍照
        addMoreItem(R.id.text_local_picture, R.drawable.selector_chat_more_local_picture, "照片", moreLayoutFirst);
        // The ids text_local_picture and text_tack_picture are the ones onClick switches on.
        // onNewIntent empties both rows before this runs again, so items are not added twice.
        addMoreItem(R.id.text_tack_picture, R.drawable.selector_chat_more_tack_picture, "拍照", moreLayoutFirst);

        // 子类初始化其他按钮
        initMoreItems();
    }

    /**
     * Content type 1 is text. The row appears and the conversation summary is saved and broadcast
     * before the packet is sent, and code 222 marks a first send, while resendMessage uses 223.
     */
    public void sendTextMessage(String content) {
        ChatMessage message = newMessage();
        message.setMessageContentType(1);
        message.setTextContent(content);
        messages.add(message);
        adapter.notifyDataSetChanged();
        broadcastMessageSent(buildListMessage(message));
        handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 0);
        sendChatMessage(message, 222);
    }

    /**
     * Shown only locally. It is not sent, broadcast or saved. Layout type 2 keeps it out of the
     * last-content search in deleteMessage; tipCount keeps it out of the paging offset in onRefresh.
     */
    protected void addTipMessage(String content) {
        ChatMessage message = newMessage();
        message.setMessageContentType(4);
        message.setTextContent(content);
        message.setLayoutType(2);
        messages.add(message);
        tipCount++;
        adapter.notifyDataSetChanged();
        handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 50);
    }

    /**
     * 发送提示界面
     * 
     * @param content
     * @param remark
     * @param addToList true:显示出来并发送, false:不显示出来只发送
     */
    protected void sendNoticeMessage(String content, String remark, boolean addToList) {
        ChatMessage message = newMessage();
        message.setMessageContentType(4);
        message.setTextContent(content);
        message.setRemark(remark);

        if (addToList) {
            messages.add(message);
            adapter.notifyDataSetChanged();
            handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 50);
        }
        ChatMessageSender.send(listMessage.getOppositeChatId(), ChatMessageSender.buildPacket(message), null, message, 0);
    }

    /**
     * Cases traced: error false with compress true starts PictureTask and returns with no row;
     * error false with compress false adds a row and uploads; error true adds a row with send
     * state 2 and no upload. The compress-and-not-sendNow test is reached only when error is true.
     */
    protected void sendPictureMessage(String localPath, Uri imageUri, boolean fromCamera, boolean compressImage, boolean error) {
        boolean sendNow = false;
        if (!error) {
            if (compressImage) {
                // 先在后台处理图片,完成后再发送
                pictureTask.setTaskParams(fromCamera, localPath, imageUri, MSG_PICTURE_DOWNLOADED);
                // The single pictureTask is refilled and started on a new thread for each pick.
                // Its result comes back on handler as MSG_PICTURE_DOWNLOADED.
                new Thread(pictureTask).start();
                return;
            }
            sendNow = true;
        }

        ChatMessage message = newMessage();
        message.setMessageContentType(3);
        message.setMaxPictureLocalPath(localPath);
        // The picture size is read from the local file before the row is shown.
        message.setPictureSize(ImageUtil.getFileSize(localPath));

        // 直接显示异常图片
        if (error || (compressImage && !sendNow)) {
            message.setSendState(2);
        }

        messages.add(message);
        adapter.notifyDataSetChanged();

        if (sendNow) {
            // The bitmap is decoded on the calling thread, then turned to bytes for upload with
            // code 114 and upload type 1.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(message.getMaxPictureLocalPath());
            MessageUploader.upload(this, handler, 114, 1, ImageUtil.bitmapToBytes(bitmap), message);
        }

        // The summary "[图片]" is saved and broadcast even when the picture failed, so the
        // conversation list still shows it.
        broadcastMessageSent(buildListMessage(message));
        handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 50);
    }

    /**
     * 发送语音消息
     * 
     * @param filepath
     * @param duration
     */
    protected void sendVoiceMessage(String filepath, int duration) {
        ChatMessage message = newMessage();
        message.setMessageContentType(2);
        message.setVoiceDuration(duration);
        message.setVoiceDataLocalPath(filepath);
        String base64 = FileUtil.readAsBase64(filepath);
        if (!StringUtil2.isEmpty(base64)) {
            MessageUploader.upload(this, handler, 115, 2, base64, message);
            messages.add(message);
            adapter.notifyDataSetChanged();
            broadcastMessageSent(buildListMessage(message));
            handler.sendEmptyMessageDelayed(MSG_REFRESH_LIST, 50);
        } else {
            ToastUtil.show(R.string.is_record_permission);
        }
    }

    /**
     * addOrResend is 222 for a new send and 223 for a resend. The handler receives the send
     * result.
     */
    protected void sendChatMessage(ChatMessage message, int addOrResend) {
        ChatMessageSender.send(listMessage.getOppositeChatId(), ChatMessageSender.buildPacket(message), handler, message, addOrResend);
    }

    /**
     * Clones the conversation so the field is not changed, then sets a summary: the text for type
     * 1, "[语音]" for 2 and "[图片]" for 3. Other types keep the clone's content. Each call also saves
     * the summary to ChatDatabase.
     */
    protected ListMessage buildListMessage(ChatMessage message) {
        ListMessage listMessage = this.listMessage.clone();
        switch (message.getMessageContentType()) {
            case 1:
                listMessage.setContent(message.getTextContent());
                break;
            case 2:
                listMessage.setContent("[语音]");
                break;
            case 3:
                listMessage.setContent("[图片]");
                break;
        }
        listMessage.setTime(message.getTimestamp());
        ChatDatabase.saveListMessage(listMessage, false);
        return listMessage;
    }

    /**
     * Lets other screens update their conversation lists; the saved ListMessage travels under
     * AppConfig.KEY_LIST_MESSAGE.
     */
    protected void broadcastMessageSent(ListMessage message) {
        Intent intent = new Intent();
        intent.setAction("ACTION_XMPP_CHAT_MESSAGE_SENDED");
        intent.putExtra(AppConfig.KEY_LIST_MESSAGE, message);
        DisplayUtil.sendBroadcast(intent);
    }

    /**
     * If a remote URL exists, only the packet is sent again (223). Otherwise a local voice file is
     * uploaded again with code 117 and a local picture with code 116, and with neither a toast is
     * shown. Text always resends the packet, and other types do nothing.
     */
    final void resendMessage(ChatMessage message) {
        switch (message.getMessageContentType()) {
            case 1:
                // 发送标准的消息包
                sendChatMessage(message, 223);
                break;
            case 2:
                // 音频地址不为空
                if (!StringUtil2.isEmpty(message.getVoiceDataUrl())) {
                    sendChatMessage(message, 223);
                    // 本地文件不为空,则重发文件
                } else if (!StringUtil2.isEmpty(message.getVoiceDataLocalPath())) {
                    String base64 = FileUtil.readAsBase64(message.getVoiceDataLocalPath());
                    MessageUploader.upload(this, handler, 117, 2, base64, message);
                    // 文件都为空了,无法重发
                } else {
                    ToastUtil.show("重发失败，未能找到文件");
                }
                break;
            case 3:
                // 标准消息包
                if (!StringUtil2.isEmpty(message.getMaxPictureUrl())) {
                    sendChatMessage(message, 223);
                    // 本地图片不为空,则重发图片
                } else if (!StringUtil2.isEmpty(message.getMaxPictureLocalPath())) {
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(message.getMaxPictureLocalPath());
                    MessageUploader.upload(this, handler, 116, 1, ImageUtil.bitmapToBytes(bitmap), message);
                } else {
                    ToastUtil.show("重发失败，未能找到图片");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only TOP loads data. Example: 20 loaded rows plus one tip gives size 21 and offset 21 - 1 =
     * 20, so rows 20 to 39 are inserted before the current ones. Either way the spinner stops.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        switch (direction) {
            case TOP:
                // 刷新，加载更早的消息
                // Unsaved local tips are left out of the offset.
                ArrayList<ChatMessage> newMessages = ChatMessageDao.queryMessages(UserManager.getInstance().getUser().getId(),
                        listMessage.getOppositeId(), listMessage.getMessageType(), messages.size() - tipCount, 20);
                if (newMessages != null && newMessages.size() > 0) {
                    messages.addAll(0, newMessages);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(R.string.no_more_data);
                }
                refreshLayout.setRefreshing(false);
                break;
            default:
                break;
        }
    }

    /**
     * Clicks are ignored while recording; the early returns here and for a disabled chat also skip
     * afterClick.
     */
    @Override
    public void onClick(View v) {
        if (isRecording) {
            return;
        }
        switch (v.getId()) {
        // 弹出按钮菜单
            case R.id.btn_spread:
            // Spread and send share one branch. With sendMode 1 it sends the typed text; otherwise
            // it opens the menu through MSG_SHOW_KEYBOARD, delayed 300 ms when the edit box had
            // focus, or closes it and moves keyboard focus.
            case R.id.btn_send:
                if (!chatEnabled) {
                    showChatDisabled();
                    return;
                }

                if (sendMode == 1) {
                    // 发送输入框中的消息
                    if (pressToSayMode == 0) {
                        // Text is trimmed, so input of only spaces gets the "enter content" toast
                        // and is not sent.
                        String text = inputEdit.getText().toString().trim();
                        if (!StringUtil2.isEmpty(text)) {
                            inputEdit.setText("");
                            sendTextMessage(text);
                        } else {
                            ToastUtil.show("请输入要发送的内容");
                        }
                    }
                } else {
                    if (!moreMenuShown) {
                        DisplayUtil.hideKeyboard(this);
                        handler.sendEmptyMessageDelayed(MSG_SHOW_KEYBOARD, inputEdit.hasFocus() ? 300 : 0);
                        inputEdit.clearFocus();
                    } else {
                        // 隐藏按钮菜单
                        toggleMoreMenu();
                        if (inputEdit.hasFocus()) {
                            DisplayUtil.hideKeyboard(this);
                            inputEdit.clearFocus();
                        } else {
                            DisplayUtil.showKeyboard(this, inputEdit);
                            if (hasInputText) {
                                toggleSendButton();
                            }
                        }
                    }
                    // Opening or closing the menu always returns the input to keyboard mode, with
                    // the keyboard icon and the edit box shown.
                    if (voiceMode == 1) {
                        // 切换回音频模式
                        toggleVoiceMode();
                    }
                    if (pressToSayMode == 1) {
                        // 切换回输入框模式
                        toggleInputView();
                    }
                }
                break;
            // 切换语音模式
            case R.id.btn_keybroad_voice:
                if (!chatEnabled) {
                    showChatDisabled();
                    return;
                }
                // 切换输入框模式与音频模式
                toggleInputView();
                // 弹出或隐藏软键盘
                if (voiceMode == 0) {
                    DisplayUtil.hideKeyboard(this);
                    if (moreMenuShown) {
                        toggleMoreMenu();
                    }
                } else {
                    DisplayUtil.showKeyboard(this, inputEdit);
                }
                // 切换成输入状态
                if ((voiceMode == 1 && hasInputText && sendMode == 0) || (voiceMode == 0 && hasInputText && sendMode == 1)) {
                    toggleSendButton();
                }
                // 切换音频/键盘图标
                toggleVoiceMode();
                break;
            // Tip布局关闭按钮
            case R.id.icon_tip_remove:
                tipLayout.setVisibility(View.GONE);
                break;
            // 选择本地图片
            case R.id.text_local_picture:
                ImagePicker.pickFromGallery(this);
                break;
            // 拍照
            case R.id.text_tack_picture:
                // The returned file is kept so request 151 can find the photo; chatKey goes with
                // it to ImagePicker.
                cameraFile = ImagePicker.takeCamera(this, chatKey);
                break;
            // 错误重发
            case R.id.icon_progress_failed:
                // A failed row's retry icon carries its ChatMessage in this tag; the resend runs
                // only after the user confirms.
                Object object = v.getTag(R.id.tag_click_content);
                if (object != null) {
                    DialogUtil.showConfirmDialog(this, 0, "确定重新发送此消息吗？", new ResendClickListener(this, object));
                }
                break;
            default:
                break;
        }
        // Runs for every click that got past the recording and disabled-chat checks, including the
        // menu item ids.
        afterClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        // For list rows this tag holds the row position as an Integer, which is passed on to the
        // subclass.
        Object object = v.getTag(R.id.tag_click_content);
        if (object != null) {
            int position = (Integer) object;
            return handleItemLongClick(listView, position);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false except for a disabled edit box, so the views keep their default touch
        // handling.
        switch (v.getId()) {
            // 长按音频钮
            case R.id.btn_press2say:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 停止语音播放
                        if (adapter.isMediaPlaying) {
                            adapter.stopMediaPlayer();
                        }

                        // 录制音频
                        startRecording();
                        // Set after startRecording so each new press starts with cancel disarmed.
                        isCancelRecord = false;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // A release before isRecording turns true does not call stopRecording
                        // here; only recordReleased records the early release.
                        if (isRecording) {
                            stopRecording(!isCancelRecord);
                        }
                        if (isPressingRecord) {
                            recordReleased = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 处理是否在录音框外松手取消发布的提示
                        if (isRecording) {
                            // A finger more than 50 px above touchStartY arms cancel.
                            if (event.getY() - touchStartY < -50) {
                                isCancelRecord = true;
                                recordTipText.setText(getResources().getString(R.string.finger_up_cancel));
                                recordTipText.setTextColor(Color.RED);
                            } else {
                                isCancelRecord = false;
                                recordTipText.setText(getResources().getString(R.string.slipping_up_cancel));
                                recordTipText.setTextColor(Color.WHITE);
                            }
                        }
                        break;
                }
                break;
            case R.id.edit_input:
                // With chat disabled, both down and up are consumed so the edit box never takes
                // focus or opens the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!chatEnabled) {
                        showChatDisabled();
                        return true;
                    }
                    if (moreMenuShown) {
                        toggleMoreMenu();
                    }
                    DisplayUtil.showKeyboard(this, inputEdit);
                    // 切换成输入状态
                    if (hasInputText && sendMode == 0) {
                        toggleSendButton();
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP && !chatEnabled) {
                    return true;
                }
                break;
            // 弹出和隐藏输入法方式
            case R.id.list:
                // The first down while the menu is open only closes the menu; a later one hides
                // the keyboard if the edit box had focus.
                if (event.getAction() == MotionEvent.ACTION_DOWN && !isRecording) {
                    if (moreMenuShown) {
                        // 隐藏按钮菜单
                        toggleMoreMenu();
                        return false;
                    }
                    if (inputEdit.hasFocus()) {
                        DisplayUtil.hideKeyboard(this);
                        inputEdit.clearFocus();
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Text emptied while the send button shows brings back the spread button. Any change while the
     * spread button shows brings up the send button.
     */
    @Override
    public void afterTextChanged(Editable s) {
        hasInputText = s.length() > 0;
        // 切换成输入状态
        if (s.length() == 0 && sendMode == 1) {
            toggleSendButton();
        } else if (sendMode == 0) {
            toggleSendButton();
        }
    }

    /**
     * Code 151 is the camera and 152 the gallery. A failed or cancelled pick returns before
     * handleActivityResult; other codes go straight to it. Both picks pass compressImage true, so
     * they go through PictureTask.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** 处理图片选择后的事件 */
        switch (requestCode) {
            case 151:
                if (cameraFile != null && resultCode == RESULT_OK) {
                    String path = cameraFile.getPath();
                    if (!StringUtil2.isEmpty(path)) {
                        sendPictureMessage("file:///" + path, null, true, true, false);
                    }
                    if (moreMenuShown) {
                        toggleMoreMenu();
                    }
                } else {
                    return;
                }
                break;
            case 152:
                if (data != null && resultCode == RESULT_OK) {
                    Uri imageUri = data.getData();
                    if (imageUri != null) {
                        String localPath = "";
                        // Gallery picks carry the image as a Uri, so the local path is empty until
                        // PictureTask saves a compressed copy.
                        sendPictureMessage(localPath, imageUri, false, true, false);
                    }
                    if (moreMenuShown) {
                        toggleMoreMenu();
                    }
                } else {
                    return;
                }
                break;
        }
        handleActivityResult(requestCode, resultCode, data);

    }

    /**
     * Gets every request code except a failed or cancelled 151 or 152.
     */
    protected abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Without a usable SD card it returns before isPressingRecord is set, so the later finger up
     * does nothing. Otherwise it shows the "please wait" overlay, blocks list item clicks and
     * starts RecordStartTask on a new thread.
     */
    private void startRecording() {
        // 检查是否有SDCard
        if (!FileUtil.isSdCardAvailable()) {
            ToastUtil.show("SD卡无效或存储空间不足");
            return;
        }

        isPressingRecord = true;
        recordFile = null;
        mediaRecorder = null;
        recordStartTime = System.currentTimeMillis();
        isRecording = false;
        adapter.setItemClickable(false);
        recordVolumeImage.setVisibility(View.GONE);
        recordProgressImage.setVisibility(View.VISIBLE);
        recordTipText.setText("       " + getResources().getString(R.string.please_wait) + " " + "   ");
        recordTipText.setTextColor(Color.WHITE);
        recordLayout.setVisibility(View.VISIBLE);
        new Thread(new RecordStartTask(BaseChatActivity.this)).start();
    }

    /**
     * Restores the idle UI first, then stops and releases the recorder. It sends only a saved
     * recording of at least one whole second that has a file.
     */
    private void stopRecording(boolean isSaveRecord) {
        recordReleased = false;
        isRecording = false;
        pressToSayButton.setText("按住 说话");
        recordLayout.setVisibility(View.GONE);
        adapter.setItemClickable(true);

        int recordDuration = (int) ((System.currentTimeMillis() - recordStartTime) / 1000);
        recordTimer.cancel();
        // 录制完毕释放资源
        if (recordFile != null && mediaRecorder != null) {
            try {
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                // MediaRecorder.stop throws a RuntimeException when no valid data was recorded.
                // Here that failure only waits 100 ms, and release still runs.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // 停止失败时短暂等待后再释放
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                }
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
        if (isSaveRecord) {
            if (recordDuration > 0) {
                if (recordFile != null && !StringUtil2.isEmpty(recordFile.getPath()))
                    sendVoiceMessage(recordFile.getPath(), recordDuration);
                else
                    ToastUtil.show(R.string.is_record_permission);
            } else
                ToastUtil.show(R.string.record_too_short);
        } else {
            ToastUtil.show("录音已取消");
        }
    }

    /**
     * 根据录音音量更新音量图标
     */
    final void updateRecordVolume() {
        if (mediaRecorder != null) {
            int volume = mediaRecorder.getMaxAmplitude();
            if (volume < 12000)
                recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_1);
            else if (volume >= 12000 && volume < 14000)
                recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_2);
            else if (volume >= 14000 && volume < 16000)
                recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_3);
            else if (volume >= 16000 && volume < 18000)
                recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_4);
            else if (volume >= 18000 && volume < 20000)
                recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_5);
            else if (volume >= 20000 && volume < 22000)
                recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_6);
            else if (volume >= 22000 && volume < 24000)
                recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_7);
            else if (volume >= 24000 && volume < 26000)
                recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_8);
            else if (volume >= 26000 && volume < 28000)
                recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_9);
            else if (volume >= 28000)
                recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_10);
        }
    }

    protected abstract void afterClick(View v);

    /**
     * Each item is one third of the screen width, so 1080 px gives 360 px and three items fill a
     * row. The id set here is what onClick switches on.
     */
    protected void addMoreItem(int id, int iconRes, String text, LinearLayout parentLayout) {
        if (screenWidth == 0) {
            screenWidth = DisplayUtil.getScreenWidth(this);
        }
        TextView text1 = (TextView) LayoutInflater.from(this).inflate(R.layout.funtion_chat, null);
        text1.setText(text);
        Drawable drawable = getResources().getDrawable(iconRes);
        text1.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        parentLayout.addView(text1);
        // 设置控件宽度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) text1.getLayoutParams();
        lp.width = screenWidth / 3;
        text1.setLayoutParams(lp);
        // 设置监听
        text1.setId(id);
        text1.setOnClickListener(this);
    }

    /**
     * 初始化其他菜单项
     */
    protected abstract void initMoreItems();

    /**
     * 初始化头部布局,该方法会在onCreate()中调用
     */
    protected abstract void initHeader();

    /**
     * 初始化其他View,该方法会在onCreate()中调用
     */
    protected abstract void initExtraViews();

    /**
     * 初始化底部布局,该方法会在onCreate()中调用
     */
    protected abstract void initFooter();

    /**
     * 显示发送限制提示
     */
    protected abstract void showChatDisabled();

    protected abstract void onMessageReceived(ChatMessage message);

    /**
     * listView长按的子项回调
     * 
     * @param view
     * @param position
     */
    protected abstract boolean handleItemLongClick(View view, int position);

    /**
     * Both menu rows always show or hide together, and the flag flips after the change.
     */
    final void toggleMoreMenu() {
        if (!moreMenuShown) {
            // 显示
            moreLayoutFirst.setVisibility(View.VISIBLE);
            moreLayoutSecond.setVisibility(View.VISIBLE);
        } else {
            // 隐藏
            moreLayoutFirst.setVisibility(View.GONE);
            moreLayoutSecond.setVisibility(View.GONE);
        }
        moreMenuShown = !moreMenuShown;
    }

    /**
     * Mode 0 swaps the edit box for press-to-say and mode 1 swaps it back. INVISIBLE keeps each
     * view's space in the layout.
     */
    private void toggleInputView() {
        switch (pressToSayMode) {
            case 0:
                inputEdit.setVisibility(View.INVISIBLE);
                pressToSayButton.setVisibility(View.VISIBLE);
                pressToSayMode = 1;
                break;
            case 1:
                inputEdit.setVisibility(View.VISIBLE);
                pressToSayButton.setVisibility(View.INVISIBLE);
                pressToSayMode = 0;
                break;
        }
    }

    private void toggleVoiceMode() {
        switch (voiceMode) {
            case 0:
                voiceButton.setImageResource(R.drawable.selector_icon_chat_keyboard);
                voiceMode = 1;
                break;
            case 1:
                voiceButton.setImageResource(R.drawable.selector_icon_chat_voice);
                voiceMode = 0;
                break;
        }
    }

    /**
     * The send and spread buttons share a spot; only one is visible at a time.
     */
    private void toggleSendButton() {
        switch (sendMode) {
            case 0:
                sendButton.setVisibility(View.VISIBLE);
                spreadButton.setVisibility(View.INVISIBLE);
                sendMode = 1;
                break;
            case 1:
                sendButton.setVisibility(View.INVISIBLE);
                spreadButton.setVisibility(View.VISIBLE);
                sendMode = 0;
                break;
        }
    }

    /**
     * Only TOP is enabled, so only a pull at the top fires onRefresh, which loads older messages.
     */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.initialize();
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * Builds an outgoing message from the logged-in user to the conversation's opposite id, with a
     * new id from IdGenerator. Callers then set the content type and content.
     */
    protected ChatMessage newMessage() {
        User user = UserManager.getInstance().getUser();
        ChatMessage message = new ChatMessage(user.getId(), IdGenerator.generateId(0), listMessage.getOppositeId(),
                listMessage.getName(), user.getId(), user.getDoctorname(), user.getSex(), 1, user.getThumbnailurl(), listMessage.getOppositeId(),
                listMessage.getName(), listMessage.getChatType(), listMessage.getMessageType(), 1, 1, true, 1, listMessage.getRemark());
        return message;
    }

    public boolean isChatEnabled() {
        return chatEnabled;
    }

    /**
     * For an experience user the request is ignored and the value from AppConfig stays.
     */
    public void setChatEnabled(boolean chatEnabled) {
        if (!UserManager.getInstance().getUser().isExperience()) {
            this.chatEnabled = chatEnabled;
        }
    }

    /**
     * 刷新列表中可见消息的发送状态
     * 
     * @param message
     */
    protected void refreshSendState(ChatMessage message) {
        // Type 4 rows are not touched here.
        if (message.getMessageContentType() == 4) {
            return;
        }
        // Only a visible row is updated in place; hidden rows get their state on the next bind.
        // Example: first visible 10 with one header gives firstPos 9, so position 12 is child 3.
        int pos = messages.indexOf(message);
        int firstPos = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int lastPos = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
        if (pos >= firstPos && pos <= lastPos) {
            View view = listView.getChildAt(pos - firstPos);
            if (view.getTag() != null && view.getTag() instanceof ChatListAdapter.BaseHolder) {
                adapter.setSendState(message, (ChatListAdapter.BaseHolder) view.getTag(), pos);
            }
        }
    }

    // === bll =================================================================

    private class PictureTask implements Runnable {

        private boolean useCamera = false;
        private String imagePath = "";
        private Uri imageUri = null;
        private int taskWhat = 0;

        public void setTaskParams(boolean useCamera, String imagePath, Uri imageUri, int taskWhat) {
            this.useCamera = useCamera;
            this.imagePath = imagePath;
            this.imageUri = imageUri;
            this.taskWhat = taskWhat;
        }

        @Override
        public void run() {
            // Runs off the main thread. A non-empty compressed path reports success with that
            // path, and an empty path reports failure with "".
            String compressedPath = ImageUtil.saveImage(BaseChatActivity.this, useCamera, imagePath, imageUri, chatKey);
            if (!StringUtil2.isEmpty(compressedPath)) {
                imagePath = compressedPath;
                HandlerUtil.sendResult(handler, taskWhat, true, imagePath, 0);
            } else {
                HandlerUtil.sendResult(handler, taskWhat, false, "", 0);
            }
        }
    }

    @Override
    public void onUrlClick(View view, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = new Intent(this, CommonWebActivity.class);
            intent.putExtra("EXTRA_DATA", url);
            startActivity(intent);
        }
    }

    /**
     * Hiding leaves the old text in place; text is set only when showing.
     */
    protected void showTip(boolean show, String text) {
        tipLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            this.tipText.setText(text);
        }
    }

    public class OperationItem {
        public int menuId = 0;
        public String menuText = "";

        /**
         * menuId becomes the popup item's view id, which PopupItemClickListener receives along
         * with the message tag.
         */
        public OperationItem(int menuId, String menuText) {
            this.menuId = menuId;
            this.menuText = menuText;
        }
    }

    /**
     * Builds a row of buttons with end-shaped backgrounds: one item is single, otherwise left,
     * center and right. A 1 px left margin on every later item separates them. The popup is
     * measured before showing so it can sit centred on the list's anchor, just above it.
     */
    protected void showOperationWindow(ChatMessage message, ArrayList<OperationItem> items) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.chat_message_operation_window, null);
        PopupWindow window = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout menuLayout = (LinearLayout) contentView.findViewById(R.id.ll_content);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 1;
        PopupItemClickListener listener = new PopupItemClickListener(this, window);
        int textColor = getResources().getColor(R.color.white);
        int padding = DisplayUtil.dp2px(12);
        for (int i = 0; i < items.size(); i++) {
            OperationItem item = items.get(i);
            TextView itemView = new TextView(this);
            itemView.setId(item.menuId);
            itemView.setText(item.menuText);
            itemView.setTextColor(textColor);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            itemView.setPadding(padding, padding, padding, padding);

            if (items.size() == 1) {
                itemView.setBackgroundResource(R.drawable.selector_chat_message_operation_window_single);
            } else if (i == 0) {
                itemView.setBackgroundResource(R.drawable.selector_chat_message_operation_window_left);
            } else if (i == items.size() - 1) {
                itemView.setBackgroundResource(R.drawable.selector_chat_message_operation_window_right);
                itemView.setLayoutParams(layoutParams);
            } else {
                itemView.setBackgroundResource(R.drawable.selector_chat_message_operation_window_center);
                itemView.setLayoutParams(layoutParams);
            }

            itemView.setTag(R.id.tag_click_content, message);
            itemView.setOnClickListener(listener);
            menuLayout.addView(itemView);
        }

        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAnimationStyle(android.R.style.Animation_Toast);
        window.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popHeight = window.getContentView().getMeasuredHeight();
        int popWidth = window.getContentView().getMeasuredWidth();
        // 展开窗口位置
        ChatListView clv = (ChatListView) listView;
        // Example: width 300 and anchorX 500 put the left edge at 350; the bottom edge lands on
        // anchorY.
        window.showAtLocation(clv, Gravity.NO_GRAVITY, clv.anchorX - (popWidth / 2), clv.anchorY - popHeight);
    }

    /**
     * The database delete comes first, and the row leaves the list only when it succeeds. The new
     * summary is the newest row with layout 0 or 1, which skips tips, or " " if none is left.
     * Errors while saving the summary are swallowed, and the toast shows only for a failed delete.
     */
    protected boolean deleteMessage(ChatMessage message) {
        boolean result = false;
        if (ChatMessageDao.deleteMessage(message.getMessageType(), message.getMessageId())) {
            messages.remove(message);
            adapter.notifyDataSetChanged();
            result = true;
            try {
                // 更新首页列表
                String lastContent = " ";
                for (int i = messages.size() - 1; i >= 0; i--) {
                    ChatMessage chatMessage = messages.get(i);
                    if (chatMessage.getLayoutType() == 0
                            || chatMessage.getLayoutType() == 1) {
                        if (chatMessage.getMessageContentType() == 3) {
                            lastContent = "[图片]";
                        } else if (chatMessage.getMessageContentType() == 2) {
                            lastContent = "[语音]";
                        } else {
                            lastContent = chatMessage.getTextContent();
                        }
                        break;
                    }
                }
                ChatDatabase.saveListMessage(new ListMessage(listMessage.getOwnerId(), listMessage.getOppositeId(), listMessage.getOppositeChatId(),
                        listMessage.getName(), listMessage.getPhotoUrl(), listMessage.getSex(), lastContent, listMessage.getTime(), 0,
                        listMessage.getMessageType(), listMessage.getChatType(), listMessage.getRemark()), false);
                result = true;
            } catch (Exception e) {

            }
        }
        if (!result) {
            ToastUtil.show("删除失败");
        }
        return result;
    }

}
