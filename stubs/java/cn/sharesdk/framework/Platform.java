/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), a share and sign-in service that no
 * registry serves. A plain stand-in: there is no platform service behind it, so the outcome
 * follows the device alone. When the platform's client app (WeChat com.tencent.mm, Weibo
 * com.sina.weibo) is installed, authorizing and sharing complete as the client would report them;
 * without it they end in onError. The listener hears the outcome after the call returns, on the
 * main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_AUTHORIZING = 1;

    public static final int ACTION_SHARE = 9;

    private final String name;

    private final Context context;

    private PlatformActionListener listener;

    private boolean authorized;

    Platform(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    public void SSOSetting(boolean disabled) {
    }

    public boolean isValid() {
        return authorized;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void authorize() {
        authorized = clientInstalled();
        report(ACTION_AUTHORIZING);
    }

    public void share(ShareParams params) {
        report(ACTION_SHARE);
    }

    private boolean clientInstalled() {
        String client = "SinaWeibo".equals(name) ? "com.sina.weibo" : "com.tencent.mm";
        try {
            context.getPackageManager().getPackageInfo(client, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void report(final int action) {
        final PlatformActionListener target = listener;
        if (target == null) {
            return;
        }
        final boolean installed = clientInstalled();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (installed) {
                    target.onComplete(Platform.this, action, new HashMap<String, Object>());
                } else {
                    target.onError(Platform.this, action, new IllegalStateException("The " + name + " client is not installed"));
                }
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
