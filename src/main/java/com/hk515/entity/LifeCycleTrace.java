/*
 * Keeps one app-session record from the moment it is first requested until destroy is called, and
 * turns it into JSON. currentLifeCycle creates the shared instance on first use; the constructor
 * copies the current user's id, title and doctor status and sets the start time. stopLife sets the
 * end time, getModelJson builds the report, and destroy clears the shared reference so the next
 * currentLifeCycle starts a new session. The order is currentLifeCycle, then stopLife, then
 * getModelJson, then destroy. If getModelJson is called before stopLife, the end time is still
 * unset.
 */
package com.hk515.entity;

import com.hk515.utils.AppUtils;
import com.hk515.utils.UserManager;
import com.hk515.utils.DateUtils;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 功能: 进入应用至关闭应用的生命周期
 */
public class LifeCycleTrace implements Serializable {
    /**
     * 用户ID
     */
    private String userId;
    /**
     * 职称id
     */
    private String professionTitleId;
    /**
     * 职称name
     */
    private String professionTitleName;
    /**
     * 开始时间
     */
    private String startTime;
    /**
     * 结束时间
     */
    private String endTime;
    /**
     * 认证标识(未认证0  认证后6)
     */
    private int doctorStatus;

    /**
     * volatile makes the double-checked creation in currentLifeCycle publish a fully built
     * instance to other threads.
     */
    public static volatile LifeCycleTrace mlifeCycle;

    private LifeCycleTrace() {
        this.userId = "";
        this.professionTitleId = "";
        this.professionTitleName = "";

        User mUser = UserManager.getInstance().getUser();

        // Without a logged-in user the ids and title stay "" and doctorStatus keeps its int
        // default of 0.
        if(mUser!=null){
            this.userId = mUser.getId();
            this.professionTitleId = mUser.getProfessionaltitleid();
            this.professionTitleName = mUser.getProfessionaltitlename();
            this.doctorStatus = mUser.getDoctorstatus();
        }

        // The start time is the moment of construction, that is the first currentLifeCycle call
        // after startup or after destroy.
        this.startTime = DateUtils.now();
    }


    public void stopLife() {
        this.endTime = DateUtils.now();
    }

    /**
     * Only the static reference is cleared. Callers that still hold this instance can read it, but
     * currentLifeCycle will build a new one.
     */
    public void destroy() {
        mlifeCycle = null;
        //清空保存的这个实例数据
    }

    /**
     * The outer null check avoids locking once the instance exists. The inner check inside the
     * class lock stops two threads that both saw null from each building an instance.
     */
    public static LifeCycleTrace currentLifeCycle() {
        if (mlifeCycle == null) {
            synchronized (LifeCycleTrace.class) {
                if (mlifeCycle == null) {
                    mlifeCycle = new LifeCycleTrace();
                }
            }
        }
        return mlifeCycle;
    }


    public JSONObject getModelJson() {

        HashMap<String, Object> eventMap = new HashMap<>();

        eventMap.put("UserId", this.userId);
        eventMap.put("ProfessionalTitleId", this.professionTitleId);
        eventMap.put("ProfessionalTitleName", this.professionTitleName);
        eventMap.put("StartTime", this.startTime);
        eventMap.put("FinishTime", this.endTime);
        // The device id is read when the JSON is built, not when the session starts.
        eventMap.put("MachineId", AppUtils.getDeviceId());
        eventMap.put("DoctorStatus", this.doctorStatus);    //是否认证

        return new JSONObject(eventMap);
    }
}
