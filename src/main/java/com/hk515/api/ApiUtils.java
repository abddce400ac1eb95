package com.hk515.api;

import com.hk515.util.HttpHelper;
import com.hk515.utils.LogUtils;
import com.hk515.utils.UserManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads generation B's answer envelope (see HttpHelper) and builds the body its calls start from. */
public class ApiUtils {

    public static final int CODE_SUCCESS = HttpHelper.ERROR_CODE_0;

    private ApiUtils() {
    }

    /** The signed-in doctor's id ("UserId"), which the calls about "my" data send. */
    public static JSONObject buildBaseParams() {
        JSONObject params = new JSONObject();
        try {
            if (UserManager.getInstance().isLoggedIn()) {
                params.put("UserId", UserManager.getInstance().getUser().getId());
            }
        } catch (JSONException e) {
            LogUtils.logException(e);
        }
        return params;
    }

    /** The answer's ErrorCode (CODE_SUCCESS on success), or -1 when it has none. */
    public static int getCode(JSONObject response) {
        return response == null ? -1 : response.optInt(HttpHelper.ERROR_CODE, -1);
    }

    /** The answer's data as a list (empty when it holds none). */
    public static JSONArray getDataArray(JSONObject response) {
        JSONArray data = response == null ? null : response.optJSONArray(HttpHelper.XDATAS);
        return data == null ? new JSONArray() : data;
    }
}
