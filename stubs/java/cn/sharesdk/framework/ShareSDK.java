/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), a share and sign-in service that no
 * registry serves. A plain stand-in: there is no platform client behind it, so each platform
 * reports an error to its listener (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static void closeDebug() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
