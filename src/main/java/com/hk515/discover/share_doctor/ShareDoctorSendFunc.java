/*
 * Handles an ApiResponse whose data is a ChatMessage and whose extra is a Conversation. It saves
 * the conversation, inserts the message, broadcasts its arrival and reports a share statistic,
 * then notifies and clears any pending JavaScript share callback held statically in ShareManager.
 * The ShareInfo given at construction supplies both the statistic and the callback payload.
 */
package com.hk515.discover.share_doctor;

import android.text.TextUtils;

import com.hk515.entity.ChatMessage;
import com.hk515.entity.Conversation;
import com.hk515.entity.ShareInfo;
import com.hk515.utils.LogUtils;
import com.hk515.utils.ShareManager;
import com.hk515.utils.UserManager;
import com.hk515.utils.chatdb.ChatMessageStore;
import com.hk515.utils.chatdb.ConversationDao;
import com.hk515.utils.im.ImMessageHelper;
import com.hk515.utils.rxtest.ApiResponse;

import org.json.JSONObject;
import rx.functions.Func1;

final class ShareDoctorSendFunc implements Func1<ApiResponse,Boolean> {

    final ShareInfo shareInfo;

    ShareDoctorSendFunc(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public Boolean call(ApiResponse apiResponse) {
        ChatMessage message = (ChatMessage) apiResponse.data;
        Conversation conversation = (Conversation) apiResponse.extra;
        // Storing, broadcasting and the statistic happen only when both payload parts are present;
        // the JavaScript callback below runs either way.
        if(message != null && conversation != null) {
            ConversationDao.saveConversation(conversation, false);
            ChatMessageStore.insertMessage(message);
            ImMessageHelper.broadcastMessageArrived(conversation, message);
            // Statistic code choice: a non-empty studio owner id gives 7; otherwise opposite role
            // 1 gives 5 and any other role gives 6. For example, an empty owner id with role 2
            // reports 6.
            if (!TextUtils.isEmpty(shareInfo.getShareStudioOwnerId())) {
                ShareRecentlyDoctorActivity.reportShareStatistics(shareInfo, 7);
            } else {
                if(conversation.getOppositeRole() == 1) {
                    ShareRecentlyDoctorActivity.reportShareStatistics(shareInfo, 5);
                } else {
                    ShareRecentlyDoctorActivity.reportShareStatistics(shareInfo, 6);
                }
            }
        }

        if(ShareManager.jsCallback != null) {
            JSONObject jsonObject = new JSONObject();
            // Any exception while filling the object is logged, and the callback still receives
            // whatever fields were put before the failure.
            try {
                jsonObject.put("user_id", UserManager.getInstance().getUser().getId());
                jsonObject.put("share_url", shareInfo.getShareUrl());
                jsonObject.put("share_code", shareInfo.getShare_code());
                jsonObject.put("shared_to", 5);
            } catch (Exception e) {
                LogUtils.logException("js callback error", e);
            }

            ShareManager.jsCallback.callBack(jsonObject);

            // Clearing the static field makes the callback fire at most once, so a later share
            // needs a new callback assigned.
            ShareManager.jsCallback = null;
        }
        // Always returns true, even when the payload was incomplete and nothing was stored.
        return true;
    }
}
