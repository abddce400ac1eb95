/*
 * Rx source that builds one picture message (content type 3), emits it and completes. When
 * needsCapture is set, the image from filePath or imageUri is compressed by ImageUtils using the
 * chat key, and the resulting path is used. Otherwise filePath is used as given. An empty path
 * still emits the message, marked failed (state 2) and with no picture data.
 */
package com.hk515.utils.im;

import android.net.Uri;

import com.hk515.entity.ChatMessage;
import com.hk515.utils.ImageUtils;
import com.hk515.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import rx.Observable;

class PictureMessageBuilder implements Observable.OnSubscribe {
    final BaseChatActivity activity;
    final boolean needsCapture;
    final boolean compress;
    final String filePath;
    final Uri imageUri;

    PictureMessageBuilder(BaseChatActivity activity, boolean needsCapture, boolean compress, String filePath, Uri imageUri) {
        this.activity = activity;
        this.needsCapture = needsCapture;
        this.compress = compress;
        this.filePath = filePath;
        this.imageUri = imageUri;
    }

    @Override
    public void call(Object o) {
        buildMessage((rx.Subscriber) o);
    }

    public void buildMessage(rx.Subscriber<? super ChatMessage> subscriber) {
        //图片消息内容
        ChatMessage message = activity.createChatMessage();
        message.setMessageContentType(3);

        String picPath;

        if (needsCapture)
            picPath = ImageUtils.compressImage(this.activity, this.compress, this.filePath, this.imageUri, activity.chatKey);
        else
            picPath = filePath;

        if (StringUtils.isEmpty(picPath)) {
            message.setSendState(2);
        } else {
            message.setMaxPictureLocalPath(picPath);
            message.setPictureSize(ImageUtils.getImageSize(picPath));

            // Encoding now means the sender can upload straight away, because send() only encodes
            // when this field is empty.
            message.setImageBase64Str(ImageUtils.bitmapToBase64(ImageLoader.getInstance().loadImageSync(message.getMaxPictureLocalPath())));
        }

        // buildConversation runs on both the success and the failed path before the message is
        // emitted.
        activity.buildConversation(message);
        subscriber.onNext(message);
        subscriber.onCompleted();
    }

}
