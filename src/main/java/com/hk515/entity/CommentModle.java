package com.hk515.entity;

/**
 * A comment on a news item, a document or an agenda item (generation B), with the doctor who wrote it.
 */
public class CommentModle {
    private long id;
    private String content;
    private String createDate;
    private DoctorInfo doctor;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public DoctorInfo getDoctor() {
        return doctor;
    }

    public void setDoctor(DoctorInfo doctor) {
        this.doctor = doctor;
    }
}
