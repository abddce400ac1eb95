/*
 * Holds request parameter builders; queryAttention sends just the base parameters from ApiUtils.
 */
package com.hk515.docclient.doctorgroup.privateletter;

import com.hk515.api.ApiUtils;

import org.json.JSONObject;

/**
 * 私信的请求参数
 */
class PrivateLetterParams {

    /** SNS/QueryAttention：当前用户关注的医生 */
    static JSONObject queryAttention() {
        return ApiUtils.buildBaseParams();
    }
}
