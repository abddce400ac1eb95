/*
 * Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends), a share and sign-in
 * service that no registry serves. A plain stand-in: its name; the platform itself comes from
 * ShareSDK.getPlatform(NAME).
 */
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
