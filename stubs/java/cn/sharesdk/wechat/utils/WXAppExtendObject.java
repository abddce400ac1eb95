/*
 * Stand-in for ShareSDK's WXAppExtendObject (cn.sharesdk.wechat.utils), a share and sign-in
 * service that no registry serves. A plain stand-in: the app data that a WeChat message carries;
 * see WechatHandlerActivity.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {

    public String extInfo;
}
