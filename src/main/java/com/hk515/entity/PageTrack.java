/*
 * Each field is set on its own. Nothing here derives the text times from the long ones, or
 * existTimeMsec from the start and end, so the caller must keep them in agreement.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * One page visit for the page statistics: page code, user, and start and end as text and as
 * milliseconds. Serializable, since the unsent visits are kept in the cache.
 */
public class PageTrack implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The text fields start as empty strings, so a visit with no page code or user id is stored as
     * "" rather than null.
     */
    private String pageCode = "";
    private String userId = "";
    private String startTime = "";
    private String endTime = "";
    /**
     * A visit with startTimeLong 1000 and endTimeLong 4000 keeps existTimeMsec at 0 until
     * setExistTimeMsec is called.
     */
    private long startTimeLong;
    private long endTimeLong;
    private long existTimeMsec;

    public String getPageCode() {
        return pageCode;
    }

    public void setPageCode(String pageCode) {
        this.pageCode = pageCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public long getStartTimeLong() {
        return startTimeLong;
    }

    public void setStartTimeLong(long startTimeLong) {
        this.startTimeLong = startTimeLong;
    }

    public long getEndTimeLong() {
        return endTimeLong;
    }

    public void setEndTimeLong(long endTimeLong) {
        this.endTimeLong = endTimeLong;
    }

    public long getExistTimeMsec() {
        return existTimeMsec;
    }

    public void setExistTimeMsec(long existTimeMsec) {
        this.existTimeMsec = existTimeMsec;
    }
}
