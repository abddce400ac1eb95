package com.hk515.entity;

import java.util.ArrayList;

/**
 * A doctor in friend lists, chat room members, studio members and search results. Id, name, photo,
 * hospital and department come from BaseFriendInfo, and so does equality by id.
 */
public class DoctorInfo extends BaseFriendInfo {

    private static final long serialVersionUID = 1L;

    private String doctorChatId = "";
    private String doctorCode = "";
    private ArrayList<String> goodAtLables;
    private String phoneNumber = "";
    private String professional = "";
    private String blackGroupListId = "";
    private boolean isApproved;
    private boolean isInRoomBlackList;
    private boolean isMaster;
    private boolean isRemove;
    private boolean isStudioMaster;

    public String getDoctorChatId() {
        return doctorChatId;
    }

    public void setDoctorChatId(String doctorChatId) {
        this.doctorChatId = doctorChatId;
    }

    public String getDoctorCode() {
        return doctorCode;
    }

    public void setDoctorCode(String doctorCode) {
        this.doctorCode = doctorCode;
    }

    public ArrayList<String> getGoodAtLables() {
        return goodAtLables;
    }

    public void setGoodAtLables(ArrayList<String> goodAtLables) {
        this.goodAtLables = goodAtLables;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getProfessional() {
        return professional;
    }

    public void setProfessional(String professional) {
        this.professional = professional;
    }

    public String getBlackGroupListId() {
        return blackGroupListId;
    }

    public void setBlackGroupListId(String blackGroupListId) {
        this.blackGroupListId = blackGroupListId;
    }

    public void setIsApproved(boolean isApproved) {
        this.isApproved = isApproved;
    }

    public boolean isInRoomBlackList() {
        return isInRoomBlackList;
    }

    public void setIsInRoomBlackList(boolean isInRoomBlackList) {
        this.isInRoomBlackList = isInRoomBlackList;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    public boolean isRemove() {
        return isRemove;
    }

    public void setIsRemove(boolean isRemove) {
        this.isRemove = isRemove;
    }

    public boolean isStudioMaster() {
        return isStudioMaster;
    }

    public void setIsStudioMaster(boolean isStudioMaster) {
        this.isStudioMaster = isStudioMaster;
    }
    /** Generation B's name for the photo. */
    public String getPhotoPath() {
        return getPhotoUrl();
    }

    public void setPhotoPath(String photoPath) {
        setPhotoUrl(photoPath);
    }

    public void setChecked(boolean checked) {
        setIsChecked(checked);
    }
}
