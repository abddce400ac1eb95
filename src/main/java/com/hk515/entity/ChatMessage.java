/*
 * Serializable, cloneable holder for one chat message. It carries the owner and counterpart,
 * sender and receiver details, layout and content type, and send state. It also holds the payload
 * for text, picture, voice or location, plus the local database id and per-instance UI state such
 * as selection and a tag. Instances are filled either by one of two bulk constructors or field by
 * field through setters. The share send path passes a message to ImMessageHelper.toJson before
 * sending and to ChatMessageStore.insertMessage afterwards. Strings default to "" and numbers to
 * 0, so unset fields read as empty rather than null.
 */
package com.hk515.entity;

import com.hk515.utils.im.ChatMessageSender;

import java.io.Serializable;

/**
 * 聊天消息
 */
public class ChatMessage implements Serializable, Cloneable {
    /**
     * Database row id, exposed through getMessageId and setMessageId. Neither constructor sets it,
     * so a new message reads 0 until it is assigned.
     */
    private long _id = 0;  //sql id

    private String ownerId = "";

    /**
     * Kept as a String, so any ordering or arithmetic on it needs parsing by the caller.
     */
    private String timestamp = "";

    /**
     * Counterpart id. The share send path uses the Conversation's opposite id as the recipient,
     * not this field.
     */
    private String oppositeId = "";

    /**
     * Integer role of the counterpart. The share send path passes this value, not the
     * conversation's role, as the recipient role to sendXmppMessage, and the shorter constructor
     * leaves it at 0.
     */
    private int oppositeRole = 0;

    private String oppositeName = "";

    /**
     * 消息发送者id
     */
    private String fromUserId = "";

    /**
     * 消息发送者名称
     */
    private String fromUserName = "";

    /**
     * 消息发送者性别
     */
    private int fromUserSex = 0;

    /**
     * 消息发送者类型
     */
    private int fromUserType = 0;

    /**
     * 消息发送者头像url
     */
    private String fromUserAvatarUrl = "";


    /**
     * 消息接收者id
     */
    private String toUserId = "";

    /**
     * 消息接收者名字
     */
    private String toUserName = "";

    /**
     * 消息布局
     */
    private int layoutType = 0;

    /**
     * 消息类型
     */
    private int messageContentType = 0;

    /**
     * 发送状态
     */
    private int sendState = 0;

    /**
     * 文字消息内容
     */
    private String textContent = "";

    /**
     * 最小图片的外链
     */
    private String minPictureUrl = "";

    /**
     * 最大图片的外链
     */
    private String maxPictureUrl = "";

    /**
     * The local paths for the full picture and the voice file sit next to their remote URLs. All
     * four are plain strings that both bulk constructors copy unchanged.
     */
    private String maxPictureLocalPath = "";

    private String pictureSize = "";

    /**
     * 声音的外链接
     */
    private String voiceDataUrl = "";

    private String voiceDataLocalPath = "";

    private int voiceDuration = 0;

    /**
     * 定位的文字描述
     */
    private String locationDesc = "";

    /**
     * 定位的坐标
     */
    private String location = "";

    /**
     * Set only through setRecordId; neither constructor assigns it.
     */
    private String recordId = "";

    /**
     * 是否已选中
     */
    private boolean isChecked = false;

    /**
     * 备注信息
     */
    private String remark = "";

    /**
     * 时间戳标记
     */
    private boolean timeStampFlag = false;

    /**
     * 存储数据的标签
     */
    private Object tag = null;

    /**
     * 发消息的call
     */
    private ChatMessageSender.SendCall sendCall = null;

    /**
     * 声音的base64字符串
     */
    private String voiceBase64Str = "";

    /**
     * 图片的base64字符串
     */
    private String imageBase64Str = "";

    /**
     * Leaves every field at its declared default.
     */
    public ChatMessage() {
        super();
    }

    /**
     * Shorter bulk constructor. It sets ownership, ids, layout and content type, the text, picture
     * and voice payload, and remark. oppositeRole, oppositeName, the sender's name, sex, type and
     * avatar, toUserName, sendState, both location fields and timeStampFlag keep their defaults.
     */
    public ChatMessage(String ownerId, String timestamp, String oppositeId, String fromUserId, String toUserId, int layoutType, int messageContentType,
                       String textContent,
                       String minPictureUrl, String maxPictureUrl, String maxPictureLocalPath, String pictureSize,
                       String voiceDataUrl, String voiceDataLocalPath, int voiceDuration, String remark) {
        this.ownerId = ownerId;
        this.timestamp = timestamp;
        this.oppositeId = oppositeId;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.layoutType = layoutType;
        this.messageContentType = messageContentType;
        this.textContent = textContent;
        this.minPictureUrl = minPictureUrl;
        this.maxPictureUrl = maxPictureUrl;
        this.maxPictureLocalPath = maxPictureLocalPath;
        this.pictureSize = pictureSize;
        this.voiceDataUrl = voiceDataUrl;
        this.voiceDataLocalPath = voiceDataLocalPath;
        this.voiceDuration = voiceDuration;
        this.remark = remark;
    }

    /**
     * Full constructor: assigns every field except _id, recordId, isChecked, tag, sendCall and the
     * two base64 strings, which keep their defaults.
     */
    public ChatMessage(String ownerId, String timestamp, String oppositeId, int oppositeRole, String oppositeName, String fromUserId, String fromUserName,
                       int fromUserSex, int fromUserType, String fromUserAvatarUrl, String toUserId, String toUserName, int layoutType, int messageContentType,
                       int sendState, String textContent, String minPictureUrl, String maxPictureUrl, String maxPictureLocalPath, String pictureSize,
                       String voiceDataUrl, String voiceDataLocalPath, int voiceDuration, String locationDesc, String location, String remark, boolean timeStampFlag) {
        super();
        this.ownerId = ownerId;
        this.timestamp = timestamp;
        this.oppositeId = oppositeId;
        this.oppositeRole = oppositeRole;
        this.oppositeName = oppositeName;
        this.fromUserId = fromUserId;
        this.fromUserName = fromUserName;
        this.fromUserSex = fromUserSex;
        this.fromUserType = fromUserType;
        this.fromUserAvatarUrl = fromUserAvatarUrl;
        this.toUserId = toUserId;
        this.toUserName = toUserName;
        this.layoutType = layoutType;
        this.messageContentType = messageContentType;
        this.sendState = sendState;
        this.textContent = textContent;
        this.minPictureUrl = minPictureUrl;
        this.maxPictureUrl = maxPictureUrl;
        this.maxPictureLocalPath = maxPictureLocalPath;
        this.pictureSize = pictureSize;
        this.voiceDataUrl = voiceDataUrl;
        this.voiceDataLocalPath = voiceDataLocalPath;
        this.voiceDuration = voiceDuration;
        this.locationDesc = locationDesc;
        this.location = location;
        this.remark = remark;
        this.timeStampFlag = timeStampFlag;
    }

    /**
     * Lists every field except tag, sendCall and the two base64 strings, so those values never
     * appear in the text. timeStampFlag is printed first.
     */
    @Override
    public String toString() {
        return "ChatMessage{" +
                "timeStampFlag=" + timeStampFlag +
                ", _id=" + _id +
                ", ownerId='" + ownerId + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", oppositeId='" + oppositeId + '\'' +
                ", oppositeRole=" + oppositeRole +
                ", oppositeName='" + oppositeName + '\'' +
                ", fromUserId='" + fromUserId + '\'' +
                ", fromUserName='" + fromUserName + '\'' +
                ", fromUserSex=" + fromUserSex +
                ", fromUserType=" + fromUserType +
                ", fromUserAvatarUrl='" + fromUserAvatarUrl + '\'' +
                ", toUserId='" + toUserId + '\'' +
                ", toUserName='" + toUserName + '\'' +
                ", layoutType=" + layoutType +
                ", messageContentType=" + messageContentType +
                ", sendState=" + sendState +
                ", textContent='" + textContent + '\'' +
                ", minPictureUrl='" + minPictureUrl + '\'' +
                ", maxPictureUrl='" + maxPictureUrl + '\'' +
                ", maxPictureLocalPath='" + maxPictureLocalPath + '\'' +
                ", pictureSize='" + pictureSize + '\'' +
                ", voiceDataUrl='" + voiceDataUrl + '\'' +
                ", voiceDataLocalPath='" + voiceDataLocalPath + '\'' +
                ", voiceDuration=" + voiceDuration +
                ", locationDesc='" + locationDesc + '\'' +
                ", location='" + location + '\'' +
                ", recordId='" + recordId + '\'' +
                ", isChecked=" + isChecked +
                ", remark='" + remark + '\'' +
                '}';
    }

    /**
     * Shallow copy from Object.clone. Sharing strings is harmless because they are immutable, but
     * the copy shares the same tag object and sendCall with the original. Because the class
     * implements Cloneable, super.clone does not throw here, so the null result left by the empty
     * catch is not reached.
     */
    @Override
    public ChatMessage clone() {
        ChatMessage o = null;
        try {
            o = (ChatMessage) super.clone();
        } catch (Exception e) {

        }

        return o;
    }

    /**
     * 消息id
     */
    public long getMessageId() {
        return _id;
    }

    public void setMessageId(long messageId) {
        this._id = messageId;
    }

    public String getOppositeName() {
        return oppositeName;
    }

    public void setOppositeName(String oppositeName) {
        this.oppositeName = oppositeName;
    }

    /**
     * 消息发送者id
     */
    public String getFromUserId() {
        return fromUserId;
    }

    /**
     * 消息发送者id
     */
    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    /**
     * 消息发送者名字
     */
    public String getFromUserName() {
        return fromUserName;
    }

    /**
     * 消息发送者名字
     */
    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    /**
     * 消息发送者类型
     */
    public int getFromUserType() {
        return fromUserType;
    }

    /**
     * 消息发送者类型
     */
    public void setFromUserType(int fromUserType) {
        this.fromUserType = fromUserType;
    }

    /**
     * 消息发送者头像url
     */
    public String getFromUserAvatarUrl() {
        return fromUserAvatarUrl;
    }

    /**
     * 消息发送者头像url
     */
    public void setFromUserAvatarUrl(String fromUserAvatarUrl) {
        this.fromUserAvatarUrl = fromUserAvatarUrl;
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

    /**
     * 消息接收者的id
     */
    public String getToUserId() {
        return toUserId;
    }

    /**
     * 消息接收者的id
     */
    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    /**
     * 消息内容类型
     */
    public int getMessageContentType() {
        return messageContentType;
    }

    /**
     * 消息内容类型
     */
    public void setMessageContentType(int messageContentType) {
        this.messageContentType = messageContentType;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    /**
     * 消息布局方向
     */
    public int getLayoutType() {
        return layoutType;
    }

    /**
     * 消息布局方向
     */
    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getMinPictureUrl() {
        return minPictureUrl;
    }

    public void setMinPictureUrl(String minPictureUrl) {
        this.minPictureUrl = minPictureUrl;
    }

    public String getMaxPictureUrl() {
        return maxPictureUrl;
    }

    public void setMaxPictureUrl(String maxPictureUrl) {
        this.maxPictureUrl = maxPictureUrl;
    }

    public String getMaxPictureLocalPath() {
        return maxPictureLocalPath;
    }

    public void setMaxPictureLocalPath(String maxPictureLocalPath) {
        this.maxPictureLocalPath = maxPictureLocalPath;
    }

    public String getVoiceDataUrl() {
        return voiceDataUrl;
    }

    public void setVoiceDataUrl(String voiceDataUrl) {
        this.voiceDataUrl = voiceDataUrl;
    }

    public String getVoiceDataLocalPath() {
        return voiceDataLocalPath;
    }

    public void setVoiceDataLocalPath(String voiceDataLocalPath) {
        this.voiceDataLocalPath = voiceDataLocalPath;
    }

    public String getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(String pictureSize) {
        this.pictureSize = pictureSize;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public int getFromUserSex() {
        return fromUserSex;
    }

    public void setFromUserSex(int fromUserSex) {
        this.fromUserSex = fromUserSex;
    }

    public String getLocationDesc() {
        return locationDesc;
    }

    public void setLocationDesc(String locationDesc) {
        this.locationDesc = locationDesc;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Integer send state, 0 by default; the shorter constructor never sets it.
     */
    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Selection state is stored on the message itself, so it is copied by clone and written when
     * the message is serialized.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isTimeStampFlag() {
        return timeStampFlag;
    }

    public void setTimeStampFlag(boolean timeStampFlag) {
        this.timeStampFlag = timeStampFlag;
    }

    public int getOppositeRole() {
        return oppositeRole;
    }

    public void setOppositeRole(int oppositeRole) {
        this.oppositeRole = oppositeRole;
    }

    /**
     * The tag can be any caller-chosen object. It is not a transient field, so serializing a
     * message requires the tag to be null or Serializable.
     */
    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * The SendCall is likewise written on serialization and so must be null or Serializable then.
     * A clone refers to the same SendCall instance as its original.
     */
    public ChatMessageSender.SendCall getSendCall() {
        return sendCall;
    }

    public void setSendCall(ChatMessageSender.SendCall sendCall) {
        this.sendCall = sendCall;
    }

    /**
     * The base64 voice and image strings are left out of toString and both constructors; they are
     * set only through these setters.
     */
    public String getVoiceBase64Str() {
        return voiceBase64Str;
    }

    public void setVoiceBase64Str(String voiceBase64Str) {
        this.voiceBase64Str = voiceBase64Str;
    }

    public String getImageBase64Str() {
        return imageBase64Str;
    }

    public void setImageBase64Str(String imageBase64Str) {
        this.imageBase64Str = imageBase64Str;
    }
}
