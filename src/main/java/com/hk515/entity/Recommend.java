/*
 * Adds the time, text, image and link of a recommendation to the fields inherited from
 * PushMessage, using plain accessors with no logic. Each string starts empty, so an instance
 * filled only in part still returns "" and not null from its getters.
 */
package com.hk515.entity;

/**
 * A recommendation pushed to the doctor, shown in the recommendation list; _id is the stored
 * push message id.
 */
public class Recommend extends PushMessage {

    /**
     * Kept as text; no parsing or format check happens here.
     */
    private String time = "";
    private String title = "";
    private String content = "";
    private String imageUrl = "";
    private String linkUrl = "";

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
