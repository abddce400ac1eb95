/*
 * Parses the single comment returned after posting one and hands it to a Handler under a
 * caller-chosen message code. onSuccess fills one CommentInfo from the "ReturnData" object.
 * Network and server failures both go to onOperationFailure, which uses a fixed fallback text when
 * no message is supplied. It holds no Activity, so unlike the list callbacks it uses a literal
 * string rather than a string resource.
 */
package com.hk515.discover;

import android.os.Handler;

import com.hk515.entity.CommentInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class CommentPostCallback implements ResponseCallBack {
    final Handler handler;
    final int messageWhat;

    CommentPostCallback(Handler handler, int messageWhat) {
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    @Override
    public void onSuccess(JSONObject object) {
        // Stays null when the response or its "ReturnData" object is missing; the success message
        // is sent anyway, carrying a null payload.
        CommentInfo commentInfo = null;
        if (object != null) {
            JSONObject data = object.optJSONObject("ReturnData");
            if (data != null) {
                commentInfo = new CommentInfo();
                commentInfo.setCommentId(data.optString("CommentId"));
                commentInfo.setTopicId(data.optString("TopicId"));
                commentInfo.setTopicType(data.optInt("TopicType"));
                commentInfo.setContent(data.optString("Content"));
                commentInfo.setUserId(data.optString("UserId"));
                commentInfo.setUserName(data.optString("UserName"));
                commentInfo.setUserIcon(data.optString("UserIcon"));
                commentInfo.setUserTitle(data.optString("UserTitle"));
                commentInfo.setStatus(data.optInt("Status"));
                commentInfo.setCommentDateTime(data
                        .optString("CommentDateTime"));
            }
        }
        RequestHelper.sendResultMessage(handler, messageWhat,
                true, commentInfo, 0);
    }

    @Override
    public void onRequestFailure(HttpException e, String msg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // An empty msg is replaced by the built-in fallback text. This always happens on the
        // onRequestFailure path, since that path passes "".
        RequestHelper.sendResultMessage(handler, messageWhat,
                false, StringUtils.isEmpty(msg) ? "评论发送失败" : msg,
                200);
    }
}
