/*
 * Carries one friend request as plain fields: who sent it (name, sex, age, address, photo,
 * hospital, department, title), what was said, and its state. It implements Serializable with a
 * fixed serialVersionUID, so an instance can be passed on through Java serialization. String
 * fields start empty; the two image lists start null.
 */
package com.hk515.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A friend request: from a doctor (doctor circle) or from a patient (new patients). validataUserId
 * and validateUserChatId name the sender; the image lists hold the pictures a patient attached.
 */
public class ValidateInfo implements Serializable {

    /**
     * Fixed at 1. Changing it makes instances serialized earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String name = "";
    private int sex;
    /**
     * Age is text here, unlike sex, so whatever the sender supplied, including an empty value, is
     * kept as it stands and never parsed.
     */
    private String age = "";
    private String address = "";
    private String photoUrl = "";
    private String hospital = "";
    private String department = "";
    private String professional = "";
    /**
     * The message text; with contentType it tells a reader how to treat the request, but this
     * class checks neither against the other.
     */
    private String content = "";
    /**
     * contentType and state are stored as given, with no check; their meaning comes from the code
     * that sets them.
     */
    private int contentType;
    private int state;
    /**
     * A separate id beside id; the class does not tie the two together, and setting one leaves the
     * other unchanged.
     */
    private String doctorValidateMessageId = "";
    /**
     * validataUserId and validateUserChatId are independent strings; the class does not check that
     * they name the same sender.
     */
    private String validataUserId = "";
    private String validateUserChatId = "";
    /**
     * Null until set, and each setter keeps the caller's list itself. The class does not check
     * that originImgUrls and thumbImgUrls have the same size, so code that pairs them by index
     * must check both lengths and handle null.
     */
    private List<String> originImgUrls;
    private List<String> thumbImgUrls;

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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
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

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDoctorValidateMessageId() {
        return doctorValidateMessageId;
    }

    public void setDoctorValidateMessageId(String doctorValidateMessageId) {
        this.doctorValidateMessageId = doctorValidateMessageId;
    }

    public String getValidataUserId() {
        return validataUserId;
    }

    public void setValidataUserId(String validataUserId) {
        this.validataUserId = validataUserId;
    }

    public String getValidateUserChatId() {
        return validateUserChatId;
    }

    public void setValidateUserChatId(String validateUserChatId) {
        this.validateUserChatId = validateUserChatId;
    }

    public List<String> getOriginImgUrls() {
        return originImgUrls;
    }

    public void setOriginImgUrls(List<String> originImgUrls) {
        this.originImgUrls = originImgUrls;
    }

    public List<String> getThumbImgUrls() {
        return thumbImgUrls;
    }

    public void setThumbImgUrls(List<String> thumbImgUrls) {
        this.thumbImgUrls = thumbImgUrls;
    }
}
