/*
 * Captures one UI click event and turns it into a flat JSONObject. The event holds a screen code
 * and title, an event number and name, the creation time and the current user id. Instances are
 * created only through newInstance, and all fields are final.
 */
package com.hk515.entity;

import com.hk515.utils.DateUtils;
import com.hk515.utils.UserManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ClickTrace implements Serializable {

    private final String eventNum;
    /**
     * Set when the object is built, so the reported time is the time of construction, not of the
     * getEventJson call.
     */
    private final String operationTime = DateUtils.now();
    private final String viewUiCode;
    private final String viewUiTitle;
    private final String eventName;
    private final String userid;

    private ClickTrace(String eventNo, String eventName, String ViewUICode, String ViewUITitle) {
        // Example: screen code "A1" and event number "3" give "A1_3"; eventName is built the same
        // way from the title and the event name.
        this.eventNum = ViewUICode + "_" + eventNo;//事件编码
        this.eventName = ViewUITitle+"_"+eventName;
        this.viewUiCode = ViewUICode;//界面编码
        this.viewUiTitle = ViewUITitle;//界面名称
        // Reads the current user when the object is constructed; the id is left empty when no
        // user is available at that point.
        this.userid = UserManager.getInstance().getUser() != null
                ? UserManager.getInstance().getUser().getId() : "";//用户id
    }

    public static ClickTrace newInstance(String eventNo, String eventName, String ViewUICode, String ViewUITitle) {
        return new ClickTrace(eventNo, eventName, ViewUICode,ViewUITitle);
    }

    public JSONObject getEventJson(){
        Map<String, String> param = new HashMap<String, String>();
        param.put("ViewUICode", this.viewUiCode);
        param.put("ViewUITitle", this.viewUiTitle);
        param.put("EventName", this.eventName);
        param.put("OperateTime", this.operationTime);
        param.put("UserId",this.userid);
        param.put("EventNum", this.eventNum);
        return new JSONObject(param);
    }

}
