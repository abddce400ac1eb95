package com.hk515.entity;

/**
 * A patient in the patient lists, groups and mass texting. Id, name, sex, photo, pinyin, state and
 * checked flag come from BaseFriendInfo, and so does equality by id.
 */
public class PatientInfo extends BaseFriendInfo implements Cloneable {

    private static final long serialVersionUID = 1L;

    private String patientChatId = "";
    private int age;
    private String city = "";
    private String plusSign = "";
    private String hourPeriods = "";
    private String notes = "";
    private String content = "";
    private String disease = "";

    public String getPatientChatId() {
        return patientChatId;
    }

    public void setPatientChatId(String patientChatId) {
        this.patientChatId = patientChatId;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPlusSign() {
        return plusSign;
    }

    public void setPlusSign(String plusSign) {
        this.plusSign = plusSign;
    }

    public void setHourPeriods(String hourPeriods) {
        this.hourPeriods = hourPeriods;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getContent() {
        return content;
    }

    public String getDisease() {
        return disease;
    }

    public void setDisease(String disease) {
        this.disease = disease;
    }

    /**
     * Shallow copy through Object.clone. All fields are primitives or Strings, so the checked flag
     * of the copy changes apart from the original's.
     */
    @Override
    public PatientInfo clone() {
        try {
            return (PatientInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
