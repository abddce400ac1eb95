/*
 * Process-wide sender that first stores an outgoing chat message and records its id as pending.
 * When a voice or picture message has no remote URL, it uploads the data first. It then sends the
 * message through the IM helper or through the message's own SendCall. Results come back to
 * SendResultHandler on the main looper under two what codes, and that handler either finishes the
 * send by broadcasting the outcome or schedules a retry. The PendingSendTag stored on the message
 * carries the broadcast and send actions across these asynchronous steps. pendingMessageIds lets
 * loaded history show which messages are still in progress.
 */
package com.hk515.utils.im;

import android.content.Intent;
import android.os.Handler;

import com.hk515.app.AppConfig;
import com.hk515.base.MApplication;
import com.hk515.entity.ChatMessage;
import com.hk515.utils.AppUtils;
import com.hk515.utils.FileUtils;
import com.hk515.utils.ImageUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.ToastUtils;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息发送器。
 */
public class ChatMessageSender {

    /**
     * Main-looper SendResultHandler, created in the constructor, that receives both upload and
     * send results.
     */
    Handler handler;

    public volatile static ChatMessageSender instance = null;
    static final int textSendWhat = 101;
    static final int mediaSendWhat = 102;
    /**
     * Delay before each retry: 10 * 1000 = 10000 ms, so 10 seconds.
     */
    static final int retryDelayMs = 10 * 1000;
    /**
     * Database ids of messages that are inserted but not yet finished. Entries are removed in
     * broadcastSendResult and read by PendingStateMarker.
     */
    public List<Long> pendingMessageIds = new ArrayList<>();

    /**
     * Double-checked lazy creation. Because instance is volatile, a fully built sender is visible
     * to other threads.
     */
    public static ChatMessageSender getInstance() {
        if (instance == null) {
            synchronized (ChatMessageSender.class) {
                if (instance == null) {
                    instance = new ChatMessageSender();
                }
            }
        }
        return instance;
    }

    public ChatMessageSender() {
        handler = new SendResultHandler(this, MApplication.getAppContext().getMainLooper());
    }

    /**
     * Drops pending ids, cancels queued results and retries, and clears the singleton so the next
     * getInstance builds a new sender.
     */
    public void release() {
        pendingMessageIds.clear();
        handler.removeCallbacksAndMessages(null);
        instance = null;
    }

    /**
     * afterReceive is the broadcast action that reports the result. xmppAction is kept in the tag
     * so retries can reuse it.
     */
    public void send(String xmppAction, ChatMessage msg, String afterReceive) {
        msg.setTag(new PendingSendTag(afterReceive, xmppAction));
        // The row is inserted with state 2, then the in-memory state becomes 1 (pending).
        // broadcastSendResult later sets 0 on success or 2 on failure.
        msg.setSendState(2);
        //先入库
        msg.setMessageId(ChatMessageStore.insertMessage(msg));
        //再设置标志
        msg.setSendState(1);
        //标志数据还未发送至服务器
        pendingMessageIds.add(msg.getMessageId());
        //分支判断具体消息
        switch (msg.getMessageContentType()) {
            //语音
            case 2:
                if (!StringUtils.isEmpty(msg.getVoiceDataUrl())) {
                    dispatchSend(xmppAction, msg);
                } else if (!StringUtils.isEmpty(msg.getVoiceDataLocalPath())) {
                    // Encodes the file only when no Base64 payload is already set on the message.
                    if (StringUtils.isEmpty(msg.getVoiceBase64Str()))
                        msg.setVoiceBase64Str(FileUtils.readFileToBase64(msg.getVoiceDataLocalPath()));

                    ImRequests.uploadMultimedia(null, handler, mediaSendWhat, 2, msg.getVoiceBase64Str(), msg);
                } else {
                    ToastUtils.showToast("语音发送错误，未能找到文件");
                    // With neither a URL nor a local path, the message fails at once: it leaves
                    // the pending list and is broadcast with success false.
                    broadcastSendResult(msg, afterReceive, false);
                }
                break;
            //图片
            case 3:
                if (!StringUtils.isEmpty(msg.getMaxPictureUrl())) {
                    dispatchSend(xmppAction, msg);
                } else if (!StringUtils.isEmpty(msg.getMaxPictureLocalPath())) {
                    if (StringUtils.isEmpty(msg.getImageBase64Str()))
                        msg.setImageBase64Str(ImageUtils.bitmapToBase64(ImageLoader.getInstance().loadImageSync(msg.getMaxPictureLocalPath())));

                    // Pictures upload as type 1 and voice as type 2. Both report back as
                    // mediaSendWhat.
                    ImRequests.uploadMultimedia(null, handler, mediaSendWhat, 1, msg.getImageBase64Str(), msg);
                } else {
                    ToastUtils.showToast("图片发送错误，未能找到文件");
                    broadcastSendResult(msg, afterReceive, false);
                }
                break;
            default:
                dispatchSend(xmppAction, msg);
                break;
        }
    }

    /**
     * 发送结束后，发送本地广播启动ChatAcitvity 相关方法
     *
     * @param broadcastAction 广播动作
     * @param isSuccess       发送是否成功
     */
    void broadcastSendResult(ChatMessage msg, String broadcastAction, boolean isSuccess) {
        pendingMessageIds.remove(msg.getMessageId());

        msg.setSendState(isSuccess ? 0 : 2);

        Intent intent = new Intent(broadcastAction);
        intent.putExtra(AppConfig.KEY_SEND_SUCCESS, isSuccess);
        intent.putExtra(AppConfig.KEY_CHAT_MESSAGE, msg);
        AppUtils.sendLocalBroadcast(intent);
    }

    /**
     * 正式发送消息
     */
    final void dispatchSend(String xmppAction, ChatMessage msg) {
        // With no custom SendCall, the message is serialised to JSON and sent by the IM helper.
        // Either path reports back under textSendWhat.
        if (msg.getSendCall() == null)
            ImMessageHelper.sendChatMessage(xmppAction, ImMessageHelper.toJson(msg), handler, msg, textSendWhat);
        else
            msg.getSendCall().send(msg, handler, textSendWhat);
    }

    /**
     * 自定义的消息发送过程
     */
    public interface SendCall {
        /**
         * Implementations must post a Message with what = sendCode, obj = msg and arg1 =
         * RequestHelper.SUCCESS on success, or SendResultHandler ignores or retries it.
         */
        void send(ChatMessage msg, Handler handler, int sendCode);
    }

    /**
     * Stored as the message tag. SendResultHandler ignores text results whose tag is not this
     * type.
     */
    class PendingSendTag {
        public String broadcastAction = "";
        public String sendAction = "";

        public PendingSendTag(String broadcastAction, String sendAction) {
            this.broadcastAction = broadcastAction;
            this.sendAction = sendAction;
        }
    }
}
