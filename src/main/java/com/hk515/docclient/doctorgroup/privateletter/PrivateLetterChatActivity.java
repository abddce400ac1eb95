/*
 * Runs one chat screen for either a one-to-one private letter (chatType 1) or a group room
 * (chatType 2) over XMPP, with history stored through ChatMessageDao and a summary row kept
 * through ChatListDao. onCreate loads the logged-in user, reads the intent's target into the
 * public static fields, builds the views, registers two broadcast receivers, then loads the newest
 * history page into `messages`. Sending text, voice and images, resending and deleting run as
 * runnables on the executor shared with XmppService, and list redraws go through refreshHandler.
 * handleIntent must run before updateStorageDirs and loadHistory, because both read chatType and
 * oppositeId, and both also need currentUser.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hk515.base.BaseActivity;
import com.hk515.db.dao.ChatListDao;
import com.hk515.db.dao.ChatMessageDao;
import com.hk515.docclient.R;
import com.hk515.entity.MultiUserChatInfo;
import com.hk515.entity.User;
import com.hk515.entity.XmppCommonChatMessage;
import com.hk515.entity.XmppCommonListMessage;
import com.hk515.utils.UserManager;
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
import org.jivesoftware.smackx.bookmarks.BookmarkManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 私信、私信群聊天页面
 */
@SuppressLint("HandlerLeak")
public class PrivateLetterChatActivity extends BaseActivity implements DropdownListView.OnRefreshListenerHead
{
    /**
     * Static, so the value outlives any single instance and each handleIntent overwrites it; when
     * the intent lacks the extra it becomes 0, which matches neither branch in most methods and
     * makes deleteConversation report failure.
     */
    public static int chatType = 0;                                     // 1-私信 2-群组
    /**
     * Serves three roles: the key into XmppService.roomInfos for groups, the conversation key
     * passed to both DAOs, and the last folder of the per-chat media path.
     */
    public static String oppositeId = "";                               // 私信、群组Id
    public static String oppositeName = "";                             // 私信、群组名称
    /**
     * Filled by readScreenSize before the list is drawn; the adapter caps image rows at a third of
     * screenWidth or a fifth of screenHeight.
     */
    public static int screenWidth, screenHeight;                        // 屏幕尺寸
    /**
     * True only between onResume and onPause of this screen.
     */
    public static boolean isVisible = false;                            // 页面是否显示
    /**
     * Read and reset in onRestart; when set, a private chat re-runs fetchAttentionType, which
     * turns canSend off until the server answers.
     */
    public static boolean needRefresh = false;                          // 是否在onRestart里刷新关注状态

    private Button imageButton, cameraButton;                           // 选择图片按钮、拍照按钮
    /**
     * Only assigned for group chats, from XmppService.roomInfos; null means the room entry has no
     * room object, and sendImageMessage calls sendMessage on it for chatType 2.
     */
    MultiUserChat multiUserChat;                                        // 多用户聊天室
    ChatMessageAdapter chatAdapter;                                     // 消息适配器
    Button moreButton, voiceToggleButton, pressToTalkButton;            // 展开更多按钮、展开语音按钮、按住说话按钮
    EditText inputEditText;                                             // 文本输入框
    View tabPanel;                                                      // 展开更多面板
    DropdownListView messageListView;                                   // 消息列表
    private View bottomLayout;                                          // 底部导航视图

    MediaRecorder recorder;                                             // 录音器
    MediaPlayer player;                                                 // 播音器
    AnimationDrawable recordAnimation;                                  // 录音动画
    /**
     * recordFile is a fresh Record_*.mp3 temp file per recording in recordDir; tempImageFile is
     * always recordDir plus temp.jpg, recreated empty before each camera launch.
     */
    File recordFile, tempImageFile;                                     // 录音文件、拍照缓存文件

    private VoiceRecordDialog voiceDialog;
    TextView recordTipText;                                             // 录音提示
    private ImageView recordLevelIcon;                                  // 录音等级图标
    Bitmap cachedBitmap;                                                // 已加载图片
    // ================== 变量 ====================
    final String TAG = PrivateLetterChatActivity.class.getSimpleName(); // TAG
    Activity activity = this;                                           // 本页面Activity对象
    User currentUser;                                                   // 当前用户
    private String oppositeAvatarUrl = "";                              // 聊天对象头像地址
    /**
     * The activity's message list, ordered oldest first: onRefresh inserts older pages at index 0
     * and sendImageMessage appends new messages at the end. Positions in this list are what the
     * resend and delete runnables receive.
     */
    List<XmppCommonChatMessage> messages = new ArrayList<XmppCommonChatMessage>();// 消息列表
    /**
     * handleIntent sets it true only for a joined group room; fetchAttentionType sets it false for
     * private chats until its listeners run, and networkErrorMessage holds the text explaining why
     * sending is blocked.
     */
    boolean canSend = false;                                            // 是否可以发消息
    String networkErrorMessage = "网络连接有问题";                         // 无法发消息时的提示
    /**
     * Both stay empty until updateStorageDirs runs with a logged-in user. For user id 42 in group
     * 7 the relative part is /hk515doc/.XmppChat/42/PrivateLetter/GROUP/7/ and the absolute one
     * prefixes the external storage path.
     */
    private String recordDir = "";                                      // 录音保存根目录
    private String relativeRecordDir = "";                              // 录音保存子目录
    /**
     * The same executor instance as XmppService.executor, so network sends, resends, deletes and
     * room joins from this screen queue behind the service's own work.
     */
    ExecutorService executor = XmppService.executor;             // 线程池
    /**
     * loadHistory reads rows 0 to 19; onRefresh uses the current list size as the offset for the
     * next 20.
     */
    private final int pageSize = 20;                                    // 聊天记录翻页每页大小

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById; every field
     * is filled once when the row is inflated.
     */
    class ChatItemViewHolder
    {
        TextView contentText;
        TextView timeText;
        ImageView avatarView;
        ImageView photoView;
        View questionView;
        ImageView voiceIcon;
        RelativeLayout imageContainer;
        ProgressBar progressBar;
        ImageView failedIcon;
        TextView nameText;
        View voiceLengthView;

        private ChatItemViewHolder()
        {
        }
    }

    /**
     * 聊天消息列表适配器
     */
    class ChatMessageAdapter extends BaseAdapter
    {
        // =============== 变量 =====================
        Context context = null;
        /**
         * The adapter's own list, separate from the activity's messages field; getCount, getItem
         * and getView all read this list only.
         */
        public List<XmppCommonChatMessage> messages = null;
        // 正在播放的对象和动画
        boolean isVoicePlaying = false;
        private ImageView playingIcon = null;
        private AnimationDrawable frameAnimation;
        String playingPath;
        String playingMessageId = "";
        // =============== 类型常量 ==================
        final int TYPE_LEFT = 0;
        /**
         * messageType 1 (incoming) maps to TYPE_LEFT and every other value to TYPE_RIGHT; both
         * values must stay below the count of 2 from getViewTypeCount, as ListView requires.
         */
        final int TYPE_RIGHT = 1;

        @Override
        public int getItemViewType(int position)
        {
            return messages.get(position).getMessageType() == 1 ? TYPE_LEFT : TYPE_RIGHT;
        }

        @Override
        public int getViewTypeCount()
        {
            return 2;
        }
        // =============== 基本功能 ==================

        public ChatMessageAdapter(Context context)
        {
            this.context = context;
            messages = new ArrayList<XmppCommonChatMessage>();
        }

        @Override
        public int getCount()
        {
            return messages.size();
        }

        @Override
        public Object getItem(int position)
        {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Because there are two view types, ListView only offers a convertView inflated for
            // the same type, so the holder read from its tag matches the layout.
            int type = getItemViewType(position);
            ChatItemViewHolder holder;
            XmppCommonChatMessage message = messages.get(position);
            if (convertView == null)
            {
                LayoutInflater inflater = LayoutInflater.from(context);
                holder = new ChatItemViewHolder();
                switch (type)
                {
                    case TYPE_LEFT:
                        convertView = inflater.inflate(R.layout.chat_list_item_left, null);
                        break;
                    case TYPE_RIGHT:
                        convertView = inflater.inflate(R.layout.chat_list_item_right, null);
                        break;
                }
                holder.contentText = (TextView) convertView.findViewById(R.id.txt_content);
                holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.img_doc);
                holder.photoView = (ImageView) convertView.findViewById(R.id.img_content);
                holder.questionView = convertView.findViewById(R.id.rl_question);
                holder.voiceIcon = (ImageView)convertView.findViewById(R.id.img_bigyl);
                holder.imageContainer = (RelativeLayout) convertView.findViewById(R.id.rl_img);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.img_progressbar);
                holder.failedIcon = (ImageView) convertView.findViewById(R.id.btn_send_failed);
                holder.nameText = (TextView) convertView.findViewById(R.id.txt_name);
                holder.voiceLengthView = convertView.findViewById(R.id.voice_length);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ChatItemViewHolder) convertView.getTag();
            }

            // Recycled rows keep the visibility set for their previous message, so each branch
            // below resets the views it does not use; the length bar is hidden here and shown
            // again only for voice.
            holder.voiceLengthView.setVisibility(View.GONE);

            // Sender names appear only on incoming group messages; an empty name or the literal
            // text "null" counts as no name.
            if (message.getChatType() == 2 && message.getMessageType() == 1 && !TextUtils.isEmpty
                    (message.getFromUserName()) && !message.getFromUserName().equals("null"))
            {
                holder.nameText.setVisibility(View.VISIBLE);
                holder.nameText.setText(message.getFromUserName());
            }
            else
            {
                holder.nameText.setVisibility(View.GONE);
            }
            // 头像
            if (message.getMessageType() == 1)
            {
                // The avatar is reloaded only when the view's tag is missing or differs from the
                // message's avatar URL.
                if (holder.avatarView.getTag() == null || !holder.avatarView.getTag().toString().equals(message.getFormUserAvatarUrl()))
                {
                    ImageLoader.getInstance().displayImage(message.getFormUserAvatarUrl(), holder.avatarView,
                            ImageDisplayer.optionsFor(R.drawable.default_photo_doc), ImageDisplayer.loadingListener);

                }
            }
            else if (message.getMessageType() == 2)
            {
                if (currentUser != null && holder.avatarView.getTag() == null || !holder.avatarView.getTag().toString().equals(currentUser
                        .getMinPicPath()))
                {
                    ImageLoader.getInstance().displayImage(currentUser.getMinPicPath(), holder.avatarView,
                            ImageDisplayer.optionsFor(R.drawable.default_photo_doc), ImageDisplayer.loadingListener);
                }
            }

            // 时间
            String time = message.getTimestamp().trim();
            // A time header shows on the first row and on any row whose timestamp, minus its last
            // four characters, differs from the previous row's; two messages differing only in
            // those final four characters share one header. Any exception from formatting or from
            // substring on a timestamp shorter than four characters falls to the catch, which
            // shows the raw text.
            try
            {
                String formattedTime = DateFormatUtil.formatTimestamp(time).trim();
                if (position == 0)
                {
                    DateUtils.setRelativeTime(formattedTime, holder.timeText, XmppService.syncTime);
                }
                else
                {
                    String lastDate = messages.get(position - 1).getTimestamp().trim();
                    if (lastDate.substring(0, lastDate.length() - 4).equals(time.substring(0, time.length() - 4)))
                    {
                        holder.timeText.setVisibility(View.GONE);
                    }
                    else
                    {
                        DateUtils.setRelativeTime(formattedTime, holder.timeText, XmppService.syncTime);
                    }
                }
            }
            catch (Exception e)
            {
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(time);
            }
            // 重发按钮
            if (!message.isSend())
            {
                holder.failedIcon.setVisibility(View.VISIBLE);
                holder.failedIcon.setOnClickListener(new ResendClickListener(this, message, position));
            }
            else
            {
                holder.failedIcon.setVisibility(View.INVISIBLE);
            }
            // 加载动画、消息内容
            holder.progressBar.setVisibility(View.GONE);
            // Content type 1 is text, 3 is an image and 2 is voice; other values only get the
            // name, avatar, time and listeners set below.
            if (message.getMessageContentType() == 1)
            {
                holder.voiceIcon.setVisibility(View.GONE);
                holder.photoView.setVisibility(View.GONE);
                holder.photoView.setTag(null);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.contentText.setText(message.getTextContent());
                holder.questionView.setOnClickListener(null);
            }
            else if (message.getMessageContentType() == 3)
            {
                holder.contentText.setVisibility(View.GONE);
                holder.voiceIcon.setVisibility(View.GONE);
                holder.imageContainer.setVisibility(View.VISIBLE);
                holder.photoView.setVisibility(View.VISIBLE);
                // Image rows load from the message's local file URL and skip the load when the
                // view's tag already equals that path.
                if (holder.photoView.getTag() == null || !holder.photoView.getTag().toString().equals(message.getFileDataLocalPath()))
                {
                    ImageLoader.getInstance().displayImage(message.getFileDataLocalPath(), holder.photoView,
                            ImageDisplayer.optionsFor(R.drawable.default_photo_chat), ImageDisplayer.loadingListener);
                }
                // 图片尺寸调整
                ViewGroup.LayoutParams lp = holder.photoView.getLayoutParams();
                // Photos inside the limits keep WRAP_CONTENT; otherwise the longer side is capped
                // and the other scaled by the same factor. Portrait 600x1200 on a 1920-high
                // screen: cap 384, width 384/1200*600 = 192. Landscape 1200x800 on a 1080-wide
                // screen: cap 360, height 360/1200*800 = 240. A malformed "width,height" string
                // leaves WRAP_CONTENT through the empty catch.
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                try
                {
                    if (!TextUtils.isEmpty(message.getPhotoSize()))
                    {
                        String size[] = message.getPhotoSize().split(",");
                        int width = Integer.parseInt(size[0]);
                        int height = Integer.parseInt(size[1]);
                        if (height > width)
                        {
                            if (height > screenHeight / 5)
                            {
                                lp.height = screenHeight / 5;
                                lp.width = (int) (((float) lp.height / (float) height) * (float) width);
                            }
                        }
                        else
                        {
                            if (width > screenWidth / 3)
                            {
                                lp.width = screenWidth / 3;
                                lp.height = (int) (((float) lp.width / (float) width) * (float) height);

                            }
                        }
                    }
                }
                catch (Exception ex)
                {}
                holder.photoView.setLayoutParams(lp);
                // sendImageMessage sets isSending true before the upload and false after it
                // succeeds or fails, so the spinner covers the upload.
                if (message.isSending())
                {
                    holder.progressBar.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.progressBar.setVisibility(View.GONE);
                }
                holder.questionView.setOnClickListener(new PhotoClickListener(this, message));
            }
            else if (message.getMessageContentType() == 2)
            {
                holder.photoView.setVisibility(View.GONE);
                holder.photoView.setTag(null);
                holder.contentText.setVisibility(View.VISIBLE);
                holder.voiceIcon.setVisibility(View.VISIBLE);
                holder.questionView.setFocusable(false);

                // When this row shows the message being played, the animation is moved to this
                // row's icon and frameAnimation is replaced by the new drawable, so stopVoice
                // later stops the visible one.
                if (isVoicePlaying && playingMessageId.equals(message.getMessageID()) && frameAnimation != null)
                {
                    playingIcon = holder.voiceIcon;
                    setVoiceIcon(message, holder.voiceIcon);
                    frameAnimation = (AnimationDrawable) holder.voiceIcon.getDrawable();
                    frameAnimation.start();

                    if (message.getMessageType() == 2)
                    {
                        // Tag 0 marks an outgoing icon and 1 an incoming one; stopVoice reads this
                        // Integer to choose the still icon to restore.
                        holder.voiceIcon.setTag(0);
                    }
                    else
                    {
                        holder.voiceIcon.setTag(1);
                    }
                }
                else
                {
                    if (message.getMessageType() == 2)
                    {
                        holder.voiceIcon.setImageResource(R.drawable.voice_right_icon3);
                        holder.voiceIcon.setTag(0);
                    }
                    else
                    {
                        holder.voiceIcon.setImageResource(R.drawable.voice_left_icon3);
                        holder.voiceIcon.setTag(1);
                    }
                }

                // getVoiceDuration must hold a whole number, or parseInt throws
                // NumberFormatException here. The label is capped at 60'' but the bar width uses
                // the raw seconds times 3 px, so 15 seconds gives a 45 px bar.
                if (Integer.parseInt(message.getVoiceDuration()) >= 60)
                {
                    holder.contentText.setText("60''");
                }
                else
                {
                    holder.contentText.setText(message.getVoiceDuration() + "''");
                }
                holder.voiceLengthView.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = holder.voiceLengthView.getLayoutParams();
                lp.width = Integer.parseInt(message.getVoiceDuration()) * 3;
                holder.voiceLengthView.setLayoutParams(lp);
                holder.questionView.setOnClickListener(new VoiceClickListener(this, message, holder));
            }

            // Every row gets fresh avatar-click and long-press listeners, since a recycled row
            // would otherwise keep the previous message in its listeners.
            holder.avatarView.setOnClickListener(new AvatarClickListener(this, message));
            holder.questionView.setOnLongClickListener(new ItemLongClickListener(this, position, message));
            return convertView;
        }

        /**
         * Callers check isVoicePlaying first, because playingIcon, frameAnimation and player must
         * all be non-null here. The still icon is restored only if the icon still shows the
         * playing animation; a recycled row may already show another message.
         */
        protected void stopVoice()
        {
            if (playingIcon.getDrawable() == frameAnimation)
            {
                if ((Integer) playingIcon.getTag() == 0)
                {
                    playingIcon.setImageResource(R.drawable.voice_right_icon3);
                }
                else
                {
                    playingIcon.setImageResource(R.drawable.voice_left_icon3);
                }
            }
            playingIcon = null;
            frameAnimation.stop();
            frameAnimation = null;
            player.release();
            player = null;
            playingMessageId = "";
            isVoicePlaying = false;
        }

        /**
         * playingPath must be set before this call. The animation starts before the file is
         * opened. An empty path, the text "null" or any failure while opening, preparing or
         * starting undoes the state, leaving isVoicePlaying false and playingMessageId empty.
         */
        protected void playVoice(ChatItemViewHolder holder, XmppCommonChatMessage message)
        {
            setVoiceIcon(message, holder.voiceIcon);

            frameAnimation = (AnimationDrawable) holder.voiceIcon.getDrawable();
            frameAnimation.start();
            playingIcon = holder.voiceIcon;

            isVoicePlaying = true;
            playingMessageId = message.getMessageID();

            if (playingPath == null || "".equals(playingPath) || "null".equals(playingPath))
            {
                Toast.makeText(activity, "语音文件路径不存在！", Toast.LENGTH_SHORT).show();
                isVoicePlaying = false;
                frameAnimation.stop();
                frameAnimation = null;
                player = null;
                playingMessageId = "";
            }
            else
            {
                player = new MediaPlayer();
                FileInputStream fis = null;
                try
                {
                    File file = new File(playingPath);
                    fis = new FileInputStream(file);
                    // MediaPlayer keeps its own duplicate of the descriptor, so the stream can be
                    // closed right after setDataSource and before prepare.
                    player.setDataSource(fis.getFD());
                    fis.close();
                    player.prepare();
                    player.start();
                    // The completion listener gets the adapter, so the adapter's playback state
                    // can be reset when the clip ends.
                    player.setOnCompletionListener(new VoiceCompletionListener(this));
                }
                catch (Exception e)
                {
                    if (fis != null)
                    {
                        try
                        {
                            fis.close();
                        }
                        catch (IOException e1)
                        {
                        }
                    }
                    Toast.makeText(activity, "语音播放错误！", Toast.LENGTH_SHORT).show();
                    isVoicePlaying = false;
                    frameAnimation.stop();
                    frameAnimation = null;
                    player.release();
                    player = null;
                    playingMessageId = "";
                }
            }
        }

        /**
         * Callers cast the resulting drawable to AnimationDrawable, so both mic_voice resources
         * must be animation lists; outgoing (type 2) uses the right-hand one.
         */
        protected void setVoiceIcon(XmppCommonChatMessage message, ImageView target)
        {
            if (message.getMessageType() == 2)
            {
                Drawable reverseImageDrawable = getResources().getDrawable(R.drawable.mic_voice_right);
                target.setImageDrawable(reverseImageDrawable);
            }
            else
            {
                Drawable imageDrawable = getResources().getDrawable(R.drawable.mic_voice_left);
                target.setImageDrawable(imageDrawable);
            }
        }
    }

    boolean isConnecting = false;
    float touchStartY = 0.0F;

    /***** 广播 *********************************************************************************************************************/
    private BroadcastReceiver xmppStateReceiver = new XmppStateReceiver(this);
    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy; registering again
     * without a matching unregister would leak a registration.
     */
    private BroadcastReceiver chatMessageReceiver = new ChatMessageReceiver(this);

    /***** Handler *********************************************************************************************************************/
    Handler refreshHandler = new RefreshHandler(this);
    Handler listHandler = new ListHandler(this);
    Handler tipHandler = new TipHandler(this);
    Handler toastHandler = new ToastHandler(this);

    /**
     * finishRecording sets it false at the start; the cancel path sets it back to true, while
     * after the save path it is still false when finishRecording returns.
     */
    boolean isPressEnabled = true;                                      // 「按住说话」可用
    int retryCount = 0;

    /***** Runnable *****************************************************************************************************************/
    Runnable sendVoiceRunnable = new SendVoiceRunnable(this);

    Handler uiHandler = new UiHandler(this);
    /**
     * Both are posted by startRecording and removed by finishRecording, which keeps the tip text
     * and level icon updating only while recording.
     */
    Runnable tipRunnable = new TipRunnable(this);
    Runnable amplitudeRunnable = new AmplitudeRunnable(this);

    /***** 重载方法 ********************************************************************************************************************/
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Order matters: the user comes first since initViews (through updateStorageDirs) and
        // loadHistory need currentUser, handleIntent precedes initViews so the storage path uses
        // the new chatType and oppositeId, and the screen size is read before any row is drawn.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_letter_detail);
        trackEvent("YSQ1120");

        loadCurrentUser();
        readScreenSize();
        handleIntent(getIntent());
        initViews();
        registerReceivers();
        loadHistory();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(chatMessageReceiver);
        unregisterReceiver(xmppStateReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Reuses this instance for another conversation: the user, target and storage paths are
        // refreshed and history reloads from offset 0, while views, adapter and receivers stay as
        // built in onCreate.
        super.onNewIntent(intent);
        loadCurrentUser();
        handleIntent(intent);
        updateStorageDirs();
        loadHistory();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Removes the pending chat notification only when it belongs to this conversation.
        placeholder();
        cancelNotification();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Releases the MediaPlayer whenever the screen is no longer visible.
        if (chatAdapter.isVoicePlaying)
        {
            chatAdapter.stopVoice();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isVisible = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onRestart()
    {
        // Clears the unread count again, since messages may have arrived while the screen was
        // stopped.
        super.onRestart();
        AppUtils.hideSoftInput(activity);
        if (currentUser != null)
        {
            ChatListDao.getInstance(activity).clearUnreadCount(oppositeId, currentUser.getId(), 2);
        }
        else
        {
            ToastUtils.showToast(getResources().getString(R.string.user_error));
        }

        if (needRefresh)
        {
            needRefresh = false;
            if (chatType == 1)
            {
                fetchAttentionType();
            }
        }
    }

    /***** 内部函数 ********************************************************************************************************************/
    private void registerReceivers()
    {
        registerChatReceiver();
        registerStateReceiver();
    }

    // 注册聊天接收器
    private void registerChatReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(XmppConstants.ACTION_CHAT_MESSAGE);
        registerReceiver(chatMessageReceiver, filter);
    }

    // 注册状态广播接收器
    private void registerStateReceiver()
    {
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("XMPP_STATE");
        registerReceiver(xmppStateReceiver, filter2);
    }

    private void loadCurrentUser()
    {
        if (UserManager.getInstance(getApplicationContext()).isLogin())
        {
            currentUser = UserManager.getInstance(getApplicationContext()).getUser();
        }
    }

    private void handleIntent(Intent intent)
    {
        try
        {
            // Reads the chat kind, target id and name from the extras; the avatar URL is read only
            // for private chats, and a missing chat type becomes 0.
            if (!intent.equals("") && intent != null)
            {
                chatType = intent.getIntExtra("INTENT_KEY_CHAT_TYPE", 0);
                oppositeId = intent.getStringExtra("INTENT_KEY_OPPOSITE_ID");
                oppositeName = intent.getStringExtra("INTENT_KEY_OPPOSITE_NAME");
                if (chatType == 1)
                {
                    oppositeAvatarUrl = intent.getStringExtra("INTENT_KEY_OPPOSITE_AVATAR_URL");
                }

                try
                {
                    // For groups, sending needs a connected, authenticated link and a room object.
                    // If the room is not yet joined, a JoinRoomRunnable runs on the executor and
                    // canSend stays false here. A null roomInfos entry throws
                    // NullPointerException, which the catch below turns into the request_fail
                    // toast with sending blocked.
                    if (chatType == 2)
                    {
                        if (!XmppService.connection.isConnected() || !XmppService.connection.isAuthenticated())
                        {
                            ToastUtils.showToast(getResources().getString(R.string.request_fail));
                            canSend = false;
                            networkErrorMessage = getResources().getString(R.string.can_not_send_message_for_now);
                        }
                        else
                        {
                            multiUserChat = XmppService.roomInfos.get(oppositeId).getMultiUserChat();
                            if (multiUserChat == null)
                            {
                                canSend = false;
                                networkErrorMessage = "您已退出该私信群";
                            }
                            else
                            {
                                if (multiUserChat.isJoined())
                                {
                                    canSend = true;
                                }
                                else
                                {
                                    canSend = false;
                                    XmppService.executor.execute(new JoinRoomRunnable(this));
                                }
                            }
                        }
                    }
                    else if (chatType == 1)
                    {
                        //判断是不是私信
                    }
                }
                catch (Exception e)
                {
                    ToastUtils.showToast(getResources().getString(R.string.request_fail));
                    canSend = false;
                    networkErrorMessage = getResources().getString(R.string.can_not_send_message_for_now);
                }

                // 会话列表未读标记清零
                if (currentUser != null)
                {
                    // Module type 2 marks these rows in ChatListDao; the same value is passed to
                    // every DAO call in this class.
                    ChatListDao.getInstance(activity).clearUnreadCount(oppositeId, currentUser.getId(), 2);
                }

                // Group titles prefer the room remark, then the room name, and fall back to the
                // intent's name when roomInfos has no entry; only groups show the right-hand title
                // button.
                if (chatType == 1)
                {
                    setTitleText(oppositeName);
                    setTitleRightVisibility(View.GONE);
                }
                else if (chatType == 2)
                {
                    MultiUserChatInfo muci = XmppService.roomInfos.get(oppositeId);
                    if (muci != null)
                    {
                        if (!TextUtils.isEmpty(muci.getRoomRemarks()))
                            setTitleText(muci.getRoomRemarks());
                        else
                            setTitleText(muci.getRoomName());
                    }
                    else
                    {
                        setTitleText(oppositeName);
                    }

                    setTitleRightVisibility(View.VISIBLE);
                }
            }
            else
            {
                ToastUtils.showToast("没有获得值");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // 视图ID绑定
    private void bindViews()
    {
        imageButton = (Button) findViewById(R.id.btn_image);
        cameraButton = (Button) findViewById(R.id.btn_camera);
        moreButton = (Button) findViewById(R.id.btn_send_more);
        voiceToggleButton = (Button) findViewById(R.id.btn_keybroad_voice);
        pressToTalkButton = (Button) findViewById(R.id.btn_press2say);
        inputEditText = (EditText) findViewById(R.id.edt_input);
        tabPanel = findViewById(R.id.tab);
        bottomLayout = findViewById(R.id.rl_bottom);
        messageListView = (DropdownListView) findViewById(R.id.sixinsent_list);
    }

    private void initViews()
    {
        bindViews();

        // 加号标记为添加窗口
        moreButton.setTag("ADD");
        // 声音图标标记为初始状态（显示成声音图标）
        voiceToggleButton.setTag("VOICE");

        updateStorageDirs();

        voiceToggleButton.getViewTreeObserver().addOnGlobalLayoutListener(new InputLayoutListener(this));

        // Passing false lets the input wrap onto several lines instead of scrolling sideways.
        inputEditText.setHorizontallyScrolling(false);

        // The adapter is built before setAdapter, and registering this activity as the
        // head-refresh listener makes a pull-down on the list call onRefresh.
        chatAdapter = new ChatMessageAdapter(activity);
        messageListView.setOnRefreshListenerHead(this);
        messageListView.setAdapter(chatAdapter);

        bindListeners();
    }

    private void bindListeners()
    {
        // 语音按钮切换事件
        voiceToggleButton.setOnClickListener(new VoiceToggleClickListener(this));
        // 文本框内容改变事件
        inputEditText.addTextChangedListener(new InputTextWatcher(this));
        // 输入区域触摸事件
        inputEditText.setOnTouchListener(new InputTouchListener(this));
        inputEditText.setOnFocusChangeListener(new InputFocusChangeListener(this));
        // 加号展开更多按钮，点击弹出选择面板
        moreButton.setOnClickListener(new MoreButtonClickListener(this));
        // 录音按钮
        pressToTalkButton.setOnTouchListener(new PressToTalkTouchListener(this));
        // 选择图片
        imageButton.setOnClickListener(new ImageButtonClickListener(this));
        // 拍照
        cameraButton.setOnClickListener(new CameraButtonClickListener(this));
        // 列表触摸事件
        messageListView.setOnTouchListener(new MessageListTouchListener(this));
        // titleRightView is visible only for groups, as set in handleIntent.
        titleRightView.setOnClickListener(new HeaderClickListener(this));
        //输入回车
        inputEditText.setOnEditorActionListener(new EditorActionListener(this));
    }

    private void cancelNotification()
    {
        // Notification id 998 is cancelled only when the stored notification message is of module
        // type 2 and names this chat's type and target id.
        XmppCommonListMessage message = XmppConstants.notificationMessage;
        if (message != null)
        {
            if (message.getModuleType() == 2)
            {
                if (message.getChatType() == chatType && message.getOppositeId().equals(oppositeId))
                {
                    ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(998);
                }
            }
        }
    }

    private void readScreenSize()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * 用户改变后更新多媒体存储路径
     */
    private void updateStorageDirs()
    {
        // Without a user both directories keep their old values and only a toast appears; a
        // chatType other than 1 or 2 leaves relativeRecordDir unchanged while recordDir is rebuilt
        // from it.
        if (currentUser != null)
        {
            if (chatType == 1)
            {
                relativeRecordDir = "/hk515doc/.XmppChat/" + currentUser.getId() + "/PrivateLetter/PRIVATE/" +
                        oppositeId + "/";
            }
            else if (chatType == 2)
            {
                relativeRecordDir = "/hk515doc/.XmppChat/" + currentUser.getId() + "/PrivateLetter/GROUP/" +
                        oppositeId + "/";
            }
            recordDir = Environment.getExternalStorageDirectory().getPath() + relativeRecordDir;
        }
        else
        {
            ToastUtils.showToast(getResources().getString(R.string.user_error));
        }
    }

    private void placeholder()
    {
    }

    private String createImageFileName()
    {
        // Names an image by the current epoch milliseconds plus .jpg.
        return System.currentTimeMillis() + ".jpg";
    }

    /**
     * Replaces the list with the newest 20 rows (offset 0). Both chat types run the same query,
     * and any other type leaves the list empty. Private chats then call fetchAttentionType, which
     * blocks sending until its listeners run.
     */
    private void loadHistory()
    {
        if (currentUser != null)
        {
            messages.clear();
            List<XmppCommonChatMessage> tempHistoryMessages = new ArrayList<XmppCommonChatMessage>();
            if (chatType == 1)
            {
                tempHistoryMessages = ChatMessageDao.getInstance(activity).queryMessages(oppositeId, currentUser.getId(), 0, pageSize,
                        2);
            }
            else if (chatType == 2)
            {
                tempHistoryMessages = ChatMessageDao.getInstance(activity).queryMessages(oppositeId, currentUser.getId(), 0, pageSize,
                        2);
            }

            messages.addAll(tempHistoryMessages);
            refreshHandler.sendEmptyMessage(0);
            if (chatType == 1)
            {
                fetchAttentionType();
            }
            else if (chatType == 2)
            {
            }
        }
        else
        {
            ToastUtils.showToast(getResources().getString(R.string.user_error));
        }
    }

    /**
     * 检测连接状态，必要时重新连接
     */
    final void checkConnection()
    {
        // connect() blocks on the network, so this must run off the main thread; a failed connect
        // is only printed and refreshMultiUserChat still runs, so the caller's send may still
        // throw.
        if (!HttpHelper.isNetworkUnavailable(activity))
        {
            if (!XmppService.connection.isConnected() || !XmppService.connection.isAuthenticated() || (chatType == 2
                    && multiUserChat == null))
            {
                try
                {
                    XmppService.connection.connect();
                }
                catch (SmackException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (XMPPException e)
                {
                    e.printStackTrace();
                }
                refreshMultiUserChat();
            }
        }
        else
        {
            Message msg = new Message();
            msg.obj = "网络未连接！";
            toastHandler.sendMessage(msg);
        }
    }

    /**
     * 刷新多用户聊天对象
     */
    final void refreshMultiUserChat()
    {
        // Only a connected, authenticated group chat re-reads the room object; a missing roomInfos
        // entry throws NullPointerException to the caller.
        if (chatType == 2)
        {
            if (!XmppService.connection.isConnected() || !XmppService.connection.isAuthenticated())
            {
            }
            else
            {
                multiUserChat = XmppService.roomInfos.get(oppositeId).getMultiUserChat();
            }
        }
        else if (chatType == 1)
        {
        }
    }

    /**
     * 删除消息
     */
    boolean deleteMessage(XmppCommonChatMessage message)
    {
        if (currentUser != null)
        {
            String ownerID = currentUser.getId();

            long result = ChatMessageDao.getInstance(activity).deleteMessage(message.getMessageID(), 2);

            if (result != 0)
            {
                if (message.getMessageContentType() == 3 || message.getMessageContentType() == 2)
                {
                    File file = new File(message.getFileDataLocalPath().replace("file://", ""));
                    if (file != null && file.isFile())
                    {
                        file.delete();
                    }
                }
                if (message.getMessageContentType() == 2 && chatAdapter.isVoicePlaying)
                {
                    if (message.getMessageID().equals(chatAdapter.playingMessageId))
                    {
                        chatAdapter.stopVoice();
                    }
                }
                messages.remove(message);
                refreshHandler.sendEmptyMessage(1);

                if (messages.size() == 0)
                {
                    List<XmppCommonChatMessage> tempHistoryMessages = new ArrayList<XmppCommonChatMessage>();
                    if (chatType == 1)
                    {
                        tempHistoryMessages = ChatMessageDao.getInstance(activity).queryMessages(oppositeId, ownerID,
                                messages.size(), 1, 2);
                    }
                    else if (chatType == 2)
                    {
                        tempHistoryMessages = ChatMessageDao.getInstance(activity).queryMessages(oppositeId, ownerID,
                                messages.size(), 1, 2);
                    }

                    if (tempHistoryMessages.size() == 0)
                    {
                        removeFromChatList();
                    }
                }
            }
            else
            {
                Toast.makeText(activity, "删除消息失败", Toast.LENGTH_LONG).show();
                return false;
            }
        }
        else
        {
            ToastUtils.showToast(getResources().getString(R.string.user_error));
            return false;
        }
        return true;
    }

    // 清空所有信息
    final boolean deleteConversation()
    {
        // 清空消息
        boolean isSuccess = true;
        // Deletes every stored message of this pair, then the same per-chat media folder that
        // updateStorageDirs builds; only after a successful delete are playback stopped, the
        // chat-list entry removed and the list cleared.
        if (currentUser != null)
        {
            String ownerID = currentUser.getId();
            if (chatType == 1)
            {
                boolean result = ChatMessageDao.getInstance(activity).deleteMessages(ownerID, oppositeId,
                        2, chatType);
                if (result)
                {
                    File chatDir = new File(Environment.getExternalStorageDirectory().getPath() + "/hk515doc/.XmppChat/" +
                            ownerID + "/PrivateLetter/PRIVATE/" + oppositeId + "/");
                    FileUtils.deleteRecursively(chatDir);
                }
                else
                {
                    Toast.makeText(activity, "消息删除失败", Toast.LENGTH_LONG).show();
                    isSuccess = false;
                }
            }
            else if (chatType == 2)
            {
                boolean result = ChatMessageDao.getInstance(activity).deleteMessages(ownerID, oppositeId,
                        2, chatType);
                if (result)
                {
                    File chatDir = new File(Environment.getExternalStorageDirectory().getPath() + "/hk515doc/.XmppChat/" +
                            ownerID + "/PrivateLetter/GROUP/" + oppositeId + "/");
                    FileUtils.deleteRecursively(chatDir);
                }
                else
                {
                    Toast.makeText(activity, "消息删除失败", Toast.LENGTH_LONG).show();
                    isSuccess = false;
                }
            }
            else
            {
                Toast.makeText(activity, "ChatType不能识别，删除失败", Toast.LENGTH_LONG).show();
                isSuccess = false;
            }

            if (isSuccess)
            {
                if (chatAdapter.isVoicePlaying)
                {
                    chatAdapter.stopVoice();
                }
                removeFromChatList();
                messages.clear();
                refreshHandler.sendEmptyMessage(1);
            }
        }
        else
        {
            ToastUtils.showToast(getResources().getString(R.string.user_error));
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 更新聊天记录列表
     */
    void updateChatList(XmppCommonChatMessage nmessage, boolean clearContent)
    {
        // Builds the conversation-list summary from the latest message: private rows store the
        // partner's avatar, group rows the sender's id and name. With clearContent true no
        // timestamp is set, and text is stored only for text messages, so other kinds carry just
        // their content type.
        if (currentUser != null)
        {
            String ownerID = currentUser.getId();

            XmppCommonListMessage listmessage = new XmppCommonListMessage();
            listmessage.setOwnerID(ownerID);
            listmessage.setOppositeId(oppositeId);
            listmessage.setOppositeName(oppositeName);
            if (chatType == 1)
            {
                listmessage.setOppositeAvatarUrl(oppositeAvatarUrl);
            }
            else if (chatType == 2)
            {
                listmessage.setFromUserId(nmessage.getFromUserId());
                listmessage.setFromUserName(nmessage.getFromUserName());
            }
            listmessage.setChatType(chatType);
            listmessage.setModuleType(2);
            listmessage.setMessageContentType(nmessage.getMessageContentType());

            if (!clearContent)
            {
                listmessage.setTimestamp(nmessage.getTimestamp());
            }

            if (nmessage.getMessageContentType() == 1)
            {
                listmessage.setTextContent(nmessage.getTextContent());
            }
            ChatListDao.getInstance(activity).saveMessage(listmessage, ownerID, oppositeId,
                    2, false);
        }
        else
        {
            ToastUtils.showToast(getResources().getString(R.string.user_error));
        }
    }

    private void removeFromChatList()
    {
        if (currentUser != null)
        {
            // Uses the application context, unlike the other DAO calls here, which pass the
            // activity.
            ChatListDao.getInstance(getApplicationContext()).deleteMessage(currentUser.getId(), oppositeId, 2);
        }
    }

    /**
     * 发送文本消息
     */
    protected void sendTextMessage(String message)
    {
        // The send runs on the shared executor, so nothing here blocks the UI thread.
        executor.execute(new SendTextRunnable(this, message));
    }

    final void sendMessageInBackground(int action)
    {
        executor.execute(new SendMessageRunnable(this, action));
    }

    /***** 语音录制及播放部分 ******************************************************************************************************/
    final void showVoiceDialog()
    {
        // Must be called before finishRecording, which dismisses voiceDialog; the tip text and
        // level icon come from this dialog's inflated view and are cleared again by
        // finishRecording.
        voiceDialog = new VoiceRecordDialog(this);
        LayoutInflater inflater = super.getLayoutInflater();
        View view = inflater.inflate(R.layout.voice_dialog, (ViewGroup) findViewById(R.id.content));
        recordLevelIcon = (ImageView) view.findViewById(R.id.SplashImageView);
        recordTipText = (TextView) view.findViewById(R.id.tev_record_tip);
        voiceDialog.setContentView(view);
        voiceDialog.show();
    }

    final void startRecording()
    {
        // The tip and level runnables are posted before the storage checks, so they start even
        // when storage is unavailable; a recorder that fails to start ends as a cancel, which
        // removes them.
        uiHandler.post(tipRunnable);
        uiHandler.post(amplitudeRunnable);
        if (FileUtils.isExternalStorageMounted() && !FileUtils.isExternalStorageReadOnly())
        {
            // 如果是启动录制
            if (FileUtils.isStorageAvailable())
            {
                // mkdirs failures are not checked here; if the folder is still missing,
                // createTempFile throws IOException and the catch treats it like a failed start.
                File fileDir = new File(recordDir);
                if (!fileDir.exists())
                {
                    fileDir.mkdirs();
                }
                if (fileDir != null && FileUtils.isStorageAvailable())
                {
                    try
                    {
                        // 创建文件名称
                        recordFile = File.createTempFile("Record_", ".mp3", fileDir);
                        // 创建MediaRecorder
                        recorder = new MediaRecorder();
                        // 设置录音为麦克风
                        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        // 设置音频的输出格式
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                        // 设置录音编码格式为AMR_NB
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        // 设置输出文件名称
                        recorder.setOutputFile(recordFile.getAbsolutePath());
                        // 设置录音采样率8KHz，音质较差，同时文件较小
                        recorder.setAudioSamplingRate(8000);
                        // 准备录制
                        recorder.prepare();
                        // 开始录制
                        recorder.start();
                    }
                    catch (Exception e)
                    {
                        // Runs the cancel path: the tip and level runnables are removed, the
                        // recorder is released if one was created, and 按住说话 is enabled again.
                        finishRecording(false);
                    }
                }
            }
            else
            {
                ToastUtils.showToast("手机内存不足，请先释放内存！或是您未插入存储卡！");
            }
        }
        else
        {
            ToastUtils.showToast("sd卡无效");
        }
    }

    // 停止录音
    void finishRecording(boolean saveAndSend)
    {
        // Clearing recordLevelIcon stops updateVoiceIcon from touching the dismissed dialog, since
        // that is its only guard.
        isPressEnabled = false;
        pressToTalkButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_chat_input));
        pressToTalkButton.setText("按住 说话");
        recordTipText = null;
        recordLevelIcon = null;
        voiceDialog.dismiss();

        uiHandler.removeCallbacks(tipRunnable);
        uiHandler.removeCallbacks(amplitudeRunnable);

        if (saveAndSend)
        {
            // On the save path the recorder is not stopped here; that happens after
            // sendVoiceRunnable is posted to uiHandler.
            uiHandler.post(sendVoiceRunnable);
        }
        else
        {
            // 停止录音
            if (recordFile != null && recorder != null)
            {
                try
                {
                    recorder.setOnErrorListener(null);
                    recorder.setOnInfoListener(null);
                    // MediaRecorder.stop throws RuntimeException when no valid audio was captured,
                    // such as after a very short press; the recorder is still reset and released
                    // afterwards.
                    recorder.stop();
                }
                catch (RuntimeException e)
                {
                    e.printStackTrace();
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e1)
                    {
                    }
                }
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            // Nothing is left to send, so 按住说话 takes a new press.
            isPressEnabled = true;
            ToastUtils.showToast("发送已取消");
        }
    }

    String encodeFileToBase64(File file) throws IOException
    {
        FileInputStream fis = new FileInputStream(file);
        // The whole file is read into one buffer sized from its length. Base64.DEFAULT wraps lines
        // every 76 characters, so a 3000-byte file yields 4000 characters plus line breaks.
        byte[] buffer = new byte[(int) file.length()];
        fis.read(buffer);
        fis.close();
        String reuslt = Base64.encodeToString(buffer, Base64.DEFAULT);

        return reuslt;
    }

    // 在线程池中删除消息
    final void deleteMessageInBackground(int location)
    {
        executor.execute(new DeleteMessageRunnable(this, location));
    }

    // 录音音量
    protected void updateVoiceIcon()
    {
        if (recordLevelIcon != null)
        {
            // getMaxAmplitude returns the peak since the previous call, up to 32767, so each poll
            // shows the loudest moment since the last one. Buckets are 6000 wide: 13000 picks
            // record_animate_07, and 30000 picks record_animate_13. recorder must be non-null
            // while recordLevelIcon is set.
            int ratio = recorder.getMaxAmplitude();
            if (ratio < 6000)
            {
                recordLevelIcon.setBackgroundResource(R.drawable.record_animate_01);
            }
            else if (ratio >= 6000 && ratio < 12000)
            {
                recordLevelIcon.setBackgroundResource(R.drawable.record_animate_04);
            }
            else if (ratio >= 12000 && ratio < 18000)
            {
                recordLevelIcon.setBackgroundResource(R.drawable.record_animate_07);
            }
            else if (ratio >= 18000 && ratio < 24000)
            {
                recordLevelIcon.setBackgroundResource(R.drawable.record_animate_10);
            }
            else if (ratio >= 24000)
            {
                recordLevelIcon.setBackgroundResource(R.drawable.record_animate_13);
            }
        }
    }
    /***** 照片部分 ************************************************************************************************************/

    final void openGallery()
    {
        // Request code 2 routes the picked image to SendPickedImageRunnable in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        intent.putExtra("noFaceDetection", false);
        startActivityForResult(intent, 2);
    }

    final void openCamera()
    {
        // The camera writes into a fixed temp.jpg that is deleted and recreated empty first; if it
        // cannot be created, the camera is not opened. Request code 1 routes the result back.
        ensureDirectory(recordDir);

        tempImageFile = new File(recordDir + "temp.jpg");
        tempImageFile.delete();

        if (!tempImageFile.exists())
        {
            try
            {
                tempImageFile.createNewFile();
            }
            catch (IOException e)
            {
                return;
            }
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
        startActivityForResult(intent, 1);
    }

    private void ensureDirectory(String path)
    {
        File fileDir = new File(path);
        if (!fileDir.exists())
        {
            fileDir.mkdirs();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Code 1 sends the photo only on RESULT_OK and when the temp file exists. Code 2 sends
        // whenever data is non-null, whatever the result code. Code 200 with result 201 re-reads
        // the title from roomInfos and throws NullPointerException if the entry is gone.
        switch (requestCode)
        {
            // 拍照返回
            case 1:
                if (resultCode == RESULT_OK)
                {
                    if (tempImageFile != null && tempImageFile.exists())
                    {
                        executor.execute(new SendCameraImageRunnable(this));
                    }
                }
                break;
            // 选择图片返回
            case 2:
                if (data != null && !data.equals(""))
                {
                    executor.execute(new SendPickedImageRunnable(this, data));
                }
                break;
            case 200:
                if (resultCode == 201)
                {
                    MultiUserChatInfo muci = XmppService.roomInfos.get(oppositeId);
                    if (!TextUtils.isEmpty(muci.getRoomRemarks()))
                        setTitleText(muci.getRoomRemarks());
                    else
                        setTitleText(muci.getRoomName());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 发送图片
     */
    void sendImageMessage(Bitmap image)
    {
        // Saves the compressed bitmap under relativeRecordDir, appends a message marked as sending
        // and redraws, then sends the JSON through XmppGroupUtils for private chats or the room
        // for groups. After a successful send, the message is stored and its database row id
        // becomes its message id. Any exception, including a null multiUserChat, stores it as
        // unsent instead, so its row shows the resend icon.
        XmppCommonChatMessage message = new XmppCommonChatMessage();

        try
        {
            if (currentUser != null)
            {
                // 压缩图片保存到本地，返回本地图片地址
                String localUrl = "file://" + BitmapUtils.saveBitmap(image, createImageFileName(), relativeRecordDir);
                checkConnection();

                String time = DateFormatUtil.getServerTime(XmppService.syncTime);

                message.setOwnerID(currentUser.getId());
                message.setOppositeID(oppositeId);
                message.setFromUserId(currentUser.getId());
                message.setFromUserName(currentUser.getRealName());
                message.setFromUserType(2);
                message.setFormUserAvatarUrl(currentUser.getMinPicPath());
                message.setToUserId(oppositeId);
                message.setToUserName(oppositeName);
                message.setChatType(chatType);
                message.setModuleType(2);
                message.setMessageType(2);
                message.setMessageContentType(3);
                message.setTimestamp(time);
                message.setFileDataLocalPath(localUrl);
                // Stored as "width,height", the format the adapter splits to size the thumbnail.
                message.setPhotoSize(image.getWidth() + "," + image.getHeight());
                message.setSending(true);

                messages.add(message);
                refreshHandler.sendEmptyMessage(0);//更新
                JSONStringer jsonStringer = XmppMessageBuilder.buildImageMessage(this, oppositeId, oppositeName, 2, chatType, currentUser, time, image);

                if (chatType == 1)
                {
                    XmppGroupUtils.sendPrivateMessage(oppositeId, jsonStringer.toString());
                }
                else if (chatType == 2)
                {
                    multiUserChat.sendMessage(jsonStringer.toString());
                }

                // The send flag is set before insert so the stored row records whether the message
                // went out.
                message.setDBSend(true, activity);
                long result = ChatMessageDao.getInstance(activity).insert(message);
                message.setMessageID(String.valueOf(result));
                message.setSending(false);

                updateChatList(message, false);
                refreshHandler.sendEmptyMessage(1);//更新
            }
        }
        catch (Exception e)
        {
            message.setSending(false);
            message.setDBSend(false, activity);
            long result = ChatMessageDao.getInstance(activity).insert(message);
            message.setMessageID(String.valueOf(result));
            updateChatList(message, false);
            refreshHandler.sendEmptyMessage(1);//更新
        }
    }

    final void resendInBackground(int index)
    {
        executor.execute(new ResendRunnable(this, index));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first closes the more panel; only when it is hidden does the normal back handling
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK && tabPanel.getVisibility() == View.VISIBLE)
        {
            tabPanel.setVisibility(View.GONE);
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * onRefresh sets isLoadingMore, and loadMoreHandler gets a message 1000 ms later; a pull made
     * while it is still true only ends the refresh animation.
     */
    boolean isLoadingMore = false;
    private Handler loadMoreHandler = new LoadMoreHandler(this);

    /**
     * 加载更多历史消息
     */
    @Override
    public void onRefresh()
    {
        // The offset is the number of messages already shown, so with 20 loaded the next query
        // reads rows 20 to 39 and inserts them before the existing ones. Messages sent on this
        // screen are also stored, so they count toward the offset.
        if (isLoadingMore)
        {
            messageListView.onRefreshComplete();
        }
        else
        {
            if (currentUser != null)
            {
                isLoadingMore = true;
                loadMoreHandler.sendEmptyMessageDelayed(0, 1000);//一秒后告诉他可以再次加载
                List<XmppCommonChatMessage> tempHistoryMessages = new ArrayList<XmppCommonChatMessage>();
                if (chatType == 1)
                {
                    tempHistoryMessages = ChatMessageDao.getInstance(activity).queryMessages(oppositeId,
                            currentUser.getId(), messages.size(),
                            pageSize, 2);
                }
                else if (chatType == 2)
                {
                    tempHistoryMessages = ChatMessageDao.getInstance(activity).queryMessages(oppositeId,
                            currentUser.getId(), messages.size(),
                            pageSize, 2);
                }
                if (tempHistoryMessages.size() == 0)
                {
                    ToastUtils.showToast("没有更多历史消息");
                }
                else
                {
                    messages.addAll(0, tempHistoryMessages);
                    refreshHandler.sendEmptyMessage(1);//刷新面板
                }

                messageListView.onRefreshComplete();
            }
        }
    }

    /**
     * If only one member remains the room is destroyed, otherwise this user is removed and leaves.
     * Then the server bookmark and the roomInfos entry are removed, and the local messages,
     * chat-list entry and group folder are deleted before the screen closes. The screen stays open
     * if the message delete fails.
     */
    final void quitGroup()
    {
        try
        {
            multiUserChat = XmppService.roomInfos.get(oppositeId).getMultiUserChat();
            if (XmppGroupUtils.getMembers(oppositeId).size() == 1)
            {
                // Destroys the room with an empty reason and the connection's own JID as the
                // alternate address.
                multiUserChat.destroy("", XmppService.connection.getUser());
            }
            else
            {
                XmppGroupUtils.removeMember(oppositeId, currentUser.getId());
                multiUserChat.leave();
            }

            // 更新服务器书签列表
            BookmarkManager bookmarkManager = BookmarkManager.getBookmarkManager(XmppService.connection);
            bookmarkManager.removeBookmarkedConference(XmppGroupUtils.getRoomJid(oppositeId));

            // 更新本地当前已加入分组列表
            XmppService.roomInfos.remove(oppositeId);

            // 完成退出操作后清空所有消息
            if (ChatMessageDao.getInstance(activity).deleteMessages(currentUser.getId(),
                    oppositeId, 2, 2))
            {
                // 删除ChatList里的信息
                ChatListDao.getInstance(activity).deleteMessage(currentUser.getId(), oppositeId, 2);
                // 删除文件系统上的记录
                File file = new File(Environment.getExternalStorageDirectory().getPath() +
                        "/hk515doc/.XmppChat/" + currentUser.getId() + "/PrivateLetter/GROUP/" + oppositeId + "/");
                FileUtils.deleteRecursively(file);
                Toast.makeText(activity, "退出成功", Toast.LENGTH_SHORT).show();
                finish();
            }
            else
            {
                Toast.makeText(activity, "消息删除失败", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();

            // If the room entry or its room object is already gone locally, local data is cleaned
            // up and the screen closes anyway.
            if ((XmppService.roomInfos.get(oppositeId) == null || XmppService.roomInfos.get(oppositeId).getMultiUserChat() == null)
                    && currentUser != null)
            {
                ChatMessageDao.getInstance(activity).deleteMessages(currentUser.getId(), oppositeId, 2, chatType);
                ChatListDao.getInstance(activity).deleteMessage(currentUser.getId(), oppositeId, 2);

                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/hk515doc/.XmppChat/" +
                        currentUser.getId() + "/PrivateLetter/GROUP/" + oppositeId + "/");
                FileUtils.deleteRecursively(file);

                finish();
            }
            else
            {
                ToastUtils.showToast("退出失败");
            }
        }
    }

    /**
     * 获取关注状态
     */
    private void fetchAttentionType()
    {
        // Sending stays blocked from here until the success or error listener runs; an exception
        // while building or posting the request is ignored, which leaves canSend false.
        canSend = false;
        networkErrorMessage = getResources().getString(R.string.can_not_send_message_for_now);
        try
        {
            JSONObject params = new JSONObject();
            // The server looks up the relation with OthersUserId set to this chat's target id.
            params.put("OthersUserId", oppositeId);

            HttpHelper.post(this, params, "SNS/GetAttentionType", new AttentionTypeSuccessListener(this), new AttentionTypeErrorListener(
                    this));
        }
        catch (Exception ex)
        {

        }
    }

}
