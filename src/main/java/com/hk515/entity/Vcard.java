/*
 * Holds one contact card as plain fields. A card is created either empty or by the nine-argument
 * constructor, which fills every field except id and allowPush. String fields start empty and
 * allowPush starts true, so a card built either way allows push until setAllowPush(false) is
 * called.
 */
package com.hk515.entity;

/**
 * A contact card in the local vcard table, one per owner (the signed-in user) and opposite
 * (doctor, patient or room). Role tells which kind the opposite is. Push is allowed unless the
 * user turns it off.
 */
public class Vcard {

    /**
     * Left empty by both constructors; only setId changes it.
     */
    private String id = "";
    private String ownerId = "";
    private String oppositeId = "";
    private String chatId = "";
    private String name = "";
    private String avatarUrl = "";
    private int age;
    private int gender;
    /**
     * Stored as given; the class checks role against no list of kinds.
     */
    private int role;
    private String remark = "";
    private boolean allowPush = true;

    /**
     * Leaves every field at its initial value (strings empty, numbers 0, allowPush true), for
     * callers that fill the card through setters.
     */
    public Vcard() {
    }

    /**
     * Passing null for a string argument stores null in place of the empty default, so that getter
     * then returns null. age and gender are stored unchecked.
     */
    public Vcard(String ownerId, String oppositeId, String chatId, String name, String avatarUrl, int age, int gender,
                 int role, String remark) {
        this.ownerId = ownerId;
        this.oppositeId = oppositeId;
        this.chatId = chatId;
        this.name = name;
        this.avatarUrl = avatarUrl;
        this.age = age;
        this.gender = gender;
        this.role = role;
        this.remark = remark;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOppositeId() {
        return oppositeId;
    }

    public void setOppositeId(String oppositeId) {
        this.oppositeId = oppositeId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isAllowPush() {
        return allowPush;
    }

    public void setAllowPush(boolean allowPush) {
        this.allowPush = allowPush;
    }
}
