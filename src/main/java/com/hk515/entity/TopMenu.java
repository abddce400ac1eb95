package com.hk515.entity;

/**
 * One entry of a top bar pop-up menu: icon resource and label.
 */
public class TopMenu {

    private int imageId;
    private String text;

    public TopMenu(int imageId, String text) {
        this.imageId = imageId;
        this.text = text;
    }

    public int getImageId() {
        return imageId;
    }

    public String getText() {
        return text;
    }
}
