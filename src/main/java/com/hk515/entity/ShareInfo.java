/*
 * Carries everything one share needs as plain fields passed between screens, with no logic of its
 * own. It implements Serializable, so an instance can travel through Java serialization. Strings
 * start empty, ints start at 0, and sharePlatforms stays null until it is set.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * What a share carries: text, image and links for the share panel, the content id and type
 * (FindId, FindType) for the share statistics, share_code from web pages, the local share type and
 * the platforms offered.
 */
public class ShareInfo implements Serializable {

    /**
     * Fixed at 1. Changing it makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private String id = "";
    /**
     * type, share_code, loaclShareType and shareDataType are stored as given; this class checks
     * none of them against a set of allowed values.
     */
    private int type;
    private String title = "";
    private String content = "";
    private String imgUrl = "";
    private String linkUrl = "";
    private String shareUrl = "";
    private int share_code;
    private int loaclShareType;
    private int shareDataType;
    /**
     * Null until setSharePlatforms is called. The setter stores the caller's array itself, not a
     * copy, so later changes to that array show through getSharePlatforms; a reader must handle
     * null before looping over it.
     */
    private int[] sharePlatforms;
    /**
     * Starts empty, like the other strings, so an unset owner id reads as "" and not null.
     */
    private String shareStudioOwnerId = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getShare_code() {
        return share_code;
    }

    public void setShare_code(int share_code) {
        this.share_code = share_code;
    }

    public int getLoaclShareType() {
        return loaclShareType;
    }

    public void setLoaclShareType(int loaclShareType) {
        this.loaclShareType = loaclShareType;
    }

    public int getShareDataType() {
        return shareDataType;
    }

    public void setShareDataType(int shareDataType) {
        this.shareDataType = shareDataType;
    }

    public int[] getSharePlatforms() {
        return sharePlatforms;
    }

    public void setSharePlatforms(int[] sharePlatforms) {
        this.sharePlatforms = sharePlatforms;
    }

    public String getShareStudioOwnerId() {
        return shareStudioOwnerId;
    }

    public void setShareStudioOwnerId(String shareStudioOwnerId) {
        this.shareStudioOwnerId = shareStudioOwnerId;
    }
}
