/*
 * Converts one JSON row into a DoctorInfo by turning it into text and letting Gson fill the
 * fields.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import com.google.gson.Gson;
import com.hk515.entity.DoctorInfo;

import org.json.JSONObject;

/**
 * 推荐医生（FindDoctors/SearchDoctors）的一行 -> DoctorInfo
 */
class DoctorInfoParser {
    static DoctorInfo parse(JSONObject obj) {
        return new Gson().fromJson(obj.toString(), DoctorInfo.class);
    }
}
