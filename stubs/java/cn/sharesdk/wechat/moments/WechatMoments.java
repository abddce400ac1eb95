/*
 * Stand-in for ShareSDK's WeChat Moments platform (cn.sharesdk.wechat.moments), a share and
 * sign-in service that no registry serves. A plain stand-in: its name; the platform itself comes
 * from ShareSDK.getPlatform(NAME).
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}
