/*
 * Runs on the worker thread started by AddDoctorsCallback. It collects the non-empty ids in the
 * reply's ReturnData array and keeps the requested members whose id matches one of them. The
 * matches are posted as a success; if none match, failure is reported through the parent with a
 * blacklist message.
 */
package com.hk515.group.group_chat;

import com.hk515.entity.BaseFriendInfo;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class InvitedDoctorFilter implements Runnable {
    final AddDoctorsCallback parent;
    final JSONObject jsonObject;

    InvitedDoctorFilter(AddDoctorsCallback parent, JSONObject json) {
        this.parent = parent;
        this.jsonObject = json;
    }

    @Override
    public void run() {
        JSONArray array = jsonObject.optJSONArray("ReturnData");
        ArrayList<String> ids = new ArrayList<>();
        if (array != null && array.length() > 0) {
            for (int j = 0; j < array.length(); j++) {
                String idStr = array.optString(j);
                if (!StringUtils.isEmpty(idStr)) {
                    ids.add(idStr);
                }
            }
        }
        ArrayList<BaseFriendInfo> invertedList = new ArrayList<>();
        // The result follows the order of the returned ids, not the order of the request. For
        // example, ids [b, a] against members [a, b, c] give [b, a]. A duplicated id adds its
        // member twice.
        for (String id : ids) {
            for (BaseFriendInfo member : (ArrayList<BaseFriendInfo>) parent.list) {
                if (id.equals(member.getId())) {
                    invertedList.add(member);
                }
            }
        }
        if (invertedList.size() > 0) {
            RequestHelper.sendResultMessage(parent.handler, parent.requestCode, true, invertedList, 200);
        } else {
            parent.onOperationFailure("邀请的医生在黑名单中，不能加入");
        }
    }
}
