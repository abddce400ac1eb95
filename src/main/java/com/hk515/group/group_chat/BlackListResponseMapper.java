/*
 * RxJava mapping step for the blacklist query. It turns each element of ReturnData into a
 * DoctorInfo with WorkingGroupApi.parseDoctorInfo and stores the list in response.data. It then
 * passes the same response object on.
 */
package com.hk515.group.group_chat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import com.hk515.group.studio.WorkingGroupApi;
import com.hk515.utils.rxtest.ApiResponse;

import rx.functions.Func1;

class BlackListResponseMapper implements Func1<ApiResponse, ApiResponse> {
    final GroupBlackListActivity activity;

    BlackListResponseMapper(GroupBlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public ApiResponse call(ApiResponse response) {
        if (response.success) {
            JSONArray jsonArray = response.json.optJSONArray("ReturnData");
            // When ReturnData is missing or empty, or the response failed, data is left as it was.
            if (jsonArray != null && jsonArray.length() > 0) {
                List membersList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    membersList.add(WorkingGroupApi.parseDoctorInfo(jsonArray.optJSONObject(i)));
                }
                response.data = membersList;
            }
        }
        return response;
    }
}
