/*
 * When subscribed, builds the chat message for a share and updates the conversation with the
 * share's preview text, time and JSON remark. It then emits both in one ApiResponse and completes.
 * It is the source of the pipeline in ShareRecentlyDoctorActivity.shareToConversation, so the
 * Conversation passed in is changed in place before anything is sent.
 */
package com.hk515.discover.share_doctor;

import com.hk515.entity.ChatMessage;
import com.hk515.entity.Conversation;
import com.hk515.entity.ShareInfo;
import com.hk515.entity.User;
import com.hk515.utils.DateUtils;
import com.hk515.utils.StringUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.rxtest.ApiResponse;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

final class ShareMessageBuilder implements Observable.OnSubscribe {
    final ShareInfo shareInfo;
    final Conversation conversation;

    ShareMessageBuilder(ShareInfo shareInfo, Conversation conversation) {
        this.shareInfo = shareInfo;
        this.conversation = conversation;
    }

    @Override
    public void call(Object o) {
        // RxJava 1 passes the subscriber here as a raw Object; the cast restores it.
        buildAndSendShare((Subscriber) o);
    }

    public void buildAndSendShare(Subscriber<? super ApiResponse> subscriber) {
        User user = UserManager.getInstance().getUser();
        // One time string stamps both the conversation and the message so that the two match.
        String time = DateUtils.formatAfterSeconds(0L);
        HashMap<String, Object> shareMap = new HashMap<>();
        shareMap.put("shareBrief", shareInfo.getContent());
        shareMap.put("shareLink", shareInfo.getLinkUrl());
        shareMap.put("shareItemID", shareInfo.getId());
        shareMap.put("shareItemType", shareInfo.getShareDataType());

        // The studio owner key is left out when the id is empty, so the remark JSON has either
        // four keys or five.
        if(!StringUtils.isEmpty(shareInfo.getShareStudioOwnerId())){
            shareMap.put("shareStudioOwnerId", shareInfo.getShareStudioOwnerId());
        }
        // The JSON is built from a HashMap, so the key order in the remark string is not fixed.
        JSONObject jsonObject = new JSONObject(shareMap);
        String remark = jsonObject.toString();

        // Type 123 shows fixed preview text instead of the share's title.
        if (shareInfo.getShareDataType() == 123) {//内容类型是名片
            conversation.setContent("我分享了医客名片");
        } else {
            conversation.setContent(shareInfo.getTitle());
        }
        conversation.setTime(time);
        conversation.setRemark(remark);
        conversation.setContentType(1);

        int loaclShareType = shareInfo.getLoaclShareType();
        ChatMessage chatMessage = new ChatMessage(user.getId(), time, conversation.getOppositeId(), conversation.getOppositeRole(), conversation.getName(),
                user.getId(), user.getName(), user.getSex(), 1, user.getThumbnailurl(), conversation.getOppositeId(), conversation.getName(),
                1, loaclShareType, 0, shareInfo.getTitle(), "", shareInfo.getImgUrl(), "", "", "",
                "", 0, "", "", remark, false);

        // data carries the message and extra carries the updated conversation for the later
        // pipeline steps.
        ApiResponse response = new ApiResponse();
        response.data = chatMessage;
        response.extra = conversation;
        // Exactly one response is emitted, and then the stream completes.
        subscriber.onNext(response);
        subscriber.onCompleted();
    }
}
