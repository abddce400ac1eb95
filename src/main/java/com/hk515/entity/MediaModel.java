/*
 * Describes one media file as an id, a name, a size and a path. The strings start empty and the
 * size starts at 0.
 */
package com.hk515.entity;

import java.io.Serializable;

/**
 * 微访谈的一个多媒体资料（视频）：名称、大小、地址
 */
public class MediaModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id = "";
    private String mediaName = "";
    /**
     * Held as a long, so values beyond the int range fit; nothing here formats it.
     */
    private long mediaSize;
    private String mediaPath = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public long getMediaSize() {
        return mediaSize;
    }

    public void setMediaSize(long mediaSize) {
        this.mediaSize = mediaSize;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }
}
