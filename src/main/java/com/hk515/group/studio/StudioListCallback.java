/*
 * Turns the server's studio list reply into Studio objects and posts them to a Handler with
 * RequestHelper.sendResultMessage under the caller's request code. Success carries a list or null.
 * Both failure paths send an error text, falling back to the request_fail string resource when no
 * message is given.
 */
package com.hk515.group.studio;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.ResponseCallBack;
import com.hk515.entity.Studio;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class StudioListCallback implements ResponseCallBack
{

    final Handler handler;
    final int requestCode;
    final Activity activity;

    StudioListCallback(Handler handler, int requestCode, Activity activity)
    {
        this.handler = handler;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    public void onSuccess(JSONObject data)
    {
        // A missing or empty ReturnData array is still reported as success, with null as the
        // payload, so callers must treat null as having no studios.
        JSONArray array = data.optJSONArray("ReturnData");
        if(array != null && array.length() > 0)
        {
            ArrayList studioList = new ArrayList();
            for(int i = 0; i < array.length(); i++)
            {
                JSONObject jsonObject = array.optJSONObject(i);
                Studio studio = new Studio();
                studio.setRoomId(jsonObject.optString("WorkingGroupId"));
                studio.setRoomName(jsonObject.optString("Name"));
                studio.setOwnerPicUrl(jsonObject.optString("ThumbnailUrl"));
                studio.setIntro(jsonObject.optString("Introduction"));
                JSONArray goodAt = jsonObject.optJSONArray("GoodAtLabel");
                ArrayList labels = new ArrayList();
                // Labels are set only when GoodAtLabel has items; otherwise the studio keeps the
                // default that Studio gives it, not an empty list.
                if(goodAt != null && goodAt.length() > 0)
                {
                    for(int j = 0; j < goodAt.length(); j++)
                        labels.add(goodAt.optString(j));

                    studio.setGoodAtLables(labels);
                }
                studio.setStatus(jsonObject.optInt("Status"));
                studio.setCreaterUserId(jsonObject.optString("OwnerUserId"));
                studio.setCreateUserName(jsonObject.optString("OwnerUserName"));
                studioList.add(studio);
            }

            // Each array entry adds one Studio, so a two-entry ReturnData array yields a two-item
            // list as the payload.
            RequestHelper.sendResultMessage(handler, requestCode, true, studioList.size() > 0 ? studioList : null, 200);
        } else
        {
            RequestHelper.sendResultMessage(handler, requestCode, true, null, 200);
        }
    }

    public void onRequestFailure(HttpException error, String msg)
    {
        // HTTP errors carry no text to show, so an empty string is passed and onOperationFailure
        // falls back to request_fail.
        onOperationFailure("");
    }

    public void onOperationFailure(String error)
    {
        RequestHelper.sendResultMessage(handler, requestCode, false, StringUtils.isEmpty(error) ? activity.getResources().getString(R.string.request_fail) : error, 200);
    }
}
