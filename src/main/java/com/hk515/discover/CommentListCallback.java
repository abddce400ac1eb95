/*
 * Converts a comment-list response into CommentInfo objects and posts them to a Handler under the
 * message code the caller chose. Unlike the activity-list callback, it builds a fresh list on
 * every success, so each message carries only that response's comments. Network failures and
 * server-reported failures share one path. That path posts a false flag with a readable message,
 * falling back to the request_fail string resource when no text is given.
 */
package com.hk515.discover;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.CommentInfo;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.LogUtils;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class CommentListCallback implements ResponseCallBack {

    final Handler handler;
    /**
     * Message code supplied by the caller and used for both success and failure messages, so one
     * Handler can tell several comment requests apart.
     */
    final int messageWhat;
    final Activity activity;

    CommentListCallback(Handler handler, int messageWhat, Activity activity) {
        this.handler = handler;
        this.messageWhat = messageWhat;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject object) {
        if (object != null) {
            LogUtils.logError(object.toString());
            List list = new ArrayList();
            JSONArray dataArray = object.optJSONArray("ReturnData");
            // A missing array yields an empty list rather than null, so the success message still
            // carries a list.
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    CommentInfo commentInfo = new CommentInfo();
                    JSONObject commendItem = dataArray.optJSONObject(i);
                    commentInfo.setCommentId(commendItem
                            .optString("CommentId"));
                    commentInfo.setTopicId(commendItem.optString("TopicId"));
                    commentInfo.setTopicType(commendItem.optInt("TopicType"));
                    commentInfo.setContent(commendItem.optString("Content"));
                    commentInfo.setUserId(commendItem.optString("UserId"));
                    // UserName and UserTitle are read through RequestHelper.getJsonString while
                    // the other fields use optString. The post callback reads the same two keys
                    // with optString.
                    commentInfo.setUserName(RequestHelper.getJsonString(commendItem, "UserName"));
                    commentInfo.setUserIcon(commendItem.optString("UserIcon"));
                    commentInfo.setUserTitle(RequestHelper.getJsonString(commendItem, "UserTitle"));
                    commentInfo.setStatus(commendItem.optInt("Status"));
                    commentInfo
                            .setCommentDateTime(commendItem
                                    .optString("CommentDateTime"));
                    list.add(commentInfo);
                }
            }
            RequestHelper.sendResultMessage(handler, messageWhat, true, list, 1200);
        } else {
            // A null response still counts as success but sends a null payload, so the receiver
            // has to handle null as well as an empty list.
            RequestHelper.sendResultMessage(handler, messageWhat, true, null, 900);
        }
    }

    @Override
    public void onRequestFailure(HttpException e, String msg) {
        // The HTTP exception and its message are dropped. Passing "" makes onOperationFailure fall
        // back to the request_fail resource.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        RequestHelper.sendResultMessage(handler,
                messageWhat, false,
                StringUtils.isEmpty(msg) ? activity.getResources()
                        .getString(R.string.request_fail) : msg,
                200);
    }

}
