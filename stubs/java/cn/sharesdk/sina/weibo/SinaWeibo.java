/*
 * Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo), a share and sign-in
 * service that no registry serves. A plain stand-in: its name and share parameters; the platform
 * itself comes from ShareSDK.getPlatform(NAME).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";

    public static class ShareParams extends Platform.ShareParams {
    }
}
