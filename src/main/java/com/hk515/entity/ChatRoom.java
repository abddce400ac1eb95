/*
 * Describes a group chat room: its ids, name, pinyin, picture and QR URLs, creator, member count,
 * a leftGroupUserCount counter, a room role, a joined flag, an intro and a share URL. It can also
 * hold an optional live MultiUserChat and member list. Constructors fill only the id and name, and
 * optionally the picture or the connection and members. Everything else is set afterwards through
 * setters.
 */
package com.hk515.entity;

import java.io.Serializable;
import java.util.List;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Group chat room. The member list is an ordinary field, so it is included when the room is
 * serialized; the MultiUserChat is transient and is not.
 */
public class ChatRoom implements Serializable {

    private String roomId = "";
    private String roomName = "";
    private String roomPinYin = "";
    private String roomPictrueUrl = "";
    private String roomQrUrl = "";
    /**
     * Defaults to role 4 unless setRoomRole changes it; no constructor takes a role.
     */
    private int roomRole = 4; //群聊角色
    private String createrUserId = "";
    private String createUserName = "";
    private int roomMembersCount = 0;
    /**
     * Unlike the other strings, intro has no initial value, so getIntro returns null until it is
     * set.
     */
    private String intro;

    /**
     * Public field defaulting to 500. No method here reads or changes it, so callers assign it
     * directly.
     */
    public int leftGroupUserCount = 500;

    /**
     * After deserialization this field is null, so getMultiUserChat returns null until
     * setMultiUserChat is called again.
     */
    private transient MultiUserChat multiUserChat = null;
    /**
     * Null until supplied. Serializing a room that has members needs both the list and its
     * DoctorInfo elements to be Serializable.
     */
    private List<DoctorInfo> members = null;
    private boolean isJoined = false;

    /**
     * 医生圈分享出去的链接
     */
    private String doctorGroupShareUrl = "";

    public ChatRoom() {
        super();
    }

    public ChatRoom(String roomId, String roomName) {
        super();
        this.roomName = roomName;
        this.roomId = roomId;
    }

    public ChatRoom(String roomId, String roomName, String roomPictrueUrl) {
        super();
        this.roomName = roomName;
        this.roomId = roomId;
        this.roomPictrueUrl = roomPictrueUrl;
    }

    public ChatRoom(String roomId, String roomName, MultiUserChat multiUserChat, List<DoctorInfo> members) {
        super();
        this.roomId = roomId;
        this.roomName = roomName;
        this.multiUserChat = multiUserChat;
        this.members = members;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomPictrueUrl() {
        return roomPictrueUrl;
    }

    public void setRoomPictrueUrl(String roomPictrueUrl) {
        this.roomPictrueUrl = roomPictrueUrl;
    }

    public MultiUserChat getMultiUserChat() {
        return multiUserChat;
    }

    public void setMultiUserChat(MultiUserChat multiUserChat) {
        this.multiUserChat = multiUserChat;
    }

    public String getRoomPinYin() {
        return roomPinYin;
    }

    public void setRoomPinYin(String roomPinYin) {
        this.roomPinYin = roomPinYin;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this room's
     * members. setMembers likewise keeps the caller's list.
     */
    public List<DoctorInfo> getMembers() {
        return members;
    }

    public void setMembers(List<DoctorInfo> members) {
        this.members = members;
    }

    public String getRoomQrUrl() {
        return roomQrUrl;
    }

    public void setRoomQrUrl(String roomQrUrl) {
        this.roomQrUrl = roomQrUrl;
    }

    public String getCreaterUserId() {
        return createrUserId;
    }

    public void setCreaterUserId(String createrUserId) {
        this.createrUserId = createrUserId;
    }

    /**
     * roomMembersCount is stored separately and is not derived from the members list size, so the
     * two values can differ.
     */
    public int getRoomMembersCount() {
        return roomMembersCount;
    }

    public void setRoomMembersCount(int roomMembersCount) {
        this.roomMembersCount = roomMembersCount;
    }

    public boolean isJoined() {
        return isJoined;
    }

    public void setIsJoined(boolean isJoined) {
        this.isJoined = isJoined;
    }

    public String getDoctorGroupShareUrl() {
        return doctorGroupShareUrl;
    }

    public void setDoctorGroupShareUrl(String doctorGroupShareUrl) {
        this.doctorGroupShareUrl = doctorGroupShareUrl;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getRoomRole() {
        return roomRole;
    }

    public void setRoomRole(int roomRole) {
        this.roomRole = roomRole;
    }
}
