/*
 * Converts the department-list response of RegisterRequests.queryDepartments into a List of
 * Department objects, one per array element, built by RegisterRequests.parseDepartment. The list
 * is posted to the Handler under the caller's requestCode, and failures are posted the same way
 * with an error string.
 */
package com.hk515.base.register;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.Department;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class DepartmentCallBack implements ResponseCallBack {
    final Handler handler;
    final int requestCode;
    final Activity activity;

    DepartmentCallBack(Handler handler, int requestCode, Activity activity) {
        this.handler = handler;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // A missing or non-array ReturnData is a failure. An empty array is a success with a null
        // payload rather than an empty list.
        JSONArray array = json.optJSONArray("ReturnData");
        if(array != null) {
            if(array.length() > 0) {
                List<Department> ds = new ArrayList<>();
                for(int i=0; i<array.length(); i++) {
                    // A null element still adds a Department with no id or name, because
                    // parseDepartment skips a null object, so the list size always equals the
                    // array length.
                    ds.add(RegisterRequests.parseDepartment(array.optJSONObject(i)));
                }
                RequestHelper.sendResultMessage(handler, requestCode, true, ds, 0);
            } else {
                RequestHelper.sendResultMessage(handler, requestCode, true, null, 0);
            }
        } else {
            onOperationFailure("");
        }
    }

    @Override
    public void onRequestFailure(HttpException e, String msg) {
        // The exception is ignored, and the empty message makes the request_fail resource text
        // appear.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errorMsg) {
        RequestHelper.sendResultMessage(handler, requestCode, false,
                StringUtils.isEmpty(errorMsg) ? activity.getResources().getString(R.string.request_fail) : errorMsg,
                200);
    }
}
