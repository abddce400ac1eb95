/*
 * Carries one micro-interview list row. It holds the id, the title, three times kept as text, a
 * state code, unread and own-interview flags, the launching doctor's id, name and photo, and a
 * checked flag for list selection. Each field has plain accessors, with no checks or derived
 * values.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * 一个微访谈（MicroInterview/GetMicroInterviewList 的一行）：状态 5 即将开始、1 进行中、2 已结束；pao 为有未读
 */
public class InterviewInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id = "";
    private String title = "";
    /**
     * The display time and the start and end times are separate strings. Nothing here parses or
     * compares them, so callers must parse them to order interviews.
     */
    private String time = "";
    private String startTime = "";
    private String endTime = "";
    /**
     * Defaults to 0, which matches none of the documented codes 1, 2 or 5 until setState runs.
     */
    private int state;
    private boolean pao;
    private boolean myInterview;
    private String launchDoctorId = "";
    private String launchDoctorName = "";
    private String photoPath = "";
    /**
     * A selection mark for list screens. It is kept apart from the server-supplied fields and
     * starts false.
     */
    private boolean checked;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    /**
     * Takes any int; nothing here rejects values outside 1, 2 and 5.
     */
    public void setState(int state) {
        this.state = state;
    }

    public boolean isPao() {
        return pao;
    }

    public void setPao(boolean pao) {
        this.pao = pao;
    }

    public boolean isMyInterview() {
        return myInterview;
    }

    public void setMyInterview(boolean myInterview) {
        this.myInterview = myInterview;
    }

    public String getLaunchDoctorId() {
        return launchDoctorId;
    }

    public void setLaunchDoctorId(String launchDoctorId) {
        this.launchDoctorId = launchDoctorId;
    }

    public String getLaunchDoctorName() {
        return launchDoctorName;
    }

    public void setLaunchDoctorName(String launchDoctorName) {
        this.launchDoctorName = launchDoctorName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
