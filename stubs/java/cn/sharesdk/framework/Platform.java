/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), a share and sign-in service that no
 * registry serves. A plain stand-in: no platform client (WeChat, Weibo) is linked into this build,
 * so no account is ever authorized, and authorizing or sharing ends as it does on a phone without
 * the client: the listener hears onError, after the call returns, on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;

    public static final int ACTION_SHARE = 9;

    private final String name;

    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void SSOSetting(boolean disabled) {
    }

    public boolean isValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        reportNotInstalled(ACTION_AUTHORIZING);
    }

    public void share(ShareParams params) {
        reportNotInstalled(ACTION_SHARE);
    }

    private void reportNotInstalled(final int action) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onError(Platform.this, action, new IllegalStateException("The " + name + " client is not installed"));
            }
        });
    }

    public static class ShareParams {

        private String title;
        private String titleUrl;
        private String text;
        private String comment;
        private String imageUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
