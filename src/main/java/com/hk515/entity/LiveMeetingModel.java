/*
 * One model serves three shapes. A meeting uses name and dateList, an agenda item uses agendaId,
 * commentEnable and shareUrl, and a live post uses content, dates, host and image. Every field
 * starts null or false, and nothing here checks that the fields match one shape.
 */
package com.hk515.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A live meeting of the news pages (generation B): the meeting with its days, an agenda item of a
 * day, or a live post of an agenda item; each screen reads the members of its own kind.
 */
public class LiveMeetingModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String meetingName;
    /**
     * Holds the list passed to setDateList, and the getter returns that list itself. Changes made
     * through either one show in this model. Java serialization of the model also needs the list
     * and its MeetingDateModel elements to be serializable.
     */
    private List<MeetingDateModel> dateList;
    private String agendaId;
    /**
     * False until set, as with any boolean field.
     */
    private boolean commentEnable;
    private String shareUrl;
    private String content;
    /**
     * publishDate and fullPublishDate are separate strings, and neither setter fills the other.
     */
    private String publishDate;
    private String fullPublishDate;
    private String host;
    private String imageURL;

    public String getMeetingName() {
        return meetingName;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    public List<MeetingDateModel> getDateList() {
        return dateList;
    }

    public void setDateList(List<MeetingDateModel> dateList) {
        this.dateList = dateList;
    }

    public String getAgendaId() {
        return agendaId;
    }

    public void setAgendaId(String agendaId) {
        this.agendaId = agendaId;
    }

    public boolean isCommentEnable() {
        return commentEnable;
    }

    public void setCommentEnable(boolean commentEnable) {
        this.commentEnable = commentEnable;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getFullPublishDate() {
        return fullPublishDate;
    }

    public void setFullPublishDate(String fullPublishDate) {
        this.fullPublishDate = fullPublishDate;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }
}
