/*
 * Builds one click-tracking event and turns it into a JSON object for reporting. The private
 * constructor reads the time, the current user id and the app version code once, when the object
 * is made. The two factory methods differ only in whether an ad id is passed; without one it is
 * null. getEventJson then reads those stored values, so a ClickTrack reports the user and time
 * from when it was made, not from when it is sent.
 */
package com.hk515.entity;

import com.hk515.utils.UserManager;
import com.hk515.utils.StringUtils;
import com.hk515.utils.DateUtils;
import com.hk515.utils.PackageUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class ClickTrack implements Serializable {

    //事件发生时间
    private final String operationTime = DateUtils.now();
    //用户id
    private final String userid;
    //事件编号 页面ui编号+控件顺序
    private final String eventNum;
    //事件名称 页面ui名称+"_"+动作
    private final String eventName;
    //页面ui编号
    private final String viewUiCode;
    //页面ui名称
    private final String viewUiTitle;
    //APP版本号
    private final String versionCode;
    //广告位id
    private final String adId;

    private ClickTrack(String eventNum, String eventName, String viewUiCode, String viewUiTitle, String adId) {

        this.adId = adId;
        User mUser = UserManager.getInstance().getUser();
        // With no logged-in user the id is an empty string rather than null, so the "UserId" key
        // is still present in the JSON.
        this.userid = mUser == null ? "" : mUser.getId();

        // The page code is prefixed to the control number, e.g. viewUiCode "A01" and eventNum "3"
        // give "A013", which getEventJson sends as "ButtonName".
        this.eventNum = viewUiCode + eventNum;
        this.eventName = viewUiTitle + "_" + eventName;
        this.viewUiCode = viewUiCode;
        this.viewUiTitle = viewUiTitle;

        // Concatenating with "" turns the numeric version code into a String.
        this.versionCode = "" + PackageUtils.getVersionCode();

    }

    public static ClickTrack newInstance(String eventNum, String eventName, String viewUiCode, String viewUiTitle) {
        return new ClickTrack(eventNum, eventName, viewUiCode, viewUiTitle, null);
    }

    public static ClickTrack newInstance(String eventNum, String eventName, String viewUiCode, String viewUiTitle, String adId) {
        return new ClickTrack(eventNum, eventName, viewUiCode, viewUiTitle, adId);
    }

    public JSONObject getEventJson() {

        HashMap<String, Object> eventMap = new HashMap<>();
        eventMap.put("OperationTime", operationTime);
        eventMap.put("UserId", userid);
        eventMap.put("ButtonName", eventNum);
        eventMap.put("AppsVersion", versionCode);   //app号

        // "Remark" is added only when an ad id is set, and its value is a JSON text string, e.g.
        // an adId of "7" gives the string {"ADId":"7"} rather than a nested object.
        if (!StringUtils.isEmpty(adId)) {
            HashMap<String, String> remarkMap = new HashMap<>();
            remarkMap.put("ADId", adId);
            eventMap.put("Remark", new JSONObject(remarkMap).toString());
        }

        return new JSONObject(eventMap);
    }


}
