/*
 * Holds one row of a conversation list between the current user (ownerId) and one other party or
 * group (oppositeId). It keeps the latest message text, its time, the unread count and display
 * data such as name, photo and sex. Every String field starts as "" and every number has a
 * default, so a Conversation made with the empty or short constructor never holds null unless a
 * setter passes one. The class is Serializable and Cloneable, so it can be stored or copied as a
 * whole.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * 会话表
 */
public class Conversation implements Serializable, Cloneable {


    /**
     * _id         ：数据库自增id
     * ownerId     ：当前对话者（当前用户）的id
     * oppositeId  ：对方（对方）的id
     * oppositeChatId：对方的环信id
     * fromUserId  ：谁发的消息（自己本地用）
     * name        ：需要显示对方的名称，群ID
     * photoUrl    ：需要显示对方的头像，群头像
     * sex         ：性别
     * ----------------------------------消息
     * content     ：消息内容（文本内容，图片，语音等）：约定好图片”[图片]” 语音”[语音]“
     * time        ：操作时间（由时间戳转成时间格式字符串）
     * unreadCount ：消息未读数
     * remark      ：商定各种类型的为后面扩展留足空间
     */

    private long _id = 0;
    /**
     * Conversations are keyed by this owner and oppositeId pair, so one owner can hold many
     * conversations, one per other party.
     */
    private String ownerId = "";
    private String oppositeId = "";
    /**
     * Stored by the full constructor and by setOppositeRole; it is not printed by toString.
     */
    private int oppositeRole = 0;
    private String oppositeChatId = "";
    private String fromUserId = "";
    private String name = "";
    private String photoUrl = "";
    private int sex = 0;
    private String content = "";
    private String time = "";
    private int unreadCount = 0;
    private String remark = "";
    /**
     * Defaults to true, so a new conversation allows push until setIsAllowPush(false) is called.
     */
    private boolean isAllowPush = true;//是否接受推送
    /**
     * Defaults to 1. The short constructor leaves it at 1, and the full constructor overwrites it.
     */
    private int contentType = 1;//内容类型
    /**
     * Defaults to 2 and is set only by setSendState; neither constructor touches it.
     */
    private int SendState = 2;

    /**
     * 群名称拼音的首字母
     */
    private String spellName = "";

    public Conversation() {
    }

    /**
     * Sets only the owner, other party, content, time and remark. All other fields keep their
     * defaults, e.g. unreadCount 0, contentType 1 and SendState 2.
     */
    public Conversation(String ownerId, String oppositeId, String content, String time, String remark) {
        this.ownerId = ownerId;
        this.oppositeId = oppositeId;
        this.content = content;
        this.time = time;
        this.remark = remark;
    }

    /**
     * Sets every field except _id, isAllowPush, SendState and spellName, which keep 0, true, 2 and
     * "" respectively.
     */
    public Conversation(String ownerId, String oppositeId, String oppositeChatId, String name,
                        String photoUrl, int sex, String content, String time, int unreadCount, String remark,
                        String fromUserId, int oppositeRole, int contentType) {
        this.ownerId = ownerId;
        this.oppositeId = oppositeId;
        this.oppositeChatId = oppositeChatId;
        this.name = name;
        this.photoUrl = photoUrl;
        this.sex = sex;
        this.content = content;
        this.time = time;
        this.unreadCount = unreadCount;
        this.remark = remark;
        this.fromUserId = fromUserId;
        this.oppositeRole = oppositeRole;
        this.contentType = contentType;
    }

    @Override
    public String toString() {
        // Prints the fields listed here only; oppositeRole, fromUserId, contentType, isAllowPush
        // and spellName are left out.
        return "Conversation{" +
                "_id=" + _id +
                ", ownerId='" + ownerId + '\'' +
                ", oppositeId='" + oppositeId + '\'' +
                ", oppositeChatId='" + oppositeChatId + '\'' +
                ", name='" + name + '\'' +
                ", photoUrl='" + photoUrl + '\'' +
                ", sex=" + sex +
                ", content='" + content + '\'' +
                ", time='" + time + '\'' +
                ", unreadCount=" + unreadCount +
                ", remark='" + remark + '\'' +
                ", SendState=" + SendState +
                '}';
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The class implements Cloneable, so Object.clone copies the object field by field instead
        // of throwing. All fields are Strings or primitives, so the copy can be changed through
        // setters without affecting the original.
        return super.clone();
    }

    /**
     * Returns the database id _id, which stays 0 until setId is called.
     */
    public long getId() {
        return _id;
    }

    public void setId(long _id) {
        this._id = _id;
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

    public String getOppositeChatId() {
        return oppositeChatId;
    }

    public void setOppositeChatId(String oppositeChatId) {
        this.oppositeChatId = oppositeChatId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getSendState() {
        return SendState;
    }

    public void setSendState(int sendState) {
        SendState = sendState;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getSpellName() {
        return spellName;
    }

    public void setSpellName(String spellName) {
        this.spellName = spellName;
    }

    public int getOppositeRole() {
        return oppositeRole;
    }

    public void setOppositeRole(int oppositeRole) {
        this.oppositeRole = oppositeRole;
    }

    public boolean isAllowPush() {
        return isAllowPush;
    }

    /**
     * The setter is named setIsAllowPush while the getter is isAllowPush, so the two names do not
     * form a standard bean pair.
     */
    public void setIsAllowPush(boolean isAllowPush) {
        this.isAllowPush = isAllowPush;
    }


}
