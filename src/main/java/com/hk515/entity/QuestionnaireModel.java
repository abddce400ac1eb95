/*
 * Holds one questionnaire entry as plain getters and setters, with no logic linking the fields.
 * String fields start as empty strings, so a model read before any setter runs returns "" rather
 * than null. state starts at 0, and read and isSelectClick start at false.
 */
package com.hk515.entity;

/**
 * A questionnaire in the discover list. read is set once the doctor has opened it.
 */
public class QuestionnaireModel {

    private String id = "";
    private String title = "";
    private String endTime = "";
    private int state;
    private String url = "";
    /**
     * Stays false until setRead(true) is called; nothing in this class sets it by itself.
     */
    private boolean read;
    private boolean isSelectClick;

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

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setIsSelectClick(boolean isSelectClick) {
        this.isSelectClick = isSelectClick;
    }
}
