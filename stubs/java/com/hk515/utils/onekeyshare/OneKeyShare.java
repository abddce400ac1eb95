/*
 * Stand-in for ShareSDK's one-key-share kit (OnekeyShare), which the SDK hands out as source for
 * an app to copy into its own package; this copy is missing from the project. A plain stand-in:
 * show() shares straight to the chosen platform, with no edit page, and the platform
 * (cn.sharesdk stand-in) reports the outcome to the callback.
 */
package com.hk515.utils.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

public class OneKeyShare {

    private final Platform.ShareParams params = new Platform.ShareParams();
    private String platformName;
    private PlatformActionListener callback;

    /** Signing in never goes through a platform client here. */
    public void disableSso() {
    }

    /** There are no defaults to set: every value comes from the setters. */
    public void initDefaults() {
    }

    /** There is no edit page, so a share is always silent. */
    public void setSilent(boolean silent) {
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setComment(String comment) {
        params.setComment(comment);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setPlatform(String platformName) {
        this.platformName = platformName;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}
