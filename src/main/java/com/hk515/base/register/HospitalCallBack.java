/*
 * Builds the hospital list that answers RegisterRequests.queryHospitals. It reads the Hospitals
 * array nested inside the ReturnData object and parses each element with
 * RegisterRequests.parseHospital. Each result is stamped with the location ids of the query
 * Hospital kept in the hospital field, and the list is posted to the Handler under requestCode.
 */
package com.hk515.base.register;

import android.app.Activity;
import android.os.Handler;

import com.hk515.docclient.R;
import com.hk515.entity.Hospital;
import com.hk515.entity.ResponseCallBack;
import com.hk515.utils.RequestHelper;
import com.hk515.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.ex.HttpException;

final class HospitalCallBack implements ResponseCallBack {
    /**
     * This is the Hospital passed to queryHospitals, and only its province, city and area ids are
     * read here.
     */
    final Hospital hospital;
    final Handler handler;
    final int requestCode;
    final Activity activity;

    HospitalCallBack(Hospital hospital, Handler handler, int requestCode, Activity activity) {
        this.hospital = hospital;
        this.handler = handler;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        JSONObject obj = json.optJSONObject("ReturnData");
        // Both a missing ReturnData object and a missing Hospitals array count as failures. An
        // empty array is a success with a null payload.
        if(obj != null) {
            JSONArray array = obj.optJSONArray("Hospitals");
            if(array != null) {
                if(array.length() > 0) {
                    List<Hospital> hospitals = new ArrayList<>();
                    for(int i=0; i<array.length(); i++) {
                        Hospital hos = RegisterRequests.parseHospital(array.optJSONObject(i));
                        // parseHospital sets only id and name, so the location ids are copied from
                        // the query object. The province id comes from that object even though
                        // queryHospitals does not send it in the request.
                        hos.setProvinceId(hospital.getProvinceId());
                        hos.setCityId(hospital.getCityId());
                        hos.setAreaId(hospital.getAreaId());
                        hospitals.add(hos);
                    }
                    RequestHelper.sendResultMessage(handler, requestCode, true, hospitals, 0);
                } else {
                    RequestHelper.sendResultMessage(handler, requestCode, true, null, 0);
                }
            } else {
                onOperationFailure("");
            }
        } else {
            onOperationFailure("");
        }
    }

    @Override
    public void onRequestFailure(HttpException e, String msg) {
        // The exception and message are discarded, and the empty string selects the request_fail
        // resource text.
        onOperationFailure("");
    }

    @Override
    public void onOperationFailure(String errorMsg) {
        RequestHelper.sendResultMessage(handler, requestCode, false,
                StringUtils.isEmpty(errorMsg) ? activity.getResources().getString(R.string.request_fail) : errorMsg,
                200);
    }
}
