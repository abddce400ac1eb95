/*
 * Builds the request that applies for a studio from a filled-in Studio. getApiPath puts every
 * member's id into a JSON array. It passes that array to RequestHelper.postApi under the
 * WorkingGroup/ApplyWorkingGroup path, along with the studio's name, picture URL, intro, good-at
 * labels and room id. The announcement is always sent empty.
 */
package com.hk515.group.studio;

import android.app.Activity;

import com.hk515.entity.DoctorInfo;
import com.hk515.entity.Studio;
import com.hk515.utils.ParamsBuilder;
import com.hk515.utils.rxtest.RequestTask;
import com.hk515.utils.rxtest.RequestHelper;

import org.json.JSONArray;

class ApplyStudioRequest extends RequestTask {
    final Studio studio;

    ApplyStudioRequest(Activity activity, Studio studio) {
        super(activity);
        this.studio = studio;
    }

    @Override
    public String getApiPath() {
        // Ids keep the members' list order, and an empty member list gives an empty array.
        JSONArray doctorUserIds = new JSONArray();
        for (DoctorInfo doctor : this.studio.getMembers()) {
            doctorUserIds.put(doctor.getId());
        }
        return RequestHelper.postApi("WorkingGroup/ApplyWorkingGroup",
                new ParamsBuilder().put("Name", this.studio.getRoomName()).put("Photo",
                        this.studio.getHomePagePicUrl()).put("DoctorUserIds", doctorUserIds).put("Introduction",
                        this.studio.getIntro()).put("Announcement", "").put("GoodAtLabel",
                        new JSONArray(this.studio.getGoodAtLables())).put("WorkingGroupId",
                        this.studio.getRoomId()).getParams());
    }
}
