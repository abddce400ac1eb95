/*
 * Builds the studio home-page data from the server response and sends it to a handler as one map.
 * Studios the user created and studios they joined are parsed into a single list, created ones
 * first, and each is handed to WorkingGroupApi.joinImGroupIfNeeded as soon as it is parsed. The
 * map also holds whether the user may apply to create a studio, a notice message and code, and two
 * string lists. Failures send the activity's request_fail string when the server gave no message.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class StudioHomeCallback implements  ResponseCallBack {
    final Handler handler;
    final int what;
    /**
     * Held only to read the fallback failure string from resources.
     */
    final Activity activity;

    StudioHomeCallback(Handler handler, int what, Activity activity) {
        this.handler = handler;
        this.what = what;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        final JSONObject json = result.optJSONObject("ReturnData");
        if (json != null) {
            Map<String, Object> data = new HashMap<String, Object>();

            //我创建的工作室
            final JSONArray createdArray = json.optJSONArray("CreatedWorkingGroups");
            List<Studio> studios = new ArrayList<Studio>();
            if (createdArray != null && createdArray.length() > 0) {
                for (int i = 0; i < createdArray.length(); i++) {
                    // The true flag marks studios from the created array; the joined loop below
                    // passes false.
                    final Studio studio = WorkingGroupApi.parseStudio(createdArray.optJSONObject(i), true);
                    studios.add(studio);

                    // The IM step runs during parsing, so every listed studio has been passed to
                    // joinImGroupIfNeeded before the result message is sent.
                    WorkingGroupApi.joinImGroupIfNeeded(studio);
                }
            }

            //我加入的工作室
            final JSONArray joinedArray = json.optJSONArray("JoinedWorkingGroups");
            if (joinedArray != null && joinedArray.length() > 0) {
                for (int i = 0; i < joinedArray.length(); i++) {
                    final Studio studio = WorkingGroupApi.parseStudio(joinedArray.optJSONObject(i), false);
                    studios.add(studio);

                    WorkingGroupApi.joinImGroupIfNeeded(studio);
                }
            }

            data.put("IS_CAN_CREATE", json.optBoolean("IsCanApplyCreate"));
            data.put("CREATE_NOTICE_MSG", json.optString("NoticeMessage"));
            data.put("CREATE_NOTICE_CODE", json.optString("NoticeCode"));
            // An empty combined list is stored as null, so receivers must test STUDIO_DATAS for
            // null rather than emptiness; zero created and zero joined studios give null.
            data.put("STUDIO_DATAS", studios.size() > 0 ? studios : null);//将数据放进集合，并传到回调方法中

            JSONArray advantageArray = json.optJSONArray("WorkingGroupAdvantages");
            List<String> advantages = new ArrayList<String>();
            if (advantageArray != null && advantageArray.length() > 0) {
                for (int i = 0; i < advantageArray.length(); i++) {
                    advantages.add(advantageArray.optString(i));
                }
            }
            // Unlike STUDIO_DATAS, the advantages and conditions lists are stored even when empty
            // and are never null.
            data.put("WORKING_GROUP_ADVANTAGES", advantages);

            JSONArray conditionArray = json.optJSONArray("ApplyConditions");
            List<String> conditions = new ArrayList<String>();
            if (conditionArray != null && conditionArray.length() > 0) {
                for (int i = 0; i < conditionArray.length(); i++) {
                    conditions.add(conditionArray.optString(i));
                }
            }
            data.put("APPLY_CONDITIONS", conditions);

            RequestHelper.sendResultMessage(handler, what, true, data, 200);
            return;
        }

        // A missing ReturnData is still reported as success, with a null payload in place of the
        // map.
        RequestHelper.sendResultMessage(handler, what, true, null, 200);
    }

    @Override
    public void onRequestFailure(HttpException error, String msg) {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String msg) {
        // onRequestFailure passes "", so request errors always show request_fail.
        RequestHelper.sendResultMessage(handler, what, false, StringUtils.isEmpty(msg) ? activity.getResources().getString(R.string.request_fail) : msg, 200);
    }
}
