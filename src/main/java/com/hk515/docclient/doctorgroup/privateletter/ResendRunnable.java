/*
 * Resends one unsent message on a worker thread. Its old copy is deleted from the database and
 * removed from activity.messages, and then its content goes out again as a new message, chosen by
 * content type. Images go through sendImageMessage, while voice and text go through
 * SendTextRunnable.deliver, which appends the new message at the end of the list.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hk515.db.dao.ChatMessageDao;
import com.hk515.entity.XmppCommonChatMessage;

import java.io.File;

/**
 * 重发第 index 条未发出的消息：去掉原来那条，按内容类型重新发送
 */
class ResendRunnable implements Runnable {
    private final PrivateLetterChatActivity activity;
    private final int index;

    ResendRunnable(PrivateLetterChatActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {
        // An out-of-range index or a missing user does nothing.
        if (index < 0 || index >= activity.messages.size() || activity.currentUser == null) {
            return;
        }
        XmppCommonChatMessage old = activity.messages.get(index);
        try {
            if (old.getMessageContentType() == 3) {
                Bitmap bitmap = BitmapFactory.decodeFile(old.getFileDataLocalPath().replace("file://", ""));
                // An image file that no longer decodes leaves the old message untouched.
                if (bitmap != null) {
                    ChatMessageDao.getInstance(activity).deleteMessage(old.getMessageID(), 2);
                    activity.messages.remove(old);
                    activity.sendImageMessage(bitmap);
                }
            } else if (old.getMessageContentType() == 2) {
                File file = new File(old.getFileDataLocalPath().replace("file://", ""));
                // Encoding comes before deletion, so a read failure jumps to the catch with the
                // old message still in place.
                String data = activity.encodeFileToBase64(file);
                ChatMessageDao.getInstance(activity).deleteMessage(old.getMessageID(), 2);
                activity.messages.remove(old);
                XmppCommonChatMessage message = SendTextRunnable.newMessage(activity, 2);
                // The new voice message reuses the old file path and duration, so the same
                // recording is sent and played.
                message.setFileDataLocalPath(old.getFileDataLocalPath());
                message.setVoiceDuration(old.getVoiceDuration());
                SendTextRunnable.deliver(activity, message, data);
            } else {
                ChatMessageDao.getInstance(activity).deleteMessage(old.getMessageID(), 2);
                activity.messages.remove(old);
                XmppCommonChatMessage message = SendTextRunnable.newMessage(activity, 1);
                message.setTextContent(old.getTextContent());
                SendTextRunnable.deliver(activity, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A message with what set to 1 redraws the list without scrolling after a failure.
            activity.refreshHandler.sendEmptyMessage(1);
        }
    }
}
