/*
 * Interprets the upload reply. On success it copies the server's file paths onto the ChatMessage
 * and reports it to the handler; otherwise it reports failure with the same message.
 */
package com.hk515.utils.im;

import android.os.Handler;

import com.hk515.entity.ChatMessage;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class UploadMediaCallback implements ResponseCallBack
{
    final ChatMessage message;
    final Handler handler;
    final int requestCode;

    UploadMediaCallback(ChatMessage message, Handler handler, int requestCode)
    {
        this.message = message;
        this.handler = handler;
        this.requestCode = requestCode;
    }

    @Override
    public void onSuccess(JSONObject response)
    {
        // Tracks whether success was sent, so every path through the nested checks that does not
        // reach it falls through to one failure report.
        boolean succeeded = false;
        JSONObject returnData = response.optJSONObject("ReturnData");
        if (returnData != null)
        {
            JSONArray jsonArray = returnData.optJSONArray("Files");
            if (jsonArray != null && jsonArray.length() > 0)
            {
                // Only the first file entry is read, matching the single file uploadMultimedia
                // sends.
                JSONObject jsonObject = jsonArray.optJSONObject(0);
                if (jsonObject != null)
                {
                    if (jsonObject.optBoolean("IsSuccess"))
                    {
                        // All three paths are set whatever the file type; a field missing from the
                        // reply becomes an empty string.
                        message.setMinPictureUrl(jsonObject.optString("SmallImagePath"));
                        message.setMaxPictureUrl(jsonObject.optString("LargeImagePath"));
                        message.setVoiceDataUrl(jsonObject.optString("AudioPath"));
                        RequestHelper.sendResultMessage(handler, requestCode, true, message, 0);
                        succeeded = true;
                    }
                }
            }
        }
        if (!succeeded)
            onOperationFailure("");
    }

    @Override
    public void onRequestFailure(HttpException error, String msg)
    {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg)
    {
        // Carries the message even on failure, with trailing value 200, so the handler knows which
        // message failed.
        RequestHelper.sendResultMessage(handler, requestCode, false, message, 200);
    }
}
