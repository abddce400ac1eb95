/*
 * Serializable friend record holding identity, display data, pinyin sort keys, a selection flag
 * and status fields. Equality is defined by friend id alone. Every string starts as "" and every
 * int as 0.
 */
package com.hk515.entity;

import java.io.Serializable;

public class BaseFriendInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable after compatible
     * field changes, instead of failing on a recomputed id.
     */
    private static final long serialVersionUID = 1L;

    private String friendId = "";
    private String friendName = "";
    private int sex = 0;
    private String photoUrl = "";
    private String firstPinYin = ""; //首字母
    private String firstPinYinAll = "";// 全拼
    private String spellName = "";//简拼
    /**
     * Selection flag. Since equals ignores it, a checked copy and an unchecked copy of the same
     * friend compare equal.
     */
    private boolean isChecked = false;

    private int state = 0;

    private int PatientListStatu = 0; //病人名单状态

    private String hospital = "";//好友医院

    private String department = "";//好友科室

    public int getPatientListStatu() {
        return PatientListStatu;
    }

    public void setPatientListStatu(int patientListStatu) {
        PatientListStatu = patientListStatu;
    }

    /**
     * getId and setId read and write friendId; there is no separate id field.
     */
    public String getId() {
        return friendId;
    }

    public void setId(String friendId) {
        this.friendId = friendId;
    }

    public String getName() {
        return friendName;
    }

    public void setName(String friendName) {
        this.friendName = friendName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getFirstPinYin() {
        return firstPinYin;
    }

    public void setFirstPinYin(String firstPinYin) {
        this.firstPinYin = firstPinYin;
    }

    public String getFirstPinYinAll() {
        return firstPinYinAll;
    }

    public void setFirstPinYinAll(String firstPinYinAll) {
        this.firstPinYinAll = firstPinYinAll;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSpellName() {
        return spellName;
    }

    public void setSpellName(String spellName) {
        this.spellName = spellName;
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

    /**
     * Equality uses only the id. For example, two records with id "42" but different names are
     * equal, so collections treat an updated record as the same friend. getId() is called on this
     * object, so its id must not be null here.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof BaseFriendInfo) {
            BaseFriendInfo friendInfo = (BaseFriendInfo) o;
            if (this.getId().equals(friendInfo.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hashes only friendId to stay consistent with equals; a null id hashes to 0.
     */
    @Override
    public int hashCode() {
        return friendId == null ? 0 : friendId.hashCode();
    }
}
