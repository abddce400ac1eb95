/*
 * Serializable advertisement record with public mutable fields, built either empty or from the
 * six-argument constructor.
 */
package com.hk515.entity;

import java.io.Serializable;

public class Advertisement implements Serializable {

    public String AdvertId = "";

    public String AdvertImg = "";

    public String Sort = "";

    public int Type = 0;

    public String ItemID = "";

    public String ItemURL = "";

    public String ItemData = "";

    /**
     * Sort is not a parameter here, so it stays "" unless assigned directly afterwards.
     */
    public Advertisement(String advertId, String advertImg, int type, String itemId, String itemURL, String itemData) {
        AdvertId = advertId;
        AdvertImg = advertImg;
        Type = type;
        ItemID = itemId;
        ItemURL = itemURL;
        ItemData = itemData;
    }

    public Advertisement() {
    }
}
