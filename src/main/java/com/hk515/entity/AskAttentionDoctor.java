/*
 * A plain holder of six String fields that each start as an empty string, so getters return ""
 * rather than null until set. It implements Serializable with a fixed serialVersionUID.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * 邀请我互相关注的医生（SNS/GetSeekAttentionList 的一行）：医生、职称、留言、时间
 */
public class AskAttentionDoctor implements Serializable {
    /**
     * Fixing the id at 1 means a recompile does not change it by itself; the serialized form still
     * follows the field list.
     */
    private static final long serialVersionUID = 1L;
    private String id = "";
    private String name = "";
    private String professional = "";
    private String content = "";
    private String date = "";
    private String photoPath = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
