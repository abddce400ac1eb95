/*
 * Sends again one message that failed to go out. It removes the message from the database and the
 * in-memory list, then sends a new copy according to its content type. Type 3 is decoded from its
 * local file and sent as an image. Type 2 is rebuilt with the same path and duration plus the
 * file's Base64 content. Any other type resends its text. run() delegates to the static resend, so
 * callers can also run it directly.
 */
package com.hk515.docclient.patientservice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.hk515.db.dao.ChatMessageDao;
import com.hk515.entity.XmppCommonChatMessage;

import java.io.File;

/**
 * 重发第 position 条未发出的消息：去掉原来那条，按内容类型重新发送
 */
class ResendTask implements Runnable {
    private final PatientServiceChatActivity activity;
    private final int position;

    ResendTask(PatientServiceChatActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        resend(activity, position);
    }

    static void resend(PatientServiceChatActivity activity, int position) {
        // An out-of-range position or a missing current user returns without changing anything.
        if (position < 0 || position >= activity.messages.size() || activity.currentUser == null) {
            return;
        }
        XmppCommonChatMessage old = activity.messages.get(position);
        // The old copy leaves the database and the list before the new send, so the two do not
        // appear side by side.
        ChatMessageDao.getInstance(activity).deleteMessage(old.getMessageID(), 1);
        activity.messages.remove(old);
        try {
            if (old.getMessageContentType() == 3) {
                Bitmap bitmap = BitmapFactory.decodeFile(old.getFileDataLocalPath().replace("file://", ""));
                // If decoding fails, the old message is already removed and nothing takes its
                // place.
                if (bitmap != null) {
                    activity.sendImageMessage(bitmap);
                }
            } else if (old.getMessageContentType() == 2) {
                XmppCommonChatMessage message = SendTextTask.newMessage(activity, 2);
                message.setFileDataLocalPath(old.getFileDataLocalPath());
                message.setVoiceDuration(old.getVoiceDuration());
                SendTextTask.deliver(activity, message,
                        activity.encodeFileBase64(new File(old.getFileDataLocalPath().replace("file://", ""))));
            } else {
                XmppCommonChatMessage message = SendTextTask.newMessage(activity, old.getMessageContentType());
                message.setTextContent(old.getTextContent());
                SendTextTask.deliver(activity, message, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After an exception, the list is refreshed without scrolling, so the removed message
            // disappears from the screen.
            activity.listUpdateHandler.sendEmptyMessage(1);
        }
    }
}
