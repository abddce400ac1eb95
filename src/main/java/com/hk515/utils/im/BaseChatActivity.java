/*
 * Runs a chat screen for one conversation. It reads a Conversation from the launching intent,
 * loads the first 20 stored messages into `messages` shown by ChatListAdapter, and pulling down
 * from the top adds earlier pages. The bottom bar switches between typing and press-to-talk, and
 * between a send button and a "more" menu of function items; sendMode, inputMode, voiceMode and
 * moreMenuShown hold that state and the toggle methods keep views and flags in step. Text, picture
 * and voice sends run through RxJava chains of helper objects built with this activity, which
 * build a message off the main thread and append it on the main thread. The draft is stored on the
 * conversation as content type 9999 with a JSON remark when the screen finishes or gets a new
 * intent, and setupChat restores it. Subclasses supply the layouts, the more-menu items, the
 * bottom bar, the recorder setup and the handling of handler messages, extra clicks, pick results
 * and long clicks.
 */
package com.hk515.utils.im;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hk515.base.BaseActivity;
import com.hk515.base.MApplication;
import com.hk515.app.AppConfig;
import com.hk515.docclient.R;
import com.hk515.entity.ChatMessage;
import com.hk515.entity.ClickTrack;
import com.hk515.entity.Conversation;
import com.hk515.entity.User;
import com.hk515.entity.Vcard;
import com.hk515.utils.AppUtils;
import com.hk515.utils.ClickTrackManager;
import com.hk515.utils.CommonWebActivity;
import com.hk515.utils.DateUtils;
import com.hk515.utils.DialogHelper;
import com.hk515.utils.FileUtils;
import com.hk515.utils.ImageCaptureUtils;
import com.hk515.utils.LogUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.chatdb.VcardDao;
import com.hk515.view.ChatListView;
import com.hk515.view.TextViewFixTouchConsume;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayout;
import com.hk515.view.swipy_refresh_layout.SwipyRefreshLayoutDirection;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 聊天窗口的基本类 提供消息模板和添加，语音录制，图片拍摄(选择)功能
 * <p/>
 */
public abstract class BaseChatActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, TextViewFixTouchConsume.UrlClickListener, SwipyRefreshLayout.OnRefreshListener {

    /** 界面是否可见 */
    public static boolean chatVisible = false;

    /**
     * Static, so it is shared by all instances: onResume sets it to the resumed conversation's
     * opposite id, and onPause resets it to "".
     */
    public static String currentOppositeId = "";

    /**
     * Read from the intent extra "EXTRA_DATA" in initConversation. Most methods dereference it
     * without a null check, so they rely on setupChat having got past initConversation.
     */
    public Conversation conversation;

    /**
     * Rebuilt by refreshAdapter on every setup. It wraps the same `messages` list, so list changes
     * show after notifyDataSetChanged.
     */
    public ChatListAdapter adapter;
    /**
     * Recording overlay views looked up in initViews. updateVolumeIcon sets recordVolumeImage, and
     * onTouch swaps the text and colour of recordTipText while the finger slides.
     */
    protected View recordView;
    protected ImageView recordVolumeImage;
    protected ImageView recordProgressImage;
    protected TextView recordTipText;

    /**
     * First row of the more menu. toggleMoreMenu shows and hides it, and onNewIntent empties it
     * because addMoreItems adds its items again.
     */
    public LinearLayout moreLayoutFirst;
    /**
     * Second row of the more menu. toggleMoreMenu shows it only when it has child views.
     */
    protected LinearLayout moreLayoutSecond;

    /** 消息列表 */
    protected ListView listView;

    /**
     * Only the TOP direction is set in initRefresh, and pulling it calls onRefresh to load an
     * earlier page.
     */
    protected SwipyRefreshLayout refreshLayout;

    /** 输入模式切换按钮 */
    protected ImageButton voiceButton;
    /** 更多模式切换按钮 */
    protected ImageButton spreadButton;
    /** 发送按钮 */
    protected TextView sendButton;
    /**
     * Shown in place of inputEdit when inputMode is 1. Its touch events start, cancel and finish a
     * recording in onTouch.
     */
    protected TextView pressToSayButton;

    /**
     * afterTextChanged watches it to set hasInputText and sendMode, and saveDraft and restoreDraft
     * use its text as the draft.
     */
    public EditText inputEdit;

    /** 提示文字 */
    protected TextView tipText;
    /**
     * Clicking it hides tipLayout in onClick.
     */
    protected View tipRemoveIcon;

    /**
     * setTipVisible shows or hides it, and the remove icon hides it.
     */
    protected RelativeLayout tipLayout;

    /**
     * Posted to uiHandler from onClick after the keyboard is hidden, delayed 300 ms when the input
     * had focus and 0 ms otherwise.
     */
    static final int keyboardHideWhat = 777;

    /**
     * Posted to uiHandler 50 ms after a message is added to the list.
     */
    protected static final int scrollToBottomWhat = 778;

    /**
     * Chat directory key from ImMessageHelper.getChatDirectory. takePhoto receives it when a photo
     * is taken.
     */
    String chatKey = "";

    /**
     * Backing list of the adapter. New messages go at the end, and onRefresh inserts earlier pages
     * at index 0.
     */
    public ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
    /** Unstored tips put in messages (by addTipMessage or a subclass); onRefresh leaves them out of the offset. */
    protected int tipCount;

    /**
     * Divisor for the width of each function item. On a 1080 px wide screen each item is 1080 / 4
     * = 270 px wide.
     */
    protected int columnCount = 4;

    /**
     * updateVolumeIcon returns early while this is null.
     */
    MediaRecorder mediaRecorder;
    File recordFile;

    /**
     * Counts down 60000 ms in total, which at one tick per 250 ms is 240 ticks.
     */
    CountDownTimer recordTimer = new ChatActivityTimer(this, 60000, 250);// 每次回调相隔250毫秒

    /**
     * Cached by the first addFunctionItem call. A value of 0 means the width has not been read
     * yet.
     */
    private int screenWidth = 0;

    /**
     * 发送按钮与更多按钮切换 1：显示发送按钮 0：显示更多按钮
     */
    private int sendMode = 0;

    /**
     * 文本与语音输入切换 0：文本输入 1：按住说话
     */
    private int inputMode = 0;

    /**
     * Starts from AppConfig.defaultInputEnabled. While false, the send, spread and voice buttons
     * and touches on the input call onInputDisabled and do nothing else.
     */
    private boolean inputEnabled = AppConfig.defaultInputEnabled;

    /**
     * Only toggleMoreMenu changes this flag, and it flips the flag together with the row
     * visibility, so the two stay in step.
     */
    private boolean moreMenuShown = false;

    /**
     * Set by afterTextChanged. The click and touch handlers use it to decide whether the send
     * button should replace the more button.
     */
    private boolean hasInputText = false;

    /**
     * While true, onClick ignores every click, and a list touch leaves the keyboard and menu
     * alone.
     */
    boolean recording = false;

    /**
     * If true when the finger lifts, onTouch sets stopAfterRecord.
     */
    boolean wasRecording = false;

    boolean stopAfterRecord = false;

    /**
     * Set while the finger is more than 50 px above touchStartY. finishRecording then gets send =
     * false.
     */
    private boolean recordCanceled = false;

    /**
     * An ACTION_DOWN on press-to-talk within 1000 ms of the last accepted press starts nothing.
     */
    private long lastPressTime = 0;

    /**
     * Reference Y for the slide-up-to-cancel check in ACTION_MOVE.
     */
    private float touchStartY = 0;

    /**
     * 0 shows the voice icon on voiceButton and 1 shows the keyboard icon. toggleVoiceMode flips
     * it.
     */
    private int voiceMode = 0;

    /** 消息到达广播接收器 */
    private BroadcastReceiver messageReceiver = new ChatMessageReceiver(this);

    /**
     * Needs the adapter, so it only works after refreshAdapter has run in setupChat.
     */
    protected void updateOppositePhotoUrl(String photoUrl) {
        this.adapter.setOppositePhotoUrl(photoUrl);
    }

    /**
     * Must run after setContentView. It sets this activity as click listener for the five bar
     * views and as touch listener for the input, the list and press-to-talk. It also adds the text
     * watcher, which onNewIntent removes before setupChat adds it again.
     */
    private void initViews() {
        this.listView = (ListView) findViewById(R.id.list);
        this.refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refreshLayout);
        this.voiceButton = (ImageButton) findViewById(R.id.btn_keybroad_voice);
        this.spreadButton = (ImageButton) findViewById(R.id.btn_spread);
        this.sendButton = (TextView) findViewById(R.id.btn_send);
        this.pressToSayButton = (TextView) findViewById(R.id.btn_press2say);
        this.inputEdit = (EditText) findViewById(R.id.edit_input);
        this.tipText = (TextView) findViewById(R.id.text_tip);
        this.tipRemoveIcon = findViewById(R.id.icon_tip_remove);
        this.tipLayout = (RelativeLayout) findViewById(R.id.rl_tip);

        this.recordView = findViewById(R.id.ll_record);
        this.recordVolumeImage = (ImageView) findViewById(R.id.image_record_volume);
        this.recordProgressImage = (ImageView) findViewById(R.id.image_record_progress);
        this.recordTipText = (TextView) findViewById(R.id.text_record_tip);

        this.moreLayoutFirst = ((LinearLayout) findViewById(R.id.ll_more_1));
        this.moreLayoutSecond = ((LinearLayout) findViewById(R.id.ll_more_2));

        AppUtils.setClickListeners(this, new View[]{this.voiceButton, this.spreadButton, this.sendButton, this.pressToSayButton, this.tipRemoveIcon});
        AppUtils.setTouchListeners(this, new View[]{this.inputEdit, this.listView, this.pressToSayButton});

        this.inputEdit.addTextChangedListener(this);
    }

    /**
     * The visible flags are set only when a conversation was read. markChatRead cancels the
     * notification only if MApplication's current conversation is this one.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (conversation != null) {
            BaseChatActivity.chatVisible = true;
            currentOppositeId = conversation.getOppositeId();
        }
        markChatRead();
    }

    /**
     * clearChatState dereferences conversation, so a pause after a failed setup depends on
     * conversation having been read.
     */
    @Override
    protected void onPause() {
        super.onPause();
        BaseChatActivity.chatVisible = false;
        BaseChatActivity.currentOppositeId = "";
        clearChatState();
    }

    /**
     * A logged-out user's screen is finished on restart, but super.onRestart still runs as the
     * lifecycle requires.
     */
    @Override
    protected void onRestart() {
        if (!UserManager.getInstance().isLoggedIn()) {
            finish();
        }
        super.onRestart();
    }

    /**
     * The login check comes before setContentView, and the return skips all setup. uiHandler is a
     * field initializer, so it already exists when setHandler is called here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!UserManager.getInstance().isLoggedIn()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_chat);
        setHandler(uiHandler);
        setupChat();
    }

    /**
     * Unregisters the receiver that setupChat registered.
     */
    @Override
    protected void onDestroy() {
        AppUtils.unregisterLocalReceiver(messageReceiver);
        super.onDestroy();
    }

    /**
     * The order matters. Other chat screens finish first, and their finish saves their drafts.
     * initConversation must come before initViews, and refreshAdapter needs the listView found by
     * initViews. The subclass hooks need the views, and restoreDraft writes into inputEdit.
     */
    private void setupChat() {
        finishOtherChats();
        initConversation();
        // initConversation finishes the screen when the conversation can't be read.
        if (isFinishing()) return;
        initViews();
        // The adapter exists before any request answers; the history load refreshes it again.
        refreshAdapter();

        // 清空集合数据
        if (messages != null && messages.size() > 0) {
            // On a second setup from onNewIntent the list still holds the previous conversation's
            // messages and tips. Clearing it and tipCount makes the next onRefresh offset start at
            // 0.
            messages.clear();
            tipCount = 0;
        }

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initBottomBar();
        initRefresh();
        addMoreItems();
        initLayouts();
        initRecorder();

        loadHistoryMessages();
        restoreDraft();
        // 注册消息到达广播接收器
        AppUtils.registerLocalReceiver(messageReceiver, new String[]{"ACTION_XMPP_CHAT_MESSAGE_ARRIVED", "ACTION_XMPP_MSG_SEND_FINISH", "ACTION_XMPP_MSG_RESEND_FINISH"});
    }

    private ArrayList<ChatMessage> queryHistoryMessages() {
        // Offset 0 with a page size of 20, the same page size onRefresh uses.
        return ChatMessageStore.getMessagesPage(conversation.getOwnerId(), conversation.getOppositeId(), 0, 20);
    }

    private void loadHistoryMessages() {
        // just() takes the already computed list, so the query itself runs on the calling thread.
        // PendingStateMarker runs on the computation scheduler, and HistoryLoadHandler gets the
        // result on the main thread.
        Observable.just(queryHistoryMessages())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new PendingStateMarker(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HistoryLoadHandler(this), new ChatLogErrorHandler(this));
    }

    private void restoreDraft() {
        // 9999 is the content type saveDraft writes when it stores a draft, and any other type
        // means there is no draft.
        if (conversation.getContentType() != 9999) {
            return;
        }
        try {
            // The remark is JSON such as {"DRAFT_CONTENT":"hi"}, which puts "hi" back into the
            // input. A remark that does not parse is ignored and the input stays empty.
            JSONObject jsonObject = new JSONObject(conversation.getRemark());
            String content = jsonObject.optString("DRAFT_CONTENT");
            if (!StringUtils.isEmpty(content)) {
                this.inputEdit.setText(content);
            }
        } catch (Exception e) {
        }
    }

    protected void showOfflineWarning() {
        // Shown through addTipMessage, so it is a local tip that is counted in tipCount.
        addTipMessage("您已经处于离线状态，无法发送消息，请检查网络后重试");
    }

    private void finishOtherChats() {
        // Every other BaseChatActivity in MApplication.activities is finished, and an exception
        // from finish is ignored. The override of finish saves each one's draft.
        for (Activity activity : MApplication.activities) {
            if (activity != null && activity instanceof BaseChatActivity && activity != this) {
                try {
                    activity.finish();
                } catch (Exception e) {
                }
            }
        }
    }

    private void markChatRead() {
        // Both owner id and opposite id must match MApplication.currentConversation before the
        // notification is cancelled.
        if ((MApplication.currentConversation != null)
                && (conversation != null)
                && (MApplication.currentConversation.getOwnerId().equals(conversation.getOwnerId()))
                && (MApplication.currentConversation.getOppositeId().equals(conversation.getOppositeId()))) {
            AppUtils.cancelNotification();
        }
    }

    private void clearChatState() {
        // The unread count is zeroed before the global count is refreshed. This AppConfig is
        // com.hk515.utils.AppConfig, not the imported com.hk515.app.AppConfig.
        ConversationDao.clearUnreadCount(conversation.getOppositeId(), conversation.getOwnerId());
        com.hk515.utils.AppConfig.refreshUnreadCount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.logInfo("--- onNewIntent ------");
        // The open conversation keeps its draft as finish keeps it. setupChat reads the new intent
        // and adds the receiver, the text watcher and the more-menu items again, so the old ones go.
        saveDraft();
        // saveDraft has already read the old text, so clearing it here keeps the old draft out of
        // the next conversation's input.
        inputEdit.setText("");
        // initConversation reads getIntent, so the new intent must be set before setupChat.
        setIntent(intent);
        AppUtils.unregisterLocalReceiver(messageReceiver);
        inputEdit.removeTextChangedListener(this);
        moreLayoutFirst.removeAllViews();
        moreLayoutSecond.removeAllViews();
        setupChat();
    }

    protected void refreshAdapter() {
        // initAdapter is overridable, so a subclass can supply its own adapter before it is
        // attached to the list.
        initAdapter();
        listView.setAdapter(adapter);
    }

    protected void initAdapter() {
        // The activity is passed in for each listener slot, and the adapter shares the `messages`
        // list instead of copying it. getUser is dereferenced, so a logged-in user is assumed.
        adapter = new ChatListAdapter(this, messages, this, this);
        adapter.setUrlClickListener(this);
        adapter.setMyPhotoUrl(UserManager.getInstance().getUser().getThumbnailurl());
    }

    private void initConversation() {
        try {
            // Any exception here, including a missing or wrong-typed extra, finishes the screen.
            // setupChat checks isFinishing and stops.
            conversation = (Conversation) getIntent().getSerializableExtra("EXTRA_DATA");
            chatKey = ImMessageHelper.getChatDirectory(conversation.getOppositeId(), conversation.getOppositeRole());
            ensureContact();
        } catch (Exception e) {
            finish();
        }
    }

    private void ensureContact() {
        // A contact row is inserted only when none exists for this owner and opposite pair, built
        // from the conversation's fields.
        if (!VcardDao.exists(conversation.getOwnerId(), conversation.getOppositeId())) {
            VcardDao.insert(new Vcard(conversation.getOwnerId(), conversation.getOppositeId(), conversation.getOppositeChatId(), conversation.getName(), conversation.getPhotoUrl(), 0, conversation.getSex(),
                    conversation.getOppositeRole(), ""));
        }
    }

    // 添加底部操作菜单项
    protected void addMoreItems() {
        // Both items go into the first row with ids that onClick handles. initMoreMenu then lets
        // the subclass add its own items.
        addFunctionItem(R.id.text_local_picture, R.drawable.selector_chat_more_local_picture, "照片", moreLayoutFirst);
        addFunctionItem(R.id.text_tack_picture, R.drawable.selector_chat_more_tack_picture, "拍照", moreLayoutFirst);
        initMoreMenu();
    }

    /**
     * 发送文本消息。允许子类重写
     */
    public void sendTextMessage(final String text) {
        // createChatMessage runs right away on the calling thread because just() takes a value.
        // TextMessageMapper runs on the io scheduler with the text, ImmediateMessageAppender adds
        // the result on the main thread, and errors go to ChatSendErrorIgnorer.
        Observable.just(createChatMessage())
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.io())
                .map(new TextMessageMapper(this, text))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ImmediateMessageAppender(this), new ChatSendErrorIgnorer(this));
    }

    /** 供子类重写 */
    protected void onMessageAdded(ChatMessage message) {

    }

    /**
     * Content type 4 with layout type 2 is a local tip. It goes into the list only and is neither
     * stored nor sent.
     */
    protected void addTipMessage(String text) {
        ChatMessage message = createChatMessage();
        message.setMessageContentType(4);
        message.setTextContent(text);
        message.setLayoutType(2);

        messages.add(message);
        // Counting the tip keeps the onRefresh offset right. With 20 stored messages and one tip
        // the next page still starts at 20.
        tipCount++;
        adapter.notifyDataSetChanged();
        uiHandler.sendEmptyMessageDelayed(scrollToBottomWhat, 50);
    }

    /**
     * The message is sent through ImMessageHelper whether or not addUI is true. addUI only decides
     * whether it also appears in the list.
     */
    protected void addMessageWithRemark(String text, String remark, boolean addUI) {
        ChatMessage message = createChatMessage();
        message.setMessageContentType(4);
        message.setTextContent(text);
        message.setRemark(remark);

        if (addUI) {
            messages.add(message);
            adapter.notifyDataSetChanged();
            uiHandler.sendEmptyMessageDelayed(scrollToBottomWhat, 50);
        }
        ImMessageHelper.sendChatMessage(conversation.getOppositeChatId(), ImMessageHelper.toJson(message), null, message, 0);
    }

    protected void sendFileMessage(String filePath, Uri uri, boolean needSave, boolean needExif) {
        Observable.create(new PictureMessageBuilder(this, needExif, needSave, filePath, uri))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ChatMessageAction(this), new ChatErrorIgnorer(this));
    }

    protected void sendVoiceMessage(final String filePath, final int fileTime) {
        // fileTime is passed with the recorded file to VoiceMessageBuilder on the io scheduler.
        // DelayedMessageAppender handles the result on the main thread, and failures go to
        // RecordErrorHandler.
        Observable.create(new VoiceMessageBuilder(this, filePath, fileTime))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DelayedMessageAppender(this), new RecordErrorHandler(this));
    }

    protected void sendMessageToServer(ChatMessage message) {
        // The finish action is one of the three actions the receiver is registered for.
        ChatMessageSender.getInstance().send(conversation.getOppositeChatId(), message, "ACTION_XMPP_MSG_SEND_FINISH");
    }

    final void resendMessage(ChatMessage message) {
        // The stored copy and the list entry are both removed, so the message goes back in at the
        // end as the newest item.
        ChatMessageStore.deleteMessage(message.getMessageId());
        messages.remove(message);

        // State 1 is the value deleteMessage treats as still listed in ChatMessageSender's pending
        // ids.
        message.setSendState(1);
        message.setTimestamp(DateUtils.formatAfterSeconds(0L));
        messages.add(message);
        adapter.notifyDataSetChanged();
        // Updates the conversation summary before the resend, using the fresh timestamp.
        buildConversation(message);
        ChatMessageSender.getInstance().send(conversation.getOppositeChatId(), message, "ACTION_XMPP_MSG_RESEND_FINISH");
    }

    /**
     * Works on a clone, so the screen's own conversation field is not changed. Content types 1, 2
     * and 3 set the summary to the text, the voice label or the picture label, and any other type
     * keeps the cloned content. Any exception, in clone or in save, returns null.
     */
    protected Conversation buildConversation(ChatMessage message) {
        Conversation newConversation = null;
        try {
            newConversation = (Conversation) conversation.clone();
            switch (message.getMessageContentType()) {
                case 1:
                    newConversation.setContent(message.getTextContent());
                    break;
                case 2:
                    newConversation.setContent("[语音]");
                    break;
                case 3:
                    newConversation.setContent("[图片]");
                    break;
            }
            newConversation.setTime(message.getTimestamp());
            ConversationDao.saveConversation(newConversation, false);
        } catch (Exception e) {
            newConversation = null;
        }
        return newConversation;
    }

    protected void broadcastConversationSent(Conversation conv) {
        // A null from buildConversation sends nothing.
        if (conv != null) {
            Intent intent = new Intent();
            intent.setAction("ACTION_XMPP_CHAT_MESSAGE_SENDED");
            intent.putExtra(AppConfig.EXTRA_CONVERSATION, conv);
            AppUtils.sendLocalBroadcast(intent);
        }
    }

    protected abstract void onHandleMessage(Message msg);

    /**
     * Called at the end of onClick for every click that was not cut short by recording or disabled
     * input.
     */
    protected abstract void onExtraClick(View v);

    /**
     * Called after the base picture handling for every request code, except when the photo or pick
     * result returned early.
     */
    protected abstract void onPickResult(int requestCode, int resultCode, Intent data);

    /**
     * Gets the list view and the Integer position taken from the clicked view's tag.
     */
    protected abstract boolean onMessageLongClick(View v, int position);

    protected abstract void initLayouts();

    protected abstract void initMoreMenu();

    protected abstract void initBottomBar();

    protected abstract void initRecorder();

    /**
     * Called when input is disabled and the user taps send, spread or voice, or touches the input.
     */
    protected abstract void onInputDisabled();

    /**
     * 初始化SWipyLayout
     */
    private void initRefresh() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.initStyle();
        // Only the top direction is enabled, which matches the check in onRefresh.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // The offset is the list size less the unstored tips, so with 20 stored messages shown
            // the next page starts at 20. Older messages are inserted at index 0 so they sit above
            // the current ones.
            ArrayList<ChatMessage> history = ChatMessageStore.getMessagesPage(conversation.getOwnerId(), conversation.getOppositeId(), messages.size() - tipCount, 20);
            // A null or empty page means there is nothing earlier, so only a toast is shown.
            if (history != null && history.size() > 0) {
                messages.addAll(0, history);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else {
                    // Covers the case where no adapter exists yet by building and attaching one.
                    refreshAdapter();
                }
            } else {
                ToastUtils.showToast(R.string.no_more_data);
            }
            // The spinner is stopped in both branches.
            refreshLayout.setRefreshing(false);
        }
    }

    protected ChatMessage createChatMessage() {
        ChatMessage message = null;
        // Returns null when nobody is logged in. Otherwise the sender fields come from the current
        // user and the receiver fields from the conversation.
        if (UserManager.getInstance().isLoggedIn()) {
            User myinfo = UserManager.getInstance().getUser();
            message = new ChatMessage(myinfo.getId(), DateUtils.formatAfterSeconds(0L), conversation.getOppositeId(), conversation.getOppositeRole(), conversation.getName(), myinfo.getId(),
                    myinfo.getName(), myinfo.getSex(), 1, myinfo.getThumbnailurl(), conversation.getOppositeId(), conversation.getName(),
                    1, 1, 1, "", "", "", "", "", "", "", 0, "", "", "", false);
        }
        return message;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while recording, and onExtraClick is not called either.
        if (recording) {
            return;
        }
        switch (v.getId()) {
            case R.id.text_local_picture:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B101", "图片", getPageName(), "聊天页面"));
                ImageCaptureUtils.pickImage(this);
                break;
            case R.id.text_tack_picture:
                ClickTrackManager.addTrack(ClickTrack.newInstance("B100", "拍照", getPageName(), "聊天页面"));
                // The returned file is kept so onActivityResult can find the photo.
                tackPhotoFile = ImageCaptureUtils.takePhoto(this, chatKey);
                break;
            case R.id.icon_tip_remove:
                tipLayout.setVisibility(View.GONE);
                break;
            case R.id.icon_progress_failed:
                Object contentTag = v.getTag(R.id.tag_click_content);
                if (contentTag != null) {
                    // The resend runs only after the user confirms. MessageActionListener gets the
                    // clicked view's message tag.
                    DialogHelper.showCancelConfirm(BaseChatActivity.this, 0, "确定重新发送此消息吗？", new MessageActionListener(BaseChatActivity.this, contentTag));
                }
                break;
            case R.id.operation_delete:
            case R.id.operation_copy:
                contentTag = v.getTag(R.id.tag_click_content);
                if (contentTag != null) {
                    // The tag set by showOperationWindow is the ChatMessage itself.
                    ChatMessage message = (ChatMessage) contentTag;
                    if (v.getId() == R.id.operation_copy) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(message.getTextContent());
                    } else {
                        deleteMessage(message);
                    }
                }
                break;
            // Send and spread share one branch because sendMode decides which of the two is
            // visible. In mode 1 it sends text, and otherwise it works the more menu.
            case R.id.btn_send:
            case R.id.btn_spread:
                if (!inputEnabled) {
                    onInputDisabled();
                    return;
                }
                if (sendMode == 1) {
                    if (inputMode == 0) {
                        // The text is trimmed, so input of only spaces leaves "" and shows the
                        // toast without sending.
                        String text = this.inputEdit.getText().toString().trim();
                        if (!StringUtils.isEmpty(text)) {
                            inputEdit.setText("");
                            sendTextMessage(text);
                        } else {
                            ToastUtils.showToast("请输入要发送的内容");
                        }
                    }
                } else {
                    if (!moreMenuShown) {
                        // This branch does not open the menu itself. It hides the keyboard and
                        // posts keyboardHideWhat, waiting 300 ms when the input had focus.
                        AppUtils.hideSoftInput(this);
                        uiHandler.sendEmptyMessageDelayed(keyboardHideWhat, inputEdit.hasFocus() ? 300 : 0);
                        inputEdit.clearFocus();
                    } else {
                        // If the menu was open it closes. The keyboard goes away if the input had
                        // focus, and otherwise it opens, with the send button coming back if there
                        // is text.
                        toggleMoreMenu();
                        if (inputEdit.hasFocus()) {
                            AppUtils.hideSoftInput(this);
                            inputEdit.clearFocus();
                        } else {
                            AppUtils.showSoftInput(this, inputEdit);
                            if (hasInputText) {
                                toggleSendMode();
                            }
                        }
                    }

                    // Opening or closing the more menu always returns the bar to text input with
                    // the voice icon.
                    if (voiceMode == 1) {
                        toggleVoiceMode();
                    }
                    if (inputMode == 1) {
                        toggleInputMode();
                    }
                }
                break;
            case R.id.btn_keybroad_voice:
                if (!inputEnabled) {
                    onInputDisabled();
                    return;
                }
                // toggleVoiceMode runs last, so voiceMode below still holds the old value. A value
                // of 0 means the bar is switching to press-to-talk.
                toggleInputMode();
                if (voiceMode == 0) {
                    AppUtils.hideSoftInput(this);
                    if (moreMenuShown) toggleMoreMenu();
                } else {
                    AppUtils.showSoftInput(this, inputEdit);
                }

                // With text typed, going to voice shows the more button again, and coming back to
                // text shows the send button.
                if ((voiceMode == 1 && hasInputText && sendMode == 0) || (voiceMode == 0 && hasInputText && sendMode == 1)) {
                    toggleSendMode();
                }
                toggleVoiceMode();
                break;
        }
        onExtraClick(v);
    }

    /**
     * 切换更多菜单
     */
    final void toggleMoreMenu() {
        if (!moreMenuShown) {
            moreLayoutFirst.setVisibility(View.VISIBLE);
            // The second row is shown only if a subclass put items in it. It is hidden only if it
            // is visible.
            if (moreLayoutSecond.getChildCount() > 0) {
                moreLayoutSecond.setVisibility(View.VISIBLE);
            }
        } else {
            moreLayoutFirst.setVisibility(View.GONE);
            if (moreLayoutSecond.getVisibility() == View.VISIBLE) {
                moreLayoutSecond.setVisibility(View.GONE);
            }
        }
        moreMenuShown = !moreMenuShown;
    }

    /**
     * @param id 子菜单的id值定义
     * @param iconRes 顶部的图标
     * @param label 显示文字
     * @param linearLayout 要添加到的父布局
     */
    public void addFunctionItem(int id, int iconRes, String label, LinearLayout linearLayout) {
        // Each item is as wide as screenWidth / columnCount and uses this activity as click
        // listener, so onClick receives its id.
        if (screenWidth == 0) {
            screenWidth = AppUtils.getScreenWidth(this);
        }

        TextView mineFuncation = (TextView) LayoutInflater.from(this).inflate(R.layout.funtion_chat, null);
        mineFuncation.setText(label);
        mineFuncation.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(iconRes), null, null);
        linearLayout.addView(mineFuncation);

        // The view was inflated with no parent, so addView gives it the parent's default
        // LinearLayout.LayoutParams, and that is why this cast works.
        LayoutParams layoutParams = (LinearLayout.LayoutParams) mineFuncation.getLayoutParams();
        layoutParams.width = screenWidth / columnCount;
        mineFuncation.setLayoutParams(layoutParams);

        mineFuncation.setId(id);
        mineFuncation.setOnClickListener(this);
    }

    private void toggleInputMode() {
        switch (inputMode) {
            case 0:
                // INVISIBLE keeps the space of the hidden view, so swapping input and
                // press-to-talk does not shift the bar.
                inputEdit.setVisibility(View.INVISIBLE);
                pressToSayButton.setVisibility(View.VISIBLE);
                inputMode = 1;
                break;
            case 1:
                inputEdit.setVisibility(View.VISIBLE);
                pressToSayButton.setVisibility(View.INVISIBLE);
                inputMode = 0;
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

    private void toggleSendMode() {
        switch (sendMode) {
            case 0:
                // Send and spread also swap with INVISIBLE and share the same space.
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

    @Override
    public boolean onLongClick(View v) {
        Object itemData = null;
        // The tag holds the row position as an Integer. With no tag the method returns false, so
        // the long click is not consumed.
        if ((itemData = v.getTag(R.id.tag_click_content)) != null) {
            return onMessageLongClick(listView, ((Integer) itemData).intValue());
        } else {
            return false;
        }
    }

    long pendingTime = 0;

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returns false in every case except disabled input, so each view still handles its own
        // touch.
        switch (v.getId()) {
            case R.id.list:
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!recording) {
                        // The first touch on the list only closes the more menu and leaves the
                        // keyboard as it is.
                        if (moreMenuShown) {
                            toggleMoreMenu();
                            return false;
                        }
                        if (inputEdit.hasFocus()) {
                            AppUtils.hideSoftInput(this);
                            inputEdit.clearFocus();
                        }
                    }
                }
                break;
            case R.id.edit_input:
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    // Returning true consumes the touch, so a disabled input does not get focus or
                    // the keyboard on down or up.
                    if (!inputEnabled) {
                        onInputDisabled();
                        return true;
                    }
                    if (moreMenuShown) {
                        toggleMoreMenu();
                    }
                    AppUtils.showSoftInput(this, inputEdit);
                    if (hasInputText && sendMode == 0) {
                        toggleSendMode();
                    }
                }

                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (!inputEnabled) {
                        return true;
                    }
                }
                break;
            case R.id.btn_press2say:
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        long now = System.currentTimeMillis();
                        // Debounce: a press at 5000 ms is accepted, and a press at 5600 ms is
                        // ignored because only 600 ms have passed.
                        if (now - lastPressTime > 1000) {
                            lastPressTime = now;
                            ClickTrackManager.addTrack(ClickTrack.newInstance("B102", "语音", getPageName(), "聊天页面"));
                            // Voice playback is stopped so it is not recorded.
                            if (adapter.isMediaPlaying) {
                                adapter.stopMediaPlayer();
                            }
                            startRecording();
                            // Reset after startRecording, so a slide flag from an earlier gesture
                            // does not cancel this one.
                            recordCanceled = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (recording) {
                            // Lifting or a cancelled gesture sends the recording unless the finger
                            // was slid up. isSave is always false from this path.
                            boolean success = !recordCanceled;
                            finishRecording(success, false);
                        }
                        if (wasRecording) {
                            stopAfterRecord = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (recording) {
                            // Y grows downward. With touchStartY 400 and Y 340 the difference is
                            // -60, which is past -50 and marks the recording as cancelled.
                            if (ev.getY() - touchStartY < -50.0f) {
                                recordCanceled = true;
                                recordTipText.setText(getResources().getString(R.string.finger_up_cancel));
                                recordTipText.setTextColor(Color.RED);
                            } else {
                                recordCanceled = false;
                                recordTipText.setText(getResources().getString(R.string.slipping_up_cancel));
                                recordTipText.setTextColor(Color.WHITE);
                            }
                        }
                        break;
                }
                break;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int j, int k) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
    }

    @Override
    public void afterTextChanged(Editable edit) {
        // Typing into an empty field while the more button shows brings up the send button, and
        // clearing the field in send mode brings the more button back.
        hasInputText = edit.length() > 0;
        if (edit.length() == 0 && sendMode == 1) {
            toggleSendMode();
        } else if (sendMode == 0) {
            toggleSendMode();
        }
    }

    /**
     * Set when the take-photo item is clicked and read when the camera result arrives.
     */
    private File tackPhotoFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case ImageCaptureUtils.REQUEST_TAKE_PHOTO:
                // No file or a cancelled camera returns early, which also skips onPickResult.
                if (tackPhotoFile == null || resultCode != RESULT_OK) return;
                String photoPath = tackPhotoFile.getPath();
                if (!StringUtils.isEmpty(photoPath)) {
                    sendFileMessage("file:///" + photoPath, null, true, true);
                }
                if (moreMenuShown) {
                    toggleMoreMenu();
                }
                break;
            case ImageCaptureUtils.REQUEST_PICK_IMAGE:
                if (data == null || resultCode != RESULT_OK) return;
                Uri uri = data.getData();
                if (uri != null) {
                    // Gallery picks are sent by Uri with an empty path and needSave false.
                    sendFileMessage("", uri, false, true);
                }
                if (moreMenuShown) {
                    toggleMoreMenu();
                }
                break;
        }
        onPickResult(requestCode, resultCode, data);
    }

    private void startRecording() {
        // With no usable storage only a toast is shown and recording does not start.
        if (!FileUtils.isStorageAvailable()) {
            ToastUtils.showToast("SD卡无效或存储空间不足");
            return;
        }
        // RecordStartAction runs on subscribe on the main thread because of the subscribeOn below
        // it. RecordStartTask runs on the io scheduler, and RecordStateHandler gets the result on
        // the main thread.
        Observable.create(new RecordStartTask(this)).subscribeOn(Schedulers.io()).doOnSubscribe(new RecordStartAction(this)).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RecordStateHandler(this), new RecordStartErrorHandler(this));
    }

    final void finishRecording(boolean send, boolean isSave) {
        // RecordStopMapper runs on the main thread, RecorderReleaser on the io scheduler, and
        // RecordFinishHandler on the main thread with send and isSave. Errors go to
        // RecordErrorIgnorer.
        Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .map(new RecordStopMapper(this))
                .observeOn(Schedulers.io())
                .map(new RecorderReleaser(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RecordFinishHandler(this, send, isSave), new RecordErrorIgnorer(this));
    }

    final void updateVolumeIcon() {
        if (mediaRecorder == null) return;
        // getMaxAmplitude returns the peak since the previous call. Bands are 2000 wide from 12000
        // to 28000, so 15000 gives icon 3, anything under 12000 gives icon 1, and 28000 or more
        // gives icon 10.
        int volume = mediaRecorder.getMaxAmplitude();
        if (volume < 12 * 1000) {
            recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_1);
        } else if (volume >= 12 * 1000 && volume < 14 * 1000) {
            recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_2);
        } else if (volume >= 14 * 1000 && volume < 16 * 1000) {
            recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_3);
        } else if (volume >= 16 * 1000 && volume < 18 * 1000) {
            recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_4);
        } else if (volume >= 18 * 1000 && volume < 20 * 1000) {
            recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_5);
        } else if (volume >= 20 * 1000 && volume < 22 * 1000) {
            recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_6);
        } else if (volume >= 22 * 1000 && volume < 24 * 1000) {
            recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_7);
        } else if (volume >= 24 * 1000 && volume < 26 * 1000) {
            recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_8);
        } else if (volume >= 26 * 1000 && volume < 28 * 1000) {
            recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_9);
        } else if (volume >= 28 * 1000) {
            recordVolumeImage.setBackgroundResource(R.drawable.icon_chat_record_volume_10);
        }
    }

    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public void setInputEnabled(boolean inputEnabled) {
        // The change is ignored for experience users, so they keep defaultInputEnabled. getUser
        // must be non-null.
        if (!UserManager.getInstance().getUser().isExperience()) {
            this.inputEnabled = inputEnabled;
        }
    }

    protected void setTipVisible(boolean visible, String text) {
        tipLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // The text is only replaced when the tip is shown, and hiding keeps the old text.
            tipText.setText(text);
        }
    }

    protected void updateSendState(ChatMessage message) {
        ChatMessage item = null;
        if (messages != null) {
            // Searches from the end because recent messages are there, and stops at the first id
            // match. Only the send state is copied onto the list's own instance, which may be a
            // different object from the argument.
            for (int i = messages.size() - 1; i >= 0; i--) {
                item = messages.get(i);
                if (message.getMessageId() == item.getMessageId()) {
                    item.setSendState(message.getSendState());
                    refreshMessageView(item);
                    break;
                }
            }
        }
    }

    protected void refreshMessageView(ChatMessage message) {
        // Type 4 rows, tips and remark messages, have no send state to show.
        if (message.getMessageContentType() == 4) {
            return;
        }
        int position = messages.indexOf(message);

        // Maps the list position to an on-screen child. With first visible 10 and one header,
        // startPosition is 9, so message 12 is child 3. Rows off screen are not touched here.
        int startPosition = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
        int endPosition = listView.getLastVisiblePosition() - listView.getHeaderViewsCount();
        if (position < startPosition || position > endPosition) {
            return;
        }
        View view = listView.getChildAt(position - startPosition);
        if (view.getTag() != null && view.getTag() instanceof ChatListAdapter.BaseHolder) {
            adapter.setSendState(message, (ChatListAdapter.BaseHolder) view.getTag(), position);
        }
    }

    @Override
    public void onUrlClick(View view, String url) {
        // Only http and https links open CommonWebActivity, and any other scheme is ignored.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent i = new Intent(this, CommonWebActivity.class);
            i.putExtra("EXTRA_DATA", url);
            startActivity(i);
        }
    }

    /**
     * itemId becomes the id of the popup TextView, so the click listener can tell which operation
     * was chosen. itemLabel is its text.
     */
    public class OperationItem {
        public int itemId = 0;
        public String itemLabel = "";

        public OperationItem(int id, String label) {
            itemId = id;
            itemLabel = label;
        }
    }

    protected void showOperationWindow(ChatMessage message, ArrayList<OperationItem> operations) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.chat_message_operation_window, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LinearLayout container = (LinearLayout) contentView.findViewById(R.id.ll_content);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Applied only to items after the first, which leaves a 1 px gap between neighbours.
        params.leftMargin = 1;

        View.OnClickListener itemClickListener = new PopupItemClickListener(this, popupWindow);
        int textColor = getResources().getColor(R.color.white);
        int padding = AppUtils.dpToPx(12.0F);
        for (int i = 0; i < operations.size(); i++) {
            OperationItem item = operations.get(i);
            TextView itemView = new TextView(this);
            itemView.setId(item.itemId);
            itemView.setText(item.itemLabel);
            itemView.setTextColor(textColor);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            itemView.setPadding(padding, padding, padding, padding);
            // Picks the background by position. One item gets single, and three items get left,
            // center and right.
            if (operations.size() == 1) {
                itemView.setBackgroundResource(R.drawable.selector_chat_message_operation_window_single);
            } else if (i == 0) {
                itemView.setBackgroundResource(R.drawable.selector_chat_message_operation_window_left);
            } else if (i == operations.size() - 1) {
                itemView.setBackgroundResource(R.drawable.selector_chat_message_operation_window_right);
                itemView.setLayoutParams(params);
            } else {
                itemView.setBackgroundResource(R.drawable.selector_chat_message_operation_window_center);
                itemView.setLayoutParams(params);
            }
            itemView.setTag(R.id.tag_click_content, message);
            itemView.setOnClickListener(itemClickListener);
            container.addView(itemView);
        }
        popupWindow.setOutsideTouchable(true);
        // A background drawable lets setOutsideTouchable dismiss the popup on outside touches.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
        // measure(0, 0) measures with UNSPECIFIED in both directions to get the natural size. With
        // width 200 and a touch at x 500 the popup is centred at x 400, with its bottom at the
        // touch Y.
        popupWindow.getContentView().measure(0, 0);
        int height = popupWindow.getContentView().getMeasuredHeight();
        int width = popupWindow.getContentView().getMeasuredWidth();
        // The cast requires the list in activity_chat to be a ChatListView, which records the last
        // touch point.
        ChatListView chatListView = (ChatListView) listView;
        popupWindow.showAtLocation(chatListView, Gravity.NO_GRAVITY, chatListView.lastTouchX - width / 2, chatListView.lastTouchY - height);
    }

    protected boolean deleteMessage(ChatMessage message) {
        boolean success = false;
        // The list and summary change only when the stored row was deleted. Otherwise the method
        // returns false after a toast.
        if (ChatMessageStore.deleteMessage(message.getMessageId())) {
            messages.remove(message);
            adapter.notifyDataSetChanged();
            success = true;
            try {
                ChatMessage preMessage = null;
                String lastMessageTime = "";
                String lastMessageContent = " ";
                for (int i = messages.size() - 1; i >= 0; i--) {
                    preMessage = messages.get(i);
                    // Only layout types 0 and 1 count when picking the new summary, so tips with
                    // layout type 2 are skipped. If none are left the summary is " " with an empty
                    // time.
                    if ((preMessage.getLayoutType() == 0) || (preMessage.getLayoutType() == 1)) {
                        switch (preMessage.getMessageContentType()) {
                            case 2:
                                lastMessageContent = "[语音]";
                                break;
                            case 3:
                                lastMessageContent = "[图片]";
                                break;
                            default:
                                lastMessageContent = preMessage.getTextContent();
                                break;
                        }
                        lastMessageTime = preMessage.getTimestamp();
                        break;
                    }
                }
                Conversation conv = new Conversation(conversation.getOwnerId(), conversation.getOppositeId(), lastMessageContent, lastMessageTime, "");
                ConversationDao.saveConversation(conv, false);
                // A deleted message still in state 1 is also taken out of the sender's pending
                // ids.
                if (message.getSendState() == 1) {
                    ChatMessageSender.getInstance().pendingMessageIds.remove(Long.valueOf(message.getMessageId()));
                }
            } catch (Exception e) {
            }
        }
        if (!success) {
            ToastUtils.showToast("删除失败");
        }
        return success;
    }

    @Override
    public void finish() {
        // Saving the draft before super.finish covers every finish call, including calls made by
        // other chat screens. A screen that finishes before its conversation and input are set up
        // has no draft.
        if (conversation != null && inputEdit != null) {
            saveDraft();
        }
        super.finish();
    }

    private void saveDraft() {
        // The stored row is fetched fresh rather than using the screen's conversation field.
        Conversation conv = ConversationDao.getConversation(conversation.getOwnerId(), conversation.getOppositeId());
        if (!StringUtils.isEmpty(inputEdit.getText().toString())) {
            Map<String, String> map = new HashMap<String, String>();
            // Typing "hi" stores {"DRAFT_CONTENT":"hi"}, the format restoreDraft reads back.
            map.put("DRAFT_CONTENT", inputEdit.getText().toString());
            JSONObject json = new JSONObject(map);
            if (conv != null) {
                conv.setContentType(9999);
                conv.setRemark(json.toString());
                ConversationDao.saveConversation(conv, false);
            } else {
                // With no conversation row yet, a contact is saved and a row is created with empty
                // content, the current formatted time, the JSON and type 9999.
                VcardDao.save(new Vcard(conversation.getOwnerId(), conversation.getOppositeId(), conversation.getOppositeChatId(), conversation.getName(), conversation.getPhotoUrl(), 0,
                        conversation.getSex(), conversation.getOppositeRole(), ""));
                conv = new Conversation(conversation.getOwnerId(), conversation.getOppositeId(), "", DateUtils.formatAfterSeconds(0L), json.toString());
                conv.setContentType(9999);
                ConversationDao.saveConversation(conv, false);
            }
        } else {
            if (conv != null) {
                // An empty input deletes a row with no content, such as a draft-only row.
                // Otherwise a draft row goes back to type 1 with its remark cleared.
                if (StringUtils.isEmpty(conv.getContent())) {
                    ConversationDao.deleteConversation(conversation.getOwnerId(), conversation.getOppositeId());
                } else {
                    if (conv.getContentType() == 9999) {
                        conv.setContentType(1);
                        conv.setRemark("");
                        ConversationDao.saveConversation(conv, false);
                    }
                }
            }
        }
    }

    /**
     * Built as a field initializer, so it exists before onCreate hands it to setHandler.
     * ChatHandler gets this activity.
     */
    public Handler uiHandler = new ChatHandler(this);
}
