/*
 * Static entry points for IM server calls. Each builds a request body and posts it through
 * RequestHelper to a named endpoint. It attaches a callback object that later reports the result
 * to the caller's Handler under the given request code.
 */
package com.hk515.utils.im;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.hk515.entity.ChatMessage;
import com.hk515.entity.ResponseCallBack;
import com.hk515.entity.RoomInvitation;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.UserManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImRequests
{
    /**
     * 上传多媒体文件到服务器
     *
     * @param activity    当前Activity
     * @param handler     Activity的消息队列
     * @param requestCode 操作请求码
     * @param fileType    文件类型
     * @param fileData    文件数据
     */
    public static void uploadMultimedia(Activity activity, Handler handler, int requestCode, int fileType, String fileData, ChatMessage message)
    {
        ResponseCallBack callBack = new UploadMediaCallback(message, handler, requestCode);

        // The request body has the shape {Files: [{Sequence: 0, FileType, FileData}]}, a single
        // file at sequence 0; UploadMediaCallback reads only the first entry of the reply's Files
        // array.
        HashMap<String, Object> map = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("Sequence", 0);
        hashMap.put("FileType", fileType);
        hashMap.put("FileData", fileData);
        JSONObject jsonObject = new JSONObject(hashMap);
        jsonArray.put(jsonObject);
        map.put("Files", jsonArray);

        RequestHelper.postRequest(activity, map, "Common/UploadMultimedia", callBack);
    }

    public static void addFeedback(Activity activity, Handler handler, int requestCode, ChatMessage message)
    {
        ResponseCallBack callBack = new AddFeedbackCallback(handler, requestCode, message);

        HashMap<String, Object> map = new HashMap<>();
        // Maps the message content type to the server's ContentType. Type 1 sends the text as 0,
        // type 2 sends the voice URL as 2 with its duration, and type 3 sends the large picture
        // URL as 1 with its size. Types 0, 4, 5 and any other value post an empty body.
        switch (message.getMessageContentType())
        {
            case 0:
            case 4:
            case 5:
                break;
            case 1:
                map.put("ContentType", 0);
                map.put("Content", message.getTextContent());
                break;
            case 2:
                map.put("ContentType", 2);
                map.put("Content", message.getVoiceDataUrl());
                map.put("VoiceDuration", message.getVoiceDuration());
                break;
            case 3:
                map.put("ContentType", 1);
                map.put("Content", message.getMaxPictureUrl());
                map.put("PhotoSize", message.getPictureSize());
                break;
        }
        RequestHelper.postRequest(activity, map, "AddFeedback", callBack);
    }

    /**
     * 获取聊天群列表
     *
     * @param context     Context
     * @param handler     Activity的消息队列
     * @param requestCode 操作请求码
     */
    public static void queryChatGroups(final Context context, Handler handler, int requestCode)
    {
        ResponseCallBack callBack = new QueryChatGroupsCallback(handler, requestCode);
        // Posts only for a logged-in user; otherwise nothing is sent and the handler receives no
        // message.
        if (UserManager.getInstance().isLoggedIn())
            RequestHelper.postRequest(context, null, "DoctorUser/QueryUserChatGroupAndWorkingGroup", callBack);
    }

    /**
     * 获取聊天群列表
     *
     * @param context     Context
     * @param handler     Activity的消息队列
     * @param requestCode 操作请求码
     */
    public static void queryChatGroupsForInvitation(final Context context, Handler handler, int requestCode, RoomInvitation invitation)
    {
        ResponseCallBack callBack = new RoomInvitationCallback(invitation, handler, requestCode);
        // Uses the same endpoint as queryChatGroups but without the login check.
        // RoomInvitationCallback then looks for the invitation's room in the reply instead of
        // parsing all groups.
        RequestHelper.postRequest(context, null, "DoctorUser/QueryUserChatGroupAndWorkingGroup", callBack);
    }
}
