/*
 * Parses the recommendation response into the two lists the caller supplies: studios from
 * WorkingGroupListDetailModels, and doctors from RecommendDoctorsData.RecommendDoctors. It then
 * posts both in a map keyed recommendDoctors and recommendStudios. The lists are appended to and
 * never cleared, so the caller must pass fresh or emptied lists for each request to avoid
 * duplicates. A response with no data still posts success with whatever the lists already hold.
 * Request and operation failures post an error message instead.
 */
package com.hk515.group;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.DoctorInfo;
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

/**
 * 获取推荐列表
 */
final class RecommendCallBack implements ResponseCallBack
{

    /**
     * Raw-typed lists owned by the caller; onSuccess adds Studio and DoctorInfo objects to them.
     */
    final List studios;
    final List doctors;
    final Handler handler;
    final int what;
    final Activity activity;

    RecommendCallBack(List studios, List doctors, Handler handler, int what, Activity activity)
    {
        this.studios = studios;
        this.doctors = doctors;
        this.handler = handler;
        this.what = what;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject obj)
    {
        JSONObject data = obj.optJSONObject("ReturnData");
        if (data != null)
        {
            JSONArray studioObj = data.optJSONArray("WorkingGroupListDetailModels");
            if (studioObj != null && studioObj.length() > 0)
            {
                for (int i = 0; i < studioObj.length(); i++)
                {
                    JSONObject studioItem = studioObj.optJSONObject(i);
                    // Null entries are skipped for studios, unlike in the doctor loop below.
                    if (studioItem != null)
                    {
                        Studio studio = new Studio();
                        studio.setRoomId(studioItem.optString("WorkingGroupId"));
                        studio.setRoomName(studioItem.optString("Name"));
                        studio.setHomePagePicUrl(studioItem.optString("Photo"));
                        studio.setIntro(studioItem.optString("Introduction"));
                        // GoodAtLabel is optional; a missing array leaves an empty label list
                        // rather than null.
                        JSONArray lableArray = studioItem.optJSONArray("GoodAtLabel");
                        ArrayList<String> lables = new ArrayList<>();
                        if (lableArray != null)
                        {
                            for (int j = 0; j < lableArray.length(); j++)
                            {
                                // optString yields an empty string for a missing element and the
                                // string form of any other value.
                                lables.add(lableArray.optString(j));
                            }
                        }
                        studio.setGoodAtLables(lables);
                        studio.setCreaterUserId(studioItem.optString("OwnerUserId"));
                        studio.setCreateUserName(studioItem.optString("OwnerUserName"));
                        studio.setOwnerPicUrl(studioItem.optString("ThumbnailUrl"));
                        studios.add(studio);
                    }
                }
            }
            // Doctors sit one level deeper than studios, inside RecommendDoctorsData.
            JSONObject doctorDataObj = data.optJSONObject("RecommendDoctorsData");
            if (doctorDataObj != null)
            {
                JSONArray doctorArray = doctorDataObj.optJSONArray("RecommendDoctors");
                if (doctorArray != null && doctorArray.length() > 0)
                {
                    for (int i = 0; i < doctorArray.length(); i++)
                    {
                        JSONObject doctorItem = doctorArray.optJSONObject(i);
                        DoctorInfo info = DoctorRequests.parseDoctorInfo(doctorItem, false);
                        doctors.add(info);
                    }
                }
            }
        }
        // The map is built even when ReturnData is absent, so onSuccess always posts success; the
        // receiver gets the same list objects that were passed in.
        Map result = new HashMap<String, List>();
        result.put("recommendDoctors", doctors);
        result.put("recommendStudios", studios);
        // These key names must match the ones HotRecommendHandler reads.
        RequestHelper.sendResultMessage(handler, what, true, result, 100);
    }

    @Override
    public void onRequestFailure(HttpException e, String s)
    {
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errorMessage)
    {
        RequestHelper.sendResultMessage(handler, what, false, StringUtils.isEmpty(errorMessage) ? activity.getResources().getString(R.string.request_fail) : errorMessage, 200);
    }
}
