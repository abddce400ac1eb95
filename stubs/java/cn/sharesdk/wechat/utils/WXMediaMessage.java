/*
 * Stand-in for ShareSDK's WXMediaMessage (cn.sharesdk.wechat.utils), a share and sign-in service
 * that no registry serves. A plain stand-in: a message from WeChat and its media; see
 * WechatHandlerActivity.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

    public IMediaObject mediaObject;

    public interface IMediaObject {
    }
}
