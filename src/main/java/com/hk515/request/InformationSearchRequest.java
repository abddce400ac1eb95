package com.hk515.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hk515.entity.Information;
import com.hk515.util.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The news search (SpecialNews/SearchInformation): a page of the news whose title or summary holds
 * the keywords is added to the list, then the handler gets a message whose what is the request code
 * and whose arg1 is the number of news added, or -1 with the failure's text as obj.
 */
public class InformationSearchRequest {

    public static void search(Context context, final Handler handler, final List<Information> data, String keyword,
            int pageIndex, final int requestCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("Keywords", keyword);
        } catch (JSONException e) {
        }
        HttpHelper.postPage(context, json, "SpecialNews/SearchInformation", pageIndex, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!response.optBoolean("IsSuccess")) {
                    handler.obtainMessage(requestCode, -1, 0, response.optString("ReturnMessage")).sendToTarget();
                    return;
                }
                JSONArray rows = response.optJSONArray(HttpHelper.XDATAS);
                int count = rows == null ? 0 : rows.length();
                for (int i = 0; i < count; i++) {
                    data.add(parse(rows.optJSONObject(i)));
                }
                handler.obtainMessage(requestCode, count, 0).sendToTarget();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.obtainMessage(requestCode, -1, 0, "网络异常，请稍后重试").sendToTarget();
            }
        });
    }

    /** A news row of generation B's answers. */
    public static Information parse(JSONObject row) {
        Information information = new Information();
        information.setId(row.optLong("InformationId"));
        information.setTitle(row.optString("Title"));
        information.setContent(row.optString("Summary"));
        information.setMinPic(row.optString("MinPic"));
        information.setCreateDate(row.optString("PublishTime"));
        information.setPridedType(row.optInt("PridedType", 1));
        information.setIntegral(row.optInt("Integral"));
        return information;
    }
}
