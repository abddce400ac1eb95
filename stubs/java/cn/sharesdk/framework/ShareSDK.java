/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), a share and sign-in service that no
 * registry serves. A plain stand-in: it keeps the application context and hands out platforms,
 * which share through the platform's client app when the device has it (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context context;

    public static void initSDK(Context context) {
        ShareSDK.context = context.getApplicationContext();
    }

    public static void stopSDK(Context context) {
    }

    public static void closeDebug() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name, context);
    }
}
