/*
 * Parses one studio's details from ReturnData into a Studio and sends it to the handler as a
 * success payload. The fields cover name, photo, introduction, membership flags, share URL, chat
 * group status, good-at labels, owner id, the linked communication group's id and name, user and
 * member counts, and articles; labels and articles go through WorkingGroupApi helpers. A request
 * failure sends a failure message whose text is empty.
 */
package com.hk515.group.studio;

import android.os.Handler;
import android.util.Log;

import com.hk515.entity.ResponseCallBack;
import com.hk515.entity.Studio;
import com.hk515.utils.RequestHelper;

import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class StudioInfoCallback implements ResponseCallBack {
    final Handler handler;
    final int what;

    StudioInfoCallback(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onSuccess(JSONObject result) {
        final JSONObject jsonObject = result.optJSONObject("ReturnData");
        // Logs the raw ReturnData at error level, printing "null" when it is absent.
        Log.e("TAG", String.valueOf(jsonObject));
        Studio workingGroup=null;
        // Without ReturnData no Studio is built and workingGroup stays null.
        if (jsonObject != null) {

            workingGroup = new Studio();
            workingGroup.setRoomName(jsonObject.optString("Name"));
            workingGroup.setHomePagePicUrl(jsonObject.optString("Photo"));
            workingGroup.setIntro(jsonObject.optString("Introduction"));
            workingGroup.setIsInternalMember(jsonObject.optBoolean("IsInternalMember"));
            workingGroup.setDoctorGroupShareUrl(jsonObject.optString("ShareUrl"));
            workingGroup.setChatGroupStatus(jsonObject.optInt("ChatGroupStatus"));
			workingGroup.setGoodAtLables(WorkingGroupApi.parseGoodAtLabels(jsonObject.optJSONArray("GoodAtLabel")));
            workingGroup.setCreaterUserId(jsonObject.optString("OwnerUserId"));
            workingGroup.setFansGroupId(jsonObject.optString("CommunicationGroupId"));
            workingGroup.setFansGroupName(jsonObject.optString("CommunicationGroupName"));
            workingGroup.setIsChatGroupMember(jsonObject.optBoolean("IsChatGroupMember"));
            workingGroup.setGroupUserCount(jsonObject.optInt("GroupUserCount"));
            workingGroup.setWorkingMemberCount(jsonObject.optInt("WorkingMemberCount"));
            workingGroup.setHasMoreArticle(jsonObject.optBoolean("HasMoreArticle"));
            workingGroup.setArticles(WorkingGroupApi.parseArticles(jsonObject.optJSONArray("Articles")));
            workingGroup.setLeftGroupUserCount(jsonObject.optInt("LeftGroupUserCount"));
        }

        // Success is sent even with a null studio, so receivers must check the payload;
        // StudioSetHandler's 701 case, for example, treats a null success payload as a load
        // failure.
        RequestHelper.sendResultMessage(handler, what, true, workingGroup,
                200);
    }

    @Override
    public void onRequestFailure(HttpException error, String msg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // The text is passed on with no default, so a request failure sends "" as the payload.
        RequestHelper.sendResultMessage(handler, what, false, msg,
                200);
    }
}
